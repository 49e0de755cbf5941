/*
 * Gives the app one shared SQLite handle onto a database file copied from the app's assets,
 * holding favourite videos and a cities table. getInstance creates the helper and opens a writable
 * database on its first call. initializeDatabase then uses the file's presence and a "db_version"
 * value in SharedPref to decide whether to delete and recopy the file. The helper's onCreate and
 * onUpgrade are empty, so every table comes from the asset copy. Queries return open cursors that
 * the caller must close.
 */
package com.brivivel.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivivel.sharedPreference.SharedPref;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {

    private static final String DATABASE_NAME = "user_favorite_videos";
    /**
     * Compared with the "db_version" preference in initializeDatabase; raising it makes the next
     * run delete and recopy the asset database.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String TABLE_NAME = "favorite_records";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_VIDEO_ID = "video_id";
    private static final String COLUMN_VIDEO_THUMB = "video_thumb";
    private static final String COLUMN_VIDEO_TITLE = "video_title";

    private static final String CITIES_TABLE_NAME = "cities_info";
    private static final String COLUMN_COUNTRY = "country";
    private static final String COLUMN_CITY = "city";
    private static final String COLUMN_LATITUDE = "latitude";
    private static final String COLUMN_LONGITUDE = "longitude";
    private static final String COLUMN_TIME_ZONE = "time_zone";


    /**
     * Static, and created anew by each DBManager constructor, so it belongs to the most recent
     * instance.
     */
    private static DatabaseHelper databaseHelper;
    private static DBManager instance;

    private final Context context;
    private SQLiteDatabase database;

    private DBManager(Context context) {
        this.context = context;
        databaseHelper = new DatabaseHelper(this.context);
    }

    /**
     * Not synchronized. The writable database is opened only when the instance is created; after
     * initializeDatabase has cleared the instance, the next call builds a fresh one on the
     * recopied file.
     */
    public static DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager(context);
            instance.database = databaseHelper.getWritableDatabase();
        }
        return instance;
    }

    /**
     * Checks only that the file exists, not its contents or tables.
     */
    private boolean databaseExists() {
        try {
            File database = context.getDatabasePath(DATABASE_NAME);
            return database.exists();
        } catch (SQLiteException e) {
            return false;
        }
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public long insertFavorite(String videoId, String videoTitle, String videoThumb){
        ContentValues contentValue = new ContentValues();
        contentValue.put(COLUMN_VIDEO_ID, videoId);
        contentValue.put(COLUMN_VIDEO_TITLE, videoTitle);
        contentValue.put(COLUMN_VIDEO_THUMB, videoThumb);
        return database.insert(TABLE_NAME, null, contentValue);
    }

    public Cursor findCity(String country, String city){
        String searchQuery = COLUMN_COUNTRY + "=? AND " + COLUMN_CITY + "=?";
        String[] projection = {
                COLUMN_COUNTRY,
                COLUMN_CITY,
                COLUMN_LATITUDE,
                COLUMN_LONGITUDE,
                COLUMN_TIME_ZONE
        };
        // Returns distinct rows whose country and city both match exactly, passed as bound
        // arguments.
        Cursor cursor = database.query(
                true,  // remove duplicates
                CITIES_TABLE_NAME,  // table name
                projection,            // columns return
                searchQuery,           // columns for the where clause
                new String[]{String.valueOf(country), String.valueOf(city)},       // values for the where clause
                null,       // group the rows
                null,        // filter by row groups
                null,      // The sort order
                null
        );

        return cursor;
    }

    public void copyDatabaseFromAssets() throws IOException {

        File outFile = context.getDatabasePath(DATABASE_NAME);
        String outFileName = outFile.getAbsolutePath();

        // Both streams are closed whether or not the copy fails.
        try (InputStream inStream = context.getAssets().open(DATABASE_NAME);
             FileOutputStream outStream = new FileOutputStream(outFileName)) {
            byte[] buffer = new byte[1024];
            int length;

            // read returns -1 at end of stream, which ends the loop; the copy overwrites whatever
            // file is at the path.
            while ((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }

            outStream.flush();
        }
    }

    public boolean deleteFavorite(String videoId) {
        // Removes every row with that video id and returns true when at least one row was deleted.
        return database.delete(TABLE_NAME, COLUMN_VIDEO_ID+"=?", new String[]{String.valueOf(videoId)})>0;
    }

    public Cursor findFavorite(String videoId){
        String searchQuery = COLUMN_VIDEO_ID + "=?";
        String[] projection = {
                COLUMN_ID,
                COLUMN_VIDEO_ID,
                COLUMN_VIDEO_TITLE,
                COLUMN_VIDEO_THUMB
        };
        Cursor cursor = database.query(
                true,  // remove duplicates
                TABLE_NAME,  // table name
                projection,            // columns return
                searchQuery,           // columns for the where clause
                new String[]{String.valueOf(videoId)},       // values for the where clause
                null,       // group the rows
                null,        // filter by row groups
                null,      // The sort order
                null
                );

        return cursor;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }


    public void initializeDatabase() throws IOException {
        boolean dbExist = databaseExists();
        // Defaults to 1 when never stored, which is below DATABASE_VERSION 2.
        int databaseVersion = SharedPref.getInstance(context).getInt("db_version", 1);

        // Example: getInstance has already opened the file, which creates it, so dbExist is true.
        // With no stored version (1 < 2) the file is deleted and 2 is recorded, so later runs skip
        // this branch. The current instance's database is closed and the instance dropped, so
        // getInstance must be called again.
        if (dbExist && databaseVersion<DATABASE_VERSION){
            instance.database.close();
            instance = null;
            context.deleteDatabase(DATABASE_NAME);
            dbExist=false;
            SharedPref.getInstance(context).setInt("db_version", DATABASE_VERSION);

        }

        if (!dbExist) {
            // Creates an empty database file at the path before the asset is copied over it.
            databaseHelper.getReadableDatabase();
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                // The IOException becomes an unchecked Error, which ends the caller unless it
                // catches Error.
                throw new Error(e.getMessage());
            }
        }
    }

    public Cursor getCities() {
        String[] projection = {COLUMN_CITY, COLUMN_COUNTRY};
        return database.query(
                true,
                CITIES_TABLE_NAME,
                projection,
                null, null, null, null, null,
        null);
    }

    public Cursor getFavorites() {
        String[] projection = {COLUMN_ID, COLUMN_VIDEO_ID, COLUMN_VIDEO_TITLE, COLUMN_VIDEO_THUMB};
        // Returns all favourites in no set order.
        return database.query(
                TABLE_NAME,
                projection,
                null, null, null, null, null);
    }
}

package com.brivivel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class Utility {

    /**
     * Draws the view as it is laid out into a new bitmap; null before it has a size.
     */
    public static Bitmap captureView(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG to Pictures/Iftar Recipes/fileName and lets the media scanner
     * know of it. Returns 1 when saved, 0 when it could not be written.
     */
    public static int saveBitmap(Context context, String fileName, Bitmap bitmap) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Iftar Recipes");
        File file = new File(folder, fileName);
        try {
            folder.mkdirs();
            boolean written;
            try (FileOutputStream out = new FileOutputStream(file)) {
                written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            if (!written) {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
        return 1;
    }

    /**
     * A content URI for the file through the app's FileProvider. The authority must match the
     * provider declared in the manifest, or getUriForFile throws.
     */
    public static Uri getUriFromFile(Context context, File file) {
        return FileProvider.getUriForFile(context, "com.brivivel.aftarrecipes.provider", file);
    }

    /**
     * The file a file:// URI or a plain path names, or null when there is no such file.
     */
    public static File getFileFromPath(String path) {
        Uri uri = Uri.parse(path);
        File file = new File("file".equals(uri.getScheme()) ? uri.getPath() : path);
        return file.exists() ? file : null;
    }
}

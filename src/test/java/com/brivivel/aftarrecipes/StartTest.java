/*
 * Checks what a cold start ends on: the screen Launcher.launch() returns must be MainActivity with
 * its toolbar title, must show every section label, and the copied database must already hold
 * Karachi, Pakistan.
 */
package com.brivivel.aftarrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import com.brivivel.helper.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchOpensMainScreenAfterCopyingTheDatabase() throws Exception {
        Activity screen = Launcher.launch();

        assertTrue(screen instanceof MainActivity);
        assertEquals("Iftar Recipes", ((MainActivity) screen).mToolBar.getTitle().toString());
        StringBuilder texts = new StringBuilder();
        Launcher.collectTexts(screen.getWindow().getDecorView(), texts);
        for (String section : new String[]{"Videos", "Images", "Text Recipes", "Ramadan Frames",
                "Prayer Timings", "Iftar Places"}) {
            // The two spaces and newline around the label make it match only as a whole entry of
            // the collected text.
            assertTrue(section, texts.toString().contains("  " + section + "\n"));
        }
        Cursor city = DBManager.getInstance(screen).findCity("Pakistan", "Karachi");
        // moveToFirst is false on an empty cursor, so this proves at least one matching row.
        assertTrue(city.moveToFirst());
        city.close();
    }
}

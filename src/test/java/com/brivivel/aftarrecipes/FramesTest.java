/*
 * Drives the photo-frame screens under Robolectric. ImageCreationActivity takes a picture from the
 * camera or the gallery and crops it into the static Constants.defaultBitmap before it starts
 * ResultActivity. ResultActivity reads that bitmap, frames it under a chosen flag, and saves or
 * shares it as a PNG. Each test writes its source pictures into the emulated Pictures folder and
 * waits for background work with Launcher.waitFor. setUp clears the shared statics, so a bitmap or
 * provider root left by one test cannot satisfy the next test's waits.
 */
package com.brivivel.aftarrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.Map;

/** Photo frames, from a picked photo through the crop to the framed result. */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File pictures;
    /**
     * This storage pair is granted before every test; the camera test denies it first so that the
     * app has to ask for it.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        Launcher.resetStatics();
        // Crop results arrive in this static, and every wait below polls until it is non-null, so
        // a bitmap left from another test would end the wait at once.
        Constants.defaultBitmap = null;
        // As on a device, Pictures lies in the external storage that the FileProvider serves; the
        // provider keeps its roots in a static map, and each test has a storage folder of its own.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The field is private, so reflection opens it before its map of roots is emptied.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        shadowOf(app).grantPermissions(STORAGE);
    }

    private File picture(String name, Bitmap bitmap) throws Exception {
        File file = new File(pictures, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void pickedPhotoIsCroppedAndOpensTheResult() throws Exception {
        ImageCreationActivity creation = Robolectric.buildActivity(ImageCreationActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(creation);
        // The camera item asks for the camera, then for storage, then starts the camera.
        shadowOf(app).denyPermissions(STORAGE);
        // With storage denied and the camera not yet granted, the camera item asks for the camera
        // first, under request code 11.
        assertTrue(shadow.clickMenuItem(R.id.action_camera));
        assertEquals(11, shadow.getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Calling the callback by hand plays the system's answer to the request; the app then asks
        // for storage under code 12.
        creation.onRequestPermissionsResult(11, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(12, shadow.getLastRequestedPermission().requestCode);
        // Drops the intents recorded so far, so the one read below comes after the storage grant.
        shadow.clearNextStartedActivities();
        shadowOf(app).grantPermissions(STORAGE);
        creation.onRequestPermissionsResult(12, STORAGE, new int[]{0, 0});
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is told to write into a content URI with the app's FileProvider authority.
        assertEquals("com.brivivel.aftarrecipes.provider",
                ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());

        // A 300x200 photo gives a 200x200 crop below: a square whose side is the shorter edge.
        pick(creation, Uri.fromFile(picture("photo.png", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888))));
        // Polls until the crop item appears, letting the looper run while the picked photo loads.
        Launcher.waitFor(() -> creation.mToolBar.getMenu().findItem(R.id.action_crop) != null);

        assertTrue(shadow.clickMenuItem(R.id.action_crop));
        Launcher.waitFor(() -> Constants.defaultBitmap != null);
        Intent result = shadow.getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(200, Constants.defaultBitmap.getWidth());
        assertEquals(200, Constants.defaultBitmap.getHeight());
    }

    /** Crops what the cropper shows and returns the crop. */
    private static Bitmap crop(ImageCreationActivity creation) throws Exception {
        // Cleared first, so the wait ends on this crop's bitmap and not on the previous one.
        Constants.defaultBitmap = null;
        assertTrue(shadowOf(creation).clickMenuItem(R.id.action_crop));
        Launcher.waitFor(() -> Constants.defaultBitmap != null);
        return Constants.defaultBitmap;
    }

    /** The gallery item, and the gallery app's answer. */
    private static void pick(ImageCreationActivity creation, Uri uri) {
        assertTrue(shadowOf(creation).clickMenuItem(R.id.action_gallery));
        // The gallery request is read back and answered with RESULT_OK and the picture's URI as
        // its data, as a gallery app would answer.
        Intent pick = shadowOf(creation).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(creation).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropTakesTheCentreSquareAfterTheRotationAndBadPicksSayTheError() throws Exception {
        // 300x100, red but for the centre square, white above black.
        Bitmap wide = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        // Only x 100 to 199, the centre 100x100 square of the 300-wide picture, is white over
        // black, so any off-centre crop would show red.
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) wide.setPixel(x, y, y < 50 ? Color.WHITE : Color.BLACK);
        }
        ImageCreationActivity creation = Robolectric.buildActivity(ImageCreationActivity.class).setup().get();
        pick(creation, Uri.fromFile(picture("wide.png", wide)));
        Launcher.waitFor(() -> creation.mToolBar.getMenu().findItem(R.id.action_crop) != null);
        // A 300x100 source gives a 100x100 crop; column 50 of the square is column 150 of the
        // source, white at y 10 and black at y 90.
        Bitmap square = crop(creation);
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
        assertEquals(Color.WHITE, square.getPixel(50, 10));
        assertEquals(Color.BLACK, square.getPixel(50, 90));

        // Rotate, then crop again: the white top half now lies on the right and the black half on
        // the left, a quarter turn clockwise.
        assertTrue(shadowOf(creation).clickMenuItem(R.id.action_rotate));
        Bitmap turned = crop(creation);
        assertEquals(100, turned.getWidth());
        assertEquals(Color.WHITE, turned.getPixel(90, 50));
        assertEquals(Color.BLACK, turned.getPixel(10, 50));

        // Cancel brings back the placeholder and the source menu.
        assertTrue(shadowOf(creation).clickMenuItem(R.id.action_cancel));
        // Idling runs whatever cancel posted to the main looper before the menu and the
        // placeholder are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(creation.mToolBar.getMenu().findItem(R.id.action_gallery));
        assertEquals(96, ((BitmapDrawable) creation.mMyPhoto_imgv.getDrawable()).getBitmap().getWidth());

        // A picture that is no image, and a file that is not there, say the error.
        File notAnImage = new File(pictures, "note.png");
        // Bytes that no image decoder accepts, under an image name, so only the decoding step can
        // reject them.
        Files.write(notAnImage.toPath(), "not an image".getBytes());
        pick(creation, Uri.fromFile(notAnImage));
        Launcher.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error Occurred, Please try again!", ShadowToast.getTextOfLatestToast());
        assertNotNull(creation.mToolBar.getMenu().findItem(R.id.action_gallery));
        // The next toast has the same text, so without this reset the old toast would pass the
        // assert.
        ShadowToast.reset();
        pick(creation, Uri.fromFile(new File(pictures, "gone.png")));
        // There is no wait here: the toast for the missing file is already recorded when pick
        // returns, since the toast list was just reset.
        assertEquals("Error Occurred, Please try again!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Puts a 200x200 bitmap of one colour where the crop leaves its result, then starts
     * ResultActivity on it.
     */
    private ResultActivity result(int color) {
        Constants.defaultBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Constants.defaultBitmap.eraseColor(color);
        return Robolectric.buildActivity(ResultActivity.class).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resultFramesThePhotoUnderTheChosenFlagAndSavesIt() throws Exception {
        ResultActivity result = result(Color.BLUE);
        // Robolectric records the resource each drawable came from: flag_1 shows at first, and
        // tapping the strip item at index 2 shows flag_3.
        assertEquals(R.drawable.flag_1, shadowOf(result.mLogo_imgv.getDrawable()).getCreatedFromResId());
        result.mFlags_rv.getChildAt(2).performClick();
        assertEquals(R.drawable.flag_3, shadowOf(result.mLogo_imgv.getDrawable()).getCreatedFromResId());

        assertTrue(shadowOf(result).clickMenuItem(R.id.action_save));
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
        File[] saved = new File(pictures, "Iftar Recipes").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("frame-\\d+\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // The PNG is as wide as the holder layout, and near its corner it shows the photo's blue.
        assertEquals(result.mHolder_ll.getWidth(), png.getWidth());
        assertEquals(Color.BLUE, png.getPixel(10, 10));
        View logo = result.mLogo_imgv;
        // The logo's bounds are in its parent's coordinates; at their midpoint the PNG is white,
        // not the blue of the photo.
        assertEquals(Color.WHITE, png.getPixel((logo.getLeft() + logo.getRight()) / 2, (logo.getTop() + logo.getBottom()) / 2));
    }

    @Test
    public void shareSendsThePngThroughTheFileProvider() throws Exception {
        ResultActivity result = result(Color.BLUE);
        assertTrue(shadowOf(result).clickMenuItem(R.id.action_share));
        Intent send = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.brivivel.aftarrecipes.provider", stream.getAuthority());
        // Opening the URI through the content resolver makes the FileProvider map it back to the
        // PNG; one readable byte shows that the file is there.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void aSaveThatFailsSaysSoAndNoPhotoCloses() throws Exception {
        // A file where the folder should be: the PNG cannot be written.
        assertTrue(new File(pictures, "Iftar Recipes").createNewFile());
        // mkdirs cannot turn the blocking file into a folder, so writing the PNG beneath it fails.
        ResultActivity result = result(Color.BLUE);
        assertTrue(shadowOf(result).clickMenuItem(R.id.action_save));
        assertEquals("Unable to save  image. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(result.isFinishing());

        Constants.defaultBitmap = null;
        // With no bitmap to frame, ResultActivity shows the error and finishes during setup.
        ResultActivity empty = Robolectric.buildActivity(ResultActivity.class).setup().get();
        assertEquals("Error Occurred, Please try again!", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }
}

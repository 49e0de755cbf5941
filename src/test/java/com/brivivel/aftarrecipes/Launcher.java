package com.brivivel.aftarrecipes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivel.helper.ConstantsApi;
import com.brivivel.helper.DBManager;
import com.brivivel.sharedPreference.SharedPref;
import com.brivivel.stubs.WebStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The start: does what Android's launcher does under Robolectric, the host here. It starts the
 * splash with the launcher intent in the manifest's application, lets it finish loading, follows
 * the screen it opens and prints that screen and its texts. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Robolectric keeps the app's static fields from one test to the next: the singletons that hold
     * the last test's context start again, as in a new process.
     */
    public static void resetStatics() throws Exception {
        SharedPref.instance = null;
        for (Class<?> type : new Class<?>[]{DBManager.class, ConstantsApi.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Launches the app and returns the screen that the splash opened. */
    public static Activity launch() throws Exception {
        resetStatics();
        WebStandIn.start();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.brivivel.aftarrecipes", SplashActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) throw new IllegalStateException("the splash opened no screen");
        Class<? extends Activity> screen =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The first view of that type under view, with that text when text is given. */
    static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /** Runs the main looper, without moving its clock, while background work goes on. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Showing: " + screen.getClass().getSimpleName() + "\n" + texts);
    }
}

/*
 * Boots the app under Robolectric the way the launcher would, follows any activity that finishes
 * at once to the screen it starts, and lets delayed main-thread work run. It then prints every
 * visible text on the final screen and saves a PNG of it. Native graphics mode is what lets the
 * final draw produce real pixels instead of a blank bitmap.
 */
package com.talrenix.contactmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The README's start command (not a test: surefire runs only *Test classes). Starts the app as Android does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication(); // the manifest's Application, already created
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) { // the launcher, then the screen it forwards to when it finishes at once
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // A launcher that finishes in onCreate has already queued the intent it forwards to;
            // reading it here continues the loop, while a screen that stays open ends it.
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        // Advances the paused main looper by 1.5 seconds of fake time, so posted and delayed work,
        // such as loads that update the screen, runs before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        System.out.println("Activity shown: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // setup has measured and laid out the decor view, so its size is the screen size used for
        // the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first; buttons and edit fields are TextViews too, so their text is
     * printed, while views that are not shown are skipped.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

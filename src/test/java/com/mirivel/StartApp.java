/*
 * Boots whichever activity the manifest names as launcher, lets queued main-thread work run, then
 * draws its window into a bitmap and saves it as a PNG. main runs the same test method through
 * JUnit, so the class can also be started as a plain program.
 */
package com.mirivel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (not a test: it checks nothing): starts the manifest's
 * launcher activity, prints its name and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Runs the test method through JUnit and turns the result into an exit code: 0 when nothing
     * failed, 1 otherwise.
     */
    public static void main(String[] args) {
        int failures = JUnitCore.runClasses(StartApp.class).getFailureCount();
        System.exit(failures == 0 ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The "more apps" server is reached on this machine only.
        HomeScreenActivity.URL_SERVER = "http://127.0.0.1:9/allapps.txt";
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher's class name comes from the launch intent's component; asSubclass throws if
        // that class is not an Activity.
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start and resume, so the window has been laid out by the time it
        // is measured below.
        Activity activity = Robolectric.buildActivity(start, launch).setup().get();
        System.out.println("Started " + activity.getClass().getSimpleName());
        // Runs tasks posted during startup so the captured screen includes whatever they change.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; the target directory must
        // already exist or the stream cannot be opened.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}

package com.mirivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mirivel.activity.SmartChangerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** AspectRatio's fitting rules, and the limits ImageSticker puts on dragging and scaling. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AspectRatioAndStickerRulesTest {

    private ImageSticker sticker;

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true); // frames only as the clock advances
        HomeScreenActivity.URL_SERVER = "http://127.0.0.1:9/allapps.txt";
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        HomeScreenActivity.adCount = 0;
        HomeScreenActivity.timeCompleted = false;
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SmartChangerActivity editor = Robolectric.buildActivity(SmartChangerActivity.class,
                new Intent().putExtra("path", photo.getPath())).setup().get();
        idle(100);
        // A sticker is added the editor's way: a category, then the picker's answer.
        editor.findViewById(R.id.beard).performClick();
        idle(300);
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("position", 0));
        idle(100);
        ViewGroup layer = editor.findViewById(R.id.sticker_layout_main);
        sticker = (ImageSticker) layer.getChildAt(0);
    }

    private static void idle(long ms) {
        for (long t = 0; t <= ms; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    private RelativeLayout.LayoutParams params() {
        return (RelativeLayout.LayoutParams) sticker.getLayoutParams();
    }

    @Test
    public void checkAspectRatioFitsTheImageToTheBox() {
        assertEquals(new Point(600, 300), AspectRatio.checkAspectRatio(800, 400, 600, 500)); // too wide only
        assertEquals(new Point(600, 400), AspectRatio.checkAspectRatio(300, 200, 600, 500)); // both fit
        assertEquals(new Point(600, 500), AspectRatio.checkAspectRatio(600, 500, 600, 500)); // equal sides
        assertEquals(new Point(480, 400), AspectRatio.checkAspectRatio(600, 500, 600, 400)); // width fits, too tall
        assertEquals(new Point(500, 500), AspectRatio.checkAspectRatio(300, 250, 600, 500)); // equal ratios
        assertEquals(new Point(400, 500), AspectRatio.checkAspectRatio(1200, 1500, 600, 500)); // both too big
    }

    @Test
    public void dragKeepsAThirdOfTheStickerInsideItsParent() {
        View parent = (View) sticker.getParent();
        int w = sticker.getWidth(), h = sticker.getHeight();
        int left = params().leftMargin, top = params().topMargin;
        float x = w / 2f, y = h / 2f; // the sticker's middle, clear of its handles
        sticker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        sticker.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x + 10, y + 5));
        assertEquals(left + 10, params().leftMargin);
        assertEquals(top + 5, params().topMargin);

        // Past the right edge (less than a third left inside): x is refused, y still follows.
        int tooFarRight = parent.getWidth() - w / 3 - left + 5;
        sticker.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x + tooFarRight, y + 8));
        assertEquals(left + 10, params().leftMargin);
        assertEquals(top + 8, params().topMargin);
        // Past the left edge and the bottom edge: both refused.
        sticker.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x - left - w * 2 / 3 - 5, y + parent.getHeight() - h / 3 - top + 5));
        assertEquals(left + 10, params().leftMargin);
        assertEquals(top + 8, params().topMargin);
    }

    /** Drags the corner scale handle straight down by dy (up when negative), then lays out. */
    private void dragScaleHandle(int dy) {
        View handle = sticker.findViewById(R.id.sacle);
        handle.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0));
        handle.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 0, dy));
        idle(0);
    }

    @Test
    public void cornerScaleHandleNeverShrinksASideBelow140px() {
        int w = sticker.getWidth(), h = sticker.getHeight();
        assertTrue(h + 40 <= 140 && w + 40 > 140);
        dragScaleHandle(20); // both sides would grow by 40: only the width passes 140
        assertEquals(w + 40, sticker.getWidth());
        assertEquals(h, sticker.getHeight());
        dragScaleHandle(-5); // a shrink that stays above 140 is taken
        assertEquals(w + 30, sticker.getWidth());
        dragScaleHandle(-20); // this one would end below 140: refused
        assertEquals(w + 30, sticker.getWidth());
    }
}

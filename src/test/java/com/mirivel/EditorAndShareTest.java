/*
 * Robolectric tests that drive the sticker editor, the sticker picker and the share screen through
 * real clicks and activity results. The UI clock is paused, so layout and posted work run only as
 * idle advances it. setUp builds HomeScreenActivity against an unreachable server, then resets its
 * adCount and timeCompleted, writes an 800x400 green PNG and opens the editor on it. The helpers
 * build on each other: addSticker taps a category, taps a picker item and hands the picker's
 * result back to the editor, and save adds a sticker, taps save and waits for the share screen to
 * start.
 */
package com.mirivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.mirivel.activity.SmartChangerActivity;
import com.mirivel.activity.StickerShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The sticker editor, its sticker picker and the share screen, driven through their views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorAndShareTest {

    private SmartChangerActivity editor;
    private ImageSticker sticker; // the sticker save() puts on the photo

    @Before
    public void setUp() throws Exception {
        // Frames come only as the clock advances, so a layout that asks for another layout
        // every frame cannot keep the looper busy for ever.
        ShadowChoreographer.setPaused(true);
        // FileProvider keeps each authority's roots in a static cache, but every test gets a new
        // external storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Granted before any activity starts, because the editor saves into external storage and
        // the share screen reads from it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Port 9 on the loopback address is the discard port, so the home screen's fetch of the
        // ads list fails without leaving the machine.
        HomeScreenActivity.URL_SERVER = "http://127.0.0.1:9/allapps.txt";
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        // Reset after the home screen's setup, so each test counts interstitial taps from 0.
        HomeScreenActivity.adCount = 0;
        HomeScreenActivity.timeCompleted = false;
        Bitmap photo = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        // One known colour lets the save test tell photo pixels, pure green, from sticker pixels.
        photo.eraseColor(Color.GREEN);
        File file = new File(Environment.getExternalStorageDirectory(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor = Robolectric.buildActivity(SmartChangerActivity.class,
                new Intent().putExtra("path", file.getPath())).setup().get();
        // 100 ms of frames lets the editor lay out its fitted photo area before a test reads
        // sizes.
        idle(100);
    }

    /** Advances the clock frame by frame (each step gives one frame), at least one frame. */
    private static void idle(long ms) {
        // The loop runs for t = 0, 16, 32 and so on, so idle(0) gives one 16 ms frame and
        // idle(100) gives seven.
        for (long t = 0; t <= ms; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Runs the main looper until check holds, letting worker threads post (at most 5 s). */
    private static void idleUntil(BooleanSupplier check) throws InterruptedException {
        // Each round both advances the paused clock and sleeps: the worker thread needs real time,
        // and what it posts needs the looper to run.
        for (int i = 0; i < 500 && !check.getAsBoolean(); i++) {
            idle(10);
            Thread.sleep(10);
        }
        // Checked once more, so a timeout fails here rather than in a later step.
        assertTrue(check.getAsBoolean());
    }

    private void tap(int id) {
        editor.findViewById(id).performClick();
        // 300 ms of frames lets delayed work started by the click run before the caller checks
        // anything.
        idle(300);
    }

    /** Taps a category and returns the picker request it starts. */
    private IntentForResult openPicker(int category) {
        tap(category);
        IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        assertEquals(StickerShowActivity.class.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    private static StickerShowActivity picker(IntentForResult request) {
        StickerShowActivity picker = Robolectric.buildActivity(StickerShowActivity.class, request.intent).setup().get();
        idle(100);
        return picker;
    }

    /** Taps item n of the picker's grid; it answers RESULT_OK with "position" n and closes. */
    private static Intent tapItem(StickerShowActivity picker, int n) {
        RecyclerView grid = picker.findViewById(R.id.recyclerview);
        // The click goes to rec_rel_layout inside the cell, the view the picker reacts to, rather
        // than to the cell itself.
        grid.findViewHolderForAdapterPosition(n).itemView.findViewById(R.id.rec_rel_layout).performClick();
        idle(0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(n, result.getIntExtra("position", -1));
        return result;
    }

    private ImageSticker addSticker(int category, int n) {
        IntentForResult request = openPicker(category);
        // The picker's result is not carried back on its own, so it is handed to the editor
        // together with the request's intent.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, tapItem(picker(request), n));
        idle(100);
        ViewGroup layer = editor.findViewById(R.id.sticker_layout_main);
        // The newest sticker is the layer's last child.
        return (ImageSticker) layer.getChildAt(layer.getChildCount() - 1);
    }

    private Bitmap drawable(int id) {
        // Decoded from the same resource ids the editor uses, so sameAs compares the sticker
        // against the untouched drawable.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id);
    }

    private int visibility(int id) {
        return editor.findViewById(id).getVisibility();
    }

    @Test
    public void editorFitsPhotoAndAddsTheStickerPickedFromACategory() {
        View aspect = editor.findViewById(R.id.aspect);
        View mid = editor.findViewById(R.id.mid_relative);
        // The editor's photo area must match AspectRatio's fit of the 800x400 photo into the
        // aspect box, and must have settled rather than keep asking for layout.
        Point fitted = AspectRatio.checkAspectRatio(800, 400, aspect.getWidth(), aspect.getHeight());
        assertEquals(fitted, new Point(mid.getWidth(), mid.getHeight()));
        assertFalse("the fitted photo area keeps asking for a new layout", mid.isLayoutRequested());

        IntentForResult request = openPicker(R.id.beard);
        // Tapping beard makes Constants.image_array the beards array itself, which the picker then
        // shows.
        assertSame(Constants.beards, Constants.image_array);
        StickerShowActivity picker = picker(request);
        RecyclerView grid = picker.findViewById(R.id.recyclerview);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(20, grid.getAdapter().getItemCount());

        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, tapItem(picker, 4));
        // adCount was reset to 0 in setUp, so 1 means this one tap counted once.
        assertEquals("the tap went through the interstitial", 1, HomeScreenActivity.adCount);
        idle(100);
        ViewGroup layer = editor.findViewById(R.id.sticker_layout_main);
        assertEquals(1, layer.getChildCount());
        ImageSticker sticker = (ImageSticker) layer.getChildAt(0);
        // sameAs compares pixels, so the sticker must carry item 4's drawable with no change made
        // to it.
        assertTrue(sticker.getMainBitmap().sameAs(drawable(Constants.beards[4])));
        // After a sticker is added, bottom_relative2 shows and bottom_relative1 is hidden; yes and
        // no switch them back, as the next test checks.
        assertEquals(View.VISIBLE, visibility(R.id.bottom_relative2));
        assertEquals(View.INVISIBLE, visibility(R.id.bottom_relative1));
    }

    @Test
    public void pickerBackArrowClosesWithoutAResult() {
        IntentForResult request = openPicker(R.id.hair);
        StickerShowActivity picker = picker(request);
        picker.findViewById(R.id.back).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // With no setResult call, the result code stays RESULT_CANCELED and the result intent
        // stays null.
        assertNull(shadowOf(picker).getResultIntent());
    }

    @Test
    public void stickerEditsGoToTheNewStickerAndNoUndoesThem() throws Exception {
        ImageSticker first = addSticker(R.id.beard, 1);
        // yes keeps the first sticker's edits, so the later no must leave that sticker untouched.
        tap(R.id.yes);
        ImageSticker sticker = addSticker(R.id.beard, 6);
        Bitmap original = drawable(Constants.beards[6]);
        int w = original.getWidth();

        tap(R.id.flip);
        Bitmap flipped = sticker.getMainBitmap();
        assertFalse(flipped.sameAs(original));
        // A horizontal mirror check, row by row: pixel x of the flipped bitmap must equal pixel w
        // - 1 - x of the original, so with w 100, x 0 pairs with 99.
        for (int y = 0; y < original.getHeight(); y++)
            for (int x = 0; x < w; x++)
                assertEquals(original.getPixel(w - 1 - x, y), flipped.getPixel(x, y));
        tap(R.id.flip); // flipped back, so the tint below is checked on unmirrored pixels
        assertTrue(sticker.getMainBitmap().sameAs(original));
        tap(R.id.color);

        RecyclerView swatches = editor.findViewById(R.id.pick_color);
        assertEquals(View.VISIBLE, swatches.getVisibility());
        // The swatch adapter is set asynchronously, so the test waits for it and then gives one
        // frame for its rows to bind.
        idleUntil(() -> swatches.getAdapter() != null);
        idle(0);
        swatches.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv).performClick();
        idle(0);
        swatches.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.iv).performClick();
        idle(0);
        // Only the last swatch tapped is scaled up to 1.2; the one tapped before it goes back to
        // 1.
        assertEquals(1.2f, swatches.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.iv).getScaleX(), 0);
        assertEquals(1f, swatches.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv).getScaleX(), 0);
        int tint = ContextCompat.getColor(editor, Constants.colors[5]);
        int before = original.getPixel(w / 2, 40), after = sticker.getMainBitmap().getPixel(w / 2, 40);
        // The tint multiplies each channel as after = before * tint / 255, within 1.5 for
        // rounding; for example, red 200 under a tint red of 128 gives about 100.4.
        assertEquals(Color.red(before) * Color.red(tint) / 255f, Color.red(after), 1.5);
        assertEquals(Color.green(before) * Color.green(tint) / 255f, Color.green(after), 1.5);
        assertEquals(Color.blue(before) * Color.blue(tint) / 255f, Color.blue(after), 1.5);

        tap(R.id.opacity);
        SeekBar seek = editor.findViewById(R.id.opacity_seekbar);
        seek.setProgress(128);
        // Progress maps onto opacity as progress / 255, so 128 gives about 0.502.
        assertEquals(128 / 255f, sticker.getOpacity(), 0.001);

        // no undoes every edit of the current sticker, flip, tint and opacity alike, and switches
        // the bars back.
        tap(R.id.no);
        assertTrue(sticker.getMainBitmap().sameAs(original));
        assertEquals(1f, sticker.getOpacity(), 0);
        assertEquals(View.VISIBLE, visibility(R.id.bottom_relative1));
        assertEquals(View.INVISIBLE, visibility(R.id.bottom_relative2));
        assertTrue(first.getMainBitmap().sameAs(drawable(Constants.beards[1])));
        assertEquals(1f, first.getOpacity(), 0);

        // Clicking a placed sticker selects it for editing again and brings back the editing bar.
        sticker.performClick();
        assertEquals(View.VISIBLE, visibility(R.id.bottom_relative2));
        seek.setProgress(64);
        tap(R.id.yes);
        // With yes, the opacity set after the sticker was selected again is kept: 64 / 255 is
        // about 0.251.
        assertEquals(64 / 255f, sticker.getOpacity(), 0.001);
        assertEquals(View.VISIBLE, visibility(R.id.bottom_relative1));
        assertEquals(View.INVISIBLE, visibility(R.id.bottom_relative2));

        // The sticker's own del button takes it out of the layer, leaving only the first sticker.
        sticker.findViewById(R.id.del).performClick();
        ViewGroup layer = editor.findViewById(R.id.sticker_layout_main);
        assertEquals(-1, layer.indexOfChild(sticker));
        assertEquals(1, layer.getChildCount());
    }

    /** Saves through the editor's save button and returns the intent it starts the share screen with. */
    private Intent save() throws Exception {
        sticker = addSticker(R.id.hair, 0);
        tap(R.id.save);
        // Saving finishes asynchronously, so the test waits until the share screen has been
        // started.
        idleUntil(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Share.class.getName(), started.intent.getComponent().getClassName());
        // The editor finishes itself once it has handed over to the share screen.
        assertTrue(editor.isFinishing());
        return started.intent;
    }

    @Test
    public void saveWritesTheComposedAreaAsPngAndOpensShare() throws Exception {
        Intent intent = save();
        File file = new File(intent.getStringExtra("uripath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Photo Text Photo Collage"), file.getParentFile());
        assertTrue(file.getName().matches("SmartHairStyle-\\d+\\.png"));
        // The share screen reads value 1 and hides its delete button, as checked at the end of
        // this test.
        assertEquals(1, intent.getIntExtra("value", 0));
        // Decoding with an Options object fills outMimeType, which confirms PNG content rather
        // than just a .png name.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        Bitmap png = BitmapFactory.decodeFile(file.getPath(), bounds);
        View mid = editor.findViewById(R.id.mid_relative);
        // The saved image is the photo area at its laid-out size, not the photo's 800x400.
        assertEquals(mid.getWidth(), png.getWidth());
        assertEquals(mid.getHeight(), png.getHeight());
        assertEquals("image/png", bounds.outMimeType);
        // A corner pixel shows the photo, while the sticker's centre must differ from it, which
        // shows the sticker was drawn into the file; the sticker's left and top are read as
        // coordinates within the saved area.
        assertEquals(Color.GREEN, png.getPixel(1, 1));
        assertNotEquals(Color.GREEN, png.getPixel(sticker.getLeft() + sticker.getWidth() / 2,
                sticker.getTop() + sticker.getHeight() / 2));

        Share share = Robolectric.buildActivity(Share.class, intent).setup().get();
        assertEquals(View.INVISIBLE, share.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void withoutAnInterstitialPickerAnswersSaveOpensShareAndBackLeavesIt() throws Exception {
        HomeScreenActivity.interstitial = null; // as when the app comes back to a screen past home
        Intent intent = save(); // the picker's tap answers, and the save opens the share screen
        Share share = Robolectric.buildActivity(Share.class, intent).setup().get();
        share.onBackPressed();
        assertTrue(share.isFinishing());
    }

    @Test
    public void editorStaysOpenWithAPhotoThatDoesNotDecode() {
        File missing = new File(Environment.getExternalStorageDirectory(), "missing.png");
        SmartChangerActivity empty = Robolectric.buildActivity(SmartChangerActivity.class,
                new Intent().putExtra("path", missing.getPath())).setup().get();
        idle(100);
        // Unlike CropImage, which finishes when a decode fails, the editor is expected to stay
        // open.
        assertFalse(empty.isFinishing());
    }

    @Test
    public void rowAdapterBuiltFromDrawableIdsShowsThem() {
        // Built directly from the hair drawable ids, without going through the editor's category
        // flow.
        BgViewRecyclerAdapter adapter = new BgViewRecyclerAdapter(editor, Constants.hairs, Constants.ItemType.HAIR_RECYCLER);
        assertEquals(Constants.hairs.length, adapter.getItemCount());
        // pick_color serves only as the parent for inflation; the holder is not added to it.
        BgViewRecyclerAdapter.BgViewHolder holder = adapter.createViewHolder((ViewGroup) editor.findViewById(R.id.pick_color), 0);
        adapter.bindViewHolder(holder, 1);
        ImageView iv = holder.itemView.findViewById(R.id.iv);
        assertTrue(((BitmapDrawable) iv.getDrawable()).getBitmap().sameAs(drawable(Constants.hairs[1])));
    }

    @Test
    public void shareButtonsOpenPanelShareImageAndGoHome() throws Exception {
        Intent intent = save();
        Share share = Robolectric.buildActivity(Share.class, intent).setup().get();
        View panel = share.findViewById(R.id.shareimageslayout);
        share.findViewById(R.id.open_share).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        share.findViewById(R.id.close_share).performClick();
        // The panel hides only after delayed work, so 500 ms of frames pass before the visibility
        // check.
        idle(500);
        assertEquals(View.INVISIBLE, panel.getVisibility());

        share.findViewById(R.id.facebook_share).performClick();
        // With that app not installed on the test device, the button shows a toast instead.
        assertEquals("Facebook is not currently installed on your phone", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.more_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The image is shared as a content URI under the app's FileProvider authority, and the URI
        // ends with the saved file's name.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.mirivel.fileprovider", stream.getAuthority());
        assertEquals(new File(intent.getStringExtra("uripath")).getName(), stream.getLastPathSegment());

        share.findViewById(R.id.home).performClick();
        idle(300);
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP removes the screens stacked above an existing home screen instead of adding a
        // new home screen on top.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(share.isFinishing());
    }
}

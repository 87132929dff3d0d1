/*
 * Drives the photo picker and the crop screen under Robolectric, with a content provider that
 * answers from the static ROWS list. photo() writes each image into the app's external cache dir
 * and, given an album, adds its row. Picker tests walk from the home screen through the launcher
 * to the gallery, then read album names and grid paths straight from the adapters. Crop tests open
 * the crop activity on a 400x200 file, turn photo pixels into view touches using the scale and
 * offsets that crop() computes, and check the saved file's size and corner colour.
 */
package com.mirivel.custom_galry;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mirivel.HomeScreenActivity;
import com.mirivel.R;
import com.mirivel.activity.LauncherActivity;
import com.mirivel.activity.SmartChangerActivity;
import com.mirivel.cropimage.CropImage;
import com.mirivel.unified.NativeAdsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives real pixel data, which the size and colour checks read back from saved
 * files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryAndCropTest {

    /** Rows of the stand-in media store: _data, _id, bucket_display_name, bucket_id. */
    static final List<Object[]> ROWS = new ArrayList<>();

    /** The device's media store, a host part, answered from ROWS. */
    public static class MediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Each requested column is looked up by name in the fixed column order and copied from
         * ROWS in insertion order. Sort order is ignored. Of the selections, only "bucket_id=?"
         * filters, keeping rows whose fourth value equals args[0]; any other selection returns
         * every row. A column name outside the four makes indexOf give -1 and the row lookup
         * throw.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> all = Arrays.asList("_data", "_id", "bucket_display_name", "bucket_id");
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                if ("bucket_id=?".equals(selection) && !row[3].equals(args[0])) continue;
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row[all.indexOf(projection[i])];
                cursor.addRow(values);
            }
            return cursor;
        }
        /**
         * Writes change nothing: they report null or zero.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Per-test folder for the written photos, taken from the application's external cache dir.
     */
    private File dir;

    @Before
    public void setUp() {
        // HomeScreenActivity's fields are static and outlive a test, so each test resets them, and
        // the ad list, before any activity starts.
        HomeScreenActivity.URL_SERVER = "http://127.0.0.1:9/allapps.txt";
        HomeScreenActivity.adCount = 0;
        HomeScreenActivity.timeCompleted = false;
        NativeAdsUtils.multipleNativeAds.clear();
        // Granting storage first is what sends the launcher's start button on to the picker in
        // openGallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers the provider under the "media" authority, so the app's media queries reach
        // ROWS.
        Robolectric.setupContentProvider(MediaStore.class, "media");
        // ROWS is static; without clearing it, photos from an earlier test would show up as extra
        // albums.
        ROWS.clear();
        dir = RuntimeEnvironment.getApplication().getExternalCacheDir();
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        // Destroys the shared loader singleton so the next test's activities can initialise it
        // again from scratch.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    /**
     * Writes a lossless PNG and, when album is non-null, adds a row with the path, an id equal to
     * the row count before adding, the album name and bucket id "id-" plus the name. Bitmaps wider
     * than 1000 are left unpainted, so only their size matters. A null album writes the file
     * without listing it, which the crop tests use.
     */
    private String photo(String name, int w, int h, String album) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w && w <= 1000; x++)
            for (int y = 0; y < h; y++) b.setPixel(x, y, color(x, y));
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (album != null) ROWS.add(new Object[]{f.getPath(), ROWS.size(), album, "id-" + album});
        return f.getPath();
    }

    /** Every pixel of a test photo is distinct, so a crop's place can be read off its corner. */
    private static int color(int x, int y) {
        // Example: color(100, 75) is 0xFF000000 | 0x6400 | 0x4B = 0xFF00644B.
        return 0xFF000000 | (x << 8) | y;
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 20 ms each round, so about 10
     * seconds at most; the final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Home → start_main → launcher → start (storage granted) → the picker, as the app goes. */
    private GalleryActivity openGallery() {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        home.findViewById(R.id.start_main).performClick();
        Intent toLauncher = shadowOf(home).getNextStartedActivity();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, toLauncher).setup().get();
        // Advancing the clock runs the launcher's delayed main-thread tasks before its start
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        launcher.findViewById(R.id.start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent toGallery = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), toGallery.getComponent().getClassName());
        assertEquals(1, toGallery.getIntExtra("gallery", 0));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, toGallery).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    /**
     * A selected album is marked with a leading "*", so one list shows both the sorted order and
     * which album was chosen.
     */
    private static List<String> albums(Activity a) {
        ListView list = a.findViewById(R.id.listViewImage);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            GalleryView.Album album = (GalleryView.Album) list.getAdapter().getItem(i);
            names.add((album.isSelected() ? "*" : "") + album.getAlbumName());
        }
        return names;
    }

    private static List<String> grid(Activity a) {
        GridView grid = a.findViewById(R.id.gridGallery);
        // Reads the adapter's items field directly: the grid's photo paths in display order.
        return ((GalleryView.GridAdapter) grid.getAdapter()).items;
    }

    @Test
    public void picker_listsAlbumsByName_choosesCameraFirst_showsItsPhotosButNotBrokenOnes() throws Exception {
        // Zoo ends up with four rows against Camera's three, so picking Camera shows a preference
        // for it, not for size.
        for (int i = 0; i < 4; i++) photo("z" + i + ".png", 10, 10, "zoo");   // Camera has 3 rows
        String cam = photo("c1.png", 30, 400, "Camera");   // tall: its cell must still be 110dp
        File empty = new File(dir, "empty.png");
        empty.createNewFile();
        ROWS.add(new Object[]{empty.getPath(), 90, "Camera", "id-Camera"});
        ROWS.add(new Object[]{new File(dir, "gone.png").getPath(), 91, "Camera", "id-Camera"});
        photo("b1.png", 10, 10, "beach");

        GalleryActivity gallery = openGallery();

        // "beach" sorting before "Camera" shows the order ignores case.
        assertEquals(Arrays.asList("beach", "*Camera", "zoo"), albums(gallery));
        // Only the real photo is listed: the zero-byte file and the missing file are both dropped.
        assertEquals(Arrays.asList(cam), grid(gallery));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.gridGallery).getVisibility());
        ViewGroup cell = (ViewGroup) ((GridView) gallery.findViewById(R.id.gridGallery)).getChildAt(0);
        // Waits for the image to load before measuring, then idles so the resulting layout pass
        // has run.
        waitFor(() -> ((ImageView) cell.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        shadowOf(Looper.getMainLooper()).idle();
        // Example: at density 1.5, 110 dp rounds to 165 px; the 30x400 photo must not stretch the
        // cell beyond that plus padding.
        int photoHeight = Math.round(110 * gallery.getResources().getDisplayMetrics().density);
        assertEquals(photoHeight + cell.getPaddingTop() + cell.getPaddingBottom(), cell.getHeight());
    }

    @Test
    public void picker_withoutCamera_choosesFullestAlbum_andNoPhotosShowsNoPhotosText() throws Exception {
        photo("a1.png", 10, 10, "apple");
        String b1 = photo("b1.png", 10, 10, "Berry");
        String b2 = photo("b2.png", 10, 10, "Berry");
        GalleryActivity gallery = openGallery();
        // Berry has two photos against apple's one, so with no Camera album the fuller album is
        // selected.
        assertEquals(Arrays.asList("apple", "*Berry"), albums(gallery));
        assertEquals(Arrays.asList(b1, b2), grid(gallery));

        // The provider reads ROWS at query time, so changing it between openGallery calls gives
        // each new gallery a different store.
        ROWS.clear();
        // A Camera album whose only file does not exist still counts as having no photos.
        ROWS.add(new Object[]{new File(dir, "gone.png").getPath(), 1, "Camera", "id-Camera"});
        GalleryActivity broken = openGallery();
        assertEquals(View.VISIBLE, broken.findViewById(R.id.textview_no_gallery_image).getVisibility());
        assertEquals(View.INVISIBLE, broken.findViewById(R.id.gridGallery).getVisibility());

        ROWS.clear();
        GalleryActivity none = openGallery();
        assertEquals(View.VISIBLE, none.findViewById(R.id.textview_no_gallery_image).getVisibility());
    }

    /** Taps the grid's photo at position, waits for the crop screen and returns its intent. */
    private static Intent tap(GalleryActivity gallery, int position) throws Exception {
        // The shadow records started activities; the awaited for-result start must be the tap's,
        // not an earlier one.
        ShadowActivity shadow = shadowOf(gallery);
        while (shadow.getNextStartedActivityForResult() != null) ;   // the launcher's start
        GridView grid = gallery.findViewById(R.id.gridGallery);
        grid.performItemClick(grid.getChildAt(position), position, position);
        // The copy is written off the main thread, so the crop start appears only after a few
        // looper rounds.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        shadow.getNextStartedActivity();   // the same start, in the plain list
        return shadow.getNextStartedActivityForResult().intent;
    }

    @Test
    public void tapOnPhoto_writesResizedCopy_roundingTheSampleSize_andOpensCrop() throws Exception {
        // Rows are returned in insertion order, so grid position 0 is wide.png and position 1 is
        // small.png.
        photo("wide.png", 2600, 1000, "Camera");
        photo("small.png", 1400, 300, "Camera");
        GalleryActivity gallery = openGallery();

        // Both taps write to the same mFileTemp file, so each decode below sees only the latest
        // copy.
        Intent crop = tap(gallery, 0);
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        assertEquals(GalleryActivity.mFileTemp.getPath(), crop.getStringExtra("image_backup-path"));
        Bitmap copy = BitmapFactory.decodeFile(GalleryActivity.mFileTemp.getPath());
        assertEquals(866, copy.getWidth());   // 2600 / round(2.6)

        tap(gallery, 1);
        copy = BitmapFactory.decodeFile(GalleryActivity.mFileTemp.getPath());
        // Ratios 2.6 and 1.4 fall on either side of 1.5, so one rounds up to a sample size of 3
        // and the other down to 1.
        assertEquals(1400, copy.getWidth());   // round(1.4) = 1: full size
    }

    @Test
    public void cropOk_opensEditorOnTheCroppedFile_otherResultsOpenNothing() throws Exception {
        photo("p.png", 100, 100, "Camera");
        GalleryActivity gallery = openGallery();
        Intent crop = tap(gallery, 0);

        // The request intent lets receiveResult match the request code that the gallery used for
        // the crop.
        shadowOf(gallery).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(gallery).getNextStartedActivity());

        shadowOf(gallery).receiveResult(crop, Activity.RESULT_OK, null);
        Intent editor = shadowOf(gallery).getNextStartedActivity();
        assertEquals(SmartChangerActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(GalleryActivity.mFileTemp.getPath(), editor.getStringExtra("path"));
    }

    // The crop screen, on a 400x200 photo whose rectangle starts at (50,25)-(350,175).

    private View cropView;
    /**
     * scale and offsets map photo pixels to crop-view coordinates; crop() sets them and drag()
     * uses them.
     */
    private float scale, offX, offY;

    private CropImage crop(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class)
                .putExtra("image_backup-path", path);
        CropImage activity = Robolectric.buildActivity(CropImage.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup frame = activity.findViewById(R.id.crop_frame);
        // An unreadable photo leaves the frame empty; the method then returns early and the
        // mapping fields keep their old values.
        if (frame.getChildCount() == 0) return activity;
        cropView = frame.getChildAt(0);
        // Fits the 400x200 photo inside the view and centres it. Example: an 800x800 view gives
        // scale min(2, 4) = 2, offX 0 and offY (800 - 400) / 2 = 200.
        scale = Math.min(cropView.getWidth() / 400f, cropView.getHeight() / 200f);
        offX = (cropView.getWidth() - 400 * scale) / 2;
        offY = (cropView.getHeight() - 200 * scale) / 2;
        return activity;
    }

    /** Drags on the crop view between two points given in photo pixels. */
    private void drag(float fromX, float fromY, float toX, float toY) {
        // All three events share one timestamp, so the gesture is a DOWN, one MOVE straight to the
        // target, then UP.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[][] at = {{fromX, fromY}, {toX, toY}, {toX, toY}};
        for (int i = 0; i < 3; i++) {
            cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i],
                    offX + at[i][0] * scale, offY + at[i][1] * scale, 0));
        }
    }

    @Test
    public void cropSave_afterCornerDrag_writesTheRectangle() throws Exception {
        String path = photo("c.png", 400, 200, null);
        CropImage activity = crop(path);
        // Moving the corner to (100,75) leaves the rectangle (100,75)-(350,175): 250x100, with its
        // top-left pixel taken from photo point (100,75).
        drag(50, 25, 100, 75);   // top-left corner
        activity.findViewById(R.id.save).performClick();

        // Saving overwrites the input path and finishes with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(250, saved.getWidth());
        assertEquals(100, saved.getHeight());
        assertEquals(color(100, 75), saved.getPixel(0, 0));
    }

    @Test
    public void cropMoveInside_keepsSize_andStaysWithinThePhoto() throws Exception {
        String path = photo("m.png", 400, 200, null);
        CropImage activity = crop(path);
        // The +700 shift is clamped so the 300-wide rectangle's right edge stops at 400, putting
        // its left edge at 100, while the +10 shift moves the top from 25 to 35.
        drag(200, 100, 900, 110);   // far past the right edge, a little down
        activity.findViewById(R.id.save).performClick();

        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(300, saved.getWidth());
        assertEquals(150, saved.getHeight());
        assertEquals(color(100, 35), saved.getPixel(0, 0));
    }

    @Test
    public void cropCancel_orUnreadablePhoto_finishCanceled_leavingTheFile() throws Exception {
        String path = photo("k.png", 400, 200, null);
        byte[] before = Files.readAllBytes(new File(path).toPath());
        CropImage activity = crop(path);
        drag(50, 25, 100, 75);
        activity.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Cancelling must leave the file byte-for-byte as it was, even after a drag.
        assertArrayEquals(before, Files.readAllBytes(new File(path).toPath()));

        File junk = new File(dir, "junk.png");
        // Three bytes that cannot be decoded: the crop screen must finish canceled as soon as it
        // starts.
        Files.write(junk.toPath(), new byte[]{1, 2, 3});
        CropImage unreadable = crop(junk.getPath());
        assertTrue(unreadable.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unreadable).getResultCode());
    }
}

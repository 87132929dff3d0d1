/*
 * Robolectric tests for the launcher reached from home, its interstitial rule and its storage
 * request through the system permission screen. They also cover the launcher's native ad card and
 * the creations gallery with its Share screen delete. setUp resets static state, points both
 * server URLs at a loopback port these tests serve nothing on and grants storage. launcher() walks
 * from home to the launcher through the start button. tap() clicks and advances 300 ms for the
 * button animation, and answer() fakes the system's reply to a permission request. The creations
 * helpers write files into the app folder, wait for the grid adapter, and lay out and tap cells.
 */
package com.mirivel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.mirivel.activity.LauncherActivity;
import com.mirivel.custom_galry.GalleryActivity;
import com.mirivel.unified.NativeAdsUtils;
import com.mirivel.unified.UnifiedRecyclerViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherAndCreationsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder the creations gallery reads and savePngs writes into.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), Constants.APP_NAME);

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots in a static cache, but every test gets a new
        // external storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so reflection needs setAccessible and reads it with a null
        // instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        HomeScreenActivity.URL_SERVER = "http://127.0.0.1:9/allapps.txt";
        HomeScreenActivity.URL_NUMBERS_SERVER = "http://127.0.0.1:9/numbers.txt";
        // With the count at 0 and the timer not done, the interstitial rule starts in its
        // first-tap state.
        HomeScreenActivity.adCount = 0;
        HomeScreenActivity.timeCompleted = false;
        NativeAdsUtils.multipleNativeAds.clear();
        // Storage is granted by default; tests that need a refusal deny WRITE afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Home, then its start_main button, then the launcher from the intent home started. */
    private LauncherActivity launcher() {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // Lets home's posted work run before the start button is clicked.
        idle(10);
        home.findViewById(R.id.start_main).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        idle(1000); // buttons revealed and their rotate-up animation over
        return launcher;
    }

    /** Taps a launcher button; it acts when button_anim ends. */
    private static Intent tap(Activity launcher, int id) {
        // The 300 ms covers button_anim before the started intent is read; the result is null if
        // the tap started nothing.
        launcher.findViewById(id).performClick();
        idle(300);
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void launcherButtonsOpenTheirScreens() {
        LauncherActivity launcher = launcher();

        Intent gallery = tap(launcher, R.id.start);
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery is opened with extra "gallery" set to 1.
        assertEquals(1, gallery.getIntExtra("gallery", 0));
        // First tap with the timer not done and the count at 0: the interstitial shows and closing
        // it raises the count to 1.
        assertEquals(1, HomeScreenActivity.adCount); // through the interstitial, once

        Intent creations = tap(launcher, R.id.creations);
        assertEquals(CreativeCurveGallery.class.getName(), creations.getComponent().getClassName());
        // Second tap, timer still not done but the count is 1, so no ad shows and the count stays
        // 1.
        assertEquals(1, HomeScreenActivity.adCount);

        Intent rate = tap(launcher, R.id.rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate and more-apps open their string resources through ACTION_VIEW.
        assertEquals(app.getString(R.string.app_url), rate.getDataString());
        Intent more = tap(launcher, R.id.moreapps);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(app.getString(R.string.more_apps), more.getDataString());

        // Share opens a chooser wrapping a send intent whose text is the prefix and content joined
        // by a newline.
        Intent chooser = tap(launcher, R.id.fb);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_text_prefix) + "\n" + app.getString(R.string.share_text_content),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void interstitialShowsOnlyForFirstTapBeforeTimerOrAfterItOnceAdsWereShown() {
        LauncherActivity launcher = launcher();
        // {timeCompleted, adCount before, adCount after}: the ad bumps the count when closed.
        int[][] cases = {{0, 1, 1}, {1, 0, 0}, {1, 1, 2}};
        for (int[] c : cases) {
            HomeScreenActivity.timeCompleted = c[0] == 1;
            HomeScreenActivity.adCount = c[1];
            // Each tap still opens creations whether or not an ad showed.
            Intent next = tap(launcher, R.id.creations);
            assertEquals(CreativeCurveGallery.class.getName(), next.getComponent().getClassName());
            assertEquals(c[2], HomeScreenActivity.adCount);
        }
    }

    /** The user answers the system's permission request that the launcher started. */
    private static void answer(Activity launcher, int result) {
        // Robolectric records the permission request as a started activity; its extras carry the
        // asked names.
        Intent request = shadowOf(launcher).getNextStartedActivity();
        String[] asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // WRITE_EXTERNAL_STORAGE must be the first permission asked.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // Replies RESULT_OK with matching names and results, the form the system answers in.
        shadowOf(launcher).receiveResult(request, Activity.RESULT_OK, answer);
    }

    @Test
    public void startWithoutStorageAsksForItAndDenialExplains() {
        // Only WRITE is denied; READ stays granted from setUp.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LauncherActivity launcher = launcher();
        // Refused for good at the first ask: OK opens the app's settings page.
        answer(launcher, PackageManager.PERMISSION_DENIED);
        // button1 is the dialog's positive (OK) button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle(10);
        Intent settings = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Start asks again; refused while still askable, OK asks once more.
        launcher.findViewById(R.id.start).performClick();
        idle(300);
        // A true rationale marks the refusal as not final, so OK must ask again instead of opening
        // settings.
        shadowOf(launcher.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        answer(launcher, PackageManager.PERMISSION_DENIED);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.findViewById(android.R.id.button1).performClick();
        idle(10);
        Intent askedAgain = shadowOf(launcher).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", askedAgain.getAction());
    }

    @Test
    public void startAskedForStorageOpensTheGalleryOnceGrantedAndACancelledAskCountsAsRefused() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LauncherActivity launcher = launcher();
        // The ask from onCreate is granted, yet nothing opens because no button was pressed.
        answer(launcher, PackageManager.PERMISSION_GRANTED); // the ask from onCreate opens nothing
        assertNull(shadowOf(launcher).getNextStartedActivity());
        launcher.findViewById(R.id.start).performClick();
        idle(300);
        // The start tap's own ask is granted, so the gallery opens.
        answer(launcher, PackageManager.PERMISSION_GRANTED);
        Intent gallery = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());

        // An interrupted ask comes back with no results at all.
        launcher.findViewById(R.id.creations).performClick();
        idle(300);
        // Empty name and result arrays stand for an ask cut short; the refusal dialog must show
        // and nothing may open.
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[0])
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[0]));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void withoutAnInterstitialStartAndACreationTapStillOpen() throws Exception {
        File[] files = savePngs(1);
        LauncherActivity launcher = launcher();
        HomeScreenActivity.interstitial = null; // as when the app comes back to a screen past home
        Intent gallery = tap(launcher, R.id.start);
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());

        offline();
        // Built directly and offline, so the gallery has no ads.
        CreativeCurveGallery creations = Robolectric.buildActivity(CreativeCurveGallery.class).setup().get();
        tapCell(grid(creations), 0);
        Intent share = shadowOf(creations).getNextStartedActivity();
        // The single file at position 0 reaches Share by its absolute path.
        assertEquals(files[0].getAbsolutePath(), share.getStringExtra("uripath"));
    }

    @Test
    public void launcherShowsNativeAdCardOnlineAndHidesItOffline() {
        // Preloaded by home.
        LauncherActivity launcher = launcher();
        // The card built from the ad home preloaded.
        assertAdCard(launcher);

        // None preloaded: the launcher loads its own.
        NativeAdsUtils.launchNativeAd = null;
        assertAdCard(Robolectric.buildActivity(LauncherActivity.class).setup().get());

        offline();
        LauncherActivity off = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Offline, the half_ad area is hidden.
        assertEquals(View.GONE, off.findViewById(R.id.half_ad).getVisibility());
    }

    private static void assertAdCard(Activity launcher) {
        idle(10);
        FrameLayout frame = launcher.findViewById(R.id.frameLayout);
        // The frame must hold one child containing a UnifiedNativeAdView, with the adload
        // indicator gone.
        assertEquals(1, frame.getChildCount());
        assertTrue(frame.getChildAt(0).findViewById(R.id.ad) instanceof UnifiedNativeAdView);
        assertEquals(View.GONE, launcher.findViewById(R.id.adload).getVisibility());
    }

    // ---- Creations ----

    private File[] savePngs(int n) throws Exception {
        folder.mkdirs();
        for (int i = 0; i < n; i++) {
            // Files are named creation0.png, creation1.png and so on, with three bytes that are
            // not real image data.
            try (FileOutputStream out = new FileOutputStream(new File(folder, "creation" + i + ".png"))) {
                out.write(new byte[]{1, 2, 3});
            }
        }
        // Tests take expected paths from this array rather than by name, so they agree with the
        // gallery whatever order listFiles yields.
        return folder.listFiles(); // the order the gallery lists them in
    }

    private static void sleep() {
        try {
            // A short real sleep gives background work time to finish; an interrupt becomes a test
            // failure.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static RecyclerView grid(Activity gallery) {
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        // Up to 50 rounds of a 5 ms real sleep and 20 ms of looper time, until an adapter is set;
        // the grid is returned even if none was set, and callers then fail.
        for (int i = 0; i < 50 && grid.getAdapter() == null; i++) {
            sleep();
            idle(20);
        }
        return grid;
    }

    /** Lays the grid out tall enough for every cell and taps the cell at the adapter position. */
    private static void tapCell(RecyclerView grid, int position) {
        // Exactly 320 by 3000 so every cell is laid out and findViewByPosition finds it, e.g. nine
        // items in two columns.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 3000);
        View cell = grid.getLayoutManager().findViewByPosition(position);
        // The middle of the cell in the grid's coordinates.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap the grid's touch handling
        // sees.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(10);
    }

    @Test
    public void emptyCreationsFolderShowsNoImages() {
        // Home is built first, as in the app's own path to this screen.
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        CreativeCurveGallery gallery = Robolectric.buildActivity(CreativeCurveGallery.class).setup().get();
        grid(gallery);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.no_images).getVisibility());
    }

    @Test
    public void offlineCreationsGridOpensTappedImageInShare() throws Exception {
        File[] files = savePngs(3);
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        offline();
        CreativeCurveGallery gallery = Robolectric.buildActivity(CreativeCurveGallery.class).setup().get();
        RecyclerView grid = grid(gallery);
        assertTrue(grid.getAdapter() instanceof MoviesAdapter);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Two columns, and an offline grid uses the plain MoviesAdapter.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        tapCell(grid, 1);
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Share.class.getName(), share.getComponent().getClassName());
        assertEquals(files[1].getAbsolutePath(), share.getStringExtra("uripath"));
        // The extra "value" is 0 for a tap from this gallery.
        assertEquals(0, share.getIntExtra("value", -1));
    }

    @Test
    public void onlineCreationsGridPlacesAdAndDeletingInShareReloadsIt() throws Exception {
        File[] files = savePngs(8);
        LauncherActivity launcher = launcher(); // fills the native ad pool
        assertFalse(NativeAdsUtils.multipleNativeAds.isEmpty());
        Intent open = tap(launcher, R.id.creations);
        CreativeCurveGallery gallery = Robolectric.buildActivity(CreativeCurveGallery.class, open).setup().get();
        RecyclerView grid = grid(gallery);
        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        assertTrue(adapter instanceof UnifiedRecyclerViewAdapter);
        // Eight images and one ad make 9 items; the ad sits at position 6 with view type 1 and
        // spans both columns, so position 7 is files[6].
        assertEquals(9, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(6));
        assertEquals(0, adapter.getItemViewType(7));
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(6));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(7));

        // Tapping the ad must start nothing.
        tapCell(grid, 6); // the ad opens nothing
        assertNull(shadowOf(gallery).getNextStartedActivity());
        tapCell(grid, 7);
        // Online, the image opens Share for result, so a delete can be reported back.
        ShadowActivity.IntentForResult forResult = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(files[6].getAbsolutePath(), forResult.intent.getStringExtra("uripath"));

        Share share = Robolectric.buildActivity(Share.class, forResult.intent).setup().get();
        share.findViewById(R.id.delete).performClick();
        idle(300); // the dialog opens when the bounce ends
        // The dialog's confirm button shares the delete id.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertFalse(files[6].exists());
        assertTrue(share.isFinishing());
        // A delete finishes Share with result code 101 and "deleted" set to true.
        assertEquals(101, shadowOf(share).getResultCode());
        Intent result = shadowOf(share).getResultIntent();
        assertTrue(result.getBooleanExtra("deleted", false));

        shadowOf(gallery).receiveResult(forResult.intent, 101, result);
        // Waits until the gallery swaps in a new adapter after the result.
        for (int i = 0; i < 50 && grid.getAdapter() == adapter; i++) {
            sleep();
            idle(20);
        }
        assertEquals(8, grid.getAdapter().getItemCount()); // seven images and the ad
    }
}

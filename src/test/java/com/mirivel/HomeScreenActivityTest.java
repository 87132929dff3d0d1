/*
 * Robolectric tests for the home screen. They cover the coloured title, the built-in and saved app
 * slots, the background fetch of the app list, the storage permission ask, the native ad popup and
 * the exit screen. Before each test, setUp resets the static state in HomeScreenActivity and
 * NativeAdsUtils and starts a fresh loopback HTTP server whose answers come from the served map,
 * then points HomeScreenActivity.URL_SERVER at it; tearDown restores the URL. Tests that fetch
 * call awaitFetch, which polls the static exit-thread flag and then drains the main looper. The
 * gate latch lets a test hold list requests open while it checks that no fetch has started.
 */
package com.mirivel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirivel.activity.LauncherActivity;
import com.mirivel.exit.AdsFunctionality;
import com.mirivel.exit.ExitActivity1;
import com.mirivel.unified.NativeAdsUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

    /**
     * Both storage permissions are always granted or denied together, and the activity is expected
     * to request exactly this array.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Slot name views in slot order, so index 0 of names() is the first slot.
     */
    private static final int[] NAMES = {R.id.app1n, R.id.app2n, R.id.app3n, R.id.app4n, R.id.app5n, R.id.app6n};
    /**
     * Arbitrary bytes served as an icon, then compared byte for byte with the file the fetch
     * saves.
     */
    private static final byte[] ICON = {1, 2, 3, 4};

    /**
     * Request path to response body; a concurrent map because the server handler runs on server
     * threads while tests fill it from the test thread. A path with no entry gets a 404.
     */
    private final Map<String, byte[]> served = new ConcurrentHashMap<>();
    /**
     * Counts only /allapps.txt requests, so tests can assert the list was fetched zero or one
     * time.
     */
    private final AtomicInteger listHits = new AtomicInteger();
    /**
     * A zero count makes await return at once; a test that swaps in a latch of one holds every
     * list request until countDown or ten seconds pass. It is volatile so the handler thread sees
     * the swap.
     */
    private volatile CountDownLatch gate = new CountDownLatch(0);
    private HttpServer server;
    private String base;
    private String oldUrl;

    @Before
    public void setUp() throws Exception {
        // Static fields outlive a single test in the same JVM, so each test starts from cleared
        // counters, flags and ad pool.
        HomeScreenActivity.adCount = 0;
        HomeScreenActivity.timeCompleted = false;
        HomeScreenActivity.exitThreadCompleted = false;
        NativeAdsUtils.multipleNativeAds.clear();
        // Port 0 lets the system pick a free port; the real one is read back when base is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only the list request is counted and gated; icon requests are answered at once.
            if (path.equals("/allapps.txt")) {
                listHits.incrementAndGet();
                try {
                    // On timeout await returns false rather than throwing, so a latch that is
                    // never released only delays the answer by ten seconds.
                    gate.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            byte[] body = served.get(path);
            // Length -1 sends no body for a 404; a 200 gives the exact length, e.g. ICON answers
            // 200 with length 4.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        oldUrl = HomeScreenActivity.URL_SERVER;
        // The old URL is kept so tearDown can put it back for later test classes.
        HomeScreenActivity.URL_SERVER = base + "/allapps.txt";
    }

    @After
    public void tearDown() {
        // Releases a request still held at the gate so its handler does not sit out the ten-second
        // wait after the test.
        gate.countDown();
        HomeScreenActivity.URL_SERVER = oldUrl;
        server.stop(0);
    }

    private static void storage(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        }
    }

    /**
     * A null active network makes the device look offline; tests that use it expect listHits to
     * stay 0.
     */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static HomeScreenActivity home() {
        return Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
    }

    private static String[] names(Activity a) {
        String[] out = new String[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            out[i] = ((TextView) a.findViewById(NAMES[i])).getText().toString();
        }
        return out;
    }

    /**
     * Version is always 1; a null localPath leaves the local-icon key out entirely instead of
     * storing a null.
     */
    private static JSONObject entry(String name, String icon, String link, String localPath) throws Exception {
        JSONObject e = new JSONObject().put(HomeScreenActivity.KEY_APP_NAME, name)
                .put(HomeScreenActivity.KEY_APP_ICON_LINK, icon)
                .put(HomeScreenActivity.KEY_APP_PLAY_STORE_LINK, link)
                .put(HomeScreenActivity.KEY_VERSION_NUMBER, 1);
        return localPath == null ? e : e.put(HomeScreenActivity.KEY_LOCAL_PATH_FOR_APP_ICON, localPath);
    }

    /**
     * Wraps entries under "main_ads", the shape shared by the saved file and the server answer.
     */
    private static String list(JSONObject... entries) throws Exception {
        return new JSONObject().put("main_ads", new JSONArray(Arrays.asList(entries))).toString();
    }

    private static File adsFile() {
        return new File(Environment.getExternalStorageDirectory(), ".StudioAds/mainAds.txt");
    }

    private static void writeAds(String text) throws Exception {
        // Creates the hidden folder if needed; Files.write creates or truncates the file.
        adsFile().getParentFile().mkdirs();
        Files.write(adsFile().toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Waits for home's AdsFunctionality to end, then runs the 500 ms re-read on the main looper. */
    private static void awaitFetch() throws Exception {
        // Ten seconds, the same bound as the gate's wait.
        long deadline = System.currentTimeMillis() + 10000;
        while (!HomeScreenActivity.isExitThreadCompleted() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue("fetch ended", HomeScreenActivity.isExitThreadCompleted());
        shadowOf(Looper.getMainLooper()).idle();
        // Advancing 600 ms leaves a 100 ms margin past the delayed re-read so it is sure to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void homeOpensWithColouredTitleStartButtonAndBuiltInApps() {
        // With storage denied no fetch starts, so the built-in slot names are what shows.
        storage(false);
        HomeScreenActivity home = home();

        CharSequence title = ((TextView) home.findViewById(R.id.title)).getText();
        assertEquals("Smart Hair Style", title.toString());
        ForegroundColorSpan[] spans = ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class);
        // Three colour spans; the test checks that the middle one is red.
        assertEquals(3, spans.length);
        assertEquals(Color.RED, spans[1].getForegroundColor());

        assertArrayEquals(new String[]{"Smart Hair Style-Photo Editor",
                "Birthday - Photo Frames,Greetings,cake with name", "Photo Decorator Editor",
                "Photo Text Photo Collage", "Name Art Creator", "Twins Photo Editor"}, names(home));

        // The start button must launch LauncherActivity.
        home.findViewById(R.id.start_main).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedListFillsSlotsAndSlotOpensItsLink() throws Exception {
        storage(true);
        // Storage granted but offline: the saved file is read and no request is made, which is
        // checked below with listHits of 0.
        offline();
        // Alpha's local icon path does not exist, yet its name must still show; Beta has no local
        // path at all.
        writeAds(list(entry("Alpha", "http://x/a.png", "market://details?id=a", "/no/such/icon.png"),
                entry("Beta", "http://x/b.png", "market://details?id=b", null)));
        HomeScreenActivity home = home();

        // Two entries fill the first two slots and leave the other four as empty strings.
        assertArrayEquals(new String[]{"Alpha", "Beta", "", "", "", ""}, names(home));
        // The second slot opens Beta's link through ACTION_VIEW.
        home.findViewById(R.id.iapp2).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=b", view.getDataString());
        assertEquals(0, listHits.get());
    }

    @Test
    public void savedListRules() throws Exception {
        storage(true);
        offline();
        // Has a name but lacks the icon, link and version keys.
        JSONObject bad = new JSONObject().put(HomeScreenActivity.KEY_APP_NAME, "Bad");
        // A bad entry cuts the list there; unparsable text gives no entries; an empty file the built-ins.
        String[][] cases = {
                {list(entry("A", "i", "l", null), bad, entry("C", "i", "l", null)), "A", ""},
                {"not json", "", ""},
                {"", "Smart Hair Style-Photo Editor", "Birthday - Photo Frames,Greetings,cake with name"},
        };
        // Each case rewrites the file and builds a fresh home; passing c[0] as the assertion
        // message shows which input failed.
        for (String[] c : cases) {
            writeAds(c[0]);
            String[] shown = names(home());
            assertEquals(c[0], c[1], shown[0]);
            assertEquals(c[0], c[2], shown[1]);
        }
    }

    @Test
    public void fetchSavesListAndIconThenGridShowsNewNames() throws Exception {
        storage(true);
        // Only this icon is served; /missing.png gets a 404.
        served.put("/icon.png", ICON);
        served.put("/allapps.txt", list(entry("New One", base + "/icon.png", "market://details?id=n1", null),
                entry("New Two", base + "/missing.png", "market://details?id=n2", null))
                .getBytes(StandardCharsets.UTF_8));
        HomeScreenActivity home = home();
        awaitFetch();

        JSONArray saved = new JSONObject(new String(Files.readAllBytes(adsFile().toPath()),
                StandardCharsets.UTF_8)).getJSONArray("main_ads");
        // The first entry gained a local icon path whose file holds exactly the served bytes.
        File icon = new File(saved.getJSONObject(0).getString(HomeScreenActivity.KEY_LOCAL_PATH_FOR_APP_ICON));
        assertArrayEquals(ICON, Files.readAllBytes(icon.toPath()));
        // The failed icon download leaves the second entry without a local path key, yet its name
        // still reaches the grid.
        assertFalse(saved.getJSONObject(1).has(HomeScreenActivity.KEY_LOCAL_PATH_FOR_APP_ICON));
        assertEquals("New One", names(home)[0]);
        assertEquals("New Two", names(home)[1]);
    }

    @Test
    public void badAnswerLeavesSavedListAndGrid() throws Exception {
        storage(true);
        String old = list(entry("Old", "i", "market://details?id=o", null));
        writeAds(old);
        // Truncated JSON, so the answer cannot be parsed.
        served.put("/allapps.txt", "{\"main_ads\": [".getBytes(StandardCharsets.UTF_8));
        HomeScreenActivity home = home();
        awaitFetch();

        // Exactly one request was made; the saved file is unchanged byte for byte and the grid
        // still shows the old name.
        assertEquals(1, listHits.get());
        assertEquals(old, new String(Files.readAllBytes(adsFile().toPath()), StandardCharsets.UTF_8));
        assertEquals("Old", names(home)[0]);
    }

    @Test
    public void refusedStorageIsAskedForAndGrantStartsFetch() throws Exception {
        storage(false);
        served.put("/allapps.txt", list(entry("Granted", "i", "l", null)).getBytes(StandardCharsets.UTF_8));
        // Holds any list request so that a fetch started too early would still be alive as a
        // thread when the scan below runs.
        gate = new CountDownLatch(1);
        HomeScreenActivity home = home();

        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Request code 0 is also the code passed back through onRequestPermissionsResult below.
        assertEquals(0, asked.requestCode);
        assertArrayEquals(STORAGE, asked.requestedPermissions);

        // Only one of the two granted: no fetch (a started one would still be alive at the gate).
        home.onRequestPermissionsResult(0, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // No live thread may be an AdsFunctionality after a partial grant.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            assertFalse(t instanceof AdsFunctionality);
        }

        // Opens the gate before the real grant so the fetch it starts is not held.
        gate.countDown();
        // The shadow app is granted too, so its permission state matches the result passed in.
        storage(true);
        home.onRequestPermissionsResult(0, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        awaitFetch();
        assertEquals(1, listHits.get());
        assertEquals("Granted", names(home)[0]);
    }

    @Test
    public void nativeAdPopupOpensAndBackClosesIt() {
        storage(false);
        HomeScreenActivity home = home();
        View button = home.findViewById(R.id.popupButton);
        shadowOf(Looper.getMainLooper()).idle(); // the layout has it GONE until an ad arrives
        assertEquals(View.VISIBLE, button.getVisibility());

        // The click must put one ad view in the placeholder, with headline "Test ad 1", and show
        // the container.
        button.performClick();
        FrameLayout placeholder = home.findViewById(R.id.popup_adplaceholder);
        assertEquals(1, placeholder.getChildCount());
        TextView headline = placeholder.findViewById(R.id.ad_headline);
        assertEquals("Test ad 1", headline.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutContainer).getVisibility());

        // Back must hide the container and empty the placeholder.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotEquals(View.VISIBLE, home.findViewById(R.id.layoutContainer).getVisibility());
        assertEquals(0, placeholder.getChildCount());
    }

    @Test
    public void backOpensExitScreenYesClosesHomeNoKeepsIt() {
        storage(false);
        HomeScreenActivity home = home();
        // "No" comes first so home is still open for the "yes" round.
        int[] answers = {R.id.no, R.id.yes};
        for (int answer : answers) {
            // Back starts ExitActivity1 for result with code 222 instead of closing home.
            home.onBackPressed();
            ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(222, asked.requestCode);
            assertEquals(ExitActivity1.class.getName(), asked.intent.getComponent().getClassName());

            // The exit screen is built from the very intent home sent.
            ExitActivity1 exit = Robolectric.buildActivity(ExitActivity1.class, asked.intent).setup().get();
            exit.findViewById(answer).performClick();
            assertTrue(exit.isFinishing());
            int result = shadowOf(exit).getResultCode();
            // "Yes" must give RESULT_OK and "no" any other code.
            assertEquals(answer == R.id.yes, result == Activity.RESULT_OK);
            // The result is fed back to home; only "yes" finishes it.
            shadowOf(home).receiveResult(asked.intent, result, null);
            assertEquals(answer == R.id.yes, home.isFinishing());
        }
    }
}

/*
 * Checks Home's other-apps slider against a local app server: what it shows from a fresh answer,
 * from a cache of the same day or an older one, and when the server can't be reached or answers
 * with another status. Each test starts the app through startApp, then waits with idleUntil or
 * settle, because the answer and the thumbnails arrive on other threads. Most tests use the stub
 * server on a free port; two swap in serveFixed, whose one canned answer lets a test choose the
 * status and the latest_url.
 */
package com.fast.eyemakeup.steps;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

import com.fast.eyemakeup.steps.ParentFragments.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeSliderTest extends AppTestBase {
    /**
     * A one-app answer in the shape the app reads, with an empty latest_url; tests save it as the
     * cache or serve it.
     */
    private static final String ONE_APP = "{\"status\":1,\"message\":\"1 apps found\",\"latest_url\":\"\",\"data\":"
            + "[{\"pkg_name\":\"com.example.cached\",\"app_title\":\"Cached\",\"thumbnail\":\"thumb_lip.png\",\"key\":\"c\"}]}";

    private AppServer server;
    private HttpServer fixedServer;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port, so baseUrl() is the address the app must be pointed at.
        server = new AppServer(Paths.get("stubs/appserver"), 0);
    }

    @After
    public void stopServers() {
        server.stop();
        // Only tests that called serveFixed have this second server.
        if (fixedServer != null)
            fixedServer.stop(0);
    }

    /** A server that gives every request the same answer. */
    private String serveFixed(final int status, final String json) throws Exception {
        fixedServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fixedServer.createContext("/", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, which is what the header must carry, not the
            // string's char count.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        fixedServer.start();
        return "http://127.0.0.1:" + fixedServer.getAddress().getPort() + "/";
    }

    private static View slider(ActivityController<IntroActivity> app) {
        return shownFragment(app.get()).getView().findViewById(R.id.frg_hom_rl_container_newarvl);
    }

    private static ViewPager pager(ActivityController<IntroActivity> app) {
        return shownFragment(app.get()).getView().findViewById(R.id.laynewarrvl_pgr);
    }

    @Test
    public void onlineListIsCachedShownWithoutTheAppItselfAndOpensTheStore() throws Exception {
        final ActivityController<IntroActivity> app = startApp(server.baseUrl());
        // Waiting for the slider to turn visible lets the fetch, which runs on another thread,
        // finish first.
        idleUntil(() -> slider(app).getVisibility() == View.VISIBLE);

        assertEquals(3, pager(app).getAdapter().getCount());
        assertTrue(AppConfig.getInstance().isNewArrivalsUpToDate());
        assertTrue(AppConfig.getInstance().loadNewArrivals().contains("com.example.lashstyles"));
        // A successful answer sets the API address to the base URL plus fa.php/.
        assertEquals(server.baseUrl() + "fa.php/", AppConfig.getInstance().urlAPI);
        // the thumbnail (300 px wide) replaces the placeholder (96 px)
        final ImageView first = (ImageView) pager(app).getChildAt(0);
        idleUntil(() -> first.getDrawable().getIntrinsicWidth() == 300);

        first.performClick();
        Intent store = shadowOf(app.get()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.lashstyles", store.getDataString());
        // The first FirebaseAnalytics log line records the tap, with its event name and the
        // package opened.
        String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        assertTrue(logged, logged.startsWith("select_content") && logged.contains("com.example.lashstyles"));
    }

    @Test
    public void sameDayCacheIsShownWithoutARequest() throws Exception {
        // Dated now, so the cache counts as today's; one entry, against three from the server,
        // shows that the cache was used.
        AppConfig.getInstance().saveNewArrivals(ONE_APP, System.currentTimeMillis());
        final ActivityController<IntroActivity> app = startApp(server.baseUrl());
        idleUntil(() -> slider(app).getVisibility() == View.VISIBLE);
        // Gives any request time to land; the count still being 1 shows that nothing replaced the
        // cache.
        settle();
        assertEquals(1, pager(app).getAdapter().getCount());
    }

    @Test
    public void offlineShowsAStaleCache() throws Exception {
        // Two days old, so stale; with CLOSED_URL the refresh fails, and the stale list is still
        // expected on screen.
        AppConfig.getInstance().saveNewArrivals(ONE_APP, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
        final ActivityController<IntroActivity> app = startApp(CLOSED_URL);
        idleUntil(() -> slider(app).getVisibility() == View.VISIBLE);
        assertEquals(1, pager(app).getAdapter().getCount());

        // closing the app stops the auto-advance: a cancelled Timer takes no more tasks
        Fragment home = shownFragment(app.get());
        app.pause().stop().destroy();
        // The timer is private, so reflection reads it; a cancelled java.util.Timer throws
        // IllegalStateException on schedule.
        Field field = HomeFragment.class.getDeclaredField("tmrNewArvl");
        field.setAccessible(true);
        Timer timer = (Timer) field.get(home);
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() { public void run() { } }, 0));
    }

    @Test
    public void offlineWithoutCacheKeepsTheSliderHidden() throws Exception {
        ActivityController<IntroActivity> app = startApp(CLOSED_URL);
        // No cache and no answer: after settling, the slider must still be GONE.
        settle();
        assertEquals(View.GONE, slider(app).getVisibility());
    }

    @Test
    public void non200AnswerIsNeitherCachedNorShown() throws Exception {
        // 203 is a success code too, yet the list is expected to be neither saved nor shown, so
        // only 200 counts.
        ActivityController<IntroActivity> app = startApp(serveFixed(203, "{\"status\":0,\"message\":\"busy\"}"));
        settle();
        assertEquals("", AppConfig.getInstance().loadNewArrivals());
        assertEquals(View.GONE, slider(app).getVisibility());
    }

    @Test
    public void longLatestUrlBecomesTheBaseUrl() throws Exception {
        // latest_url carries a new base, and both fa.php/ and uploads/ are expected under it.
        startApp(serveFixed(200, ONE_APP.replace("\"latest_url\":\"\"", "\"latest_url\":\"http://127.0.0.1:7/new/\"")));
        // Being up to date marks that the answer was applied.
        idleUntil(() -> AppConfig.getInstance().isNewArrivalsUpToDate());
        assertEquals("http://127.0.0.1:7/new/fa.php/", AppConfig.getInstance().urlAPI);
        assertEquals("http://127.0.0.1:7/new/uploads/", AppConfig.getInstance().urlImages);
    }

    @Test
    public void installedAppsAreLeftOutAndNoneLeftHidesTheSlider() throws Exception {
        // With two of the three listed apps installed, one slide is left.
        install("com.example.lashstyles");
        install("com.example.browshaping");
        final ActivityController<IntroActivity> app = startApp(server.baseUrl());
        idleUntil(() -> slider(app).getVisibility() == View.VISIBLE);
        assertEquals(1, pager(app).getAdapter().getCount());

        // the last one installed meanwhile drops out on return to Home
        install("com.example.lipart");
        // Returning to Home filters the list again: with all three installed, none is left and the
        // slider hides.
        app.pause().resume();
        assertEquals(0, pager(app).getAdapter().getCount());
        assertEquals(View.GONE, slider(app).getVisibility());
    }

    private static void install(String packageName) {
        // Registering a PackageInfo with the shadow package manager is enough for the app to see
        // the package as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}

package com.fast.eyemakeup.steps;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.fast.eyemakeup.steps.NewArrival.NewArrival_WebHit_Get_GetMyApps;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does. AppConfig and the loader's result are process-wide, and
 * Robolectric keeps them from test to test, so each test begins with the ones a new process has,
 * at today's date.
 */
public abstract class AppTestBase {
    /** Nothing listens here: requests to it fail at once. */
    protected static final String CLOSED_URL = "http://127.0.0.1:9/";

    @Before
    public void newProcess() throws Exception {
        // Robolectric's clock starts in 1970; the app's day-long cache needs today's date.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        Field instance = AppConfig.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppConfig.initInstance(RuntimeEnvironment.getApplication());
        NewArrival_WebHit_Get_GetMyApps.responseObject = null;
    }

    /** Launches IntroActivity with the app server at baseUrl and waits out the splash. */
    protected ActivityController<IntroActivity> startApp(String baseUrl) {
        AppConfig.getInstance().saveBaseURL(baseUrl);
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        idle(Duration.ofSeconds(3));
        return controller;
    }

    protected static Fragment shownFragment(IntroActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.act_intro_content_frg);
    }

    protected static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper for a while, for answers that come from other threads. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            idle(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper until the condition holds, for answers that come from other threads. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            idle(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.call());
    }
}

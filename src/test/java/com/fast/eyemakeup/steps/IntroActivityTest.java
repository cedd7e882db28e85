/*
 * Checks that a launch shows the splash, then Home with its four buttons and the banner, and that
 * Home also follows when the splash runs out while the app is stopped.
 */
package com.fast.eyemakeup.steps;

import android.os.Bundle;
import android.view.View;

import com.fast.eyemakeup.steps.ParentFragments.HomeFragment;
import com.fast.eyemakeup.steps.ParentFragments.SplashFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest extends AppTestBase {

    @Test
    public void launchShowsSplashThenHomeWithItsButtons() {
        // CLOSED_URL makes Home's list request fail at once.
        AppConfig.getInstance().saveBaseURL(CLOSED_URL);
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertTrue(shownFragment(activity) instanceof SplashFragment);

        // Three seconds of looper time carry the splash to its end.
        idle(Duration.ofSeconds(3));
        assertTrue(shownFragment(activity) instanceof HomeFragment);
        View home = shownFragment(activity).getView();
        for (int id : new int[]{R.id.btn_main, R.id.btn_favorites, R.id.btn_more, R.id.btn_share_app})
            assertTrue(home.findViewById(id).isShown());
        assertTrue(activity.findViewById(R.id.adView).isShown());
    }

    @Test
    public void homeFollowsTheSplashWhenTheAppWasInTheBackground() {
        AppConfig.getInstance().saveBaseURL(CLOSED_URL);
        ActivityController<IntroActivity> app = Robolectric.buildActivity(IntroActivity.class).setup();
        // State is saved before stop, as Android does when the app goes to the background; the
        // splash then ends while the app is stopped, and Home must be there after restart.
        app.pause().saveInstanceState(new Bundle()).stop();
        idle(Duration.ofSeconds(3));
        app.restart().resume();
        idle(Duration.ofSeconds(1));
        assertTrue(shownFragment(app.get()) instanceof HomeFragment);
    }
}

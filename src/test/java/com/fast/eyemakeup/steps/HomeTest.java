/*
 * Checks Home's More and Share App buttons and the rate prompt, whose launch count and chosen
 * answer carry over from one startApp to the next within a test.
 */
package com.fast.eyemakeup.steps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    private static Intent tapOnHome(IntroActivity activity, int buttonId) {
        shownFragment(activity).getView().findViewById(buttonId).performClick();
        // Returns the intent the tap started, or null if it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void moreOpensThePublishersStorePage() {
        Intent more = tapOnHome(startApp(CLOSED_URL).get(), R.id.btn_more);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=pub:\"ExampleDev\"", more.getDataString());
    }

    @Test
    public void shareAppOffersTheStoreLink() {
        Intent chooser = tapOnHome(startApp(CLOSED_URL).get(), R.id.btn_share_app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share App is the chooser's title, and the text sent is the app's own store page.
        assertEquals("Share App", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.fast.eyemakeup.steps", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Starts the app once more and answers the rate prompt, if it shows, with the given button. */
    private boolean launchAndAnswerPrompt(int button) {
        // Dialogs shown by earlier launches stay in the list, so only a rise in its size means
        // this launch prompted.
        int shown = ShadowDialog.getShownDialogs().size();
        IntroActivity activity = startApp(CLOSED_URL).get();
        if (ShadowDialog.getShownDialogs().size() == shown)
            return false;
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((AlertDialog) prompt).getButton(button).performClick();
        idle(Duration.ofMillis(100));
        // Read every time so that a later call doesn't pick up this launch's intent; only Rate is
        // expected to start one.
        Intent store = shadowOf(activity).getNextStartedActivity();
        if (button == AlertDialog.BUTTON_POSITIVE)
            assertEquals("market://details?id=com.fast.eyemakeup.steps", store.getDataString());
        return true;
    }

    @Test
    public void ratePromptWaitsThenLaterAsksAgainAndNoThanksEndsIt() {
        // Launches one and two stay under the threshold of three, and the third prompts; Later
        // lets it prompt again on the fourth, where No thanks ends it, so the fifth shows nothing.
        assertEquals(false, launchAndAnswerPrompt(AlertDialog.BUTTON_NEUTRAL));
        assertEquals(false, launchAndAnswerPrompt(AlertDialog.BUTTON_NEUTRAL));
        assertTrue(launchAndAnswerPrompt(AlertDialog.BUTTON_NEUTRAL));
        assertTrue(launchAndAnswerPrompt(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(false, launchAndAnswerPrompt(AlertDialog.BUTTON_NEUTRAL));
    }

    @Test
    public void rateOpensTheStoreAndEndsThePrompt() {
        // The first two launches only count; the third prompts, and Rate must open the store,
        // after which no prompt comes.
        launchAndAnswerPrompt(AlertDialog.BUTTON_POSITIVE);
        launchAndAnswerPrompt(AlertDialog.BUTTON_POSITIVE);
        assertTrue(launchAndAnswerPrompt(AlertDialog.BUTTON_POSITIVE));
        assertEquals(false, launchAndAnswerPrompt(AlertDialog.BUTTON_POSITIVE));
    }
}

/*
 * Walks through the step screens from Home: the main grid and the detail view, next and previous
 * with wrap-around, favourites, sharing a screenshot behind the storage permission, and the
 * interstitial schedule. Each test starts at Home with the list server closed. The helpers find
 * fragments by their tag, tap a view, and then idle half a second so that transitions and flips
 * finish before the next check.
 */
package com.fast.eyemakeup.steps;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.fast.eyemakeup.steps.ParentFragments.DetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StepsTest extends AppTestBase {
    private IntroActivity activity;

    @Before
    public void startAtHome() {
        activity = startApp(CLOSED_URL).get();
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void tap(String fragmentTag, int viewId) {
        fragment(fragmentTag).getView().findViewById(viewId).performClick();
        idle(Duration.ofMillis(500));
    }

    private GridView grid() {
        return fragment("ListingFragment").getView().findViewById(R.id.grd_icon);
    }

    private void openStep(int position) {
        // The grid's click path is driven with the position also as the id, and with no view.
        grid().performItemClick(null, position, position);
        idle(Duration.ofMillis(500));
    }

    private void back() {
        activity.onBackPressed();
        idle(Duration.ofMillis(500));
    }

    private int shownStep() {
        View detail = fragment("DetailFragment").getView();
        ImageView image = detail.findViewById(R.id.imgv_detail);
        // The resource the drawable was created from tells which step image is shown.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mainGridOpensEachStepAndBackReturnsHome() {
        tap("HomeFragment", R.id.btn_main);
        // The grid is added over Home, which stays but is hidden.
        assertTrue(fragment("HomeFragment").isHidden());
        GridView grid = grid();
        assertEquals(65, grid.getAdapter().getCount());
        // A cell's width is half of the screen width minus 25 dp; for a 480 px screen where 25 dp
        // is 25 px, that is (480 - 25) / 2 = 227, and the cell is square.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, activity.getResources().getDisplayMetrics());
        View cell = grid.getAdapter().getView(64, null, grid);
        assertEquals((AppConfig.getInstance().scrnWidth - spacing) / 2, cell.getLayoutParams().width);
        assertEquals(cell.getLayoutParams().width, cell.getLayoutParams().height);

        // Positions count from 0 and images from 1, so position 4 is itm_005.
        openStep(4);
        assertTrue(fragment("DetailFragment") instanceof DetailFragment);
        assertEquals(R.drawable.itm_005, shownStep());

        // Back leaves the detail for the grid; the grid's own back button then removes it, and
        // Home shows again.
        back();
        tap("ListingFragment", R.id.tlbrbasic_ll_back);
        assertNull(fragment("ListingFragment"));
        assertFalse(fragment("HomeFragment").isHidden());
    }

    @Test
    public void nextAndPreviousWrapAndEndOnTheLiveStep() {
        tap("HomeFragment", R.id.btn_main);
        // Position 64 is the last step, itm_065.
        openStep(64);
        ViewAnimator flipper = fragment("DetailFragment").getView().findViewById(R.id.vewFlipper);

        tap("DetailFragment", R.id.fab_next);
        // Next from the last step wraps to the first.
        assertEquals(R.drawable.itm_001, shownStep());
        // Every tap must leave the flipper on its first child, whatever flips it ran.
        assertEquals(0, flipper.getDisplayedChild());

        tap("DetailFragment", R.id.fab_prev);
        // Previous from the first step wraps back to the last, and once more steps down to
        // itm_064.
        assertEquals(R.drawable.itm_065, shownStep());
        assertEquals(0, flipper.getDisplayedChild());

        tap("DetailFragment", R.id.fab_prev);
        assertEquals(R.drawable.itm_064, shownStep());
        assertEquals(0, flipper.getDisplayedChild());
    }

    @Test
    public void favouritesAreKeptListedAndUnlisted() {
        tap("HomeFragment", R.id.btn_favorites);
        // With no favourites, the empty-list status text is shown.
        View status = fragment("ListingFragment").getView().findViewById(R.id.txt_bkm_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        back();

        tap("HomeFragment", R.id.btn_main);
        openStep(2);
        // Marking step 2 checks the box, stores it under index 2 and shows a toast.
        tap("DetailFragment", R.id.tlbrbasic_ll_favorite);
        CheckBox favourite = fragment("DetailFragment").getView().findViewById(R.id.tlbrbasic_chb_favorite);
        assertTrue(favourite.isChecked());
        assertTrue(AppConfig.getInstance().loadIsFavorite(2));
        assertEquals(activity.getString(R.string.msg_added_favorite), ShadowToast.getTextOfLatestToast());
        back();
        // Two backs: detail to grid, then grid to Home.
        back();

        tap("HomeFragment", R.id.btn_favorites);
        status = fragment("ListingFragment").getView().findViewById(R.id.txt_bkm_status);
        assertEquals(View.GONE, status.getVisibility());
        assertEquals(1, grid().getAdapter().getCount());

        // The only favourite sits at position 0 of this list but is step itm_003.
        openStep(0);
        assertEquals(R.drawable.itm_003, shownStep());
        tap("DetailFragment", R.id.tlbrbasic_ll_favorite);
        assertEquals(activity.getString(R.string.msg_removed_favorite), ShadowToast.getTextOfLatestToast());
        back();
        // Back refreshes the same list, which is empty now, and the status text shows again.
        assertEquals(0, grid().getAdapter().getCount());
        assertEquals(View.VISIBLE, status.getVisibility());
    }

    /** Answers the system's permission dialog that the share opened. */
    private void answerStorageRequest(int result) {
        // Robolectric models the permission request as a started activity; taking it here also
        // keeps it out of the later getNextStartedActivity checks.
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // Delivers the answer as the permission dialog's result, with the names and results extras
        // the framework reads.
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, answer);
    }

    @Test
    public void shareAsksForStorageThenSharesTheScreenshot() throws Exception {
        tap("HomeFragment", R.id.btn_main);
        openStep(0);
        ShadowActivity shadow = shadowOf(activity);

        tap("DetailFragment", R.id.tlbrbasic_ll_share);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Denied: a toast, and no chooser started.
        answerStorageRequest(PackageManager.PERMISSION_DENIED);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        tap("DetailFragment", R.id.tlbrbasic_ll_share);
        // Granting in the shadow first makes later permission checks pass as well.
        shadow.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerStorageRequest(PackageManager.PERMISSION_GRANTED);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Screenshot", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The stream's URI is a file path; the saved image must be non-empty and closed.
        File shot = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("snapshot.png", shot.getName());
        assertTrue(shot.length() > 0);
        assertFalse("snapshot.png left open", isOpen(shot));

        // granted now: the next share asks nothing
        tap("DetailFragment", R.id.tlbrbasic_ll_share);
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());

        // when snapshot.png can't be written (a folder stands there), nothing is shared and the user is told
        assertTrue(shot.delete() && shot.mkdir());
        tap("DetailFragment", R.id.tlbrbasic_ll_share);
        assertNull(shadow.getNextStartedActivity());
        // No chooser is started, and only the start of the toast's text is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
    }

    /** Whether this process holds the file open (Linux). */
    private static boolean isOpen(File file) throws IOException {
        // Each entry in /proc/self/fd is a link to whatever that descriptor has open.
        try (DirectoryStream<Path> descriptors = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path descriptor : descriptors) {
                // A descriptor can close between listing and reading, the directory stream's own
                // among them; such entries are skipped.
                try {
                    // The file's path is made canonical, so links in that path don't hide a match.
                    if (Files.readSymbolicLink(descriptor).equals(file.getCanonicalFile().toPath()))
                        return true;
                } catch (IOException closedMeanwhile) {
                }
            }
        }
        return false;
    }

    @Test
    public void interstitialLoadsAndShowsOnSchedule() {
        tap("HomeFragment", R.id.btn_main);
        openStep(0);
        // Nine taps alternate next and prev, so the view moves between steps 0 and 1 and ends on
        // step 1.
        for (int i = 0; i < 9; i++)
            tap("DetailFragment", i % 2 == 0 ? R.id.fab_next : R.id.fab_prev);

        StringBuilder trace = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only the first word of each message is kept, so the expected string fixes the order
            // of ad events, not their details.
            if (item.tag.equals("InterstitialAd") || item.tag.equals("AdmobInterstitialLog"))
                trace.append(item.msg.split(" ")[0]).append(' ');
        }
        // loadAd comes at ---1 and again at ---9, and show at ---4 and again at ---12, so the
        // cycle repeats every eight counts.
        assertEquals("---1 loadAd ---2 ---3 ---4 SHOWING show ---5 SHOWING ---6 SHOWING ---7 ---8 "
                + "---9 loadAd ---10 ---11 ---12 SHOWING show ", trace.toString());
    }
}

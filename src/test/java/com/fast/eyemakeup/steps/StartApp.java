/*
 * Runs the app by hand rather than checking anything: it points AppConfig at a local app server,
 * starts the activity the manifest names as launcher, and lets the splash and the network work
 * finish. It then reports Home's buttons, slider and banner, and draws the window to a PNG. Native
 * graphics mode is what makes the drawn bitmap hold real pixels.
 */
package com.fast.eyemakeup.steps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import appserver.AppServer;

/**
 * The README's start, not part of the test run: the app server stand-in on this machine, then
 * the app's launcher activity in Robolectric, past the splash to Home, which it prints and
 * saves as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        AppServer server = new AppServer(Paths.get("stubs/appserver"), 0);
        System.out.println("App server stand-in at " + server.baseUrl());
        AppConfig.getInstance().saveBaseURL(server.baseUrl());

        // The class comes from the launch intent, so a change of launcher in the manifest is
        // followed without editing this code.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // Passing the intent gives the activity the same launch intent the system would.
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        System.out.println("Started " + launcherClass.getSimpleName() + ", splash for 3 s");
        idle(Duration.ofSeconds(3));

        settle(); // the app server's answer
        settle(); // the thumbnails, from Picasso's threads
        View home = shownFragment((IntroActivity) activity).getView();
        View slider = home.findViewById(R.id.frg_hom_rl_container_newarvl);
        System.out.println("Home shows:");
        for (int id : new int[]{R.id.btn_main, R.id.btn_favorites, R.id.btn_more, R.id.btn_share_app})
            System.out.println("  button \"" + ((Button) home.findViewById(id)).getText() + "\"");
        ViewPager pager = home.findViewById(R.id.laynewarrvl_pgr);
        // The pager's adapter is only read when the slider is shown.
        System.out.println("  other-apps slider " + (slider.isShown() ? "shown, holding " + pager.getAdapter().getCount() + " apps" : "hidden"));
        System.out.println("  banner " + (activity.findViewById(R.id.adView).isShown() ? "shown" : "hidden"));

        View screen = activity.getWindow().getDecorView();
        // setup has laid out the decor view, so its size is that of the whole window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality of 100 is ignored; target/ must already exist, or
            // the stream fails to open.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
        server.stop();
    }
}

package com.fast.eyemakeup.steps.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Rate-this-app prompt. Each call counts a launch; from LAUNCHES_UNTIL_PROMPT on, or at once when
 * forced, it asks the user to rate the app in the store. "Rate" and "No thanks" end the prompts
 * for good, "Later" leaves them for a later launch.
 */
public class AppRater {
    private static final String APP_PNAME = "com.fast.eyemakeup.steps";
    private static final int LAUNCHES_UNTIL_PROMPT = 3;

    public static void showAppRater(final Context mContext, boolean forceShow) {
        final SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false))
            return;

        long launchCount = prefs.getLong("launch_count", 0) + 1;
        prefs.edit().putLong("launch_count", launchCount).commit();

        if (forceShow || launchCount >= LAUNCHES_UNTIL_PROMPT)
            showRateDialog(mContext, prefs);
    }

    private static void showRateDialog(final Context mContext, final SharedPreferences prefs) {
        new AlertDialog.Builder(mContext)
                .setTitle("Rate this app")
                .setMessage("If you like this app, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        prefs.edit().putBoolean("dontshowagain", true).commit();
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                    }
                })
                .setNeutralButton("Later", null)
                .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        prefs.edit().putBoolean("dontshowagain", true).commit();
                    }
                })
                .show();
    }
}

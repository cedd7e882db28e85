/*
 * Stand-in for the mobile ads SDK (stubs/, see README): ads are a service that is not rebuilt
 * here. It reaches no ad network and only logs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "initialize " + applicationId);
    }
}

/*
 * Stand-in for the mobile ads SDK's banner (stubs/, see README): once loaded it shows a plain
 * grey strip saying "Ad", fetched from nowhere.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd");
        setVisibility(View.VISIBLE);
    }
}

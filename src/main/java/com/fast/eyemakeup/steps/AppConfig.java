/*
 * Holds app-wide state in one shared instance: screen and toast metrics, typefaces, current item
 * and list indices, the API and image base URLs, and a counter that paces interstitial ads.
 * initInstance must be called once with a context (MyApplication.onCreate does this) before
 * getInstance returns anything but null. Persistent values are kept in one private
 * SharedPreferences file through a single editor made at construction: the base URL, cached
 * new-arrivals data with its timestamp, and per-item favorite flags. Every save commits
 * synchronously, and saving the base URL rebuilds both derived URLs.
 */
package com.fast.eyemakeup.steps;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AppConfig {
    /**
     * Stays null until initInstance runs; getInstance hands it out unchecked.
     */
    private static AppConfig ourInstance = null;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private Context mContext;
    public String urlAPI, urlImages;

    public int scrnWidth, scrnHeight, marginToast;
    public Typeface tfAppDefault, tfHeavy;
    public int mCurrItem, mListType;

    private InterstitialAd mInterstitialAd;
    public int cntrInterstitial;

    private AppConfig(Context mContext) {
        // A null context leaves every field at its Java default, including sharedPref, editor and
        // both URLs.
        if (mContext != null) {
            this.mContext = mContext;

            scrnWidth = 0;
            scrnHeight = 0;
            tfAppDefault = Typeface.DEFAULT;
            tfHeavy = Typeface.createFromAsset(this.mContext.getAssets(), "fonts/myfont_heavy.ttc");
            // 150 dp converted to pixels for the current screen density, e.g. 300 px at density
            // 2.0.
            marginToast = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, this.mContext.getResources().getDisplayMetrics());

            // Order matters: initUserSessionData creates sharedPref, which loadBaseURL reads.
            initUserSessionData();
            loadBaseURL();
        }
    }

    public static AppConfig getInstance() {
        return ourInstance;
    }

    /**
     * Only the first call builds the instance; contexts passed to later calls are ignored.
     */
    protected static void initInstance(Context mContext) {
        if (ourInstance == null) {
            ourInstance = new AppConfig(mContext);
        }
    }

    private void initUserSessionData() {
        sharedPref = mContext.getSharedPreferences("eyemakeup_steps", Context.MODE_PRIVATE);
        editor = sharedPref.edit();

        this.urlAPI = "";
        this.urlImages = "";
        this.mCurrItem = 0; this.mListType = 0;
        this.cntrInterstitial = 0;
    }

    private void loadBaseURL() {
        // Paths are appended directly, so a stored base must end with a slash; a base "X/" gives
        // "X/fa.php/" and "X/uploads/".
        String urlBase = sharedPref.getString("key_baseurl", "http://appserver.example/");
        this.urlAPI = urlBase + "fa.php/";
        this.urlImages = urlBase + "uploads/";
    }

    public void saveBaseURL(String urlBase) {
        // commit writes synchronously, so the following reload reads the new value.
        editor.putString("key_baseurl", urlBase); editor.commit();
        loadBaseURL();
    }

    public boolean isNewArrivalsUpToDate() {
        long timestamp = sharedPref.getLong("key_newarrvl_timestamp", 0);
        // True only if the stored millisecond timestamp falls on the current local day; the
        // default 0 means data never saved counts as stale.
        return DateUtils.isToday(timestamp);
    }

    public String loadNewArrivals() {
        return sharedPref.getString("key_newarrvl", "");
    }

    public void saveNewArrivals(String dataArr, long timestamp) {
        editor.putString("key_newarrvl", dataArr);
        editor.putLong("key_newarrvl_timestamp", timestamp);
        editor.commit();
    }

    public boolean loadIsFavorite(int favId) {
        // The key is built by concatenation, e.g. id 12 reads "key_isfavorite12"; an unknown id
        // gives false.
        return sharedPref.getBoolean("key_isfavorite"+favId, false);
    }

    public void saveIsFavorite(int favId, boolean value) {
        editor.putBoolean("key_isfavorite"+favId, value);
        editor.commit();
    }

    /**
     * Must run before showAdmobInterstitial, or every load and show there is skipped and only the
     * counter advances.
     */
    public void initAdmobInterstitial(Context ctx) {
        //init Admob Interstitial Ad
        mInterstitialAd = new InterstitialAd(ctx);
        mInterstitialAd.setAdUnitId(ctx.getResources().getString(R.string.admob_ad_unit_id_intrtl));
    }

    /**
     * Each call bumps the counter and acts on its new value: 1 and 3 load an ad, 4 and 5 show it,
     * 2 does nothing; from 6 on, multiples of 6 show (6, 12) and other multiples of 3 load (9,
     * 15).
     */
    public void showAdmobInterstitial() {
        getInstance().cntrInterstitial++;
        Log.d("AdmobInterstitialLog", "---"+getInstance().cntrInterstitial);

        if (getInstance().cntrInterstitial < 6) {
            if ((getInstance().cntrInterstitial == 1) || (getInstance().cntrInterstitial == 3)) {
                //cache
                if ((mInterstitialAd != null) && !mInterstitialAd.isLoaded()) {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
            else if ((getInstance().cntrInterstitial == 4) || (getInstance().cntrInterstitial == 5)) {
                Log.d("AdmobInterstitialLog", "SHOWING");
                //showing
                if ((mInterstitialAd != null) && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }
        else {
            if ((getInstance().cntrInterstitial%6) == 0) {
                Log.d("AdmobInterstitialLog", "SHOWING");
                //showing
                if ((mInterstitialAd != null) && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
            else if ((getInstance().cntrInterstitial%3) == 0) {
                //cache
                if ((mInterstitialAd != null) && !mInterstitialAd.isLoaded()) {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        }
    }
}

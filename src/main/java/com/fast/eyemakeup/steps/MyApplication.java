/*
 * At process start, creates the AppConfig singleton and then swaps the platform's default
 * typefaces for bundled asset fonts by writing private static fields of Typeface through
 * reflection. On Lollipop and later the system font map is replaced by a one-entry map; below
 * that, the DEFAULT, DEFAULT_BOLD, sDefaults, SANS_SERIF, SERIF and MONOSPACE fields are
 * overwritten. On API 17 and up the per-family style cache sTypefaceCache is then extended for
 * sans, serif and monospace. Any failure is caught as one Throwable and logged, and replacements
 * already made stay in place.
 */
package com.fast.eyemakeup.steps;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.util.LongSparseArray;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {
    /**
     * Assigned in onCreate and null before it; every font helper reads assets through it.
     */
    public static Context mContext; //global

    /**
     * Family name under which the sole typeface is placed in the replacement system font map.
     */
    private static final String THEME_DEFAULT_FONT = "serif";
    /**
     * Regular and italic styles share one file, and bold and bold-italic share another, in every
     * family.
     */
    private static final String DEFAULT_NORMAL_NORMAL_FONT_FILENAME = "fonts/simple.ttc";
    private static final String DEFAULT_NORMAL_BOLD_FONT_FILENAME = "fonts/myfont_bold.ttc";
    private static final String DEFAULT_NORMAL_ITALIC_FONT_FILENAME = "fonts/simple.ttc";
    private static final String DEFAULT_NORMAL_BOLD_ITALIC_FONT_FILENAME = "fonts/myfont_bold.ttc";
    //sans-serif
    private static final String DEFAULT_SANS_NORMAL_FONT_FILENAME = "fonts/simple.ttc";
    private static final String DEFAULT_SANS_BOLD_FONT_FILENAME = "fonts/myfont_bold.ttc";
    private static final String DEFAULT_SANS_ITALIC_FONT_FILENAME = "fonts/simple.ttc";
    private static final String DEFAULT_SANS_BOLD_ITALIC_FONT_FILENAME = "fonts/myfont_bold.ttc";
    //serif
    private static final String DEFAULT_SERIF_NORMAL_FONT_FILENAME = "fonts/simple.ttc";
    private static final String DEFAULT_SERIF_BOLD_FONT_FILENAME = "fonts/myfont_bold.ttc";
    private static final String DEFAULT_SERIF_ITALIC_FONT_FILENAME = "fonts/simple.ttc";
    private static final String DEFAULT_SERIF_BOLD_ITALIC_FONT_FILENAME = "fonts/myfont_bold.ttc";
    //monospace
    private static final String DEFAULT_MONOSPACE_NORMAL_FONT_FILENAME = "fonts/simple.ttc";
    private static final String DEFAULT_MONOSPACE_BOLD_FONT_FILENAME = "fonts/myfont_bold.ttc";
    private static final String DEFAULT_MONOSPACE_ITALIC_FONT_FILENAME = "fonts/simple.ttc";
    private static final String DEFAULT_MONOSPACE_BOLD_ITALIC_FONT_FILENAME = "fonts/myfont_bold.ttc";

    /**
     * Outer keys in sTypefaceCache, one per family.
     */
    private static final int normal_idx = 0;
    private static final int sans_idx = 1;
    private static final int serif_idx = 2;
    private static final int monospace_idx = 3;

    private void logFontError(Throwable e) {
        Log.e("font_override", "Error overriding font", e);
    }

    /**
     * Loads the four style variants and stores them in the cache under monospace_idx; reflection
     * errors propagate to onCreate.
     */
    private void setDefaultFontForTypeFaceMonospace() throws NoSuchFieldException, IllegalAccessException {
        Typeface monoBold = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_MONOSPACE_BOLD_FONT_FILENAME);
        Typeface monoItalic = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_MONOSPACE_ITALIC_FONT_FILENAME);
        Typeface monoBoldItalic = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_MONOSPACE_BOLD_ITALIC_FONT_FILENAME);
        Typeface monoNormal = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_MONOSPACE_NORMAL_FONT_FILENAME);

        setTypeFaceDefaults(monoNormal, monoBold, monoItalic, monoBoldItalic, monospace_idx);
    }

    private void setDefaultFontForTypeFaceSans() throws NoSuchFieldException, IllegalAccessException {
        Typeface sansBold = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_SANS_BOLD_FONT_FILENAME);
        Typeface sansItalic = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_SANS_ITALIC_FONT_FILENAME);
        Typeface sansBoldItalic = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_SANS_BOLD_ITALIC_FONT_FILENAME);
        Typeface sansNormal = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_SANS_NORMAL_FONT_FILENAME);

        setTypeFaceDefaults(sansNormal, sansBold, sansItalic, sansBoldItalic, sans_idx);
    }

    private void setDefaultFontForTypeFaceSerif() throws NoSuchFieldException, IllegalAccessException {
        Typeface serifBold = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_SERIF_BOLD_FONT_FILENAME);
        Typeface serifItalic = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_SERIF_ITALIC_FONT_FILENAME);
        Typeface serifBoldItalic = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_SERIF_BOLD_ITALIC_FONT_FILENAME);
        Typeface serifNormal = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_SERIF_NORMAL_FONT_FILENAME);

        setTypeFaceDefaults(serifNormal, serifBold, serifItalic, serifBoldItalic, serif_idx);
    }

    private void setThemeDefaultFonts(String defaultFontType) throws NoSuchFieldException, IllegalAccessException {
        Typeface boNormal = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_NORMAL_NORMAL_FONT_FILENAME);
        Typeface boBold = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_NORMAL_BOLD_FONT_FILENAME);
        Typeface boItalic = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_NORMAL_ITALIC_FONT_FILENAME);
        Typeface boBoldItalic = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_NORMAL_BOLD_ITALIC_FONT_FILENAME);

        // The new map replaces the whole system font map, so it holds only the given family name;
        // the bold and italic faces loaded above are used only in the older-API branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Map<String, Typeface> newTypeFaceMap = new HashMap<String, Typeface>();
            newTypeFaceMap.put(defaultFontType, boNormal);

            Field staticField = Typeface.class.getDeclaredField("sSystemFontMap");
            staticField.setAccessible(true);
            // The target is null because the field is static.
            staticField.set(null, newTypeFaceMap);
        }
        else {
            Field defaultNormal = Typeface.class.getDeclaredField("DEFAULT");
            defaultNormal.setAccessible(true);
            defaultNormal.set(null, boNormal);

            Field defaultBold = Typeface.class.getDeclaredField("DEFAULT_BOLD");
            defaultBold.setAccessible(true);
            defaultBold.set(null, boBold);

            Field sDefaults = Typeface.class.getDeclaredField("sDefaults");
            sDefaults.setAccessible(true);
            // Array order follows the style constants NORMAL 0, BOLD 1, ITALIC 2 and BOLD_ITALIC
            // 3, so indexing by style picks the matching face.
            sDefaults.set(null, new Typeface[]{boNormal, boBold, boItalic, boBoldItalic});

            Typeface snsNormal = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_SANS_NORMAL_FONT_FILENAME);
            Field sansSerif = Typeface.class.getDeclaredField("SANS_SERIF");
            sansSerif.setAccessible(true);
            sansSerif.set(null, snsNormal);

            Typeface srfNormal = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_SERIF_NORMAL_FONT_FILENAME);
            Field serif = Typeface.class.getDeclaredField("SERIF");
            serif.setAccessible(true);
            serif.set(null, srfNormal);

            Typeface mospcNormal = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_MONOSPACE_NORMAL_FONT_FILENAME);
            Field monospace = Typeface.class.getDeclaredField("MONOSPACE");
            monospace.setAccessible(true);
            monospace.set(null, mospcNormal);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setTypeFaceDefaults(Typeface boNormal, Typeface boBold, Typeface boItalic, Typeface boBoldItalic,
                                     int cacheLocation) throws NoSuchFieldException, IllegalAccessException {
        // A missing field throws NoSuchFieldException, which ends the whole font setup in
        // onCreate's catch.
        Field cache = Typeface.class.getDeclaredField("sTypefaceCache");
        cache.setAccessible(true);
        // The current cache is read and extended, so each family keeps the ones stored before it
        @SuppressWarnings("unchecked")
        LongSparseArray<LongSparseArray<Typeface>> originTypeface = (LongSparseArray<LongSparseArray<Typeface>>) cache.get(null);

        // Inner array keyed by style constant, sized for the four styles.
        LongSparseArray<Typeface> normal = new LongSparseArray<Typeface>(4);
        normal.put(Typeface.NORMAL, boNormal);
        normal.put(Typeface.BOLD, boBold);
        normal.put(Typeface.ITALIC, boItalic);
        normal.put(Typeface.BOLD_ITALIC, boBoldItalic);

        // Replaces any inner array already at that key; the sans call, for example, writes key 1.
        originTypeface.put(cacheLocation, normal);
        // The same object is written back, since put has already changed it in place.
        cache.set(null, originTypeface);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can be loaded from
        // then on.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initInstance and the font helpers, which read assets through mContext.
        mContext = this;
        // Runs before the font override, so tfAppDefault keeps Typeface.DEFAULT as it was before
        // setThemeDefaultFonts replaces it on older APIs.
        AppConfig.initInstance(mContext);
        //FONTS
        try {
            setThemeDefaultFonts(THEME_DEFAULT_FONT);
            // Theme fonts are set on every API level; the per-family cache helpers run only from
            // API 17.
            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN_MR1) {
                setDefaultFontForTypeFaceSans();
                setDefaultFontForTypeFaceSerif();
                setDefaultFontForTypeFaceMonospace();
            }
        } catch (Throwable throwable) {
            logFontError(throwable);
        }
    }
}

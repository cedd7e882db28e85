/*
 * Holds fixed tables of drawable resource IDs: two 65-entry arrays, plus a count taken from the
 * first array. Entries at the same index in the two arrays carry the same three-digit suffix.
 * Every member is static, so callers read the values directly from the class without creating an
 * instance.
 */
package com.fast.eyemakeup.steps.Utils;

import com.fast.eyemakeup.steps.R;

public class MyConstants {
    /**
     * R.drawable values are integer IDs generated by the Android build, stored here boxed as
     * Integer. Entry 0 is itm_001 and entry 64 is itm_065. The final modifier fixes only the array
     * reference, so its elements can still be reassigned at runtime.
     */
    public static final Integer[] arrItems = {R.drawable.itm_001, R.drawable.itm_002, R.drawable.itm_003, R.drawable.itm_004, R.drawable.itm_005, R.drawable.itm_006, R.drawable.itm_007, R.drawable.itm_008, R.drawable.itm_009, R.drawable.itm_010, R.drawable.itm_011, R.drawable.itm_012, R.drawable.itm_013, R.drawable.itm_014, R.drawable.itm_015, R.drawable.itm_016, R.drawable.itm_017, R.drawable.itm_018, R.drawable.itm_019, R.drawable.itm_020, R.drawable.itm_021, R.drawable.itm_022, R.drawable.itm_023, R.drawable.itm_024, R.drawable.itm_025, R.drawable.itm_026, R.drawable.itm_027, R.drawable.itm_028, R.drawable.itm_029, R.drawable.itm_030, R.drawable.itm_031, R.drawable.itm_032, R.drawable.itm_033, R.drawable.itm_034, R.drawable.itm_035, R.drawable.itm_036, R.drawable.itm_037, R.drawable.itm_038, R.drawable.itm_039, R.drawable.itm_040, R.drawable.itm_041, R.drawable.itm_042, R.drawable.itm_043, R.drawable.itm_044, R.drawable.itm_045, R.drawable.itm_046, R.drawable.itm_047, R.drawable.itm_048, R.drawable.itm_049, R.drawable.itm_050, R.drawable.itm_051, R.drawable.itm_052, R.drawable.itm_053, R.drawable.itm_054, R.drawable.itm_055, R.drawable.itm_056, R.drawable.itm_057, R.drawable.itm_058, R.drawable.itm_059, R.drawable.itm_060, R.drawable.itm_061, R.drawable.itm_062, R.drawable.itm_063, R.drawable.itm_064, R.drawable.itm_065};
    /**
     * Parallel to arrItems: index i here holds the icn_ entry with the same suffix as the itm_
     * entry at index i. For example, index 4 pairs icn_005 with itm_005.
     */
    public static final Integer[] arrIcons = {R.drawable.icn_001, R.drawable.icn_002, R.drawable.icn_003, R.drawable.icn_004, R.drawable.icn_005, R.drawable.icn_006, R.drawable.icn_007, R.drawable.icn_008, R.drawable.icn_009, R.drawable.icn_010, R.drawable.icn_011, R.drawable.icn_012, R.drawable.icn_013, R.drawable.icn_014, R.drawable.icn_015, R.drawable.icn_016, R.drawable.icn_017, R.drawable.icn_018, R.drawable.icn_019, R.drawable.icn_020, R.drawable.icn_021, R.drawable.icn_022, R.drawable.icn_023, R.drawable.icn_024, R.drawable.icn_025, R.drawable.icn_026, R.drawable.icn_027, R.drawable.icn_028, R.drawable.icn_029, R.drawable.icn_030, R.drawable.icn_031, R.drawable.icn_032, R.drawable.icn_033, R.drawable.icn_034, R.drawable.icn_035, R.drawable.icn_036, R.drawable.icn_037, R.drawable.icn_038, R.drawable.icn_039, R.drawable.icn_040, R.drawable.icn_041, R.drawable.icn_042, R.drawable.icn_043, R.drawable.icn_044, R.drawable.icn_045, R.drawable.icn_046, R.drawable.icn_047, R.drawable.icn_048, R.drawable.icn_049, R.drawable.icn_050, R.drawable.icn_051, R.drawable.icn_052, R.drawable.icn_053, R.drawable.icn_054, R.drawable.icn_055, R.drawable.icn_056, R.drawable.icn_057, R.drawable.icn_058, R.drawable.icn_059, R.drawable.icn_060, R.drawable.icn_061, R.drawable.icn_062, R.drawable.icn_063, R.drawable.icn_064, R.drawable.icn_065};
    /**
     * Computed once at class initialization from arrItems alone, giving 65. Both arrays must stay
     * the same length for every index below NUM_LEVELS to be valid in arrIcons too.
     */
    public static final int NUM_LEVELS = arrItems.length;
}

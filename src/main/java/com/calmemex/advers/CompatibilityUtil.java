package com.calmemex.advers;

import android.content.Context;

public class CompatibilityUtil {

    private CompatibilityUtil(){} // private constructor

    /**
     * A screen whose smallest side is 600 dp or more is a tablet: the screens then show as
     * fragments inside MainActivity.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}

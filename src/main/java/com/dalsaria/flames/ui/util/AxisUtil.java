/*
 * Scales a design y value by the screen's shorter side over 1080.
 */
package com.dalsaria.flames.ui.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Scales design pixels (1920x1080) to the screen.
 */
public class AxisUtil {

    public static int scaleY(int value) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Integer division truncates: 25 on a 720 side gives 16.
        return value * Math.min(dm.widthPixels, dm.heightPixels) / 1080;
    }
}

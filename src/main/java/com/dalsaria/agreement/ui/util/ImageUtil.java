/*
 * Builds GradientDrawable backgrounds in code, either one flat colour or a two-colour gradient,
 * with the same corner radius on all corners.
 */
package com.dalsaria.agreement.ui.util;

import android.graphics.drawable.GradientDrawable;

/**
 * Rounded solid or gradient backgrounds built in code.
 */
public class ImageUtil {

    public static GradientDrawable getRoundDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * The radius is in pixels, as GradientDrawable takes it, and the gradient runs from startColor
     * to endColor along orientation.
     */
    public static GradientDrawable getGradientDrawable(int radius, GradientDrawable.Orientation orientation,
                                                       int startColor, int endColor) {
        GradientDrawable drawable = new GradientDrawable(orientation, new int[]{startColor, endColor});
        drawable.setCornerRadius(radius);
        return drawable;
    }
}

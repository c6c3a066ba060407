/*
 * Shows a view, or hides it with GONE so it gives up its space.
 */
package com.dalsaria.flames.ui.util;

import android.view.View;

public class ViewUtil {

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }
}

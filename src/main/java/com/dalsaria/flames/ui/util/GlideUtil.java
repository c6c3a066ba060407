/*
 * Puts Glide behind one shared instance, so a caller loads a URL into an ImageView with one
 * fallback drawable.
 */
package com.dalsaria.flames.ui.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtil {

    /**
     * Created eagerly when the class loads; it holds no state.
     */
    private static final GlideUtil instance = new GlideUtil();

    public static GlideUtil getInstance() {
        return instance;
    }

    /**
     * Loads the url into the view; the placeholder shows while loading and when the load fails.
     */
    public void glideLoad(Context context, String url, ImageView view, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(view);
    }
}

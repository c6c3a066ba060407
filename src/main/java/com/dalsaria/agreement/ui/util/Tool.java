/*
 * Static helpers that report device details, app version and network state, caching values in
 * static fields once they have been read. Version name and code are loaded together from the
 * package info the first time either is missing, and brand and model are taken from Build;
 * UrlConnectionManager.initGetParams uses these values for its query parameters.
 */
package com.dalsaria.agreement.ui.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

public class Tool {
    /**
     * Process-wide caches, where null, empty or zero means the value has not been loaded yet.
     */
    private static String versionName;
    private static int versionCode;
    private static String brand;
    private static String model;


    /**
     * Returns false for a null context, a missing ConnectivityManager or no active network;
     * otherwise it reports whether the active network is available.
     */
    public static boolean isNetWorkAvailable(Context c) {
        if (c != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
                if (netWorkInfo != null) {
                    return netWorkInfo.isAvailable();
                }
            }
        }
        return false;
    }

    public static String getClientVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            getClientInfo(context);
        }
        return versionName;
    }

    public static int getClientVersionCode(Context context) {
        // A code of zero or less triggers a reload, so a package whose versionCode is 0 is looked
        // up again on every call.
        if (versionCode <= 0) {
            getClientInfo(context);
        }
        return versionCode;
    }

    /**
     * Sets both caches in one step; if no package info comes back, they stay unset and the getters
     * return null and 0.
     */
    private static void getClientInfo(Context context) {
        PackageInfo packInfo = AppInfoUtil.getPackageInfo(context.getPackageName());
        if (packInfo != null) {
            versionName = packInfo.versionName;
            versionCode = packInfo.versionCode;
        }
    }

    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }


    public static String getDeviceName() {
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
            // Falls back to an empty string so callers such as initGetParams can call replace on
            // the result; an empty value is read from Build again on the next call.
            if (TextUtils.isEmpty(model)) model = "";
        }
        return model;
    }


    public static String getBrandName() {
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND;
            if (TextUtils.isEmpty(brand)) brand = "";
        }
        return brand;
    }

    public static void setDrawable(View v, Drawable drawable) {
        try {
            // setBackground exists from API 16 (Jelly Bean) on, and older versions use
            // setBackgroundDrawable. Any failure, including a null view, is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                v.setBackground(drawable);
            } else {
                v.setBackgroundDrawable(drawable);
            }
        } catch (Throwable t) {

        }
    }
}

/*
 * Reads PackageManager data without a caller-supplied Context by going through the application
 * that ProviderApplication's singleton holds, so that application must be set before these methods
 * run.
 */
package com.dalsaria.agreement.ui.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalsaria.agreement.ui.ProviderApplication;

/**
 * Package information read through the context that ProviderApplication holds.
 */
public class AppInfoUtil {

    /**
     * Returns null when the package is not installed.
     */
    public static PackageInfo getPackageInfo(String packageName) {
        try {
            return context().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo(context().getPackageName());
        // An unreadable package gives an empty string, not null, so callers can show or compare
        // the result without a null check.
        return info == null ? "" : info.versionName;
    }

    private static Context context() {
        return ProviderApplication.getInstance().getApplication();
    }
}

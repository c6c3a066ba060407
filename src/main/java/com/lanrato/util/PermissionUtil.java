/*
 * Checks and requests Android runtime permissions through the support-library compat helpers.
 */
package com.lanrato.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description: 权限状态
 */
public class PermissionUtil {

    /**
     * Gives each request a new request code, starting at 1, so that results can be told apart.
     */
    private static final AtomicInteger atomicInteger = new AtomicInteger(0);

    public static boolean hasPermission(Context context,String permissionName) {
        return ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean requestPermission(Activity activity,String[] permission) {
        // Returns before the user answers; the outcome arrives later in the activity's
        // permission-result callback, and the true returned here says nothing about a grant.
        ActivityCompat.requestPermissions(activity, permission ,atomicInteger.incrementAndGet());
        return true;
    }
}

/*
 * Logs a warning; String.valueOf turns a null message into the text null.
 */
package com.dalsaria.update.util;

import android.util.Log;

public class LogUtil {

    public static void warn(String message) {
        Log.w("LogUtil", String.valueOf(message));
    }
}

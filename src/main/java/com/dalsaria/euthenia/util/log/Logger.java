/*
 * Thin wrappers over android.util.Log. error uses the throwable's toString as the message, or
 * "null" when it is null.
 */
package com.dalsaria.euthenia.util.log;

import android.util.Log;

public final class Logger {

    public static void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}

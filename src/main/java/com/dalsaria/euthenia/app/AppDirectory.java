/*
 * Keeps the application context in a static field and returns its files directory. get throws
 * NullPointerException if init has not run.
 */
package com.dalsaria.euthenia.app;

import android.content.Context;

import java.io.File;

/** The app's own files directory; the app calls init once at start. */
public final class AppDirectory {
    private static Context context;

    public static void init(Context context) {
        // The application context is stored, so no activity is held by the static field.
        AppDirectory.context = context.getApplicationContext();
    }

    public static File get() {
        return context.getFilesDir();
    }
}

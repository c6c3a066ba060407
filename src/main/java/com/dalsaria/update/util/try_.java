package com.dalsaria.update.util;

import android.util.Log;

public class try_ {

    public static void do__5(String message) {
        Log.w("try_", String.valueOf(message));
    }
}

/*
 * Wraps one private SharedPreferences file with type-dispatched put and get. put picks the editor
 * method by the runtime class of the value, and get picks the getter by the class of the default,
 * so a read must pass a default of the type that was written. Reading a key with a default of
 * another type makes SharedPreferences throw ClassCastException.
 */
package com.dalsaria.agreement.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the agreement module. A value is stored and read by the type of the value
 * or of the default; any other type is stored as its string.
 */
public class SPUtils {
    private static final String FILE_NAME = "agreement_sp";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Strings, nulls and every other class land here. A null value is stored as the text
            // "null" by String.valueOf, and a Double 1.5 becomes "1.5".
            editor.putString(key, String.valueOf(value));
        }
        // apply commits to memory at once, so a following get sees the value, and writes the file
        // in the background.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // When the key is absent, a null default reads back as null. Any other non-primitive
        // default is passed in as its string form, so this branch always returns a String or null.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}

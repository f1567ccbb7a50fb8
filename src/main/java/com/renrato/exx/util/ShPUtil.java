/*
 * Stores and reads settings in the "exx_config" preferences, choosing the put or get call by the
 * value's runtime type: Boolean, Integer, or anything else in its string form.
 */
package com.renrato.exx.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings of the older version, read and written by the type of the value. */
public class ShPUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("exx_config", Context.MODE_PRIVATE);
    }

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Any other type is stored as text: 5L becomes "5", and a null value becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * The type to read is taken from defaultValue, so it must match how the key was stored. For
     * example, reading a key stored as an int with a String default makes getString throw a
     * ClassCastException.
     */
    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences p = prefs(context);
        if (defaultValue instanceof Boolean) {
            return p.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return p.getInt(key, (Integer) defaultValue);
        }
        // A null default becomes the string "null".
        return p.getString(key, String.valueOf(defaultValue));
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }
}

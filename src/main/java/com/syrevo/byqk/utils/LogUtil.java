package com.syrevo.byqk.utils;

import android.util.Log;

/**
 * Log output of the game layer, under the tag the Unity side filters on.
 */
public class LogUtil {

    private static final String TAG = "Unity";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

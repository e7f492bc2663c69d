/*
 * Thin wrappers over android.util.Log at warn, debug and info level; String.valueOf logs a null
 * message as the text "null".
 */
package com.meldaro.twplatform.util;

import android.util.Log;

/**
 * 平台日志
 */
public class LogUtil {

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}

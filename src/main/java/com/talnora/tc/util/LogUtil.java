package com.talnora.tc.util;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * tc 页面日志，单参数形式使用默认 TAG。
 */
public class LogUtil {

    private static final String TAG = "efun_tc";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Logs a JSON reply indented; text that is not a JSON object or array is logged as it is.
     */
    public static void logJson(String tag, String json) {
        String text = json;
        if (!TextUtils.isEmpty(json)) {
            String trimmed = json.trim();
            try {
                if (trimmed.startsWith("{")) {
                    text = new JSONObject(trimmed).toString(2);
                } else if (trimmed.startsWith("[")) {
                    text = new JSONArray(trimmed).toString(2);
                }
            } catch (JSONException e) {
                text = json;
            }
        }
        Log.d(tag, String.valueOf(text));
    }
}

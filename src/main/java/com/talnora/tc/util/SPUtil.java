package com.talnora.tc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 简单的键值保存（例如 Facebook id -> business id）。
 */
public class SPUtil {

    private static final String SP_NAME = "efun_twui4_sp";

    /**
     * @return the saved value, "" when nothing is saved under the key
     */
    public static String get(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        return sp(context).getString(key, "");
    }

    /**
     * An empty key is ignored.
     */
    public static void save(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        sp(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}

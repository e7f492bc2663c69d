/*
 * Reads and writes single booleans in the private SharedPreferences file named by dbName; a key
 * that was never saved reads as false.
 */
package com.talnora.core.db;

import android.content.Context;

/**
 * 简单键值存储：SharedPreferences under the given file name (callers pass "Efun.db").
 */
public class EfunDatabase {

    public static boolean getSimpleBoolean(Context context, String dbName, String key) {
        return context.getSharedPreferences(dbName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void saveSimpleInfo(Context context, String dbName, String key, boolean value) {
        // commit writes to disk before it returns, so the calling thread waits on file I/O.
        context.getSharedPreferences(dbName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}

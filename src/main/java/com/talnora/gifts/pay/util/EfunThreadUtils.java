package com.talnora.gifts.pay.util;

import android.app.Activity;
import android.os.Looper;

/**
 * 线程工具
 */
public class EfunThreadUtils {

    /**
     * Loads AsyncTask on the UI thread, so the handler it delivers results through belongs to the
     * main looper before any background work of the SDK starts.
     */
    public static void loadThread(Activity activity) {
        Runnable load = new Runnable() {
            @Override
            public void run() {
                try {
                    Class.forName("android.os.AsyncTask");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            load.run();
        } else {
            activity.runOnUiThread(load);
        }
    }
}

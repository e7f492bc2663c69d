/*
 * Each helper returns at once and hands the toast to runOnUiThread, which runs it straight away
 * when the call is already on the UI thread; one helper takes a string resource id, the other
 * plain text.
 */
package com.syrevo.byqk.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * Short toasts on the UI thread of the given activity. A null activity shows nothing.
 */
public class ToastUtil {

    public static void showByResIDS(final int resId, final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showText(final String text, final Activity activity) {
        // A null text is dropped here, but a resource id cannot be checked in advance, so an id
        // that names no string fails only when the posted toast runs.
        if (activity == null || text == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

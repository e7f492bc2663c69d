package com.talnora.core.tools;

import android.app.Activity;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示。Safe to call from any thread: off the UI thread the toast is posted to it.
 */
public class EfunToast {

    public static void showS(final Activity activity, final String msg) {
        if (activity == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

package com.talnora.interfaces.common;

import android.app.Activity;
import android.os.Looper;
import android.widget.Toast;

/**
 * 功能代理基类（EfunPlay）。
 */
public abstract class EfunBaseDelegate {

    /** Shown when a delegate that needs the UI thread is called from another thread. */
    private static final String MSG_NOT_MAIN_THREAD = "請在主線程（UI線程）中調用此功能";

    protected boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Tells the player that the call was refused. Callers run off the UI thread, so the toast is
     * posted to it.
     */
    protected void showMsg(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, MSG_NOT_MAIN_THREAD, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

package com.talnora.tc.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talnora.google.EfunGoogleProxy;
import com.talnora.interfaces.util.EfunConfigUtil;

/**
 * 页面事件统计：发给 Firebase（设置 efunIsFirebase 打开时）。
 */
public class TrackUtil {

    /**
     * Only an Activity can carry the event to Firebase; with any other context, or with Firebase
     * off, the event is only logged.
     */
    public static void eventLog(Context context, String event) {
        if (context == null || TextUtils.isEmpty(event)) {
            return;
        }
        LogUtil.i("TrackUtil", "eventLog: " + event);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (EfunConfigUtil.isFirebase(activity)) {
                EfunGoogleProxy.EfunFirebaseAnalytics.logEvent(activity, event);
            }
        }
    }
}

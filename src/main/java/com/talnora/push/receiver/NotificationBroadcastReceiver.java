package com.talnora.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.push.utils.NotificationUtil;

/**
 * Receives the delete and click broadcasts of the summary notification that NotificationUtil posts.
 * Either one clears the saved messages, so the next push starts a new summary; a click also brings
 * the app to the front.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = NotificationBroadcastReceiver.class.getName();
    /**
     * Extra that NotificationUtil puts on both broadcasts, with the values below.
     */
    private static final String KEY = "EfunPushReceiverKey";
    private static final int TYPE_DELETE = 5;
    private static final int TYPE_CLICK = 6;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        int type = intent.getIntExtra(KEY, 0);
        EfunLogUtil.logI(TAG, "notification action: " + intent.getAction() + ", type: " + type);
        if (type == TYPE_DELETE) {
            NotificationUtil.clearNotificationMessages();
        } else if (type == TYPE_CLICK) {
            NotificationUtil.clearNotificationMessages();
            // 点击通知打开应用
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(launch);
            } else {
                EfunLogUtil.logE("no launch activity for " + context.getPackageName());
            }
        }
    }
}

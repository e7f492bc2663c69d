/*
 * Shows push notifications that gather the received messages into one notification, keeps those
 * messages in a static in-memory list, and opens links in an external browser. The short
 * pushNotification overload gets an icon and a notification id from the app's meta-data, with
 * fallbacks. The full overload then saves the new message and builds the notification from the
 * whole saved list. Repeated pushes under the same id therefore replace one notification that
 * shows a growing summary. Only clearNotificationMessages empties the list, so until it is called
 * every later notification keeps listing the earlier messages. Nothing here synchronizes access to
 * the shared list.
 */
package com.talnora.push.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.push.client.bean.NotificationMessage;

import java.util.ArrayList;

public class NotificationUtil {
    /**
     * Fallback id that getNotifyId uses when meta-data gives no value or a zero value.
     */
    public static final int DEFAULT_NOTIFY_ID = 100;
    private static final String TAG = NotificationUtil.class.getName();

    /**
     * Messages shown so far, in arrival order; getNotificationMessages creates the list lazily,
     * and every notification build reads all of it.
     */
    private static ArrayList<NotificationMessage> notificationMessages;

    /**
     * 获取保存的消息
     *
     * @return
     */
    public static ArrayList<NotificationMessage> getNotificationMessages() {
        // Lazy creation means callers always get a non-null list, even before the first push.
        if (notificationMessages == null) {
            notificationMessages = new ArrayList<>();
        }
        return notificationMessages;
    }
    /**
     * 清楚保存的消息
     */
    public static void clearNotificationMessages() {
        // Clears in place rather than dropping the list, so a reference returned earlier by
        // getNotificationMessages also sees it empty.
        if (notificationMessages != null) {
            notificationMessages.clear();
        }
    }

    /**
     * 保存推送消息
     *
     * @param title
     * @param content
     */
    public static void saveNotificationMessage(String title, String content) {
        NotificationMessage notificationMessage = new NotificationMessage();
        notificationMessage.setTitle(title);
        notificationMessage.setContent(content);
        saveNotificationMessage(notificationMessage);
    }

    /**
     * 保存推送信息
     *
     * @param message
     */
    public static void saveNotificationMessage(NotificationMessage message) {
        // Appends without de-duplication, so the same message pushed twice appears twice in the
        // inbox summary.
        getNotificationMessages().add(message);

    }
    /**
     * 展示推送
     *
     * @param context
     * @param title    标题
     * @param message  内容
     */
    public static void pushNotification(Context context, String title, String message) {
        // The icon can still come back as 0 if every fallback fails, and the overload below then
        // drops the push.
        int iconId = getPushIconId(context);
        int notifyId = getNotifyId(context);
        pushNotification(context, notifyId, title, message, iconId);
    }

    /**
     * 展示推送
     *
     * @param context
     * @param notifyId 不同id可以同时展示几条
     * @param title    标题
     * @param message  内容
     * @param iconId   消息图标id
     */
    public static void pushNotification(Context context, int notifyId, String title, String message, int iconId) {
        // A notification can't be posted without a valid small icon, so the push is dropped here,
        // before it is saved to the list.
        if (iconId == 0) {
            EfunLogUtil.logE("推送icon找不到");
            return;
        }

        // Saving first means the style chosen below already counts this message.
        saveNotificationMessage(title, message);
        EfunLogUtil.logI(TAG, "getNotificationMessages().size() : " + getNotificationMessages().size());
        //获取通知管理器，系统服务
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);

        //简单的设置
        builder.setContentTitle(title);
        builder.setContentText(message);
        //图标
        builder.setSmallIcon(iconId);

        //设置通知栏显示风格
        if (getNotificationMessages().size() == 1) {
            // With a single saved message, the expanded view shows its full text under its title.
            Notification.BigTextStyle style = new Notification.BigTextStyle();
            style.bigText(message);
            style.setBigContentTitle(title);
            builder.setStyle(style);
        } else if (getNotificationMessages().size() > 1) {
            // With several saved messages, the expanded view lists each one's content line by
            // line. For example, three saved messages give the title "3 new messages:" and three
            // lines, and the messages' own titles are not shown.
            Notification.InboxStyle style = new Notification.InboxStyle();
            style.setBigContentTitle(getNotificationMessages().size() + " new messages:");

            for (int i = 0; i < getNotificationMessages().size(); i++) {
                style.addLine(getNotificationMessages().get(i).getContent());
            }
            builder.setStyle(style);
        }
        //设置点击消失
        builder.setAutoCancel(true);
        //设置呼吸灯闪烁
        builder.setLights(Color.GREEN, 300, 1000);
        //设置铃声震动默认效果
        builder.setDefaults(Notification.DEFAULT_ALL);
        //小角标
        builder.setNumber(getNotificationMessages().size());

        //创建删除推送动作
        Intent deleteIntent = new Intent("com.talnora.delete.notification.action");
        // Restricting the broadcast to this app's package keeps it from reaching receivers in
        // other apps.
        deleteIntent.setPackage(context.getPackageName());
        deleteIntent.putExtra("EfunPushReceiverKey", 5);
        PendingIntent deletePendingIntent;
        // FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT alone.
        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take the new extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6.0+
            deletePendingIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            deletePendingIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Fires when the user swipes the notification away or clears all notifications.
        builder.setDeleteIntent(deletePendingIntent);


        //创建点击推送动作
        Intent clickIntent = new Intent("com.talnora.click.notification.action");
        // Both PendingIntents use request code 0, but their different actions make them distinct,
        // so neither overwrites the other.
        clickIntent.setPackage(context.getPackageName());
        clickIntent.putExtra("EfunPushReceiverKey", 6);

        PendingIntent clickPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6.0+
            clickPendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            clickPendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // A broadcast handles the tap instead of an activity, and the auto-cancel setting removes
        // the notification once it is tapped.
        builder.setContentIntent(clickPendingIntent);

        //android8.0+需要通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0+ the channel's light and vibration settings take effect instead of
            // the builder's. Creating a channel whose id already exists does not reset the
            // settings that channel already has.
            String channelId = "efun_notify_channel";
            String channelName = "new message";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500
                    , 400, 300, 200, 400});
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }
        // Posting with an id that is already on screen replaces that notification, so with the
        // default id 100 every push updates one entry instead of adding another.
        notificationManager.notify(notifyId, builder.build());
    }

    /**
     * 跳转第三方浏览器
     *
     * @param activity
     * @param url
     */
    public static void openBrowser(Context activity, String url) {
        // Null or empty URLs are ignored without any log.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is required because the context may not be an Activity, and starting an
            // activity from a non-Activity context without it throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取推送图标
     * 在meta-data中取com.google.firebase.messaging.default_notification_icon
     * 本地不配置的话 取drawable的efun_pushnotification
     * 再找不到取应用的icon
     */
    public static int getPushIconId(Context context) {
        // Zero means "not found" at each step. Bundle.getInt returns 0 for a missing key, so an
        // absent meta-data entry falls through to the drawable lookup and then to the app icon.
        int pushIconId = 0;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;

            if (bundle != null) {
                pushIconId = bundle.getInt("com.google.firebase.messaging.default_notification_icon");
            } else {
                EfunLogUtil.logI(TAG, "当前应用没有在meta-data配置");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pushIconId == 0) {
            pushIconId = EfunResourceUtil.findDrawableIdByName(context, "efun_pushnotification");
            EfunLogUtil.logI(TAG, "没有在meta-data配置icon，查找drawable的efun_pushnotification");
        }
        if (pushIconId == 0) {
            pushIconId = context.getApplicationInfo().icon;
            EfunLogUtil.logI(TAG, "没有找到efun_pushnotification推送icon，使用应用icon" + " : " + pushIconId);
        }

        return pushIconId;
    }

    /**
     * 获取消息id
     * 在meta-data中取com.efun.message.default_notify_id
     * 本地不配置的话默认100
     *
     * @param context
     * @return
     */
    public static int getNotifyId(Context context) {
        // A configured value of 0 can't be used, because it looks the same as a missing key and is
        // replaced by 100.
        int notificationId = 0;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;

            if (bundle != null) {
                notificationId = bundle.getInt("com.talnora.message.default_notify_id");
            } else {
                EfunLogUtil.logI(TAG, "当前应用没有在meta-data配置");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (notificationId == 0) {
            EfunLogUtil.logI(TAG, "没有在meta-data配置notify id，使用默认 : " + DEFAULT_NOTIFY_ID);
            notificationId = DEFAULT_NOTIFY_ID;
        }
        return notificationId;
    }

}

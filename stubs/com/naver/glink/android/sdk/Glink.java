package com.naver.glink.android.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

/**
 * Stand-in for the Naver cafe community SDK (Glink), which cannot be reached here. startHome shows
 * a plain dialog in place of the cafe home; isShowGlink says whether that activity's one is on screen.
 */
public class Glink {

    private static Dialog sHome;

    public static boolean isShowGlink(Activity activity) {
        return sHome != null && sHome.isShowing() && sHome.getOwnerActivity() == activity;
    }

    public static void startHome(Activity activity) {
        TextView text = new TextView(activity);
        text.setText("Cafe home: " + activity.getPackageName());
        text.setPadding(48, 48, 48, 48);
        sHome = new Dialog(activity);
        sHome.setOwnerActivity(activity);
        sHome.setContentView(text);
        sHome.setCanceledOnTouchOutside(true);
        sHome.show();
    }
}

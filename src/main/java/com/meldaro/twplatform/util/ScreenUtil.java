/*
 * Pixel sizes for the floating button's layout: dp conversion, the display's width and height, the
 * status bar height and the button's 48dp diameter.
 */
package com.meldaro.twplatform.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸相关
 */
public class ScreenUtil {

    /**
     * 悬浮按钮直径（dp）
     */
    private static final float FLOATING_DIAMETER_DP = 48f;

    public static int dp2px(Activity activity, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3dp at density 1.5 is
        // 4.5, plus 0.5 gives 5.
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    /**
     * 状态栏高度，系统没有该资源时为 0
     */
    public static int getStatusHeight(Activity activity) {
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means there is
        // none.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }

    public static int getFloatingDiameter(Activity activity) {
        return dp2px(activity, FLOATING_DIAMETER_DP);
    }

    /**
     * Fills a fresh DisplayMetrics from the default display on each call, so results follow the
     * current rotation.
     */
    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}

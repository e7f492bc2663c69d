package com.meldaro.twplatform.floating;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.meldaro.twplatform.util.ScreenUtil;

import java.util.Collections;
import java.util.List;

/**
 * 刘海屏处理
 */
public class DisplayCutoutHelper {

    /**
     * Whether a cutout of the display lies inside the visible frame, i.e. the button could end up
     * under it. A frame that already leaves the cutout out needs no care.
     */
    public static boolean hasCutoutInFrame(Activity activity, Rect visibleFrame) {
        for (Rect cutout : getCutoutRects(activity)) {
            if (Rect.intersects(cutout, visibleFrame)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The offset {dx, dy} that moves rect (screen coordinates) clear of the first cutout it
     * overlaps, towards the middle of the screen; null when it overlaps none.
     */
    public static int[] outCutoutRect(Activity activity, Rect rect) {
        for (Rect cutout : getCutoutRects(activity)) {
            if (!Rect.intersects(cutout, rect)) {
                continue;
            }
            if (cutout.centerX() < ScreenUtil.getScreenWidth(activity) / 2) {
                return new int[]{cutout.right - rect.left, 0};
            }
            return new int[]{cutout.left - rect.right, 0};
        }
        return null;
    }

    private static List<Rect> getCutoutRects(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return Collections.emptyList();
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return Collections.emptyList();
        }
        return cutout.getBoundingRects();
    }
}

package com.talnora.tc.util.res.drawable;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸信息（像素），用于按比例布局 tc 的弹框和控件。
 */
public class EfunUiHelper {

    /**
     * Text size as a fraction of the shorter screen side: 1080 px gives 40 px.
     */
    private static final float TEXT_SIZE_RATIO = 1f / 27;

    private final int pxWidth;
    private final int pxHeight;
    private final boolean portrait;

    private EfunUiHelper(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        pxWidth = metrics.widthPixels;
        pxHeight = metrics.heightPixels;
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            portrait = true;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portrait = false;
        } else {
            portrait = pxHeight >= pxWidth;
        }
    }

    /**
     * Measured on every call, so a rotation is seen by the next caller.
     */
    public static EfunUiHelper getInstance(Context context) {
        return new EfunUiHelper(context);
    }

    public int getPxWidth() {
        return pxWidth;
    }

    public int getPxHeight() {
        return pxHeight;
    }

    public boolean isPortrait() {
        return portrait;
    }

    /**
     * @return text size in px
     */
    public float getTextSize() {
        return Math.min(pxWidth, pxHeight) * TEXT_SIZE_RATIO;
    }

    public static boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !activity.isDestroyed();
        }
        return true;
    }
}

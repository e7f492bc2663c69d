package com.talnora.interfaces.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.interfaces.common.EfunDataCenter;

import java.io.File;

/**
 * SDK 配置读取。Switches are settings strings where "Y" (any case) means on.
 */
public class EfunConfigUtil {

    /**
     * The market code setting, for example "HT" or "KR"; "" when it is missing, never null.
     */
    public static String getMarketCodeConfig(Context context) {
        return EfunResourceUtil.findStringByName(context, "efunMarketCode").trim();
    }

    /**
     * What the game asked for on its last EfunSDK.efunLogin call (EfunLoginEntity.setAutoLogin).
     */
    public static boolean isAutoLogin(Context context) {
        return EfunDataCenter.getInstance().isAutoLogin();
    }

    public static boolean isAdjust(Context context) {
        return isOn(context, "efunIsAdjust");
    }

    public static boolean isFbEvent(Context context) {
        return isOn(context, "efunIsFbEvent");
    }

    public static boolean isFirebase(Context context) {
        return isOn(context, "efunIsFirebase");
    }

    /**
     * A content:// uri for a local file through the app's FileProvider
     * ("&lt;package&gt;.fileprovider"), so another app can read it.
     */
    public static Uri getContentUri(Activity activity, String path) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
    }

    private static boolean isOn(Context context, String name) {
        return "Y".equalsIgnoreCase(EfunResourceUtil.findStringByName(context, name).trim());
    }
}

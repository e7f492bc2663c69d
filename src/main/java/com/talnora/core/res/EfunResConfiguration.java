package com.talnora.core.res;

import android.content.Context;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * 游戏配置：game code, app key and SDK language, read from the app's settings strings.
 */
public class EfunResConfiguration {

    public static String getGameCode(Context context) {
        return EfunResourceUtil.findStringByName(context, "efunGameCode");
    }

    public static String getAppKey(Context context) {
        return EfunResourceUtil.findStringByName(context, "efunAppKey");
    }

    /**
     * The language setting as written, for example "zh_HK".
     */
    public static String getSDKLanguage(Context context) {
        return EfunResourceUtil.findStringByName(context, "efunLanguage");
    }

    /**
     * The same language as a language tag for web pages, for example "zh_HK" gives "zh-HK".
     */
    public static String getNewSDKLanguage(Context context) {
        return getSDKLanguage(context).replace('_', '-');
    }
}

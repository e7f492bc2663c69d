package com.talnora.tc.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.talnora.core.tools.EfunResourceUtil;

import java.util.Locale;

/**
 * 按名称读取资源，tc 页面的本地化判断。
 */
public class ResourceUtil {

    /**
     * @return the string resource with that name, "" when it is missing or the context is gone
     */
    public static String getString(Context context, String name) {
        if (context == null || name == null) {
            return "";
        }
        String value = EfunResourceUtil.findStringByName(context, name);
        return value == null ? "" : value;
    }

    /**
     * @return the drawable id with that name, 0 when it is missing
     */
    public static int getDrawableId(Context context, String name) {
        if (context == null || name == null) {
            return 0;
        }
        return EfunResourceUtil.findDrawableIdByName(context, name);
    }

    /**
     * 当前配置语言是否为繁体中文：zh-TW / zh-HK / zh-MO，或文字为 Hant。
     */
    public static boolean isTraditionalChinese(Context context) {
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = configuration.getLocales().get(0);
        } else {
            locale = configuration.locale;
        }
        if (locale == null || !"zh".equals(locale.getLanguage())) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && "Hant".equals(locale.getScript())) {
            return true;
        }
        String country = locale.getCountry();
        return "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
    }
}

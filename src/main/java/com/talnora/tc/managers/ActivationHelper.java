package com.talnora.tc.managers;

import android.content.Context;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * 激活码：设置 efunActivation 打开激活页，efunRandomActivation 决定是否本地生成随机激活码；
 * 激活成功后记录在本机，之后不再需要激活。
 */
public class ActivationHelper {

    private static final String KEY_ACTIVATED = "already_activation";

    public static boolean isRandomActivation(Context context) {
        return "Y".equalsIgnoreCase(EfunResourceUtil.findStringByName(context, "efunRandomActivation"));
    }

    /**
     * 记录本机已激活（服务器确认激活后调用）。
     */
    public static void alreadyActivation(Context context) {
        if (context == null) {
            return;
        }
        DataHelper.sp(context).edit().putBoolean(KEY_ACTIVATED, true).apply();
    }

    /**
     * @return true when the settings ask for activation and this device has not been activated
     */
    public static boolean isNeedActivation(Context context) {
        if (!"Y".equalsIgnoreCase(EfunResourceUtil.findStringByName(context, "efunActivation"))) {
            return false;
        }
        return !DataHelper.sp(context).getBoolean(KEY_ACTIVATED, false);
    }
}

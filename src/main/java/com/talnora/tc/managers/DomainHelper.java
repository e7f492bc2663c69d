/*
 * Looks up the preferred and spare login server addresses as string resources by name through
 * EfunResourceUtil, for callers to try in that order.
 */
package com.talnora.tc.managers;

import android.content.Context;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * 登录服务器的域名，来自配置 efunLoginPreferredUrl（首选）和 efunLoginSpareUrl（备用）
 */
public class DomainHelper {

    public static String getLoginPreferredUrl(Context context) {
        return EfunResourceUtil.findStringByName(context, "efunLoginPreferredUrl");
    }

    public static String getLoginSpareUrl(Context context) {
        return EfunResourceUtil.findStringByName(context, "efunLoginSpareUrl");
    }
}

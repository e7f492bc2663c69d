/*
 * Builds a LINE share entity from a URL, text and an optional local picture path. The content goes
 * in the description slot, and the title, picture URL and bitmap slots stay null.
 */
package com.talnora.interfaces.feature.share.util;

import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

/**
 * LINE 分享参数。picPath 为 null 时是链接分享
 */
public class EfunLineShare {

    public static EfunShareEntity getLineShareEntity(String url, String content, String picPath,
                                                     EfunShareCallback callback) {
        return new EfunShareEntity(EfunShareType.SHARE_LINE, url, null, content, null, picPath, null, callback);
    }
}

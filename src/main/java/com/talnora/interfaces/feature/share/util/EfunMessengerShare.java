/*
 * Builds a Messenger share entity from a link, text and an optional local picture path. The
 * content goes in the description slot, and the title, picture URL and bitmap slots are null.
 */
package com.talnora.interfaces.feature.share.util;

import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

/**
 * Messenger 分享参数。有本地图片时只分享图片
 */
public class EfunMessengerShare {

    public static EfunShareEntity getMessengerShareEntity(String linkUrl, String content, String picPath,
                                                          EfunShareCallback callback) {
        return new EfunShareEntity(EfunShareType.SHARE_MESSENGER, linkUrl, null, content, null, picPath, null,
                callback);
    }
}

/*
 * Builds the Instagram share entity, which carries only a local picture path and the callback;
 * every link, text and bitmap slot is null.
 */
package com.talnora.interfaces.feature.share.util;

import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

/**
 * Instagram 分享参数，只支持本地图片
 */
public class EfunInstagramShare {

    public static EfunShareEntity getInstagramShareEntity(String picPath, EfunShareCallback callback) {
        return new EfunShareEntity(EfunShareType.SHARE_INSTAGRAM, null, null, null, null, picPath, null, callback);
    }
}

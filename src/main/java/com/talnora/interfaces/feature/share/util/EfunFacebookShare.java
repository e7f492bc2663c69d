/*
 * Builds Facebook share entities: one for pictures already decoded into bitmaps, and one for a
 * link with an optional network picture URL, title and description. Each fills only the
 * EfunShareEntity constructor slots for its kind and passes null for the rest.
 */
package com.talnora.interfaces.feature.share.util;

import android.graphics.Bitmap;

import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

/**
 * Facebook 分享参数
 */
public class EfunFacebookShare {

    /**
     * 本地图片分享，图片已解码为 Bitmap
     */
    public static EfunShareEntity getFBLocalPicShareEntity(Bitmap[] bitmaps, EfunShareCallback callback) {
        // Only the bitmap array and callback are set; the link, title, description, picture URL
        // and local path slots stay null.
        return new EfunShareEntity(EfunShareType.SHARE_FACEBOOK, null, null, null, null, null, bitmaps, callback);
    }

    /**
     * 链接分享
     *
     * @param linkUrl     分享链接
     * @param pictureUrl  网络图片地址，可为 null
     * @param title       标题
     * @param description 描述
     */
    public static EfunShareEntity getFBOnlineShareEntity(String linkUrl, String pictureUrl, String title,
                                                         String description, EfunShareCallback callback) {
        // The network picture URL goes in the fifth slot, while the local path and bitmap slots
        // stay null.
        return new EfunShareEntity(EfunShareType.SHARE_FACEBOOK, linkUrl, title, description, pictureUrl, null,
                null, callback);
    }
}

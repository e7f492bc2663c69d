/*
 * Describes one share request. EfunSDK.efunShare picks the IEfunShare implementation by shareType
 * and passes it the whole entity. The callback and the bitmap array are held by reference, so the
 * entity keeps the decoded images reachable for as long as it is referenced.
 */
package com.talnora.sdk.entrance.entity;

import android.graphics.Bitmap;

import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;

/**
 * 分享参数，由 interfaces.feature.share.util 里的各平台工具类创建。
 * A field that a platform does not use stays null.
 */
public class EfunShareEntity {

    /**
     * Must be a registered, non-null type. efunShare reads the implementation from an EnumMap and
     * calls share on the result at once.
     */
    private final EfunShareType shareType;
    private final String shareLinkUrl;
    private final String shareTitle;
    private final String shareDescription;
    /** 网络图片地址（Facebook 链接分享） */
    private final String sharePictureUrl;
    /** 本地图片的完整路径 */
    private final String shareLocalPictureUrl;
    /** 已解码的图片（Facebook 图片分享） */
    private final Bitmap[] shareBitmaps;
    private final EfunShareCallback efunShareCallback;

    /**
     * Five Strings follow each other, from shareLinkUrl to shareLocalPictureUrl, so a swapped pair
     * compiles. The bitmap array is stored, not copied, so later writes to it by the caller show
     * through getShareBitmaps.
     */
    public EfunShareEntity(EfunShareType shareType, String shareLinkUrl, String shareTitle,
                           String shareDescription, String sharePictureUrl, String shareLocalPictureUrl,
                           Bitmap[] shareBitmaps, EfunShareCallback efunShareCallback) {
        this.shareType = shareType;
        this.shareLinkUrl = shareLinkUrl;
        this.shareTitle = shareTitle;
        this.shareDescription = shareDescription;
        this.sharePictureUrl = sharePictureUrl;
        this.shareLocalPictureUrl = shareLocalPictureUrl;
        this.shareBitmaps = shareBitmaps;
        this.efunShareCallback = efunShareCallback;
    }

    public EfunShareType getShareType() {
        return shareType;
    }

    public String getShareLinkUrl() {
        return shareLinkUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public String getSharePictureUrl() {
        return sharePictureUrl;
    }

    public String getShareLocalPictureUrl() {
        return shareLocalPictureUrl;
    }

    public Bitmap[] getShareBitmaps() {
        return shareBitmaps;
    }

    public EfunShareCallback getEfunShareCallback() {
        return efunShareCallback;
    }
}

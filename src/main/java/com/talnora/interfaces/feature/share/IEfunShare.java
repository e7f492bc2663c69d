/*
 * Each share platform implements this. EfunShareFacebook and EfunShareLine answer
 * shouldShareWithType only from whether their app is installed, and they ignore the type.
 */
package com.talnora.interfaces.feature.share;

import android.app.Activity;

import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

/**
 * 分享功能接口，每个平台一个实现。
 */
public interface IEfunShare {

    void share(Activity activity, EfunShareEntity shareEntity);

    boolean shouldShareWithType(Activity activity, EfunShareType shareType);
}

/*
 * The Play feature has two calls; both take the activity, and review adds its entity.
 */
package com.talnora.interfaces.feature.play;

import android.app.Activity;

import com.talnora.sdk.entrance.entity.EfunReviewEntity;

/**
 * Google Play 功能接口（应用内评价）。
 */
public interface IEfunPlay {

    void init(Activity activity);

    void review(Activity activity, EfunReviewEntity entity);
}

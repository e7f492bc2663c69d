/*
 * Carried by EfunReviewEntity into EfunSDK.efunReview, which passes the entity to the Play
 * delegate.
 */
package com.talnora.sdk.callback;

/**
 * 应用内评价流程结束时回调，不说明用户是否真的评价了。
 */
public interface EfunReviewCallback {

    void complete();
}

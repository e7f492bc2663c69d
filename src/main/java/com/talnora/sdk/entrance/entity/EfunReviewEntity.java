/*
 * Holds only the callback for EfunSDK.efunReview. The constructor stores it without a null check.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.EfunReviewCallback;

/**
 * 应用内评价参数。
 */
public class EfunReviewEntity {

    private final EfunReviewCallback reviewCallback;

    public EfunReviewEntity(EfunReviewCallback reviewCallback) {
        this.reviewCallback = reviewCallback;
    }

    public EfunReviewCallback getReviewCallback() {
        return reviewCallback;
    }
}

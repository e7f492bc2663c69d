/*
 * Starts a review through the Google proxy and forwards its completion to the optional callback
 * carried by the review entity; init does nothing, so no setup call is needed.
 */
package com.talnora.interfaces.feature.play.impl;

import android.app.Activity;

import com.talnora.google.EfunGoogleProxy;
import com.talnora.google.callback.ReviewCallback;
import com.talnora.interfaces.common.EfunBaseDelegate;
import com.talnora.interfaces.feature.play.IEfunPlay;
import com.talnora.sdk.callback.EfunReviewCallback;
import com.talnora.sdk.entrance.entity.EfunReviewEntity;

public class EfunPlayDefault extends EfunBaseDelegate implements IEfunPlay {

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void review(Activity activity, EfunReviewEntity entity) {
        // Read before the asynchronous call and held in a final local so the listener can use it;
        // a null callback simply drops the completion.
        final EfunReviewCallback callback = entity.getReviewCallback();
        EfunGoogleProxy.review(activity, new ReviewCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.complete();
                }
            }
        });
    }
}

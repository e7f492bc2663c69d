/*
 * Rejects review requests with a null activity or entity, or made off the main thread, and passes
 * the rest to the implementation that init creates, so init must run before review.
 */
package com.talnora.interfaces.feature.play;

import android.app.Activity;

import com.talnora.interfaces.common.EfunBaseDelegate;
import com.talnora.interfaces.feature.play.impl.EfunPlayDefault;
import com.talnora.sdk.entrance.entity.EfunReviewEntity;

public class EfunPlay extends EfunBaseDelegate implements IEfunPlay {
  private IEfunPlay mEfunPlay;

  @Override
  public void init(Activity activity) {
    mEfunPlay = new EfunPlayDefault();
  }

  @Override
  public void review(Activity activity, EfunReviewEntity entity) {
    if (activity == null || entity == null) {
      return;
    }
    if (!isMainThread()) {
      // 不在主线程，msg提示
      showMsg(activity);
      return;
    }
    mEfunPlay.review(activity, entity);
  }
}

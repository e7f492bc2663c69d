package com.talnora.interfaces.feature.play;

import static org.junit.Assert.assertEquals;

import com.syrevo.byqk.GameMainActivity;
import com.talnora.google.EfunGoogleProxy;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.entity.EfunReviewEntity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class ReviewJobTest {

  @Test
  public void reviewCompletesThroughGooglePlay() {
    GameMainActivity activity = Robolectric.buildActivity(GameMainActivity.class).setup().get();
    EfunGoogleProxy.reviewRequests.clear();
    final boolean[] completed = {false};
    EfunSDK.getInstance().efunReview(activity, new EfunReviewEntity(() -> completed[0] = true));
    Await.until(() -> completed[0]);
    assertEquals(Arrays.asList(activity.getPackageName()), EfunGoogleProxy.reviewRequests);
  }
}

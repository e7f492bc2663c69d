/*
 * Exercises EfunSDK entrances on a GameMainActivity built fresh for each test. The efunMarketCode
 * string decides whether community opens EfunWebActivity or starts nothing. Bind phone opens the
 * personal page. Review runs its callback only when called from the main thread. SettingsActivity
 * lets one test override string resources by entry name through its static SETTINGS map.
 */
package com.talnora.sdk.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;

import com.syrevo.byqk.GameMainActivity;
import com.talnora.krui.ui.EfunWebActivity;
import com.talnora.sdk.entrance.entity.EfunBindEntity;
import com.talnora.sdk.entrance.entity.EfunBindEntity.EfunBindingType;
import com.talnora.sdk.entrance.entity.EfunReviewEntity;
import com.talnora.sdk.entrance.entity.EfunSocialEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import testsupport.Await;

/**
 * The market choice and the EfunSDK entrances that no GameMainActivity, platform, KR, page, share,
 * track or pay test reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class EfunSDKJobsTest {
  private final EfunSDK sdk = EfunSDK.getInstance();
  private GameMainActivity activity;
  /**
   * A one-slot array lets the review lambdas store a value the test can read.
   */
  private final Object[] result = new Object[1];

  /** An app whose settings (string resources) answer from SETTINGS first. */
  public static class SettingsActivity extends Activity {
    public static final Map<String, String> SETTINGS = new HashMap<>();
    private Resources res;

    @Override
    public Resources getResources() {
      Resources base = super.getResources();
      return res != null ? res : (res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
        @Override
        public String getString(int id) {
          // SETTINGS wins over the packaged value. super.getString(id) runs even when the key is
          // present, so the entry must exist as a resource.
          return SETTINGS.getOrDefault(getResourceEntryName(id), super.getString(id));
        }
      });
    }
  }

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(GameMainActivity.class).setup().get();
  }

  @Test
  public void marketCodeKrChoosesKrLoginOtherCodesTw() {
    EfunSocialEntity social = new EfunSocialEntity("r1", "Hero", "s1", "0", null);
    sdk.efunCommunity(activity, social);
    // With the activity's own market code, community starts no activity.
    assertNull(shadowOf(activity).getNextStartedActivity());

    // SETTINGS must hold KR before the activity is built so its resources answer KR, and
    // initial(kr) makes the SDK read the market from it.
    SettingsActivity.SETTINGS.put("efunMarketCode", "KR");
    SettingsActivity kr = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    sdk.initial(kr);
    sdk.efunCommunity(kr, social);
    // The map is cleared before the assertion, so a failing assertion cannot leave KR set for
    // later tests.
    SettingsActivity.SETTINGS.clear();
    assertEquals(EfunWebActivity.class.getName(), shadowOf(kr).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void bindPhoneOpensThePersonalPage() {
    sdk.efunBindPhone(activity, new EfunBindEntity.Builder().bindType(EfunBindingType.BIND_PHONE).build());
    assertEquals("com.meldaro.twplatform.modules.person.PersonalActivity",
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void reviewRunsOnTheUiThreadOnly() throws Exception {
    // Called from the test thread, which is the main looper thread, the callback runs; the test
    // polls in case it is posted.
    sdk.efunReview(activity, new EfunReviewEntity(() -> result[0] = "done"));
    Await.until(() -> "done".equals(result[0]));
    result[0] = null;
    // Called from another thread, review shows a toast instead and never runs the callback, so
    // result[0] stays null.
    Thread t = new Thread(() -> sdk.efunReview(activity, new EfunReviewEntity(() -> result[0] = "done")));
    t.start();
    t.join();
    Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("請在主線程（UI線程）中調用此功能", ShadowToast.getTextOfLatestToast());
    assertNull(result[0]);
  }
}

package com.talnora.sdk.entrance;

import static com.talnora.sdk.entrance.EfunSDKJobsTest.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

import com.standin.server.StandInServer;
import com.syrevo.byqk.GameMainActivity;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.krui.ui.EfunWebActivity;
import com.talnora.os.sdk.callback.MemberCenterListener;
import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.entity.EfunBindEntity;
import com.talnora.sdk.entrance.entity.EfunBindEntity.EfunBindingType;
import com.talnora.sdk.entrance.entity.EfunLoginAuthEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunRoleEntity;
import com.talnora.sdk.entrance.entity.EfunShareEntity;
import com.talnora.sdk.entrance.entity.EfunSocialEntity;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;
import com.talnora.service.callback.OnLoginCallback;

import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class EfunSDKRulesTest {
  private final EfunSDK sdk = EfunSDK.getInstance();
  private final Object[] result = new Object[1];
  private String user;

  /** An app whose market setting reads "KR" once kr is set (after the activity is up). */
  public static class KrActivity extends Activity {
    boolean kr;
    private Resources krRes;

    @Override
    public Resources getResources() {
      final Resources base = super.getResources();
      if (!kr) {
        return base;
      }
      if (krRes == null) {
        krRes = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
          @Override
          public String getString(int id) {
            return id == base.getIdentifier("efunMarketCode", "string", getPackageName()) ? "KR" : base.getString(id);
          }
        };
      }
      return krRes;
    }
  }

  @BeforeClass
  public static void startServer() {
    StandInServer.start();
  }

  @Before
  public void setUp() {
    user = "u" + System.nanoTime();
  }

  private EfunSocialEntity social() {
    return new EfunSocialEntity("r1", "Hero", "s1", "0", (a, type, data) -> result[0] = type);
  }

  @Test
  public void marketCodeKrChoosesKrLoginOtherCodesTw() {
    Activity tw = Robolectric.buildActivity(Activity.class).setup().get();
    sdk.initial(tw);
    sdk.onCreate(tw, null);
    sdk.efunCommunity(tw, social());
    assertNull(shadowOf(tw).getNextStartedActivity());

    KrActivity kr = Robolectric.buildActivity(KrActivity.class).setup().get();
    kr.kr = true;
    assertEquals("KR", EfunConfigUtil.getMarketCodeConfig(kr));
    sdk.initial(kr);
    sdk.onCreate(kr, null);
    sdk.efunCommunity(kr, social());
    assertEquals(EfunWebActivity.class.getName(), shadowOf(kr).getNextStartedActivity().getComponent().getClassName());
    sdk.efunSecurityPassBackSDK(kr, new EfunLoginAuthEntity(user, "1700000000", "30", "sig", "tok", "login"));
    StandInServer.addNotice(user, "system");
    sdk.efunMessageReadState(kr, new MemberCenterListener() {
      public void unread() { result[0] = "unread"; }
      public void alreadyRead() { result[0] = "read"; }
    });
    Await.until(() -> "unread".equals(result[0]));
  }

  private int loginRoleReports() {
    int n = 0;
    for (Map<String, String> e : StandInServer.events()) {
      if (user.equals(e.get("userId")) && "loginRole".equals(e.get("event"))) {
        n++;
      }
    }
    return n;
  }

  @Test
  public void secondRoleLoginInARowIsNotReported() {
    GameMainActivity a = Robolectric.buildActivity(GameMainActivity.class).setup().get();
    // whatever earlier tests left, after this the last role report is logoutRole
    sdk.efunRoleLogin(a, new EfunRoleEntity("reset" + user, "s1", "S", "r0", "Old", "1"));
    sdk.efunRoleLogout(a);
    EfunRoleEntity role = new EfunRoleEntity(user, "s1", "S", "r1", "Hero", "5");
    sdk.efunRoleLogin(a, role);
    sdk.efunRoleLogin(a, role);
    String barrier = "barrier" + System.nanoTime();
    sdk.efunTrackEvent(a, new EfunTrackingEventEntity.TrackingEventBuilder(barrier).setUserId(user)
            .setTrackingChannel(64).build());
    Await.until(() -> loginRoleReports() >= 1 && uploaded("standard_eventUpload.shtml", user, barrier) != null);
    assertEquals(1, loginRoleReports());
  }

  @Test
  public void nullAndEmptyEntitiesReturnQuietly() {
    GameMainActivity a = Robolectric.buildActivity(GameMainActivity.class).setup().get();
    sdk.efunLogin(a, null);
    sdk.efunLogin(null, new EfunLoginEntity(new OnLoginCallback()));
    sdk.efunSecurityPassBackSDK(a, null);
    sdk.efunBind(a, null);
    sdk.efunBindPhone(a, null);
    sdk.efunMemberCenter(a, null);
    sdk.efunCommunity(a, null);
    sdk.efunMessageReadState(a, null);
    sdk.efunRoleLogin(a, null);
    sdk.efunTrackEvent(a, null);
    sdk.efunTrackEvent(a, new EfunTrackingEventEntity.TrackingEventBuilder(null).setTrackingChannel(126).build());
    sdk.efunPay(a, null);
    sdk.efunShare(a, null);
    sdk.efunShowPlatform(a, null);
    sdk.efunCafeHome(a, null);
    sdk.efunReview(a, null);
    assertNull(shadowOf(a).getNextStartedActivity());
    assertNull(ShadowToast.getLatestToast());

    // a share entity without a type fails through its callback
    sdk.efunShare(a, new EfunShareEntity(null, "https://www.gamesite.example/", null, null, null, null, null,
            new EfunShareCallback() {
              public void onShareSuccess(Bundle b) { result[0] = "ok"; }
              public void onShareFail(Bundle b) { result[0] = "fail"; }
            }));
    assertEquals("fail", result[0]);

    // empty phone or verify code: refused before any request
    EfunBindEntity.Builder b = new EfunBindEntity.Builder().userId(user).phone("").roleInfo("r1", "s1")
            .callback((code, msg) -> result[0] = code + msg);
    sdk.efunBind(a, b.bindType(EfunBindingType.GET_VERIFY_CODE_BY_PHONE).build());
    assertEquals("5參數缺失", result[0]);
    result[0] = null;
    sdk.efunBind(a, b.bindType(EfunBindingType.BIND_PHONE_WITH_CP_UI).phone("0912345678").build());
    assertEquals("5參數缺失", result[0]);
  }
}

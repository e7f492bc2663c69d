package com.talnora.sdk.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.meldaro.twplatform.entrance.PlatformManager;
import com.meldaro.twplatform.floating.FloatingButton;
import com.naver.glink.android.sdk.Glink;
import com.standin.server.StandInServer;
import com.syrevo.byqk.GameMainActivity;
import com.talnora.interfaces.common.EfunDataCenter;
import com.talnora.interfaces.common.UserInfo;
import com.talnora.interfaces.feature.share.util.EfunMessengerShare;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunCafeType;
import com.talnora.sdk.entrance.constant.EfunPayType;
import com.talnora.sdk.entrance.entity.EfunBindEntity;
import com.talnora.sdk.entrance.entity.EfunBindEntity.EfunBindingType;
import com.talnora.sdk.entrance.entity.EfunCafeEntity;
import com.talnora.sdk.entrance.entity.EfunLoginAuthEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunLogoutEntity;
import com.talnora.sdk.entrance.entity.EfunMemberCenterEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;
import com.talnora.sdk.entrance.entity.EfunReviewEntity;
import com.talnora.sdk.entrance.entity.EfunRoleEntity;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;
import com.talnora.service.callback.OnLoginCallback;
import com.talnora.tc.entrance.EfunTwuiEntrance;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import testsupport.Await;

/** Each job as the game calls it: GameMainActivity runs initial + onCreate, then EfunSDK is called. */
@RunWith(RobolectricTestRunner.class)
public class EfunSDKJobsTest {
  private ActivityController<GameMainActivity> controller;
  private GameMainActivity activity;
  private EfunSDK sdk;
  private String user;
  private final Object[] result = new Object[1];

  @BeforeClass
  public static void startServer() {
    StandInServer.start();
  }

  @Before
  public void setUp() {
    UnityPlayer.sentMessages.clear();
    controller = Robolectric.buildActivity(GameMainActivity.class).setup();
    activity = controller.get();
    sdk = EfunSDK.getInstance();
    user = "u" + System.nanoTime();
  }

  private String startedClass() {
    return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
  }

  private EfunBindEntity bind(EfunBindingType type, String phone, String code) {
    return new EfunBindEntity.Builder().bindType(type).userId(user).phone(phone).verifyCode(code)
            .roleInfo("r1", "s1").callback((c, msg) -> result[0] = c).build();
  }

  static Map<String, String> uploaded(String iface, String userId, String event) {
    for (Map<String, String> e : StandInServer.events()) {
      if (iface.equals(e.get("interface")) && userId.equals(e.get("userId")) && event.equals(e.get("event"))) {
        return e;
      }
    }
    return null;
  }

  @Test
  public void initialThenLifecycleAndResultsReachTheProducts() {
    assertEquals("OnInitSuccess", UnityPlayer.sentMessages.get(0)[1]);
    PackageInfo info = new PackageInfo();
    info.packageName = "com.facebook.orca";
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = info.packageName;
    shadowOf(activity.getPackageManager()).installPackage(info);
    sdk.efunShare(activity, EfunMessengerShare.getMessengerShareEntity("https://www.gamesite.example/", "hi", null,
            new EfunShareCallback() {
              public void onShareSuccess(android.os.Bundle b) { result[0] = "ok"; }
              public void onShareFail(android.os.Bundle b) { result[0] = "fail"; }
            }));
    assertEquals("com.facebook.orca", shadowOf(activity).getNextStartedActivityForResult().intent.getPackage());
    sdk.onActivityResult(activity, 3686, Activity.RESULT_CANCELED, null);
    assertEquals("ok", result[0]);
    controller.pause().stop().destroy();
  }

  @Test
  public void loginOpensThePagesAndKeepsTheAutoLoginWish() {
    EfunLoginEntity entity = new EfunLoginEntity(new OnLoginCallback());
    entity.setAutoLogin(true);
    sdk.efunLogin(activity, entity);
    assertEquals("com.talnora.tc.ui.PageContainer", startedClass());
    assertTrue(EfunConfigUtil.isAutoLogin(activity));
    sdk.efunLogin(activity, new EfunLoginEntity(new OnLoginCallback()));
    assertFalse(EfunConfigUtil.isAutoLogin(activity));
  }

  @Test
  public void passBackKeepsTheUserAndReportsTheLoginEvent() {
    sdk.efunSecurityPassBackSDK(activity, new EfunLoginAuthEntity(user, "1700000000", "30", "sig1", "tok1", "login"));
    UserInfo info = EfunDataCenter.getInstance().getUserInfo();
    assertEquals(user + "|sig1", info.getUserId() + "|" + info.getSign());
    assertEquals("sig1", EfunTwuiEntrance.getLoginSign(activity));
    Await.until(() -> uploaded("standard_loginEvent.shtml", user, "login") != null);
  }

  @Test
  public void roleLoginKeepsTheRoleAndLogoutForgetsIt() {
    sdk.efunRoleLogin(activity, new EfunRoleEntity(user, "s1", "Server", "r1", "Hero", "7"));
    UserInfo info = EfunDataCenter.getInstance().getUserInfo();
    assertEquals("r1|Hero|7|s1|Server", info.getRoleId() + "|" + info.getRoleName() + "|" + info.getRoleLevel()
            + "|" + info.getServerCode() + "|" + info.getServerName());
    sdk.efunRoleLogout(activity);
    assertNull(info.getRoleId());
    Await.until(() -> uploaded("standard_eventUpload.shtml", user, "logoutRole") != null);
    sdk.efunRoleLogin(activity, new EfunRoleEntity(user, "s1", "Server", "r1", "Hero", "7"));
    Await.until(() -> uploaded("standard_eventUpload.shtml", user, "loginRole") != null);
  }

  @Test
  public void logoutTellsTheGame() {
    sdk.efunLogout(activity, new EfunLogoutEntity(() -> result[0] = "out"));
    Await.until(() -> "out".equals(result[0]));
  }

  @Test
  public void trackEventIsUploaded() {
    String event = "sdkEvent" + System.nanoTime();
    sdk.efunTrackEvent(activity, new EfunTrackingEventEntity.TrackingEventBuilder(event).setUserId(user)
            .setServerInfo("s1", "S").setRoleInfo("r1", "Hero", "3").setTrackingChannel(64).build());
    Await.until(() -> uploaded("standard_eventUpload.shtml", user, event) != null);
  }

  @Test
  public void bindPhonePageReportsItsClose() {
    sdk.efunBind(activity, bind(EfunBindingType.BIND_PHONE, null, null));
    assertEquals("com.meldaro.twplatform.modules.person.PersonalActivity", startedClass());
    PlatformManager.getInstance().onPersonalPageClosed();
    assertEquals(3, result[0]);
    result[0] = null;
    sdk.efunBindPhone(activity, bind(EfunBindingType.BIND_PHONE, null, null));
    assertEquals("com.meldaro.twplatform.modules.person.PersonalActivity", startedClass());
  }

  @Test
  public void bindStateOfAUserWithoutVerifiedLoginIsNotBound() {
    sdk.efunBind(activity, bind(EfunBindingType.CHECK_PHONE_BINDING_STATE, null, null));
    Await.until(() -> result[0] != null);
    assertEquals(2, result[0]);
  }

  @Test
  public void verifyCodeIsSentAndAWrongCodeDoesNotBind() {
    String nanos = String.valueOf(System.nanoTime());
    String phone = "09" + nanos.substring(nanos.length() - 8);
    sdk.efunBind(activity, bind(EfunBindingType.GET_VERIFY_CODE_BY_PHONE, phone, null));
    Await.until(() -> result[0] != null);
    assertEquals(4, result[0]);
    result[0] = null;
    sdk.efunBind(activity, bind(EfunBindingType.BIND_PHONE_WITH_CP_UI, phone, "000000"));
    Await.until(() -> result[0] != null);
    assertEquals(5, result[0]);
  }

  @Test
  public void payIsAnsweredByBilling() {
    sdk.efunPay(activity, new EfunPayEntity(EfunPayType.PAY_GOOGLE, user, "s1", "r1", "Hero", "3", "x", "p1", "60",
            "4.99", new com.talnora.core.callback.EfunPayCallBack() {
              public void onPaySuccess(android.os.Bundle b) { result[0] = "paid"; }
              public void onPayFailure(android.os.Bundle b) { result[0] = b.getString("reason"); }
            }));
    Await.until(() -> result[0] != null);
    assertEquals("unpaid", result[0]);
  }

  private boolean floatingShown() {
    ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
    for (View v : wm.getViews()) {
      if (v instanceof FloatingButton) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void platformButtonShowsAndGoes() {
    sdk.efunShowPlatform(activity, new EfunPlatformEntity(user, "s1", "r1", "Hero", "3", "900"));
    Await.until(this::floatingShown);
    sdk.efunDestoryPlatform(activity);
    Await.until(() -> !floatingShown());
  }

  @Test
  public void cafeHomeOpens() {
    sdk.efunCafeHome(activity, new EfunCafeEntity(EfunCafeType.EFUN_CAFE_HOME, "r1", "", ""));
    assertTrue(Glink.isShowGlink(activity));
  }

  @Test
  public void memberCenterOpensTheAccountManager() {
    sdk.efunMemberCenter(activity, new EfunMemberCenterEntity("r1", "Hero", "s1", "0", (code, data) -> result[0] = code));
    assertEquals("com.talnora.tc.ui.PageContainer", startedClass());
    EfunTwuiEntrance.customerService(activity);
    assertEquals(5, result[0]);
  }

  @Test
  public void reviewRunsOnTheUiThreadOnly() throws Exception {
    sdk.efunReview(activity, new EfunReviewEntity(() -> result[0] = "done"));
    Await.until(() -> "done".equals(result[0]));
    result[0] = null;
    Thread t = new Thread(() -> sdk.efunReview(activity, new EfunReviewEntity(() -> result[0] = "done")));
    t.start();
    t.join();
    Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("請在主線程（UI線程）中調用此功能", ShadowToast.getTextOfLatestToast());
    assertNull(result[0]);
  }
}

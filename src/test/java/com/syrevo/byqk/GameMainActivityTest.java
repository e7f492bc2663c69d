package com.syrevo.byqk;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.meldaro.twplatform.StandInUser;
import com.meldaro.twplatform.entrance.PlatformManager;
import com.meldaro.twplatform.modules.person.PersonalActivity;
import com.standin.server.StandInServer;
import com.talnora.gifts.billing.BillingService;
import com.talnora.interfaces.common.*;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.tc.TcUi;
import com.talnora.tc.ui.PageContainer;
import com.unity3d.player.UnityPlayer;

import java.io.*;
import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import testsupport.Await;

/** Unity calling GameMainActivity's public methods, with the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {
  /**
   * The two runtime permissions that the request flows ask for.
   */
  private static final String AUDIO = "android.permission.RECORD_AUDIO", DISK = "android.permission.WRITE_EXTERNAL_STORAGE";
  private static final String LINK = "https://www.gamesite.example/";
  /**
   * Base-36 nanoTime suffix, so sign-in ids and role user names differ between runs.
   */
  private final String n = Long.toString(System.nanoTime(), 36);
  private ActivityController<GameMainActivity> controller;
  private GameMainActivity game;

  @BeforeClass
  public static void server() {
    StandInServer.start();
  }

  @Before
  public void start() {
    UnityPlayer.sentMessages.clear();
    controller = Robolectric.buildActivity(GameMainActivity.class).setup();
    game = controller.get();
  }

  private static String sent(String method) {
    String found = null;
    // Loops over a toArray copy rather than the list itself; the last match wins, so the newest
    // argument is returned, or null if the method was never sent.
    for (String[] m : UnityPlayer.sentMessages.toArray(new String[0][])) if (m[1].equals(method)) found = m[2];
    return found;
  }

  static boolean uploaded(String userId, String event) {
    for (Map<String, String> e : StandInServer.events())
      if (userId.equals(e.get("userId")) && event.equals(e.get("event"))) return true;
    return false;
  }

  private static int count() {
    return UnityPlayer.sentMessages.size();
  }

  private void awaitSent(String method) {
    Await.until(() -> sent(method) != null);
  }

  private void awaitToast(int res) {
    Await.until(() -> game.getString(res).equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void startShowsUnityAndSendsInitThenTheLifecycleRuns() {
    // The first message goes to byqk_gt_android_callback as OnInitSuccess, and UnityPlayer is the
    // first child of the content view.
    assertArrayEquals(new String[]{"byqk_gt_android_callback", "OnInitSuccess", ""}, UnityPlayer.sentMessages.get(0));
    assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
    // A full lifecycle round trip sends nothing more to Unity.
    controller.pause().stop().restart().start().resume().pause().stop().destroy();
    assertEquals(1, count());
  }

  @Test
  public void loginThroughThePagesIsVerifiedThenPassedBackThenLogout() {
    game.login();
    PageContainer p = TcUi.open(game);
    TcUi.click(p, com.talnora.tc.R.id.tcp_home_fb);
    TcUi.signIn(p, "id", "fb" + n, "name", "Amy");
    awaitSent("OnLoginSuccess");
    // The user id sent with OnLoginSuccess must be the one stored in EfunDataCenter by the
    // pass-back.
    assertEquals(sent("OnLoginSuccess"), EfunDataCenter.getInstance().getUserInfo().getUserId());
    game.logout();
    assertEquals("", sent("OnLogoutSuccess"));
  }

  @Test
  public void cancelRefusedUnreadableAndSixFieldVerification() {
    game.login();
    TcUi.open(game).onBackPressed();
    awaitToast(R.string.byqk_login_cancelled);
    // An unknown token makes the server refuse verification; a non-JSON body such as "<html>" fed
    // straight to onPostExecute gives the error toast instead.
    game.new LoginVerifyTask("no-such-token").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    awaitToast(R.string.byqk_login_verify_failed);
    game.new LoginVerifyTask("x").onPostExecute("<html>");
    awaitToast(R.string.byqk_login_verify_error);
    // data is left without its closing braces so the cases can share it. Without a sign, or with a
    // non-numeric userId, nothing is sent and count stays at 1. With all six fields,
    // OnLoginSuccess is sent, and "0042" is parsed as a number and sent as "42".
    String data = "{\"data\":{\"userId\":\"0042\",\"event\":\"login\",\"expired\":\"1\",\"accessToken\":\"a\",\"timestamp\":\"1\"";
    game.parseLoginVerifyResult(data + "}}");
    game.parseLoginVerifyResult("{\"data\":{\"userId\":\"abc\"}}");
    assertEquals(1, count());
    game.parseLoginVerifyResult(data + ",\"sign\":\"s\"}}");
    assertEquals("42", sent("OnLoginSuccess"));
  }

  @Test
  public void roleLoginTrackEventAndRoleLogoutReachTheSdk() {
    // onRoleLogin stores the role in the user info, trackEvent uploads to the server, and
    // onRoleLogout clears the role id on that same UserInfo object.
    game.onRoleLogin("u" + n, "s1", "S One", "r1", "Role", "9");
    UserInfo u = EfunDataCenter.getInstance().getUserInfo();
    assertEquals("r1", u.getRoleId());
    game.trackEvent("createRole", "u" + n, "s1", "S One", "r1", "Role", "9");
    Await.until(() -> uploaded("u" + n, "createRole"));
    game.onRoleLogout();
    assertNull(u.getRoleId());
  }

  @Test
  public void payMapsTheTypeAndTurnsCentsIntoAmounts() {
    // orders is static, so it is cleared first. "GooglePay" maps to google_play and
    // "ThirdPlatform" to third_platform, while lowercase "googlepay" places no order. The last
    // argument is in cents: 499 becomes "4.99" and 100 becomes "1.0". No pay call sends anything
    // to Unity.
    BillingService.orders.clear();
    for (String[] t : new String[][]{{"GooglePay", "499"}, {"ThirdPlatform", "100"}, {"googlepay", "100"}})
      game.pay(t[0], "u1", "s1", "r1", "Role", "9", "x", "p1", "60", t[1]);
    assertEquals(2, BillingService.orders.size());
    for (int i = 0; i < 2; i++) {
      android.os.Bundle o = BillingService.orders.get(i);
      assertEquals(i == 0 ? "google_play 4.99" : "third_platform 1.0", o.getString("platform") + " " + o.getString("payMoney"));
    }
    assertEquals(1, count());
  }

  @Test
  public void showAndDestroyPlatformAndShowBindPhone() {
    game.showPlatform("u1", "s1", "r1", "Role", "9", "1200");
    // The last argument to showPlatform becomes the entity's extra data; destoryPlatform then
    // clears the entity.
    assertEquals("1200", PlatformManager.getInstance().getPlatformEntity().getExtraData());
    game.destoryPlatform();
    assertNull(PlatformManager.getInstance().getPlatformEntity());
    game.showBindPhone("1");
    assertEquals(PersonalActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void sharesAnswerByActivityResultUnknownPlatformsDoNothing() throws Exception {
    PackageInfo fb = new PackageInfo();
    fb.packageName = "com.facebook.katana";
    // With com.facebook.katana installed, the link share is started for a result; an OK result
    // sends OnShareSuccess with the share type and shows the success toast.
    shadowOf(game.getPackageManager()).installPackage(fb);
    game.shareLinkUrl("share_link_facebook", "t", "d", LINK);
    ShadowActivity.IntentForResult r = shadowOf(game).getNextStartedActivityForResult();
    shadowOf(game).receiveResult(r.intent, Activity.RESULT_OK, null);
    assertEquals("share_link_facebook", sent("OnShareSuccess"));
    awaitToast(R.string.byqk_share_success);

    String pic = picture();
    game.shareLocalPic("share_pic_whatsapp", "q", pic, LINK);
    // The WhatsApp picture share ends in the failed toast.
    awaitToast(R.string.byqk_share_failed);
    shadowOf(game).clearNextStartedActivities();
    game.shareLocalPic("share_pic_x", "q", pic, "");
    game.shareLinkUrl("Share_Link_Line", "t", "d", LINK);
    // Unknown types such as share_pic_x, and the mixed-case Share_Link_Line, start nothing and
    // send nothing, so matching is case-sensitive; count is the init message plus OnShareSuccess.
    assertNull(shadowOf(game).getNextStartedActivity());
    assertEquals(2, count());
  }

  @Test
  public void phoneBindingStateVerifyCodeAndBind() throws Exception {
    StandInUser user = StandInUser.register();
    // The pass-back logs the user in before any check. The flow then runs PhoneUnbound, a code
    // request, PhoneBindFailed for a wrong code, PhoneBindSuccess with a toast for the code the
    // server recorded, and finally PhoneBound.
    EfunSDK.getInstance().efunSecurityPassBackSDK(game, user.auth(null));
    game.checkPhoneBindingState(user.userId);
    awaitSent("PhoneUnbound");
    String phone = StandInUser.newPhone();
    game.getVerifyCodeOfBind(user.userId, phone, "s1", "r1");
    awaitSent("VerifyCodeOfBind");
    game.bindPhoneWithVerifyCode(user.userId, phone, "000000x", "s1", "r1");
    awaitSent("PhoneBindFailed");
    game.bindPhoneWithVerifyCode(user.userId, phone, StandInServer.lastSmsCode(phone), "s1", "r1");
    awaitSent("PhoneBindSuccess");
    awaitToast(R.string.byqk_phone_bind_success);
    game.checkPhoneBindingState(user.userId);
    awaitSent("PhoneBound");
  }

  @Test
  public void permissionsExplainRequestAndFallBack() {
    game.requestAudioPermission();
    // Explanation dialog 1 comes first; its positive button requests the permission with code 100.
    press(1, BUTTON_POSITIVE);
    assertEquals(100, shadowOf(game).getLastRequestedPermission().requestCode);
    game.onRequestPermissionsResult(100, new String[]{AUDIO}, new int[]{PERMISSION_DENIED});
    // After a denial, dialog 2's positive button opens this app's details page in settings.
    press(2, BUTTON_POSITIVE);
    Intent settings = shadowOf(game).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + game.getPackageName(),
        settings.getAction() + " " + settings.getDataString());
    game.requestAudioPermission();
    // The negative button on dialog 1 gives the failed toast; once the permission is granted, the
    // call sends OnRequestAudioPermissionSuccess at once with no dialog.
    press(1, BUTTON_NEGATIVE);
    awaitToast(R.string.byqk_request_permission_failed);
    shadowOf(game.getApplication()).grantPermissions(AUDIO);
    game.requestAudioPermission();
    assertEquals("", sent("OnRequestAudioPermissionSuccess"));

    // A new activity, so the storage dialog and requests are not mixed up with the audio ones;
    // here dialog 3 leads to request code 200.
    game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
    game.requestExternalStoragePermission();
    press(3, BUTTON_POSITIVE);
    assertEquals(200, shadowOf(game).getLastRequestedPermission().requestCode);
    game.onRequestPermissionsResult(200, new String[]{DISK}, new int[]{PERMISSION_GRANTED});
    assertEquals("", sent("OnRequestExternalStoragePermissionSuccess"));
    // The toast is reset so awaitToast cannot match one left over from an earlier step.
    ShadowToast.reset();
    shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(DISK, true);
    game.onRequestPermissionsResult(200, new String[]{DISK}, new int[]{PERMISSION_DENIED});
    awaitToast(R.string.byqk_request_permission_failed);
    // an interrupted request delivers no results: a denial
    ShadowToast.reset();
    game.onRequestPermissionsResult(200, new String[0], new int[0]);
    awaitToast(R.string.byqk_request_permission_failed);
  }

  @Test
  public void rateTheAppTriesTheStoreThenTheWebThenNothing() {
    game.rateTheApp("com.x");
    // With no handler for either scheme nothing starts; with only an https handler, the store's
    // web page opens.
    assertNull(shadowOf(game).getNextStartedActivity());
    handle("com.browser", "https");
    game.rateTheApp("com.x");
    assertEquals("https://play.google.com/store/apps/details?id=com.x", shadowOf(game).getNextStartedActivity().getDataString());
    handle("com.android.vending", "market");
    game.rateTheApp("com.x");
    Intent market = shadowOf(game).getNextStartedActivity();
    // Once a market handler exists in com.android.vending, the market link is bound to that
    // package.
    assertEquals("com.android.vending market://details?id=com.x", market.getPackage() + " " + market.getDataString());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void countryCodeAndInsertPicIntoAlbum() throws Exception {
    assertEquals("US", game.getCountryCode());
    String pic = picture();
    // Inserting the picture broadcasts a media scan for the file's own path.
    game.insertPicIntoAlbum(pic);
    Intent scan = shadowOf(game.getApplication()).getBroadcastIntents().get(0);
    assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    assertEquals(pic, scan.getData().getPath());
  }

  private void press(int content, int button) {
    AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
    // The dialog text is looked up by name, byqk_request_permission_dialog_content_ plus the
    // number, so press checks which dialog is showing before it clicks.
    int text = game.getResources().getIdentifier("byqk_request_permission_dialog_content_" + content, "string", game.getPackageName());
    assertEquals(game.getString(text), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
    d.getButton(button).performClick();
    // Idles TcUi so that whatever the click posted, a request, a dialog or a toast, has run before
    // the next check.
    TcUi.idle();
  }

  private void handle(String pkg, String scheme) {
    ComponentName cn = new ComponentName(pkg, pkg + ".Main");
    // The activity and a VIEW/DEFAULT filter for the scheme are both needed for the shadow package
    // manager to resolve a view intent to this package.
    shadowOf(game.getPackageManager()).addActivityIfNotPresent(cn);
    IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
    f.addCategory(Intent.CATEGORY_DEFAULT);
    f.addDataScheme(scheme);
    shadowOf(game.getPackageManager()).addIntentFilterForActivity(cn, f);
  }

  private String picture() throws Exception {
    // Copies the bundled share icon asset into the files dir, giving the share and album tests a
    // real PNG path.
    File pic = new File(game.getFilesDir(), "shot.png");
    try (InputStream in = game.getAssets().open("byqk_icon_share.png"); FileOutputStream out = new FileOutputStream(pic)) {
      byte[] b = new byte[4096];
      for (int len; (len = in.read(b)) > 0; ) out.write(b, 0, len);
    }
    return pic.getPath();
  }
}

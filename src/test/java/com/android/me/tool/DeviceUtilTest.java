/*
 * Drives the static helpers of DeviceUtil and the channel hooks of MyProxyApplication under
 * Robolectric, the way Unity and the channel SDK call them. Results are checked either as return
 * values or as the newest entry in UnityPlayer.sentMessages. Before each test, setUp empties that
 * shared list and builds a fresh activity and telephony shadow, so assertLast only sees messages
 * from the running test. Several tests call TcUi.idle or Await.until before asserting, because the
 * helpers hand work to the main looper or to background threads.
 */
package com.android.me.tool;

import static com.android.me.tool.DeviceUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import com.hugenstar.nanobox.ZhangKunJuHeUser;
import com.hugenstar.nanobox.extra.M37ShouYouUtil;
import com.talnora.tc.TcUi;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Collections;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import testsupport.Await;

/** Unity and the channel SDK calling DeviceUtil and MyProxyApplication. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
  /**
   * The Robolectric application: changes made through tm or through
   * shadowOf(app.getPackageManager()) are what DeviceUtil sees when it is given app or game.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  private Activity game;
  private ShadowTelephonyManager tm;

  @Before
  public void setUp() {
    // sentMessages is static and outlives a single test, so it is emptied first; otherwise
    // assertLast and the isEmpty check in the OAID test would see earlier messages.
    UnityPlayer.sentMessages.clear();
    game = Robolectric.setupActivity(Activity.class);
    tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
  }

  /**
   * Compares the newest Unity message (object name, method, argument) with the given strings; it
   * fails with an index error if nothing was sent.
   */
  private static void assertLast(String... message) {
    assertArrayEquals(message, UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
  }

  @Test
  public void deviceFacts() {
    assertEquals(android.os.Build.MODEL, getPhoneType());
    // getDeviceType is checked against isEmulator itself, so the test holds whatever Robolectric's
    // build values look like.
    assertEquals(isEmulator() ? "Emulator" : "RealMachine", getDeviceType());
    assertEquals("US", getCountryCode(app));
    tm.setLine1Number("+8613800138000");
    // The "+86" prefix is dropped: "+8613800138000" comes back as "13800138000".
    assertEquals("13800138000", getPhoneNumber(app));
    // With no device id set on the shadow, getImei gives an empty string rather than null.
    assertEquals("", getImei(app));
  }

  @Test
  public void providerNameKeepsOnlyTheFourPrefixes() {
    // Each pair is a subscriber id and the expected name: only ids starting 46000, 46001, 46002 or
    // 46003 keep that five-character prefix, while 46011, a non-460 id, an empty id and null all
    // give "".
    String[][] cases = {{"460001234567890", "46000"}, {"460021234567890", "46002"}, {"460011234567890", "46001"},
        {"460031234567890", "46003"}, {"460111234567890", ""}, {"310260000000000", ""}, {"", ""}, {null, ""}};
    for (String[] c : cases) {
      tm.setSubscriberId(c[0]);
      // The subscriber id is also the failure message, so a failing case names itself.
      assertEquals(c[0], c[1], getProvidersName(app));
    }
  }

  @Test
  public void levelsFollowTheListeners() {
    // The listeners are registered first because the wifi broadcast is not sticky and would
    // otherwise go unheard.
    InitPhoneStateListener(game);
    app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
        .putExtra(BatteryManager.EXTRA_SCALE, 60));
    app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -50));
    tm.setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
        CellSignalStrengthGsmBuilder.newBuilder().setRssi(-60).build())).build());
    TcUi.idle();
    // Level 30 on a scale of 60 is reported as 50, a percentage: 30 * 100 / 60 = 50.
    assertEquals(50, GetCurBatteryVal());
    // Both a wifi RSSI of -50 and a GSM RSSI of -60 are expected to map to level 4.
    assertEquals(4, GetWifiLevel());
    assertEquals(4, GetMobilePhoneNetWorkLevel());
  }

  @Test
  public void launchAndOpenOtherApps() {
    LaunchAppDetail(game, "market://details?id=com.x", "com.android.vending");
    Intent market = shadowOf(game).getNextStartedActivity();
    // LaunchAppDetail starts a view intent bound to the given store package; package and data are
    // checked together in one string.
    assertEquals("com.android.vending market://details?id=com.x", market.getPackage() + " " + market.getDataString());

    ComponentName main = new ComponentName("com.other.game", "com.other.game.Main");
    // OpenPackage only finds the other game once the shadow package manager has both the activity
    // and a MAIN/LAUNCHER filter for it.
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
    IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
    f.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, f);
    OpenPackage(game, "com.other.game");
    assertEquals(main, shadowOf(game).getNextStartedActivity().getComponent());
    OpenPackage(game, "com.not.installed");
    // A package that is not installed starts nothing and does not throw.
    assertNull(shadowOf(game).getNextStartedActivity());
  }

  @Test
  public void urlWindowShowsThePageAndClosingTellsUnity() {
    String url = "https://www.gamesite.example/yure.html";
    OpenUrlWindw(game, 0.8f, 600, url, "活动");
    TcUi.idle();
    View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    // The WebView inside the dialog's decor view must have loaded exactly the given url.
    assertEquals(url, shadowOf(TcUi.find(root, null, android.webkit.WebView.class)).getLastLoadedUrl());
    // The close control is the Button labelled with the multiplication sign; pressing it sends
    // OpenUrlWindwCallBack to the AndroidExtraUtil object.
    TcUi.find(root, "\u00D7", Button.class).performClick();
    TcUi.idle();
    assertLast("(AndroidExtraUtil)", "OpenUrlWindwCallBack", "test");
  }

  @Test
  public void oaidNeedsAProviderThenReachesUnity() {
    InitOAID(game);
    TcUi.idle();
    // Without a provider package installed, the first InitOAID sends nothing to Unity.
    assertTrue(UnityPlayer.sentMessages.isEmpty());
    PackageInfo gms = new PackageInfo();
    gms.packageName = "com.google.android.gms";
    // Installing the com.google.android.gms package and setting ANDROID_ID lets the second call
    // succeed; its result arrives asynchronously, hence the wait.
    shadowOf(app.getPackageManager()).installPackage(gms);
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    InitOAID(game);
    Await.until(() -> !UnityPlayer.sentMessages.isEmpty());
    assertLast("(from_android_callback)", "OnGetOaidSuc", GetOAID());
  }

  @Test
  public void channelHooksScreenshotAndJump() throws Exception {
    new MyProxyApplication().onProxyAttachBaseContext(app);
    assertEquals("byqk", GetGID());
    assertLast("(from_android_callback)", "GetGID", "byqk");
    assertEquals("jingyou", GetPID());
    assertEquals(app.getString(com.mover.twkbsg.R.string.nanobox_age_icon_url), GetAgeIconUrl());
    // Index 2 is the third message since setUp, so the hook's sends come in a fixed order, with
    // GID first and the age icon url third.
    assertEquals("sAgeIconUrl", UnityPlayer.sentMessages.get(2)[1]);
    showAgeAppRopriate();
    TcUi.idle();
    assertEquals(app.getString(com.mover.twkbsg.R.string.nanobox_age_notice), ShadowToast.getTextOfLatestToast());

    needScreenshot();
    // needScreenshot only notifies Unity with an empty argument; the path Unity later reports
    // through onScreenshotSuccess ends up in M37ShouYouUtil.screenshots.
    assertLast("(from_android_callback)", "NotifyScreenshot", "");
    File shot = File.createTempFile("shot", ".png", app.getCacheDir());
    onScreenshotSuccess(shot.getPath());
    assertTrue(M37ShouYouUtil.screenshots.contains(shot.getPath()));

    // jumpCount is static, so the test compares it with its value before the calls; of the two
    // calls, exactly one reaches ZhangKunJuHeUser.
    int jumps = ZhangKunJuHeUser.jumpCount;
    jumpToOtherGames("");
    jumpToOtherGames("com.hugenstar.nanobox.NoSuchUser");
    assertEquals(jumps + 1, ZhangKunJuHeUser.jumpCount);
  }
}

/*
 * Runs each login button of the home page end to end against the server: Facebook, Google,
 * tcp_home_baha and device login. It includes the picture-code and behaviour checks that the
 * server asks for. Third-party sign-ins are answered through signIn with key and value pairs. Each
 * success is read from results and from the auto-login data that DataHelper saves.
 */
package com.talnora.tc.modules.home;

import static com.talnora.tc.TcUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.efun.FbSp;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.entity.EfunLogoutEntity;
import com.standin.server.StandInServer;
import com.talnora.tc.R;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.modules.third.ThirdBindFragment;
import com.talnora.tc.ui.PageContainer;
import com.talnora.tc.widget.MessageDialog;

import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Await;

/** Home page: each login as the user does it, from EfunSDK.efunLogin. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
  /**
   * A clock suffix below one billion makes each run's ids new to the server.
   */
  private final String n = String.valueOf(System.nanoTime() % 1000000000L);

  @Test
  public void facebookLoginReachesTheGameThenLogoutForgetsIt() {
    Activity game = game();
    PageContainer p = login(game, false);
    click(p, R.id.tcp_home_fb);
    // signIn takes alternating keys and values for the provider's answer, and the token for
    // business is stored apart from the plate id.
    signIn(p, "id", "fb" + n, "name", "Amy", "token_for_business", "tfb" + n);
    Await.until(() -> results.size() == 1);
    assertEquals("fb", results.get(0).getLoginType());
    // A successful login finishes the container at once.
    assertTrue(p.isFinishing());
    assertEquals("fb" + n, DataHelper.getAutoLoginThirdPlateId(p));
    assertEquals("tfb" + n, FbSp.getTokenForBusiness(p));

    int[] logouts = {0};
    // The logout callback has already run when the count is checked, and logout clears both the
    // auto-login type and the Facebook token.
    EfunSDK.getInstance().efunLogout(game, new EfunLogoutEntity(() -> logouts[0]++));
    assertEquals(1, logouts[0]);
    assertEquals("", DataHelper.getAutoLoginType(p));
    assertEquals("", FbSp.getTokenForBusiness(p));
    // Logout is not a cancel, so the counter stays at zero.
    assertEquals(0, cancels);
  }

  @Test
  public void googleLoginAsksForThePictureCode() {
    PageContainer p = login(game(), false);
    // The last picture code is noted first, so the one issued for this sign-in can be told apart
    // from it.
    String before = StandInServer.lastCaptchaCode();
    click(p, R.id.tcp_home_google);
    signIn(p, "id", "cap" + n, "name", "Ben", "photo_url", "https://api.example/ben.png");
    solveCaptcha(before);
    Await.until(() -> results.size() == 1);
    assertEquals("google", results.get(0).getLoginType());
    assertEquals("https://api.example/ben.png", DataHelper.getIconUrlById(p, "cap" + n));
  }

  @Test
  public void aPictureCodeIsAskedOnlyOfTheAttemptTheServerNamed() {
    PageContainer p = login(game(), false);
    String before = StandInServer.lastCaptchaCode();
    click(p, R.id.tcp_home_google);
    signIn(p, "id", "cap" + n, "name", "Ben");
    // The wait ends once the server has issued a new picture code, and cancelling drops only this
    // attempt.
    Await.until(() -> !Objects.equals(StandInServer.lastCaptchaCode(), before));
    tapText(str("e_twui4_btn_cancel"));
    click(p, R.id.tcp_home_google);
    // A second attempt with another id goes through with no picture code, and its id becomes the
    // saved plate id.
    signIn(p, "id", "g" + n, "name", "Ben");
    Await.until(() -> results.size() == 1);
    assertEquals("g" + n, DataHelper.getAutoLoginThirdPlateId(p));
  }

  @Test
  public void bahaLoginPassesTheBehaviourCheckWithTheBahaId() throws Exception {
    PageContainer p = login(game(), false);
    click(p, R.id.tcp_home_baha);
    signIn(p, "id", "bot" + n);
    // The behaviour check has to be passed before this sign-in reaches the game.
    solveBehaviour();
    Await.until(() -> results.size() == 1);
    assertEquals("baha", results.get(0).getLoginType());
    assertEquals("bot" + n, DataHelper.getAutoLoginThirdPlateId(p));
  }

  @Test
  public void deviceLoginNoticeLeadsToBindingThenTheBoundDeviceIsNamed() {
    Activity game = game();
    PageContainer p = login(game, false);
    click(p, R.id.tcp_home_mac);
    awaitDialog(MessageDialog.class);
    tapText(str("e_twui4_tcp_mac_bind"));
    assertTrue(page(p) instanceof ThirdBindFragment);
    type(p, "efun" + n, R.id.tcp_tb_account);
    type(p, "secret1", R.id.tcp_tb_password);
    click(p, R.id.tcp_tb_mac);
    // An account starting with efun is refused on the page with the second format toast, with no
    // wait for the server.
    assertEquals(str("e_twui4_t_account_format2"), pageToast(p));
    type(p, "dev" + n, R.id.tcp_tb_account);
    type(p, "secret1", R.id.tcp_tb_password);
    click(p, R.id.tcp_tb_mac);
    // Binding the device to a new account logs in with type efun, not mac.
    Await.until(() -> results.size() == 1);
    assertEquals("efun", results.get(0).getLoginType());

    PageContainer again = login(game, false);
    click(again, R.id.tcp_home_mac);
    // The next device login names the bound account in a toast instead of logging in, so results
    // stays at one.
    Await.until(() -> pageToast(again).contains("dev" + n));
    assertEquals(1, results.size());
  }

  @Test
  public void deviceLoginEntersAsGuestThenLogsInAgainDirectly() {
    Activity game = game();
    PageContainer p = login(game, false);
    click(p, R.id.tcp_home_mac);
    awaitDialog(MessageDialog.class);
    // Entering as a guest logs in at once with type mac, so results can be read without waiting.
    tapText(str("e_twui4_enter_game"));
    assertEquals("mac", results.get(0).getLoginType());
    // no notice the second time
    click(login(game, false), R.id.tcp_home_mac);
    Await.until(() -> results.size() == 2);
  }
}

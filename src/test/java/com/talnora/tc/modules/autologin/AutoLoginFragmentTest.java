/*
 * Checks auto login by saving a login kind with DataHelper and then calling login with auto login
 * on. It covers a saved account, Facebook, Google, efun and a device login. Successful logins
 * reach the game's results. Refused saves fall back to the home page and add nothing to results.
 */
package com.talnora.tc.modules.autologin;

import static com.talnora.tc.TcUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnora.core.callback.EfunHttpRequestCallback;
import com.talnora.service.login.LoginService;
import com.talnora.service.login.entity.EfunBaseEntity;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.modules.home.HomeFragment;
import com.talnora.tc.ui.PageContainer;
import com.talnora.tc.widget.MessageDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Await;

/** Auto login, asked by the game through EfunLoginEntity.setAutoLogin. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginFragmentTest {
  /**
   * A clock suffix below one billion keeps the accounts of separate runs apart on the same server:
   * "auto" followed by up to nine digits.
   */
  private final String n = String.valueOf(System.nanoTime() % 1000000000L);

  @Test
  public void savedAccountLogsInAgainAndShowsTheUserIcon() throws Exception {
    Activity game = game();
    // Registering and passing the login back leaves one entry in results, which is why the auto
    // login below waits for two.
    JSONObject user = passBack(game, register(game, "auto" + n, "secret1"));
    String uid = user.optString("userId");
    // the password was not remembered: the access token of the passed-back login stands in for it
    DataHelper.saveAccountInfo(game, "auto" + n, "", false);
    PageContainer p = login(game, true);
    assertTrue(page(p) instanceof AutoLoginFragment);
    Await.until(() -> results.size() == 2);
    assertEquals("efun", results.get(1).getLoginType());
    // Polled rather than checked once, because the icon lookup may finish after the login result
    // has arrived.
    Await.until(() -> DataHelper.getIconUrlById(p, uid).endsWith("/icon/" + uid + "_small.png"));
  }

  @Test
  public void savedThirdPartyLoginLogsInAgainAndAFailureFallsBackHome() {
    Activity game = game();
    // A fresh fb id is accepted, so exactly one fb result reaches the game.
    DataHelper.saveAutoLoginType(game, "fb", "fba" + n);
    login(game, true);
    Await.until(() -> results.size() == 1);
    assertEquals("fb", results.get(0).getLoginType());

    // a saved third-party login the server refuses
    DataHelper.saveAutoLoginType(game, "google", "");
    PageContainer refused = login(game, true);
    // The refusal adds no result and leaves the home page showing.
    Await.until(() -> page(refused) instanceof HomeFragment);

    // a saved efun login without account and token: the server refuses it
    DataHelper.saveAutoLoginType(game, "efun", "");
    PageContainer p = login(game, true);
    Await.until(() -> page(p) instanceof HomeFragment);
    // Back on home after the refused auto logins tells the game once, and results still holds only
    // the fb login.
    p.onBackPressed();
    assertEquals(1, cancels);
    assertEquals(1, results.size());
  }

  @Test
  public void savedDeviceLoginOfABoundDeviceWarnsAndGoesHome() {
    Activity game = game();
    // a saved device login whose device got an account elsewhere
    LoginService.bindAccount(game, "dev" + n, "", "", "secret1", "w" + n, "mac", "", "", "", "", "",
        new EfunHttpRequestCallback<EfunBaseEntity>() {
          @Override public void onSuccess(EfunBaseEntity e) { results.add(null); }
          @Override public void onFailed(String m) { }
          @Override public void onCancelled() { }
        });
    Await.until(() -> results.size() == 1);
    DataHelper.saveAutoLoginType(game, "mac", "dev" + n);
    PageContainer p = login(game, true);
    awaitDialog(MessageDialog.class);
    tapText(str("e_twui4_confirm"));
    assertTrue(page(p) instanceof HomeFragment);
    // The warning leads home without a login, so results still holds only the null from the bind.
    assertEquals(1, results.size());
  }
}

/*
 * First walks the register page reached from the account login page: the agreement check box, the
 * account rule, the protocol dialog and a registration that needs the behaviour check. It then
 * logs in again from the saved account. Then it drives RegisterPresenter directly with a view that
 * records what it is told. It checks which toast each bad input gives and that a detached view
 * hears nothing.
 */
package com.talnora.tc.modules.register;

import static com.talnora.tc.TcUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.tc.R;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.ui.PageContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Await;

/** Register page from EfunSDK.efunLogin, then the presenter's rules. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {
  /**
   * A clock suffix below one billion keeps each run's accounts new to the server.
   */
  private final String n = String.valueOf(System.nanoTime() % 1000000000L);

  @Test
  public void agreementAndRulesThenRegisteringLogsInAfterTheBehaviourCheck() throws Exception {
    Activity game = game();
    PageContainer p = login(game, false);
    click(p, R.id.tcp_home_account);
    click(p, R.id.login_register);
    CheckBox box = (CheckBox) view(p, R.id.register_check_box);
    type(p, "1abcde", R.id.register_account, R.id.account);
    type(p, "secret1", R.id.register_password, R.id.password);
    // With the box unchecked, confirm first asks for agreement, and the dialog's left button ticks
    // the box.
    click(p, R.id.register_confirm);
    tapText(str("e_twui4_d_protocol_left"));
    assertTrue(box.isChecked());
    click(p, R.id.register_confirm);
    // With the agreement given, the account 1abcde is refused with the format toast.
    assertEquals(str("e_twui4_t_account_format"), pageToast(p));

    click(p, R.id.register_protocol);
    // The protocol link loads the saved protocol URL into the dialog's WebView.
    assertEquals(DataHelper.getProtocolUrl(p), shadowOf(find(dialogView(), null, WebView.class)).getLastLoadedUrl());
    tapText(str("e_twui4_d_protocol_cancel_login"));
    // Cancelling from the protocol dialog unticks the box again.
    assertFalse(box.isChecked());

    type(p, "bot" + n, R.id.register_account, R.id.account);
    // With the box unticked, confirm shows a dialog again, and its enter-game button goes on with
    // the registration.
    click(p, R.id.register_confirm);
    tapText(str("e_twui4_enter_game"));
    solveBehaviour();
    Await.until(() -> results.size() == 1);
    assertEquals("efun", results.get(0).getLoginType());
    // The registered account becomes the last account, which the account page fills in next.
    assertEquals("bot" + n, DataHelper.getLastAccount(p));

    // the account page asks for the check too, then logs in with the saved account
    PageContainer q = login(game, false);
    click(q, R.id.tcp_home_account);
    // Confirming the filled-in saved account needs the behaviour check as well.
    click(q, R.id.login_confirm);
    solveBehaviour();
    Await.until(() -> results.size() == 2);
  }

  @Test
  public void presenterRulesAndDetachedView() {
    // Built and set up so that getAty returns a live activity.
    Activity aty = Robolectric.buildActivity(Activity.class).setup().get();
    List<String> said = new ArrayList<>();
    RegisterPresenter presenter = new RegisterPresenter();
    presenter.attachView(new RegisterContract.View() {
      @Override public void registerSucceed(LoginResultEntity e) { }
      @Override public void showCaptcha() { }
      @Override public void showBehavior(String url) { }
      @Override public void toast(CharSequence m) { said.add(m.toString()); }
      // Loading is recorded in said too, so said.get(0) is whatever the view was told first.
      @Override public void showLoading() { said.add("loading"); }
      @Override public boolean hideLoading() { return true; }
      @Override public Activity getAty() { return aty; }
    });
    // Each row holds an account, a password and the string name of the toast expected first. The
    // rows are an empty account, an account refused by the second format rule and a 5-character
    // password.
    String[][] cases = {{"", "secret1", "e_twui4_t_account_pass_empty"}, {"Mover01", "secret1", "e_twui4_t_account_format2"},
        {"abcdef1", "12345", "e_twui4_t_password_format"}};
    for (String[] c : cases) {
      said.clear();
      presenter.register(c[0], c[1], "", new HashMap<>());
      // The account is the assertion message, so a failing row names itself.
      assertEquals(c[0], str(c[2]), said.get(0));
    }
    presenter.detachView();
    said.clear();
    // Once the view is detached, input that fails the checks produces no toast and no loading.
    presenter.register("1abcde", "x", "", new HashMap<>());
    assertTrue(said.isEmpty());
  }
}

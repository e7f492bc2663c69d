/*
 * Tests the account login page against the server. It covers empty input, a picture code after
 * repeated wrong passwords, the recent-account list, the refund tip, customer service, password
 * retrieval and the manager entry. Each register call adds one entry to results and one to the
 * recent-account list, so later counts start from there.
 */
package com.talnora.tc.modules.login;

import static com.talnora.tc.TcUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import com.standin.server.StandInServer;
import com.talnora.tc.R;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.modules.third.ThirdBindFragment;
import com.talnora.tc.ui.PageContainer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

import testsupport.Await;

/** Account login page, reached from the home page after EfunSDK.efunLogin. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
  /**
   * A clock suffix below one billion keeps each run's accounts new to the server.
   */
  private final String n = String.valueOf(System.nanoTime() % 1000000000L);

  /**
   * Reads an edit field reached by a path of view ids, such as the account field inside the
   * login_account block.
   */
  private String text(PageContainer p, int... path) {
    return ((EditText) view(p, path)).getText().toString();
  }

  @Test
  public void emptyRefusedThenPictureCodeAfterWrongPasswordsThenLoggedIn() {
    Activity game = game();
    register(game, "acc" + n, "secret1");
    PageContainer p = login(game, false);
    click(p, R.id.tcp_home_account);
    // The manager entry is shown on this page, and the last test opens it.
    assertEquals(View.VISIBLE, p.findViewById(R.id.tcp_manager).getVisibility());
    type(p, "", R.id.login_account, R.id.account);
    type(p, "", R.id.login_password, R.id.password);
    click(p, R.id.login_confirm);
    // Both fields empty are refused on the page with a toast.
    assertEquals(str("e_twui4_t_account_pass_empty"), pageToast(p));

    type(p, "acc" + n, R.id.login_account, R.id.account);
    type(p, "wrong00", R.id.login_password, R.id.password);
    // Three wrong passwords, each waiting for its loading to end, make the server ask for a
    // picture code on the next attempt.
    for (int i = 0; i < 3; i++) {
      click(p, R.id.login_confirm);
      awaitLoading();
    }
    type(p, "secret1", R.id.login_password, R.id.password);
    ((CompoundButton) view(p, R.id.cb_login_remember_pwd)).setChecked(false);
    // The last picture code is noted before confirming, so the newly issued one can be solved.
    String before = StandInServer.lastCaptchaCode();
    click(p, R.id.login_confirm);
    solveCaptcha(before);
    // Index 0 of results belongs to the registration, so the login is the second entry.
    Await.until(() -> results.size() == 2);
    assertEquals("efun", results.get(1).getLoginType());
    assertTrue(p.isFinishing());
    assertEquals("acc" + n, DataHelper.getLastAccount(p));
    // Remember password was unchecked, so the account is saved but the saved password is empty.
    assertEquals("", DataHelper.getLastPassword(p));
  }

  @Test
  public void recentAccountsPickAndDeleteThenRefundTipComesFirst() {
    Activity game = game();
    register(game, "refund" + n, "secret1");
    register(game, "other" + n, "secret2");
    PageContainer p = login(game, false);
    click(p, R.id.tcp_home_account);
    // The latest registered account is filled in first. The list holds it at index 0 and the
    // earlier one at index 1.
    assertEquals("other" + n, text(p, R.id.login_account, R.id.account));
    click(p, R.id.iv_login_account_select);
    ListPopupWindow list = ShadowListPopupWindow.getLatestListPopupWindow();
    list.performItemClick(1);
    assertEquals("refund" + n, text(p, R.id.login_account, R.id.account));

    click(p, R.id.iv_login_account_select);
    // Builds row 0 from the adapter to reach its delete icon, which is the first ImageView found
    // in that row.
    View row = list.getListView().getAdapter().getView(0, null, list.getListView());
    find(row, null, ImageView.class).performClick();
    tapText(str("e_twui4_delete"));
    // Deleting the other account leaves the refund account, whose saved password stays filled in.
    assertEquals(1, DataHelper.getRecentlyAccountInfo(p).size());
    assertEquals("secret1", text(p, R.id.login_password, R.id.password));

    click(p, R.id.login_confirm);
    // The refund tip shows as a page toast and holds the login back, so results is still two.
    Await.until(() -> pageToast(p).length() > 0);
    assertEquals(2, results.size());
    // After three seconds the toast's callback runs, and the login reaches the game as the third
    // result.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertEquals(3, results.size());
  }

  @Test
  public void customerServiceMailRetrievePasswordAndManagerView() {
    PageContainer p = login(game(), false);
    click(p, R.id.tcp_home_account);
    type(p, "someone1", R.id.login_account, R.id.account);
    // The customer-service entry asks first, and confirming starts a mail chooser for a result.
    click(p, R.id.ll_login_fragment_cs);
    tapText(str("e_twui4_confirm"));
    Intent chooser = shadowOf(p).getNextStartedActivityForResult().intent;
    // The mail intent is carried inside the chooser as EXTRA_INTENT.
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("service@game.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

    click(p, R.id.login_retrieve);
    // The retrieve page opens with the typed account already filled in.
    assertEquals("someone1", text(p, R.id.tcp_confirm_account));
    p.onBackPressed();
    // After back returns to the login page, the manager entry opens the bind page.
    p.findViewById(R.id.tcp_manager).performClick();
    assertTrue(page(p) instanceof ThirdBindFragment);
  }
}

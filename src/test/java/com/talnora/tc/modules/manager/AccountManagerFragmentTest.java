/*
 * Opens the account manager through efunMemberCenter with a saved Facebook login. It binds that
 * login to a new account in a dialog, then switches account and opens customer service from a
 * second manager. Each code the member-center callback receives is kept in codes, so the order of
 * those actions shows in one final comparison.
 */
package com.talnora.tc.modules.manager;

import static com.talnora.tc.TcUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.entity.EfunMemberCenterEntity;
import com.talnora.tc.R;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.ui.PageContainer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;

/** Account manager from EfunSDK.efunMemberCenter: bind the current third-party login, switch account, customer service. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerFragmentTest {
  private final String n = String.valueOf(System.nanoTime() % 1000000000L);
  /**
   * Codes passed to the member-center callback, in the order they arrive.
   */
  private final List<Integer> codes = new ArrayList<>();

  private PageContainer manager(Activity game) {
    // Each call registers a new callback on the same list, so the codes from both managers add up.
    EfunSDK.getInstance().efunMemberCenter(game, new EfunMemberCenterEntity("r1", "Role", "s1", "0", (code, data) -> codes.add(code)));
    return open(game);
  }

  @Test
  public void bindTheFacebookLoginThenSwitchAccountThenCustomerService() {
    Activity game = game();
    // the current login is a Facebook one
    DataHelper.saveAutoLoginType(game, "fb", "fbm" + n);
    PageContainer m = manager(game);
    click(m, R.id.tcp_am_bind);
    View d = dialogView();
    ((EditText) d.findViewById(R.id.tb_account_layout).findViewById(R.id.account)).setText("mgr" + n);
    ((EditText) d.findViewById(R.id.tb_password_layout).findViewById(R.id.password)).setText("secret1");
    d.findViewById(R.id.tb_confirm).performClick();
    // Bind success shows as a system toast, not a page toast, so the test waits on ShadowToast.
    Await.until(() -> str("e_twui4_bind_success").equals(ShadowToast.getTextOfLatestToast()));
    click(m, R.id.tcp_am_bind);
    // Once the login is bound, the bind button finds no third-party login left to bind.
    assertEquals(str("e_twui4_tcp_manager_no_third"), pageToast(m));

    click(m, R.id.tcp_am_switch);
    assertTrue(m.isFinishing());
    // Switching finishes the manager and clears the saved auto-login type.
    assertEquals("", DataHelper.getAutoLoginType(m));
    click(manager(game), R.id.tcp_am_cs);
    // The switch gave code 2 and customer service gave code 5, in that order; binding added no
    // code.
    assertEquals("[2, 5]", codes.toString());
  }
}

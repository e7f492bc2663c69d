/*
 * Drives the page container from the home page to the account login page and back, to check how
 * back presses move between pages and when they end the container.
 */
package com.talnora.tc.entrance;

import static com.talnora.tc.TcUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talnora.tc.R;
import com.talnora.tc.modules.home.HomeFragment;
import com.talnora.tc.modules.login.LoginFragment;
import com.talnora.tc.ui.PageContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Leaving the pages: back goes one page back, and on the root page tells the game (onBackPressed). */
@RunWith(RobolectricTestRunner.class)
public class EfunTwuiEntranceTest {

  @Test
  public void backOnTheRootPageTellsTheGame() {
    PageContainer p = login(game(), false);
    click(p, R.id.tcp_home_account);
    assertTrue(page(p) instanceof LoginFragment);
    // The back control inside the login title returns to home, as the system back key does further
    // down.
    click(p, R.id.login_title, R.id.back);
    assertTrue(page(p) instanceof HomeFragment);
    click(p, R.id.tcp_home_account);
    // The first back pops the login page, and the container stays open because home is the root
    // page.
    p.onBackPressed();
    assertTrue(page(p) instanceof HomeFragment);
    assertFalse(p.isFinishing());
    // The second back on the root page finishes the container, and the game gets one cancel and no
    // login result.
    p.onBackPressed();
    assertTrue(p.isFinishing());
    assertEquals(1, cancels);
    assertEquals(0, results.size());
  }
}

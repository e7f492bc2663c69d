/*
 * Shows the third-login picture-code dialog and destroys the pages before the picture arrives. The
 * test passes if handling that late picture throws nothing.
 */
package com.talnora.tc.ui.dialog;

import static com.talnora.tc.TcUi.*;

import com.standin.server.StandInServer;
import com.talnora.tc.ui.PageContainer;

import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Await;

/** The picture-code dialog of the third-party login. */
@RunWith(RobolectricTestRunner.class)
public class CaptchaAlertDialogTest {

  @Test
  public void aPictureArrivingAfterThePagesAreDestroyedIsDropped() {
    PageContainer p = login(game(), false);
    // The server's last code changes once it draws this dialog's picture, which tells the wait
    // below the request arrived.
    String before = StandInServer.lastCaptchaCode();
    new CaptchaAlertDialog(p, "THIRD_LOGIN", null).show();
    pages.pause().stop().destroy();
    Await.until(() -> !Objects.equals(StandInServer.lastCaptchaCode(), before));
    // Half a second more of main-looper idling lets the reply reach the destroyed pages.
    long answered = System.currentTimeMillis() + 500;
    Await.until(() -> System.currentTimeMillis() > answered);
  }
}

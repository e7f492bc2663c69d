/*
 * Runs one click script over both demo screens. Pay is refused before login; login then goes
 * through the TcUi pages with a fresh id; every other button is tapped once and the visible
 * effects are checked; and logout brings the refusal back. The Kotlin screen is loaded by name
 * through Class.forName, so this test does not refer to its class directly. After each click, tap
 * idles TcUi so that posted work has run before the next check.
 */
package com.syrevo.byqk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.meldaro.twplatform.modules.person.PersonalActivity;
import com.standin.server.StandInServer;
import com.talnora.interfaces.common.EfunDataCenter;
import com.talnora.tc.TcUi;
import com.talnora.tc.ui.PageContainer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import testsupport.Await;

/** A person tapping the buttons of the demo screens DemoMainActivity (Kotlin) and DemoMainActivityBak. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {
  /**
   * The toast shown when a button needs a logged-in user and none is set.
   */
  private static final String REFUSED = "userID为空，请先登录";
  /**
   * Base-36 nanoTime suffix, so each run signs in with a new id.
   */
  private final String n = Long.toString(System.nanoTime(), 36);

  @BeforeClass
  public static void server() {
    StandInServer.start();
  }

  @Test
  @SuppressWarnings("unchecked")
  public void kotlinDemo() throws Exception {
    run((Class<? extends Activity>) Class.forName("com.syrevo.byqk.DemoMainActivity"));
  }

  @Test
  public void javaDemo() {
    run(DemoMainActivityBak.class);
  }

  private void run(Class<? extends Activity> screen) {
    Activity a = Robolectric.buildActivity(screen).setup().get();
    TextView label = a.findViewById(R.id.tv_user_id);
    tap(a, R.id.btn_pay);
    assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());

    tap(a, R.id.btn_login);
    PageContainer p = TcUi.open(a);
    TcUi.click(p, com.talnora.tc.R.id.tcp_home_fb);
    TcUi.signIn(p, "id", "fb" + n, "name", "Amy");
    Await.until(() -> label.getText().toString().matches("userID:\\d+"));
    // After login the label reads "userID:" followed by digits; substring(7) drops that
    // seven-character prefix.
    String userId = label.getText().toString().substring(7);
    assertEquals(userId, EfunDataCenter.getInstance().getUserInfo().getUserId());

    int[] others = {R.id.btn_role_login, R.id.btn_track_event, R.id.btn_show_float, R.id.btn_destroy_float,
        R.id.btn_role_logout, R.id.btn_pay, R.id.btn_share_pic, R.id.btn_share_link, R.id.btn_bind_phone,
        R.id.btn_check_bound, R.id.btn_request_permission};
    for (int id : others) tap(a, id);
    // The loop's effects are checked afterwards: a PersonalActivity start, the microphone
    // explanation dialog, an unbound-phone toast, and a createRole upload for this user.
    assertEquals(PersonalActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    assertEquals("语音交流需要用到麦克风",
        ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    Await.until(() -> "未绑定手机".equals(ShadowToast.getTextOfLatestToast()));
    Await.until(() -> GameMainActivityTest.uploaded(userId, "createRole"));

    tap(a, R.id.btn_logout);
    // After logout the label is back to the bare prefix and track event is refused again.
    assertEquals("userID:", label.getText().toString());
    tap(a, R.id.btn_track_event);
    assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
  }

  private static void tap(Activity a, int id) {
    a.findViewById(id).performClick();
    TcUi.idle();
  }
}

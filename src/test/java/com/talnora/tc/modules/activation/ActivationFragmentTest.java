/*
 * Tests the activation page that login puts over home, using a Robolectric Resources shadow that
 * turns chosen settings on. The static random flag is read by that shadow on each getString call,
 * so each test sets it before calling login. One test types a code taken from the pre-registration
 * page and passes the storage-permission pre-dialog. Another uses a code the device makes itself.
 * The last leaves while the code is being checked.
 */
package com.talnora.tc.modules.activation;

import static com.talnora.tc.TcUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talnora.tc.R;
import com.talnora.tc.modules.home.HomeFragment;
import com.talnora.tc.ui.PageContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowResources;

import testsupport.Await;

/** The activation page that efunLogin puts on top of the home page when the settings ask for it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivationFragmentTest.YesSettings.class)
public class ActivationFragmentTest {
  /**
   * Read by YesSettings on every lookup; it is static because Robolectric creates the shadow, not
   * the test.
   */
  static boolean random;

  /** The settings answer "Y" for efunActivation, and for efunRandomActivation when random is set. */
  @Implements(Resources.class)
  public static class YesSettings extends ShadowResources {
    @RealObject Resources real;

    @Implementation
    protected String getString(int id) {
      // Matches by entry name, so only the two activation settings change and every other string
      // comes from the real resources.
      String name = real.getResourceEntryName(id);
      // && binds tighter than ||, so efunActivation is always Y and efunRandomActivation is Y only
      // while random is true.
      if (name.equals("efunActivation") || random && name.equals("efunRandomActivation")) return "Y";
      return real.getText(id).toString();
    }
  }

  @Test
  public void typedCodeAfterThePermissionPreDialogIsAccepted() throws Exception {
    random = false;
    Activity game = game();
    PageContainer p = login(game, false);
    // This game has not been activated yet, so login shows the activation page instead of home.
    assertTrue(page(p) instanceof ActivationFragment);
    click(p, R.id.activation_receive);
    // With random off, the receive button opens the pre-registration site with an ACTION_VIEW
    // intent.
    Intent browser = shadowOf(p).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("www.gamesite.example", browser.getData().getHost());

    // the pre-registration page gives the user a code
    String html = http(browser.getDataString(), null);
    // The regex keeps only the digits inside the code paragraph, and (?s) lets .* span newlines. A
    // page whose code paragraph holds 4821 leaves just "4821" to type.
    type(p, html.replaceAll("(?s).*<p id=\"code\">(\\d+)</p>.*", "$1"), R.id.activation_code);
    click(p, R.id.activation_confirm);
    // Confirming first shows a pre-dialog about the permission, and going on starts the runtime
    // request that is answered below.
    tapText(str("e_twui4_pd_goon"));
    ShadowActivity.PermissionsRequest request = shadowOf(p).getLastRequestedPermission();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Robolectric does not answer the request by itself, so the test grants the permission and
    // passes the same request code back.
    p.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[]{PackageManager.PERMISSION_GRANTED});
    Await.until(() -> page(p) instanceof HomeFragment);
    // activated: the next login opens the home page alone
    assertTrue(page(login(game, false)) instanceof HomeFragment);
  }

  @Test
  public void randomCodeIsMadeOnTheDeviceAndAccepted() {
    random = true;
    Activity game = game();
    Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "random-code-device");
    // The permission is granted before login, so the confirms below go straight to the server
    // check with no pre-dialog.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    PageContainer p = login(game, false);
    click(p, R.id.activation_receive);
    String code = ((EditText) view(p, R.id.activation_code)).getText().toString();
    // With random on, receive fills the field on the device instead of opening a browser, and the
    // code must be ten digits. The assertion message shows the code if it is not.
    assertTrue(code, code.matches("\\d{10}"));

    // a code the device did not make and the pre-registration page did not issue is refused
    type(p, code + "1", R.id.activation_code);
    // Appending a digit gives an 11-digit code that neither source made, so the server refuses it
    // with a toast.
    click(p, R.id.activation_confirm);
    Await.until(() -> pageToast(p).equals("invalid or used activation code"));
    type(p, code, R.id.activation_code);
    click(p, R.id.activation_confirm);
    Await.until(() -> page(p) instanceof HomeFragment);
  }

  @Test
  public void leavingWhileTheCodeIsCheckedKeepsTheAppRunning() {
    random = true;
    Activity game = game();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    PageContainer p = login(game, false);
    click(p, R.id.activation_receive);
    ViewGroup root = (ViewGroup) page(p).getView();
    // The confirm starts the server check, and the back press and destroy below follow before its
    // answer arrives.
    view(p, R.id.activation_confirm).performClick();
    p.onBackPressed();
    // Pause, stop and destroy end the container's life while the check is still running.
    pages.pause().stop().destroy();
    // the server's answer is shown on the page the user left
    Await.until(() -> root.getChildAt(root.getChildCount() - 1).getVisibility() == View.VISIBLE);
    // The back press counts as exactly one cancel for the game.
    assertEquals(1, cancels);
  }
}

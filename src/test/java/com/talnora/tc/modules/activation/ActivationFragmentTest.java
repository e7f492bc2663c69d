package com.talnora.tc.modules.activation;

import static com.talnora.tc.TcUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.talnora.tc.R;
import com.talnora.tc.modules.home.HomeFragment;
import com.talnora.tc.ui.PageContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import testsupport.Await;

/**
 * Activation page on top of the home page, as EfunTwuiEntrance.login opens it when the settings ask
 * for activation (efunActivation is N in this app's settings, so the test opens that page set itself).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationFragmentTest {

  @Test
  public void typedCodeAfterThePermissionPreDialogIsAccepted() throws Exception {
    Activity game = game();
    PageContainer.start(game, PageContainer.PAGE_HOME, true);
    PageContainer p = open(game);
    assertTrue(page(p) instanceof ActivationFragment);
    click(p, R.id.activation_receive);
    Intent browser = shadowOf(p).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("www.gamesite.example", browser.getData().getHost());

    // the pre-registration page gives the user a code
    String html = http(browser.getDataString(), null);
    type(p, html.replaceAll("(?s).*<p id=\"code\">(\\d+)</p>.*", "$1"), R.id.activation_code);
    click(p, R.id.activation_confirm);
    tapText(str("e_twui4_pd_goon"));
    ShadowActivity.PermissionsRequest request = shadowOf(p).getLastRequestedPermission();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    p.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[]{PackageManager.PERMISSION_GRANTED});
    Await.until(() -> page(p) instanceof HomeFragment);
  }
}

/*
 * Plays the player's side of PermissionHandler's flow on a SplashActivity. Confirming the notice
 * dialog requests both storage permissions with code 1137. A full grant moves on to requesting
 * phone state with 1138, and any answer to that runs the finish callback. confirm presses through
 * the latest dialog, and asked reads the last permission request from the activity shadow.
 */
package com.syrevo.byqk.permission;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syrevo.byqk.SplashActivity;
import com.talnora.tc.TcUi;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

/** The required-then-optional permission flow, as the player answers it. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHandlerTest {
  private static final String WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE", READ_STORAGE = "android.permission.READ_EXTERNAL_STORAGE",
      PHONE_STATE = "android.permission.READ_PHONE_STATE";
  private static final String[] STORAGE = {WRITE_STORAGE, READ_STORAGE};
  private Activity a;
  private PermissionHandler handler;
  /**
   * Number of times the finish callback has run.
   */
  private int finished;

  @Before
  public void setUp() {
    a = Robolectric.buildActivity(SplashActivity.class).setup().get();
    handler = PermissionHandler.newInstance(a, () -> finished++);
  }

  private void confirm(String text) {
    AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString().startsWith(text));
    d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // TcUi.idle is called after the click, before the caller looks at what the click started.
    TcUi.idle();
  }

  private String[] asked(int code) {
    assertEquals(code, shadowOf(a).getLastRequestedPermission().requestCode);
    return shadowOf(a).getLastRequestedPermission().requestedPermissions;
  }

  @Test
  public void requiredAfterTheNoticeThenOptionalThenFinish() {
    handler.handleRequirePermissions();
    confirm("为了您能正常使用");
    assertArrayEquals(STORAGE, asked(1137));
    // An empty result array does not run the callback; the flow goes on only after both results
    // are granted.
    handler.onRequestPermissionsResult(a, 1137, STORAGE, new int[0]);
    // Granting in the shadow application makes permission checks agree with the grant results
    // passed below.
    shadowOf(a.getApplication()).grantPermissions(WRITE_STORAGE, READ_STORAGE);
    handler.onRequestPermissionsResult(a, 1137, STORAGE, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
    assertArrayEquals(new String[]{PHONE_STATE}, asked(1138));
    assertEquals(0, finished);
    // Denying the optional permission still runs the callback, once.
    handler.onRequestPermissionsResult(a, 1138, new String[]{PHONE_STATE}, new int[]{PERMISSION_DENIED});
    assertEquals(1, finished);

    shadowOf(a.getApplication()).grantPermissions(PHONE_STATE);
    // With all three permissions already held, a new handler runs the callback straight away,
    // taking finished from 1 to 2.
    PermissionHandler.newInstance(a, () -> finished++).handleRequirePermissions();
    assertEquals(2, finished);
  }

  @Test
  public void deniedAsksAgainOrSendsToSettings() {
    handler.handleRequirePermissions();
    confirm("为了您能正常使用");
    // With the rationale flag set, a storage denial brings an explanation dialog whose button asks
    // for both permissions again, as a new request with the same code.
    for (String p : STORAGE) shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
    handler.onRequestPermissionsResult(a, 1137, STORAGE, new int[]{PERMISSION_DENIED, PERMISSION_GRANTED});
    Object first = shadowOf(a).getLastRequestedPermission();
    confirm("这些是游戏的基础权限");
    assertNotSame(first, shadowOf(a).getLastRequestedPermission());
    assertArrayEquals(STORAGE, asked(1137));

    // Once one storage permission shows no rationale, a denial leads instead to a dialog that
    // opens this app's details in Settings and finishes the activity without running the callback.
    shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(READ_STORAGE, false);
    handler.onRequestPermissionsResult(a, 1137, STORAGE, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
    confirm("缺少游戏所需的必要权限");
    Intent settings = shadowOf(a).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + a.getPackageName(),
        settings.getAction() + " " + settings.getDataString());
    assertTrue(a.isFinishing());
    assertEquals(0, finished);
  }
}

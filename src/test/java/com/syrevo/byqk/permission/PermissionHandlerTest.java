package com.syrevo.byqk.permission;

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
  private static final String W = "android.permission.WRITE_EXTERNAL_STORAGE", R = "android.permission.READ_EXTERNAL_STORAGE",
      P = "android.permission.READ_PHONE_STATE";
  private static final String[] WR = {W, R};
  private Activity a;
  private PermissionHandler h;
  private int finished;

  @Before
  public void setUp() {
    a = Robolectric.buildActivity(SplashActivity.class).setup().get();
    h = PermissionHandler.newInstance(a, () -> finished++);
  }

  private void confirm(String text) {
    AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString().startsWith(text));
    d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    TcUi.idle();
  }

  private String[] asked(int code) {
    assertEquals(code, shadowOf(a).getLastRequestedPermission().requestCode);
    return shadowOf(a).getLastRequestedPermission().requestedPermissions;
  }

  @Test
  public void requiredAfterTheNoticeThenOptionalThenFinish() {
    h.handleRequirePermissions();
    confirm("为了您能正常使用");
    assertArrayEquals(WR, asked(1137));
    h.onRequestPermissionsResult(a, 1137, WR, new int[0]);
    shadowOf(a.getApplication()).grantPermissions(W, R);
    h.onRequestPermissionsResult(a, 1137, WR, new int[]{0, 0});
    assertArrayEquals(new String[]{P}, asked(1138));
    assertEquals(0, finished);
    h.onRequestPermissionsResult(a, 1138, new String[]{P}, new int[]{-1});
    assertEquals(1, finished);

    shadowOf(a.getApplication()).grantPermissions(P);
    PermissionHandler.newInstance(a, () -> finished++).handleRequirePermissions();
    assertEquals(2, finished);
  }

  @Test
  public void deniedAsksAgainOrSendsToSettings() {
    h.handleRequirePermissions();
    confirm("为了您能正常使用");
    for (String p : WR) shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
    h.onRequestPermissionsResult(a, 1137, WR, new int[]{-1, 0});
    Object first = shadowOf(a).getLastRequestedPermission();
    confirm("这些是游戏的基础权限");
    assertNotSame(first, shadowOf(a).getLastRequestedPermission());
    assertArrayEquals(WR, asked(1137));

    shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(R, false);
    h.onRequestPermissionsResult(a, 1137, WR, new int[]{-1, -1});
    confirm("缺少游戏所需的必要权限");
    Intent settings = shadowOf(a).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + a.getPackageName(),
        settings.getAction() + " " + settings.getDataString());
    assertTrue(a.isFinishing());
    assertEquals(0, finished);
  }
}

/*
 * Drives GameMainActivity.shareLocalPic and shareLinkUrl for each target app. setUp writes a 4x4
 * PNG into the external files directory, and install registers a package so the share code finds
 * that app. A share that goes ahead starts an activity for result aimed at the app's package.
 * sharedThenReturned answers it with a cancel and checks that Unity hears OnShareSuccess only
 * then. Facebook shares also record bundles in EfunFacebookProxy.shares, and a missing app or file
 * shows toasts instead.
 */
package com.talnora.interfaces.feature.share.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.facebook.efun.EfunFacebookProxy;
import com.syrevo.byqk.GameMainActivity;
import com.talnora.core.tools.EfunResourceUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The share jobs as Unity starts them through GameMainActivity.shareLocalPic / shareLinkUrl. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
  private static final String LINK = "https://www.gamesite.example/";
  private static final String LINE = "jp.naver.line.android";
  private static final String WHATSAPP = "com.whatsapp";
  private static final String FACEBOOK = "com.facebook.katana";
  private GameMainActivity activity;
  private String pic;

  @Before
  public void setUp() throws Exception {
    // FileProvider keeps its roots in a static cache, but each test gets new data directories
    ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    activity = Robolectric.buildActivity(GameMainActivity.class).setup().get();
    // Both recorders are static, so they are emptied to let assertions index from 0 in each test.
    UnityPlayer.sentMessages.clear();
    EfunFacebookProxy.shares.clear();
    File file = new File(activity.getExternalFilesDir(null), "share_pic.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      // The picture's content does not matter; it only has to be a real PNG file for the share to
      // read.
      Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    pic = file.getAbsolutePath();
  }

  private void install(String pkg) {
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = pkg;
    shadowOf(activity.getPackageManager()).installPackage(info);
  }

  /** Checks the app the share started, lets it return, and checks Unity heard of the success. */
  private Intent sharedThenReturned(String pkg, String platform) {
    // This consumes the started intent and is null when nothing was started.
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(pkg, started.intent.getPackage());
    // Nothing reaches Unity at launch; success is reported only when the result comes back.
    assertTrue(UnityPlayer.sentMessages.isEmpty());
    // share apps set no result for ACTION_SEND, so the return comes back as a cancel
    shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
    // In the newest message, element 1 is the method name and element 2 the job name passed to the
    // share.
    String[] last = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
    assertEquals("OnShareSuccess", last[1]);
    assertEquals(platform, last[2]);
    UnityPlayer.sentMessages.clear();
    return started.intent;
  }

  /**
   * The stream must be a content URI under the app's FileProvider authority whose path ends in the
   * file name.
   */
  private static void assertSharesFile(Intent intent, String fileName) {
    Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("content", uri.getScheme());
    assertEquals("com.mover.twkbsg.fileprovider", uri.getAuthority());
    assertTrue(uri.getPath(), uri.getPath().endsWith("/" + fileName));
  }

  private boolean showedShareFailed() {
    return ShadowToast.showedToast(activity.getString(com.syrevo.byqk.R.string.byqk_share_failed));
  }

  @Test
  public void linePictureAndLink() {
    install(LINE);
    activity.shareLocalPic("share_pic_line", "come play", pic, LINK);
    Intent intent = sharedThenReturned(LINE, "share_pic_line");
    assertEquals("image/*", intent.getType());
    assertSharesFile(intent, "share_pic.png");
    // Line gets the text and the link joined by one space.
    assertEquals("come play " + LINK, intent.getStringExtra(Intent.EXTRA_TEXT));

    activity.shareLinkUrl("share_link_line", "title", "come play", LINK);
    intent = sharedThenReturned(LINE, "share_link_line");
    assertEquals("text/plain", intent.getType());
    assertEquals("come play " + LINK, intent.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void instagramPicture() {
    install("com.instagram.android");
    activity.shareLocalPic("share_pic_instagram", "ignored", pic, LINK);
    assertSharesFile(sharedThenReturned("com.instagram.android", "share_pic_instagram"), "share_pic.png");
  }

  @Test
  public void facebookPictureAndLink() {
    install(FACEBOOK);
    // Facebook shares a copy named facebook_share_0.png rather than the source file, and a null
    // link is accepted.
    activity.shareLocalPic("share_pic_facebook", "ignored", pic, null);
    Intent intent = sharedThenReturned(FACEBOOK, "share_pic_facebook");
    assertSharesFile(intent, "facebook_share_0.png");
    assertEquals(1, EfunFacebookProxy.shares.get(0).getInt("photoCount"));

    activity.shareLinkUrl("share_link_facebook", "title", "come play", LINK);
    intent = sharedThenReturned(FACEBOOK, "share_link_facebook");
    // Only the link travels in the intent text; title and description go into the second recorded
    // proxy bundle, after the picture's at index 0.
    assertEquals(LINK, intent.getStringExtra(Intent.EXTRA_TEXT));
    Bundle link = EfunFacebookProxy.shares.get(1);
    assertEquals("title", link.getString("title"));
    assertEquals("come play", link.getString("description"));
  }

  @Test
  public void whatsAppPictureAndLink() {
    install(WHATSAPP);
    activity.shareLocalPic("share_pic_whatsapp", "come play", pic, LINK);
    Intent intent = sharedThenReturned(WHATSAPP, "share_pic_whatsapp");
    assertSharesFile(intent, "share_pic.png");

    activity.shareLinkUrl("share_link_whatsapp", "title", "come play", LINK);
    intent = sharedThenReturned(WHATSAPP, "share_link_whatsapp");
    assertEquals("come play " + LINK, intent.getStringExtra(Intent.EXTRA_TEXT));
    // A WhatsApp link share carries no stream extra.
    assertNull(intent.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  @Test
  public void messengerLink() {
    install("com.facebook.orca");
    activity.shareLinkUrl("share_link_messenger", "title", "come play", LINK);
    Intent intent = sharedThenReturned("com.facebook.orca", "share_link_messenger");
    assertEquals("come play " + LINK, intent.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void appNotInstalledShowsToastAndFailsWhereTheCodeSaysSo() {
    // findStringByName gives an empty string for an unknown name, so a missing resource would make
    // the toast checks look for empty text.
    String notInstalled = EfunResourceUtil.findStringByName(activity, "efun_toast_msg_app_not_install");
    for (String job : new String[]{"share_pic_line", "share_pic_facebook", "share_link_messenger"}) {
      // Toasts are reset per job so each assertion sees only that job's toasts.
      ShadowToast.reset();
      if (job.startsWith("share_pic")) {
        activity.shareLocalPic(job, "come play", pic, LINK);
      } else {
        activity.shareLinkUrl(job, "title", "come play", LINK);
      }
      assertTrue(job, ShadowToast.showedToast(notInstalled));
      // Each of these three jobs shows both the not-installed and the share-failed toast.
      assertTrue(job, showedShareFailed());
    }
    // Instagram only shows the toast and reports nothing
    ShadowToast.reset();
    activity.shareLocalPic("share_pic_instagram", "", pic, LINK);
    assertEquals(notInstalled, ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(activity).getNextStartedActivityForResult());
    assertTrue(UnityPlayer.sentMessages.isEmpty());
  }

  @Test
  public void missingFileFailsWithoutStartingAnApp() {
    install(LINE);
    install(FACEBOOK);
    // A path in the real files directory that was never written.
    String missing = new File(activity.getExternalFilesDir(null), "gone.png").getAbsolutePath();
    activity.shareLocalPic("share_pic_line", "come play", missing, LINK);
    // A Line picture share with a missing file shows the share-failed toast.
    assertTrue(showedShareFailed());
    // GameMainActivity cannot read the Facebook picture and skips the share without a word
    ShadowToast.reset();
    activity.shareLocalPic("share_pic_facebook", "", missing, null);
    assertEquals(0, ShadowToast.shownToastCount());
    assertTrue(EfunFacebookProxy.shares.isEmpty());
    assertNull(shadowOf(activity).getNextStartedActivityForResult());
    assertTrue(UnityPlayer.sentMessages.isEmpty());
  }
}

/*
 * Shares either a local picture or text made of description and link to the Messenger app with an
 * ACTION_SEND intent under request code 3686. share reports failure right away when the app is
 * missing or the picture file doesn't exist, and otherwise keeps the entity's callback in a field
 * so onActivityResult can report success. A non-empty picture path takes priority over text, and
 * when neither is given nothing is started.
 */
package com.talnora.interfaces.feature.share.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.talnora.core.tools.ApkUtil;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunToast;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.share.IEfunShare;
import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

import java.io.File;

public class EfunShareMessenger extends EfunBaseProduct implements IEfunShare {

  private static final String PACKAGE_NAME = "com.facebook.orca";
  private EfunShareCallback efunShareMessengerCallback = null;

  @Override
  public void share(Activity activity, EfunShareEntity shareEntity) {

    String description = shareEntity.getShareDescription();
    String linkUrl = shareEntity.getShareLinkUrl();
    String localPictureUrl = shareEntity.getShareLocalPictureUrl();
    efunShareMessengerCallback = shareEntity.getEfunShareCallback();

    if (!ApkUtil.isInstallApp(activity, PACKAGE_NAME)) {
      String tips =
              EfunResourceUtil.findStringByName(activity, "efun_toast_msg_app_not_install");
      EfunToast.showS(activity, TextUtils.isEmpty(tips) ? "The APP is not installed" : tips);
      EfunLogUtil.logD("没有安装messenger");
      if (efunShareMessengerCallback != null) {
        efunShareMessengerCallback.onShareFail(null);
      }
      return;
    }

    try {

      Intent sendIntent = new Intent(Intent.ACTION_SEND);// 分享意图
      sendIntent.setPackage(PACKAGE_NAME); // messenger包名
      if (!TextUtils.isEmpty(localPictureUrl)) {
        File shareFile = new File(localPictureUrl);
        // A path that doesn't point to an existing file reports failure before any Uri is built.
        if (!shareFile.exists()) {
          Log.e("efun", "文件不存在： " + localPictureUrl);
          if (efunShareMessengerCallback != null) {
            efunShareMessengerCallback.onShareFail(null);
          }
          return;
        }

        // The authority is the host package name plus .fileprovider, so the host app must declare
        // a FileProvider with that authority whose paths cover the picture, or this call throws;
        // the read-grant flag lets Messenger open the Uri.
        Uri uri = FileProvider
                .getUriForFile(activity, activity.getPackageName() + ".fileprovider", shareFile);

        sendIntent.setType("image/*");
        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivityForResult(sendIntent, 3686);
      } else if (!TextUtils.isEmpty(description) || !TextUtils.isEmpty(linkUrl)) {
        sendIntent.setType("text/plain");
        if (description == null) {
          description = "";
        }

        // Example: description "Join" and link "L" give "Join L"; a null description with link "L"
        // gives " L", which trim turns into "L".
        String info = TextUtils.isEmpty(linkUrl) ? description : description + " " + linkUrl;
        sendIntent.putExtra(Intent.EXTRA_TEXT, info.trim());
        activity.startActivityForResult(sendIntent, 3686);
      }

    } catch (ActivityNotFoundException e) {
      // 无法处理分享时直接打开messenger
      activity.startActivity(
              activity.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME));
    }
  }

  @Override
  public boolean shouldShareWithType(Activity activity, EfunShareType shareType) {

    if (ApkUtil.isInstallApp(activity, PACKAGE_NAME)) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    // Any resultCode for 3686 counts as success.
    if (requestCode == 3686) {
      if (efunShareMessengerCallback != null) {
        efunShareMessengerCallback.onShareSuccess(null);
      }
    }
  }
}

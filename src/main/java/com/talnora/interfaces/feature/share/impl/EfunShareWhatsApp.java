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

public class EfunShareWhatsApp extends EfunBaseProduct implements IEfunShare {

  private static final String PACKAGE_NAME = "com.whatsapp";
  // Differs from the other share codes (3680 GPlus, 3685 Instagram, 3686 Messenger, 3687 Facebook,
  // 3688 LINE), because every share product sees every activity result.
  private static final int REQUEST_CODE = 3689;
  private EfunShareCallback efunShareWhatsAppCallback = null;

  @Override
  public void share(Activity activity, EfunShareEntity shareEntity) {

    String description = shareEntity.getShareDescription();
    String linkUrl = shareEntity.getShareLinkUrl();
    String localPictureUrl = shareEntity.getShareLocalPictureUrl();
    efunShareWhatsAppCallback = shareEntity.getEfunShareCallback();

    // As with Messenger, a missing app reports failure as well as showing the toast.
    if (!ApkUtil.isInstallApp(activity, PACKAGE_NAME)) {
      String tips =
              EfunResourceUtil.findStringByName(activity, "efun_toast_msg_app_not_install");
      EfunToast.showS(activity, TextUtils.isEmpty(tips) ? "The APP is not installed" : tips);
      EfunLogUtil.logD("没有安装whatsapp");
      shareFail();
      return;
    }

    if (description == null) {
      description = "";
    }
    // 文字 = 描述 + 空格 + 链接，例如 "hi https://a.example"
    String info = (TextUtils.isEmpty(linkUrl) ? description : description + " " + linkUrl).trim();

    try {

      Intent sendIntent = new Intent(Intent.ACTION_SEND);// 分享意图
      sendIntent.setPackage(PACKAGE_NAME); // whatsapp包名
      // A picture share sends the image and, when there is any, the text with it.
      if (!TextUtils.isEmpty(localPictureUrl)) {
        File shareFile = new File(localPictureUrl);
        if (!shareFile.exists()) {
          Log.e("efun", "文件不存在： " + localPictureUrl);
          shareFail();
          return;
        }

        // Throws IllegalArgumentException for a file outside the FileProvider paths.
        Uri uri = FileProvider
                .getUriForFile(activity, activity.getPackageName() + ".fileprovider", shareFile);

        sendIntent.setType("image/*");
        // This read grant lets WhatsApp open the content URI.
        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        if (!TextUtils.isEmpty(info)) {
          sendIntent.putExtra(Intent.EXTRA_TEXT, info);
        }
        activity.startActivityForResult(sendIntent, REQUEST_CODE);
      } else if (!TextUtils.isEmpty(info)) {
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, info);
        activity.startActivityForResult(sendIntent, REQUEST_CODE);
      } else {
        EfunLogUtil.logD("whatsapp分享,没有可分享的内容");
        shareFail();
      }

    } catch (IllegalArgumentException e) {
      Log.e("efun", "文件不能分享： " + localPictureUrl, e);
      shareFail();
    } catch (ActivityNotFoundException e) {
      EfunLogUtil.logD("分享失败,没有找到对应的Activity");
      shareFail();
    }
  }

  private void shareFail() {
    if (efunShareWhatsAppCallback != null) {
      efunShareWhatsAppCallback.onShareFail(null);
    }
  }

  @Override
  public boolean shouldShareWithType(Activity activity, EfunShareType shareType) {
    return ApkUtil.isInstallApp(activity, PACKAGE_NAME);
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    // WhatsApp sets no result for ACTION_SEND, so any result with this code counts as success, as
    // in the other share products.
    if (requestCode == REQUEST_CODE) {
      if (efunShareWhatsAppCallback != null) {
        efunShareWhatsAppCallback.onShareSuccess(null);
      }
    }
  }
}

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

public class EfunShareLine extends EfunBaseProduct implements IEfunShare {

  private final String packageName;
  // Differs from the other share codes (3680 GPlus, 3685 Instagram, 3686 Messenger, 3687 Facebook,
  // 3688 LINE, 3689 WhatsApp), because every share product sees every activity result.
  private final int requestCode;
  private EfunShareCallback efunShareLineCallback = null;

  public EfunShareLine() {
    this("jp.naver.line.android", 3688);
  }

  /** The same text-and-picture share for another app (WhatsApp). */
  protected EfunShareLine(String packageName, int requestCode) {
    this.packageName = packageName;
    this.requestCode = requestCode;
  }

  @Override
  public void share(Activity activity, EfunShareEntity shareEntity) {

    String description = shareEntity.getShareDescription();
    String linkUrl = shareEntity.getShareLinkUrl();
    String localPictureUrl = shareEntity.getShareLocalPictureUrl();
    efunShareLineCallback = shareEntity.getEfunShareCallback();

    // As with Messenger, a missing app reports failure as well as showing the toast.
    if (!ApkUtil.isInstallApp(activity, packageName)) {
      String tips =
              EfunResourceUtil.findStringByName(activity, "efun_toast_msg_app_not_install");
      EfunToast.showS(activity, TextUtils.isEmpty(tips) ? "The APP is not installed" : tips);
      EfunLogUtil.logD("没有安装 " + packageName);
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
      sendIntent.setPackage(packageName); // line / whatsapp包名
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
        // This read grant lets the app open the content URI.
        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        if (!TextUtils.isEmpty(info)) {
          sendIntent.putExtra(Intent.EXTRA_TEXT, info);
        }
        activity.startActivityForResult(sendIntent, requestCode);
      } else if (!TextUtils.isEmpty(info)) {
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, info);
        activity.startActivityForResult(sendIntent, requestCode);
      } else {
        EfunLogUtil.logD(packageName + " 分享,没有可分享的内容");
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
    if (efunShareLineCallback != null) {
      efunShareLineCallback.onShareFail(null);
    }
  }

  @Override
  public boolean shouldShareWithType(Activity activity, EfunShareType shareType) {
    return ApkUtil.isInstallApp(activity, packageName);
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    // LINE and WhatsApp set no result for ACTION_SEND, so any result with this code counts as
    // success, as in the other share products.
    if (requestCode == this.requestCode) {
      if (efunShareLineCallback != null) {
        efunShareLineCallback.onShareSuccess(null);
      }
    }
  }
}

package com.talnora.interfaces.feature.share.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.efun.EfunFacebookProxy;
import com.talnora.core.tools.ApkUtil;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunToast;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.share.IEfunShare;
import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

import java.io.IOException;

public class EfunShareFacebook extends EfunBaseProduct implements IEfunShare {

  private static final String PACKAGE_NAME = "com.facebook.katana";
  // Differs from the other share codes (3680 GPlus, 3685 Instagram, 3686 Messenger, 3688 LINE,
  // 3689 WhatsApp), because every share product sees every activity result.
  private static final int REQUEST_CODE = 3687;
  private EfunShareCallback efunShareFacebookCallback = null;

  @Override
  public void share(Activity activity, EfunShareEntity shareEntity) {

    Bitmap[] bitmaps = shareEntity.getShareBitmaps();
    String linkUrl = shareEntity.getShareLinkUrl();
    efunShareFacebookCallback = shareEntity.getEfunShareCallback();

    // As with Messenger, a missing app reports failure as well as showing the toast.
    if (!ApkUtil.isInstallApp(activity, PACKAGE_NAME)) {
      String tips =
              EfunResourceUtil.findStringByName(activity, "efun_toast_msg_app_not_install");
      EfunToast.showS(activity, TextUtils.isEmpty(tips) ? "The APP is not installed" : tips);
      EfunLogUtil.logD("没有安装facebook");
      shareFail();
      return;
    }

    try {
      // Pictures take priority over a link, as in Messenger.
      if (bitmaps != null && bitmaps.length > 0) {
        for (Bitmap bitmap : bitmaps) {
          // BitmapFactory gives null for a file that is not an image.
          if (bitmap == null) {
            Log.e("efun", "facebook分享,图片为空");
            shareFail();
            return;
          }
        }
        EfunFacebookProxy.sharePhotos(activity, REQUEST_CODE, bitmaps);
      } else if (!TextUtils.isEmpty(linkUrl)) {
        EfunFacebookProxy.shareLink(activity, REQUEST_CODE, linkUrl, shareEntity.getSharePictureUrl(),
                shareEntity.getShareTitle(), shareEntity.getShareDescription());
      } else {
        EfunLogUtil.logD("facebook分享,没有可分享的内容");
        shareFail();
      }
    } catch (IOException e) {
      Log.e("efun", "facebook分享,图片保存失败", e);
      shareFail();
    } catch (IllegalArgumentException e) {
      // The stored pictures lie outside the FileProvider paths.
      Log.e("efun", "facebook分享,图片不能分享", e);
      shareFail();
    } catch (ActivityNotFoundException e) {
      EfunLogUtil.logD("分享失败,没有找到对应的Activity");
      shareFail();
    }
  }

  private void shareFail() {
    if (efunShareFacebookCallback != null) {
      efunShareFacebookCallback.onShareFail(null);
    }
  }

  @Override
  public boolean shouldShareWithType(Activity activity, EfunShareType shareType) {
    return ApkUtil.isInstallApp(activity, PACKAGE_NAME);
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    // Any result with this code counts as success, as in the other share products.
    if (requestCode == REQUEST_CODE) {
      if (efunShareFacebookCallback != null) {
        efunShareFacebookCallback.onShareSuccess(null);
      }
    }
  }
}

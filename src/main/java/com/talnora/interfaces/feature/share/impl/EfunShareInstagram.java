/*
 * Shares a local picture to the Instagram app with an ACTION_SEND intent started for result under
 * request code 3685. share stores the entity's callback and checks that the app is installed and a
 * picture path is set, stopping with only a toast or log when either fails; onActivityResult then
 * reports success to the stored callback for that code. shouldShareWithType checks installation
 * only.
 */
package com.talnora.interfaces.feature.share.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talnora.core.tools.ApkUtil;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunToast;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.share.IEfunShare;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

public class EfunShareInstagram extends EfunBaseProduct implements IEfunShare {

	private EfunShareCallback efunShareCallback = null;

	@Override
	public void share(Activity activity, EfunShareEntity shareEntity) {

		efunShareCallback = shareEntity.getEfunShareCallback();

		// 获取图片路径
		String imageUrl = shareEntity.getShareLocalPictureUrl();

		String packageName = "com.instagram.android";

		if (!ApkUtil.isInstallApp(activity, packageName)) {
			String tips = EfunResourceUtil.findStringByName(activity, "efun_toast_msg_app_not_install");
			// The string resource may be missing or empty, in which case the English fallback text
			// is shown; no callback is called on this path.
			EfunToast.showS(activity, TextUtils.isEmpty(tips) ? "The APP is not installed" : tips);
			EfunLogUtil.logE("Instagram分享,没有安装 Instagram app");
			return;
		}

		if (TextUtils.isEmpty(imageUrl)) {
			EfunLogUtil.logE("Instagram分享,没有本地图片路径");
			return;
		}

		try {

			Intent sendIntent = new Intent(Intent.ACTION_SEND);// 分享意图
			sendIntent.setPackage(packageName);// 程序包名

			sendIntent.setType("image/*");// 设置分享内容为图片

			Uri uri = EfunConfigUtil.getContentUri(activity, imageUrl);

			sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

			activity.startActivityForResult(sendIntent, 3685);

		} catch (ActivityNotFoundException e) {
			EfunLogUtil.logD("分享失败,没有找到对应的Activity");
		}

	}

	@Override
	public boolean shouldShareWithType(Activity activity, EfunShareType shareType) {
		String packageName = "com.instagram.android";
		if (ApkUtil.isInstallApp(activity, packageName))
			return true;
		else
			return false;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);

		// Any resultCode counts as success; when share can't find a target activity it only logs,
		// so no callback fires then.
		if (requestCode == 3685) {
			if (efunShareCallback != null) {
				efunShareCallback.onShareSuccess(null);
			}
		}
	}
}

/*
 * Implements a share channel that shouldShareWithType always reports as unavailable and whose
 * share call immediately reports failure to the entity's callback. The callback is also kept in a
 * field, so a later activity result with request code 3680 reports success to it.
 */
package com.talnora.interfaces.feature.share.impl;

import android.app.Activity;
import android.content.Intent;

import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.share.IEfunShare;
import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

public class EfunShareGPlus extends EfunBaseProduct implements IEfunShare {

	private EfunShareCallback efunShareCallback = null;

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);

		// The result code isn't checked, so any return for request 3680 counts as success.
		if (requestCode == 3680) {
			if (efunShareCallback != null) {
				efunShareCallback.onShareSuccess(null);
			}
		}
	}

	@Override
	public boolean shouldShareWithType(Activity activity, EfunShareType shareType) {
		return false;
	}

	@Override
	public void share(Activity activity, EfunShareEntity shareEntity) {

		efunShareCallback = shareEntity.getEfunShareCallback();

		// Google+ 分享不可用，直接回调失败
		if (efunShareCallback != null) {
			efunShareCallback.onShareFail(null);
		}
	}
}

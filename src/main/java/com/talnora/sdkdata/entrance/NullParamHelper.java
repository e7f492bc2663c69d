/*
 * Picks per-market notice texts and button labels from the configured market code, and decides
 * whether the relogin and restart notices should be shown. A notice is offered only when the
 * current market has text for it.
 */
package com.talnora.sdkdata.entrance;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.interfaces.util.EfunConfigUtil;

public class NullParamHelper {
	/**
	 * Set by the first showReloginNotice call that finds relogin text; because it is static, the
	 * relogin notice is offered at most once per process.
	 */
	public static boolean reloginNotice;
	public static final String HT_RESTART_NOTICE = "HT_RESTART_NOTICE";

	public static boolean showReloginNotice(Context context) {
		if (TextUtils.isEmpty(getReloginNotice(context))) {
			return false;
		}

		if (reloginNotice) {
			return false;
		}
		reloginNotice = true;
		return true;
	}

	public static boolean showRestartNotice(Context context) {
		if (TextUtils.isEmpty(getRestartNotice(context))) {
			return false;
		}

		String marketCodeConfig = EfunConfigUtil.getMarketCodeConfig(context);
		// For HT, the stored flag is read and then set to true, so the method returns the value
		// saved before this call and every later call sees true.
		if ("HT".equals(marketCodeConfig)) {
			// 返回之前保存的标记，并记下已经处理过
			boolean simpleBoolean = EfunDatabase.getSimpleBoolean(context, "Efun.db", HT_RESTART_NOTICE);
			EfunDatabase.saveSimpleInfo(context, "Efun.db", HT_RESTART_NOTICE, true);
			return simpleBoolean;
		}
		// The other markets with restart text, KR and JP, get the notice on every call.
		return true;
	}

	/**
	 * 提示重新登录文案
	 *
	 * @return
	 */
	public static String getReloginNotice(Context context) {
		if (context == null) {
			return null;
		}
		String marketCodeConfig = EfunConfigUtil.getMarketCodeConfig(context);
		String toastMsg = null;
		// Only JP and KR have relogin text; any other code returns null, which showReloginNotice
		// treats as no notice.
		switch (marketCodeConfig) {
			case "JP":
				toastMsg = "再度ログインしてください\n";
				break;
			case "KR":
				toastMsg = "인터넷 연결 오류. 다시 로그인해 주세요.\n";
				break;
			default:
				EfunLogUtil.logD("重新登录提示没有文案");
				break;
		}
		return toastMsg;
	}

	/**
	 * 提示重启游戏文案
	 *
	 * @return
	 */
	public static String getRestartNotice(Context context) {
		if (context == null) {
			return null;
		}
		String marketCodeConfig = EfunConfigUtil.getMarketCodeConfig(context);
		String toastMsg = null;
		switch (marketCodeConfig) {
			case "HT":
				toastMsg = "登入初始化異常，可能導致遊戲閃退，建議重啟遊戲。\n";
				break;
			case "KR":
				toastMsg = "서버 연결 이상, 게임을 완전히 종료 후 다시금 접속해 보시길 바랍니다.\n";
				break;
			case "JP":
				toastMsg = "ゲームの再起動をお試しください \n";
				break;
			default:
				EfunLogUtil.logD("重新启动提示没有文案");
				break;
		}
		return toastMsg;
	}

	public static String getPositiveButtonText(Context context) {
		if (context == null) {
			return "OK";
		}
		String marketCodeConfig = EfunConfigUtil.getMarketCodeConfig(context);
		// Defaults to "OK" for markets without a localized label.
		String toastMsg = "OK";
		switch (marketCodeConfig) {
			case "HT":
				toastMsg = "確認";
				break;
			case "KR":
				toastMsg = "확인";
				break;
			case "JP":
				toastMsg = "確認";
				break;
			default:
				EfunLogUtil.logD("重新启动提示没有文案");
				break;
		}
		return toastMsg;
	}
}

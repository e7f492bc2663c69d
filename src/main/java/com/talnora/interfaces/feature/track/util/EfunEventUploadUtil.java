/*
 * Posts one role event to the event upload interface on the preferred and spare login domains. The
 * request carries the caller's user, server and role fields plus the game code from the resource
 * configuration, each turned from null into an empty string. The answer or a network failure only
 * reaches the log, and nothing is returned to the caller.
 */
package com.talnora.interfaces.feature.track.util;

import android.app.Activity;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.tc.managers.DomainHelper;
import com.talnora.tc.network.HttpRequestClient;
import com.talnora.tc.network.RequestBeen;
import com.talnora.tc.network.RequestCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one role event to the efun server (standard_eventUpload.shtml on the login domains).
 */
public class EfunEventUploadUtil {

  /**
   * @param param "role" or "newRole"
   */
  public static void efunUploadAds(Activity activity, String param, final String event, String userId,
                                   String serverCode, String roleId, String roleName, String roleLevel) {
    // 表单参数不能为 null，缺少的值上传空串
    Map<String, String> params = new HashMap<>();
    params.put("param", emptyIfNull(param));
    params.put("event", emptyIfNull(event));
    params.put("userId", emptyIfNull(userId));
    params.put("serverCode", emptyIfNull(serverCode));
    params.put("roleId", emptyIfNull(roleId));
    params.put("roleName", emptyIfNull(roleName));
    params.put("roleLevel", emptyIfNull(roleLevel));
    // The game code comes from the activity's resource configuration rather than from the caller,
    // and it is emptied like the other values when the configuration has none.
    params.put("gameCode", emptyIfNull(EfunResConfiguration.getGameCode(activity)));

    // The method returns nothing and the callbacks below only log, so a caller cannot learn
    // whether the event arrived.
    HttpRequestClient.newCall(new RequestBeen.Builder()
            .preferredDomain(DomainHelper.getLoginPreferredUrl(activity))
            .spareDomain(DomainHelper.getLoginSpareUrl(activity))
            .interfaceAddr("standard_eventUpload.shtml")
            .params(params)
            .callback(new RequestCallback() {
              @Override
              public void onSuccess(String json) {
                // event is declared final so this anonymous callback can name it in both log
                // lines.
                EfunLogUtil.logD("efun event upload " + event + " -> " + json);
              }

              @Override
              public void onError() {
                EfunLogUtil.logE("efun event upload failed: " + event);
              }
            })
            .build(), activity, HttpRequestClient.Request.POST, false).execute();
  }

  /**
   * Maps null to an empty string and passes any other value through unchanged, including blank
   * strings; for example, a null roleLevel is sent as roleLevel="".
   */
  private static String emptyIfNull(String value) {
    return value == null ? "" : value;
  }
}

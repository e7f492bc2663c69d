/*
 * Runs an activation-code screen. The fetch button either generates a ten-digit code locally or
 * opens a web page, depending on ActivationHelper. The confirm button passes through a
 * storage-permission check before the code is sent to the login server. From checkPermission the
 * flow goes to an explanation dialog, a system permission request, or straight to activation, and
 * a granted reply in onRequestPermissionsResult also leads to activation. activation signs the
 * parameters with MD5 and posts them. On a finished result code it records the activation and pops
 * this fragment. randomCode links the two buttons by marking whether the submitted code is the one
 * generated here.
 */
package com.talnora.tc.modules.activation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.tc.R;
import com.talnora.tc.managers.ActivationHelper;
import com.talnora.tc.managers.Constants;
import com.talnora.tc.managers.DomainHelper;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.network.HttpRequestClient;
import com.talnora.tc.network.RequestBeen;
import com.talnora.tc.network.RequestCallback;
import com.talnora.tc.network.been.BaseResponse;
import com.talnora.tc.util.GsonUtil;
import com.talnora.tc.util.LogUtil;
import com.talnora.tc.util.ResourceUtil;
import com.talnora.tc.widget.ConfirmButton;
import com.talnora.tc.widget.MessageDialog;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ActivationFragment extends BaseFragment {

    public static final String FLAG = "Flag_Activation";

    /**
     * Last locally generated code. It is null until the fetch button generates one and is replaced
     * on each press; activation compares the entered text with it to set codeType.
     */
    private String randomCode;

    private EditText mActivationCode;

    @Override
    protected int getLayoutId() {
        return R.layout.e_twui4_fragment_activation;
    }

    @Override
    protected void initViews() {
        mActivationCode = (EditText) mLayout.findViewById(R.id.activation_code);

        mLayout.findViewById(R.id.activation_receive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With random activation on, a new code replaces the field text. Otherwise a
                // browser page opens, the field is left as it is, and randomCode keeps any earlier
                // value.
                if (ActivationHelper.isRandomActivation(getContext())) {
                    // 本地生成10位随机激活码
                    StringBuffer buffer = new StringBuffer();
                    Random random = new SecureRandom();
                    // Ten digits, each 0 to 9 from SecureRandom, kept as a string so leading zeros
                    // survive, e.g. 0481736250.
                    for (int i = 0; i < 10; i++) {
                        buffer.append("" + random.nextInt(10));
                    }
                    randomCode = buffer.toString();
                    mActivationCode.setText(randomCode);
                } else {
                    // 使用旧版本预热功能
                    LogUtil.i("ActivationFragment", "使用旧版本预热功能");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The page address comes from a string resource named yureUrl, with a built-in
                    // default when that is empty; the game code is appended directly to the end of
                    // it.
                    String url = EfunResourceUtil.findStringByName(getAty(), "yureUrl");
                    if (TextUtils.isEmpty(url)){
                        url="https://www.gamesite.example/skipLink/index.html?gameCode=";
                    }
                    intent.setData(Uri.parse(url
                            + EfunResConfiguration.getGameCode(getAty())));
                    getActivity().startActivity(intent);
                }

            }
        });

        mLayout.findViewById(R.id.activation_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermission();

            }
        });
        localization();
    }

    private void localization(){
        // Traditional Chinese keeps the texts from the layout. Any other language replaces the
        // label, fetch button and confirm button texts with localized strings.
        if (!ResourceUtil.isTraditionalChinese(getContext())){
            ((TextView)mLayout.findViewById(R.id.activation_label)).setText(getString("e_twui4_activation_code"));
            ((TextView)mLayout.findViewById(R.id.activation_receive)).setText(getString("e_twui4_activation_fetch"));
            ((ConfirmButton)mLayout.findViewById(R.id.activation_confirm)).setText(getString("e_twui4_enter_game"));
        }
    }

    /**
     * Efun.db key recording that the explanation dialog has been shown once. After that, a missing
     * permission goes straight to the system request.
     */
    private static final String PERMISSION_PREDIALOG_SHOWED_ACTIVATION = "permission_predialog_showed_activation";
    /**
     * Matched in onRequestPermissionsResult to pick out this fragment's permission reply.
     */
    private static final int PERMISSION_REQUEST_CODE_ACTIVATION = 23;

    private void checkPermission() {
        //check permission
        final boolean hasPermission = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            // The flag is saved as soon as the dialog is shown, not when it is confirmed, so
            // pressing cancel still makes the next tap request the permission directly.
            if (EfunDatabase.getSimpleBoolean(getContext(), "Efun.db", PERMISSION_PREDIALOG_SHOWED_ACTIVATION)) {
                //the pre-dialog is showed, but is not confirmed, request permission
                requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_ACTIVATION);
            } else {
                //pre-dialog is not showed yet
                //show pre-dialog
                showPermissionDialog();
                //make the state to showed
                EfunDatabase.saveSimpleInfo(getContext(), "Efun.db", PERMISSION_PREDIALOG_SHOWED_ACTIVATION, true);
            }
        } else {
            // The input is trimmed, so surrounding spaces neither fail the empty check nor break
            // the match against randomCode.
            activation(mActivationCode.getText().toString().trim());
        }
    }

    /**
     * Cancel only closes the dialog. Continue starts the system request, whose answer returns
     * through onRequestPermissionsResult.
     */
    private void showPermissionDialog() {
        final MessageDialog dialog = new MessageDialog(getContext());
        dialog.setMessage(getString("e_twui4_pd_pre_content_activation"));
        dialog.setLeftButton(getString("e_twui4_pd_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.setRightButton(getString("e_twui4_pd_goon"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_ACTIVATION);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("ActivationFragment onRequestPermissionsResult");
        // Replies with another request code or an empty result array are ignored. A denial shows
        // the explanation dialog again, so the user can retry from there.
        if (requestCode == PERMISSION_REQUEST_CODE_ACTIVATION && grantResults != null && grantResults.length >= 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The field is read again here, so the code sent is whatever the field holds when
                // the permission answer arrives.
                activation(mActivationCode.getText().toString().trim());
            } else {
                showPermissionDialog();
            }
        }
    }

    private void activation(final String activation) {
        if (TextUtils.isEmpty(activation)) {
            toast(getString("e_twui4_t_activation_empty"));
            return;
        }

        String codeType;
        // This is an exact, case-sensitive match. A null randomCode never matches, so codeType
        // stays "0".
        if (activation.equals(randomCode)) {
            codeType = "1";
        } else {
            codeType = "0";
        }

        String gameCode = EfunResConfiguration.getGameCode(getContext());
        String language = EfunResConfiguration.getSDKLanguage(getContext());
        String timestamp = System.currentTimeMillis() + "";
        // Derived from the game code: a game code of abc gives abcwhitelist.
        String activityCode = gameCode + "whitelist";
        // Of the three device identifiers, only deviceId enters the signature; mac and imei are
        // sent but not signed.
        String deviceId = EfunLocalUtil.getLocalAndroidId(getContext());
        String mac = EfunLocalUtil.getLocalMacAddress(getContext());
        String imei = EfunLocalUtil.getLocalImeiAddress(getContext());

        // MD5 of app key, timestamp, code, device id, game code and codeType, joined in that order
        // with no separators. Changing the order, or any of these values after signing, changes
        // the digest.
        String signature = EfunStringUtil.toMd5(EfunResConfiguration.getAppKey(getContext())
            + timestamp + activation + deviceId + gameCode + codeType, false);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("equipmentCode", deviceId);
        // Parameter names are sent exactly as written, including the mixed-case activaTion key.
        map.put("activaTion", activation);
        map.put("gameCode", gameCode);
        map.put("language", language);
        map.put("signature", signature);
        map.put("codeType", codeType);
        map.put("activityCode", activityCode);
        map.put("mac", mac);
        map.put("imei", imei);

        // POST to standard_preheatUsers.shtml, given a preferred and a spare login domain from
        // DomainHelper. execute() starts the call, and the outcome arrives in the callback.
        HttpRequestClient.newCall(new RequestBeen.Builder()
            .preferredDomain(DomainHelper.getLoginPreferredUrl(getContext()))
            .spareDomain(DomainHelper.getLoginSpareUrl(getContext()))
            .interfaceAddr("standard_preheatUsers.shtml")
            .params(map)
            .callback(new RequestCallback() {
                @Override
                public void onSuccess(String json) {
                    LogUtil.logJson("activation", json);
                    BaseResponse response = GsonUtil.getGson().fromJson(json, BaseResponse.class);
                    // A null parse result, or a response without a code, is handled like a network
                    // error and shows the timeout text.
                    if (response == null || TextUtils.isEmpty(response.getCode())) {
                        toast(getString("e_twui4_t_time_out"));
                        return;
                    }
                    // The server message is shown for every response that has a code, whether or
                    // not it ends the activation.
                    toast(response.getMessage());
                    boolean isBack = false;
                    // Success (1000), already exists (1006) and activity closed (2000) all count
                    // as finished. Each marks the device as activated and leaves this screen; any
                    // other code only shows the server message. A screen the user has already
                    // left has nothing to record or close.
                    if (Constants.Result.RETURN_SUCCESS.equals(response.getCode()) ||
                        Constants.Result.ALREADY_EXIST.equals(response.getCode()) ||
                        Constants.Result.ACTIVATION_CLOSE.equals(response.getCode())) {
                        isBack = true;
                    }
                    if (isBack && getContext() != null) {
                        ActivationHelper.alreadyActivation(getContext());
                        getFragmentManager().popBackStack();
                    }
                }

                @Override
                public void onError() {
                    // Network errors show the timeout text and keep the screen open, so the same
                    // code can be submitted again.
                    toast(getString("e_twui4_t_time_out"));
                }
            })
            .build(), getContext(), HttpRequestClient.Request.POST, false).execute();
    }

    /**
     * Both click listeners are attached in initViews, so nothing is added here.
     */
    @Override
    protected void initListener() {

    }

    @Override
    public String getFlag() {
        return FLAG;
    }
}

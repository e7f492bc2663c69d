/*
 * The personal page opened by PlatformManager: it shows the user's name, id and phone binding and
 * lets the user request a verification code and bind a phone. onCreate wires the three buttons,
 * takes user, role and server from the role PlatformManager holds or else from the SDK data
 * center, and starts loadMemberInfo. Code and bind requests go through PhoneHelper, and a
 * successful bind reloads the member info. Closing passes through finish(), which tells
 * PlatformManager so the floating button can come back.
 */
package com.meldaro.twplatform.modules.person;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meldaro.twplatform.R;
import com.meldaro.twplatform.entrance.PlatformManager;
import com.meldaro.twplatform.manager.bean.MemberInfo;
import com.talnora.interfaces.common.EfunDataCenter;
import com.talnora.interfaces.common.UserInfo;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;
import com.talnora.tc.callback.PhoneBindCallback;
import com.talnora.tc.entrance.EfunTwuiEntrance;
import com.talnora.tc.managers.PhoneHelper;

/**
 * 个人页面：会员信息、绑定手机
 */
public class PersonalActivity extends Activity {

    private TextView mUserTv;
    private TextView mPhoneTv;
    private EditText mPhoneEt;
    private EditText mCodeEt;

    /**
     * Set once in onCreate and used by every member info query and by the bind request.
     */
    private String mUserId;
    private String mRoleId;
    private String mServerCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_twpf_personal);
        mUserTv = (TextView) findViewById(R.id.m_twpf_personal_user);
        mPhoneTv = (TextView) findViewById(R.id.m_twpf_personal_phone);
        mPhoneEt = (EditText) findViewById(R.id.m_twpf_personal_phone_input);
        mCodeEt = (EditText) findViewById(R.id.m_twpf_personal_code_input);
        findViewById(R.id.m_twpf_personal_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.m_twpf_personal_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyCode();
            }
        });
        findViewById(R.id.m_twpf_personal_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });

        // The role the floating button was shown for; without it, the user of the SDK's data center.
        EfunPlatformEntity entity = PlatformManager.getInstance().getPlatformEntity();
        // The held role is used only when it has a user id; role and server then come from it too,
        // even if they are empty.
        if (entity != null && !TextUtils.isEmpty(entity.getUserId())) {
            mUserId = entity.getUserId();
            mRoleId = entity.getRoleId();
            mServerCode = entity.getServerCode();
        } else {
            UserInfo userInfo = EfunDataCenter.getInstance().getUserInfo();
            mUserId = userInfo.getUserId();
            mRoleId = userInfo.getRoleId();
            mServerCode = userInfo.getServerCode();
        }
        // Runs right away, so the loading text shows until the answer arrives.
        loadMemberInfo();
    }

    private void loadMemberInfo() {
        mUserTv.setText(R.string.m_twpf_personal_loading);
        // Login type, sign and timestamp are read from the SDK's stored login rather than from the
        // held role.
        PlatformManager.getInstance().getUserMemberInfo(this, mUserId, EfunTwuiEntrance.getLoginType(this), mRoleId, mServerCode,
                EfunTwuiEntrance.getLoginSign(this), EfunTwuiEntrance.getLoginTimeStamp(this), new PersonalInfoUtil.Callback() {
                    @Override
                    public void onSuccess(MemberInfo.ResultBean.UserInfoBean userInfoBean) {
                        // A success code without user info is shown as a failure.
                        if (userInfoBean == null) {
                            onFailed(getString(R.string.m_twpf_personal_failed));
                            return;
                        }
                        // Errors only ever change the user line; the phone line keeps its previous
                        // text.
                        mUserTv.setText(getString(R.string.m_twpf_personal_user, userInfoBean.getUserName(), userInfoBean.getUserId()));
                        MemberInfo.ResultBean.UserInfoBean.PhoneInfo phoneInfo = userInfoBean.getPhoneInfo();
                        // getPhoneInfo never returns null, so an answer without phone info shows
                        // the unbound text.
                        mPhoneTv.setText(phoneInfo.isIsAuthPhone() ?
                                getString(R.string.m_twpf_personal_phone_bound, phoneInfo.getPhone()) :
                                getString(R.string.m_twpf_personal_phone_unbound));
                    }

                    @Override
                    public void onFailed(String msg) {
                        // An empty or null server message falls back to the generic failure text.
                        mUserTv.setText(TextUtils.isEmpty(msg) ? getString(R.string.m_twpf_personal_failed) : msg);
                    }
                });
    }

    private void getVerifyCode() {
        // The trimmed phone text is passed to PhoneHelper without any check here.
        PhoneHelper.getVerifyCode(this, mPhoneEt.getText().toString().trim(), new PhoneBindCallback() {
            @Override
            public void onResult(int stateCode, String message) {
                // State code 4 is the only one treated as success and shows the fixed sent text;
                // any other code shows the helper's message.
                toast(stateCode == 4 ? getString(R.string.m_twpf_personal_code_sent) : message);
            }
        });
    }

    private void bindPhone() {
        // Binds the trimmed phone and code to mUserId, the id fixed in onCreate.
        PhoneHelper.bindPhone(this, mUserId, mPhoneEt.getText().toString().trim(), mCodeEt.getText().toString().trim(),
                new PhoneBindCallback() {
                    @Override
                    public void onResult(int stateCode, String message) {
                        // On success the code field is cleared and the info reloaded, so the phone
                        // line shows the new binding.
                        if (stateCode == 4) {
                            toast(getString(R.string.m_twpf_personal_bind_success));
                            mCodeEt.setText("");
                            loadMemberInfo();
                        } else {
                            toast(message);
                        }
                    }
                });
    }

    private void toast(String msg) {
        // Callbacks can arrive after the page has started closing; no toast is shown then.
        if (isFinishing()) {
            return;
        }
        Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.m_twpf_personal_failed) : msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Every way out (close control, back key) ends here, so the closing is reported once.
     */
    @Override
    public void finish() {
        // The callback runs after super.finish() and may show the floating button again on the
        // game's activity.
        super.finish();
        PlatformManager.getInstance().onPersonalPageClosed();
    }
}

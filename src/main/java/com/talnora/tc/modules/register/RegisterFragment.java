/*
 * Account registration screen. initViews attaches the fragment to a RegisterPresenter and wires
 * the form, initListener wires the agreement checkbox and confirm button, and onDestroy detaches
 * the presenter. Pressing confirm without agreement opens a prompt dialog; with agreement,
 * register checks the inline captcha, and captchaRegister either opens a behavior or image captcha
 * dialog or submits directly. The presenter validates and sends the request, then reports back
 * through registerSucceed, showCaptcha or showBehavior. The latter two set flags that stay set and
 * re-enter captchaRegister, so every later attempt goes through the required captcha dialog.
 */
package com.talnora.tc.modules.register;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.tc.R;
import com.talnora.tc.callback.BehaviorDialogCallback;
import com.talnora.tc.callback.CaptchaDialogCallback;
import com.talnora.tc.entrance.EfunTwuiEntrance;
import com.talnora.tc.managers.Constants;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.modules.protocol.ProtocolDialog;
import com.talnora.tc.ui.dialog.BehaviorCaptchaDialog;
import com.talnora.tc.ui.dialog.CaptchaAlertDialog;
import com.talnora.tc.util.ResourceUtil;
import com.talnora.tc.util.TrackUtil;
import com.talnora.tc.widget.ConfirmButton;
import com.talnora.tc.widget.MessageDialog;

import java.util.HashMap;

public class RegisterFragment extends BaseFragment implements RegisterContract.View {

    /**
     * Returned by getFlag as this fragment's identifier.
     */
    public static final String FLAG = "Flag_Register";

    private EditText mAccount;
    private EditText mPassword;

    /** 选择 同意用户协议 */
    private CheckBox mCheckBox;
    /** 验证码布局 */
    private LinearLayout mCaptchaLayout;
    /** 验证码输入框 */
    private EditText mCaptcha;
    /** 验证码图片 */
    private ImageView mCaptchaImage;
    /** 是否需要验证码 */
    private boolean mIsNeedCaptcha;
    /**
     * Created with the fragment; its view is attached in initViews and detached in onDestroy.
     */
    private RegisterPresenter mRegisterPresenter;
    /**
     * Both flags start false and are only ever set to true by presenter callbacks, so once the
     * server asks for a captcha, every later attempt in this fragment shows the dialog; the
     * behavior check wins when both are set.
     */
    private boolean needCaptcha = false;
    private boolean needBehaviorCaptcha = false;
    /**
     * URL received through showBehavior and handed to the behavior captcha dialog.
     */
    private String behaviorUrl;
    /**
     * Trimmed inline captcha text from the last register call; sent unchanged, possibly empty,
     * when no captcha dialog is needed.
     */
    private String captcha;

    public RegisterFragment() {
        mRegisterPresenter = new RegisterPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.e_twui4_fragment_register;
    }

    @Override
    protected void initViews() {
        // Attaching first gives the presenter a view before any listener below can lead to a
        // register call.
        mRegisterPresenter.attachView(this);
        RelativeLayout bar = (RelativeLayout) mLayout.findViewById(R.id.register_title);
        bar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to the previous fragment rather than closing the activity.
                getFragmentManager().popBackStack();
            }
        });
        ((TextView) bar.findViewById(R.id.title)).setText(getString("e_twui4_register_title"));

        LinearLayout accountLayout = (LinearLayout) mLayout.findViewById(R.id.register_account);
        mAccount = (EditText) accountLayout.findViewById(R.id.account);

        LinearLayout passwordLayout = (LinearLayout) mLayout.findViewById(R.id.register_password);
        mPassword = (EditText) passwordLayout.findViewById(R.id.password);

        mCaptchaLayout = (LinearLayout) mLayout.findViewById(R.id.ll_register_fragment_verify_code);
        mCaptcha = (EditText) mLayout.findViewById(R.id.et_register_verify_code);
        mCaptchaImage = (ImageView) mLayout.findViewById(R.id.iv_register_verify_code);

        // This toggle only affects password visibility: checked shows plain text, unchecked
        // restores the password variation.
        CheckBox checkBox = (CheckBox) passwordLayout.findViewById(R.id.eye);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        mCheckBox = (CheckBox) mLayout.findViewById(R.id.register_check_box);

        // Clearing resets both account and password, not just the account field, and puts focus
        // back on the account.
        accountLayout.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAccount.setText("");
                mPassword.setText("");
                mAccount.requestFocus();
            }
        });

        TextView protocolView = (TextView) mLayout.findViewById(R.id.register_protocol);
        protocolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.eventLog(getContext(), "serviceItem");
                // Falls back to a fixed agreement page when no protocol URL is configured.
                String url = DataHelper.getProtocolUrl(getAty());
                if (TextUtils.isEmpty(url)) {
                    url = "https://agreement.example/aggrement.html";
                }
                // The protocol dialog keeps the agreement checkbox in step with the user's choice;
                // closing it with back (onCancel) leaves the checkbox as it was.
                ProtocolDialog dialog = new ProtocolDialog(getAty(), url, new ProtocolDialog.CallBack() {
                    @Override
                    public void onAgree() {
                        mCheckBox.setChecked(true);
                    }

                    @Override
                    public void onDisagree() {
                        mCheckBox.setChecked(false);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }
        });

        localization();
    }

    private void localization() {
        // Texts are replaced only for non-Traditional-Chinese locales; for Traditional Chinese the
        // layout's own texts stay.
        if (!ResourceUtil.isTraditionalChinese(getContext())) {
            ((TextView) mLayout.findViewById(R.id.register_account).findViewById(R.id.hint))
                    .setText(getString("e_twui4_account"));
            ((TextView) mLayout.findViewById(R.id.register_account).findViewById(R.id.account))
                    .setHint(getString("e_twui4_account_hint"));
            ((TextView) mLayout.findViewById(R.id.register_password).findViewById(R.id.hint))
                    .setText(getString("e_twui4_password"));
            ((TextView) mLayout.findViewById(R.id.register_password).findViewById(R.id.password))
                    .setHint(getString("e_twui4_password_hint"));

            ((TextView) mLayout.findViewById(R.id.register_protocol_pre))
                    .setText(getString("e_twui4_protocol_pre"));
            ((TextView) mLayout.findViewById(R.id.register_protocol))
                    .setText(getString("e_twui4_register_protocol"));
            ((ConfirmButton) mLayout.findViewById(R.id.register_confirm))
                    .setText(getString("e_twui4_confirm"));
        }
    }

    @Override
    protected void initListener() {
        // This also fires on programmatic changes, so unticking through the protocol dialog's
        // disagree button logs the event too.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    TrackUtil.eventLog(getContext(), "regPageCancelItem");
                }
            }
        });
        mLayout.findViewById(R.id.register_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.eventLog(getContext(), "efunPeReg");
                // Without agreement the tap only opens the prompt; registration then starts from
                // that prompt's right button.
                if (!mCheckBox.isChecked()) {
                    showProtocolDialog();
                } else {
                    register();
                }
            }
        });
    }

    /**
     * 注册
     */
    private void register() {
        // Stored in the field so captchaRegister can send it when no captcha dialog is required.
        captcha = mCaptcha.getText().toString().trim();
        // Proceeds unless mIsNeedCaptcha is set and the inline captcha is empty, in which case
        // only a toast is shown.
        if (!mIsNeedCaptcha || !TextUtils.isEmpty(captcha)) {
            captchaRegister();
        } else {
            Toast.makeText(getActivity(), R.string.e_twui4_t_verify_empty, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示同意协议dialog
     */
    private void showProtocolDialog() {
        // All three exits (left button, right button, any cancel) tick the agreement box; only the
        // right button also registers.
        final MessageDialog dialog = new MessageDialog(getContext());
        dialog.setMessage(getString("e_twui4_d_protocol_register"));
        dialog.setLeftButton(getString("e_twui4_d_protocol_left"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckBox.setChecked(true);
                TrackUtil.eventLog(getContext(), "registerCancelRead");
                // cancel also runs the OnCancelListener below, which sets the box again; that
                // second call changes nothing.
                dialog.cancel();
            }
        });
        dialog.setRightButton(getString("e_twui4_enter_game"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckBox.setChecked(true);
                // register runs with the box already ticked, before the dialog closes.
                register();
                TrackUtil.eventLog(getContext(), "registerCancelEnter");
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mCheckBox.setChecked(true);
            }
        });
        dialog.show();
    }

    /**
     * 注册
     */
    private void captchaRegister() {
        // The behavior dialog gets the current account and the login type "efun"; on failure
        // nothing is sent and the user stays on the form.
        if (needBehaviorCaptcha) {
            new BehaviorCaptchaDialog(getActivity(), Constants.BehaviorType.EFUN_REGISTER, behaviorUrl, mAccount.getText().toString().trim
                    (), "efun", new BehaviorDialogCallback() {
                @Override
                public void onSuccess(String result) {
                    registerWithCaptcha(result);
                }

                @Override
                public void onFailed() {

                }
            }).show();
        } else if (needCaptcha) {
            // The image captcha dialog's result is sent instead of the inline captcha text.
            new CaptchaAlertDialog(getActivity(), Constants.VerifyCodePurpose.REGISTER, new CaptchaDialogCallback() {
                @Override
                public void onSuccess(String result) {
                    registerWithCaptcha(result);
                }
            }).show();
        } else {
            // No dialog required: the inline text, possibly empty, is sent.
            registerWithCaptcha(captcha);
        }
    }

    private void registerWithCaptcha(String captcha) {
        // Each call builds a new extras map with capVersion "1"; account and password are re-read
        // from the fields here, so edits made while a dialog was open are what gets sent.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("capVersion", "1");
        mRegisterPresenter.register(mAccount.getText().toString().trim(), mPassword.getText().toString().trim(), captcha,
                hashMap);
    }

    @Override
    public void registerSucceed(LoginResultEntity entity) {
        // A null result ends silently and the screen stays open.
        if (entity == null) {
            return;
        }
        EfunTwuiEntrance.loginSucceed(getContext(), entity);
        // Finishing the activity closes the whole registration UI after the success handoff.
        getActivity().finish();
    }

    @Override
    public void showCaptcha() {
        // Sets the flag, then re-enters captchaRegister so the captcha dialog opens at once; the
        // presenter's toast follows this call.
        needCaptcha = true;
        captchaRegister();
    }

    @Override
    public void showBehavior(String url) {
        // The URL is stored before re-entering so the behavior dialog uses it on this and later
        // attempts.
        needBehaviorCaptcha = true;
        behaviorUrl = url;
        captchaRegister();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initViews.
        mRegisterPresenter.detachView();
    }

    @Override
    public String getFlag() {
        return FLAG;
    }
}

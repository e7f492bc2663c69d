/*
 * Builds the login screen and turns user actions into presenter calls. initViews wires the inputs,
 * fills them from the last saved account, and sets up a popup of recent accounts; choosing or
 * deleting an entry there refills the form. The login button goes through captchaLogin, which
 * opens a behavior dialog, opens a captcha dialog, or calls login directly, and login forwards the
 * trimmed fields to LoginPresenter. The presenter answers through the View methods. showCaptcha
 * and showBehavior set flags and rerun captchaLogin, so the current and later attempts go through
 * a dialog. loginSucceed passes the result on and closes the activity.
 */
package com.talnora.tc.modules.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.tc.R;
import com.talnora.tc.bean.AccountInfoEntity;
import com.talnora.tc.callback.BehaviorDialogCallback;
import com.talnora.tc.callback.CaptchaDialogCallback;
import com.talnora.tc.callback.OnAccountDeleteListener;
import com.talnora.tc.entrance.EfunTwuiEntrance;
import com.talnora.tc.managers.Constants;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.modules.home.HomeFragment;
import com.talnora.tc.modules.register.RegisterFragment;
import com.talnora.tc.modules.retrievepass.ConfirmAccountFragment;
import com.talnora.tc.ui.PageContainer;
import com.talnora.tc.ui.dialog.BehaviorCaptchaDialog;
import com.talnora.tc.ui.dialog.CaptchaAlertDialog;
import com.talnora.tc.util.ResourceUtil;
import com.talnora.tc.util.TrackUtil;
import com.talnora.tc.widget.AccountSelectAdapter;
import com.talnora.tc.widget.ConfirmButton;
import com.talnora.tc.widget.MessageDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 登录
 */

public class LoginFragment extends BaseFragment implements LoginContract.View, View.OnClickListener {
    /**
     * Tag returned by getFlag for this page.
     */
    public static final String FLAG = "Flag_Login";

    /**
     * Attached in initViews and detached in onDestroy; the presenter's login returns early
     * whenever it reports a detached view.
     */
    private LoginPresenter mLoginPresenter = new LoginPresenter();
    private LinearLayout mAccountLayout;
    /**
     * Dropdown of recent accounts anchored to mAccountLayout; row positions from it are used
     * directly as indexes into mAccountInfoList.
     */
    private ListPopupWindow mAccountListWindow;
    private EditText account;
    private EditText password;
    private CheckBox mRememberPwdBox;
    private AccountSelectAdapter mAdapter;
    private LinearLayout mCaptchaLayout;
    private EditText mCaptchaInput;
    private ImageView mCaptchaImage;
    /**
     * Recently used accounts read in initViews; the popup click and the delete callback index into
     * it by position, and deletions remove entries from it in place.
     */
    private List<AccountInfoEntity> mAccountInfoList;
    /**
     * Gates the empty-captcha check on the login button; while false, an empty captcha field goes
     * straight on to captchaLogin.
     */
    private boolean mIsNeedCaptcha = false;
    /**
     * Trimmed text of the captcha field from the latest login tap; captchaLogin passes it to login
     * when no dialog is required.
     */
    private String captcha;
    /**
     * Set by showCaptcha; while true and no behavior check is pending, captchaLogin opens the
     * captcha dialog instead of logging in directly.
     */
    private boolean needCaptcha = false;
    /**
     * Set by showBehavior together with behaviorUrl; captchaLogin checks it before needCaptcha, so
     * the behavior dialog wins when both are set.
     */
    private boolean needBehaviorCaptcha = false;
    private String behaviorUrl;
    /**
     * Request code for the mail chooser, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SEND_EMAIL = 999;

    @Override
    protected int getLayoutId() {
        return R.layout.e_twui4_fragment_login;
    }

    @Override
    protected void initViews() {
        // Attaches the presenter before any listener can trigger a login.
        mLoginPresenter.attachView(this);
        localization();
        RelativeLayout header = (RelativeLayout) mLayout.findViewById(R.id.login_title);
        header.findViewById(R.id.back).setOnClickListener(this); // 返回键
        mCaptchaLayout = (LinearLayout) mLayout.findViewById(R.id.ll_login_fragment_verify_code); // 验证码布局
        mCaptchaInput = (EditText) mLayout.findViewById(R.id.et_login_verify_code);
        mCaptchaImage = (ImageView) mLayout.findViewById(R.id.iv_login_verify_code); // 验证码图片
        mCaptchaImage.setOnClickListener(this);
        mAccountLayout = (LinearLayout) mLayout.findViewById(R.id.login_account); // 账号输入编辑框
        account = (EditText) mAccountLayout.findViewById(R.id.account);
        // Input hints are cleared; the labels come from the separate hint text views in each row,
        // which localization may rewrite.
        account.setHint("");
        LinearLayout passwordLayout = (LinearLayout) mLayout.findViewById(R.id.login_password); // 密码输入编辑框
        password = (EditText) passwordLayout.findViewById(R.id.password);
        password.setHint("");
        password.setImeOptions(EditorInfo.IME_ACTION_DONE);
        final CheckBox eye = (CheckBox) passwordLayout.findViewById(R.id.eye);
        mRememberPwdBox = (CheckBox) mLayout.findViewById(R.id.cb_login_remember_pwd);
        Drawable drawable = getResources().getDrawable(R.drawable.e_twui4_protocol_selector);
        // setCompoundDrawables draws nothing unless the drawable already has bounds, so a fixed 40
        // by 40 pixel box is set first.
        drawable.setBounds(0, 0, 40, 40);
        mRememberPwdBox.setCompoundDrawables(drawable, null, null, null);
        // Setting an input type replaces the whole value, so the hidden case must combine
        // TYPE_CLASS_TEXT with the password variation to mask the characters again.
        eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 显示，纯文本
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    // 隐藏，密码
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // Prefills only when a last account is stored. The password is filled only if it was
        // stored as well, and the remember box follows the stored flag.
        if (!TextUtils.isEmpty(DataHelper.getLastAccount(getContext()))) {
            account.setText(DataHelper.getLastAccount(getContext()));
            if (!TextUtils.isEmpty(DataHelper.getLastPassword(getContext()))) {
                password.setText(DataHelper.getLastPassword(getContext()));
                // With a stored password prefilled, the eye toggle is hidden so that text cannot
                // be switched to plain view through it.
                eye.setVisibility(View.GONE);
            }
            mRememberPwdBox.setChecked(DataHelper.getLastAccountInfo(this.getActivity()).isRememberPwd());
        }
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the empty state is handled: clearing the field brings the eye toggle back,
                // and typing again does not hide it.
                if (TextUtils.isEmpty(s)) {
                    eye.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mLayout.findViewById(R.id.iv_login_account_select).setOnClickListener(this); // 账号选择框
        mLayout.findViewById(R.id.login_retrieve).setOnClickListener(this); // 找回密码
        TextView register = (TextView) mLayout.findViewById(R.id.login_register);
        register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        register.setOnClickListener(this); // 注册
        mLayout.findViewById(R.id.login_confirm).setOnClickListener(this); // 登录
        mAccountInfoList = DataHelper.getRecentlyAccountInfo(this.getActivity());
        // The adapter is built from the same list, so list and popup rows line up by position.
        mAdapter = new AccountSelectAdapter(this.getActivity(), mAccountInfoList);
        mAdapter.setOnAccountDeleteListener(new OnAccountDeleteListener() {
            @Override
            public void onItemDelete(final int position) {
                final MessageDialog msgDialog = new MessageDialog(LoginFragment.this.getActivity());
                msgDialog.setLeftButtonBackgroundColor("#7d7d7d", "#9e9e9e");
                msgDialog.setRightButtonBackgroundColor("#ffbf13", "#ffcf4d");
                msgDialog.setMessage(getString(R.string.e_twui4_login_delete_account_confirm_tips));
                msgDialog.setRightButton(getString(R.string.e_twui4_delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storage is updated from the entry at position before the in-memory
                        // remove; after remove, that index would point at the next entry.
                        DataHelper.deleteAccountInfo(LoginFragment.this.getActivity(), mAccountInfoList.get(position).getAccount());
                        LoginFragment.this.mAccountInfoList.remove(position);
                        // Removing the last account closes the popup and resets the form.
                        // Otherwise the first remaining entry is selected and fills the form,
                        // whichever row was deleted; for example, deleting row 2 of three accounts
                        // selects row 0.
                        if (mAccountInfoList.isEmpty()) {
                            mAccountListWindow.dismiss();
                            account.setText("");
                            password.setText("");
                            mRememberPwdBox.setChecked(false);
                        } else {
                            mAdapter.updatePosition(0);
                            account.setText(mAccountInfoList.get(0).getAccount());
                            password.setText(mAccountInfoList.get(0).getPassword());
                            mRememberPwdBox.setChecked(mAccountInfoList.get(0).isRememberPwd());
                        }
                        msgDialog.dismiss();
                    }
                });
                msgDialog.setLeftButton(getString(R.string.e_twui4_close), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                    }
                });
                msgDialog.show();
            }
        });

        // Width is not set here; onClick sets it from the account row's measured width each time
        // the popup opens.
        mAccountListWindow = new ListPopupWindow(getActivity());
        mAccountListWindow.setAdapter(mAdapter);
        mAccountListWindow.setAnchorView(mAccountLayout);
        // Non-modal, so the popup does not take all touch and key input while it is shown.
        mAccountListWindow.setModal(false);
        // Choosing a row copies that account's saved password and remember flag into the form,
        // marks the row selected in the adapter and closes the popup.
        mAccountListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AccountInfoEntity entity = mAccountInfoList.get(position);
                account.setText(entity.getAccount());
                password.setText(entity.getPassword());
                mRememberPwdBox.setChecked(entity.isRememberPwd());
                mAdapter.updatePosition(position);
                mAccountListWindow.dismiss();
            }
        });
        mAccountListWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.e_twui4_login_account_list_bg));
    }

    /**
     * 页面本地化
     */
    private void localization() {
        // Runs only when the device language is not traditional Chinese. It swaps the logo when
        // the named drawable lookup gives a non-zero id, and it sets the labels from string
        // resources looked up by name.
        if (!ResourceUtil.isTraditionalChinese(getContext())) {
            int logoId = ResourceUtil.getDrawableId(getContext(), "e_twui4_efun_logo");
            if (logoId != 0) {
                ImageView logo = (ImageView) mLayout.findViewById(R.id.login_logo); // logo
                Glide.with(getContext()).load(logoId).into(logo);
            }
            TextView accountHint = (TextView) mLayout.findViewById(R.id.login_account).findViewById(R.id.hint);
            accountHint.setText(ResourceUtil.getString(getContext(), "e_twui4_account"));
            TextView passwordHint = (TextView) mLayout.findViewById(R.id.login_password).findViewById(R.id.hint);
            passwordHint.setText(ResourceUtil.getString(getContext(), "e_twui4_password"));
            TextView retrieve = (TextView) mLayout.findViewById(R.id.login_retrieve);
            retrieve.setText(ResourceUtil.getString(getContext(), "e_twui4_login_retrieve"));
            ConfirmButton confirm = (ConfirmButton) mLayout.findViewById(R.id.login_confirm);
            confirm.setText(ResourceUtil.getString(getContext(), "e_twui4_login_confirm"));
            TextView register = (TextView) mLayout.findViewById(R.id.login_register);
            register.setText(ResourceUtil.getString(getContext(), "e_twui4_login_register"));
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(Activity act) {
        // Uses the decor view's window token, so the keyboard is hidden whichever field has focus.
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void initListener() {
        // Customer service entry; its tap is handled by the last branch of onClick.
        mLayout.findViewById(R.id.ll_login_fragment_cs).setOnClickListener(this);
    }

    @Override
    public void loginSucceed(LoginResultEntity data) {
        // 返回登录成功，开始走回调处理
        if (null == data) return;
        // A null result is ignored above; otherwise the event is logged, the result is handed to
        // EfunTwuiEntrance and the hosting activity is finished, which ends the login page.
        TrackUtil.eventLog(getContext(), "sdkLogin");
        EfunTwuiEntrance.loginSucceed(getContext(), data);
        getActivity().finish();
    }

    @Override
    public void showCaptcha() {
        // Sets the flag and reruns captchaLogin at once, so the captcha dialog opens now and again
        // on later login taps.
        needCaptcha = true;
        captchaLogin();
    }

    @Override
    public void showBehavior(String path) {
        // The path is stored before captchaLogin, because the behavior dialog reads behaviorUrl.
        needBehaviorCaptcha = true;
        behaviorUrl = path;
        captchaLogin();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity is cast to PageContainer here and in onStop; the manager is shown
        // while the page is resumed and hidden once it stops.
        TrackUtil.eventLog(getContext(), "sdkLoginPage");
        ((PageContainer) getActivity()).showManager();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((PageContainer) getActivity()).hideManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After detaching, presenter callbacks return early instead of calling into this destroyed
        // view.
        mLoginPresenter.detachView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            // 返回按钮
            backToFragment(new HomeFragment());
        } else if (v.getId() == R.id.iv_login_account_select) {
            // 账号选择框
            if (null == mAccountInfoList || mAccountInfoList.isEmpty()) {
                EfunLogUtil.logD("最近登录账号集为空");
                return;
            }

            // Width is read at tap time, when the account row has already been measured.
            mAccountListWindow.setWidth(mAccountLayout.getMeasuredWidth());
            mAccountListWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
            mAccountListWindow.show();

        } else if (v.getId() == R.id.login_retrieve) {
            // 找回密码跳转
            TrackUtil.eventLog(getContext(), "forgetPwd");
            ConfirmAccountFragment fragment = new ConfirmAccountFragment();
            // A non-empty trimmed account is passed to the retrieve page under BUNDLE_KEY_ACCOUNT;
            // an empty field sends the fragment with no arguments.
            String currentAccount = account.getText().toString().trim();
            if (!TextUtils.isEmpty(currentAccount)) {
                Bundle bundle = new Bundle();
                bundle.putString(ConfirmAccountFragment.BUNDLE_KEY_ACCOUNT, currentAccount);
                fragment.setArguments(bundle);
            }
            replaceFragment(fragment);
        } else if (v.getId() == R.id.login_register) {
            // 注册跳转
            TrackUtil.eventLog(getContext(), "loginPageReg");
            replaceFragment(new RegisterFragment());
        } else if (v.getId() == R.id.login_confirm) {
            // 登录按钮
            hideKeyboard(this.getActivity());
            // The captcha is read on every tap and kept in captcha; captchaLogin uses it only when
            // neither dialog flag is set.
            captcha = mCaptchaInput.getText().toString().trim();
            if (mIsNeedCaptcha && TextUtils.isEmpty(captcha)) {
                Toast.makeText(getActivity(), R.string.e_twui4_t_verify_empty, Toast.LENGTH_SHORT).show();
            } else {
                captchaLogin();
            }
        } else if (v.getId() == R.id.ll_login_fragment_cs) {
            // Confirming opens a mail chooser. The stored customer service address and subject are
            // each added only when non-empty, and the result comes back to onActivityResult under
            // REQUEST_CODE_SEND_EMAIL.
            final MessageDialog msgDialog = new MessageDialog(getActivity());
            msgDialog.setMessage(getString(R.string.e_twui4_cs_description));
            msgDialog.setRightButton(getString(R.string.e_twui4_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EfunLogUtil.logI("调用系统邮箱。。。。");
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    String email = DataHelper.getCustomServiceInfo(getActivity()).getEmail();
                    String customerServiceEmailSubject = DataHelper.getCustomServiceInfo(getActivity()).getEmailSubject();
                    if (!TextUtils.isEmpty(email))
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    if (!TextUtils.isEmpty(customerServiceEmailSubject))
                        intent.putExtra(Intent.EXTRA_SUBJECT, customerServiceEmailSubject);
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.e_twui4_login_custom_title)), REQUEST_CODE_SEND_EMAIL);
                    msgDialog.dismiss();
                }
            });
            msgDialog.setLeftButton(getString(R.string.e_twui4_close), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msgDialog.dismiss();
                }
            });
            msgDialog.setLeftButtonBackgroundColor("#7d7d7d", "#9e9e9e");
            msgDialog.setRightButtonBackgroundColor("#ffbf13", "#ffcf4d");
            msgDialog.show();
        }
    }

    /**
     * 弹框确定标识来判断登录
     */
    private void captchaLogin() {
        // Picks exactly one route. A behavior dialog opens when needBehaviorCaptcha is set, else
        // the captcha dialog when needCaptcha is set, else login runs with the typed captcha. Each
        // dialog calls login with the string its onSuccess receives, in place of the typed
        // captcha; a failed behavior check does nothing.
        if (needBehaviorCaptcha) {
            new BehaviorCaptchaDialog(getActivity(), Constants.BehaviorType.EFUN_LOGIN, behaviorUrl, account.getText().toString().trim(), "efun", new BehaviorDialogCallback() {
                @Override
                public void onSuccess(String data) {
                    login(data);
                }

                @Override
                public void onFailed() {
                }
            }).show();
        } else if (needCaptcha) {
            new CaptchaAlertDialog(getActivity(), Constants.VerifyCodePurpose.LOGIN, new CaptchaDialogCallback() {
                @Override
                public void onSuccess(String data) {
                    login(data);
                }
            }).show();
        } else {
            login(captcha);
        }
    }

    /**
     * 登录
     */
    private void login(String captcha) {
        // Every request carries capVersion set to "1". Account and password are trimmed, so spaces
        // at either end of a password are not sent.
        HashMap<String, String> capVersion = new HashMap<>();
        capVersion.put("capVersion", "1");
        mLoginPresenter.login(
                account.getText().toString().trim(),
                password.getText().toString().trim(),
                captcha,
                mRememberPwdBox.isChecked(),
                capVersion);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the mail chooser result is handled: the keyboard is hidden if the input method is
        // active and a view still has focus. resultCode and data are not read.
        if (requestCode == REQUEST_CODE_SEND_EMAIL) {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive() && getActivity().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public String getFlag() {
        return FLAG;
    }
}

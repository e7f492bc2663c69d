/*
 * When a bind button is tapped, sends the trimmed account and password with a login type to
 * ThirdBindPresenter; the login button sends them straight to login. A successful bind comes back
 * through bindSucceed, which logs in with the credentials the presenter reports. A login result
 * goes to EfunTwuiEntrance, and a failed login clears the password field.
 */
package com.talnora.tc.modules.third;

import android.view.View;
import android.widget.EditText;

import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.tc.R;
import com.talnora.tc.entrance.EfunTwuiEntrance;
import com.talnora.tc.modules.base.BaseFragment;

/**
 * 三方绑定页：把 Facebook / Google / 巴哈 / 装置 绑定到输入的 efun 账号，绑定成功后用这个账号登录；
 * 也可以直接用账号登录。
 */
public class ThirdBindFragment extends BaseFragment implements ThirdBindContract.View, View.OnClickListener {

    public static final String FLAG = "Flag_ThirdBind";

    private ThirdBindPresenter mThirdBindPresenter = new ThirdBindPresenter();
    private EditText mAccount;
    private EditText mPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.e_twui4_fragment_third_bind;
    }

    @Override
    protected void initViews() {
        // Attaching comes first so the presenter has a view before any button works; onDestroy
        // detaches it.
        mThirdBindPresenter.attachView(this);
        mAccount = (EditText) mLayout.findViewById(R.id.tcp_tb_account);
        mPassword = (EditText) mLayout.findViewById(R.id.tcp_tb_password);
    }

    @Override
    protected void initListener() {
        mLayout.findViewById(R.id.tcp_tb_back).setOnClickListener(this);
        mLayout.findViewById(R.id.tcp_tb_fb).setOnClickListener(this);
        mLayout.findViewById(R.id.tcp_tb_google).setOnClickListener(this);
        mLayout.findViewById(R.id.tcp_tb_baha).setOnClickListener(this);
        mLayout.findViewById(R.id.tcp_tb_mac).setOnClickListener(this);
        mLayout.findViewById(R.id.tcp_tb_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tcp_tb_back) {
            getFragmentManager().popBackStack();
        } else if (v.getId() == R.id.tcp_tb_fb) {
            // The bind buttons differ only in the type string they send: fb, google, baha or mac.
            bind("fb");
        } else if (v.getId() == R.id.tcp_tb_google) {
            bind("google");
        } else if (v.getId() == R.id.tcp_tb_baha) {
            bind("baha");
        } else if (v.getId() == R.id.tcp_tb_mac) {
            bind("mac");
        } else if (v.getId() == R.id.tcp_tb_login) {
            // Login skips any bind and uses the fields as typed, trimmed at both ends.
            mThirdBindPresenter.login(mAccount.getText().toString().trim(), mPassword.getText().toString().trim());
        }
    }

    private void bind(String type) {
        // The fields are read at tap time, so an empty field reaches the presenter as an empty
        // string.
        mThirdBindPresenter.bind(type, mAccount.getText().toString().trim(), mPassword.getText().toString().trim());
    }

    /**
     * 绑定成功后直接用这个账号登录
     */
    @Override
    public void bindSucceed(String account, String password) {
        toast(getString("e_twui4_bind_success"));
        // Logs in with the credentials the presenter reports, not with a fresh read of the fields.
        mThirdBindPresenter.login(account, password);
    }

    @Override
    public void loginSucceed(LoginResultEntity entity) {
        if (entity == null) {
            return;
        }
        EfunTwuiEntrance.loginSucceed(getContext(), entity);
    }

    /**
     * The presenter shows the server's message; the password is cleared for the next try.
     */
    @Override
    public void loginFail(String msg) {
        // Only the password is cleared; the account stays in place for the retry.
        mPassword.setText("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mThirdBindPresenter.detachView();
    }

    @Override
    public String getFlag() {
        return FLAG;
    }
}

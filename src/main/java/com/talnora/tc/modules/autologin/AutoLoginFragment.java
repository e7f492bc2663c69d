/*
 * Shows the saved account name and icon, then starts one login on the first resume through
 * AutoLoginPresenter, which answers through the view callbacks. Success hands the result to
 * EfunTwuiEntrance. Failure, a captcha or behavior check, or closing the device-login notice all
 * lead to toHome, which swaps this page for HomeFragment. The presenter is attached in initViews
 * and detached in onDestroy, so it can tell when the page is gone.
 */
package com.talnora.tc.modules.autologin;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.tc.R;
import com.talnora.tc.entrance.EfunTwuiEntrance;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.modules.home.HomeFragment;
import com.talnora.tc.widget.MessageDialog;

/**
 * 自动登录页：显示上次登录的账号和头像，用保存的登录方式登录。登录失败或服务器要求验证时回到首页。
 */
public class AutoLoginFragment extends BaseFragment implements AutoLoginContract.View {

    public static final String FLAG = "Flag_AutoLogin";

    private AutoLoginPresenter mAutoLoginPresenter = new AutoLoginPresenter();
    private ImageView mIcon;
    /**
     * The login starts once per view, on its first onResume: when the activation page is put on
     * top at once, this page's view is made and dropped before it is ever shown.
     */
    private boolean mLoginStarted;

    @Override
    protected int getLayoutId() {
        return R.layout.e_twui4_fragment_auto_login;
    }

    @Override
    protected void initViews() {
        mAutoLoginPresenter.attachView(this);
        // Reset on each new view, because the fragment object can outlive a view that was dropped
        // before it was shown, and the next view must still start its login.
        mLoginStarted = false;
        mIcon = (ImageView) mLayout.findViewById(R.id.tcp_auto_icon);
        ((TextView) mLayout.findViewById(R.id.tcp_auto_account)).setText(getAccountName());

        // 先显示缓存的头像，再向服务器取最新的
        String uid = DataHelper.getLoginUserId(getContext());
        String cachedIcon = DataHelper.getIconUrlById(getContext(), uid);
        // When no icon is cached under the user id, this falls back to the icon cached under the
        // saved third-party id.
        if (TextUtils.isEmpty(cachedIcon)) {
            cachedIcon = DataHelper.getIconUrlById(getContext(), DataHelper.getAutoLoginThirdPlateId(getContext()));
        }
        if (!TextUtils.isEmpty(cachedIcon)) {
            setUserIcon(cachedIcon);
        }
        // Without a saved user id there is nothing to ask the server for, so only the cached icon,
        // if any, is shown.
        if (!TextUtils.isEmpty(uid)) {
            mAutoLoginPresenter.getUserIcon(uid);
        }
    }

    /**
     * efun 显示账号，Facebook / Google 显示三方账号名称，其他方式不显示
     */
    private String getAccountName() {
        String type = DataHelper.getAutoLoginType(getContext());
        // Each comparison calls equals on the literal, so a null saved type falls through every
        // branch and yields the empty name.
        if ("efun".equals(type)) {
            return DataHelper.getLastAccount(getContext());
        } else if ("fb".equals(type)) {
            return DataHelper.getFacebookAccountName(getContext());
        } else if ("google".equals(type)) {
            return DataHelper.getGoogleAccountName(getContext());
        }
        return "";
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mLoginStarted) {
            mLoginStarted = true;
            mAutoLoginPresenter.login();
        }
    }

    @Override
    public void loginSucceed(LoginResultEntity entity) {
        if (entity == null) {
            return;
        }
        EfunTwuiEntrance.loginSucceed(getContext(), entity);
    }

    @Override
    public void loginFail() {
        toHome();
    }

    /**
     * This page cannot show a captcha; the home page leads to the pages that can.
     */
    @Override
    public void showCaptcha() {
        toHome();
    }

    @Override
    public void showBehavior() {
        toHome();
    }

    @Override
    public void setUserIcon(String url) {
        // The icon reply can arrive after the view is gone or before initViews has found the image
        // view; in either case the call is dropped.
        if (getContext() == null || mIcon == null) {
            return;
        }
        Glide.with(getContext()).load(url).into(mIcon);
    }

    @Override
    public void macNoticeDialog(String message, final LoginResultEntity entity) {
        if (getAty() == null) {
            return;
        }
        final MessageDialog dialog = new MessageDialog(getAty());
        dialog.setMessage(message);
        // Closing the notice declines the device login and returns to the home page; entering the
        // game uses the entity the server already returned.
        dialog.setLeftButton(getString("e_twui4_close"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                toHome();
            }
        });
        dialog.setRightButton(getString("e_twui4_enter_game"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loginSucceed(entity);
            }
        });
        dialog.show();
    }

    @Override
    public void macWarnDialog(String message) {
        if (getAty() == null) {
            return;
        }
        final MessageDialog dialog = new MessageDialog(getAty());
        dialog.setMessage(message);
        dialog.setRightButton(getString("e_twui4_confirm"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                toHome();
            }
        });
        dialog.show();
    }

    /**
     * Replaces this page by the home page as the root, so back on the home page leaves the pages
     * instead of retrying the auto login.
     */
    private void toHome() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        // Pops this page and everything above it by its back-stack name, so it is not left
        // underneath the home page.
        fm.popBackStack(FLAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        HomeFragment home = new HomeFragment();
        // commitAllowingStateLoss lets the switch go through even when a reply arrives after the
        // activity has saved its state, where a plain commit would throw.
        fm.beginTransaction()
                .replace(R.id.frame_layout, home, home.getFlag())
                .addToBackStack(home.getFlag())
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, later presenter callbacks find no view and leave the page alone.
        mAutoLoginPresenter.detachView();
    }

    @Override
    public String getFlag() {
        return FLAG;
    }
}

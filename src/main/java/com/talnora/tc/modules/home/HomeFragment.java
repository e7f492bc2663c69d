/*
 * Routes each home button to one HomePresenter login, or opens LoginFragment for account login,
 * and handles the presenter's replies. A result goes to EfunTwuiEntrance, and a device login
 * brings a dialog that offers to bind the device or to enter the game. The presenter is attached
 * when the views are built and detached in onDestroy.
 */
package com.talnora.tc.modules.home;

import android.view.View;

import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.tc.R;
import com.talnora.tc.entrance.EfunTwuiEntrance;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.modules.login.LoginFragment;
import com.talnora.tc.modules.third.ThirdBindFragment;
import com.talnora.tc.widget.MessageDialog;

/**
 * 首页：Facebook、Google、巴哈、免注册（装置）登录，以及账号登录的入口。
 */
public class HomeFragment extends BaseFragment implements HomeContract.View, View.OnClickListener {

    public static final String FLAG = "Flag_Home";

    private HomePresenter mHomePresenter = new HomePresenter();

    @Override
    protected int getLayoutId() {
        return R.layout.e_twui4_fragment_home;
    }

    @Override
    protected void initViews() {
        // The presenter is attached before the listeners are set, so no click can reach a
        // presenter that has no view.
        mHomePresenter.attachView(this);
        mLayout.findViewById(R.id.tcp_home_fb).setOnClickListener(this);
        mLayout.findViewById(R.id.tcp_home_google).setOnClickListener(this);
        mLayout.findViewById(R.id.tcp_home_baha).setOnClickListener(this);
        mLayout.findViewById(R.id.tcp_home_mac).setOnClickListener(this);
        mLayout.findViewById(R.id.tcp_home_account).setOnClickListener(this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
        // A click on a view that matches none of these ids does nothing.
        if (v.getId() == R.id.tcp_home_fb) {
            mHomePresenter.facebookLogin(getAty());
        } else if (v.getId() == R.id.tcp_home_google) {
            mHomePresenter.googleLogin(getAty());
        } else if (v.getId() == R.id.tcp_home_baha) {
            mHomePresenter.bahaLogin(getAty());
        } else if (v.getId() == R.id.tcp_home_mac) {
            mHomePresenter.macLogin(getAty());
        } else if (v.getId() == R.id.tcp_home_account) {
            replaceFragment(new LoginFragment());
        }
    }

    @Override
    public void loginSucceed(LoginResultEntity entity) {
        // A null entity is ignored, so the enter-game button does nothing if the server sent no
        // result.
        if (entity == null) {
            return;
        }
        // The entrance reports to the game and closes the pages.
        EfunTwuiEntrance.loginSucceed(getContext(), entity);
    }

    @Override
    public void macNoticeDialog(String message, final LoginResultEntity entity) {
        // With no Activity the page has left its host, so no dialog is built.
        if (getAty() == null) {
            return;
        }
        final MessageDialog dialog = new MessageDialog(getAty());
        dialog.setMessage(message);
        // 绑定账号：打开三方绑定页，用账号绑定这台装置
        dialog.setLeftButton(getString("e_twui4_tcp_mac_bind"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Binding replaces this page with ThirdBindFragment without logging in; the entity
                // is not used on this path.
                replaceFragment(new ThirdBindFragment());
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
        // The warning has only a confirm button, and it just closes the dialog, leaving the user
        // on the home page.
        dialog.setRightButton(getString("e_twui4_confirm"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, presenter replies find no view.
        mHomePresenter.detachView();
    }

    @Override
    public String getFlag() {
        return FLAG;
    }
}

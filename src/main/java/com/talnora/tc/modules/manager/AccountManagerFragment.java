/*
 * Handles the account-manager buttons. Close finishes the hosting Activity, switch and customer
 * service go to EfunTwuiEntrance, and bind opens ThirdBindDialog for the login type and
 * third-party id saved for auto login.
 */
package com.talnora.tc.modules.manager;

import android.text.TextUtils;
import android.view.View;

import com.talnora.tc.R;
import com.talnora.tc.entrance.EfunTwuiEntrance;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.modules.third.ThirdBindDialog;

/**
 * 账号管理页：切换账号、客服、把当前的第三方登录绑定到 efun 账号。
 */
public class AccountManagerFragment extends BaseFragment implements View.OnClickListener {

    public static final String FLAG = "Flag_AccountManager";

    @Override
    protected int getLayoutId() {
        return R.layout.e_twui4_fragment_account_manager;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListener() {
        // This page keeps no presenter and no state, so all wiring happens here and initViews
        // stays empty.
        mLayout.findViewById(R.id.tcp_am_close).setOnClickListener(this);
        mLayout.findViewById(R.id.tcp_am_switch).setOnClickListener(this);
        mLayout.findViewById(R.id.tcp_am_cs).setOnClickListener(this);
        mLayout.findViewById(R.id.tcp_am_bind).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tcp_am_close) {
            // Finishing the Activity closes every page it hosts, not just this one.
            getActivity().finish();
        } else if (v.getId() == R.id.tcp_am_switch) {
            EfunTwuiEntrance.switchAccount(getAty());
        } else if (v.getId() == R.id.tcp_am_cs) {
            EfunTwuiEntrance.customerService(getAty());
        } else if (v.getId() == R.id.tcp_am_bind) {
            bindThirdLogin();
        }
    }

    /**
     * The saved login type and third-party id are those of the current login. An efun account
     * (or no login) has nothing to bind.
     */
    private void bindThirdLogin() {
        // Both values are read fresh on each click, so they follow the latest saved login.
        String type = DataHelper.getAutoLoginType(getContext());
        String thirdId = DataHelper.getAutoLoginThirdPlateId(getContext());
        // Example: type "fb" with a saved id opens the dialog; type "efun", or an empty type or
        // id, shows the no-third-party toast instead.
        if (TextUtils.isEmpty(type) || "efun".equals(type) || TextUtils.isEmpty(thirdId)) {
            toast(getString("e_twui4_tcp_manager_no_third"));
            return;
        }
        new ThirdBindDialog(getAty(), type, thirdId).show();
    }

    @Override
    public String getFlag() {
        return FLAG;
    }
}

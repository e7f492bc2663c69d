/*
 * Prefills the account field from the arguments. On next, it checks the trimmed account and opens
 * a mail chooser addressed to customer service, with the account in the body; back pops one entry
 * off the back stack.
 */
package com.talnora.tc.modules.retrievepass;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talnora.tc.R;
import com.talnora.tc.bean.CustomServiceInfo;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.modules.base.BaseFragment;

/**
 * 找回密码第一页：确认要找回密码的账号（账号登录页填好的账号由 "Bundle_Key_Account" 带入），
 * 然后写信给客服找回。
 */
public class ConfirmAccountFragment extends BaseFragment {

    public static final String FLAG = "Flag_ConfirmAccount";
    public static final String BUNDLE_KEY_ACCOUNT = "Bundle_Key_Account";

    private EditText mAccount;

    @Override
    protected int getLayoutId() {
        return R.layout.e_twui4_fragment_confirm_account;
    }

    @Override
    protected void initViews() {
        mAccount = (EditText) mLayout.findViewById(R.id.tcp_confirm_account);
        // Without arguments, or without the key, the field starts empty.
        if (getArguments() != null) {
            mAccount.setText(getArguments().getString(BUNDLE_KEY_ACCOUNT, ""));
        }
    }

    @Override
    protected void initListener() {
        mLayout.findViewById(R.id.tcp_confirm_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        mLayout.findViewById(R.id.tcp_confirm_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = mAccount.getText().toString().trim();
                // Trimming first means an account made only of spaces counts as empty and just
                // shows a toast.
                if (TextUtils.isEmpty(account)) {
                    toast(getString("e_twui4_tcp_retrieve_account_empty"));
                    return;
                }
                sendRetrieveMail(account);
            }
        });
    }

    /**
     * 写信给客服，信里带上账号
     */
    private void sendRetrieveMail(String account) {
        // The address and subject come from the saved customer-service info; each is added only
        // when set, so the user may have to fill them in.
        CustomServiceInfo info = DataHelper.getCustomServiceInfo(getAty());
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: data limits the choice to mail apps.
        intent.setData(Uri.parse("mailto:"));
        if (!TextUtils.isEmpty(info.getEmail())) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{info.getEmail()});
        }
        if (!TextUtils.isEmpty(info.getEmailSubject())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, info.getEmailSubject());
        }
        // The body is the localized prefix followed directly by the account, with no separator
        // added here.
        intent.putExtra(Intent.EXTRA_TEXT, getString("e_twui4_tcp_retrieve_account") + account);
        startActivity(Intent.createChooser(intent, getString("e_twui4_tcp_retrieve_title")));
    }

    @Override
    public String getFlag() {
        return FLAG;
    }
}

/*
 * A dialog that binds a third-party id, supplied by the caller, to an account the user types in.
 * Pressing confirm trims and checks the input. It then sends the bind request through
 * LoginService.bindAccount and handles the reply in the request callback. On a success code the
 * dialog saves the account and the auto-login type, logs one tracking event for the platform type,
 * shows a toast and dismisses itself. Each callback first checks isShowing, so a reply that
 * arrives after the dialog has closed is dropped.
 */
package com.talnora.tc.modules.third;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.core.callback.EfunHttpRequestCallback;
import com.talnora.service.login.LoginService;
import com.talnora.service.login.entity.EfunBaseEntity;
import com.talnora.tc.R;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.modules.base.BaseDialog;
import com.talnora.tc.util.ResourceUtil;
import com.talnora.tc.util.TrackUtil;

/**
 * 三方账号绑定Efun账号的对话框
 */
public class ThirdBindDialog extends BaseDialog {

    /**
     * Both values are set in the constructor and read only when confirm is clicked, where thirdId
     * becomes the bind key and type becomes the platform name.
     */
    private String type,thirdId;

    /**
     * 授权绑定的界面
     * @param context 上下文
     * @param type 三方的类型
     * @param thirdId 三方授权成功后获取的id
     */
    public ThirdBindDialog(Activity context, String type, String thirdId) {
        super(context);
        this.type = type;
        this.thirdId = thirdId;
        init();
    }

    private void init() {
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android requires requestFeature to be called before any content is set, so this must
        // stay ahead of setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // getDimension returns pixels as a float, which is cut to an int here; the dialog's
        // content is then sized to this fixed width and height.
        int heightPixels = (int) getContext().getResources().getDimension(R.dimen.e_twui4_fragment_height);
        int widthPixels = (int) getContext().getResources().getDimension(R.dimen.e_twui4_fragment_width);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(widthPixels, heightPixels);
        // The layout is inflated without a parent, so its own root layout params are dropped and
        // the lp passed to setContentView decide the size.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.e_twui4_dialog_third_bind, null);
        this.setContentView(view, lp);

        TextView title = ((TextView) view.findViewById(R.id.title));
        title.setText(getResourceString("e_twui4_manage_bind"));

        ((TextView) view.findViewById(R.id.tb_confirm)).setText(getResourceString("e_twui4_tbind_confirm"));

        view.findViewById(R.id.tb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        // The account and password blocks reuse child ids such as hint, so each lookup is scoped
        // to its own block to get the right view.
        LinearLayout accountLayout = (LinearLayout) view.findViewById(R.id.tb_account_layout);
        TextView tbTv1 = (TextView) accountLayout.findViewById(R.id.hint);
        tbTv1.setText(getResourceString("e_twui4_efun_account"));

        final EditText tbeAccount = ((EditText)(accountLayout.findViewById(R.id.account)));
        tbeAccount.setHint(getResourceString("e_twui4_account_hint"));

        View passwordLayout = view.findViewById(R.id.tb_password_layout);
        TextView tbTv2 = (TextView)  passwordLayout.findViewById(R.id.hint);
        tbTv2.setText(getResourceString("e_twui4_password"));

        // This is found through the same layout as passwordLayout, so both refer to the password
        // block.
        final EditText tbePassword = ((EditText) view.findViewById(R.id.tb_password_layout).findViewById(R.id.password));
        tbePassword.setHint(getResourceString("e_twui4_password_hint"));
        CheckBox eye = (CheckBox) view.findViewById(R.id.tb_password_layout).findViewById(R.id.eye);
        // A checked eye shows the password as plain text. Unchecking it sets the password
        // variation again, which masks the text.
        eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // 显示密码
                    tbePassword.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    // 隐藏密码
                    tbePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // The clear button in the account block empties both fields and puts focus back on the
        // account field.
        accountLayout.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbeAccount.setText("");
                tbePassword.setText("");
                tbeAccount.requestFocus();
            }
        });
        view.findViewById(R.id.tb_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leading and trailing spaces are removed, so the checks below and the request
                // both use the trimmed values.
                String account = tbeAccount.getText().toString().trim();
                String password = tbePassword.getText().toString().trim();
                // The checks run in order and the first one that fails shows its toast and stops;
                // only input that passes every check reaches the bind call.
                if(TextUtils.isEmpty(account)||TextUtils.isEmpty(password)){
                    toast(ResourceUtil.getString(getAty(),"e_twui4_t_account_pass_empty"));
                    return;
                }
                // The account must start with a letter followed by 5 to 17 word characters, 6 to
                // 18 in all; for example "abc123" passes while "1abcde" and "abc12" fail.
                if(!account.matches("^[a-zA-Z]\\w{5,17}$")) {
                    toast(ResourceUtil.getString(getAty(), "e_twui4_t_account_format"));
                    return;
                }
                // After lowercasing, an account that starts with "efun" or "yh" and has 1 to 46
                // more characters is rejected, so "YH1234" fails even though it passed the format
                // check above.
                if(account.toLowerCase().matches("^(efun|yh)[\\w\\W]{1,46}$")){
                    toast(ResourceUtil.getString(getAty(), "e_twui4_t_account_format2"));
                    return;
                }
                // The password length is counted after trimming and must be between 6 and 18
                // inclusive.
                if(password.length()<6||password.length()>18){
                    toast(ResourceUtil.getString(getAty(),"e_twui4_t_password_format"));
                    return;
                }
                bindThirdIdWithEfunAccount(thirdId,type,account,password);
            }
        });
    }

    /**
     * 绑定Efun账户
     */
    private void bindThirdIdWithEfunAccount(String bindKey, final String plate, final String account, final String password) {
        // Advertiser and partner names are read from stored app data and sent along with the bind
        // request; the empty strings fill the positions this request leaves unset.
        String advertisersName = DataHelper.getAdvertisersName(getContext());
        String partnerName = DataHelper.getPartnerName(getContext());
        LoginService.bindAccount(getContext(), bindKey, "", "", password,account, plate, partnerName, advertisersName, "", "", "", new EfunHttpRequestCallback<EfunBaseEntity>() {
            @Override
            public void onSuccess(EfunBaseEntity efunBaseEntity) {
                // A reply that arrives after the dialog was closed or cancelled is ignored, so no
                // toast or save follows it.
                if(!isShowing()){
                    return;
                }
                if (efunBaseEntity == null) {
                    toast("error");
                    return;
                }
                // Only the code "e1000" counts as success; any other code shows the server's
                // message and keeps the dialog open so the user can try again.
                if ("e1000".equals(efunBaseEntity.getCode())) {
                    DataHelper.saveAutoLoginType(getContext(), "efun", "");
                    // The typed account and password are stored and the auto-login type is set to
                    // "efun", so the bound account is used the next time the app logs in
                    // automatically.
                    DataHelper.saveAccountInfo(getContext(), account, password, true);
                   // Each known platform type logs its own tracking event name; any other type
                   // logs nothing but still shows the success toast.
                   switch (plate){
                       case "fb":
                           TrackUtil.eventLog(getContext(), "fbBind");
                           break;
                       case "google":
                           TrackUtil.eventLog(getContext(), "gooBind");
                           break;
                       case "baha":
                           TrackUtil.eventLog(getContext(), "bahaBind");
                           break;
                       case "mac":
                           TrackUtil.eventLog(getContext(), "deviceBind");
                           break;
                   }
                    toast(ResourceUtil.getString(getAty(),"e_twui4_bind_success"));//绑定成功
                    // The dialog closes only after a successful bind.
                    dismiss();
                } else {
                    toast(efunBaseEntity.getMessage());
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                if(!isShowing()){
                    return;
                }
                toast(failedMsg);
            }

            @Override
            public void onCancelled() {
                if(!isShowing()){
                }
            }
        });
    }
}

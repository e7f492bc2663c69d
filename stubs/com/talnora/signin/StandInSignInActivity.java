/*
 * onCreate builds every field straight into mFields, and signIn reads the values back only from
 * that container's direct EditText children, so a field added anywhere else would never reach the
 * result. A missing or unknown provider still gets the id and name fields, but no
 * provider-specific ones.
 */
package com.talnora.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the sign-in pages of Google, Facebook and Baha (each provider's own app or web
 * page). It shows one field per value that provider returns; "Sign in" returns RESULT_OK with
 * exactly what the user typed (empty fields are left out); back returns RESULT_CANCELED
 * with no data. Each field's tag is its extra name.
 */
public class StandInSignInActivity extends Activity {

    public static final String EXTRA_PROVIDER = "provider";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_PHOTO_URL = "photo_url";
    public static final String EXTRA_GENDER = "gender";
    public static final String EXTRA_TOKEN_FOR_BUSINESS = "token_for_business";

    public static final String PROVIDER_GOOGLE = "google";
    public static final String PROVIDER_FACEBOOK = "facebook";
    public static final String PROVIDER_BAHA = "baha";

    public static final String TAG_SIGN_IN = "sign_in";

    private LinearLayout mFields;

    public static Intent intent(Context context, String provider) {
        return new Intent(context, StandInSignInActivity.class).putExtra(EXTRA_PROVIDER, provider);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String provider = getIntent().getStringExtra(EXTRA_PROVIDER);
        mFields = new LinearLayout(this);
        mFields.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Sign in: " + provider);
        mFields.addView(title);

        addField(EXTRA_ID);
        if (!PROVIDER_BAHA.equals(provider)) {
            addField(EXTRA_NAME);
        }
        if (PROVIDER_GOOGLE.equals(provider)) {
            addField(EXTRA_EMAIL);
            addField(EXTRA_PHOTO_URL);
        } else if (PROVIDER_FACEBOOK.equals(provider)) {
            addField(EXTRA_GENDER);
            addField(EXTRA_TOKEN_FOR_BUSINESS);
        }

        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setTag(TAG_SIGN_IN);
        signIn.setOnClickListener(v -> signIn());
        mFields.addView(signIn);
        setContentView(mFields);
    }

    private void addField(String extra) {
        EditText field = new EditText(this);
        field.setHint(extra);
        field.setTag(extra);
        field.setSingleLine(true);
        mFields.addView(field);
    }

    private void signIn() {
        Intent data = new Intent();
        for (int i = 0; i < mFields.getChildCount(); i++) {
            if (mFields.getChildAt(i) instanceof EditText) {
                EditText field = (EditText) mFields.getChildAt(i);
                String value = field.getText().toString().trim();
                if (!TextUtils.isEmpty(value)) {
                    data.putExtra((String) field.getTag(), value);
                }
            }
        }
        setResult(RESULT_OK, data);
        finish();
    }
}

package com.talnora.tc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talnora.tc.R;
import com.talnora.tc.entrance.EfunTwuiEntrance;
import com.talnora.tc.modules.activation.ActivationFragment;
import com.talnora.tc.modules.autologin.AutoLoginFragment;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.modules.home.HomeFragment;
import com.talnora.tc.modules.manager.AccountManagerFragment;
import com.talnora.tc.modules.third.ThirdBindFragment;
import com.talnora.tc.util.BahaUtil;
import com.talnora.tc.util.FBUtil;
import com.talnora.tc.util.GoogleUtil;

/**
 * The Activity that holds the tc pages in frame_layout. Every page, the first one included, is a
 * back-stack entry named by its flag, so BaseFragment.backToFragment can pop back to it; the
 * first entry is the root page.
 */
public class PageContainer extends FragmentActivity {

    public static final String EXTRA_PAGE = "page";
    public static final String EXTRA_ACTIVATION = "activation";

    public static final String PAGE_HOME = "home";
    public static final String PAGE_AUTO_LOGIN = "auto_login";
    public static final String PAGE_MANAGER = "manager";

    /** 账号管理入口，账号登录页显示时可见，点击打开三方绑定页 */
    private View mManager;

    /**
     * @param page       PAGE_HOME, PAGE_AUTO_LOGIN or PAGE_MANAGER
     * @param activation put the activation page on top of it
     */
    public static void start(Activity activity, String page, boolean activation) {
        Intent intent = new Intent(activity, PageContainer.class);
        intent.putExtra(EXTRA_PAGE, page);
        intent.putExtra(EXTRA_ACTIVATION, activation);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_twui4_activity_page_container);
        GoogleUtil.init(this);

        mManager = findViewById(R.id.tcp_manager);
        mManager.setVisibility(View.GONE);
        mManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(new ThirdBindFragment());
            }
        });

        // A restored Activity gets its pages back from the FragmentManager.
        if (savedInstanceState == null) {
            String page = getIntent().getStringExtra(EXTRA_PAGE);
            if (PAGE_AUTO_LOGIN.equals(page)) {
                showPage(new AutoLoginFragment());
            } else if (PAGE_MANAGER.equals(page)) {
                showPage(new AccountManagerFragment());
            } else {
                showPage(new HomeFragment());
            }
            if (getIntent().getBooleanExtra(EXTRA_ACTIVATION, false)) {
                // ActivationFragment pops itself once the server accepts the code.
                showPage(new ActivationFragment());
            }
        }
    }

    private void showPage(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, fragment, fragment.getFlag())
                .addToBackStack(fragment.getFlag())
                .commitAllowingStateLoss();
    }

    public void showManager() {
        mManager.setVisibility(View.VISIBLE);
    }

    public void hideManager() {
        mManager.setVisibility(View.GONE);
    }

    /**
     * Back on the root page, or on the activation page, leaves the pages; elsewhere it goes back
     * one page.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count <= 1 || ActivationFragment.FLAG.equals(fm.getBackStackEntryAt(count - 1).getName())) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every way out of the pages passes here. After a successful login the listener is already
     * cleared, so only leaving without a login reports onCancel.
     */
    @Override
    public void finish() {
        super.finish();
        if (!PAGE_MANAGER.equals(getIntent().getStringExtra(EXTRA_PAGE))) {
            EfunTwuiEntrance.loginCancelled();
        }
    }

    /**
     * Sign-in results (Google, Facebook, Baha) come back to this Activity, which started them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleUtil.onActivityResult(this, requestCode, resultCode, data);
        FBUtil.onActivityResult(this, requestCode, resultCode, data);
        BahaUtil.onActivityResult(this, requestCode, resultCode, data);
    }
}

/*
 * Base fragment that wraps each subclass layout in a shared RelativeLayout and adds an in-layout
 * toast, a loading dialog and fragment navigation. onCreateView inflates the base layout plus the
 * subclass layout from getLayoutId, then onViewCreated adds the toast view and calls initViews and
 * initListener, in that order. Toasts run on a single CountDownTimer that hides the text after 2.5
 * seconds and then runs an optional callback, and the timer is paused and restarted with the
 * fragment's lifecycle. Navigation uses each fragment's getFlag as both its tag and its back-stack
 * name.
 */
package com.talnora.tc.modules.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talnora.tc.R;
import com.talnora.tc.util.LogUtil;
import com.talnora.tc.util.ResourceUtil;

public abstract class BaseFragment extends Fragment implements BaseView {

    protected View mLayout;
    private RelativeLayout mBaseLayout;
    protected ProgressDialog mProgressDialog;
    private TextView toast;
    /**
     * Timer of the toast now shown; null when no toast is pending.
     */
    private CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseLayout = (RelativeLayout) inflater.inflate(R.layout.e_twui4_fragment_base, container, false);
        mLayout = inflater.inflate(getLayoutId(), container, false);
        // The subclass layout is added first, so the toast added later in setToastView draws above
        // it.
        mBaseLayout.addView(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return mBaseLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToastView();
        initViews();
        initListener();
    }

    protected View getLayout() {
        return mLayout;
    }

    protected void replaceFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout, fragment, fragment.getFlag());
        transaction.addToBackStack(fragment.getFlag());
        // Committing with state loss lets navigation run even after the activity has saved its
        // state.
        transaction.commitAllowingStateLoss();
    }

    public void backToFragment(BaseFragment fragment) {
        if (getFragmentManager().findFragmentByTag(fragment.getFlag()) == null) {
            replaceFragment(fragment);
        } else {
            // Flag 0 pops the entries above the named one and keeps it, making that fragment
            // current again.
            getFragmentManager().popBackStack(fragment.getFlag(), 0);
        }
    }

    public abstract String getFlag();

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initListener();

    private void setToastView() {

        int padding = (int) getResources().getDimension(R.dimen.e_twui4_toast_padding);
        int margin = (int) getResources().getDimension(R.dimen.e_twui4_toast_margin);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.BLACK);
        drawable.setAlpha(150);
        // The corner radius equals the padding, so the rounding matches the text inset.
        drawable.setCornerRadius(padding);

        toast = new TextView(getContext());
        toast.setGravity(Gravity.CENTER);
        toast.setTextColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toast.setBackground(drawable);
        } else {
            toast.setBackgroundDrawable(drawable);
        }
        toast.setPadding(padding, padding, padding, padding);
        toast.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Needs mBaseLayout from onCreateView; called before the view exists, this would throw.
        mBaseLayout.addView(toast, layoutParams);
    }

    @Override
    public void toast(CharSequence value) {
        toast(value, null);
    }

    public void toast(CharSequence value, final ToastCallback toastCallback) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (toast == null) {
            setToastView();
        }
        // A pending toast is finished at once: its callback runs now, before the new message
        // replaces its text.
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
        }
        toast.setText(value, TextView.BufferType.SPANNABLE);
        toast.setVisibility(View.VISIBLE);
        // The toast shows for 2500 ms; the 500 ms ticks do nothing.
        timer = new CountDownTimer(2500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // A finished timer is dropped, so neither a resume nor the next toast runs its
                // callback again.
                timer = null;
                toast.setVisibility(View.GONE);
                if (toastCallback != null) {
                    toastCallback.callback();
                }
            }
        };
        timer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timer != null) {
            // CountDownTimer.start counts the full 2500 ms again, so a toast paused midway is
            // shown for its whole length after resume.
            timer.start();
        }
    }

    public interface ToastCallback {
        void callback();
    }

    @Override
    public void showLoading() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage(ResourceUtil.getString(getContext(), "e_twui4_progress_msg"));
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.show();
    }

    @Override
    public boolean hideLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // The boolean tells callers whether a dialog was actually closed; the third-party
            // login uses it to ignore responses that arrive when no dialog is showing.
            mProgressDialog.cancel();
            return true;
        } else {
            LogUtil.w("Loading dialog is not loading!");
            return false;
        }
    }

    public String getString(String key) {
        return ResourceUtil.getString(getAty(), key);
    }

    @Override
    public Activity getAty() {
        return getActivity();
    }

    @Override
    public Context getContext() {
        // Returns the activity rather than the host context, which is null before attach or after
        // detach.
        return getActivity();
    }
}

/*
 * Builds a horizontally centred button from an optional icon and a bold label, with three layouts
 * chosen by the two constructor flags. With onlyText set there is no background and no icon. With
 * textAndbackground alone there is a background but no icon. With neither flag set, the button
 * gets the background, a leading icon and the problem text colour. Icon and label sizes come from
 * a fraction of the screen width in the shared size table, chosen by orientation. A press scales
 * the whole view down while the touch is held.
 */
package com.talnora.tc.ui.view.cb;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.tc.managers.Constants;
import com.talnora.tc.util.res.drawable.EfunUiHelper;

public class BaseButton extends LinearLayout{

    /**
     * When true, the background and the icon are skipped whatever textAndbackground holds.
     */
    private boolean onlyText;

    private boolean textAndbackground;

    /**
     * Created only in the icon layout and null in the other two, so getIv can return null.
     */
    private ImageView iv;
    private TextView tv;

    private Context mContext;

    public BaseButton(Context context, boolean onlyText, boolean textAndbackground) {
        super(context);

        this.onlyText=onlyText;
        this.textAndbackground=textAndbackground;
        this.mContext=context;
        initView(context);
    }

    private void initView(Context context){

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        int index= EfunUiHelper.getInstance(context).isPortrait()?1:0;

        int screenWidth= EfunUiHelper.getInstance(context).getPxWidth();
        // Portrait uses QUESTION_MARK[1] and landscape QUESTION_MARK[0] as the width fraction. The
        // entry two slots later is the height-to-width ratio.
        int imageWidth= (int) (screenWidth* Constants.ViewSize.QUESTION_MARK[index]);
        int imageHeight= (int) (imageWidth* Constants.ViewSize.QUESTION_MARK[index+2]);



        if (!onlyText){
            setBackgroundResource(EfunResourceUtil.findDrawableIdByName(context, "e_twui4_btn_bg"));
        }

        if (!onlyText&&!textAndbackground){
            iv=new ImageView(context);
            LayoutParams params=new LayoutParams(imageWidth,imageHeight);
            params.leftMargin= (int) (0.3 *imageWidth);
            addView(iv,params);
        }

        tv=new TextView(context);
        tv.setGravity(Gravity.CENTER);
        // The label size follows the icon width. For an icon width of 50 px the text is 40 px and
        // the icon's left margin is 15 px. In the icon layout the label also gets a 10 px left
        // margin and a 25 px right margin.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.8 *imageWidth));
        tv.getPaint().setFakeBoldText(true);
        LayoutParams params=new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // This label colour is only the initial one, and setTextColorSign can replace it later.
        if (onlyText||textAndbackground){
            tv.setTextColor(getResources().getColor(EfunResourceUtil.findColorIdByName(context,"e_twui4_text_help")));
        }else{
            tv.setTextColor(getResources().getColor(EfunResourceUtil.findColorIdByName(context,"e_twui4_btn_problem")));
            params.rightMargin= (int) (0.5 *imageWidth);
            params.leftMargin= (int) (0.2 *imageWidth);
        }
        addView(tv, params);

    }


    /**
     * Signs not listed get the same color as PROBLEM.
     */
    public void setTextColorSign(int sign){
        // Only the label colour changes, and the background and icon stay as built. Each colour
        // name is resolved through mContext on every call.
        switch (sign){
            case Constants.WidgetSign.EFUN_LOGIN:
                tv.setTextColor(getResources().getColor(EfunResourceUtil.findColorIdByName(mContext,"e_twui4_btn_efun_login")));
                break;
            case Constants.WidgetSign.PHONE_LOGIN:
                tv.setTextColor(getResources().getColor(EfunResourceUtil.findColorIdByName(mContext,"e_twui4_btn_phone_login")));
                break;
            case Constants.WidgetSign.HELP_CENTER:
                tv.setTextColor(getResources().getColor(EfunResourceUtil.findColorIdByName(mContext,"e_twui4_btn_help_center")));
                break;
            case Constants.WidgetSign.PROBLEM:
                tv.setTextColor(getResources().getColor(EfunResourceUtil.findColorIdByName(mContext,"e_twui4_btn_problem")));
                break;
            default:
                tv.setTextColor(getResources().getColor(EfunResourceUtil.findColorIdByName(mContext,"e_twui4_btn_problem")));
                break;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scaling happens only while the button is enabled. The event is always passed to super,
        // so click and press handling still run.
        if (isEnabled()) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    setScaleX(0.95f);
                    setScaleY(0.95f);
                    break;
                case MotionEvent.ACTION_UP:
                    setScaleX(1.0f);
                    setScaleY(1.0f);
                    break;
                // Cancel also restores full size, so a touch that is taken over by a parent does
                // not leave the button shrunk.
                case MotionEvent.ACTION_CANCEL:
                    setScaleX(1.0f);
                    setScaleY(1.0f);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }


    public ImageView getIv() {
        return iv;
    }

    public TextView getTv() {
        return tv;
    }

    public boolean isOnlyText() {
        return onlyText;
    }

    /**
     * Changes the flag only, and the layout built in the constructor is not rebuilt.
     */
    public void setOnlyText(boolean onlyText) {
        this.onlyText = onlyText;
    }

    public boolean isTextAndbackground() {
        return textAndbackground;
    }

    /**
     * Like setOnlyText, this leaves the existing child views and colours as they were built.
     */
    public void setTextAndbackground(boolean textAndbackground) {
        this.textAndbackground = textAndbackground;
    }
}

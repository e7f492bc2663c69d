/*
 * Builds a single-line text input inside a RelativeLayout, with a clear icon pinned to the right
 * edge and a background picked from the sign passed to the constructor. Sizes come from the screen
 * width and text size that EfunUiHelper reports, and portrait and landscape read different entries
 * of the shared size table. The clear icon stays hidden until the field holds text. Tapping it
 * empties the field, and the same text watcher then hides it again. Callers reach the inner views
 * through the two getters to read the text or to set hints and listeners.
 */
package com.talnora.tc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.tc.managers.Constants;
import com.talnora.tc.util.res.drawable.EfunUiHelper;

public class BaseEditText extends RelativeLayout {

    /**
     * Base text size in pixels from EfunUiHelper. The margins, the padding and the input's font
     * are all fractions of it.
     */
    private float mTextSize;
    private EditText editText;
    private ImageView ivClear;
    /**
     * 1 in portrait and 0 in landscape. It picks the width fraction at BUTTON_CLEAR[index] and the
     * height ratio at BUTTON_CLEAR[index + 2].
     */
    private int index;
    private int sign;

    public BaseEditText(Context context,int sign) {
        super(context);
        this.sign=sign;
        initView(context);
    }

    private void initView(Context context){


        int screenWidth= EfunUiHelper.getInstance(context).getPxWidth();
        mTextSize=EfunUiHelper.getInstance(context).getTextSize();
        index=EfunUiHelper.getInstance(context).isPortrait()?1:0;
        // sign only selects the background drawable; any value not listed gets the same drawable
        // as PHONE_LOGIN_SHORT.
        switch (sign){
            case Constants.WidgetSign.HELP_CENTER_SHORT:
                setBackgroundResource(EfunResourceUtil.findDrawableIdByName(context, "e_twui4_inputview_help_short_bg"));
                break;
            case Constants.WidgetSign.PHONE_LOGIN_SHORT:
                setBackgroundResource(EfunResourceUtil.findDrawableIdByName(context,"e_twui4_inputview_phone_short_bg"));
                break;
            case Constants.WidgetSign.EFUN_LOGIN_LONG:
                setBackgroundResource(EfunResourceUtil.findDrawableIdByName(context,"e_twui4_inputview_efun_long_bg"));
                break;
            case Constants.WidgetSign.EFUN_LOGIN_SHORT:
                setBackgroundResource(EfunResourceUtil.findDrawableIdByName(context,"e_twui4_inputview_efun_short_bg"));
                break;
            case Constants.WidgetSign.HELP_CENTER_LONG:
                setBackgroundResource(EfunResourceUtil.findDrawableIdByName(context, "e_twui4_inputview_help_long_bg"));
                break;
            case Constants.WidgetSign.PHONE_LOGIN_LONG:
                setBackgroundResource(EfunResourceUtil.findDrawableIdByName(context,"e_twui4_inputview_phone_long_bg"));
                break;
            default:
                setBackgroundResource(EfunResourceUtil.findDrawableIdByName(context,"e_twui4_inputview_phone_short_bg"));
                break;
        }

        // The icon width is a fraction of the screen width, and its height is that width times the
        // ratio entry, so the icon keeps its shape across screen sizes.
        int imageWidth= (int) (screenWidth* Constants.ViewSize.BUTTON_CLEAR[index]);
        int height= getImageHeight(imageWidth);

        ivClear=new ImageView(context);
        // A generated id is needed because the edit text's LEFT_OF rule below refers to this view
        // by id. The icon is added before the edit text for the same reason.
        ivClear.setId(View.generateViewId());
        ivClear.setImageResource(EfunResourceUtil.findDrawableIdByName(context,"e_twui4_clear_btn"));
        LayoutParams clearParams=new LayoutParams(imageWidth,height);


        clearParams.addRule(ALIGN_PARENT_RIGHT);
        clearParams.addRule(CENTER_VERTICAL);
        // For a text size of 40 px this gives a 32 px right margin, and the next line gives a 12
        // px left margin.
        clearParams.rightMargin = (int) (mTextSize * 0.8);

        clearParams.leftMargin= (int) (0.3 *mTextSize);

        addView(ivClear, clearParams);
        // Hidden at the start because a new field holds no text.
        ivClear.setVisibility(GONE);
        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged with length 0, which hides this icon
                // again.
                editText.setText("");
            }
        });




        editText = new EditText(context);
        editText.setSingleLine();
        editText.setBackgroundColor(Color.TRANSPARENT);



        //setPadding(Left,Up,Right, Down)
        editText.setPadding((int) (mTextSize * 0.6), 0, 15, 0);
        // The input text is 90% of the base size and is given in raw pixels, so it follows the
        // measured value directly.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize * 0.9f);
        editText.setTextColor(getResources().getColor(EfunResourceUtil.findColorIdByName(context,"e_twui4_edittext_text_color")));


        editText.setHintTextColor(getResources().getColor(EfunResourceUtil.findColorIdByName(context,"e_twui4_hint_text_color")));

        LayoutParams editTextParams=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The field fills the space to the left of the icon and stays vertically centred with it.
        editTextParams.addRule(LEFT_OF,ivClear.getId());
        editTextParams.addRule(CENTER_VERTICAL);
        addView(editText, editTextParams);


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including programmatic setText calls, so the icon's
                // visibility follows whether the field is empty.
                if (editable.length()>0){
                    ivClear.setVisibility(VISIBLE);
                }else{
                    ivClear.setVisibility(GONE);

                }
            }
        });


    }
    /**
     * Height is the width times the ratio entry two slots after the width fraction for the current
     * orientation.
     */
    private int getImageHeight(int width){
        return (int) (width* Constants.ViewSize.BUTTON_CLEAR[index+2]);
    }


    /**
     * Exposed so callers can change the icon image or its click handling.
     */
    public ImageView getIvClear() {
        return ivClear;
    }

    public EditText getEditText() {
        return editText;
    }
}

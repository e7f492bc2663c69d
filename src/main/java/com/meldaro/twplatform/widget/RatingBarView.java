/*
 * Builds a horizontal row of five star images, either clickable so a tap lights that star and all
 * stars before it, or static with a given number lit. Star size and left margin are pixel values
 * computed from baseDp, the pixel size of one dp, so their on-screen size tracks screen density.
 * Both builders clear the row and refill the shared starIVs array, and showStar later recolours
 * the views stored there. setStarWidth only affects rows built after it is called.
 */
package com.meldaro.twplatform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldaro.twplatform.R;

public class RatingBarView extends LinearLayout {
    /**
     * Pixel value of one dp, read from a dimension resource in init. If that lookup throws, it
     * stays at 1.0 and sizes fall back to raw pixels.
     */
    private float baseDp = 1.0f;
    /**
     * Star edge in dp, 12 unless setStarWidth changes it before a builder runs.
     */
    private int starWidth = 12;
    private LinearLayout.LayoutParams params = null;
    private ImageView[] starIVs;

    public RatingBarView(Context context) {
        super(context);
        init(null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        try {
            baseDp = getResources().getDimension(R.dimen.m_twpf_dimen_1dp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sized to 5 to match the five stars each builder creates. showStar depends on every slot
        // being filled by one of the builders first.
        starIVs = new ImageView[5];
    }

    public void createdStarBar(final OnEfunItemClickListener mOnEfunItemClickListener) {
        // Clearing first makes repeated calls replace the row rather than append five more stars.
        removeAllViews();
        // With baseDp 3.0 the margin is (int)31.5 = 31 px and a 12 dp star is 36 px square.
        final int padding = (int) (baseDp * 10.5);
        final int widthDP = (int) (baseDp * starWidth);
        for (int i = 0; i < 5; i++) {
            ImageView iv = new ImageView(getContext());
            params = new LinearLayout.LayoutParams(widthDP, widthDP);
            // Only a left margin is set, so the first star is indented as well as the gaps between
            // stars.
            params.setMargins(padding, 0, 0, 0);
            iv.setBackgroundResource(R.drawable.m_twpf_cs_star_grey);
            addView(iv, params);
            // A final copy of i is needed because the anonymous listener cannot capture the
            // changing loop variable.
            final int k = i;
            iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With a null listener a tap does nothing at all, not even relighting the
                    // stars.
                    if (mOnEfunItemClickListener != null) {
                        mOnEfunItemClickListener.onItemClick(k);
                        // Tapping the third star gives k = 2, which lights stars 0 to 2 and greys
                        // the rest.
                        showStar(k);
                    }
                }
            });
            starIVs[i] = iv;
        }
    }

    public void createdStarBarWidthGrey(int litCount) {
        removeAllViews();
        int padding = (int) (baseDp * 10.5);
        int widthDP = (int) (baseDp * starWidth);
        for (int i = 0; i < 5; i++) {
            ImageView iv = new ImageView(getContext());
            params = new LinearLayout.LayoutParams(widthDP, widthDP);
            params.setMargins(padding, 0, 0, 0);
            // litCount is the count of lit stars. For example, 3 lights indices 0 to 2, 0 or less
            // lights none, and 5 or more lights all.
            if (i < litCount) {
                iv.setBackgroundResource(R.drawable.m_twpf_cs_star);
            } else {
                iv.setBackgroundResource(R.drawable.m_twpf_cs_star_grey);
            }
            addView(iv, params);
            starIVs[i] = iv;
        }
    }

    private void showStar(int lastLitIndex) {
        for (int i = 0; i < starIVs.length; i++) {
            // All stars are greyed first so that a lower rating chosen after a higher one turns
            // off the extra stars.
            starIVs[i].setBackgroundResource(R.drawable.m_twpf_cs_star_grey);
        }
        // lastLitIndex must be between 0 and 4, or starIVs is indexed past its end.
        for (int i = 0; i < lastLitIndex + 1; i++) {
            starIVs[i].setBackgroundResource(R.drawable.m_twpf_cs_star);
        }
    }

    /**
     * Takes effect only when createdStarBar or createdStarBarWidthGrey next rebuilds the row.
     */
    public void setStarWidth(int starWidth) {
        this.starWidth = starWidth;
    }

    public interface OnEfunItemClickListener {
        void onItemClick(int position);
    }

}

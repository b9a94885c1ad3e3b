// Stand-in for FlycoTabLayout's SegmentTabLayout (com.flyco.tablayout): not served by any registry; only the members the app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * A segmented control: equal text tabs inside a rounded frame, the current one filled.
 * XML: tl_indicator_color (frame and fill), tl_textSelectColor, tl_textUnselectColor.
 */
public class SegmentTabLayout extends LinearLayout {
    private final int mIndicatorColor;
    private final int mTextSelectColor;
    private final int mTextUnselectColor;
    private final float mRadius;
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mIndicatorColor = TabAttrs.color(context, attrs, "tl_indicator_color", TabAttrs.primaryColor(context, 0xFF3F51B5));
        mTextSelectColor = TabAttrs.color(context, attrs, "tl_textSelectColor", Color.WHITE);
        mTextUnselectColor = TabAttrs.color(context, attrs, "tl_textUnselectColor", mIndicatorColor);
        mRadius = TabAttrs.dp(context, 4);
        int stroke = TabAttrs.dp(context, 1);
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(mRadius);
        frame.setStroke(stroke, mIndicatorColor);
        setBackground(frame);
        setPadding(stroke, stroke, stroke, stroke);
    }

    /**
     * An empty array gives no segments in this stub, unlike FlycoTabLayout, which throws
     * IllegalStateException for a null or empty array.
     */
    public void setTabData(String[] titles) {
        removeAllViews();
        Context context = getContext();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int pad = TabAttrs.dp(context, 6);
            tab.setPadding(pad, pad, pad, pad);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentTab != position) {
                        setCurrentTab(position);
                        if (mListener != null) mListener.onTabSelect(position);
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        if (mCurrentTab >= titles.length) mCurrentTab = 0;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabs();
    }

    private void updateTabs() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? mTextSelectColor : mTextUnselectColor);
            if (selected) {
                float l = i == 0 ? mRadius : 0;
                float r = i == count - 1 ? mRadius : 0;
                GradientDrawable fill = new GradientDrawable();
                fill.setColor(mIndicatorColor);
                fill.setCornerRadii(new float[]{l, l, r, r, r, r, l, l});
                tab.setBackground(fill);
            } else {
                tab.setBackground(null);
            }
        }
    }
}

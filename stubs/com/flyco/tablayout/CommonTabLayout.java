// Stand-in for FlycoTabLayout's CommonTabLayout (com.flyco.tablayout): not served by any registry; only the members the app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;

/**
 * A row of equal tabs, each an icon above a title with a badge in its top area.
 * XML: tl_textSelectColor, tl_textUnselectColor (title colours).
 */
public class CommonTabLayout extends LinearLayout {
    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private final ArrayList<ImageView> mIcons = new ArrayList<>();
    private final ArrayList<TextView> mTitles = new ArrayList<>();
    private final ArrayList<MsgView> mMsgViews = new ArrayList<>();
    private final int mTextSelectColor;
    private final int mTextUnselectColor;
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Unset title colours default to the theme's primary colour and grey in this stub, unlike
        // FlycoTabLayout, whose defaults are white and a translucent white.
        mTextSelectColor = TabAttrs.color(context, attrs, "tl_textSelectColor", TabAttrs.primaryColor(context, 0xFF3F51B5));
        mTextUnselectColor = TabAttrs.color(context, attrs, "tl_textUnselectColor", 0xFF999999);
    }

    /**
     * An empty list leaves an empty row in this stub, unlike FlycoTabLayout, which throws
     * IllegalStateException for a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        mTabEntities.clear();
        mTabEntities.addAll(tabEntities);
        removeAllViews();
        mIcons.clear();
        mTitles.clear();
        mMsgViews.clear();
        Context context = getContext();
        for (int i = 0; i < mTabEntities.size(); i++) {
            FrameLayout tab = new FrameLayout(context);

            LinearLayout column = new LinearLayout(context);
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int iconSize = TabAttrs.dp(context, 24);
            column.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            TextView title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setText(mTabEntities.get(i).getTabTitle());
            column.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tab.addView(column, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            MsgView msg = new MsgView(context);
            msg.setVisibility(GONE);
            FrameLayout.LayoutParams msgLp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            msgLp.leftMargin = TabAttrs.dp(context, 14);
            msgLp.topMargin = TabAttrs.dp(context, 2);
            tab.addView(msg, msgLp);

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
            mIcons.add(icon);
            mTitles.add(title);
            mMsgViews.add(msg);
        }
        if (mCurrentTab >= mTabEntities.size()) mCurrentTab = 0;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabs();
    }

    /** Shows the badge of a tab as a dot without text. */
    public void showDot(int position) {
        MsgView msg = getMsgView(position);
        if (msg == null) return;
        msg.setText("");
        ViewGroup.LayoutParams lp = msg.getLayoutParams();
        lp.width = TabAttrs.dp(getContext(), 6);
        lp.height = lp.width;
        msg.setLayoutParams(lp);
        msg.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        MsgView msg = getMsgView(position);
        if (msg != null) msg.setVisibility(GONE);
    }

    public MsgView getMsgView(int position) {
        if (position < 0 || position >= mMsgViews.size()) return null;
        return mMsgViews.get(position);
    }

    /**
     * Moves the badge of a tab: its centre {@code leftPadding} dp right of the tab's centre,
     * its top {@code bottomPadding} dp below the tab's top.
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        MsgView msg = getMsgView(position);
        if (msg == null) return;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) msg.getLayoutParams();
        lp.leftMargin = TabAttrs.dp(getContext(), leftPadding);
        lp.topMargin = TabAttrs.dp(getContext(), bottomPadding);
        msg.setLayoutParams(lp);
    }

    /**
     * Selection here only swaps icons and title colours; this stub draws no indicator under the
     * current tab, unlike FlycoTabLayout, which draws one by default.
     */
    private void updateTabs() {
        for (int i = 0; i < mTabEntities.size(); i++) {
            boolean selected = i == mCurrentTab;
            CustomTabEntity entity = mTabEntities.get(i);
            mIcons.get(i).setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            mTitles.get(i).setTextColor(selected ? mTextSelectColor : mTextUnselectColor);
            getChildAt(i).setSelected(selected);
        }
    }
}

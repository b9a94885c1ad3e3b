// Stand-in for SuperTextView's SuperTextView (com.allen.library): not served by any registry; only the members the app calls.
package com.allen.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A row with a left text (and a smaller text below it), a centred text and a right text.
 * XML: sLeftTextString, sLeftBottomTextString, sCenterTextString, sRightTextString.
 */
public class SuperTextView extends RelativeLayout {
    private static final String NS = "http://schemas.android.com/apk/res-auto";

    private final TextView mLeftTextView;
    private final TextView mLeftBottomTextView;
    private final TextView mCenterTextView;
    private final TextView mRightTextView;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(15);
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
        }

        LinearLayout left = new LinearLayout(context);
        left.setOrientation(LinearLayout.VERTICAL);
        mLeftTextView = newText(context, 14, 0xFF373737);
        mLeftBottomTextView = newText(context, 12, 0xFF999999);
        left.addView(mLeftTextView);
        left.addView(mLeftBottomTextView);
        LayoutParams leftLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftLp.addRule(ALIGN_PARENT_LEFT);
        leftLp.addRule(CENTER_VERTICAL);
        addView(left, leftLp);

        mCenterTextView = newText(context, 14, 0xFF373737);
        LayoutParams centerLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centerLp.addRule(CENTER_IN_PARENT);
        addView(mCenterTextView, centerLp);

        mRightTextView = newText(context, 14, 0xFF373737);
        LayoutParams rightLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        rightLp.addRule(CENTER_VERTICAL);
        addView(mRightTextView, rightLp);

        // Only these four text attributes are read, and text sizes and colours stay fixed; the
        // library's SuperTextView also takes colours, sizes, icons and dividers from XML.
        setText(mLeftTextView, readString(context, attrs, "sLeftTextString"));
        setText(mLeftBottomTextView, readString(context, attrs, "sLeftBottomTextString"));
        setText(mCenterTextView, readString(context, attrs, "sCenterTextString"));
        setText(mRightTextView, readString(context, attrs, "sRightTextString"));
    }

    public SuperTextView setLeftString(CharSequence string) {
        setText(mLeftTextView, string);
        return this;
    }

    public SuperTextView setRightString(CharSequence string) {
        setText(mRightTextView, string);
        return this;
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private static CharSequence readString(Context context, AttributeSet attrs, String name) {
        if (attrs == null) return null;
        int res = attrs.getAttributeResourceValue(NS, name, 0);
        if (res != 0) return context.getText(res);
        return attrs.getAttributeValue(NS, name);
    }

    private TextView newText(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setSingleLine(true);
        view.setVisibility(GONE);
        return view;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}

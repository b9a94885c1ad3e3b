// Stand-in for XPopup (com.lxj.xpopup): not served by any registry; only the members the app calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

/** A spinner with an optional title below it, built in code. */
public class LoadingPopupView extends CenterPopupView {
    private String title;
    private TextView tvTitle;

    public LoadingPopupView(Context context) {
        super(context);
    }

    public LoadingPopupView setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            showTitle();
        }
        return this;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        int pad = XPopupUtils.dp2px(getContext(), 20);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(XPopupUtils.dp2px(getContext(), 8));
        box.setBackground(bg);
        box.addView(new ProgressBar(getContext()));
        tvTitle = new TextView(getContext());
        tvTitle.setTextSize(15);
        tvTitle.setTextColor(0xFF444444);
        tvTitle.setPadding(0, XPopupUtils.dp2px(getContext(), 10), 0, 0);
        box.addView(tvTitle);
        contentBox.addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showTitle();
    }

    private void showTitle() {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }
}

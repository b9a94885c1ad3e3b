// Stand-in for XPopup (com.lxj.xpopup): not served by any registry; only the members the app calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Full-width content directly below the builder's atView; only the part of the window below the
 * anchor is dimmed, the part above stays clear.
 */
public class PartShadowPopupView extends BasePopupView {
    private final View shadow;

    public PartShadowPopupView(Context context) {
        super(context);
        shadow = new View(context);
        shadow.setBackgroundColor(0x7F000000);
        addView(shadow, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentBox.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentBox.setBackgroundColor(0xFFFFFFFF);
    }

    @Override
    public BasePopupView show() {
        super.show();
        setBackgroundColor(0);
        shadow.setVisibility(popupInfo.hasShadowBg ? VISIBLE : GONE);
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int top = 0;
        // With no atView the content sits at the top here; XPopup's PartShadowPopupView throws
        // instead.
        if (popupInfo.atView != null) {
            int[] at = new int[2];
            popupInfo.atView.getLocationInWindow(at);
            int[] me = new int[2];
            getLocationInWindow(me);
            top = Math.max(0, at[1] - me[1] + popupInfo.atView.getHeight());
        }
        ((LayoutParams) shadow.getLayoutParams()).topMargin = top;
        ((LayoutParams) contentBox.getLayoutParams()).topMargin = top;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

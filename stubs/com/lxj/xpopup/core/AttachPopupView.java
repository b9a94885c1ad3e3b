// Stand-in for XPopup (com.lxj.xpopup): not served by any registry; only the members the app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.lxj.xpopup.util.XPopupUtils;

/**
 * Content placed below the builder's atView (above it when there is no room below), aligned with
 * the anchor's left edge, or with its right edge when the anchor sits in the right half; moved by offsetX.
 */
public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    /** Background of the content box; a white rounded card unless overridden. */
    protected Drawable getPopupBackground() {
        GradientDrawable card = new GradientDrawable();
        card.setColor(0xFFFFFFFF);
        card.setCornerRadius(XPopupUtils.dp2px(getContext(), 4));
        return card;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        contentBox.setBackground(getPopupBackground());
        contentBox.setElevation(XPopupUtils.dp2px(getContext(), 4));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View anchor = popupInfo.atView;
        if (anchor == null) {
            return;
        }
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        int[] me = new int[2];
        getLocationInWindow(me);
        int anchorLeft = at[0] - me[0];
        int anchorTop = at[1] - me[1];
        int width = right - left;
        int height = bottom - top;
        int w = contentBox.getMeasuredWidth();
        int h = contentBox.getMeasuredHeight();

        int x = anchorLeft + anchor.getWidth() / 2 > width / 2 ? anchorLeft + anchor.getWidth() - w : anchorLeft;
        x = Math.max(0, Math.min(x + popupInfo.offsetX, width - w));
        int below = anchorTop + anchor.getHeight();
        int y = below + h > height && anchorTop - h >= 0 ? anchorTop - h : below;
        contentBox.layout(x, y, x + w, y + h);
    }
}

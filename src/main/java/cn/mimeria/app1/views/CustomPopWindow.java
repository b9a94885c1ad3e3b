/*
 * Wraps a PopupWindow configured through PopupWindowBuilder. setView and setOnDissmissListener
 * fill the private fields; create then builds a wrap-content, focusable window that closes on an
 * outside tap. showAsDropDown and dissmiss act on that window afterwards and do nothing if it was
 * never built.
 */
package cn.mimeria.app1.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow 的封装：用 PopupWindowBuilder 设置内容和关闭回调，点外部关闭
 */
public class CustomPopWindow {

    private View mContentView;
    private PopupWindow mPopupWindow;
    private PopupWindow.OnDismissListener mOnDismissListener;

    /**
     * Private, so instances come only from PopupWindowBuilder.
     */
    private CustomPopWindow() {
    }

    private PopupWindow build() {
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the window receives key events such as back; together with outside
        // touchable, a tap outside dismisses it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // 有背景时点外部才会关闭
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The listener is applied only at build time, so it has to be set on the builder before
        // create.
        if (mOnDismissListener != null) {
            mPopupWindow.setOnDismissListener(mOnDismissListener);
        }
        return mPopupWindow;
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        }
        return this;
    }

    public void dissmiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public static class PopupWindowBuilder {
        private CustomPopWindow mCustomPopWindow;

        public PopupWindowBuilder(Context context) {
            mCustomPopWindow = new CustomPopWindow();
        }

        public PopupWindowBuilder setView(View view) {
            mCustomPopWindow.mContentView = view;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener onDismissListener) {
            mCustomPopWindow.mOnDismissListener = onDismissListener;
            return this;
        }

        public CustomPopWindow create() {
            // build's return value is not used; the window is kept in mPopupWindow. Calling create
            // again replaces it with a new PopupWindow.
            mCustomPopWindow.build();
            return mCustomPopWindow;
        }
    }
}

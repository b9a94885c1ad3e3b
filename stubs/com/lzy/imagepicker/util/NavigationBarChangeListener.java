// Stand-in for ImagePicker 0.x (com.lzy.imagepicker): not served by any registry; only the members the app calls.
package com.lzy.imagepicker.util;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Watches the window's visible frame and reports when the navigation bar appears or goes away. */
public class NavigationBarChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final int ORIENTATION_VERTICAL = 1;
    public static final int ORIENTATION_HORIZONTAL = 2;

    private final Activity activity;
    private final View rootView;
    private final int orientation;
    private OnSoftInputStateChangeListener listener;
    private boolean shown;
    private int lastSize = -1;

    private NavigationBarChangeListener(Activity activity, int orientation) {
        this.activity = activity;
        this.orientation = orientation;
        this.rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static NavigationBarChangeListener with(Activity activity) {
        return with(activity, ORIENTATION_VERTICAL);
    }

    public static NavigationBarChangeListener with(Activity activity, int orientation) {
        return new NavigationBarChangeListener(activity, orientation);
    }

    public void setListener(OnSoftInputStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(screen);
        int size = orientation == ORIENTATION_HORIZONTAL ? screen.x - frame.right : screen.y - frame.bottom;
        if (size < 0) size = 0;
        if (listener == null || size == lastSize) return;
        lastSize = size;
        if (size > 0) {
            shown = true;
            listener.onNavigationBarShow(orientation, size);
        } else if (shown) {
            shown = false;
            listener.onNavigationBarHide(orientation);
        }
    }

    public interface OnSoftInputStateChangeListener {
        void onNavigationBarShow(int orientation, int height);

        void onNavigationBarHide(int orientation);
    }
}

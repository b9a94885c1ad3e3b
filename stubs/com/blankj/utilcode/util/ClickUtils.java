// Stand-in for AndroidUtilCode (com.blankj.utilcode.util): the served versions need android.arch; only the members the app calls.
package com.blankj.utilcode.util;

import android.os.SystemClock;
import android.view.View;

public final class ClickUtils {

    private ClickUtils() {
    }

    /**
     * One click at a time across all views given here: a click that comes less than
     * duration ms after the last accepted one, on any of them, is dropped.
     */
    public static void applyGlobalDebouncing(View[] views, final long duration, final View.OnClickListener listener) {
        if (views == null || listener == null) {
            return;
        }
        View.OnClickListener debounced = new View.OnClickListener() {
            private long lastClick = -1;

            @Override
            public void onClick(View v) {
                long now = SystemClock.uptimeMillis();
                if (lastClick >= 0 && now - lastClick < duration) {
                    return;
                }
                lastClick = now;
                listener.onClick(v);
            }
        };
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(debounced);
            }
        }
    }
}

// Stand-in for FlycoTabLayout's UnreadMsgUtils (com.flyco.tablayout.utils): not served by any registry; only the members the app calls.
package com.flyco.tablayout.utils;

import android.view.ViewGroup;

import com.flyco.tablayout.widget.MsgView;

public class UnreadMsgUtils {
    /** Makes the badge a square of {@code size} px (a round dot, as its background is round). */
    public static void setSize(MsgView msgView, int size) {
        ViewGroup.LayoutParams lp = msgView.getLayoutParams();
        lp.width = size;
        lp.height = size;
        msgView.setLayoutParams(lp);
    }
}

// Stand-in for AndroidUtilCode (com.blankj.utilcode.util): the served versions need android.arch; only the members the app calls.
package com.blankj.utilcode.util;

import android.support.v4.content.ContextCompat;

public final class ColorUtils {

    private ColorUtils() {
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(Utils.getApp(), colorRes);
    }
}

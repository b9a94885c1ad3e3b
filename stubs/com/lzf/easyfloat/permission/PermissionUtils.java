// Stand-in for EasyFloat 1.x (com.lzf.easyfloat): not served by any registry; only the members the app calls.
package com.lzf.easyfloat.permission;

import android.content.Context;
import android.provider.Settings;

public class PermissionUtils {
    private PermissionUtils() {
    }

    /** Whether the app may draw over other apps (needed by every float but a CURRENT_ACTIVITY one). */
    public static boolean checkPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }
}

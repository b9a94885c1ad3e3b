// Stand-in for ImagePicker 0.x (com.lzy.imagepicker): not served by any registry; only the members the app calls.
package com.lzy.imagepicker.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/** Colours the status bar of an activity (API 21+: through Window.setStatusBarColor). */
public class SystemBarTintManager {
    private final Window window;

    public SystemBarTintManager(Activity activity) {
        window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /** A colour resource id; 0 removes the tint. */
    public void setStatusBarTintResource(int res) {
        window.setStatusBarColor(res == 0 ? Color.TRANSPARENT : window.getContext().getResources().getColor(res));
    }
}

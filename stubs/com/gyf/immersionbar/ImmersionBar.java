// Stand-in for ImmersionBar 3.x (com.gyf.immersionbar): not served by any registry; only the members the app calls.
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Sets up an activity window's system bars: the content is laid out under a coloured
 * (by default transparent) status bar, with light or dark bar icons.
 */
public final class ImmersionBar {

    private final Activity mActivity;
    private int mStatusBarColor = Color.TRANSPARENT;
    private int mNavigationBarColor = Color.BLACK;
    private boolean mStatusBarDarkFont;
    /** How much to darken the status bar where dark icons are not available (before API 23). */
    private float mStatusBarDarkAlpha;
    private boolean mNavigationBarDarkIcon;
    private Boolean mFitsSystemWindows;
    private boolean mKeyboardEnable;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** The bars of the activity the fragment is in. */
    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    /** Status and navigation bar colour, as "#RRGGBB" or "#AARRGGBB". */
    public ImmersionBar barColor(String color) {
        mStatusBarColor = Color.parseColor(color);
        mNavigationBarColor = mStatusBarColor;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        mStatusBarColor = ContextCompat.getColor(mActivity, colorRes);
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        mNavigationBarColor = ContextCompat.getColor(mActivity, colorRes);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        mStatusBarDarkFont = isDarkFont;
        mStatusBarDarkAlpha = statusAlpha;
        return this;
    }

    public ImmersionBar navigationBarDarkIcon(boolean isDarkIcon) {
        mNavigationBarDarkIcon = isDarkIcon;
        return this;
    }

    /** Whether the layout keeps clear of the status bar (padding on the content's first child). */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFitsSystemWindows = fits;
        return this;
    }

    /** Keep the content above the soft keyboard even though it is laid out under the bars. */
    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    public void init() {
        if (mActivity == null) {
            return;
        }
        Window window = mActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        int statusColor = mStatusBarColor;
        if (mStatusBarDarkFont && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            statusColor = darken(statusColor, mStatusBarDarkAlpha);
        }
        window.setStatusBarColor(statusColor);
        window.setNavigationBarColor(mNavigationBarColor);

        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (mStatusBarDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (mNavigationBarDarkIcon && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decor.setSystemUiVisibility(flags);

        ViewGroup content = (ViewGroup) window.findViewById(android.R.id.content);
        View root = content != null ? content.getChildAt(0) : null;
        if (root != null && mFitsSystemWindows != null) {
            root.setFitsSystemWindows(mFitsSystemWindows);
            root.requestApplyInsets();
        }
        if (mKeyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if (root != null) {
                padAboveKeyboard(root);
            }
        }
    }

    /**
     * A view laid out under the bars gets no keyboard inset from adjustResize unless it fits
     * system windows: pad its bottom by the keyboard's height instead.
     */
    private static void padAboveKeyboard(View root) {
        final int basePaddingBottom = root.getPaddingBottom();
        root.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                WindowInsets result = v.onApplyWindowInsets(insets);
                if (!v.getFitsSystemWindows()) {
                    int keyboard;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        keyboard = insets.getInsets(WindowInsets.Type.ime()).bottom;
                    } else {
                        keyboard = insets.getSystemWindowInsetBottom() - insets.getStableInsetBottom();
                    }
                    v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(),
                            basePaddingBottom + Math.max(0, keyboard));
                }
                return result;
            }
        });
        root.requestApplyInsets();
    }

    private static int darken(int color, float alpha) {
        float keep = 1f - alpha;
        return Color.argb(Color.alpha(color) + (int) ((255 - Color.alpha(color)) * alpha),
                (int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
    }
}

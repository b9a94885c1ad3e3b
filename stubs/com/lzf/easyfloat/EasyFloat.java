// Stand-in for EasyFloat 1.x (com.lzf.easyfloat): not served by any registry; only the members the app calls.
package com.lzf.easyfloat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import com.lzf.easyfloat.anim.AppFloatDefaultAnimator;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Floating windows kept by tag (a CURRENT_ACTIVITY float by its activity and tag). init() follows the app's activities so that FOREGROUND and BACKGROUND
 * floats are shown or hidden as the app comes to the front or leaves it, and CURRENT_ACTIVITY floats
 * go away with their activity.
 */
public class EasyFloat {
    static final String TAG = "EasyFloat";
    static boolean isDebug;
    static final Map<String, FloatWindow> FLOATS = new LinkedHashMap<>();
    private static int startedActivities;
    private static boolean foreground = true;

    private EasyFloat() {
    }

    public static void init(Application application, boolean isDebug) {
        EasyFloat.isDebug = isDebug;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0) setForeground(true);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedActivities > 0 && --startedActivities == 0) setForeground(false);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (FloatWindow window : new ArrayList<>(FLOATS.values())) {
                    if (window.owner == activity) window.dismiss(false);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    private static void setForeground(boolean isForeground) {
        foreground = isForeground;
        for (FloatWindow window : FLOATS.values()) window.setVisible(shouldShow(window.showPattern));
    }

    static boolean shouldShow(ShowPattern pattern) {
        switch (pattern) {
            case FOREGROUND:
                return foreground;
            case BACKGROUND:
                return !foreground;
            default:
                return true;
        }
    }

    static void log(String msg) {
        if (isDebug) Log.i(TAG, msg);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Removes the app float (not an activity's float) with this tag (after its exit animation, if it has one). */
    public static void dismissAppFloat(String tag) {
        dismiss(null, tag);
    }

    public static boolean appFloatIsShow(String tag) {
        return isShow(null, tag);
    }

    /** The same for the float that this activity shows (CURRENT_ACTIVITY); a null activity means an app float. */
    public static void dismiss(Activity activity, String tag) {
        FloatWindow window = FLOATS.get(key(activity, tag));
        if (window != null) window.dismiss(true);
    }

    public static boolean isShow(Activity activity, String tag) {
        FloatWindow window = FLOATS.get(key(activity, tag));
        return window != null && window.isVisible();
    }

    /** App floats are kept by tag; each activity has floats of its own, so their tags are kept per activity. */
    static String key(Activity owner, String tag) {
        return owner == null ? tag : tag + "@" + System.identityHashCode(owner);
    }

    public static class Builder {
        final Context context;
        String tag;
        int layoutId;
        OnInvokeView invokeView;
        ShowPattern showPattern = ShowPattern.CURRENT_ACTIVITY;
        SidePattern sidePattern = SidePattern.DEFAULT;
        int gravity = Gravity.TOP | Gravity.START;
        AppFloatDefaultAnimator animator;
        OnFloatCallbacks callbacks;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setAppFloatAnimator(AppFloatDefaultAnimator animator) {
            this.animator = animator;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /** Creates the float; the callbacks' createdResult tells whether it was added. */
        public void show() {
            if (tag == null) tag = TAG;
            // A CURRENT_ACTIVITY float on a non-Activity context becomes an app float here;
            // EasyFloat rejects it instead.
            boolean ofActivity = showPattern == ShowPattern.CURRENT_ACTIVITY && context instanceof Activity;
            if (FLOATS.containsKey(key(ofActivity ? (Activity) context : null, tag))) {
                fail("A float with the tag " + tag + " already exists");
                return;
            }
            if (layoutId == 0) {
                fail("No layout was set");
                return;
            }
            new FloatWindow(this).create();
        }

        void fail(String msg) {
            log(msg);
            if (callbacks != null) callbacks.createdResult(false, msg, null);
        }
    }
}

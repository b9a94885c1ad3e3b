// Stand-in for AndroidUtilCode (com.blankj.utilcode.util): the served versions need android.arch; only the members the app calls.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

final class Utils {

    private static Application sApp;
    /** Live activities, oldest first. */
    private static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();

    private Utils() {
    }

    static Application getApp() {
        Application app = ActivityThread.currentApplication();
        if (sApp == null || app != null && app != sApp) { // a new Application (each Robolectric test has its own)
            if (app == null) {
                throw new IllegalStateException("no Application yet");
            }
            sApp = app;
            ACTIVITIES.clear();
            seedActivities();
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    moveToTop(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    moveToTop(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    ACTIVITIES.remove(activity);
                }
            });
        }
        return sApp;
    }

    /** The live activities, oldest first. */
    static List<Activity> getActivityList() {
        getApp();
        return new ArrayList<>(ACTIVITIES);
    }

    private static void moveToTop(Activity activity) {
        ACTIVITIES.remove(activity);
        ACTIVITIES.addLast(activity);
    }

    /**
     * Activities created before the callbacks were registered: read them from the
     * ActivityThread's records, the resumed one last.
     */
    private static void seedActivities() {
        try {
            Object thread = ActivityThread.currentActivityThread();
            if (thread == null) {
                return;
            }
            Field recordsField = ActivityThread.class.getDeclaredField("mActivities");
            recordsField.setAccessible(true);
            Map<?, ?> records = (Map<?, ?>) recordsField.get(thread);
            Activity resumed = null;
            for (Object record : records.values()) {
                Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    continue;
                }
                Field pausedField = record.getClass().getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    resumed = activity;
                } else {
                    ACTIVITIES.addLast(activity);
                }
            }
            if (resumed != null) {
                ACTIVITIES.addLast(resumed);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // the records are hidden API: without them only activities created from now on are known
        }
    }
}

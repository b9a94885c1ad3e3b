/*
 * Counts the app's Activities that are started but not yet stopped, and passes each platform
 * lifecycle callback on to a matching abstract *Action hook. Subclasses therefore add behaviour
 * without redoing the counting. Every start also calls BadgerManger.badgerRemoveAll with that
 * Activity.
 */
package cn.mimeria.app1;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.mimeria.app1.utils.BadgerManger;

public abstract class BaseActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Rises on start and falls on stop. For A started, B started, A stopped, it goes 0, 1, 2, 1;
     * zero means no Activity is visible.
     */
    private int mCount = 0;    // 在前台的页面数

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        onActivityCreatedAction(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The count changes before the hook runs, so the hook sees the updated value.
        mCount++;   // 页面+1
        onActivityStartedAction(activity);

        BadgerManger.badgerRemoveAll(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        onActivityResumedAction(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        onActivityPausedAction(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decremented before the hook, matching the order used in onActivityStarted.
        mCount--;   // 页面-1
        onActivityStoppedAction(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        onActivitySaveInstanceStateAction(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        onActivityDestroyedAction(activity);
    }

    public int getmCount() {
        return mCount;
    }

    /**
     * Overwrites the tally directly; any offset set here stays through all later increments and
     * decrements.
     */
    public void setmCount(int mCount) {
        this.mCount = mCount;
    }

    abstract void onActivityCreatedAction(Activity activity, Bundle savedInstanceState);

    abstract void onActivityStartedAction(Activity activity);

    abstract void onActivityResumedAction(Activity activity);

    abstract void onActivityPausedAction(Activity activity);

    abstract void onActivityStoppedAction(Activity activity);

    abstract void onActivitySaveInstanceStateAction(Activity activity, Bundle outState);

    abstract void onActivityDestroyedAction(Activity activity);
}

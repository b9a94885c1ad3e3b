/*
 * Butter Knife view binding that finds the swipe layout and the list by id in a root view and
 * stores them in the activity's fields. unbind clears those fields again.
 */
package cn.mimeria.app1.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.mimeria.app1.R;

public class RecyclerViewActivity_ViewBinding implements Unbinder {
    private RecyclerViewActivity target;

    @UiThread
    public RecyclerViewActivity_ViewBinding(RecyclerViewActivity target) {
        // Binds against the activity's decor view, so matching ids anywhere in the window are
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RecyclerViewActivity_ViewBinding(RecyclerViewActivity target, View source) {
        this.target = target;

        // This optional lookup stores null when the layout lacks the id, which is why the activity
        // null-checks mRefreshLayout. The list lookup is required and fails if the id is missing.
        target.mRefreshLayout = Utils.findOptionalViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecyclerViewActivity target = this.target;
        // A second unbind throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
    }
}

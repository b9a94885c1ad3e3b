/*
 * Connects ImportBusinessActivity's save bar and count label to their layout views, on top of what
 * the parent binding sets up. unbind detaches them.
 */
package cn.mimeria.app1.activity.business;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.mimeria.app1.R;
import cn.mimeria.app1.base.RecyclerViewActivity_ViewBinding;

public class ImportBusinessActivity_ViewBinding extends RecyclerViewActivity_ViewBinding {
    private ImportBusinessActivity target;

    public ImportBusinessActivity_ViewBinding(ImportBusinessActivity target) {
        // Without an explicit root view, bindings are looked up in the activity window's decor
        // view.
        this(target, target.getWindow().getDecorView());
    }

    public ImportBusinessActivity_ViewBinding(ImportBusinessActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mLlSave = Utils.findRequiredViewAsType(source, R.id.ll_save, "field 'mLlSave'", LinearLayout.class);
        target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_clue_count, "field 'mTvCount'", TextView.class);
    }

    @Override
    public void unbind() {
        ImportBusinessActivity target = this.target;
        // A second unbind call fails rather than silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlSave = null;
        target.mTvCount = null;

        super.unbind();
    }
}

/*
 * Binds each TaskModel to a row: it loads the icon through GlideUtils, fills a progress bar from
 * target and reach, and writes the name, target and finished lines. The constructor's type picks
 * the layout, item_list_task for 1 and item_list_task2 for any other value, and convert adds the
 * colored status only when mType is 1.
 */
package cn.mimeria.app1.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.TaskModel;
import cn.mimeria.app1.utils.GlideUtils;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 任务列表Adapter
 */
public class TaskAdapter extends BaseQuickAdapter<TaskModel, BaseViewHolder> {
    private final String TAG = TaskAdapter.class.getSimpleName();
    private int mType;

    // 构造
    public TaskAdapter(List<TaskModel> data) {
        // Defaults to type 1, the only type whose rows get a status line.
        this(data, 1);
    }

    public TaskAdapter(List<TaskModel> data, int type) {
        super((type == 1) ? R.layout.item_list_task : R.layout.item_list_task2, data);
        this.mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskModel item) {
        // 图标
        GlideUtils.load(item.getIcon(), (ImageView) helper.getView(R.id.iv_task_icon));

        // 进度条
        ProgressBar pb = helper.getView(R.id.pb_task);
        // Max is set before progress because ProgressBar clamps progress to its current max, and a
        // recycled bar with a smaller max would cut the value short if the order were reversed.
        pb.setMax(item.getTarget());
        pb.setProgress(item.getReach());

        if (mType == 1) {
            int status = item.getStatus();

            String txt;
            int color;
            // Status 1 shows as finished in green; every other value shows as unfinished in red.
            if (status == 1) {
                txt = mContext.getString(R.string.task_status_finished);
                color = R.color.colorGreen;
            } else {
                txt = mContext.getString(R.string.task_status_unfinished);
                color = R.color.colorRed;
            }

            helper.setTextColor(R.id.tv_task_status, ColorUtils.getColor(color))
                    .setText(R.id.tv_task_status, txt);
        }

        // Each label joins a resource string, a colon, the number and the unit, so a target of 20
        // with unit 个 ends in :20个.
        helper.setText(R.id.tv_task_name, item.getName())
                .setText(R.id.tv_task_target, mContext.getString(R.string.task_target) + ":" + item.getTarget() + item.getUnit())
                .setText(R.id.tv_task_finish, mContext.getString(R.string.task_finish) + ":" + item.getReach() + item.getUnit());
    }
}

/*
 * Renders one row per staff member, showing each of their tasks as a card inside a flow layout
 * plus an overall status label. Status 1 shows the finished text in green, and any other value
 * shows the unfinished text in red. Each task card loads its icon through GlideUtils. The card's
 * progress bar uses the task's target as the maximum and the amount reached as the progress.
 * Target and finish texts append the task's unit to the number.
 */
package cn.mimeria.app1.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.TaskModel;
import cn.mimeria.app1.models.TaskOverviewModel;
import cn.mimeria.app1.utils.GlideUtils;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nex3z.flowlayout.FlowLayout;

import java.util.List;

/**
 * 任务统计列表Adapter
 */
public class TaskOverviewAdapter extends BaseQuickAdapter<TaskOverviewModel, BaseViewHolder> {
    private final String TAG = TaskOverviewAdapter.class.getSimpleName();

    // 构造
    public TaskOverviewAdapter(List<TaskOverviewModel> data) {
        super(R.layout.item_list_task_overview, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskOverviewModel item) {
        int status = item.getStatus();

        // Starts from the unfinished text and red. Only a status of exactly 1 switches both to
        // finished and green.
        String txt = mContext.getString(R.string.task_status_unfinished);
        int color = R.color.colorRed;
        if (status == 1) {
            txt = mContext.getString(R.string.task_status_finished);
            color = R.color.colorGreen;
        }

        // 任务布局
        FlowLayout flowLayout = helper.getView(R.id.fl_task);
        // Rows are recycled, so the previous item's task cards must be cleared or the new ones
        // would be added after them.
        flowLayout.removeAllViews();

        List<TaskModel> taskList = item.getTasks();
        // An empty task list leaves the flow layout empty but still sets the name and status.
        for (TaskModel task : taskList) {
            View view = mLayoutInflater.inflate(R.layout.item_list_task2, null);
            GlideUtils.load(task.getIcon(), (ImageView) view.findViewById(R.id.iv_task_icon));

            ProgressBar pb = view.findViewById(R.id.pb_task);
            // The maximum is set before the progress, so the progress is checked against this
            // task's target. For example, target 10 and reach 4 fills 40%.
            pb.setMax(task.getTarget());
            pb.setProgress(task.getReach());

            ((TextView)view.findViewById(R.id.tv_task_name)).setText(task.getName());
            ((TextView)view.findViewById(R.id.tv_task_target)).setText(mContext.getString(R.string.task_target) + ":" + task.getTarget() + task.getUnit());
            ((TextView)view.findViewById(R.id.tv_task_finish)).setText(mContext.getString(R.string.task_finish) + ":" + task.getReach() + task.getUnit());

            flowLayout.addView(view);
        }

        helper.setText(R.id.tv_staff_name, item.getStaff_name())
                .setTextColor(R.id.tv_task_status, ColorUtils.getColor(color))
                .setText(R.id.tv_task_status, txt);
    }
}

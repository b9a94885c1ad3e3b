/*
 * Shows a task list whose row type depends on the is_admin preference, read once in initView. "1"
 * selects TaskOverviewAdapter with a TaskOverviewModel list; any other value selects TaskAdapter
 * with TaskModel. Both branches GET the same TASK_MY URL and pass the body's data to setData,
 * which shows rows or an empty message. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, so NoPermessionEvent reaches it on the main thread while it exists.
 */
package cn.mimeria.app1.activity.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.TaskAdapter;
import cn.mimeria.app1.adapter.TaskOverviewAdapter;
import cn.mimeria.app1.base.RecyclerViewActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.event.NoPermessionEvent;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.TaskModel;
import cn.mimeria.app1.models.TaskOverviewModel;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.SPStaticUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的-任务
 * 员工：自己的任务（TaskAdapter，TASK_MY → List<TaskModel>）
 * 管理员（SP is_admin 为 "1"）：团队任务概览（TaskOverviewAdapter，TASK_MY → List<TaskOverviewModel>）
 */
public class TaskActivity extends RecyclerViewActivity {
    private final String TAG = TaskActivity.class.getSimpleName();

    /**
     * Fixed for the activity's lifetime; it chooses both the adapter and the response type parsed
     * in onRefresh, and those two must agree.
     */
    private boolean mIsAdmin;

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, TaskActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        initView();
        registerEventBus();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.title_task));
        mIsLoadMore = false;
        mItemClickable = false;
        // Read with no default, so an absent value, like anything other than "1", means not admin.
        mIsAdmin = "1".equals(SPStaticUtils.getString("is_admin"));
        if (mIsAdmin) {
            mAdapter = new TaskOverviewAdapter(null);
        } else {
            mAdapter = new TaskAdapter(null, 1);
        }
        mUrl = Constants.TASK_MY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    // 无权限（JsonCallback 对 4001 发出）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNoPermessionEvent(NoPermessionEvent event) {
        showNoPermession(event);
    }

    @Override
    public void onRefresh() {
        // The two branches differ only in the model type the body is parsed into; each calls
        // refreshFinish in onFinish.
        if (mIsAdmin) {
            OkGo.<CommonResponse<List<TaskOverviewModel>>>get(mUrl)
                    .execute(new JsonCallback<CommonResponse<List<TaskOverviewModel>>>(this) {
                        @Override
                        public void onSuccess(Response<CommonResponse<List<TaskOverviewModel>>> response) {
                            setData(response.body().data);
                        }

                        @Override
                        public void onFinish() {
                            refreshFinish();
                        }
                    });
        } else {
            OkGo.<CommonResponse<List<TaskModel>>>get(mUrl)
                    .execute(new JsonCallback<CommonResponse<List<TaskModel>>>(this) {
                        @Override
                        public void onSuccess(Response<CommonResponse<List<TaskModel>>> response) {
                            setData(response.body().data);
                        }

                        @Override
                        public void onFinish() {
                            refreshFinish();
                        }
                    });
        }
    }

    /**
     * Takes a raw List so that either model list fits; its element type matches mAdapter only
     * because both follow mIsAdmin.
     */
    private void setData(List data) {
        if (ObjectUtils.isNotEmpty(data)) {
            mAdapter.setNewData(data);
        } else {
            showEmpty("暂无任务");
        }
    }
}

package cn.mimeria.app1.activity.stats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.StatsPaybackAdapter;
import cn.mimeria.app1.base.RecyclerViewActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.event.NoPermessionEvent;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.StatsOrderModel;
import cn.mimeria.app1.utils.Constants;

import com.blankj.utilcode.util.ObjectUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的-回款统计（今日、昨日、前日、上周、本月……）
 */
public class StatsPaybackActivity extends RecyclerViewActivity {
    private final String TAG = StatsPaybackActivity.class.getSimpleName();

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, StatsPaybackActivity.class);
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
        setTitle(getString(R.string.title_stats_payback));
        mIsLoadMore = false;
        mItemClickable = false;
        mAdapter = new StatsPaybackAdapter(null);
        mUrl = Constants.PAYBACK_STATS;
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
        OkGo.<CommonResponse<List<StatsOrderModel>>>get(mUrl)
                .execute(new JsonCallback<CommonResponse<List<StatsOrderModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<StatsOrderModel>>> response) {
                        List<StatsOrderModel> data = response.body().data;
                        if (ObjectUtils.isNotEmpty(data)) {
                            mAdapter.setNewData(data);
                        } else {
                            showEmpty("暂无统计");
                        }
                    }

                    @Override
                    public void onFinish() {
                        refreshFinish();
                    }
                });
    }
}

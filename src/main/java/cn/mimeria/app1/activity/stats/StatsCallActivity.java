/*
 * Loads call statistics from STATS_CALL with one GET on each refresh and hands the list to
 * StatsCallAdapter. There is no paging, and rows do not respond to taps. onFinish calls
 * refreshFinish so the refresh indicator stops after the request ends, whether or not it
 * succeeded.
 */
package cn.mimeria.app1.activity.stats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.StatsCallAdapter;
import cn.mimeria.app1.base.RecyclerViewActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.StatsCallModel;
import cn.mimeria.app1.utils.Constants;

import com.blankj.utilcode.util.ObjectUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 我的-通话统计（今日、昨日、本周、上周……）
 */
public class StatsCallActivity extends RecyclerViewActivity {
    private final String TAG = StatsCallActivity.class.getSimpleName();

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, StatsCallActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.title_stats_call));
        mIsLoadMore = false;
        mItemClickable = false;
        mAdapter = new StatsCallAdapter(null);
        // Kept in mUrl, the field onRefresh reads, so initView decides which endpoint is used.
        mUrl = Constants.STATS_CALL;
    }

    @Override
    public void onRefresh() {
        OkGo.<CommonResponse<List<StatsCallModel>>>get(mUrl)
                .execute(new JsonCallback<CommonResponse<List<StatsCallModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<StatsCallModel>>> response) {
                        List<StatsCallModel> data = response.body().data;
                        // isNotEmpty is false for both null and an empty list, so either case
                        // shows the 暂无统计 message instead of rows.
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

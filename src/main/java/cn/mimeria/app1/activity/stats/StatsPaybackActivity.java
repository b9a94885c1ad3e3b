/*
 * Keeps everything from StatsOrderActivity except three values set in initView: the title, the row
 * adapter and the endpoint. The parent's initView runs first, so these assignments replace
 * whatever it set.
 */
package cn.mimeria.app1.activity.stats;

import android.content.Context;
import android.content.Intent;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.StatsPaybackAdapter;
import cn.mimeria.app1.utils.Constants;

/**
 * 我的-回款统计（今日、昨日、前日、上周、本月……）：与订单统计同一页面，换标题、列表和接口
 */
public class StatsPaybackActivity extends StatsOrderActivity {

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, StatsPaybackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.title_stats_payback));
        mAdapter = new StatsPaybackAdapter(null);
        mUrl = Constants.PAYBACK_STATS;
    }
}

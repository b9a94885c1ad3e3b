/*
 * Binds each StatsCallModel to an item_list_stats_call row: a title with a suffix,
 * valid-over-total call counts, and total and average duration. The title text then picks the
 * background colors for the row and the geduan strip.
 */
package cn.mimeria.app1.adapter;

import android.graphics.Color;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.StatsCallModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class StatsCallAdapter extends BaseQuickAdapter<StatsCallModel, BaseViewHolder> {

    private final String TAG = StatsCallAdapter.class.getSimpleName();

    public StatsCallAdapter(List<StatsCallModel> data) {
        super(R.layout.item_list_stats_call, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StatsCallModel item) {

        // Counts read as valid/total, so 8 valid calls out of 12 total show as 8/12.
        helper.setText(R.id.tv_stats_title, item.getTitle() + "统计")
                .setText(R.id.tv_call_count, item.getValid_num() + "/" + item.getTotal_num())
                .setText(R.id.tv_total_duration, item.getSum_time())
                .setText(R.id.tv_average_duration, item.getAvg_time());

        // This week and today share one color pair, and last week and yesterday share another; any
        // other title gets the default pair. Each branch sets both views, so a recycled row always
        // gets both colors replaced.
        switch (item.getTitle()) {
            case "本周":
            case "今日":
                helper.setBackgroundColor(R.id.list_item, Color.parseColor("#FFFAF1"))
                        .setBackgroundColor(R.id.geduan, Color.parseColor("#FBB21B"));
                break;
            case "上周":
            case "昨日":
                helper.setBackgroundColor(R.id.list_item, Color.parseColor("#EDF9F6"))
                        .setBackgroundColor(R.id.geduan, Color.parseColor("#40BB9C"));
                break;
            default:
                helper.setBackgroundColor(R.id.list_item, Color.parseColor("#ECF4FF"))
                        .setBackgroundColor(R.id.geduan, Color.parseColor("#197FFF"));
                break;

        }

    }
}

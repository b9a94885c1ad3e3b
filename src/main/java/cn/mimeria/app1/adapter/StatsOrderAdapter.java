/*
 * Binds each StatsOrderModel to an item_list_stats_order row: the title with a suffix, the amount
 * between currency marks, and the order count with a unit. A switch on the title picks the
 * backgrounds for the row, the geduan strip and the inner item view. Every branch repeats the same
 * three text setters, so a change to the text has to be made in all four.
 */
package cn.mimeria.app1.adapter;

import android.graphics.Color;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.StatsOrderModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 订单统计列表Adapter
 */

public class StatsOrderAdapter extends BaseQuickAdapter<StatsOrderModel, BaseViewHolder> {

    private final String TAG = StatsOrderAdapter.class.getSimpleName();

    public StatsOrderAdapter(List<StatsOrderModel> data) {
        super(R.layout.item_list_stats_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StatsOrderModel item) {

        // Amount and total are joined as they are, so an amount of 12.5 with 3 orders shows as
        // ￥12.5元 and 3个.
        switch (item.getTitle()) {
            // Only today uses a mipmap image as the row background, and only this branch leaves
            // R.id.item as it is.
            case "今日":
                helper.setText(R.id.tv_stats_title, item.getTitle() + "统计")
                        .setText(R.id.tv_order_amount, "￥" + item.getAmount() + "元")
                        .setText(R.id.tv_order_count, item.getTotal() + "个")
                        .setBackgroundRes(R.id.list_item, R.mipmap.huang)
                        .setBackgroundColor(R.id.geduan, Color.parseColor("#FBAD16"));
                break;
            // Yesterday and last week use the same strip color as today, but a flat row color and
            // a white item view.
            case "昨日":
            case "上周":
                helper.setText(R.id.tv_stats_title, item.getTitle() + "统计")
                        .setText(R.id.tv_order_amount, "￥" + item.getAmount() + "元")
                        .setText(R.id.tv_order_count, item.getTotal() + "个")
                        .setBackgroundColor(R.id.list_item, Color.parseColor("#FFFBF4"))
                        .setBackgroundColor(R.id.geduan, Color.parseColor("#FBAD16"))
                        .setBackgroundColor(R.id.item, Color.parseColor("#ffffff"));
                break;
            // The day before yesterday and this month share a second color pair.
            case "前日":
            case "本月":
                helper.setText(R.id.tv_stats_title, item.getTitle() + "统计")
                        .setText(R.id.tv_order_amount, "￥" + item.getAmount() + "元")
                        .setText(R.id.tv_order_count, item.getTotal() + "个")
                        .setBackgroundColor(R.id.list_item, Color.parseColor("#EDF9F6"))
                        .setBackgroundColor(R.id.geduan, Color.parseColor("#40BB9C"))
                        .setBackgroundColor(R.id.item, Color.parseColor("#ffffff"));

                break;
            // Any title not listed above gets the default pair.
            default:
                helper.setText(R.id.tv_stats_title, item.getTitle() + "统计")
                        .setText(R.id.tv_order_amount, "￥" + item.getAmount() + "元")
                        .setText(R.id.tv_order_count, item.getTotal() + "个")
                        .setBackgroundColor(R.id.list_item, Color.parseColor("#EDF5FF"))
                        .setBackgroundColor(R.id.geduan, Color.parseColor("#197FFF"))
                        .setBackgroundColor(R.id.item, Color.parseColor("#ffffff"));
                break;

        }
    }

}

/*
 * Binds order rows in which the client and remark lines are shown only when non-empty, followed by
 * amount, order number and a date converted from a seconds timestamp.
 */
package cn.mimeria.app1.adapter;

import android.text.TextUtils;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.OrderModel;
import cn.mimeria.app1.utils.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<OrderModel, BaseViewHolder> {

    private final String TAG = OrderAdapter.class.getSimpleName();

    public OrderAdapter(List<OrderModel> data) {
        super(R.layout.item_list_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderModel item) {
        if (! TextUtils.isEmpty(item.getCustom())) {
            // In this library setGone's boolean means visible: true shows the view, and false sets
            // it GONE.
            helper.setGone(R.id.tv_order_client, true)
                    .setText(R.id.tv_order_client, mContext.getString(R.string.tab_client)+"："+item.getCustom());
        } else {
            helper.setGone(R.id.tv_order_client, false);
        }
        if (! TextUtils.isEmpty(item.getRemark())) {
            helper.setGone(R.id.tv_order_remark, true)
                    .setText(R.id.tv_order_remark, item.getRemark());
        } else {
            helper.setGone(R.id.tv_order_remark, false);
        }
        // The amount is joined as it stands between the currency prefix and suffix, and the date's
        // seconds are multiplied by 1000L as a long.
        helper.setText(R.id.tv_order_amount, "￥"+item.getAmount()+"元")
                .setText(R.id.tv_order_num, mContext.getString(R.string.label_order_num)+"："+item.getNum())
                .setText(R.id.tv_order_date, DateUtils.timestampToString(item.getDate()*1000L,DateUtils.YYYY_MM_DD));
    }
}

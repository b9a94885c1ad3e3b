/*
 * Binds each OrderModel to an order row, showing its number and its amount between a currency sign
 * and a unit suffix.
 */
package cn.mimeria.app1.adapter;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.OrderModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClientOrderAdapter extends BaseQuickAdapter<OrderModel, BaseViewHolder> {

    private final String TAG = ClientOrderAdapter.class.getSimpleName();

    public ClientOrderAdapter(List<OrderModel> list) {
        super(R.layout.item_list_client_order, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderModel item) {
        // The amount is concatenated exactly as getAmount returns it, with no number formatting.
        helper.setText(R.id.tv_order_num, item.getNum())
                .setText(R.id.tv_order_amount, "￥" + item.getAmount() + "元");
    }

}

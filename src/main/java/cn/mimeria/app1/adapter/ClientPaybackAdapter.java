/*
 * Binds each payback record to a row whose label and amount colour depend on the record type. The
 * amount is wrapped in currency marks, and the add time is formatted from seconds.
 */
package cn.mimeria.app1.adapter;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.PaybackModel;
import cn.mimeria.app1.utils.DateUtils;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClientPaybackAdapter extends BaseQuickAdapter<PaybackModel, BaseViewHolder> {

    private final String TAG = ClientPaybackAdapter.class.getSimpleName();

    public ClientPaybackAdapter(List<PaybackModel> list) {
        super(R.layout.item_list_client_payback, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, PaybackModel item) {

        // The defaults are red with the payback label; only type 2 switches to grey with the
        // refund label.
        int amountRes = R.color.colorRed;
        String amountLabel = mContext.getString(R.string.label_payback_amount);

        if (2 == item.getType()) {
            amountRes = R.color.colorGray9;
            amountLabel = mContext.getString(R.string.label_refund_amount);
        }

        // The amount is concatenated as given, with no rounding, so 50 shows between the ￥ prefix
        // and the 元 suffix.
        helper.setText(R.id.tv_label_amount, amountLabel)
                .setTextColor(R.id.tv_payback_amount, ColorUtils.getColor(amountRes))
                .setText(R.id.tv_payback_amount, "￥" + item.getAmount() + "元")
                .setText(R.id.tv_payback_addtime, DateUtils.timestampToString(item.getAdd_time() * 1000L));
    }

}

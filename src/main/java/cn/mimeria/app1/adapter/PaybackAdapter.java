/*
 * Binds payment and refund records to list rows. Each row gets a client line when a client name
 * exists, then amount, date, method and creation date. The labels and the amount colour switch
 * between payment and refund wording depending on the record type.
 */
package cn.mimeria.app1.adapter;

import android.text.TextUtils;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.PaybackModel;
import cn.mimeria.app1.utils.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PaybackAdapter extends BaseQuickAdapter<PaybackModel, BaseViewHolder> {

    private final String TAG = PaybackAdapter.class.getSimpleName();

    public PaybackAdapter(List<PaybackModel> data) {
        super(R.layout.item_list_payback, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PaybackModel item) {
        // setGone with true shows the client line as label, full-width colon and name. A null or
        // empty name hides the line.
        if (! TextUtils.isEmpty(item.getCustom())) {
            helper.setGone(R.id.tv_payback_client, true)
                    .setText(R.id.tv_payback_client, mContext.getString(R.string.tab_client)+"："+item.getCustom());
        } else {
            helper.setGone(R.id.tv_payback_client, false);
        }
        String[] array = mContext.getResources().getStringArray(R.array.arr_payback_way);
        String labelAmount = mContext.getString(R.string.label_payback_amount);
        String labelDate = mContext.getString(R.string.label_payback_date)+"：";
        String labelWay = mContext.getString(R.string.label_payback_way)+"：";
        // Only type 2 switches to refund labels and grey. Every other type keeps the payment
        // labels with the amount in red.
        int colorAmount = R.color.colorRed;
        if (2 == item.getType()) {
            labelAmount = mContext.getString(R.string.label_refund_amount);
            labelDate = mContext.getString(R.string.label_refund_date)+"：";
            labelWay = mContext.getString(R.string.label_refund_way)+"：";
            colorAmount = R.color.colorGray9;
        }

        // Dates arrive in seconds and are multiplied by 1000L so the product is a long in
        // milliseconds. The method index is 1-based, so way 1 reads array[0]. An amount of 500
        // shows as "￥500元".
        helper.setText(R.id.tv_label_amount, labelAmount)
                .setTextColor(R.id.tv_payback_amount, mContext.getResources().getColor(colorAmount))
                .setText(R.id.tv_payback_amount, "￥"+item.getAmount()+"元")
                .setText(R.id.tv_payback_date, labelDate+DateUtils.timestampToString(item.getDate()*1000L,DateUtils.YYYY_MM_DD))
                .setText(R.id.tv_payback_way, labelWay+array[item.getWay()-1])
                .setText(R.id.tv_payback_addtime, DateUtils.timestampToString(item.getAdd_time()*1000L,DateUtils.YYYY_MM_DD));
    }
}

/*
 * Renders contract rows in layout item_list_contract. Title, number and added date always show,
 * while the client, start and end lines are hidden when empty or zero. Timestamps are in seconds
 * and are formatted through DateUtils with the year-month-day pattern.
 */
package cn.mimeria.app1.adapter;

import android.text.TextUtils;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.ContractModel;
import cn.mimeria.app1.utils.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ContractAdapter extends BaseQuickAdapter<ContractModel, BaseViewHolder> {

    private final String TAG = ContractAdapter.class.getSimpleName();

    public ContractAdapter(List<ContractModel> data) {
        super(R.layout.item_list_contract, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContractModel item) {

        String dateFormat = DateUtils.YYYY_MM_DD;

        // setGone with true shows the view; an empty client hides its line instead of printing a
        // bare label.
        if(TextUtils.isEmpty(item.getCustom())){
            helper.setGone(R.id.tv_contract_client, false);
        }else {
            helper
                    .setGone(R.id.tv_contract_client, true)
                    .setText(R.id.tv_contract_client, mContext.getString(R.string.tab_client) + "：" + item.getCustom());
        }

        // A start date of 0 means none and hides the line. Other values are seconds, so 1500
        // becomes 1500000 milliseconds before formatting.
        if(item.getStart_date() == 0L){
            helper.setGone(R.id.tv_contract_start, false);
        }else {
            String start_st = mContext.getString(R.string.label_start_date) + "：";
            helper
                    .setGone(R.id.tv_contract_start, true)
                    .setText(R.id.tv_contract_start, start_st + DateUtils.timestampToString(item.getStart_date() * 1000L, dateFormat));
        }

        // The end date follows the same rule as the start date: 0 hides the end line.
        if(item.getEnd_date() == 0L){
            helper.setGone(R.id.tv_contract_end, false);
        }else {
            String end_st = mContext.getString(R.string.label_end_date) + "：";
            helper
                    .setGone(R.id.tv_contract_end, true)
                    .setText(R.id.tv_contract_end, end_st + DateUtils.timestampToString(item.getEnd_date() * 1000L, dateFormat));
        }

        // The added time has no zero check, so 0 is formatted like any other timestamp.
        helper
                .setText(R.id.tv_contract_title, item.getTitle())
                .setText(R.id.tv_contract_num, mContext.getString(R.string.label_contract_num) + "：" + item.getNum())
                .setText(R.id.tv_contract_date, DateUtils.timestampToString(item.getAdd_time() * 1000L, dateFormat));

    }

}

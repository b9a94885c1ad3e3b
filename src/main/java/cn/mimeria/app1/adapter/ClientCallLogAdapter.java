/*
 * Renders each call log row: a numeric type code picks a label, and only codes 1 and 2 also format
 * the item's duration. The date comes from a timestamp in seconds.
 */
package cn.mimeria.app1.adapter;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.CallLogItem;
import cn.mimeria.app1.utils.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClientCallLogAdapter extends BaseQuickAdapter<CallLogItem, BaseViewHolder> {

    private final String TAG = ClientCallLogAdapter.class.getSimpleName();

    public ClientCallLogAdapter(List<CallLogItem> list) {
        super(R.layout.item_list_call_log, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CallLogItem item) {
        String type = "";
        String duration = "";
        // The type string must parse as an int. Any code other than 1, 2, 3 or 5 leaves both the
        // label and the duration empty.
        switch (Integer.parseInt(item.getType())) {
            case 3:
                type = "未接";
                break;
            case 2:
                type = "去电";
                long time = Long.valueOf(item.getDuration());
                duration = DateUtils.formatDuration(time);
                break;
            case 5:
                type = "拒接";
                break;
            case 1:
                type = "来电";
                long time1 = Long.valueOf(item.getDuration());
                duration = DateUtils.formatDuration(time1);
                break;
        }

        // Multiplying by 1000L turns seconds into the milliseconds that timestampToString takes,
        // and does it in long arithmetic.
        helper.setText(R.id.tv_date, DateUtils.timestampToString(item.getDate() * 1000L))
                .setText(R.id.tv_type, type)
                .setText(R.id.tv_duration, duration);

    }

}

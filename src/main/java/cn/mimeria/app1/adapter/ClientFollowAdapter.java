/*
 * Binds each follow-up record to a row showing its content and a date formatted from its add time
 * in seconds.
 */
package cn.mimeria.app1.adapter;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.FollowModel;
import cn.mimeria.app1.utils.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClientFollowAdapter extends BaseQuickAdapter<FollowModel, BaseViewHolder> {

    private final String TAG = ClientFollowAdapter.class.getSimpleName();

    public ClientFollowAdapter(List<FollowModel> list) {
        super(R.layout.item_list_follow, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowModel item) {
        // addtime is in seconds; multiplying by 1000L gives the milliseconds that
        // timestampToString formats, without int overflow.
        helper.setText(R.id.tv_date, DateUtils.timestampToString(item.getAddtime() * 1000L))
                .setText(R.id.tv_content, item.getContent());
    }

}

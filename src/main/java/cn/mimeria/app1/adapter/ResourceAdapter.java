/*
 * Fills each item_list_resource row from a ResourceModel: a name, an optional company line, an
 * assignment status colored by is_assign, and the phone text. Both convert and the payload path
 * call setItemData, so a partial update redraws a row the same way a full bind does.
 */
package cn.mimeria.app1.adapter;

import android.text.TextUtils;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.ResourceModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 资源列表Adapter
 */
public class ResourceAdapter extends BaseQuickAdapter<ResourceModel, BaseViewHolder> {

    // 构造
    public ResourceAdapter(List<ResourceModel> data) {
        super(R.layout.item_list_resource, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourceModel item) {
        setItemData(helper, item);
    }

    private void setItemData(BaseViewHolder helper, ResourceModel item) {
        int statusRes = 0;
        int statusColor = 0;

        // With a contact, the contact becomes the name and the company gets its own line (setGone
        // true keeps it visible); otherwise the company name takes the name slot and that line is
        // hidden.
        if (!TextUtils.isEmpty(item.getContact())) {
              helper.setText(R.id.tv_name, item.getContact())
                    .setGone(R.id.tv_company, true)
                    .setText(R.id.tv_company, item.getCompany_name());
        } else {
            helper.setText(R.id.tv_name, item.getCompany_name())
                    .setGone(R.id.tv_company, false);
        }

        // Only is_assign values 0 and 1 pick a status string and color: 0 gives the red
        // not-imported label, 1 the gray imported one.
        if (item.getIs_assign() == 0) {
            statusRes = R.string.status_no_import;
            statusColor = R.color.colorRed;
        } else if (item.getIs_assign() == 1) {
            statusRes = R.string.status_imported;
            statusColor = R.color.colorGray9;
        }

        helper.setText(R.id.tv_status, mContext.getString(statusRes))
                .setTextColor(R.id.tv_status, mContext.getResources().getColor(statusColor))
                .setText(R.id.tv_mobile, item.getTels());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // With no payload this falls back to a full bind; otherwise the first payload is the new
        // model, stored in mData so later full binds show it too.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ResourceModel item = (ResourceModel) payloads.get(0);
            mData.set(position, item);
            setItemData(holder, item);
        }
    }

}

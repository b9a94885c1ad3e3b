/*
 * Renders each clue row of a BaseQuickAdapter list, using layout item_list_clue. convert maps a
 * ClueModel's codes (call status, connect status, source and priority) to string resources. It
 * fills missing contact fields with a placeholder, masks the mobile number through
 * SipHelper.encryptMobile and registers child click targets for the caller's child-click listener.
 * A partial bind whose first payload is a ClueModel swaps that model into the data list and
 * redraws only that row.
 */
package cn.mimeria.app1.adapter;

import android.text.TextUtils;

import cn.mimeria.app1.R;
import cn.mimeria.app1.helper.SipHelper;
import cn.mimeria.app1.models.ClueModel;

import com.allen.library.SuperButton;
import com.allen.library.SuperTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClueAdapter extends BaseQuickAdapter<ClueModel, BaseViewHolder> {

    private final String TAG = getClass().getSimpleName();

    public ClueAdapter(List<ClueModel> data) {
        super(R.layout.item_list_clue, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClueModel item) {

        // An empty or null name, company or organisation each falls back to the same placeholder
        // text, so a label never shows a blank value.
        String contact_name = !TextUtils.isEmpty(item.getContact_name()) ? item.getContact_name() : "未知";
        String contact_company = !TextUtils.isEmpty(item.getContact_company()) ? item.getContact_company() : "未知";
        String organize_name = !TextUtils.isEmpty(item.getOrganize_name()) ? item.getOrganize_name() : "未知";
        String date = item.getGet_time();

        // Call status is checked before connect status. Call 0 gives not called and call 1 gives
        // retry; only other call codes look at connect status, where 1 is connected, 2 is
        // unconnected and anything else is called. For example, call 2 with connect 1 shows
        // connected, but call 1 with connect 1 shows retry.
        int statusId = R.string.status_no_call;
        if (item.getCall_status() == 0) {
            statusId = R.string.status_no_call;
        } else if (item.getCall_status() == 1) {
            statusId = R.string.status_retry_call;
        } else if (item.getConnect_status() == 1) {
            statusId = R.string.status_connected;
        } else if (item.getConnect_status() == 2) {
            statusId = R.string.status_unconnected;
        } else {
            statusId = R.string.status_called;
        }

        // Source codes 2 and 3 each pick their own label; every other value, including 1 and
        // unknown codes, shows the first source label.
        int fromStatus = R.string.clue_from1;
        if (item.getFrom() == 2) {
            fromStatus = R.string.clue_from2;
        } else if (item.getFrom() == 3) {
            fromStatus = R.string.clue_from3;
        } else {
            fromStatus = R.string.clue_from1;
        }


        SuperTextView superTextView = helper.getView(R.id.stv_date_and_from);
        superTextView.setLeftString(mContext.getString(R.string.title_clue_date) + date);
        superTextView.setRightString(mContext.getString(R.string.title_clue_from) + mContext.getString(fromStatus));

        helper.setText(R.id.tv_clue_remark, mContext.getString(R.string.tv_clue_remark) + item.getRemark());


        SuperButton btn_clue_priority = helper.getView(R.id.btn_clue_priority);

        // Only priority 2 gets the second label; any other value shows the first.
        int priorityId = R.string.clue_priority1;
        if (item.getPriority() == 2) {
            priorityId = R.string.clue_priority2;
        } else {
            priorityId = R.string.clue_priority1;
        }
        btn_clue_priority.setShapeSolidColor(mContext.getResources().getColor(R.color.co)).setUseShape();
        btn_clue_priority.setText(mContext.getText(priorityId));

        // The mobile number passes through SipHelper.encryptMobile with mode 1 before display. The
        // four ids given to addOnClickListener are reported through the adapter's child click
        // callback and are not handled here.
        helper.setText(R.id.tv_clue_mobile, SipHelper.encryptMobile(item.getContact_mobile(), 1))
                .setText(R.id.tv_clue_name, contact_name)
                .setText(R.id.tv_clue_company, mContext.getString(R.string.title_clue_company) + contact_company)
                .setText(R.id.tv_clue_organize_name, mContext.getString(R.string.label_organize_name) + organize_name)
                .setText(R.id.tv_call_status, mContext.getString(statusId))
                .setTextColor(R.id.tv_call_status, mContext.getResources().getColor(R.color.co1))
                .addOnClickListener(R.id.iv_call)
                .addOnClickListener(R.id.stv_mark_clue)
                .addOnClickListener(R.id.stv_add_client)
                .addOnClickListener(R.id.stv_add_wechat);

    }

    /**
     * Payload binds update one row in place. The payload must be a ClueModel, since any other type
     * fails the cast, and only the first payload is used. It replaces the item at position before
     * convert redraws the row; with no payload the full base bind runs.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ClueModel model = (ClueModel) payloads.get(0);
            mData.set(position, model);
            convert(holder, model);
        }
    }

}

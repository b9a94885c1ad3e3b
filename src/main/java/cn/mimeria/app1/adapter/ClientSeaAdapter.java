/*
 * Binds CallGroupItem rows for the client pool list: name or masked number, status text, a star
 * image for levels 1 to 3, colored call, answer and follow counts, company, recovery time and
 * name, and organization. The type given at construction only chooses the action button's text.
 * The one-argument constructor passes 1. Payload binds swap the item in mData and rebind directly,
 * and the action button and delete icon register child click listeners.
 */
package cn.mimeria.app1.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.helper.SipHelper;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.utils.DateUtils;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClientSeaAdapter extends BaseQuickAdapter<CallGroupItem, BaseViewHolder>{

    private final String TAG = ClientSeaAdapter.class.getSimpleName();
    /**
     * Compared only with 1: a value of 1 shows the receive text, and any other value shows the
     * restore-to-pool text.
     */
    private int mType = 1;

    public ClientSeaAdapter(List<CallGroupItem> list) {
        this(list, 1);
    }

    public ClientSeaAdapter(List<CallGroupItem> list, int type) {
        super(R.layout.item_list_client_sea, list);
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, CallGroupItem item) {
        // With a name, the masked number goes on a separate line that is made visible again for
        // recycled rows. Without a name, the masked number becomes the title and that line is
        // removed.
        if (!TextUtils.isEmpty(item.getName())) {
            helper.setText(R.id.tv_client_name, item.getName())
                    .setVisible(R.id.tv_client_mobile,true)
                    .setText(R.id.tv_client_mobile, "电话：" + SipHelper.encryptMobile(item.getNumber(), 2));
        } else {
            helper.setText(R.id.tv_client_name, SipHelper.encryptMobile(item.getNumber(), 2))
                    .setGone(R.id.tv_client_mobile, false);
        }

        //客户状态
        String statusText = mContext.getString(R.string.client_status5);
        // Statuses -1 and 0 hide the star image and skip the level check. Other values outside
        // 1..4 keep the status5 text but still go through the level check.
        int statusType = item.getStatus();
        if (-1 == statusType) {
            helper.setGone(R.id.iv_client_level, false);
        } else if (0 == statusType) {
            helper.setGone(R.id.iv_client_level, false);
            statusText = mContext.getString(R.string.client_status0);
        } else {
            if (1 == statusType) {
                statusText = mContext.getString(R.string.client_status1);

            } else if (2 == statusType) {
                statusText = mContext.getString(R.string.client_status2);

            } else if (3 == statusType) {
                statusText = mContext.getString(R.string.client_status3);

            } else if (4 == statusType) {
                statusText = mContext.getString(R.string.client_status4);
            }

            // Maps level 1..3 to its star icon; for example, level 3 gives ico_star3. Other levels
            // hide the image, so a recycled row never keeps a stale star.
            int level = item.getLevel();
            if (level >= 1 && level <= 3) {
                int starResId = R.mipmap.ico_star1;
                if (level == 2) {
                    starResId = R.mipmap.ico_star2;
                } else if (level == 3) {
                    starResId = R.mipmap.ico_star3;
                }
                helper.setGone(R.id.iv_client_level, true).setImageResource(R.id.iv_client_level, starResId);
            } else {
                helper.setGone(R.id.iv_client_level, false);
            }
        }
        //拨打次数
        SpanUtils.with((TextView) helper.getView(R.id.tv_call_count))
                .append(mContext.getString(R.string.label_call_count)).append(String.valueOf(item.getCall_count()))
                .setForegroundColor(ColorUtils.getColor(R.color.colorBlue4))
                .create();

        //接通次数
        SpanUtils.with((TextView) helper.getView(R.id.tv_receive_count))
                .append(mContext.getString(R.string.label_receive_count)).append(String.valueOf(item.getReceive_count()))
                .setForegroundColor(ColorUtils.getColor(R.color.colorBlue4))
                .create();

        //跟进次数
        SpanUtils.with((TextView) helper.getView(R.id.tv_follow_count))
                .append(mContext.getString(R.string.label_follow_count)).append(String.valueOf(item.getFollow_count()))
                .setForegroundColor(ColorUtils.getColor(R.color.colorBlue4))
                .create();
        // The company falls back to the unknown label when the item's company is null or empty.
        String company = "未知";
        if (!TextUtils.isEmpty(item.getCompany())) {
            company = item.getCompany();
        }
        // recover_time is in seconds, and multiplying by 1000L gives a long millisecond value,
        // formatted as a date without time.
        helper.setText(R.id.tv_company, "公司：" + company)
                .setText(R.id.tv_client_status, StringUtils.getString(R.string.label_client_status) + statusText)
                .setText(R.id.tv_recover_time, StringUtils.getString(R.string.label_recover_time) + DateUtils.timestampToString(item.getRecover_time() * 1000L, DateUtils.YYYY_MM_DD))
                .setText(R.id.tv_recover_name, StringUtils.getString(R.string.label_recover_name) + item.getRecover_name())
                .setText(R.id.btn_receive_client, mContext.getString(mType == 1 ? R.string.action_receive_client : R.string.action_restore_to_sea))
                .setText(R.id.tv_organize_name, StringUtils.getString(R.string.label_organize_name) + (!TextUtils.isEmpty(item.getOrganize_name()) ? item.getOrganize_name() : ""))
                .addOnClickListener(R.id.btn_receive_client)
                .addOnClickListener(R.id.iv_del);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // This uses the same payload rule as ClientAdapter: an empty payload list means a full
        // bind, and otherwise the first payload must be the replacement CallGroupItem.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            CallGroupItem item = (CallGroupItem) payloads.get(0);
            mData.set(position, item);
            convert(holder, item);
        }
    }
}

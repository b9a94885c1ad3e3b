/*
 * Binds call-group search results: the name or number fills the title, and the company falls back
 * to a geocoded location or fixed text. A numeric status picks the text, the colour and whether a
 * level star shows. The payload overload lets a caller swap in a new item and redraw just that
 * row.
 */
package cn.mimeria.app1.adapter;

import android.text.TextUtils;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.CallGroupItem;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClientSearchAdapter extends BaseQuickAdapter<CallGroupItem, BaseViewHolder> {

    private final String TAG = ClientSearchAdapter.class.getSimpleName();

    public ClientSearchAdapter(List<CallGroupItem> list) {
        super(R.layout.item_list_search_client, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CallGroupItem item) {
        // setGone shows the view when passed true. With a name, the number gets its own line;
        // without one, the number becomes the title and the mobile line is hidden.
        if (!TextUtils.isEmpty(item.getName())) {
            helper.setText(R.id.tv_client_name, item.getName())
                    .setGone(R.id.tv_client_mobile,true)
                    .setText(R.id.tv_client_mobile, item.getNumber());
        } else {
            helper.setText(R.id.tv_client_name, item.getNumber())
                    .setGone(R.id.tv_client_mobile, false);
        }

        int statusRes = R.color.colorGray9;
        int companyRes = R.color.colorGray3;
        String companyStr = item.getCompany();

        // TextUtils.isEmpty treats null and "" alike. The grey 9 colour marks that the shown text
        // is a fallback rather than a company.
        if (TextUtils.isEmpty(item.getCompany())) {
            companyStr = item.getGeocodedLocation();
            if (TextUtils.isEmpty(companyStr)) {
                companyStr = "归属地未知";
            }

            companyRes = R.color.colorGray9;
        }

        //客户状态
        String statusText = mContext.getString(R.string.client_status5);
        int statusType = item.getStatus();
        // Status -1 keeps the default text with grey 6, and 0 keeps the grey 9 default colour;
        // neither shows a star.
        if (-1 == statusType) {
            statusRes = R.color.colorGray6;
            helper.setGone(R.id.iv_client_level, false);
        } else if (0 == statusType) {
            helper.setGone(R.id.iv_client_level, false);

            statusText = mContext.getString(R.string.client_status0);

        } else {
            if (1 == statusType) {
                statusRes = R.color.client_status_1;
                statusText = mContext.getString(R.string.client_status1);

            } else if (2 == statusType) {
                statusRes = R.color.client_status_2;
                statusText = mContext.getString(R.string.client_status2);

            } else if (3 == statusType) {
                statusRes = R.color.client_status_3;
                statusText = mContext.getString(R.string.client_status3);

            } else if (4 == statusType) {
                statusRes = R.color.client_status_4;
                statusText = mContext.getString(R.string.client_status4);
            } else {
                // Codes above 4 keep the default status text but use grey 6, and they still go
                // through the star check below.
                statusRes = R.color.colorGray6;
            }

            int level = item.getLevel();
            // Only levels 1 to 3 map to a star, e.g. level 2 shows ico_star2; any other level
            // hides the view, so a recycled row drops an earlier star.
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

        helper.setTextColor(R.id.tv_company, ColorUtils.getColor(companyRes))
                .setText(R.id.tv_company, companyStr)
                .setTextColor(R.id.tv_client_status, ColorUtils.getColor(statusRes))
                .setText(R.id.tv_client_status, statusText);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. Otherwise only the first payload is used: it is
        // cast to CallGroupItem, stored in mData so later binds see it, and drawn through convert.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            CallGroupItem item = (CallGroupItem) payloads.get(0);
            mData.set(position, item);
            convert(holder, item);
        }
    }

}

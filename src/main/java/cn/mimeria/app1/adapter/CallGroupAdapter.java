/*
 * Binds call-history entries to item_call_group rows. A row shows the contact name when there is
 * one, and otherwise the number as returned by SipHelper.encryptMobile, along with the call time
 * and, for unnamed numbers, an add-client button. Every bind also stores a new XPopup.Builder
 * under the row's layout position, and callers read these back through getMapBuilder.
 */
package cn.mimeria.app1.adapter;

import android.text.TextUtils;

import cn.mimeria.app1.R;
import cn.mimeria.app1.helper.SipHelper;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.utils.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.XPopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通话列表（拨号记录）
 */
public class CallGroupAdapter extends BaseQuickAdapter<CallGroupItem, BaseViewHolder> {

    private final String TAG = getClass().getSimpleName();

    //每行长按弹出菜单用的 XPopup.Builder，按行位置保存
    private Map<Integer, XPopup.Builder> mMapBuilder = new HashMap<>();

    public CallGroupAdapter(List<CallGroupItem> list) {
        super(R.layout.item_call_group, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CallGroupItem item) {
        // Rebinding a recycled row replaces the builder at that position, so the map keeps at most
        // one builder for each position seen.
        mMapBuilder.put(helper.getLayoutPosition(), new XPopup.Builder(mContext));

        //通话中的号码可能是线索或客户，两种号码都可显示时才显示完整号码
        String number = SipHelper.encryptMobile(item.getNumber(), 3);
        boolean noName = TextUtils.isEmpty(item.getName());

        // Without a name, the formatted number moves into tv_name and tv_number is hidden. With a
        // name, both are visible. Taps on tv_add_client reach the adapter's child-click listener.
        helper.setText(R.id.tv_name, noName ? number : item.getName())
                .setGone(R.id.tv_number, !noName)
                .setText(R.id.tv_number, number)
                .setText(R.id.tv_date, DateUtils.timestampToString(item.getDate(), DateUtils.MM_DD_HH_MM))
                //未保存为客户的号码可添加客户
                .setGone(R.id.tv_add_client, noName)
                .addOnClickListener(R.id.tv_add_client);
    }

    public Map<Integer, XPopup.Builder> getMapBuilder() {
        return mMapBuilder;
    }
}

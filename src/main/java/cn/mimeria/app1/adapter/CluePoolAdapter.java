/*
 * Renders clue-pool rows in layout item_list_clue_pool. Optional lines are hidden when their
 * fields are empty, and a receive button is exposed as a child click target.
 */
package cn.mimeria.app1.adapter;

import android.text.TextUtils;
import android.widget.Button;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.ClueModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CluePoolAdapter extends BaseQuickAdapter<ClueModel, BaseViewHolder> {

    private final String TAG = getClass().getSimpleName();

    public CluePoolAdapter(List<ClueModel> data) {
        super(R.layout.item_list_clue_pool, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClueModel item) {

        // setGone with true makes the view visible. With a contact name, the name and mobile
        // number show on separate lines; without one, the mobile number moves into the name slot
        // and its own line is hidden.
        if(!TextUtils.isEmpty(item.getContact_name())){
            helper
                    .setText(R.id.tv_name, item.getContact_name())
                    .setGone(R.id.tv_mobile, true)
                    .setText(R.id.tv_mobile, item.getContact_mobile());
        }else {
            helper
                    .setText(R.id.tv_name, item.getContact_mobile())
                    .setGone(R.id.tv_mobile, false);
        }

        if(TextUtils.isEmpty(item.getContact_company())){
            helper.setGone(R.id.tv_company, false);
        }else {
            helper
                    .setGone(R.id.tv_company, true)
                    .setText(R.id.tv_company, item.getContact_company());
        }

        if(TextUtils.isEmpty(item.getOrganize_name())){
            helper.setGone(R.id.tv_clue_organize_name, false);
        }else {
            helper
                    .setGone(R.id.tv_clue_organize_name, true)
                    .setText(R.id.tv_clue_organize_name, item.getOrganize_name());
        }

        // The button is reset to enabled and clickable, with its default text, on each bind, so a
        // recycled row does not keep a state set for another item.
        Button btn = helper.getView(R.id.btn_receive);
        btn.setClickable(true);
        btn.setEnabled(true);
        btn.setText(mContext.getString(R.string.action_receive));


        // Taps on btn_receive go to the adapter's child click listener.
        helper
                .setText(R.id.tv_date, item.getAdd_time())
                .addOnClickListener(R.id.btn_receive);

    }

}

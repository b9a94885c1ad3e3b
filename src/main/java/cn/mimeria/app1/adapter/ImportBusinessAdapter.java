/*
 * Lists editable company names in layout item_list_import_biz and writes each edit back into the
 * adapter's data at the row's current position. A watcher stored in the EditText's tag is swapped
 * on each bind, and iv_del is a child click target.
 */
package cn.mimeria.app1.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.mimeria.app1.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ImportBusinessAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImportBusinessAdapter(List<String> data) {
        super(R.layout.item_list_import_biz, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, String item) {

        EditText editText = helper.getView(R.id.edt_business_company);
        // The previous watcher is removed before setText; otherwise setting the new item's text
        // would fire the old watcher and overwrite another row's entry.
        if (editText.getTag() != null && editText.getTag() instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
        helper
                .setText(R.id.edt_business_company, item)
                .addOnClickListener(R.id.iv_del);

        //监听editText输入的字符
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // getAdapterPosition is read at edit time, so writes follow the row if it has
                // moved.
                getData().set(helper.getAdapterPosition(),s.toString());
            }
        };
        editText.addTextChangedListener(watcher);
        // The tag keeps this watcher so the next bind of the recycled view can remove it.
        editText.setTag(watcher);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // A payload must be a String, and only the first one is used. It replaces the item at
        // position before convert redraws the row.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            String company = (String) payloads.get(0);
            mData.set(position, company);
            convert(holder, company);

        }
    }

}

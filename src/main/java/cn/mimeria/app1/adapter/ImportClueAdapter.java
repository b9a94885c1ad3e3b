/*
 * Shows an editable list of clues to import, one row per clue with mobile, name, company and
 * remark fields, a priority label and two tappable areas. Each bind fills the four fields from the
 * item and attaches one TextWatcher per field. Each watcher writes every edit back into its item
 * and into the adapter's data list. The watcher is kept in the field's tag, so the next bind of a
 * recycled holder can detach it before new text is set. A bind with a payload swaps in the payload
 * item and rebinds it the same way.
 */
package cn.mimeria.app1.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.ClueModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ImportClueAdapter extends BaseQuickAdapter<ClueModel, BaseViewHolder> {

    private final String TAG = ImportClueAdapter.class.getSimpleName();

    public ImportClueAdapter(List<ClueModel> data) {
        super(R.layout.item_list_import_clue, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ClueModel item) {
        // Removing the old watcher first matters: without it, the setText calls below would fire
        // the watcher of the item this recycled holder showed before, copying this item's text
        // into that earlier item.
        EditText edtMobile = helper.getView(R.id.edt_clue_mobile);
        if (edtMobile.getTag() != null && edtMobile.getTag() instanceof TextWatcher) {
            edtMobile.removeTextChangedListener((TextWatcher) edtMobile.getTag());
        }
        EditText edtName = helper.getView(R.id.edt_clue_name);
        if (edtName.getTag() != null && edtName.getTag() instanceof TextWatcher) {
            edtName.removeTextChangedListener((TextWatcher) edtName.getTag());
        }
        EditText edtCompany = helper.getView(R.id.edt_clue_company);
        if (edtCompany.getTag() != null && edtCompany.getTag() instanceof TextWatcher) {
            edtCompany.removeTextChangedListener((TextWatcher) edtCompany.getTag());
        }
        EditText edtRemark = helper.getView(R.id.edt_clue_remark);
        if (edtRemark.getTag() != null && edtRemark.getTag() instanceof TextWatcher) {
            edtRemark.removeTextChangedListener((TextWatcher) edtRemark.getTag());
        }

        // Only priority 2 selects the second label; every other value, such as 0 or 3, falls back
        // to the first.
        int type = R.string.clue_priority1;
        if (item.getPriority() == 2) {
            type = R.string.clue_priority2;
        }
        // The fields are filled while no watcher is attached, so filling them writes nothing back.
        // The delete icon and the type row are registered as child clicks, so the adapter's
        // child-click listener handles them rather than this class.
        helper.setText(R.id.edt_clue_mobile, item.getContact_mobile())
                .setText(R.id.edt_clue_name, item.getContact_name())
                .setText(R.id.edt_clue_company, item.getContact_company())
                .setText(R.id.tv_clue_type, mContext.getString(type))
                .setText(R.id.edt_clue_remark, item.getRemark())
                .addOnClickListener(R.id.iv_del)
                .addOnClickListener(R.id.rl_clue_type);

        TextWatcher textWatcherMobile = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The closure holds this bind's item, so edits land on it and it is stored again
                // at the holder's current adapter position. This keeps getData() in step with what
                // the user typed.
                item.setContact_mobile(s.toString());
                ImportClueAdapter.this.getData().set(helper.getAdapterPosition(), item);
            }
        };
        // The watcher is attached only after setText, and it is stored in the tag so the next
        // convert on this holder can find and remove it.
        edtMobile.addTextChangedListener(textWatcherMobile);
        edtMobile.setTag(textWatcherMobile);
        TextWatcher textWatcherName = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                item.setContact_name(s.toString());
                ImportClueAdapter.this.getData().set(helper.getAdapterPosition(), item);
            }
        };
        edtName.addTextChangedListener(textWatcherName);
        edtName.setTag(textWatcherName);
        TextWatcher textWatcherCompany = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                item.setContact_company(s.toString());
                ImportClueAdapter.this.getData().set(helper.getAdapterPosition(), item);
            }
        };
        edtCompany.addTextChangedListener(textWatcherCompany);
        edtCompany.setTag(textWatcherCompany);
        TextWatcher textWatcherRemark = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                item.setRemark(s.toString());
                ImportClueAdapter.this.getData().set(helper.getAdapterPosition(), item);
            }
        };
        edtRemark.addTextChangedListener(textWatcherRemark);
        edtRemark.setTag(textWatcherRemark);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind through the library's normal path.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);//全刷新
        } else {
            // Only the first payload is used, and it must be a ClueModel. It replaces the entry at
            // this position and is rebound through convert, so the watchers are swapped exactly as
            // in a full bind.
            ClueModel item = (ClueModel) payloads.get(0);
            mData.set(position, item);
            convert(holder, item);
        }
    }
}

/*
 * Centered single-choice list. The caller supplies the title and options, and optionally text
 * size, checked position and listener, before the popup is shown. onCreate builds the adapter from
 * data, so setStringData must come first. Tapping an option marks it checked, refreshes the rows,
 * dismisses, and then reports the position and text.
 */
package cn.mimeria.app1.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import cn.mimeria.app1.R;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.Arrays;

/**
 * 居中的单选列表：标题 + 选项，当前选中项标绿打勾；选中后关闭并回调
 */
public class CustomCenterListPopup extends CenterPopupView {
    private Context context;
    private TextView tvTitle;
    private RecyclerView recyclerView;
    private String title;
    private String[] data;
    /**
     * Passed to TextView.setTextSize, which reads it as scaled pixels. It is read on every row
     * bind.
     */
    private int OPTION_TEXT_SIZE = 14;
    /**
     * -1 means no row is highlighted; row positions start at 0.
     */
    private int checkedPosition = -1;
    private ListAdapter adapter;
    private OnSelectListener selectListener;

    public CustomCenterListPopup(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle = findViewById(R.id.tv_title);
        // A null or empty title hides the title view entirely.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(GONE);
        } else {
            tvTitle.setText(title);
        }

        adapter = new ListAdapter();
        // The lambda's adapter parameter shadows the field but refers to the same adapter.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            checkedPosition = position;
            // Refreshing before dismissing lets the newly chosen row show green while the popup
            // closes.
            adapter.notifyDataSetChanged();
            dismissWith(() -> {
                if (selectListener != null) {
                    // position indexes the same array the adapter wraps, so the text matches the
                    // tapped row.
                    selectListener.onSelect(position, data[position]);
                }
            });
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    public CustomCenterListPopup setStringData(String title, String[] data) {
        this.title = title;
        this.data = data;
        return this;
    }

    public CustomCenterListPopup setOptionTextSize(int textSize) {
        this.OPTION_TEXT_SIZE = textSize;
        return this;
    }

    public CustomCenterListPopup setCheckedPosition(int position) {
        this.checkedPosition = position;
        // Before onCreate there is no adapter; the value is only stored and applied at the first
        // bind.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return this;
    }

    public CustomCenterListPopup setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    protected int getMaxWidth() {
        return popupInfo.maxWidth == 0 ? (int) (super.getMaxWidth() * 0.85f) : popupInfo.maxWidth;
    }

    @Override
    protected int getMaxHeight() {
        // A fixed cap of 60% of the window height (2000px gives 1200px), ignoring any configured
        // maximum height.
        return (int) (XPopupUtils.getWindowHeight(context) * .6f);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_custom_center_list;
    }

    public interface OnSelectListener {
        void onSelect(int position, String text);
    }

    /**
     * An inner, non-static class, so each bind reads the enclosing popup's data, checkedPosition
     * and OPTION_TEXT_SIZE.
     */
    public class ListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public ListAdapter() {
            // Arrays.asList wraps the array without copying it. A null data throws here, which is
            // why setStringData must run before onCreate.
            super(R.layout.item_custom_list_popup, Arrays.asList(data));
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            boolean checked = helper.getLayoutPosition() == checkedPosition;
            TextView tvText = helper.getView(R.id.tv_text);
            tvText.setTextSize(OPTION_TEXT_SIZE);
            // The checked row gets green text with its check mark shown; every other row gets gray
            // text with the mark gone.
            helper.setTextColor(R.id.tv_text, ColorUtils.getColor(checked ? R.color.colorGreen : R.color.colorGray3))
                    .setText(R.id.tv_text, item)
                    .setGone(R.id.tv_checked, checked);
        }
    }
}

/*
 * Shows a string list in a partial-shadow popup, marking one row as checked and reporting a tap
 * through OnSelectListener. The caller sets the data, the checked row and the listener with
 * chained setters before showing. onCreate then builds ListAdapter over the data array and wires
 * up the RecyclerView. A tap stores the new checked row, redraws the list and dismisses the popup,
 * handing the listener call to dismissWith.
 */
package cn.mimeria.app1.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.mimeria.app1.R;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.Arrays;

/**
 * 筛选栏下方展开的单选列表（XPopup.Builder.atView(筛选栏)），当前选中项标绿打勾；选中后关闭并回调
 */
public class CustomTopListPopup extends PartShadowPopupView {
    private Context context;
    private RecyclerView recyclerView;
    private String[] data;
    /**
     * -1 matches no layout position, so no row is checked until one is set or tapped.
     */
    private int checkedPosition = -1;
    private ListAdapter adapter;
    private OnSelectListener selectListener;

    public CustomTopListPopup(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // ListAdapter wraps the data array as it stands now, so setStringData must come before the
        // popup is created; a null array makes Arrays.asList throw.
        adapter = new ListAdapter();
        adapter.setOnItemClickListener((adapter, view, position) -> {
            checkedPosition = position;
            adapter.notifyDataSetChanged();
            dismissWith(() -> {
                if (selectListener != null) {
                    selectListener.onSelect(position, data[position]);
                }
            });
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    public CustomTopListPopup setStringData(String[] data) {
        this.data = data;
        return this;
    }

    /**
     * Before onCreate the adapter is null and the value is only stored; convert reads it as rows
     * bind, so a position outside the list checks nothing.
     */
    public CustomTopListPopup setCheckedPosition(int position) {
        this.checkedPosition = position;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return this;
    }

    public CustomTopListPopup setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    protected int getMaxHeight() {
        // Caps the popup at 60% of the window height, e.g. a 1920 px window gives 1152 px; longer
        // lists scroll inside the RecyclerView.
        return (int) (XPopupUtils.getWindowHeight(context) * .6f);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_custom_top_list;
    }

    public interface OnSelectListener {
        void onSelect(int position, String text);
    }

    public class ListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public ListAdapter() {
            super(R.layout.item_custom_list_popup, Arrays.asList(data));
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            boolean checked = helper.getLayoutPosition() == checkedPosition;
            helper.setTextColor(R.id.tv_text, ColorUtils.getColor(checked ? R.color.colorGreen : R.color.colorGray3))
                    .setText(R.id.tv_text, item)
                    .setGone(R.id.tv_checked, checked);
        }
    }
}

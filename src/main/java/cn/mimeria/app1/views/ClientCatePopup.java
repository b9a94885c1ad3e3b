/*
 * Centered popup that lists client tag models, highlights the one whose id matches the checked
 * model, and reports a tapped row to a listener once the popup has closed. Callers configure it
 * through the chained setters before it is shown. onCreate builds the adapter from data and reads
 * the title at that point, and it hides the title when the title is empty.
 */
package cn.mimeria.app1.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.ClientTagModel;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.List;

public class ClientCatePopup extends CenterPopupView {
    private final String TAG = getClass().getSimpleName();
    private Context context;
    private TextView tvTitle;
    private RecyclerView recyclerView;
    private String title;
    /**
     * Row text size applied in convert; TextView.setTextSize with a single value treats it as sp.
     */
    private int OPTION_TEXT_SIZE = 14;
    private ListAdapter adapter;

    private List<ClientTagModel> data;
    private OnSelectListener selectListener;
    private ClientTagModel checked;

    public ClientCatePopup(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle = findViewById(R.id.tv_title);

        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(GONE);
        } else {
            tvTitle.setText(title);
        }

        adapter = new ListAdapter(data);
        // A tap moves the highlight, redraws the list, and calls the listener only after dismissal
        // finishes; selectListener is called without a null check, so it must be set.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            checked = data.get(position);
            adapter.notifyDataSetChanged();
            dismissWith(() -> selectListener.onSelect(position, checked));
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
    }

    public ClientCatePopup setData(String title, List<ClientTagModel> data) {
        this.title = title;
        this.data = data;
        return this;
    }

    public ClientCatePopup setOptionTextSize(int textSize) {
        this.OPTION_TEXT_SIZE = textSize;
        return this;
    }

    public ClientCatePopup setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    /**
     * Can be called before or after creation; the list is redrawn only once the adapter exists.
     */
    public ClientCatePopup setChecked(ClientTagModel checked) {
        this.checked = checked;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return this;
    }

    @Override
    protected int getMaxWidth() {
        // Uses 85% of the base width unless maxWidth was set; e.g. a base of 1000 px gives 850.
        return popupInfo.maxWidth == 0 ? (int) (super.getMaxWidth() * 0.85f) : popupInfo.maxWidth;
    }

    @Override
    protected int getMaxHeight() {
        // Caps the height at 60% of the window height, so longer lists scroll.
        return (int) (XPopupUtils.getWindowHeight(context) * .6f);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_center_list;
    }

    public interface OnSelectListener {
        void onSelect(int position, ClientTagModel model);
    }

    public class ListAdapter extends BaseQuickAdapter<ClientTagModel, BaseViewHolder> {
        public ListAdapter(List<ClientTagModel> data) {
            super(R.layout.item_list_pop_top, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ClientTagModel item) {
            int textColorId;
            boolean isShowRight = false;
            // Rows are matched to the checked model by id rather than by reference, so an equal-id
            // copy is still highlighted.
            if (checked != null && item.getId() == checked.getId()) {
                textColorId = R.color.colorGreen;
                isShowRight = true;
            } else {
                textColorId = R.color.colorGray3;
            }

            TextView tvText = helper.getView(R.id.tv_text);
            tvText.setTextSize(OPTION_TEXT_SIZE);
            helper.setTextColor(R.id.tv_text, ColorUtils.getColor(textColorId))
                    .setText(R.id.tv_text, item.getName())
                    .setGone(R.id.iv_checked, isShowRight)
            ;
        }
    }
}

/*
 * Binds each moment: its image URLs are laid out as a GridLayout whose column count and cell size
 * depend on how many images there are. The content text registers a child long-click through the
 * library adapter's item-child mechanism. A tap on any image is passed to the optional callback
 * with the tapped view, its index and the row's whole image list.
 */
package cn.mimeria.app1.adapter;

import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.helper.FuncHelper;
import cn.mimeria.app1.models.MomentsModel;
import cn.mimeria.app1.utils.GlideUtils;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 朋友圈列表适配器
 */
public class MomentsAdapter extends BaseQuickAdapter<MomentsModel, BaseViewHolder> {

    private final String TAG = getClass().getSimpleName();

    /**
     * It may stay null, and taps are then ignored; it is read at tap time, so setting it after
     * binding still takes effect.
     */
    private OnItemPicClickCallback mCallback;

    public MomentsAdapter(List<MomentsModel> data) {
        super(R.layout.item_list_moments, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MomentsModel item) {
        GridLayout gridImage = holder.getView(R.id.grid_layout);
        // Holders are recycled, so old image views must go before new ones are added.
        gridImage.removeAllViews();
        final List<String> imgs = item.getImgs();
        if (null != imgs) {
            int m4 = SizeUtils.dp2px(4F);
            // One image gets a single 160dp cell, two or four get two columns (1x2, 2x2), and
            // every other count uses three 77dp columns.
            int columns = 3;
            int image_cell = SizeUtils.dp2px(77F);
            if (imgs.size() == 1) {
                columns = 1;
                image_cell = SizeUtils.dp2px(160);
            } else if (imgs.size() == 2 || imgs.size() == 4) {
                columns = 2;
            }
            gridImage.setColumnCount(columns);
            for (int i=0; i < imgs.size(); i++) {
                // Row and column come from the index, e.g. i=4 with three columns lands in row 1,
                // column 1.
                GridLayout.Spec rowSpec = GridLayout.spec(i/columns);
                // Weight 1f lets the columns share any extra width.
                GridLayout.Spec columnSpec = GridLayout.spec(i%columns, 1f);
                final ImageView iv = new ImageView(mContext);
                GlideUtils.load(imgs.get(i), iv);
                GridLayout.LayoutParams lp = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(image_cell, image_cell));
                lp.rowSpec = rowSpec;
                lp.columnSpec = columnSpec;
                lp.setMargins(m4, m4, m4, m4);
                // The anonymous listener can only capture an effectively final copy of the loop
                // index.
                final int finalI = i;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            // Every image in this row passes the same list, converted to
                            // List<Object> for the callback signature.
                            mCallback.onItemPicClick(iv, finalI, FuncHelper.<String, Object>convert(imgs));
                        }
                    }
                });
                gridImage.addView(iv, lp);
            }
        }
        holder.setText(R.id.tv_moments_content, item.getContent())
                .addOnLongClickListener(R.id.tv_moments_content);
    }

    public void setOnItemPicClickCallback(OnItemPicClickCallback callback) {
        mCallback = callback;
    }

    public interface OnItemPicClickCallback {
        void onItemPicClick(ImageView iv, int pos, List<Object> list);
    }

}

/*
 * Shows the picked images and, while below the limit, a trailing camera cell. setImages copies the
 * incoming list and, when the count is under maxImgCount, appends an empty ImageItem as that cell,
 * recording this in isAdded. Both bind and getImages rely on that flag. Taps on a picture or
 * delete icon go to one listener with the item index, or -1 for the camera cell.
 */
package cn.mimeria.app1.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.mimeria.app1.R;

import com.blankj.utilcode.util.SizeUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * description：用于展示已选照片的适配器
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {
    private int maxImgCount;               //允许选择图片最大数
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ImageItem> mData;         //这个数据集合是用于存放已经选中的图片的数据集合
    private OnRecyclerViewItemClickListener listener;//监听接口

    private boolean isAdded;            //是否额外添加了最后一个条目


    /**
     * setImages runs after maxImgCount is set, because it compares the image count against that
     * limit.
     */
    public ImagePickerAdapter(Context mContext, List<ImageItem> data, int maxImgCount) {
        this.mContext = mContext;
        this.maxImgCount = maxImgCount;
        mInflater = LayoutInflater.from(mContext);
        setImages(data);
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.item_list_pics, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_pic;
        private ImageView iv_del;
        /**
         * The index passed to the listener; -1 marks the camera cell.
         */
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            iv_del = (ImageView) itemView.findViewById(R.id.iv_del);

        }

        /**
         * Listeners are set again on each bind, so the holder always reports the position of its
         * latest bind.
         */
        public void bind(int position) {
            iv_pic.setOnClickListener(this);
            iv_del.setOnClickListener(this);
            ImageItem item = mData.get(position);
            // The camera cell is the last slot only when isAdded is set. With maxImgCount 9 and 3
            // images, getItemCount is 4, and position 3 draws the camera icon with no delete icon.
            if (isAdded && position == getItemCount() - 1) {
                iv_pic.setImageResource(R.mipmap.ico_camera);
                iv_del.setVisibility(View.GONE);
                clickPosition = -1;
            } else {
                int w = SizeUtils.dp2px(50f);
                // The context must be an Activity for this cast. Images load at 50dp square
                // through ImagePicker's configured loader.
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, item.path, iv_pic, w, w);
                iv_del.setVisibility(View.VISIBLE);
                clickPosition = position;
            }

        }

        @Override
        public void onClick(View v) {
            // When no listener is set, taps are ignored.
            if (listener != null) listener.onItemClick(v, clickPosition);
        }
    }

    /**
     * 设置相关数据
     * 此方法在构造方法中就被调用了
     */
    public void setImages(List<ImageItem> images) {
        //将原来的数据进行清除
        mData = new ArrayList<>(images);
        if (getItemCount() < maxImgCount) { //如果数量没超
            mData.add(new ImageItem());     //则给最后加一个数据空的ImageItem用于绘制加号按钮
            isAdded = true;
        } else {
            isAdded = false;
        }
        notifyDataSetChanged(); //重新刷新所有的数据
    }

    /**
     * 获取已经选中的照片集
     */
    public List<ImageItem> getImages() {
        // With the camera cell present, a new list without it is returned. When the list is full,
        // mData itself is returned, so changes to it affect the adapter.
        return isAdded ? new ArrayList<ImageItem>(mData.subList(0, mData.size() - 1)) : mData;
    }

    /**
     * 设置点击事件回调
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 点击事件回调接口的定义
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}

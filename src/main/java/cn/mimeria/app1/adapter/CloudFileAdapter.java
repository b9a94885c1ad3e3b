/*
 * Binds CloudFileModel rows, showing a thumbnail loaded through GlideUtils or a generic file icon,
 * the file name, and the time the file was added.
 */
package cn.mimeria.app1.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.CloudFileModel;
import cn.mimeria.app1.utils.DateUtils;
import cn.mimeria.app1.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CloudFileAdapter extends BaseQuickAdapter<CloudFileModel, BaseViewHolder> {

    private final String TAG = getClass().getSimpleName();

    public CloudFileAdapter(List<CloudFileModel> list) {
        super(R.layout.item_list_cloud, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CloudFileModel item) {
        // A null or empty thumb gets the fixed unknown-file icon. Setting it explicitly also
        // replaces any image left on a recycled row.
        if (!TextUtils.isEmpty(item.getThumb())) {
            GlideUtils.load(item.getThumb(), (ImageView) helper.getView(R.id.iv_file_thumb));

        } else {
            helper.setImageResource(R.id.iv_file_thumb, R.mipmap.ico_file_unknown);
        }

        // add_time is in seconds, and multiplying by 1000L converts it to milliseconds in long
        // arithmetic before formatting to minute precision.
        helper.setText(R.id.tv_file_name, item.getFilename())
                .setText(R.id.tv_file_time, DateUtils.timestampToString(item.getAdd_time() * 1000L, DateUtils.YYYY_MM_DD_HH_MM));
    }

}

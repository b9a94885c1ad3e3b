/*
 * Binds recorded calls on the upload screen. Each row shows a file name built from number,
 * timestamp and type, plus the on-disk size, call time and upload status. A bind with a payload
 * replaces the stored item and rebinds it.
 */
package cn.mimeria.app1.adapter;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.CallAudioItem;
import cn.mimeria.app1.utils.DateUtils;
import cn.mimeria.app1.utils.FileUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.List;

/**
 * 录音上传页面列表适配器
 */
public class RecordingAdapter extends BaseQuickAdapter<CallAudioItem, BaseViewHolder> {

    public RecordingAdapter(List<CallAudioItem> data) {
        super(R.layout.item_list_recording, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CallAudioItem item) {
        int color;
        int strID;
        // Only 0 counts as not uploaded and is shown in red. Any other value is shown as uploaded
        // in grey.
        if (item.getUploaded() == 0) {
            color = R.color.colorRed;
            strID = R.string.status_no_upload;
        } else {
            color = R.color.colorGray9;
            strID = R.string.status_uploaded;
        }

        // The size is read only while the file exists on disk. Otherwise a placeholder text saying
        // the recording was deleted is shown.
        File file= new File(item.getFile());
        String size = "录音文件已删除";
        if (file.exists()) {
            size = FileUtils.getAutoFileOrFilesSize(item.getFile());
        }
        // equals is called on the literal, so a null type gives ".mkv". For example, number 10010,
        // date 1700000000 and type "sim" gives "10010_1700000000.aac". The date is in seconds and
        // is scaled to milliseconds for display.
        String suffix = "sim".equals(item.getType()) ? ".aac" : ".mkv";
        helper.setText(R.id.tv_file_name, item.getNumber()+"_"+item.getDate()+suffix)
                .setText(R.id.tv_file_size, size)
                .setText(R.id.tv_call_date, DateUtils.timestampToString(item.getDate()*1000L,DateUtils.YYYY_MM_DD_HH_MM_SS))
                .setText(R.id.tv_upload_status, mContext.getString(strID))
                .setTextColor(R.id.tv_upload_status, mContext.getResources().getColor(color));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // As in the other adapters, an empty payload does a full bind. Otherwise the first payload
        // replaces the item at this position and is bound again.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);//全刷新
        } else {
            CallAudioItem item = (CallAudioItem) payloads.get(0);
            mData.set(position, item);
            convert(holder, item);
        }
    }
}

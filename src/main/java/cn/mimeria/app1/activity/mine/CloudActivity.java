/*
 * Shows a paged list of cloud files for either the personal (mType 1) or shared (mType 2) cloud,
 * switched from the header, and lets the user preview pictures, delete files and upload one picked
 * image. onRefresh and onLoadMoreRequested fetch pages from mUrl filtered by mType, a tap opens a
 * full-screen viewer and a long press confirms and calls del. An upload goes through actionClick,
 * a server check, the image picker, onActivityResult and uploadFile, then waits in
 * receiveUploadState until every tracked part reports success before reloading the list. EventBus
 * is registered in onCreate and unregistered in onDestroy so both subscriber methods receive
 * events only while the screen exists.
 */
package cn.mimeria.app1.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.CloudFileAdapter;
import cn.mimeria.app1.base.RecyclerViewActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.event.EventBusHelper;
import cn.mimeria.app1.event.NoPermessionEvent;
import cn.mimeria.app1.event.UploadEvent;
import cn.mimeria.app1.helper.FuncHelper;
import cn.mimeria.app1.models.CloudFileModel;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.DateUtils;
import cn.mimeria.app1.utils.FileUtils;
import cn.mimeria.app1.utils.ImgUtils;
import cn.mimeria.app1.utils.PickerImageLoader;
import cn.mimeria.app1.utils.PopupImageLoader;
import cn.mimeria.app1.utils.SPStaticUtils;
import cn.mimeria.app1.utils.ToastUtils;
import cn.mimeria.app1.views.DialogConfirm;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 云盘 - CloudActivity
 *
 */
public class CloudActivity extends RecyclerViewActivity {

    private final String TAG = CloudActivity.class.getSimpleName();

    private LinearLayout mLlSwitchCloud;
    private TextView mTvSwitchCloud;
    private TextView mTvCloud;
    private ImagePicker mImagePicker;

    /**
     * Sent as the "type" parameter on list and add requests, picks which permission set
     * actionClick reads and is passed as a flag to the file key builder; switchCloud is the only
     * place it changes after creation.
     */
    private int mType = 1;// 1 - 个人  2-共享
    /**
     * Upload progress per part, keyed "form", the original key and possibly the thumbnail key,
     * with 0 pending, 1 done and -1 failed; uploadFile replaces it with a new map on each upload.
     */
    private Map<String, Integer> mapState;

    /**
     * Starts this screen with a plain intent; no extras are read.
     */
    public static void runActivity(Context context) {
        Intent intent = new Intent(context, CloudActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud);
        // initView must run before the list loads because it assigns the adapter and the list URL
        // that onRefresh reads.
        initView();
        initData();
        CheckClickPermission();
        initImagePicker();
        registerEventBus();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(getString(R.string.mine_cloud));
        mLlAction.setVisibility(View.VISIBLE);
        mLlSwitchCloud = findViewById(R.id.ll_switch_cloud);
        mTvSwitchCloud = findViewById(R.id.tv_switch_cloud);
        mTvCloud = findViewById(R.id.tv_cloud);
        mLlSwitchCloud.setOnClickListener(this);

        mAdapter = new CloudFileAdapter(null);
        mItemLongClickable = true;
        mUrl = Constants.CLOUD_LIST;
    }

    /**
     * 接收无权限回调
     *
     * @param event 无权限信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getnoPermessionEvent(NoPermessionEvent event) {
        showNoPermession(event);
    }

    private void initImagePicker() {
        mImagePicker = ImagePicker.getInstance();
        mImagePicker.setImageLoader(new PickerImageLoader());   //设置图片加载器
        mImagePicker.setShowCamera(true);  //显示拍照按钮
        mImagePicker.setCrop(false);        //不允许裁剪
        // Single mode makes the picker return one item, which onActivityResult reads at index 0.
        mImagePicker.setMultiMode(false);
    }

    @Override
    public void onRefresh() {
        // Loads the first page with no "p" parameter, showing a cached copy first and then the
        // network result; a non-empty list replaces the adapter data and sets currentPage to 2 so
        // the next load-more asks for page 2, while a null or empty list shows the empty view.
        OkGo.<CommonResponse<List<CloudFileModel>>>get(mUrl)
                .params("type", mType)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<CloudFileModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<CloudFileModel>>> response) {
                        super.onSuccess(response);
                        List<CloudFileModel> models = response.body().data;
                        if (models != null && models.size() > 0) {
                            mAdapter.setNewData(models);
                            mAdapter.disableLoadMoreIfNotFullPage();
                            currentPage = 2;
                        } else {
                            showEmpty("没有文件");
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<CloudFileModel>>> response) {
                        // isInitCache lets a cached response fill the list only once; later cache
                        // hits, such as after switchCloud, are ignored and only the network result
                        // updates the rows.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onFinish() {
                        refreshFinish();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests page currentPage without caching and hands the list, which may be empty, to
        // loadMoreSuccess; on failure the exception message goes to loadMoreError.
        OkGo.<CommonResponse<List<CloudFileModel>>>get(mUrl)
                .params("type", mType)
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<CloudFileModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<CloudFileModel>>> response) {
                        List<CloudFileModel> models = response.body().data;
                        loadMoreSuccess(models);
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<CloudFileModel>>> response) {
                        loadMoreError(response.getException().getMessage());
                    }
                });
    }

    @Override
    protected void itemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only items flagged as pictures open; the viewer animates from this row's thumbnail view
        // and loads the item's full url.
        CloudFileModel fileModel = (CloudFileModel) adapter.getData().get(position);
        if (ObjectUtils.isNotEmpty(fileModel) && fileModel.isIs_pic()) {
            ImageView imageView = view.findViewById(R.id.iv_file_thumb);
            new XPopup.Builder(this)
                    .asImageViewer(imageView, fileModel.getUrl(), new PopupImageLoader())
                    .show();
        }
    }

    @Override
    protected void itemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Deletion is offered only to admins (stored "1", defaulting to "0" when unset) or in the
        // personal cloud; in the shared cloud a non-admin long press does nothing.
        String s_admin = SPStaticUtils.getString("is_admin", "0");
        if ("1".equals(s_admin) || mType == 1) {
            CloudFileModel fileModel = (CloudFileModel) adapter.getData().get(position);
            new DialogConfirm(this, new DialogConfirm.OnClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    del(position);
                }
            }).setTitle("删除文件").setContent("您确认要删除 " + fileModel.getFilename() + " 吗？").setContentGravity(Gravity.CENTER_HORIZONTAL).show();
        }
    }

    /**
     * Sends the item's id to the delete endpoint and, on success, removes the row at the same
     * position, shows the server message and switches to the empty view once the last row is gone.
     */
    private void del(final int position) {
        CloudFileModel model = (CloudFileModel) mAdapter.getData().get(position);
        OkGo.<CommonResponse<Void>>get(Constants.CLOUD_DEL)
                .params("id", model.getId())
                .execute(new JsonCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        super.onSuccess(response);
                        mAdapter.remove(position);
                        ToastUtils.showShort(CloudActivity.this, response.body().msg);
                        if (mAdapter.getData().size() == 0) {
                            showEmpty("");
                        }
                    }
                });
    }

    @Override
    protected void actionClick() {
        if (actionCodeModel == null) return; // 权限尚未返回
        // Upload is allowed only when the s_upload flag of the current cloud's permission set is
        // 1; any other value shows the no-permission dialog instead.
        int s_upload_code = mType == 1 ? actionCodeModel.getMy_cloud().getS_upload() : actionCodeModel.getShare_cloud().getS_upload();
        // Only after the server check succeeds does the picker open, with request code 100, which
        // onActivityResult matches.
        if (s_upload_code == 1) {
            // 1.请求验证上传权限
            OkGo.<CommonResponse<Void>>get(Constants.CLOUD_CHECK)
                    .execute(new JsonCallback<CommonResponse<Void>>(this) {
                        @Override
                        public void onSuccess(Response<CommonResponse<Void>> response) {
                            super.onSuccess(response);
                            // 可以上传，打开图片选择器
                            ActivityUtils.startActivityForResult(CloudActivity.this, ImageGridActivity.class, 100);
                        }
                    });
        } else {
            showNoPDialog();
        }

    }

    /**
     * Toggles between the two clouds, swapping the labels so the switch button names the other
     * cloud, then shows the refresh indicator and reloads page one with the new type.
     */
    private void switchCloud() {
        if (mType == 1) {
            mType = 2;
            mTvSwitchCloud.setText(getString(R.string.cloud_mine));
            mTvCloud.setText(getString(R.string.cloud_share));
        } else {
            mType = 1;
            mTvSwitchCloud.setText(getString(R.string.cloud_share));
            mTvCloud.setText(getString(R.string.cloud_mine));
        }
        setRefreshing(true);
        onRefresh();
    }

    /**
     * 上传文件
     *
     * @param originfile 上传的图片
     */
    private void uploadFile(File originfile) {
        loading("正在上传...");
        // One timestamp t names both files: t plus the extension for the original and t plus
        // "_thumb" plus the extension for the thumbnail, so the pair share a prefix.
        long timeStamp = DateUtils.currentTimeMillis();
        // Size is in KB and decides whether a thumbnail is made: above 100, e.g. 250, a compressed
        // copy is uploaded under thumbKey and tracked; at 100 or below, e.g. 80, the original key
        // is sent as the thumbnail and only "form" and the original are tracked.
        double filesize = FileUtils.getFileOrFilesSize(originfile.getPath(), FileUtils.SIZETYPE_KB);
        String fileExt = FileUtils.getFileExtName(originfile, true);
        String originName = String.valueOf(timeStamp) + fileExt;
        String originKey = FuncHelper.getQiNiuFileKey(this, originName, mType == 1);

        String thumbName = String.valueOf(timeStamp) + "_thumb" + fileExt;
        String thumbKey = FuncHelper.getQiNiuFileKey(this, thumbName, mType == 1);

        // 0 等待 1 成功 -1 失败
        mapState = new HashMap<>();
        // The "form" entry tracks the request that creates the file record; its success posts an
        // UploadEvent so it is counted through the same path as the file parts.
        mapState.put("form", 0);
        OkGo.<CommonResponse<Void>>post(Constants.CLOUD_ADD)
                .params("filename", originfile.getName())
                .params("type", mType)
                .params("size", filesize)
                .params("origin", originKey)
                .params("thumb", filesize > 100 ? thumbKey : originKey)
                .execute(new JsonCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        super.onSuccess(response);
                        EventBusHelper.getInstance().postMsg(new UploadEvent("form", 1));
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        // A failed form request hides the loading dialog here, and its map entry
                        // stays 0, so the all-done check in receiveUploadState cannot pass for
                        // this upload.
                        dismissLoading();
                        super.onError(response);
                    }
                });

        // 原图上传
        mapState.put(originKey, 0);
        // Each file part gets a 0 entry in mapState before its upload starts; its result is
        // expected as an UploadEvent carrying the same key.
        FuncHelper.uploadFileToQiNiu(this, originfile, originKey);

        // 缩略图上传
        if (filesize > 100) {
            mapState.put(thumbKey, 0);
            ImgUtils.compressAndUploadImage(this, originfile, thumbKey);
        }
    }

    /**
     * 接收上传状态信息
     *
     * @param event 上传
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUploadState(UploadEvent event) {
        // 文件上传
        if (event.getData() == -1 && mDialog.isShowing()) {
            // 文件上传失败,直接提示
            dismissLoading();
            // A -1 status while the loading dialog is showing ends the wait with a failure message
            // instead of being recorded in mapState.
            ToastUtils.showShort(CloudActivity.this, "上传失败");
        } else {
            // Other statuses are stored under their key and all values summed; with success as 1,
            // the total equals the map size only when every entry is 1. With form, original and
            // thumbnail, 1+1+0 = 2 < 3 keeps waiting, while 1+1+1 = 3 closes the dialog, shows
            // success and reloads the list.
            mapState.put(event.getKey(), event.getData());
            int total = 0;
            for (Integer value : mapState.values()) {
                total = total + value;
            }

            if (total == mapState.size()) {
                dismissLoading();
                ToastUtils.showShort(CloudActivity.this, "上传成功");
                setRefreshing(true);
                onRefresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Other clicks go to the base class; only the switch row is handled here.
        if (v.getId() == R.id.ll_switch_cloud) {
            switchCloud();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 100 with picked items are used; because the picker is in
        // single mode, the first item is the chosen image.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == 100) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            File uploadFile = new File(images.get(0).path);
            uploadFile(uploadFile);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in onCreate so no UploadEvent or NoPermessionEvent reaches a
        // destroyed screen.
        unregisterEventBus();
    }
}

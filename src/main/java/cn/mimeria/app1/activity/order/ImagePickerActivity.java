/*
 * A base screen for picking, previewing, deleting and uploading order pictures. initView sets up
 * the shared picker and a five-column grid. Grid clicks open the picker or preview screens, and
 * their results replace images. updateSelImageList then copies images into selImageList, the list
 * the adapter displays. uploadFile and addPic both read the "form" entry of mapState, which this
 * class never assigns.
 */
package cn.mimeria.app1.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.ImagePickerAdapter;
import cn.mimeria.app1.base.BaseActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.helper.FuncHelper;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.DateUtils;
import cn.mimeria.app1.utils.FileUtils;
import cn.mimeria.app1.utils.ImgUtils;
import cn.mimeria.app1.utils.PickerImageLoader;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class ImagePickerActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {
    private final String TAG = ImagePickerActivity.class.getSimpleName();
    /**
     * onItemClick treats position -1 as the add tile and any other position as an existing
     * picture.
     */
    protected final int IMAGE_ITEM_ADD = -1;
    protected final int REQUEST_CODE_SELECT = 100;
    protected final int REQUEST_CODE_PREVIEW = 101;

    protected ImagePicker mImagePicker;//选择器
    protected ImagePickerAdapter mImagePickerAdapter;
    /**
     * Read by initImagePicker and initWidget, so a subclass must change it before initView runs
     * for the new limit to reach the picker and adapter.
     */
    protected int maxImgCount = 10;              //允许选择图片最大数
    protected ArrayList<ImageItem> images = null;//当前选择的所有图片
    protected ArrayList<ImageItem> selImageList;  //当前选择的所有图片
    // 上传文件特定的Map
    protected Map<String, Integer> mapState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        initImagePicker();
        initWidget();
    }

    protected void initImagePicker() {
        // getInstance returns a shared picker, so these settings are what the picker and preview
        // screens opened from onItemClick use.
        mImagePicker = ImagePicker.getInstance();
        mImagePicker.setImageLoader(new PickerImageLoader());   //设置图片加载器
        mImagePicker.setShowCamera(true);                  //显示拍照按钮
        mImagePicker.setCrop(false);                        //允许裁剪（单选才有效）
        mImagePicker.setSaveRectangle(true);              //是否按矩形区域保存
        mImagePicker.setMultiMode(true);
        mImagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        mImagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        mImagePicker.setFocusWidth(800);                          //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        mImagePicker.setFocusHeight(800);                         //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        mImagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        mImagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    protected void initWidget() {
        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();
        images = new ArrayList<>();
        // The adapter receives selImageList itself, the same object updateSelImageList later
        // clears and refills.
        mImagePickerAdapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        mImagePickerAdapter.setOnItemClickListener(this);
        // Grid of five columns; setHasFixedSize says item changes do not resize the RecyclerView
        // itself.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mImagePickerAdapter);
    }

    /**
     * RecyclerView的Item 点击事件
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        if (view.getId() == R.id.iv_pic) { //打开选择,本次允许选择的数量
            if (position != IMAGE_ITEM_ADD) {
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // Previewing sends the adapter's whole list plus the tapped index, and
                // EXTRA_FROM_ITEMS marks the list as coming from this screen rather than from the
                // picker.
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) mImagePickerAdapter.getImages());
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
            } else {
                Intent intent = new Intent(this, ImageGridActivity.class);
                // The current selection is handed to the picker, so it opens from what is already
                // chosen.
                intent.putExtra(ImageGridActivity.EXTRAS_IMAGES, images);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
            }
        } else if (view.getId() == R.id.iv_del) { //删除
            // Indexes match because selImageList is rebuilt as a copy of images after every
            // change; removing here and then rebuilding keeps both lists in step.
            images.remove(position);
            updateSelImageList();
        }
    }

    /**
     * 上传文件
     */
    protected void uploadFile() {
        // With form id 7 the prefix is "7_", so a photo taken at millis 1000 with extension ".jpg"
        // yields keys built from "7_1000.jpg" and "7_1000_thumb.jpg".
        String prefix = mapState.get("form") + "_";
        // 遍历所有的选取结果,并记录相应的上传状态（0:未上传 1:上传完成）
        Integer integer = 0;
        for (int i = 0; i < images.size(); i++) {
            File mFile = new File(images.get(i).path);
            long timeMillis = DateUtils.currentTimeMillis();
            // Size in kilobytes, compared against 100 below.
            double size = FileUtils.getFileOrFilesSize(mFile.getPath(), FileUtils.SIZETYPE_KB);
            String extName = FileUtils.getFileExtName(mFile, true);
            String fileCode = FuncHelper.getQiNiuFileKey(this, prefix + timeMillis + extName, true);
            String smallCode = FuncHelper.getQiNiuFileKey(this, prefix + timeMillis + "_thumb" + extName, true);

            // Files over 100 KB, e.g. 250 KB, are compressed and uploaded under the thumb key;
            // smaller ones go up unchanged under the plain key. Only the key actually used is
            // recorded, with state 0 (not uploaded).
            if (size > 100) {
                mapState.put(smallCode, integer);
                ImgUtils.compressAndUploadImage(this, mFile, smallCode);
            } else {
                mapState.put(fileCode, integer);
                FuncHelper.uploadFileToQiNiu(this, mFile, fileCode);
            }

        }
    }

    protected void addPic(String url, String key) {
        // Posts the form id and an uploaded file key; onSuccess only defers to JsonCallback's
        // default handling.
        OkGo.<CommonResponse<Void>>post(url)
                .params("id", mapState.get("form").intValue())
                .params("key", key)
                .execute(new JsonCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        super.onSuccess(response);
                    }
                });
    }


    /**
     * 更新已选图片列表显示
     */
    protected void updateSelImageList() {
        // images can be null when a result carried no item list; the grid then keeps its previous
        // contents.
        if (images != null) {
            selImageList.clear();
            selImageList.addAll(images);
            mImagePickerAdapter.setImages(selImageList);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker answers with RESULT_CODE_ITEMS and the preview with RESULT_CODE_BACK; each
        // branch also checks its request code, so a result with the other request code is ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                updateSelImageList();

            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                // The preview returns its list after any deletions, which replaces the whole
                // selection.
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                updateSelImageList();
            }
        }
    }
}

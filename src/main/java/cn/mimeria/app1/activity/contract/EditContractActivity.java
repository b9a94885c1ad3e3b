/*
 * Edits an existing contract passed in the intent under "contract". It reuses the add-contract
 * layout, hiding the client and order pickers and showing read-only client and order labels
 * instead. The contract's existing pictures are loaded as remote ImageItems and placed ahead of
 * newly picked local images in selImageList, while mListKeys holds one key per remote picture in
 * the same order. Saving posts the edited fields together with the remaining keys as JSON, uploads
 * any new local images, and closes with result code 100 once no tracked upload entry is 0.
 */
package cn.mimeria.app1.activity.contract;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.mine.ImagePreviewActivity;
import cn.mimeria.app1.activity.order.ImagePickerActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.event.UploadEvent;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.ContractModel;
import cn.mimeria.app1.models.OrderModel;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.DateUtils;
import cn.mimeria.app1.utils.ToastUtils;
import cn.mimeria.app1.views.CustomDatePicker;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑合同
 */
public class EditContractActivity extends ImagePickerActivity implements View.OnClickListener {
    private final String TAG = EditContractActivity.class.getSimpleName();
    /**
     * Intent extra key under which the caller passes the ContractModel to edit.
     */
    private final String CONTRACT = "contract";

    private CustomDatePicker mDatePicker;

    private ContractModel mContract;
    /**
     * Kept parallel to remoteImages: index i is the key of remote picture i, so the two lists must
     * always be changed together.
     */
    private List<String> mListKeys = new ArrayList<>();

    private TextView mTvCustomName;
    private TextView mTvOrderNum;

    private EditText mEditContractTitle;
    private EditText mEditContractNum;
    private TextView mTvContractStart;
    private TextView mTvContractEnd;
    private EditText mEditContractRemark;

    /**
     * Pictures already stored on the server, shown before local picks and never uploaded again.
     */
    private ArrayList<ImageItem> remoteImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contract);
        initView();
        initData();
        registerEventBus();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.title_edit_contract));

        // Client and order cannot be changed here, so their pickers are hidden and plain labels
        // are shown.
        findViewById(R.id.ll_client_order).setVisibility(View.GONE);
        findViewById(R.id.ll_order_info).setVisibility(View.VISIBLE);
        mTvCustomName = findViewById(R.id.tv_client_name);
        mTvOrderNum = findViewById(R.id.tv_order_number);
        mTvContractStart = findViewById(R.id.tv_contract_start);
        mTvContractEnd = findViewById(R.id.tv_contract_end);
        mEditContractTitle = findViewById(R.id.edit_contract_title);
        mEditContractNum = findViewById(R.id.edit_contract_num);
        mEditContractRemark = findViewById(R.id.edit_contract_remark);

        findViewById(R.id.ll_cancel).setOnClickListener(this);
        findViewById(R.id.ll_save).setOnClickListener(this);
        findViewById(R.id.rl_contract_start).setOnClickListener(this);
        findViewById(R.id.rl_contract_end).setOnClickListener(this);
    }

    private void initData() {
        mContract = (ContractModel) getIntent().getSerializableExtra(CONTRACT);
        // Without a contract the form is left blank and the pictures are not loaded.
        if (ObjectUtils.isEmpty(mContract)) return;
        OrderModel order = mContract.getOrder();
        if (order != null) {
            mTvCustomName.setText(getString(R.string.label_client_name)
                    + order.getCustom());
            mTvOrderNum.setText(getString(R.string.label_order) + order.getNum());
        }

        mEditContractTitle.setText(mContract.getTitle());
        mEditContractNum.setText(mContract.getNum());
        // Start and end dates arrive in seconds and are multiplied by 1000 to get the milliseconds
        // the formatter expects.
        mTvContractStart.setText(DateUtils.timestampToString(
                mContract.getStart_date() * 1000L,
                DateUtils.YYYY_MM_DD_HH_MM));
        mTvContractEnd.setText(DateUtils.timestampToString(
                mContract.getEnd_date() * 1000L,
                DateUtils.YYYY_MM_DD_HH_MM));
        mEditContractRemark.setText(mContract.getRemark());

        List<String> pics = mContract.getPics();
        if (ObjectUtils.isNotEmpty(pics)) {
            // The keys are taken only when pictures exist, on the assumption that they line up one
            // to one with getPics.
            mListKeys = mContract.getKeys();
            for (String pic : pics) {
                ImageItem item = new ImageItem();
                // Each remote URL becomes an ImageItem so the shared adapter can show it next to
                // local picks.
                item.mimeType = "image/jpeg";
                item.path = pic;
                remoteImages.add(item);
            }
            selImageList.addAll(remoteImages);
            mImagePickerAdapter.setImages(selImageList);
        }
    }

    private void selectDate(String title, TextView tv) {
        String format = DateUtils.YYYY_MM_DD_HH_MM;
        String initStr = TextUtils.isEmpty(tv.getText()) ?
                DateUtils.dateToString(new Date(), format) : tv.getText().toString();
        // selectable range: five years back to two years ahead
        String min = DateUtils.dateToString(DateUtils.addInteger(new Date(), Calendar.YEAR, -5), format);
        String max = DateUtils.dateToString(DateUtils.addInteger(new Date(), Calendar.YEAR, 2), format);

        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                tv.setText(time);
            }
        }, min, max);
        mDatePicker.setIsLoop(false);
        mDatePicker.setTitle(title);
        mDatePicker.show(initStr);
    }

    private boolean checkFields() {
        if (TextUtils.isEmpty(mEditContractTitle.getText().toString())) {
            ToastUtils.showShort(this, getString(R.string.hint_contract_title));
            return false;
        }
        if (TextUtils.isEmpty(mTvContractStart.getText().toString())) {
            ToastUtils.showShort(this, getString(R.string.label_start_date));
            return false;
        }
        if (TextUtils.isEmpty(mTvContractEnd.getText().toString())) {
            ToastUtils.showShort(this, getString(R.string.label_end_date));
            return false;
        }
        return true;
    }

    private void editContract() {
        if (checkFields()) {
            loading("正在保存...");
            PostRequest<CommonResponse<String>> request = OkGo.<CommonResponse<String>>post(Constants.CONTRACT_EDIT)
                    .params("id", mContract.getId())
                    .params("title", mEditContractTitle.getText().toString())
                    .params("num", mEditContractNum.getText().toString())
                    .params("start_date", mTvContractStart.getText().toString())
                    .params("end_date", mTvContractEnd.getText().toString())
                    .params("remark", mEditContractRemark.getText().toString());
            // Sends the keys of the remote pictures still kept, so pictures deleted in this screen
            // drop out of the list sent to the server.
            request.params("keys", new Gson().toJson(mListKeys));
            request.execute(new JsonCallback<CommonResponse<String>>(this) {
                @Override
                public void onSuccess(Response<CommonResponse<String>> response) {
                    super.onSuccess(response);
                    // Only local picks in images need uploading; remote pictures are already
                    // stored.
                    if (ObjectUtils.isNotEmpty(images)) {
                        mapState = new HashMap<>();
                        // The existing contract id is stored under "form" in the same way as when
                        // adding, so this entry does not hold up completion.
                        mapState.put("form", mContract.getId());
                        uploadFile();
                    } else {
                        dismissLoading();
                        ToastUtils.showShort(EditContractActivity.this, response.body().msg);
                        // Finishes with result code 100 so the caller can tell that the contract
                        // was changed.
                        delayFinish(new Intent(), 100);
                    }
                }

                @Override
                public void onError(Response<CommonResponse<String>> response) {
                    dismissLoading();
                    super.onError(response);
                }
            });
        }
    }

    @Override
    protected void updateSelImageList() {
        if (images != null) {
            selImageList.clear();
            selImageList.addAll(remoteImages);
            selImageList.addAll(images);
            mImagePickerAdapter.setImages(selImageList);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (view.getId() == R.id.iv_pic) {
            if (position == IMAGE_ITEM_ADD) {
                // Only the free slots are offered; for example, if maxImgCount is 9 and 3 pictures
                // are remote, up to 6 can be picked.
                ImagePicker.getInstance().setSelectLimit(maxImgCount - remoteImages.size());
                ImagePicker.getInstance().setMultiMode(true);
                Intent intent = new Intent(EditContractActivity.this, ImageGridActivity.class);
                intent.putExtra(ImageGridActivity.EXTRAS_IMAGES, images);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
            } else {
                Intent intent = new Intent(EditContractActivity.this, ImagePreviewActivity.class);
                // The preview shows the combined remote and local list at the tapped position.
                intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) mImagePickerAdapter.getImages());
                intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.iv_del) {
            ImageItem remove = selImageList.get(position);
            // A path starting with http: or https: marks a remote picture, and any other path is a
            // local pick.
            if (!(remove.path.startsWith("http:") || remove.path.startsWith("https:"))) {
                // Local picks come after the remote ones, so the local index is position minus the
                // remote count; for example, with 2 remote pictures, deleting position 3 removes
                // images[1].
                images.remove(position - remoteImages.size());
            } else {
                remoteImages.remove(position);
                // Removes the matching key so mListKeys stays aligned with remoteImages and the
                // key is left out of the next save.
                mListKeys.remove(position);
            }
            updateSelImageList();
        }
    }

    /**
     * Same tally as when adding: each update's value is recorded under its key, a value of 1 links
     * the upload to the contract through addPic, and the screen closes only once no entry is 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUploadState(UploadEvent uploadEvent) {
        mapState.put(uploadEvent.getKey(), uploadEvent.getData());

        if (uploadEvent.getData() == 1) {
            addPic(Constants.CONTRACT_ADD_PIC, uploadEvent.getKey());
        }

        boolean isSuccess = true;
        for (int value : mapState.values()) {
            if (value == 0) {
                isSuccess = false;
                break;
            }
        }
        if (isSuccess) {
            dismissLoading();
            ToastUtils.showShort(this, "修改成功");
            // Uses the same result code 100 as the no-upload path in editContract.
            delayFinish(new Intent(), 100);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cancel:
                finish();
                break;
            case R.id.ll_save:
                editContract();
                break;
            case R.id.rl_contract_start:
                selectDate(getString(R.string.label_start_date), mTvContractStart);
                break;
            case R.id.rl_contract_end:
                selectDate(getString(R.string.label_end_date), mTvContractEnd);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open loading dialog and stops event delivery, which was registered in
        // onCreate.
        dismissLoading();
        unregisterEventBus();
    }
}

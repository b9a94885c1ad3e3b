/*
 * Creates a new contract from a form: the user picks a client, then one of that client's orders,
 * fills in title, number, start and end dates and a remark, and saves. Saving validates the form,
 * posts the fields to the contract-add endpoint and, if images were picked, starts the inherited
 * upload keyed to the new contract's id. Upload progress comes back as UploadEvent on the
 * EventBus, and the screen closes once no tracked entry is 0. Client and order picks come back
 * through onActivityResult under request codes 1 and 2.
 */
package cn.mimeria.app1.activity.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.order.ImagePickerActivity;
import cn.mimeria.app1.activity.order.SelectClientActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.event.UploadEvent;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.ContractModel;
import cn.mimeria.app1.models.OrderModel;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.DateUtils;
import cn.mimeria.app1.utils.ToastUtils;
import cn.mimeria.app1.views.CustomDatePicker;

import com.blankj.utilcode.util.ObjectUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddContractActivity extends ImagePickerActivity implements View.OnClickListener {
    private final String TAG = AddContractActivity.class.getSimpleName();

    private CustomDatePicker mDatePicker;

    /**
     * 0 means no client has been chosen yet; checkFields and the order picker both rely on this.
     */
    private int mCustomId;
    /**
     * 0 means no order has been chosen; it is reset to 0 whenever a new client is picked.
     */
    private int mOrderId;
    private TextView mTvOrderCustom;
    private TextView mTvOrderNum;

    private EditText mEditContractTitle;
    private EditText mEditContractNum;
    private TextView mTvContractStart;
    private TextView mTvContractEnd;
    private EditText mEditContractRemark;

    /**
     * The item is serialized under "custom" and read back in onCreate; a null item simply leaves
     * the client unset.
     */
    public static void runActivity(Context context, CallGroupItem item) {
        Intent intent = new Intent(context, AddContractActivity.class);
        intent.putExtra("custom", item);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contract);
        // Must run before setCustom, which writes into mTvOrderCustom.
        initView();
        // Registered here and unregistered in onDestroy so that receiveUploadState gets upload
        // events only while the screen exists.
        registerEventBus();

        CallGroupItem custom = (CallGroupItem) getIntent().getSerializableExtra("custom");
        setCustom(custom);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.title_add_contract));

        mTvOrderCustom = findViewById(R.id.tv_order_client);
        mTvOrderNum = findViewById(R.id.tv_order_num);
        mEditContractTitle = findViewById(R.id.edit_contract_title);
        mEditContractNum = findViewById(R.id.edit_contract_num);
        mTvContractStart = findViewById(R.id.tv_contract_start);
        mTvContractEnd = findViewById(R.id.tv_contract_end);
        mEditContractRemark = findViewById(R.id.edit_contract_remark);

        findViewById(R.id.ll_cancel).setOnClickListener(this);
        findViewById(R.id.ll_save).setOnClickListener(this);
        findViewById(R.id.rl_select_client).setOnClickListener(this);
        findViewById(R.id.rl_select_order).setOnClickListener(this);
        findViewById(R.id.rl_contract_start).setOnClickListener(this);
        findViewById(R.id.rl_contract_end).setOnClickListener(this);
    }

    /**
     * Opens a picker on the field's current text, or on now if the field is empty, limited to the
     * range below, and writes the chosen string straight back into the same TextView.
     */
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

    /**
     * Checks run in form order and stop at the first gap, showing one toast for that field only;
     * the contract number and the remark may be empty.
     */
    private boolean checkFields() {
        if (0 == mCustomId) {
            ToastUtils.showShort(this, getString(R.string.label_select_client));
            return false;
        }
        if (0 == mOrderId) {
            ToastUtils.showShort(this, getString(R.string.label_select_order));
            return false;
        }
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

    /**
     * Takes the client's id and shows its name, falling back to its number when the name is empty;
     * a null client changes nothing.
     */
    private void setCustom(CallGroupItem custom) {
        if (null != custom) {
            mCustomId = custom.getId();
            String name = custom.getName();
            if (TextUtils.isEmpty(name)) name = custom.getNumber();
            mTvOrderCustom.setText(name);
        }
    }

    private void addContract() {
        if (checkFields()) {
            // The loading dialog stays up until either the no-image branch, onError, or the final
            // upload event dismisses it.
            loading("正在保存...");
            // Dates are sent as the displayed strings in the YYYY_MM_DD_HH_MM format used by
            // selectDate.
            OkGo.<CommonResponse<ContractModel>>post(Constants.CONTRACT_ADD)
                    .params("custom_id", mCustomId)
                    .params("order_id", mOrderId)
                    .params("title", mEditContractTitle.getText().toString())
                    .params("num", mEditContractNum.getText().toString())
                    .params("start_date", mTvContractStart.getText().toString())
                    .params("end_date", mTvContractEnd.getText().toString())
                    .params("remark", mEditContractRemark.getText().toString())
                    .execute(new JsonCallback<CommonResponse<ContractModel>>(this) {
                        @Override
                        public void onSuccess(Response<CommonResponse<ContractModel>> response) {
                            super.onSuccess(response);
                            // With pictures to attach, the new contract's id from the response is
                            // stored under "form" in a fresh map before uploading, so each save
                            // starts a new tally.
                            if (ObjectUtils.isNotEmpty(selImageList)) {
                                ContractModel data = response.body().data;
                                mapState = new HashMap<>();
                                mapState.put("form", data.getId());
                                uploadFile();
                            } else {
                                dismissLoading();
                                ToastUtils.showShort(AddContractActivity.this, response.body().msg);
                                // With no pictures, the server's message is shown and the screen
                                // closes without waiting for uploads.
                                delayFinish();
                            }
                        }

                        @Override
                        public void onError(Response<CommonResponse<ContractModel>> response) {
                            dismissLoading();
                            super.onError(response);
                        }
                    });
        }
    }

    /**
     * Runs on the main thread for each upload update; it records the update's value under its key,
     * and a value of 1 also links that upload to the contract through addPic.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUploadState(UploadEvent uploadEvent) {
        mapState.put(uploadEvent.getKey(), uploadEvent.getData());

        if (uploadEvent.getData() == 1) {
            addPic(Constants.CONTRACT_ADD_PIC, uploadEvent.getKey());
        }

        // The save counts as complete only when no entry is 0. For example, with entries form=id,
        // a=1, b=0 it keeps waiting, and a later b=1 finishes it. The "form" entry holds the
        // contract id, so it never blocks unless that id is 0.
        boolean isSuccess = true;
        for (int value : mapState.values()) {
            if (value == 0) {
                isSuccess = false;
                break;
            }
        }
        if (isSuccess) {
            dismissLoading();
            ToastUtils.showShort(this, "添加成功");
            delayFinish();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_cancel:
                finish();
                break;
            case R.id.ll_save:
                addContract();
                break;
            case R.id.rl_select_client:
                intent.setClass(this, SelectClientActivity.class);
                // Request code 1 matches the client branch in onActivityResult.
                intent.putExtra("filter", 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_select_order:
                // An order can only be chosen for a known client, whose id is passed on to the
                // order list.
                if (0 == mCustomId) {
                    ToastUtils.showShort(this, getString(R.string.label_select_client));
                    break;
                }
                intent.setClass(this, SelectOrderActivity.class);
                intent.putExtra("custom_id", mCustomId);
                startActivityForResult(intent, 2);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers report a selection with result code 100; any other result code, such as
        // backing out, leaves the form unchanged.
        if (requestCode == 1 && resultCode == 100) {
            CallGroupItem custom = (CallGroupItem) data.getSerializableExtra("custom");
            setCustom(custom);
            // Choosing a client clears any order picked for the previous client.
            mOrderId = 0;
            mTvOrderNum.setText("");
        } else if (requestCode == 2 && resultCode == 100) {
            OrderModel order = (OrderModel) data.getSerializableExtra("order");
            // The order id is what gets posted, and the order number is only shown.
            mOrderId = order.getId();
            String num = order.getNum();
            mTvOrderNum.setText(num);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog in case the screen is destroyed while a save or upload is still
        // running.
        dismissLoading();
        unregisterEventBus();
    }
}

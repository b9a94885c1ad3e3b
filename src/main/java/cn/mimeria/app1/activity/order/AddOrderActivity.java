/*
 * Creates an order for a customer and can attach a contract whose files are uploaded after the
 * order is saved. The customer comes from the "custom" extra or from SelectClientActivity, and
 * both paths go through setCustom, which fills mCustomId. On save, checkFields validates the form
 * and builds mContract only while the contract form is visible, and addOrder posts the order with
 * that contract as JSON. When a contract exists and selImageList is not empty, the returned
 * contract id goes into mapState and uploadFile starts. receiveUploadState then collects per-key
 * states from EventBus events and closes the screen once no state is 0.
 */
package cn.mimeria.app1.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.event.UploadEvent;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.ContractModel;
import cn.mimeria.app1.utils.CashierInputFilter;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.DateUtils;
import cn.mimeria.app1.utils.Log;
import cn.mimeria.app1.utils.ToastUtils;
import cn.mimeria.app1.views.CustomDatePicker;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * selImageList, mapState, uploadFile, addPic, loading, dismissLoading and delayFinish are not
 * declared here, so they come from ImagePickerActivity or its parents.
 */
public class AddOrderActivity extends ImagePickerActivity implements View.OnClickListener {

    private final String TAG = AddOrderActivity.class.getSimpleName();


    /**
     * Replaced with a new picker on every selectDate call; only the latest one is referenced.
     */
    private CustomDatePicker customDatePicker;
    private TextView          mTvOrderCustom;
    private TextView          mTvOrderDate;
    private EditText          mEditOrderAmount;
    private EditText          mEditOrderRemark;
    private TextView          mTvAddContract;
    private LinearLayout      mLlContractForm;
    private TextView          mTvDelContract;
    private EditText          mEditContractTitle;
    private EditText          mEditContractNum;
    private TextView          mTvContractStart;
    private TextView          mTvContractEnd;
    private EditText          mEditContractRemark;

    /**
     * Stays 0 until setCustom receives a customer, and checkFields treats 0 as "no customer
     * chosen".
     */
    private int           mCustomId;
    /**
     * Rebuilt by each checkFields call and read in onSuccess; null means no contract, so no file
     * upload follows the save.
     */
    private ContractModel mContract;

    /**
     * The item is stored under "custom", the same key onCreate reads back.
     */
    public static void runActivity(Context context, CallGroupItem clientItem) {
        Intent intent = new Intent(context, AddOrderActivity.class);
        intent.putExtra("custom", clientItem);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order);
        // initView must run before setCustom, because setCustom writes into mTvOrderCustom, which
        // initView looks up.
        initView();
        // Registered before any upload can start so that receiveUploadState receives every
        // UploadEvent; onDestroy unregisters it.
        registerEventBus();
        // The extra is null when the screen is opened without runActivity, and setCustom then
        // leaves the customer unset.
        setCustom((CallGroupItem) getIntent().getSerializableExtra("custom"));
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.title_add_order));
        mTvOrderCustom = findViewById(R.id.tv_order_client);
        mTvOrderDate = findViewById(R.id.tv_order_date);
        mEditOrderAmount = findViewById(R.id.edit_order_amount);
        mEditOrderAmount.setFilters(new InputFilter[]{new CashierInputFilter()});
        mEditOrderRemark = findViewById(R.id.edit_order_remark);

        mTvAddContract = findViewById(R.id.tv_add_contract);
        mTvAddContract.setOnClickListener(this);
        mLlContractForm = findViewById(R.id.ll_contract_form);

        mTvDelContract = findViewById(R.id.tv_del_contract);
        mTvDelContract.setOnClickListener(this);
        mEditContractTitle = findViewById(R.id.edit_contract_title);
        mEditContractNum = findViewById(R.id.edit_contract_num);
        mTvContractStart = findViewById(R.id.tv_contract_start);
        mTvContractEnd = findViewById(R.id.tv_contract_end);
        mEditContractRemark = findViewById(R.id.edit_contract_remark);

        // All buttons and rows share this activity as their listener, and onClick tells them apart
        // by view id.
        findViewById(R.id.ll_cancel).setOnClickListener(this);
        findViewById(R.id.ll_save).setOnClickListener(this);
        findViewById(R.id.rl_select_client).setOnClickListener(this);
        findViewById(R.id.rl_order_date).setOnClickListener(this);
        findViewById(R.id.rl_contract_start).setOnClickListener(this);
        findViewById(R.id.rl_contract_end).setOnClickListener(this);
    }

    /**
     * The picker opens on the field's current text, or on now if the field is empty, so existing
     * text must match YYYY_MM_DD_HH_MM. The range runs from five years back to two years ahead, so
     * with a current year of Y the years Y-5 to Y+2 can be chosen.
     */
    private void selectDate(String title, final TextView tv) {

        final String FORMAT = DateUtils.YYYY_MM_DD_HH_MM;
        String defaultDate;
        if (TextUtils.isEmpty(tv.getText())) {
            defaultDate = DateUtils.dateToString(new Date(), FORMAT);
        } else {
            defaultDate = tv.getText().toString();
        }
        String showDateBeginTime = DateUtils.dateToString(DateUtils.addInteger(new Date(), Calendar.YEAR, -5), FORMAT);
        String showDateEndTime = DateUtils.dateToString(DateUtils.addInteger(new Date(), Calendar.YEAR, 2), FORMAT);
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tv.setText(time);
            }
        }, showDateBeginTime, showDateEndTime);
        customDatePicker.setIsLoop(false); // 不允许循环滚动
        customDatePicker.setTitle(title);
        customDatePicker.show(defaultDate);
    }

    /**
     * Checks run in a fixed order: customer, amount, order date, then contract title, start and
     * end. The first failure shows its toast and returns false. Contract number and remark may be
     * empty.
     */
    private boolean checkFields() {
        if (mCustomId == 0) {
            ToastUtils.showShort(this, getString(R.string.label_select_client));
            return false;
        }
        if (TextUtils.isEmpty(mEditOrderAmount.getText().toString())) {
            ToastUtils.showShort(this, getString(R.string.hint_order_amount));
            return false;
        }
        if (TextUtils.isEmpty(mTvOrderDate.getText().toString())) {
            ToastUtils.showShort(this, getString(R.string.label_order_date));
            return false;
        }
        // Reset first, so a contract built on an earlier attempt is not sent after the form has
        // been hidden.
        mContract = null;
        if (mLlContractForm.getVisibility() == View.VISIBLE) {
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

            mContract = new ContractModel();
            mContract.setTitle(mEditContractTitle.getText().toString());
            mContract.setNum(mEditContractNum.getText().toString());
            mContract.setStart_format(mTvContractStart.getText().toString());
            mContract.setEnd_format(mTvContractEnd.getText().toString());
            mContract.setRemark(mEditContractRemark.getText().toString());
        }
        return true;
    }

    /**
     * The form's visibility is the only thing checkFields uses to decide whether a contract is
     * sent. Hiding the form keeps whatever was typed into it.
     */
    private void showContractForm(boolean show) {
        mTvAddContract.setVisibility(show ? View.GONE : View.VISIBLE);
        mLlContractForm.setVisibility(show ? View.VISIBLE : View.GONE);
        mTvDelContract.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Falls back to the phone number when the name is empty, so the customer row never shows blank
     * for a named-less item; a null item changes nothing.
     */
    private void setCustom(CallGroupItem custom) {
        if (custom != null) {
            mCustomId = custom.getId();
            String customName = custom.getName();
            if (TextUtils.isEmpty(customName)) {
                customName = custom.getNumber();
            }
            mTvOrderCustom.setText(customName);
        }
    }

    /**
     * The loading indicator shown here is dismissed on error, on a save without upload, or when
     * receiveUploadState sees every upload finished. When mContract is null, Gson serializes it as
     * the text "null".
     */
    private void addOrder() {
        if (checkFields()) {
            loading("正在保存...");
            OkGo.<CommonResponse<ContractModel>>post(Constants.ORDER_ADD)
                    .params("custom_id", mCustomId)
                    .params("amount", mEditOrderAmount.getText().toString())
                    .params("date", mTvOrderDate.getText().toString())
                    .params("remark", mEditOrderRemark.getText().toString())
                    .params("contract", new Gson().toJson(mContract))
                    .execute(new JsonCallback<CommonResponse<ContractModel>>(this) {

                        @Override
                        public void onSuccess(Response<CommonResponse<ContractModel>> response) {
                            super.onSuccess(response);
                            // Uploads only follow when a contract was sent and files are selected;
                            // otherwise the save is complete here.
                            if (mContract != null && ObjectUtils.isNotEmpty(selImageList)) {
                                ContractModel data = response.body().data;
                                // A fresh map per save, so states from an earlier attempt cannot
                                // keep the screen open or close it early. The "form" entry holds
                                // the new contract's id.
                                mapState = new HashMap<>();
                                Log.e("form", "" + data.getId());
                                mapState.put("form", data.getId());
                                Log.e("form", mapState.get("form").toString());
                                uploadFile();
                            } else {
                                // No upload follows, so the indicator is closed here and the
                                // server's message is shown before finishing.
                                dismissLoading();
                                ToastUtils.showShort(AddOrderActivity.this, response.body().msg);
                                delayFinish();
                            }
                        }

                        @Override
                        public void onError(Response<CommonResponse<ContractModel>> response) {
                            // The indicator is closed before the base callback handles the error,
                            // so it does not stay open after a failed save.
                            dismissLoading();
                            super.onError(response);
                        }
                    });
        }
    }

    /**
     * Delivered on the main thread, so mapState is only changed from one thread. Each event
     * overwrites its key's state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUploadState(UploadEvent event) {
        mapState.put(event.getKey(), event.getData());
        // Only state 1 calls addPic with CONTRACT_ADD_PIC for that key; any other non-zero state
        // counts as finished without calling it.
        if (event.getData() == 1) {
            addPic(Constants.CONTRACT_ADD_PIC, event.getKey());
        }

        // Example: with form=12, a=1, b=0 the loop hits b's 0 and keeps loading. Once b's event
        // arrives with 1, no 0 remains and the screen closes.
        boolean canDismiss = true;
        for (Integer integer : mapState.values()) {
            if (integer == 0) {
                canDismiss = false;
                break;
            }
        }
        // 所有文件都已处理完毕时结束
        if (canDismiss) {
            dismissLoading();
            ToastUtils.showShort(this, "添加成功");
            delayFinish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cancel:
                finish();
                break;
            case R.id.ll_save:
                addOrder();
                break;
            case R.id.rl_select_client:
                // Request code 1 and result code 100 are matched in onActivityResult.
                startActivityForResult(new Intent(this, SelectClientActivity.class), 1);
                break;
            case R.id.rl_order_date:
                selectDate(getString(R.string.label_order_date), mTvOrderDate);
                break;

            case R.id.tv_add_contract:
                showContractForm(true);
                break;
            case R.id.tv_del_contract:
                showContractForm(false);
                break;

            case R.id.rl_contract_start:
                selectDate(getString(R.string.label_start_date), mTvContractStart);
                break;
            case R.id.rl_contract_end:
                selectDate(getString(R.string.label_end_date), mTvContractEnd);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports success with 100 rather than RESULT_OK, and data is read without a
        // null check on that path.
        if (requestCode == 1 && resultCode == 100) {
            setCustom((CallGroupItem) data.getSerializableExtra("custom"));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes an indicator still open when the screen is destroyed during a save or upload, and
        // ends the EventBus registration made in onCreate.
        dismissLoading();
        unregisterEventBus();
    }
}

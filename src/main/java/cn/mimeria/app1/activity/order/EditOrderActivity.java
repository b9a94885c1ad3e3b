/*
 * Edits an existing order on the add-order layout, with the add-contract link hidden so no
 * contract can be attached. initData fills the form from the OrderModel passed under ORDER.
 * editOrder validates the fields, posts the order id with the edited values, and finishes with
 * result code 100. The customer can be swapped through SelectClientActivity, handled the same way
 * as in AddOrderActivity.
 */
package cn.mimeria.app1.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.base.BaseActivity;
import cn.mimeria.app1.callback.DialogCallback;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.OrderModel;
import cn.mimeria.app1.utils.CashierInputFilter;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.DateUtils;
import cn.mimeria.app1.utils.ToastUtils;
import cn.mimeria.app1.views.CustomDatePicker;

import com.blankj.utilcode.util.ObjectUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.Calendar;
import java.util.Date;

public class EditOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key that holds the OrderModel read in initData.
     */
    public static final String ORDER = "order";
    private final       String TAG   = EditOrderActivity.class.getSimpleName();
    private CustomDatePicker mDatePicker;
    private TextView         mTvOrderCustom;
    private TextView         mTvOrderDate;
    private EditText         mEditOrderAmount;
    private EditText         mEditOrderRemark;

    /**
     * 0 means no customer, which checkFields rejects.
     */
    private int        mCustomId;
    private OrderModel mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares AddOrderActivity's layout, so the same view ids resolve here.
        setContentView(R.layout.activity_add_order);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.title_edit_order));
        mTvOrderCustom = findViewById(R.id.tv_order_client);
        mTvOrderDate = findViewById(R.id.tv_order_date);
        mEditOrderAmount = findViewById(R.id.edit_order_amount);
        mEditOrderAmount.setFilters(new InputFilter[]{new CashierInputFilter()});
        mEditOrderRemark = findViewById(R.id.edit_order_remark);

        findViewById(R.id.ll_cancel).setOnClickListener(this);
        findViewById(R.id.ll_save).setOnClickListener(this);
        findViewById(R.id.rl_select_client).setOnClickListener(this);
        findViewById(R.id.rl_order_date).setOnClickListener(this);
        findViewById(R.id.tv_add_contract).setVisibility(View.GONE);
    }

    /**
     * Without an order extra it returns early and leaves mOrder null and the fields empty. The
     * stored date is in seconds; 1000L makes the product a long, so a value such as 1700000000
     * does not overflow int, whose maximum is 2147483647.
     */
    private void initData() {
        mOrder = (OrderModel) getIntent().getSerializableExtra(ORDER);
        if (ObjectUtils.isEmpty(mOrder)) {
            return;
        }
        mCustomId = mOrder.getCustom_id();
        mTvOrderCustom.setText(mOrder.getCustom());
        mTvOrderDate.setText(DateUtils.timestampToString(mOrder.getDate() * 1000L, DateUtils
                .YYYY_MM_DD_HH_MM));
        mEditOrderAmount.setText(mOrder.getAmount());
        mEditOrderRemark.setText(mOrder.getRemark());
    }

    /**
     * The picker opens on the date field's current text, which initData has already filled in
     * YYYY_MM_DD_HH_MM format. Unlike AddOrderActivity, it has no fallback to now when the field
     * is empty.
     */
    private void selectDate(String title) {

        final String FORMAT = DateUtils.YYYY_MM_DD_HH_MM;
        String defaultDate = mTvOrderDate.getText().toString();
        String showDateBeginTime = DateUtils.dateToString(DateUtils.addInteger(new Date(), Calendar.YEAR, -5), FORMAT);
        String showDateEndTime = DateUtils.dateToString(DateUtils.addInteger(new Date(), Calendar.YEAR, 2), FORMAT);
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                mTvOrderDate.setText(time);
            }
        }, showDateBeginTime, showDateEndTime);
        mDatePicker.setIsLoop(false); // 不允许循环滚动
        mDatePicker.setTitle(title);
        mDatePicker.show(defaultDate);
    }

    /**
     * Same customer, amount and date checks as AddOrderActivity, without any contract fields.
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
        return true;
    }

    /**
     * The date goes back as the formatted text shown in the field, not as the seconds timestamp it
     * was loaded from.
     */
    private void editOrder() {
        if (checkFields()) {
            OkGo.<CommonResponse<String>>post(Constants.ORDER_EDIT)
                    .params("id", mOrder.getId())
                    .params("custom_id", mCustomId)
                    .params("amount", mEditOrderAmount.getText().toString())
                    .params("date", mTvOrderDate.getText().toString())
                    .params("remark", mEditOrderRemark.getText().toString())
                    .execute(new DialogCallback<CommonResponse<String>>(this) {

                        @Override
                        public void onSuccess(Response<CommonResponse<String>> response) {
                            super.onSuccess(response);
                            ToastUtils.showShort(EditOrderActivity.this, response.body().msg);
                            // Finishes with result code 100, the same success code this screen
                            // expects from SelectClientActivity.
                            delayFinish(new Intent(), 100);
                        }
                    });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cancel:
                finish();
                break;
            case R.id.ll_save:
                editOrder();
                break;
            case R.id.rl_select_client:
                startActivityForResult(new Intent(this, SelectClientActivity.class), 1);
                break;
            case R.id.rl_order_date:
                selectDate(getString(R.string.label_order_date));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Repeats AddOrderActivity's setCustom logic inline, including the fallback to the number
        // when the name is empty, but without a null check on the returned item.
        if (requestCode == 1 && resultCode == 100) {
            CallGroupItem customItem = (CallGroupItem) data.getSerializableExtra("custom");
            mCustomId = customItem.getId();
            String customName = customItem.getName();
            if (TextUtils.isEmpty(customName)) {
                customName = customItem.getNumber();
            }
            mTvOrderCustom.setText(customName);
        }

    }

}

/*
 * Records a new payback or refund for a client's order and attaches any chosen images. onCreate
 * builds the form, registers for EventBus and pre-fills the client passed in the "custom" extra.
 * The user picks a client with SelectClientActivity (request 1), then an order with
 * SelectOrderActivity (request 2), a type and a way from single-choice dialogs, and a date from
 * CustomDatePicker. Save validates with checkFields and posts the form; if images were picked,
 * their uploads report back through UploadEvent, and the screen closes once every tracked state is
 * non-zero.
 */
package cn.mimeria.app1.activity.payback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.contract.SelectOrderActivity;
import cn.mimeria.app1.activity.order.ImagePickerActivity;
import cn.mimeria.app1.activity.order.SelectClientActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.event.UploadEvent;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.OrderModel;
import cn.mimeria.app1.models.PaybackModel;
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
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新增回款
 */
public class AddPaybackActivity extends ImagePickerActivity implements View.OnClickListener {
    private final String TAG = AddPaybackActivity.class.getSimpleName();

    private CustomDatePicker mDatePicker;

    private TextView mTvOrderCustom;
    private TextView mTvOrderNum;
    private TextView mTvPaybackType;
    private EditText mEditRefundReason;
    private EditText mEditPaybackAmount;
    private TextView mTvPaybackDate;
    private TextView mTvPaybackWay;
    private EditText mEditPaybackRemark;
    private TextView mTvLabelAmount;
    private TextView mTvLabelDate;
    private TextView mTvLabelWay;

    private LinearLayout mLlRefundReason;

    /**
     * Zero means no client is chosen; checkFields and the order picker both rely on that.
     */
    private int mCustomId;
    /**
     * Zero means no order is chosen; it is reset to 0 whenever the client changes, so an order
     * from another client cannot be submitted.
     */
    private int mOrderId;
    /**
     * 1-based index into mArrayType, set as which + 1 by the dialog. A value of 1 shows payback
     * labels, any other value shows refund labels and the reason row, and 2 makes the reason
     * required.
     */
    private int mTypeId = 1;
    /**
     * 1-based index into mArrayWay; it starts at 1, so a way is already chosen before the dialog
     * is opened.
     */
    private int mWayId = 1;

    private String[] mArrayType;
    private String[] mArrayWay;

    /**
     * The client travels as a Serializable extra under "custom", the key onCreate reads back.
     */
    public static void runActivity(Context context, CallGroupItem client) {
        Intent starter = new Intent(context, AddPaybackActivity.class);
        starter.putExtra("custom", client);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payback);
        initView();
        // Registration must come before any save, so that receiveUploadState can get upload
        // events; onDestroy undoes it.
        registerEventBus();

        // This is null when the screen is started without the extra; setCustom ignores null and
        // the client field stays empty.
        CallGroupItem client = (CallGroupItem) getIntent().getSerializableExtra("custom");
        setCustom(client);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.title_add_payback));

        mTvOrderCustom = findViewById(R.id.tv_order_client);
        mTvOrderNum = findViewById(R.id.tv_order_num);
        mTvPaybackType = findViewById(R.id.tv_payback_type);
        mEditRefundReason = findViewById(R.id.edit_refund_reason);
        mEditPaybackAmount = findViewById(R.id.edit_payback_amount);
        // The amount is sent as the typed text, so its format is whatever this filter lets
        // through.
        mEditPaybackAmount.setFilters(new InputFilter[]{new CashierInputFilter()});
        mTvPaybackDate = findViewById(R.id.tv_payback_date);
        mTvPaybackWay = findViewById(R.id.tv_payback_way);
        mEditPaybackRemark = findViewById(R.id.edit_payback_remark);

        mTvLabelAmount = findViewById(R.id.tv_label_payback_amount);
        mTvLabelDate = findViewById(R.id.tv_label_payback_date);
        mTvLabelWay = findViewById(R.id.tv_label_payback_way);

        mLlRefundReason = findViewById(R.id.ll_refund_reason);

        findViewById(R.id.ll_cancel).setOnClickListener(this);
        findViewById(R.id.ll_save).setOnClickListener(this);
        findViewById(R.id.rl_select_client).setOnClickListener(this);
        findViewById(R.id.rl_select_order).setOnClickListener(this);
        findViewById(R.id.rl_payback_type).setOnClickListener(this);
        findViewById(R.id.rl_payback_date).setOnClickListener(this);
        findViewById(R.id.rl_payback_way).setOnClickListener(this);

        // The dialogs index these arrays with which, and the stored ids are which + 1.
        mArrayType = getResources().getStringArray(R.array.arr_payback_type);
        mArrayWay = getResources().getStringArray(R.array.arr_payback_way);
    }

    /**
     * 初始化日期
     */
    private void selectDate(String title, final TextView tv) {
        // The picker opens on the field's current text if set, otherwise on now. It allows dates
        // from five years back to two years ahead, all formatted with the same pattern.
        String frontPattern = DateUtils.YYYY_MM_DD_HH_MM;
        String currentTime = TextUtils.isEmpty(tv.getText()) ? DateUtils.dateToString(
                new Date(), frontPattern) : tv.getText().toString();
        String beginTime = DateUtils.dateToString(DateUtils.addInteger(new Date(),
                Calendar.YEAR, -5), frontPattern);
        String endTime = DateUtils.dateToString(DateUtils.addInteger(new Date(),
                Calendar.YEAR, 2), frontPattern);

        // A new picker is built on each tap; its handler writes the chosen time into tv, which is
        // the text checkFields and addPayback later read.
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tv.setText(time);
            }
        }, beginTime, endTime);
        // 不允许循环滚动
        mDatePicker.setIsLoop(false);

        mDatePicker.setTitle(title);
        mDatePicker.show(currentTime);
    }

    /**
     * 检查必填字段
     */
    private boolean checkFields() {
        // Checks run in form order and stop at the first failure, so only one toast is shown at a
        // time.
        if (mCustomId == 0) {
            ToastUtils.showShort(this, getString(R.string.label_select_client));
            return false;
        }
        if (mOrderId == 0) {
            ToastUtils.showShort(this, getString(R.string.label_select_order));
            return false;
        }
        // A reason is only required for type 2; for a payback, the empty reason is still sent.
        if (mTypeId == 2) {
            if (TextUtils.isEmpty(mEditRefundReason.getText().toString())) {
                ToastUtils.showShort(this, getString(R.string.hint_refund_reason));
                return false;
            }
        }
        if (TextUtils.isEmpty(mEditPaybackAmount.getText().toString())) {
            ToastUtils.showShort(this, getString(R.string.label_payback_amount));
            return false;
        }
        if (TextUtils.isEmpty(mTvPaybackDate.getText().toString())) {
            ToastUtils.showShort(this, getString(R.string.label_payback_date));
            return false;
        }
        if (mWayId == 0) {
            ToastUtils.showShort(this, getString(R.string.label_payback_way));
            return false;
        }
        return true;
    }

    /**
     * 设置客户信息
     *
     * @param custom 客户对象
     */
    private void setCustom(CallGroupItem custom) {
        if (custom != null) {
            mCustomId = custom.getId();
            String name = custom.getName();
            // Falls back to the client's number when the name is empty.
            String customName = TextUtils.isEmpty(name) ? custom.getNumber() : name;
            mTvOrderCustom.setText(customName);
        }
    }

    /**
     * 新增回款
     */
    private void addPayback() {
        if (checkFields()) {
            // The loading dialog stays up until an error, a save with no images, or the last
            // upload state arrives.
            loading("正在保存...");
            // Every field goes as a form parameter; type and way are the 1-based ids, and the date
            // is the picker's text.
            OkGo.<CommonResponse<PaybackModel>>post(Constants.PAYBACK_ADD)
                    .params("custom_id", mCustomId)
                    .params("order_id", mOrderId)
                    .params("type", mTypeId)
                    .params("reason", mEditRefundReason.getText().toString())
                    .params("amount", mEditPaybackAmount.getText().toString())
                    .params("date", mTvPaybackDate.getText().toString())
                    .params("way", mWayId)
                    .params("remark", mEditPaybackRemark.getText().toString())
                    .execute(new JsonCallback<CommonResponse<PaybackModel>>(this) {
                        @Override
                        public void onSuccess(Response<CommonResponse<PaybackModel>> response) {
                            super.onSuccess(response);

                            // With no images picked, the server message is shown and the screen
                            // closes at once.
                            if (!ObjectUtils.isNotEmpty(selImageList)) {
                                dismissLoading();
                                ToastUtils.showShort(AddPaybackActivity.this, response.body().msg);
                                delayFinish();
                            } else {
                                // mapState is seeded with "form" mapped to the new payback id
                                // before uploadFile starts. Each image's state then arrives in
                                // receiveUploadState under its own key.
                                PaybackModel payback = response.body().data;
                                mapState = new HashMap<>();
                                mapState.put("form", payback.getId());
                                uploadFile();
                            }
                        }

                        @Override
                        public void onError(Response<CommonResponse<PaybackModel>> response) {
                            // The loading dialog is closed before super.onError handles the failed
                            // response.
                            dismissLoading();
                            super.onError(response);
                        }
                    });
        }
    }


    /**
     * 文件上传状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUploadState(UploadEvent event) {
        // A state of 1 makes addPic link that key to the new payback, and 0 counts as still
        // pending. For example, {form: 12, a: 1, b: 0} keeps waiting; when b reports 1, no value
        // is 0 and the screen finishes. Any other non-zero state also counts as done.
        mapState.put(event.getKey(), event.getData());
        if (event.getData() == 1) {
            addPic(Constants.PAYBACK_ADD_PIC, event.getKey());
        }
        boolean allDone = true;
        for (Integer state : mapState.values()) {
            if (state == 0) {
                allDone = false;
                break;
            }
        }
        if (allDone) {
            dismissLoading();
            ToastUtils.showShort(this, "添加成功");
            delayFinish();
        }
    }

    /**
     * 底部单选Dialog
     *
     * @param from 触发源
     */
    private void showSingleDialog(String title, final int from) {
        // from 1 selects the type list and any other value the way list. Subtracting 1 turns the
        // stored id back into a 0-based index, so mWayId 3 highlights the third item.
        String[] items = (from == 1) ? mArrayType : mArrayWay;
        int checked = (from == 1) ? (this.mTypeId - 1) : (this.mWayId - 1);

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is applied and the dialog closed on the first tap, so no
                        // confirm button is needed.
                        singleItemClick(from, which);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 处理底部单选项选择
     *
     * @param from  触发源
     * @param which 选中序列
     */
    private void singleItemClick(int from, int which) {
        switch (from) {
            case 1:
                this.mTypeId = which + 1;
                mTvPaybackType.setText(mArrayType[which]);
                // The type decides whether the refund row and refund labels show, so they are
                // refreshed after each type change.
                switchTypeText();
                break;
            case 2:
                this.mWayId = which + 1;
                mTvPaybackWay.setText(mArrayWay[which]);
                break;
            default:
                break;
        }
    }

    /**
     * 根据回款类型切换文本
     */
    private void switchTypeText() {
        if (mTypeId == 1) {
            mLlRefundReason.setVisibility(View.GONE);
            mTvLabelAmount.setText(getString(R.string.label_payback_amount));
            mTvLabelDate.setText(getString(R.string.label_payback_date));
            mTvLabelWay.setText(getString(R.string.label_payback_way));
        } else {
            mLlRefundReason.setVisibility(View.VISIBLE);
            mTvLabelAmount.setText(getString(R.string.label_refund_amount));
            mTvLabelDate.setText(getString(R.string.label_refund_date));
            mTvLabelWay.setText(getString(R.string.label_refund_way));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two picker branches use this intent; it is built up front so both can share it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_cancel:
                finish();
                break;
            case R.id.ll_save:
                addPayback();
                break;
            case R.id.rl_select_client: {
                intent.setClass(this, SelectClientActivity.class);
                // Passes filter 1 to SelectClientActivity.
                intent.putExtra("filter", 1);
                startActivityForResult(intent, 1);
            }
            break;
            case R.id.rl_select_order: { // 选择关联订单
                // The order list is fetched by client id, so it stays blocked until a client is
                // chosen.
                if (mCustomId == 0) {
                    ToastUtils.showShort(this, getString(R.string.label_select_client));
                    return;
                }
                intent.setClass(this, SelectOrderActivity.class);
                intent.putExtra("custom_id", mCustomId);
                startActivityForResult(intent, 2);
            }
            break;
            case R.id.rl_payback_type:
                showSingleDialog(getString(R.string.label_payback_type), 1);
                break;
            case R.id.rl_payback_date:
                selectDate(getString(R.string.label_payback_date), mTvPaybackDate);
                break;
            case R.id.rl_payback_way:
                showSingleDialog(getString(R.string.label_payback_way), 2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the result code both pickers return on success; any other result, such as a
        // cancel, leaves the form unchanged.
        if (requestCode == 1 && resultCode == 100) {
            CallGroupItem custom = (CallGroupItem) data.getSerializableExtra("custom");
            setCustom(custom);
            // The old order belonged to the previous client, so it is cleared along with its
            // number.
            mOrderId = 0;
            mTvOrderNum.setText("");
        } else if (requestCode == 2 && resultCode == 100) {
            OrderModel order = (OrderModel) data.getSerializableExtra("order");
            // The order id is stored for the save, and its number is only displayed.
            mOrderId = order.getId();
            String num = order.getNum();
            mTvOrderNum.setText(num);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog is closed so it does not outlive the activity, and unregistering
        // stops upload events from reaching a destroyed screen.
        dismissLoading();
        unregisterEventBus();
    }

}

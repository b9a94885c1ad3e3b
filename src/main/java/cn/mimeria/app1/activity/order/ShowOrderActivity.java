/*
 * Shows one order's details, first from the OrderModel passed in the intent and then from a fresh
 * server copy. initView binds the views and reads the extra, initData fills the views from mOrder,
 * and getOrder replaces mOrder and calls initData again. The action popup offers edit and delete,
 * each gated by a sales_order flag in actionCodeModel. Editing runs EditOrderActivity for a
 * result, and result 100 reloads the order. The client row fetches the client and opens
 * ClientActivity. The contract row opens the single contract, or a picker when there are several.
 */
package cn.mimeria.app1.activity.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.client.ClientActivity;
import cn.mimeria.app1.activity.contract.ShowContractActivity;
import cn.mimeria.app1.base.BaseActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.ContractModel;
import cn.mimeria.app1.models.OrderModel;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.DateUtils;
import cn.mimeria.app1.utils.ToastUtils;
import cn.mimeria.app1.views.CustomAttachPopup;

import com.allen.library.SuperTextView;
import com.blankj.utilcode.util.ObjectUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.util.XPopupUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

public class ShowOrderActivity extends BaseActivity {
    private final String TAG = ShowOrderActivity.class.getSimpleName();

    /**
     * This extra key is used both when this screen is started and when it starts
     * EditOrderActivity.
     */
    private static final String ORDER = "order";
    private OrderModel mOrder;
    /**
     * The contract list is taken from the current mOrder on each initData call, so it follows the
     * latest server copy. It is read by showContract.
     */
    private List<ContractModel> mListContract;

    private SuperTextView mStvOrderCustom;
    private SuperTextView mTvOrderContract;

    private TextView mTvOrderAmount;
    private TextView mTvOrderDate;
    private TextView mTvOrderNum;
    private TextView mTvOrderRemark;

    /**
     * A per-screen flag, so only the first cached response from getOrder is rendered.
     */
    private boolean isInitCache = false;

    public static void runActivity(Context context, OrderModel order) {
        Intent intent = new Intent(context, ShowOrderActivity.class);
        intent.putExtra(ORDER, order);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_order);
        // The order of calls matters: initView binds the views and reads mOrder, initData shows
        // the intent copy at once, and getOrder then asks the server for the current version.
        initView();
        initData();
        getOrder();
        CheckClickPermission();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.title_show_order));
        mLlAction.setVisibility(View.VISIBLE);
        mIvAction.setImageResource(R.mipmap.ico_more);

        mTvOrderAmount = (TextView) findViewById(R.id.tv_order_amount);
        mTvOrderDate = (TextView) findViewById(R.id.tv_order_date);
        mTvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        mTvOrderRemark = (TextView) findViewById(R.id.tv_order_remark);
        mStvOrderCustom = (SuperTextView) findViewById(R.id.stv_client);
        mTvOrderContract = (SuperTextView) findViewById(R.id.stv_contract);

        mOrder = (OrderModel) getIntent().getSerializableExtra(ORDER);
    }

    private void initData() {
        // If there is no order, the views keep their layout defaults.
        if (ObjectUtils.isEmpty(mOrder)) {
            return;
        }
        mTvOrderAmount.setText("￥" + mOrder.getAmount() + "元");
        // getDate is multiplied by 1000L to turn the stored value into milliseconds, for example
        // 1500000000 becomes 1500000000000. The long literal keeps the product from overflowing
        // int arithmetic.
        mTvOrderDate.setText(getString(R.string.label_order_date) + "：" + DateUtils.timestampToString(mOrder.getDate() * 1000L, DateUtils.YYYY_MM_DD));
        mTvOrderNum.setText(getString(R.string.label_order_num) + "：" + mOrder.getNum());

        // The remark row is hidden when the remark is null or empty.
        if (!TextUtils.isEmpty(mOrder.getRemark())) {
            mTvOrderRemark.setVisibility(View.VISIBLE);
            mTvOrderRemark.setText(mOrder.getRemark());
        } else {
            mTvOrderRemark.setVisibility(View.GONE);
        }


        // A click listener is attached only when a client name exists, so a hidden row never
        // triggers getCustom.
        if (!TextUtils.isEmpty(mOrder.getCustom())) {
            mStvOrderCustom.setVisibility(View.VISIBLE);
            mStvOrderCustom.setRightString(mOrder.getCustom());
            mStvOrderCustom.setOnClickListener(this);
        } else {
            mStvOrderCustom.setVisibility(View.GONE);
        }

        mListContract = mOrder.getList_contract();
        if (ObjectUtils.isNotEmpty(mListContract)) {
            mTvOrderContract.setVisibility(View.VISIBLE);
            mTvOrderContract.setOnClickListener(this);
            // One contract shows its title. Several show a count, for example three contracts show
            // "3个".
            if (mListContract.size() == 1) {
                mTvOrderContract.setRightString(mListContract.get(0).getTitle());
            } else {
                mTvOrderContract.setRightString(mListContract.size() + "个");
            }
        } else {
            mTvOrderContract.setVisibility(View.GONE);
        }
    }

    public void getOrder() {
        // The cached copy and the network copy both go through onSuccess, which overwrites mOrder
        // and renders it again.
        OkGo.<CommonResponse<OrderModel>>get(Constants.ORDER_INFO)
                .params("id", mOrder.getId())
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<OrderModel>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<OrderModel>> response) {
                        super.onSuccess(response);
                        mOrder = response.body().data;
                        initData();
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<OrderModel>> response) {
                        // After the first cached delivery this is ignored, so the reload after an
                        // edit shows only the network result.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }
                });
    }

    @Override
    protected void actionClick() {
        // The popup is anchored to the action area with no dimmed background and is shifted 6dp
        // horizontally.
        new XPopup.Builder(this)
                .atView(mLlAction)
                .hasShadowBg(false)
                .offsetX(XPopupUtils.dp2px(this, 6f))
                .asCustom(new CustomAttachPopup(this, new CustomAttachPopup.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tv_edit:
                                // Editing needs actionCodeModel to be loaded with s_edit equal to
                                // 1, and deleting needs s_delete equal to 1. Otherwise the
                                // no-permission dialog is shown.
                                if (actionCodeModel!=null && actionCodeModel.getSales_order().getS_edit() == 1) {
                                    editOrder();
                                } else {
                                    showNoPDialog();
                                }
                                break;
                            case R.id.tv_del:
                                if (actionCodeModel!=null &&  actionCodeModel.getSales_order().getS_delete() == 1) {
                                    delOrder();
                                } else {
                                    showNoPDialog();
                                }
                                break;
                        }
                    }
                })).show();
    }

    private void editOrder() {
        Intent intent = new Intent(this, EditOrderActivity.class);
        intent.putExtra(ORDER, mOrder);
        // Request code 1 is the one checked in onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void delOrder() {
        // On success the server's msg is shown as a toast and delayFinish is called. Nothing is
        // shown or closed from here on failure.
        OkGo.<CommonResponse<String>>get(Constants.ORDER_DEL)
                .params("id", mOrder.getId())
                .execute(new JsonCallback<CommonResponse<String>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        super.onSuccess(response);
                        ToastUtils.showShort(ShowOrderActivity.this, response.body().msg);
                        delayFinish();
                    }
                });
    }

    private void getCustom() {
        // Fetches the client by custom_id and passes the returned CallGroupItem to ClientActivity
        // under "custom".
        OkGo.<CommonResponse<CallGroupItem>>get(Constants.CLIENT_GET_INFO)
                .params("client_id", mOrder.getCustom_id())
                .execute(new JsonCallback<CommonResponse<CallGroupItem>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<CallGroupItem>> response) {
                        super.onSuccess(response);
                        CallGroupItem data = response.body().data;
                        Intent intent = new Intent(ShowOrderActivity.this, ClientActivity.class);
                        intent.putExtra("custom", data);
                        startActivity(intent);
                    }
                });
    }

    private void showContract() {

        // The contract row only gets a listener when the list is non-empty, so this branch sees at
        // least one contract.
        if (mListContract.size() == 1) {
            ShowContractActivity.runActivity(this, mListContract.get(0));
        } else {
            // Each title is wrapped in 《》. The tapped index `which` maps straight back to the same
            // position in mListContract.
            String[] name = new String[mListContract.size()];
            for (int i = 0; i < mListContract.size(); i++) {
                name[i] = "《" + mListContract.get(i).getTitle() + "》";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("查看合同").setItems(name, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ShowContractActivity.runActivity(ShowOrderActivity.this, mListContract.get(which));
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick is called first, before this screen's own ids are checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.stv_contract:
                showContract();
                break;
            case R.id.stv_client:
                getCustom();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 for request 1 reloads the order. Any other result leaves the
        // displayed data as it is.
        if (requestCode == 1 && resultCode == 100) {
            getOrder();
        }
    }
}

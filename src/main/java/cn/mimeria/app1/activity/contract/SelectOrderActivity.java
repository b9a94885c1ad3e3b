/*
 * Lets the user pick one order for a customer, searching as they type, and hands the chosen order
 * back to the caller as a result. The customer id comes from the launching intent, and each edit
 * of the keyword box triggers a new query to the order search endpoint. The list is filled first
 * from the cached response and then from the network. Tapping a row returns that order under the
 * "order" extra with result code 100 and closes the screen.
 */
package cn.mimeria.app1.activity.contract;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.OrderAdapter;
import cn.mimeria.app1.base.RecyclerViewActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.OrderModel;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.views.ClearEditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

public class SelectOrderActivity extends RecyclerViewActivity implements View.OnClickListener {

    private final String TAG = SelectOrderActivity.class.getSimpleName();

    private ClearEditText mClearEditText;
    /**
     * Latest text of the keyword box, sent as the "keywords" query parameter; it stays null until
     * the user first types.
     */
    private String mKeywords;
    /**
     * Customer id read from the "custom_id" extra; it falls back to 0 when the caller did not
     * supply one.
     */
    private int mCustomId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_client);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.label_select_order));
        mClearEditText = findViewById(R.id.edit_keywords);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every character change starts a new request, so a word of five letters sends
                // five searches.
                mKeywords = s.toString();
                onRefresh();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCustomId = getIntent().getIntExtra("custom_id", 0);
        // The adapter and URL must be set here, before any text change or refresh can run, because
        // onRefresh reads mUrl and the callbacks write into mAdapter.
        mAdapter = new OrderAdapter(null);
        mUrl = Constants.ORDER_SEARCH;
    }


    @Override
    protected void itemClick(BaseQuickAdapter adapter, View view, int position) {
        List<OrderModel> list = adapter.getData();
        Intent mIntent = new Intent();
        // The order is passed through the Intent, so OrderModel must be Serializable or
        // Parcelable; the caller reads it back under the "order" key.
        mIntent.putExtra("order", list.get(position));
        setResult(100, mIntent);
        finish();
    }

    @Override
    public void onRefresh() {
        // Cache-first mode can deliver two answers for one request: onCacheSuccess with the stored
        // copy, then onSuccess with the network copy.
        OkGo.<CommonResponse<List<OrderModel>>>get(mUrl)
                .params("custom_id", mCustomId)
                .params("keywords", mKeywords)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<OrderModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<OrderModel>>> response) {
                        super.onSuccess(response);
                        CommonResponse<List<OrderModel>> commonResponse = response.body();
                        List<OrderModel> mData = commonResponse.data;
                        if (mData != null && mData.size() > 0) {
                            mAdapter.setNewData(mData);
                            // After a non-empty result replaces the whole list, currentPage is
                            // reset to 2.
                            currentPage = 2;
                        } else {
                            showEmpty("");
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<OrderModel>>> response) {
                        // Only the first cached answer is shown, guarded by isInitCache, so later
                        // keyword searches do not flash stale cached rows before the network
                        // reply.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and failure, so the refresh indicator is always
                        // cleared.
                        refreshFinish();
                    }
                });
    }
}

/*
 * Shows the user's orders as a pull-to-refresh, paged list and asks for the data again each time
 * the screen comes back to the foreground. onRefresh loads the first page, showing a cached copy
 * first and then the network result, and sets currentPage so that onLoadMoreRequested can fetch
 * the following pages from the same mUrl. Tapping a row and pressing the action button each check
 * the sales_order flags of actionCodeModel before moving on. The screen listens on EventBus from
 * initView until onDestroy and answers a NoPermessionEvent with a dialog.
 */
package cn.mimeria.app1.activity.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.OrderAdapter;
import cn.mimeria.app1.base.RecyclerViewActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.event.NoPermessionEvent;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.OrderModel;
import cn.mimeria.app1.utils.Constants;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderActivity extends RecyclerViewActivity implements View.OnClickListener {
    private final String TAG = OrderActivity.class.getSimpleName();

    /**
     * No extras are passed, so the list comes entirely from the server request.
     */
    public static void runActivity(Context context) {
        Intent intent = new Intent(context, OrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the foreground, so it also runs after ShowOrderActivity or
        // AddOrderActivity closes, not only after creation.
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.mine_order));
        mLlAction.setVisibility(View.VISIBLE);
        // The adapter starts with no rows and is filled by setNewData in onRefresh. Both onRefresh
        // and onLoadMoreRequested request mUrl.
        mAdapter = new OrderAdapter(null);
        mUrl = Constants.ORDER_LIST;

        // initView is only called from onCreate, so this registers once per instance and is paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * The dialog is built on the main thread. The screen closes for type 3 from both the OK button
     * and the dismiss listener, so it closes however the dialog goes away. Any other type only
     * closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getnoPermessionEvent(NoPermessionEvent noPermessionEvent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage(noPermessionEvent.getMsg()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (noPermessionEvent.getType() == 3){
                    finish();
                }
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (noPermessionEvent.getType() == 3){
                    finish();
                }
            }
        });
        builder.show();
    }
    @Override
    public void onRefresh() {
        CheckClickPermission();
        // FIRST_CACHE_THEN_REQUEST delivers any cached copy through onCacheSuccess and then the
        // network result through onSuccess.
        OkGo.<CommonResponse<List<OrderModel>>>get(mUrl)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<OrderModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<OrderModel>>> response) {
                        super.onSuccess(response);
                        List<OrderModel> data = response.body().data;
                        // A non-empty list replaces all adapter rows. The refresh sends no p
                        // parameter, so setting currentPage to 2 makes the next load-more request
                        // send p=2.
                        if (ObjectUtils.isNotEmpty(data)) {
                            mAdapter.setNewData(data);
                            mAdapter.disableLoadMoreIfNotFullPage();
                            currentPage = 2;
                        } else {
                            // A null or empty list shows the empty state instead and leaves the
                            // existing rows in place.
                            showEmpty("");
                        }

                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<OrderModel>>> response) {
                        // Only the first cached delivery in the activity's life is rendered,
                        // through the same onSuccess path. Later refreshes skip the cache and wait
                        // for the network.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish ends the refresh whether the request succeeded or failed.
                        refreshFinish();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more never uses the cache, and it sends the page held in currentPage as p.
        OkGo.<CommonResponse<List<OrderModel>>>get(mUrl)
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<OrderModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<OrderModel>>> response) {
                        List<OrderModel> data = response.body().data;
                        loadMoreSuccess(data);
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<OrderModel>>> response) {
                        loadMoreError(response.getException().getMessage());
                    }
                });
    }

    @Override
    protected void itemClick(BaseQuickAdapter adapter, View view, int position) {
        List<OrderModel> data = adapter.getData();
        // Opening an order needs actionCodeModel to be loaded and s_info to equal 1. A null model
        // or any other value shows the no-permission dialog instead.
        if (actionCodeModel!=null && actionCodeModel.getSales_order().getS_info() == 1){
            ShowOrderActivity.runActivity(this, data.get(position));
        } else {
            showNoPDialog();
        }
    }

    @Override
    protected void actionClick() {
        if (actionCodeModel!=null && actionCodeModel.getSales_order().getS_add() == 1){
            // null is passed as the order, so AddOrderActivity starts with no order.
            AddOrderActivity.runActivity(this, null);
        } else {
            showNoPDialog();
        }
    }
}

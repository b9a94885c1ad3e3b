/*
 * Shows the contract list from the contract-list endpoint in the shared recycler-view screen, with
 * pull-to-refresh, paged load-more and permission-gated item and add actions. Refresh reads the
 * cache first and then the network, and shows the cached copy only once per activity through
 * isInitCache. A successful refresh sets currentPage to 2, so load-more goes on with the "p"
 * parameter from the second page. Item taps and the action button check flags on actionCodeModel
 * before opening the detail or add screen, and call showNoPDialog otherwise.
 */
package cn.mimeria.app1.activity.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.ContractAdapter;
import cn.mimeria.app1.base.RecyclerViewActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.event.NoPermessionEvent;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.ContractModel;
import cn.mimeria.app1.utils.Constants;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContractActivity extends RecyclerViewActivity implements View.OnClickListener {
    private final String TAG = ContractActivity.class.getSimpleName();

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, ContractActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        initView();
        CheckClickPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the list each time the screen comes
        // back to the foreground, for example after the add screen closes.
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.mine_contract));
        mLlAction.setVisibility(View.VISIBLE);
        // The adapter starts with no data; onRefresh fills it later through setNewData.
        mAdapter = new ContractAdapter(null);
        mUrl = Constants.CONTRACT_LIST;
        // Registered once from onCreate and unregistered in onDestroy, so NoPermessionEvent
        // delivery ends with the activity; EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The main-thread mode is needed because showNoPermession works on the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getnoPermessionEvent(NoPermessionEvent event) {
        showNoPermession(event);
    }

    @Override
    public void onRefresh() {
        // With FIRST_CACHE_THEN_REQUEST, onCacheSuccess can fire with stored data before the
        // network result reaches onSuccess.
        OkGo.<CommonResponse<List<ContractModel>>>get(mUrl)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<ContractModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ContractModel>>> response) {
                        super.onSuccess(response);
                        List<ContractModel> contracts = response.body().data;
                        // A null or empty list shows the empty state and leaves currentPage
                        // unchanged.
                        if (contracts != null && contracts.size() > 0) {
                            mAdapter.setNewData(contracts);
                            mAdapter.disableLoadMoreIfNotFullPage();
                            // The refresh loaded page 1, so the next load-more asks for p=2.
                            currentPage = 2;
                        } else {
                            // 显示空状态
                            showEmpty("");
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<ContractModel>>> response) {
                        // The cached result is rendered only on the first refresh; later refreshes
                        // wait for the network response.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after either success or failure, so the refresh indicator
                        // stops in both cases.
                        refreshFinish();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        OkGo.<CommonResponse<List<ContractModel>>>get(mUrl)
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<ContractModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ContractModel>>> response) {
                        List<ContractModel> contracts = response.body().data;
                        // The list goes to loadMoreSuccess as received, including when it is null
                        // or empty.
                        loadMoreSuccess(contracts);
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<ContractModel>>> response) {
                        String message = response.getException().getMessage();
                        loadMoreError(message);
                    }
                });

    }

    @Override
    protected void itemClick(BaseQuickAdapter adapter, View view, int position) {
        List<ContractModel> data = adapter.getData();
        // Opening a contract needs s_info equal to 1; a null actionCodeModel counts as having no
        // permission.
        if (actionCodeModel != null && actionCodeModel.getContract().getS_info() == 1) {
            ShowContractActivity.runActivity(this, data.get(position));
        } else {
            showNoPDialog();
        }
    }

    @Override
    protected void actionClick() {
        // Adding needs s_add equal to 1, with the same null rule as itemClick.
        if (actionCodeModel != null && actionCodeModel.getContract().getS_add() == 1) {
            AddContractActivity.runActivity(this, null);
        } else {
            showNoPDialog();
        }
    }

}

package cn.mimeria.app1.fragment.client;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.ClientContractAdapter;
import cn.mimeria.app1.base.BaseFragment;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.ContractModel;
import cn.mimeria.app1.utils.Constants;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 客户详情：合同
 */
public class ContractFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private final String TAG = ContractFragment.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private ClientContractAdapter mAdapter;

    private int mCustomId;
    private int currentPage = 2;

    public static ContractFragment newInstance(int customId) {
        ContractFragment fragment = new ContractFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("custom_id", customId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_client_list, container, false);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        mCustomId = getArguments().getInt("custom_id");

        return view;
    }

    @Override
    protected void initData() {
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ClientContractAdapter(null);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        OkGo.<CommonResponse<List<ContractModel>>>get(Constants.CONTRACT_LIST)
                .params("custom_id", mCustomId)
                .execute(new JsonCallback<CommonResponse<List<ContractModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ContractModel>>> response) {
                        super.onSuccess(response);
                        List<ContractModel> list = response.body().data;
                        if (ObjectUtils.isNotEmpty(list)) {
                            mAdapter.setNewData(list);
                            mAdapter.disableLoadMoreIfNotFullPage();
                            currentPage = 2;
                        } else {
                            mAdapter.setNewData(null);
                            View emptyView = inflater.inflate(R.layout.include_no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onFinish() {
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        OkGo.<CommonResponse<List<ContractModel>>>get(Constants.CONTRACT_LIST)
                .params("custom_id", mCustomId)
                .params("p", currentPage)
                .execute(new JsonCallback<CommonResponse<List<ContractModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ContractModel>>> response) {
                        List<ContractModel> list = response.body().data;
                        if (ObjectUtils.isNotEmpty(list)) {
                            mAdapter.loadMoreComplete();
                            currentPage++;
                            mAdapter.addData(list);
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<ContractModel>>> response) {
                        super.onError(response);
                        mAdapter.loadMoreFail();
                    }
                });
    }

    private void setRefreshing(final boolean refreshing) {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * 状态栏由客户详情页设置
     */
    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    public String getTAG() {
        return TAG;
    }
}

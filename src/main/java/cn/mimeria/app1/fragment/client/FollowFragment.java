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
import cn.mimeria.app1.adapter.ClientFollowAdapter;
import cn.mimeria.app1.base.BaseFragment;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.FollowModel;
import cn.mimeria.app1.utils.Constants;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 客户详情：跟进记录
 */
public class FollowFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private final String TAG = FollowFragment.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private ClientFollowAdapter mAdapter;

    private int mClientId;
    private int currentPage = 2;

    public static FollowFragment newInstance(int clientId) {
        FollowFragment fragment = new FollowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("client_id", clientId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_client_list, container, false);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        mClientId = getArguments().getInt("client_id");

        return view;
    }

    @Override
    protected void initData() {
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ClientFollowAdapter(null);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        setRefreshing(true);
        onRefresh();
    }

    /**
     * 下拉刷新；客户详情页写完跟进后也调用
     */
    @Override
    public void onRefresh() {
        //还未显示过：第一次显示时再加载
        if (mAdapter == null) {
            return;
        }
        OkGo.<CommonResponse<List<FollowModel>>>get(Constants.CLIENT_LOGS)
                .params("client_id", mClientId)
                .execute(new JsonCallback<CommonResponse<List<FollowModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<FollowModel>>> response) {
                        super.onSuccess(response);
                        List<FollowModel> list = response.body().data;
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
        OkGo.<CommonResponse<List<FollowModel>>>get(Constants.CLIENT_LOGS)
                .params("client_id", mClientId)
                .params("p", currentPage)
                .execute(new JsonCallback<CommonResponse<List<FollowModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<FollowModel>>> response) {
                        List<FollowModel> list = response.body().data;
                        if (ObjectUtils.isNotEmpty(list)) {
                            mAdapter.loadMoreComplete();
                            currentPage++;
                            mAdapter.addData(list);
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<FollowModel>>> response) {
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

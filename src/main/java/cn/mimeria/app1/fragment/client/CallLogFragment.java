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
import cn.mimeria.app1.adapter.ClientCallLogAdapter;
import cn.mimeria.app1.base.BaseFragment;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.CallLogItem;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;

import com.blankj.utilcode.util.ObjectUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 客户详情：通话记录
 */
public class CallLogFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = CallLogFragment.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private ClientCallLogAdapter mAdapter;

    private CallGroupItem mClient;

    public static CallLogFragment newInstance(CallGroupItem client) {
        CallLogFragment fragment = new CallLogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("custom", client);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_client_list, container, false);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        mClient = (CallGroupItem) getArguments().getSerializable("custom");

        return view;
    }

    @Override
    protected void initData() {
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ClientCallLogAdapter(null);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        OkGo.<CommonResponse<List<CallLogItem>>>get(Constants.CLIENT_CALL_LOGS)
                .params("client_id", mClient.getId())
                .params("mobile", mClient.getNumber())
                .execute(new JsonCallback<CommonResponse<List<CallLogItem>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<CallLogItem>>> response) {
                        super.onSuccess(response);
                        List<CallLogItem> list = response.body().data;
                        if (ObjectUtils.isNotEmpty(list)) {
                            mAdapter.setNewData(list);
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

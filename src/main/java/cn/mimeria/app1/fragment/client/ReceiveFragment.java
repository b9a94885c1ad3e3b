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
import cn.mimeria.app1.base.BaseFragment;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.DateUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 客户详情：领取记录（谁在什么时间领取了该客户）
 */
public class ReceiveFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = ReceiveFragment.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private ReceiveAdapter mAdapter;

    private int mClientId;

    public static ReceiveFragment newInstance(int clientId) {
        ReceiveFragment fragment = new ReceiveFragment();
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
        mAdapter = new ReceiveAdapter(null);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        OkGo.<CommonResponse<List<ReceiveLog>>>get(Constants.CLIENT_RECEIVE_LOGS)
                .params("client_id", mClientId)
                .execute(new JsonCallback<CommonResponse<List<ReceiveLog>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ReceiveLog>>> response) {
                        super.onSuccess(response);
                        List<ReceiveLog> list = response.body().data;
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

    /**
     * 一条领取记录：领取人、领取时间（秒）
     */
    public static class ReceiveLog {
        private String staff_name;
        private long addtime;

        public String getStaff_name() {
            return staff_name;
        }

        public long getAddtime() {
            return addtime;
        }
    }

    private static class ReceiveAdapter extends BaseQuickAdapter<ReceiveLog, BaseViewHolder> {

        ReceiveAdapter(List<ReceiveLog> list) {
            super(R.layout.item_list_receive, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReceiveLog item) {
            helper.setText(R.id.tv_name, item.getStaff_name())
                    .setText(R.id.tv_date, DateUtils.timestampToString(item.getAddtime() * 1000L));
        }
    }
}

/*
 * Shows a pull-to-refresh ranking list fetched from MINE_RANK, with the "time" value from the
 * fragment arguments appended to the URL. initData builds the adapter and triggers the first load
 * by hand. Each refresh either replaces the whole list or shows the no-data layout, and there is
 * no paging.
 */
package cn.mimeria.app1.fragment.mine;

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
import cn.mimeria.app1.adapter.RankAdapter;
import cn.mimeria.app1.base.BaseFragment;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.RankModel;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.LogFileUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

public class RankFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = RankFragment.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private RankAdapter mRankAdapter;

    /**
     * Replaced in initView by the "time" argument and appended to every request URL.
     */
    private int mUrlTime = 0;

    /**
     * The time value is stored under "time" in the arguments bundle, which initView reads back, so
     * it survives the fragment being recreated.
     */
    public static RankFragment newInstance(int time) {
        RankFragment fragment = new RankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("time", time);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        mUrlTime = getArguments().getInt("time");

        return view;
    }

    @Override
    protected void initData() {
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRankAdapter = new RankAdapter(null);

        //开始渲染列表
        mRecyclerView.setAdapter(mRankAdapter);

        //注册下拉刷新监听
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // Registering the listener does not fetch anything, so the spinner is shown and the first
        // load is started directly.
        setRefreshing(true);
        onRefresh();//手动刷新数据
    }

    @Override
    public void onRefresh() {
        LogFileUtils.e("我的 通话排行 请求", "url = " + Constants.MINE_RANK + mUrlTime);
        OkGo.<CommonResponse<List<RankModel>>>get(Constants.MINE_RANK + mUrlTime)
                .execute(new JsonCallback<CommonResponse<List<RankModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<RankModel>>> response) {
                        super.onSuccess(response);
                        LogFileUtils.e("我的 通话排行 返回", JSON.toJSONString(response.body().data));
                        List<RankModel> modelList = response.body().data;
                        // Non-empty data replaces all rows; a null or empty list clears them and
                        // shows the no-data layout instead.
                        if (modelList != null && modelList.size() > 0) {
                            mRankAdapter.setNewData(modelList);
                        } else {
                            mRankAdapter.setNewData(null);
                            View notDataView = inflater.inflate(R.layout.include_no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mRankAdapter.setEmptyView(notDataView);
                        }
                    }

                    @Override
                    public void onFinish() {
                        mRankAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    /**
     * Posting defers the change until the view has been laid out, so the call made during initData
     * still shows the spinner.
     */
    private void setRefreshing(final boolean refreshing) {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public String getTAG() {
        return TAG;
    }
}

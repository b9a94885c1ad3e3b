/*
 * Shows a pull-to-refresh, paginated list of experience articles from Constants.ARTICLE_INDEX,
 * filtered by a type chosen when the fragment is created. initView reads that type from the
 * arguments, and initData wires the adapter, item clicks, load-more and refresh before starting
 * the first refresh itself. onRefresh fetches the first page with GET and replaces the list,
 * resetting currentPage to 2. onLoadMoreRequested POSTs the page number together with values read
 * from SPStaticUtils, appends the results and advances currentPage. Both requests share
 * mExperienceAdapter and currentPage.
 */
package cn.mimeria.app1.fragment.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mimeria.app1.R;
import cn.mimeria.app1.WebActivity;
import cn.mimeria.app1.adapter.ExperienceAdapter;
import cn.mimeria.app1.base.BaseFragment;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.ExperienceModel;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.LogFileUtils;
import cn.mimeria.app1.utils.SPStaticUtils;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * Implements both listener interfaces so the fragment itself answers the swipe gesture and the
 * adapter's load-more trigger.
 */
public class ExperienceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private final String TAG = "ExperienceFragment";

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private ExperienceAdapter mExperienceAdapter;

    /**
     * Overwritten in initView from the "type" argument and sent as the "type" parameter in both
     * requests.
     */
    private int mUrlType = 1;

    /**
     * Stores the type under the "type" key that initView reads; a fragment built without these
     * arguments would have no Bundle to read there.
     */
    public static ExperienceFragment newInstance(int type) {
        ExperienceFragment fragment = new ExperienceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        mUrlType = getArguments().getInt("type");

        return view;
    }

    @Override
    protected void initData() {
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //列表点击事件监听
        mExperienceAdapter = new ExperienceAdapter(null);
        mExperienceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which includes pages appended
                // by load-more.
                List<ExperienceModel> data = adapter.getData();
                WebActivity.runActivity(mContext, getString(R.string.mine_college), data.get(position).getUrl(), false);
            }
        });

        //上拉加载更多
        mExperienceAdapter.setOnLoadMoreListener(this, mRecyclerView);
        //开始渲染列表
        mRecyclerView.setAdapter(mExperienceAdapter);

        //注册下拉刷新监听
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // Calling setRefreshing only shows the spinner and does not invoke the listener, so
        // onRefresh is called directly to load the first page.
        setRefreshing(true);
        onRefresh();//手动刷新数据
    }

    @Override
    public void onRefresh() {
        // The refresh request sends no "p" value and treats its result as the first page.
        HttpParams params = new HttpParams();
        params.put("type", mUrlType);
        LogFileUtils.e("我的 销售学院 入参", "url:" + Constants.ARTICLE_INDEX + "入参："+ JSON.toJSONString(params));
        OkGo.<CommonResponse<List<ExperienceModel>>>get(Constants.ARTICLE_INDEX)
                .params(params)
                .execute(new JsonCallback<CommonResponse<List<ExperienceModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ExperienceModel>>> response) {
                        super.onSuccess(response);
                        LogFileUtils.e("我的 销售学院 返回", JSON.toJSONString(response.body()));
                        List<ExperienceModel> modelList = response.body().data;
                        if (modelList != null && modelList.size() > 0) {
                            mExperienceAdapter.setNewData(modelList);
                            mExperienceAdapter.disableLoadMoreIfNotFullPage();//数据未填满屏幕时关闭加载更多

                            // The next load-more asks for page 2. For example, after a refresh the
                            // first load-more sends p=2 and, if it returns items, the following
                            // one sends p=3.
                            currentPage = 2;
                        } else {
                            // A null or empty result clears the list and shows the no-data layout
                            // in place of the rows.
                            mExperienceAdapter.setNewData(null);
                            View notDataView = inflater.inflate(R.layout.include_no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mExperienceAdapter.setEmptyView(notDataView);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after either success or error, so the spinner always stops once the
                        // request ends.
                        mExperienceAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<ExperienceModel>>> response) {
                        super.onError(response);
                        LogFileUtils.e("我的 销售学院 出错", JSON.toJSONString(response.getException().toString()));
                    }
                });
    }

    /**
     * The next page number to request; it only advances when a load-more returns at least one
     * item.
     */
    private int currentPage = 2;
    @Override
    public void onLoadMoreRequested() {
        HttpParams params = new HttpParams();
        params.put("company_id",  SPStaticUtils.getString("company_id", ""));
        params.put("mobile", SPStaticUtils.getString("mobile", ""));
        params.put("type", mUrlType);
        params.put("p", currentPage);
        LogFileUtils.e("我的 销售学院 入参 加载更多","url:" + Constants.ARTICLE_INDEX + mUrlType + "入参："+ JSON.toJSONString(params));
        // 密码在写日志之后再加入，避免写进日志文件
        params.put("pwd", SPStaticUtils.getString("pwd", ""));
        OkGo.<CommonResponse<List<ExperienceModel>>>post(Constants.ARTICLE_INDEX)
                .params(params)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<ExperienceModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ExperienceModel>>> response) {
                        LogFileUtils.e("我的 销售学院 返回", JSON.toJSONString(response.body()));
                        List<ExperienceModel> modelList = response.body().data;
                        if (modelList != null && modelList.size() > 0) {
                            // Marks this load as finished before the data is appended, so the
                            // adapter can trigger the next load-more when the user scrolls to the
                            // end again.
                            mExperienceAdapter.loadMoreComplete();

                            ++currentPage;
                            mExperienceAdapter.addData(modelList);
                        } else {
                            // An empty page ends paging, so the adapter stops requesting more
                            // until a refresh supplies new data.
                            mExperienceAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<ExperienceModel>>> response) {
                        // Shows the failed state so the user can retry; currentPage is unchanged,
                        // so a retry asks for the same page.
                        mExperienceAdapter.loadMoreFail();
                        //有异常弹框提示错误信息
                        showToast(response.getException().getMessage());
                        LogFileUtils.e("我的 销售学院 出错", JSON.toJSONString(response.getException().toString()));
                    }
                });
    }

    /**
     * The change is queued on the layout's message queue, so it is applied on the UI thread after
     * the layout's pending work.
     */
    private void setRefreshing(final boolean refreshing) {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * The Snackbar is anchored to the list view, so this needs initView to have run first.
     */
    public void showToast(String msg) {
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public String getTAG() {
        return TAG;
    }
}

/*
 * Shared list logic for client-detail tabs. The view is inflated early, but the adapter is created
 * and the first load started only when BaseFragment first shows the page. Subclasses send the
 * request in load(page) and route the callback to showPage or pageFailed, which update the
 * adapter, the load-more state and the spinner. Page 1 always means a full reload, and higher
 * pages come from the load-more listener.
 */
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

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

/**
 * 客户详情标签页的列表：下拉刷新、分页加载、空数据视图。
 * 子类提供 adapter 和请求 load(page)，回调（JsonCallback 须具体泛型，由子类创建）里调 showPage / pageFailed
 */
public abstract class ClientListFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private BaseQuickAdapter<T, BaseViewHolder> mAdapter;

    /**
     * Next page that load more will request. Refresh fetches page 1, so this starts at 2 and goes
     * back to 2 after each non-empty refresh.
     */
    private int currentPage = 2;

    /**
     * 供 newInstance：客户 id 存为参数 key
     */
    protected static <F extends ClientListFragment<?>> F withId(F fragment, String key, int id) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected abstract BaseQuickAdapter<T, BaseViewHolder> createAdapter();

    /**
     * 请求第 page 页：1 为刷新，之后为加载更多
     */
    protected abstract void load(int page);

    /**
     * 是否分页（上拉加载更多）
     */
    protected boolean isPaged() {
        return true;
    }

    /**
     * 请求参数：客户 id（取自参数 key），加载更多时加页码 p
     */
    protected HttpParams pageParams(String key, int page) {
        HttpParams params = new HttpParams();
        // The id is read from the same key it is sent under, so withId and pageParams must use one
        // key; a missing key gives 0.
        params.put(key, getArguments().getInt(key));
        // Page 1 sends only the id; page 3, for example, adds p=3.
        if (page > 1) {
            params.put("p", page);
        }
        return params;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_client_list, container, false);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    protected void initData() {
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = createAdapter();
        if (isPaged()) {
            mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        }
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // Calling onRefresh directly does not show the indicator, so the spinner is turned on by
        // hand first.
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
        load(1);
    }

    @Override
    public void onLoadMoreRequested() {
        load(currentPage);
    }

    /**
     * 请求成功：第 1 页替换列表（无数据显示空视图），之后的页追加
     */
    protected void showPage(int page, List<T> list) {
        if (page > 1) {
            if (ObjectUtils.isNotEmpty(list)) {
                mAdapter.loadMoreComplete();
                // Advanced only after a non-empty page, so a failed page is retried with the same
                // number. After page 2 arrives, the next request is page 3.
                currentPage++;
                mAdapter.addData(list);
            } else {
                mAdapter.loadMoreEnd();
            }
        } else if (ObjectUtils.isNotEmpty(list)) {
            mAdapter.setNewData(list);
            if (isPaged()) {
                // If page 1 does not fill the screen, load more is turned off so a short list does
                // not fire it at once.
                mAdapter.disableLoadMoreIfNotFullPage();
                currentPage = 2;
            }
        } else {
            // Clearing with null leaves the adapter empty so the empty view shows. The view is
            // inflated against the RecyclerView's parent only for layout params.
            mAdapter.setNewData(null);
            View emptyView = inflater.inflate(R.layout.include_no_data, (ViewGroup) mRecyclerView.getParent(), false);
            mAdapter.setEmptyView(emptyView);
        }
        // Only page 1 comes from a refresh, so only page 1 stops the spinner.
        if (page == 1) {
            setRefreshing(false);
        }
    }

    /**
     * 请求出错（super.onError 已提示）
     */
    protected void pageFailed(int page) {
        if (page > 1) {
            // Shows the retry footer and leaves currentPage unchanged, so a retry asks for the
            // same page.
            mAdapter.loadMoreFail();
        } else {
            setRefreshing(false);
        }
    }

    protected void setRefreshing(final boolean refreshing) {
        // Posted so the change is applied once the layout has been attached.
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
        return getClass().getSimpleName();
    }
}

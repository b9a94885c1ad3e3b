/*
 * Base activity for screens that show a paged list in a RecyclerView, with optional
 * pull-to-refresh. initView installs an animator and a linear layout manager and resets the
 * feature flags. Subclasses may then change the flags and assign mAdapter before initData
 * registers listeners, attaches the adapter and starts a first refresh. Subclasses fill in
 * onRefresh and onLoadMoreRequested and report results through refreshFinish, showEmpty,
 * loadMoreSuccess and loadMoreError. currentPage is shared state that advances on each non-empty
 * load-more page.
 */
package cn.mimeria.app1.base;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mimeria.app1.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class RecyclerViewActivity extends PermissionActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mRefreshLayout;
    /**
     * Must be assigned by the subclass before initData runs, because initData uses it without a
     * null check.
     */
    protected BaseQuickAdapter mAdapter;
    /**
     * 是否加载缓存，是：true，否：false
     */
    protected boolean isInitCache = false;
    /**
     * 加载更多时的页码
     */
    protected int currentPage = 2;
    /**
     * 是否可以加载更多
     */
    protected boolean mIsLoadMore;
    /**
     * 是否有item单击
     */
    protected boolean mItemClickable;
    /**
     * Long-click and child-click handlers are off by default; set these true after initView and
     * before initData to have them registered.
     */
    protected boolean mItemLongClickable;
    protected boolean mItemChildClickable;
    protected String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //默认可以加载更多
        mIsLoadMore = true;
        //默认可以单击item
        mItemClickable = true;
        mItemLongClickable = false;
        mItemChildClickable = false;
    }

    /**
     * The flags are read only here, so changing them after this call does not change which
     * listeners are attached.
     */
    protected void initData() {
        if (mItemClickable) {
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    itemClick(adapter, view, position);
                }
            });
        }
        if (mItemChildClickable) {
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    itemChildClick(adapter, view, position);
                }
            });
        }
        if (mItemLongClickable) {
            mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    itemLongClick(adapter, view, position);
                    // Returning true marks the long press as handled, so it is not also treated as
                    // a plain click.
                    return true;
                }
            });
        }
        if (mIsLoadMore) {
            // Registers this activity as the adapter's load-more callback for this list.
            mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        }
        mRecyclerView.setAdapter(mAdapter);
        if (mRefreshLayout != null) {
            mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
            mRefreshLayout.setOnRefreshListener(this);
        }
        // Shows the spinner and then runs the subclass's first load. With no swipe layout, only
        // onRefresh runs.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMoreRequested() {
        // The default posts a null result, so loadMoreSuccess ends load-more on the next pass of
        // this thread's looper; paging needs an override.
        Handler handler = new Handler();
        handler.post(() -> loadMoreSuccess(null));
    }

    protected void showEmpty(String text) {
        // Clearing the data first lets the adapter show the empty view instead of stale rows.
        mAdapter.setNewData(null);
        // The parent is passed only for layout params; false keeps the view detached until the
        // adapter installs it.
        View inflate = getLayoutInflater().inflate(R.layout.include_no_data, ((ViewGroup) mRecyclerView.getParent()), false);
        TextView tvNoData = inflate.findViewById(R.id.tv_no_data);
        tvNoData.setText(text);
        mAdapter.setEmptyView(inflate);
    }

    protected void refreshFinish() {
        // Footers are removed as well as the spinner being stopped, so footer views do not survive
        // a refresh.
        mAdapter.removeAllFooterView();
        setRefreshing(false);
    }

    protected void loadMoreSuccess(List list) {
        // Null or empty means there are no more pages: loadMoreEnd marks the end and currentPage
        // stays unchanged. For example, page 2 returning 10 items appends them and moves
        // currentPage to 3.
        if (list != null && list.size() > 0) {
            mAdapter.loadMoreComplete();
            currentPage++;
            mAdapter.addData(list);
        } else {
            mAdapter.loadMoreEnd();
        }
    }

    protected void loadMoreError(String msg) {
        mAdapter.loadMoreFail();
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    protected void itemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    protected void itemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    protected void itemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    protected void setRefreshing(final boolean refreshing) {
        // The swipe layout is an optional binding, so screens without one skip the spinner
        // entirely.
        if (mRefreshLayout == null) return;
        // Posting to the view's queue applies the change after pending layout work, so calling
        // this early, as initData does, still takes effect.
        mRefreshLayout.post(() -> {
            mRefreshLayout.setRefreshing(refreshing);
        });
    }

}

/*
 * Provides a client search popup. Every edit in the keyword field calls onRefresh, which fetches
 * results from Constants.CLIENT_LIST and replaces the list. Reaching the end of the list calls
 * onLoadMoreRequested, which appends the page numbered by currentPage. Tapping a row dismisses the
 * popup and then opens ClientActivity with the chosen item as the "custom" extra. The back key is
 * consumed on press and acted on at release.
 */
package cn.mimeria.app1.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.client.ClientActivity;
import cn.mimeria.app1.adapter.ClientSearchAdapter;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.io.Serializable;
import java.util.List;

public class ClientSearchPopup extends PartShadowPopupView
        implements  SwipeRefreshLayout.OnRefreshListener,
                            BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView mRecyclerView;
    protected String mUrl;
    /**
     * Holds the next page number that load-more will request. onRefresh sends no page parameter.
     * This value starts at 2, goes up by one for each non-empty page, and is reset to 2 after each
     * refresh that returns results.
     */
    protected int currentPage = 2;
    protected BaseQuickAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private TextView mTvTitle;
    private String mKeywords;

    public ClientSearchPopup(Context context) {
        super(context);
        this.context = context;
    }
    private ClearEditText mClearEditText;

    private Context context;


    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(StringUtils.getString(R.string.title_search_client));
        mClearEditText = findViewById(R.id.edit_keywords);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke replaces mKeywords and starts a request at once, so several
                // requests can be in flight together; onRefresh drops stale answers.
                mKeywords = s.toString();
                onRefresh();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.close_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mUrl = Constants.CLIENT_LIST;
        mRecyclerView = findViewById(R.id.recycler_view);
        mRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The adapter starts with no data and is filled by the first onRefresh.
        mAdapter = new ClientSearchAdapter(null);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<CallGroupItem> data = adapter.getData();
                Intent it = new Intent(context, ClientActivity.class);
                // The cast needs the item to be Serializable at runtime, or it throws
                // ClassCastException before the intent is sent.
                it.putExtra("custom", (Serializable) data.get(position));

                // The activity is started only once the popup has finished dismissing.
                dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(it);
                    }
                });


            }
        });
        // Binds this popup as the load-more listener for the recycler view, so scrolling to the
        // end calls onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(ClientSearchPopup.this, mRecyclerView);

        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        // Pull-to-refresh reruns onRefresh with whatever keywords are currently stored.
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.activity_select_client;
    }

    @Override
    public void onRefresh() {
        // Keeps the keywords used for this request so the response can be checked against them.
        // For example, typing "ab" sends requests for "a" and then "ab". If the "a" response
        // arrives last, "a" does not equal mKeywords "ab", so it is ignored.
        final String keywords = mKeywords;
        OkGo.<CommonResponse<List<CallGroupItem>>>get(mUrl)
                .params("keywords", mKeywords)
                .execute(new JsonCallback<CommonResponse<List<CallGroupItem>>>(context) {

                    @Override
                    public void onSuccess(Response<CommonResponse<List<CallGroupItem>>> response) {
                        // The parent callback runs before the stale check, so it also sees
                        // responses that are dropped.
                        super.onSuccess(response);
                        if (!TextUtils.equals(keywords, mKeywords)) {
                            return;
                        }

                        List<CallGroupItem> items = response.body().data;
                        // A null or empty result clears the list and shows the no-data layout.
                        // That layout is inflated against the recycler view's parent without being
                        // attached, and its text is blanked.
                        if (items == null || items.size() <= 0) {
                            mAdapter.setNewData(null);
                            View emptyView = LayoutInflater.from(context).inflate(R.layout.include_no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            TextView textView = emptyView.findViewById(R.id.tv_no_data);
                            textView.setText("");
                            mAdapter.setEmptyView(emptyView);
                        } else {
                            mAdapter.setNewData(items);
                            // Turns load-more off when the results don't fill the screen, so a
                            // short list doesn't fetch page 2.
                            mAdapter.disableLoadMoreIfNotFullPage();
                            currentPage = 2;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after every response, whether successful, failed or stale.
                        // It removes footers and stops the refresh spinner.
                        mAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // Sends the stored keywords and p=currentPage with caching off, so each page is fetched
        // from the network.
        OkGo.<CommonResponse<List<CallGroupItem>>>get(mUrl)
                .params("keywords", mKeywords)
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<CallGroupItem>>>(context) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<CallGroupItem>>> response) {
                        List<CallGroupItem> items = response.body().data;
                        // A non-empty page ends the loading state, moves to the next page and
                        // appends the items. For example, a non-empty page 2 moves currentPage to
                        // 3. An empty or null page ends load-more for good.
                        if(items != null && items.size() > 0) {
                            mAdapter.loadMoreComplete();

                            currentPage++;
                            mAdapter.addData(items);
                        } else {
                            // 没更多了
                            mAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<CallGroupItem>>> response) {
                        // Marks the load-more as failed and shows the exception message in a
                        // Snackbar attached to the list.
                        mAdapter.loadMoreFail();
                        Snackbar.make(mRecyclerView, response.getException().getMessage(), Snackbar.LENGTH_SHORT).show();
                    }
                });
    }


    protected void setRefreshing(final boolean refreshing) {
        // Posting applies the spinner change through the layout's message queue, so it runs on the
        // layout's thread.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }



    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            // With no dispatcher state the back key can't be tracked, so default handling is used.
            if (state == null)  return super.dispatchKeyEvent(event);
            // Only the first press, not key repeats, starts tracking. Returning true consumes it,
            // so the release decides what happens.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                //拦截事件传递,从而在抬起时处理back事件
                KeyEvent.DispatcherState keyDispatcherState = getKeyDispatcherState();
                if (keyDispatcherState != null) {
                    keyDispatcherState.startTracking(event, this);
                }
                return true;
            } else if(event.getAction() == KeyEvent.ACTION_UP)  {
                KeyEvent.DispatcherState keyDispatcherState = getKeyDispatcherState();
                // Acts only on the release of a press that was tracked and not canceled. Any other
                // release falls through to the default handling.
                if (keyDispatcherState != null && keyDispatcherState.isTracking(event) && !event.isCanceled()) {
                    if(popupInfo.isDismissOnBackPressed) {
                        // A callback that returns true from onBackPressed claims the key and the
                        // popup stays open. Otherwise tracking is reset and the popup either
                        // dismisses or hides the soft keyboard.
                        if(popupInfo.xPopupCallback == null || !popupInfo.xPopupCallback.onBackPressed()){
                            keyDispatcherState.reset();
                            dismissOrHideSoftInput();
                        }
                    }
                    // The tracked release is consumed even when the popup stays open, so it never
                    // reaches the default handling.
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }
}

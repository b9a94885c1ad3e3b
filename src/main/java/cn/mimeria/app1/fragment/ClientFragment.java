/*
 * Shows a paged, pull-to-refresh list of clients loaded from the client-list endpoint, sending the
 * current sort key and filter-popup choices as query parameters on every request. initData and
 * pull-to-refresh load the first page, and scrolling to the end calls onLoadMoreRequested, which
 * asks for page currentPage and then advances it. Row taps open the detail screen or the call, log
 * and order actions, and a long press releases the client through the recover endpoint.
 * Action-code permissions are fetched at start and on each onVisible, and they gate the add
 * button. Screens started with request code 1 report back through onActivityResult, which updates,
 * reloads or removes rows.
 */
package cn.mimeria.app1.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.client.AddClientActivity;
import cn.mimeria.app1.activity.client.ClientActivity;
import cn.mimeria.app1.activity.order.AddOrderActivity;
import cn.mimeria.app1.adapter.ClientAdapter;
import cn.mimeria.app1.base.PermissionFragment;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.ActionCodeModel;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.Log;
import cn.mimeria.app1.utils.ToastUtils;
import cn.mimeria.app1.views.ClientAddLogPopup;
import cn.mimeria.app1.views.ClientFilterPopup;
import cn.mimeria.app1.views.ClientSearchPopup;
import cn.mimeria.app1.views.CustomTopListPopup;
import cn.mimeria.app1.views.DialogConfirm;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientFragment extends PermissionFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {
    /**
     * Simple class name, used for logging and returned by getTAG.
     */
    private final String TAG = getClass().getSimpleName();
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private ClientAdapter mCustomAdapter;
    private TextView mTvTitle;
    private TextView tv_left;
    private ClientFilterPopup mFilterPopup;
    private Bundle mFilterArgs;
    private CustomTopListPopup mSortPopup;
    private LinearLayout mLlAction;
    private TextView mTvFilter;
    /**
     * Page number sent as "p" by the next load-more. The refresh request sends no "p", so the
     * first load-more after it asks for 2, and each non-empty page adds one (2, then 3, then 4).
     * Every non-empty refresh resets it to 2.
     */
    private int currentPage = 2;
    /**
     * Sort key sent as "sort", taken from the English keys in showSortPopup. It starts at
     * "status", which matches the popup's initial checked position 0.
     */
    private String mSort = "status";
    private View mLine;
    private TextView mTvSort;
    private LinearLayout mLlFilterBar;
    /**
     * Stays null until the CheckClickPermission response arrives. While it is null, the add action
     * shows the no-permission dialog.
     */
    private ActionCodeModel actionCodeModel;


    public static ClientFragment newInstance() {
        return new ClientFragment();
    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_client, container, false);
        mLine = view.findViewById(R.id.view_line);
        mTvTitle = view.findViewById(R.id.tv_title);
        tv_left = view.findViewById(R.id.tv_left);
        // tv_left also serves as the sort label: showSortPopup anchors to it and replaces this
        // text with the chosen option.
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setText("跟进状态");
        // Falls back to the tab_client string when getTitle() is null or empty.
        mTvTitle.setText(TextUtils.isEmpty(getTitle()) ? getString(R.string.tab_client) : getTitle());
        mLlAction = view.findViewById(R.id.ll_action);
        mLlAction.setVisibility(View.VISIBLE);
        mLlAction.setOnClickListener(this);

        mLlFilterBar = view.findViewById(R.id.ll_filter_bar);
        mTvFilter = view.findViewById(R.id.tv_filter);
        mTvSort = view.findViewById(R.id.tv_sort);
        mRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = view.findViewById(R.id.rv_call_group);
        view.findViewById(R.id.ll_search_key).setOnClickListener(this);
        view.findViewById(R.id.ll_filter).setOnClickListener(this);
        view.findViewById(R.id.ll_sort).setOnClickListener(this);
        // tv_left shares the sort handler with ll_sort in onClick.
        view.findViewById(R.id.tv_left).setOnClickListener(this);
        return view;
    }



    @Override
    protected void initData() {
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts without data, and rows arrive through onRefresh.
        mCustomAdapter = new ClientAdapter(null);
        mCustomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.i(TAG, "onItemClick: " + position);
                List<CallGroupItem> items = adapter.getData();
                Intent intent = new Intent(mContext, ClientActivity.class);
                // The row's position travels with the item, so the detail screen can return it and
                // onActivityResult can update or remove the same row.
                intent.putExtra("custom", (Serializable) items.get(position));
                intent.putExtra("position", position);
                startActivityForResult(intent,1);
            }
        });
        mCustomAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<CallGroupItem> data = adapter.getData();
                // Guards against indexing into an empty data list.
                if(data != null && data.size() > 0) {
                    CallGroupItem item = data.get(position);
                    if(item != null) {
                        switch (view.getId()) {
                            case R.id.ll_call:
                                // callNumber takes no argument, so the row's number goes through
                                // the inherited number field, which must be set first.
                                number = item.getNumber();
                                callNumber();
                                break;
                            case R.id.ll_log:
                                new XPopup.Builder(mContext).autoOpenSoftInput(true).asCustom(new ClientAddLogPopup(mContext, item, new ClientAddLogPopup.CallBackNotifyChanged() {
                                    @Override
                                    public void notifyDataChanged(CallGroupItem item) {
                                        // Only this row is rebound, with the updated item passed
                                        // as the change payload.
                                        mCustomAdapter.notifyItemChanged(position,item);
                                    }
                                })).show();
                                break;
                            case R.id.ll_order:
                                AddOrderActivity.runActivity(mContext,item);
                                break;
                        }
                    }
                }
            }
        });
        mCustomAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The confirmation text falls back to the phone number when the client has no
                // name.
                String name = mCustomAdapter.getData().get(position).getName();
                if(TextUtils.isEmpty(name)){
                    name = mCustomAdapter.getData().get(position).getNumber();
                }
                String finalName = name;
                new DialogConfirm(mContext, new DialogConfirm.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // The release request is sent only after confirmation. Returning true
                        // below marks the long press as consumed.
                        recover(position);
                    }
                }).setTitle("释放客户").setContent("您确认要释放 " + finalName + " 吗？").setContentGravity(Gravity.CENTER_HORIZONTAL).show();
                return true;
            }
        });
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        mCustomAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mCustomAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);

        initFilterPopup();


        // Shows the spinner, then loads the first page with the default sort and the filter popup
        // built just above.
        setRefreshing(true);
        onRefresh();

        // Fetches permissions in parallel with the list request, so actionCodeModel may still be
        // null when the list appears.
        CheckClickPermission();

    }



    @Override
    public void onRefresh() {
        // Sends no "p" parameter and keeps the default cache mode. A non-empty result replaces all
        // rows, and disableLoadMoreIfNotFullPage turns off load-more when the rows don't fill the
        // screen. A null or empty result clears the rows and shows the empty view.
        String url = Constants.CLIENT_LIST;
        OkGo.<CommonResponse<List<CallGroupItem>>>get(url)
                .params(getFilterParams())
                .execute(new JsonCallback<CommonResponse<List<CallGroupItem>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<CallGroupItem>>> response) {
                        super.onSuccess(response);
                        List<CallGroupItem> list = response.body().data;
                        if (list != null && list.size() > 0) {
                            mCustomAdapter.setNewData(list);
                            mCustomAdapter.disableLoadMoreIfNotFullPage();
                            currentPage = 2;
                        } else {
                            mCustomAdapter.setNewData(null);
                            showNoData();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after success or failure, so footers are removed and the
                        // spinner is hidden either way.
                        mCustomAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        String url = Constants.CLIENT_LIST;
        // NO_CACHE makes every page come from the network. The filter parameters are rebuilt here,
        // so paging keeps using the current sort and filter.
        OkGo.<CommonResponse<List<CallGroupItem>>>get(url)
                .params(getFilterParams())
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<CallGroupItem>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<CallGroupItem>>> response) {
                        List<CallGroupItem> list = response.body().data;
                        if (list != null && list.size() > 0) {
                            // On a non-empty page the load-more state is completed, the counter
                            // advances, and the rows are appended. An empty or null page calls
                            // loadMoreEnd, which stops further requests.
                            mCustomAdapter.loadMoreComplete();
                            currentPage++;
                            mCustomAdapter.addData(list);
                        } else {
                            mCustomAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<CallGroupItem>>> response) {
                        // currentPage is not advanced on failure, so a retry asks for the same
                        // page.
                        mCustomAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });
    }

    /**
     * Builds a fresh parameter set on each call. Status and level are sent as JSON, follow is sent
     * as returned, and getSelectedCate's result is added whole. If the popup is null, only "sort"
     * is sent.
     */
    private HttpParams getFilterParams() {
        HttpParams params = new HttpParams();
        params.put("sort", mSort);
        if (mFilterPopup != null) {
            params.put("status", GsonUtils.toJson(mFilterPopup.getSelectedStatus()));
            params.put("level", GsonUtils.toJson(mFilterPopup.getSelectedLevel()));
            params.put("follow", mFilterPopup.getSelectedFollow());
            params.put(mFilterPopup.getSelectedCate());
        }
        return params;
    }

    /**
     * Uses the position captured at long-press time. Any response code other than 4001 removes the
     * row, and the server message is shown in every case. An emptied list gets the no-data view.
     */
    private void recover(final int position) {
        OkGo.<CommonResponse<Void>>get(Constants.CLIENT_RECOVER)
                .params("client_id", mCustomAdapter.getData().get(position).getId())
                .execute(new JsonCallback<CommonResponse<Void>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        super.onSuccess(response);
                        if (response.body().code != 4001){
                            mCustomAdapter.remove(position);
                        }
                        ToastUtils.showShort(mContext,response.body().msg);
                        if (mCustomAdapter.getData().size() == 0) {
                            showNoData();
                        }
                    }
                });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
                // Each time the fragment becomes visible, permissions are fetched again and the
                // first page is reloaded. This is how filter arguments set through
                // setFilterArguments take effect.
                CheckClickPermission();
                onRefresh();
    }

    private void CheckClickPermission() {
        OkGo.<CommonResponse<ActionCodeModel>>get(Constants.ACTIONCODE)
                .execute(new JsonCallback<CommonResponse<ActionCodeModel>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ActionCodeModel>> response) {
                        super.onSuccess(response);
                        actionCodeModel = response.body().data;
                    }
                });
    }
    /** 首页跟进提醒的筛选：本页已添加，不能再 setArguments；已建好的筛选框按它重建，下次可见时刷新 */
    public void setFilterArguments(Bundle args) {
        // The popup is rebuilt only if it already exists. Otherwise initData's call to
        // initFilterPopup reads mFilterArgs itself.
        mFilterArgs = args;
        if (mFilterPopup != null) initFilterPopup();
    }

    /**
     * Creates a new popup on each call, replacing the previous one. With arguments, the "unfollow"
     * value preselects the "follow" filter and the filter label turns orange to mark it active.
     * Without arguments, an empty map preselects nothing.
     */
    private void initFilterPopup() {
        Map<String, String> followMap = new HashMap<>();
        if (mFilterArgs != null) {
            followMap.put("follow", mFilterArgs.getString("unfollow"));
            mTvFilter.setTextColor(getResources().getColor(R.color.colorOrange2));
        }
        mFilterPopup = (ClientFilterPopup) new XPopup.Builder(mContext)
                .atView(mLlFilterBar)
                .asCustom(new ClientFilterPopup(mContext)
                        .setSelected(followMap)
                        .setListener((popup, position) -> {
                            // Any selection change recolours the label and reloads the first page
                            // with the new parameters.
                            updateFilterView();
                            setRefreshing(true);
                            onRefresh();
                        }));
    }

    /**
     * Orange marks an active filter and gray marks none.
     */
    private void updateFilterView() {
        if (mFilterPopup != null) {
            if (mFilterPopup.hasFilter()) {
                mTvFilter.setTextColor(getResources().getColor(R.color.colorOrange2));
            } else {
                mTvFilter.setTextColor(getResources().getColor(R.color.colorGray3));
            }
        }
    }

    private void showSortPopup() {
        // Built once on first use and reused afterwards.
        if (mSortPopup == null) {
            String[] arrSort = StringUtils.getStringArray(R.array.arr_client_sort);
            // These keys match arrSort by index, so arr_client_sort needs at least four entries in
            // this order. For example, choosing position 2 sends sort=addtime and shows arrSort[2]
            // in tv_left.
            String[] arrSortEn = new String[]{"status", "followtime", "addtime", "receive_time"};
            mSortPopup = (CustomTopListPopup) new XPopup.Builder(mContext)
                    .atView(tv_left)
                    .asCustom(new CustomTopListPopup(mContext)
                            .setStringData(arrSort)
                            .setCheckedPosition(0)
                            .setOnSelectListener(new CustomTopListPopup.OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    mSort = arrSortEn[position];
                                    tv_left.setText(arrSort[position]);
                                    setRefreshing(true);
                                    onRefresh();
                                }
                            }));
        }
        mSortPopup.show();
    }

    public void showToast(String msg) {
        // Anchored to the recycler view, so the message appears over the list.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    private void setRefreshing(final boolean isRefreshing) {
        // Posting defers the change to the layout's message queue, so it also works when called
        // before the layout is drawn, as in initData.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(isRefreshing);
            }
        });
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_action:
                // Adding is allowed only once permissions have loaded and the client's s_add flag
                // equals 1.
                if(actionCodeModel != null && actionCodeModel.getClient().getS_add() == 1) {
                    Intent intent = new Intent(mContext, AddClientActivity.class);
                    startActivityForResult(intent,1);
                } else {
                    showNoPDialog();
                }
                break;
            case R.id.ll_search_key:
                new XPopup.Builder(mContext)
                        .popupAnimation(PopupAnimation.TranslateAlphaFromTop)
                        .atView(mLine)
                        .autoOpenSoftInput(true)
                        .asCustom(new ClientSearchPopup(mContext))
                        .show();
                break;
            case R.id.ll_filter:
                // mFilterPopup is created in initData, so this relies on initData having run.
                mFilterPopup.show();
                break;
            case R.id.ll_sort:
            case R.id.tv_left:
                showSortPopup();
                break;
        }
    }

    private void showNoData(){
        // Inflated against the recycler's parent for layout parameters but not attached. The
        // adapter shows it while it holds no rows.
        View empty_view = inflater.inflate(R.layout.include_no_data, (ViewGroup) mRecyclerView.getParent(), false);
        mCustomAdapter.setEmptyView(empty_view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is shared by the detail and add screens. Result 100 rebinds the row at
        // the returned position with the returned item, 200 reloads the list, and 300 removes the
        // row at the returned position. A missing "position" extra defaults to 0.
        if (requestCode == 1 && resultCode == 100) {
            int position = data.getIntExtra("position", 0);
            CallGroupItem item = (CallGroupItem) data.getSerializableExtra("custom");
            if (mCustomAdapter != null) {
                mCustomAdapter.notifyItemChanged(position,item);
            }
        }else if (requestCode == 1 && resultCode == 200) {
            setRefreshing(true);
            onRefresh();
        }else if (requestCode == 1 && resultCode == 300) {
            int position = data.getIntExtra("position", 0);
            if (mCustomAdapter != null) {
                mCustomAdapter.remove(position);
                // Removing the last row switches the list to the no-data view.
                if (mCustomAdapter.getData().size() == 0) {
                    showNoData();
                }
            }

        }
    }
}

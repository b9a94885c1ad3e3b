/*
 * Shows the user's own sales leads as a pull-to-refresh, paged list that can be narrowed by four
 * server-side filters: creation date, call status, source and priority. Filter values live in four
 * int fields; either the top-bar popups or the grid panel driven by FilterEvent change them, and
 * every request builds its query from them. Row buttons start a manual call, mark or hide a lead,
 * convert it to a client or open a messaging app. After a manual call ends, an EventBus event
 * hands the remaining rows to an auto-dialling screen, and later events update or hide rows by
 * position or mobile number. Add and convert actions are gated by a permission model fetched each
 * time the fragment becomes visible.
 */
package cn.mimeria.app1.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.client.AddClientActivity;
import cn.mimeria.app1.activity.clue.AddClueActivity;
import cn.mimeria.app1.activity.clue.AutoCallActivity;
import cn.mimeria.app1.activity.clue.ImportClueActivity;
import cn.mimeria.app1.activity.mine.RechargeActivity;
import cn.mimeria.app1.adapter.ClueAdapter;
import cn.mimeria.app1.adapter.ClueFilterAdapter;
import cn.mimeria.app1.base.PermissionFragment;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.event.AutoCallEvent;
import cn.mimeria.app1.event.AutoCallListEvent;
import cn.mimeria.app1.event.AutoCallPage;
import cn.mimeria.app1.event.CallEndedEvent;
import cn.mimeria.app1.event.CallStatusEvent;
import cn.mimeria.app1.event.RefreshListEvent;
import cn.mimeria.app1.helper.ErrCodeException;
import cn.mimeria.app1.helper.FuncHelper;
import cn.mimeria.app1.models.ActionCodeModel;
import cn.mimeria.app1.models.AutoCallModel;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.ClueFilterModel;
import cn.mimeria.app1.models.ClueModel;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.FilterEvent;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.Log;
import cn.mimeria.app1.utils.LogFileUtils;
import cn.mimeria.app1.utils.PickerImageLoader;
import cn.mimeria.app1.utils.SPStaticUtils;
import cn.mimeria.app1.utils.ToastUtils;
import cn.mimeria.app1.views.AddCluePopup;
import cn.mimeria.app1.views.CustomTopListPopup;
import cn.mimeria.app1.views.DialogConfirm;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClueFragment extends PermissionFragment implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
        View.OnClickListener {

    /**
     * Log tag, also returned by getTAG(); computed per instance from the runtime class name.
     */
    private final String TAG = getClass().getSimpleName();

    private Toolbar toolbar;
    private TextView mTvTitle;
    private LinearLayout mLlAction;
    private LinearLayout mLlFilterBar;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private TextView mTvGettime;
    private TextView mTvCallStatus;
    private TextView mTvClueFrom;
    private TextView mTvClueType;
    private CustomTopListPopup mGettimePopup;
    private CustomTopListPopup mCallStatusPopup;
    private CustomTopListPopup mClueFromPopup;
    private CustomTopListPopup mClueTypePopup;
    /**
     * The four filter fields below are sent as-is by getFilterParams. Their defaults (0, -1, 0, 0)
     * mean "no filter"; onRefresh and the submit button compare against exactly these values.
     */
    private int mGettime;                   //创建时间
    private int mCallStatus = -1;           //通话状态
    private int mClueFrom;                  //线索来源
    private int mClueType;                  //线索类型
    private ClueAdapter mClueAdapter;
    private List<ClueModel> mListClue;
    /**
     * Next page number for load-more. Page 1 comes from onRefresh without a "p" parameter, so a
     * refresh resets this to 2 and each non-empty load-more increments it.
     */
    private int currentPage = 2;
    /**
     * Adapter position of the row whose call icon was last tapped. afterCall marks that row, and
     * startAutoCall dials from it to the end of the list.
     */
    private int mStartPosition;
    /**
     * Cleared when the user starts a manual call and set once auto-dialling is launched. Only the
     * first CallEndedEvent after a manual call therefore opens the auto-call screen.
     */
    private boolean mStartAutoCall;
    private ImagePicker mImagePicker;
    /**
     * Permission flags from the server. While this is null, or a flag is not 1, the add-clue and
     * add-client actions show the no-permission dialog instead.
     */
    private ActionCodeModel actionCodeModel;
    /**
     * Entries of the mark menu shown by markClue. The last entry is dropped there when SMS is not
     * enabled for the row.
     */
    private String[] mArrMark;
    private LinearLayout sx_item;
    private ImageView sx;
    private RecyclerView clue_date;
    private RecyclerView clue_form;
    private RecyclerView clue_call;
    private RecyclerView clue_type;
    private TextView submit;
    private TextView cancle;
    private RelativeLayout rl_all;

    /**
     * Fetches the action permission model asynchronously. The result replaces actionCodeModel only
     * on success, so a failed request leaves the previous value, or null, in place.
     */
    private void CheckClickPermission() {
        OkGo.<CommonResponse<ActionCodeModel>>get(Constants.ACTIONCODE).execute(new JsonCallback<CommonResponse<ActionCodeModel>>(getActivity()) {
            @Override
            public void onSuccess(Response<CommonResponse<ActionCodeModel>> response) {
                super.onSuccess(response);
                actionCodeModel = response.body().data;
            }
        });
    }

    public static ClueFragment newInstance() {
        return new ClueFragment();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_clue, container, false);
        mTvTitle = content.findViewById(R.id.tv_title);
        // Falls back to the default tab title when no title was supplied.
        mTvTitle.setText(TextUtils.isEmpty(getTitle()) ? getString(R.string.tab_clue) : getTitle());
        mLlAction = content.findViewById(R.id.ll_action);
        toolbar = content.findViewById(R.id.toolbar);
        mLlAction.setVisibility(View.VISIBLE);
        sx = content.findViewById(R.id.sx);

        mLlAction.setOnClickListener(this);
        rl_all = content.findViewById(R.id.rl_all);
        mLlFilterBar = content.findViewById(R.id.ll_filter_bar);
        mTvGettime = content.findViewById(R.id.tv_gettime);
        mTvCallStatus = content.findViewById(R.id.tv_call_status);
        mTvClueFrom = content.findViewById(R.id.tv_clue_from);
        mTvClueType = content.findViewById(R.id.tv_clue_type);
        clue_date = content.findViewById(R.id.clue_date);
        clue_form = content.findViewById(R.id.clue_form);
        submit = content.findViewById(R.id.submit);
        cancle = content.findViewById(R.id.cancle);
        clue_call = content.findViewById(R.id.clue_call);
        clue_type = content.findViewById(R.id.clue_type);
        sx_item = content.findViewById(R.id.sx_item);
        mArrMark = getResources().getStringArray(R.array.arr_popup_private);

        mRefreshLayout = content.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = content.findViewById(R.id.recycler_view);
        //线索来源
        List<String> list_name = Arrays.asList(StringUtils.getStringArray(R.array.arr_clue_from));
        // Source codes 0..3 pair by index with arr_clue_from, the same codes the source popup
        // uses.
        list = Arrays.stream(new int[]{0, 1, 2, 3}).boxed().collect(Collectors.toList());
        ClueFilterModel clueFilterModel = new ClueFilterModel(list_name, list, select);
        clueFilterAdapter = new ClueFilterAdapter(mContext, clueFilterModel);
        clue_form.setLayoutManager(new GridLayoutManager(mContext, 4));
        clue_form.setAdapter(clueFilterAdapter);
        //创建时间
        List<String> list_name1 = Arrays.asList(StringUtils.getStringArray(R.array.arr_clue_gettime));
        // Date codes pair by index with arr_clue_gettime and must stay in step with arrGettimeCode
        // in showGettimePopup; for example, index 2 sends date_range -1.
        list1 = Arrays.stream(new int[]{0, 1, -1, -2, 3, 7}).boxed().collect(Collectors.toList());
        ClueFilterModel clueFilterModel1 = new ClueFilterModel(list_name1, list1, select1);
        clueFilterAdapter1 = new ClueFilterAdapter(mContext, clueFilterModel1);
        clue_date.setLayoutManager(new GridLayoutManager(mContext, 4));
        clue_date.setAdapter(clueFilterAdapter1);
        //跟进状态
        List<String> list_name2 = Arrays.asList(StringUtils.getStringArray(R.array.arr_call_status));
        // Call-status codes in display order. Index 0 is -1, the "all" value that mCallStatus
        // starts with.
        list2 = Arrays.stream(new int[]{-1, 2, 0, 3, 4, 1}).boxed().collect(Collectors.toList());
        ClueFilterModel clueFilterModel2 = new ClueFilterModel(list_name2, list2, select2);
        clueFilterAdapter2 = new ClueFilterAdapter(mContext, clueFilterModel2);
        clue_call.setLayoutManager(new GridLayoutManager(mContext, 4));
        clue_call.setAdapter(clueFilterAdapter2);
        //优先权
        List<String> list_name3 = Arrays.asList(StringUtils.getStringArray(R.array.arr_clue_priority));
        list3 = Arrays.stream(new int[]{0, 1, 2}).boxed().collect(Collectors.toList());
        ClueFilterModel clueFilterModel3 = new ClueFilterModel(list_name3, list3, select3);
        clueFilterAdapter3 = new ClueFilterAdapter(mContext, clueFilterModel3);
        clue_type.setLayoutManager(new GridLayoutManager(mContext, 4));
        clue_type.setAdapter(clueFilterAdapter3);

        // Every listed view goes through onClick with an 800 ms debounce, so double taps on a
        // filter tab or on submit do not open two popups or send two refreshes.
        applyDebouncingClickListener(
                content.findViewById(R.id.ll_filter_gettime),
                content.findViewById(R.id.ll_filter_call),
                content.findViewById(R.id.ll_filter_from),
                content.findViewById(R.id.ll_filter_type),
                content.findViewById(R.id.tjxs),
                content.findViewById(R.id.tpsb),
                content.findViewById(R.id.sx),
                content.findViewById(R.id.cancle),
                content.findViewById(R.id.submit));
        EventBus.getDefault().register(this);
        return content;
    }

    @Override
    protected void initData() {
        // Builds six flags with only index 0 set, then copies them into the other three lists.
        // Each grid therefore starts with its first item, the "all" code, selected. The from and
        // priority grids use only their first four and three slots.
        select.add(1);
        select.add(0);
        select.add(0);
        select.add(0);
        select.add(0);
        select.add(0);
        select1.addAll(select);
        select2.addAll(select);
        select3.addAll(select);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mClueAdapter = new ClueAdapter(null);
        mClueAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Keeps the adapter's current list in mListClue, which afterCall and startAutoCall
            // index into later. Out-of-range positions and null rows are ignored.
            mListClue = adapter.getData();
            if (mListClue == null || position >= mListClue.size()) {
                return;
            }
            final ClueModel clue = mListClue.get(position);
            if (clue == null) {
                return;
            }
            if (view.getId() == R.id.iv_call) {
                // Remembers the tapped row and re-arms auto-dialling before the call is placed.
                // The next CallEndedEvent can then start auto-dialling from this row.
                mStartPosition = position;
                mStartAutoCall = false;
                number = clue.getContact_mobile();
                callNumber();
            } else if (view.getId() == R.id.stv_mark_clue) {
                markClue(adapter, view, position);
            } else if (view.getId() == R.id.stv_add_client) {
                if (actionCodeModel != null) {
                    // Converting a lead to a client needs the s_add_client flag to equal 1. Any
                    // other value, or no permission model yet, shows the no-permission dialog.
                    if (actionCodeModel.getSource().getS_add_client() == 1) {
                        addClient(clue);

                    } else {
                        showNoPDialog();
                    }
                } else {
                    showNoPDialog();
                }

            } else if (view.getId() == R.id.stv_add_wechat) {
                // Copies the lead's mobile to the clipboard before opening the messaging app, so
                // the user can paste it there.
                FuncHelper.copyToClipboard(mContext, clue.getContact_mobile());
                FuncHelper.openWxApp(mContext);
            }
        });
        mClueAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mClueAdapter);
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        setRefreshing(true);
        onRefresh();
    }

    /**
     * Last non-empty first page returned by onRefresh. autoDisPlay searches it by mobile number to
     * find the row to hide.
     */
    List<ClueModel> results;//线索

    @Override
    public void onRefresh() {
        LogFileUtils.e("线索  入参", "url:" + Constants.CLUE_MINE);
        OkGo.<CommonResponse<List<ClueModel>>>get(Constants.CLUE_MINE)
                .params(getFilterParams())
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<ClueModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ClueModel>>> response) {
                        super.onSuccess(response);
                        if (response.body().code != 4001) {
                            results = response.body().data;
                            if(results != null && results.size()>0){
                                LogFileUtils.e("线索  返回", JSON.toJSONString(results));
                                mLlFilterBar.setVisibility(View.GONE);
                                mClueAdapter.setNewData(results);
                                // Turns load-more off when the first page does not fill the
                                // screen, so a short list does not request page 2.
                                mClueAdapter.disableLoadMoreIfNotFullPage();
                                currentPage = 2;
                            }else if (mGettime == 0 && mCallStatus == -1
                                    && mClueFrom == 0 && mClueType == 0) {
                                mLlFilterBar.setVisibility(View.GONE);
                                showGuide();
                            } else {
                                mClueAdapter.setNewData(null);
                                showNoData();
                            }
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<ClueModel>>> response) {
                        // Cached responses are handled like fresh ones, though NO_CACHE is
                        // requested here.
                        onSuccess(response);
                    }


                    @Override
                    public void onFinish() {
                        mClueAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        OkGo.<CommonResponse<List<ClueModel>>>get(Constants.CLUE_MINE)
                .params(getFilterParams())
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<ClueModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ClueModel>>> response) {
                        List<ClueModel> clueModelList = response.body().data;
                        if (clueModelList != null && clueModelList.size() > 0) {
                            mClueAdapter.loadMoreComplete();
                            currentPage++;
                            mClueAdapter.addData(clueModelList);
                        } else {
                            mClueAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<ClueModel>>> response) {
                        mClueAdapter.loadMoreFail();
                        Snackbar.make(mRecyclerView, response.getException().getMessage(),
                                Snackbar.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds the four filter query parameters, shared by refresh and load-more so both requests
     * always use the same filter set.
     */
    private HttpParams getFilterParams() {
        HttpParams params = new HttpParams();
        params.put("date_range", mGettime);
        params.put("call_status", mCallStatus);
        params.put("clue_from", mClueFrom);
        params.put("clue_priority", mClueType);
        return params;
    }

    /**
     * Called after a manual call. It sets status 2 on the row saved in mStartPosition, using the
     * mListClue that the call-icon tap stored.
     */
    @Override
    protected void afterCall() {
        ClueModel clue = mListClue.get(mStartPosition);
        setCallStatus(mStartPosition, clue, 2);
    }

    /**
     * Clears the list and uses the add-clue layout as the empty view. That layout's button is
     * routed through the debounced onClick.
     */
    private void showGuide() {
        mClueAdapter.setNewData(null);
        View contentView = LayoutInflater.from(mContext)
                .inflate(R.layout.include_empty_clue, (ViewGroup) mRecyclerView.getParent(), false);
        applyDebouncingClickListener(
                contentView.findViewById(R.id.btn_add_clue));
        mClueAdapter.setEmptyView(contentView);
    }

    /**
     * Shows the mark menu anchored to the tapped view. Index 0 sets call status 1. Index 1 hides
     * the lead with a toast. Index 2 stores the number and asks for SMS permission.
     */
    protected void markClue(BaseQuickAdapter adapter, View view, int position) {
        List clueList = adapter.getData();
        final ClueModel clue = (ClueModel) clueList.get(position);
        String[] arrMark = mArrMark;
        String openSms = SPStaticUtils.getString("open_sms", "0");
        // The last menu entry is kept only when the "open_sms" preference equals "1" and the
        // mobile passes the simple mobile check. Otherwise the array is copied without its final
        // element.
        if (!StringUtils.equals(openSms, "1") || !RegexUtils.isMobileSimple(clue.getContact_mobile())) {
            arrMark = Arrays.copyOfRange(arrMark, 0, arrMark.length - 1);
        }
        new XPopup.Builder(mContext)
                .hasShadowBg(false)
                .atView(view)
                .asAttachList(arrMark, null,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int index, String text) {
                                if (index == 0) {
                                    setCallStatus(position, clue, 1);
                                } else if (index == 1) {
                                    setDisplay(position, clue, 1, true);
                                } else if (index == 2) {
                                    number = clue.getContact_mobile();
                                    checkSmsPermission();
                                }
                            }
                        })
                .show();
    }

    /**
     * Shows the creation-date popup, creating it on first use. For example, with mGettime = -1,
     * indexOf finds it at position 2, so that row is checked the first time. The popup is cached
     * after that, so later openings do not recompute the checked row. Picking position 0 restores
     * the tab's default label, and any pick refreshes the list.
     */
    private void showGettimePopup() {
        final String[] arrGettime = StringUtils.getStringArray(R.array.arr_clue_gettime);
        final int[] arrGettimeCode = {0, 1, -1, -2, 3, 7};
        int checkedPosition = ArrayUtils.indexOf(arrGettimeCode, mGettime);
        if (mGettimePopup == null) {
            mGettimePopup = showFilterPopup(arrGettime, checkedPosition,
                    new CustomTopListPopup.OnSelectListener() {
                        @Override
                        public void onSelect(int position, String name) {
                            mGettime = arrGettimeCode[position];
                            mTvGettime.setText(position == 0 ?
                                    getString(R.string.filter_clue_gettime) : arrGettime[position]);
                            setRefreshing(true);
                            onRefresh();
                        }
                    });
        }
        mGettimePopup.show();
    }

    /**
     * Same pattern as the date popup, for call status. Position 0 maps to -1, the unfiltered
     * value.
     */
    private void showCallStatusPopup() {
        final String[] arrCallStatus = StringUtils.getStringArray(R.array.arr_call_status);
        final int[] arrCallStatusCode = {-1, 2, 0, 3, 4, 1};
        int checkedPosition = ArrayUtils.indexOf(arrCallStatusCode, mCallStatus);
        if (mCallStatusPopup == null) {
            mCallStatusPopup = showFilterPopup(arrCallStatus, checkedPosition,
                    new CustomTopListPopup.OnSelectListener() {
                        @Override
                        public void onSelect(int position, String name) {
                            mCallStatus = arrCallStatusCode[position];
                            mTvCallStatus.setText(position == 0 ?
                                    getString(R.string.filter_clue_call) : arrCallStatus[position]);
                            setRefreshing(true);
                            onRefresh();
                        }
                    });
        }
        mCallStatusPopup.show();
    }

    /**
     * Same pattern for lead source, codes 0..3 by position.
     */
    private void showClueFromPopup() {
        final String[] arrClueFrom = StringUtils.getStringArray(R.array.arr_clue_from);
        final int[] arrClueFromCode = {0, 1, 2, 3};
        int checkedPosition = ArrayUtils.indexOf(arrClueFromCode, mClueFrom);
        if (mClueFromPopup == null) {
            mClueFromPopup = showFilterPopup(arrClueFrom, checkedPosition,
                    new CustomTopListPopup.OnSelectListener() {
                        @Override
                        public void onSelect(int position, String name) {
                            mClueFrom = arrClueFromCode[position];
                            mTvClueFrom.setText(position == 0 ?
                                    getString(R.string.filter_clue_from) : arrClueFrom[position]);
                            setRefreshing(true);
                            onRefresh();
                        }
                    });
        }
        mClueFromPopup.show();
    }

    /**
     * Same pattern for priority, codes 0..2 by position.
     */
    private void showClueTypePopup() {
        final String[] arrClueType = StringUtils.getStringArray(R.array.arr_clue_priority);
        final int[] arrClueTypeCode = {0, 1, 2};
        int checkedPosition = ArrayUtils.indexOf(arrClueTypeCode, mClueType);
        if (mClueTypePopup == null) {
            mClueTypePopup = showFilterPopup(arrClueType, checkedPosition,
                    new CustomTopListPopup.OnSelectListener() {
                        @Override
                        public void onSelect(int position, String name) {
                            mClueType = arrClueTypeCode[position];
                            mTvClueType.setText(position == 0 ?
                                    getString(R.string.filter_clue_type) : arrClueType[position]);
                            setRefreshing(true);
                            onRefresh();
                        }
                    });
        }
        mClueTypePopup.show();
    }

    /**
     * Builds, but does not show, a list popup anchored below the filter bar. Callers keep the
     * result and call show() themselves.
     */
    private CustomTopListPopup showFilterPopup(String[] data,
                                               int checkedPosition,
                                               CustomTopListPopup.OnSelectListener listener) {
        return (CustomTopListPopup) new XPopup.Builder(mContext)
                .atView(mLlFilterBar)
                .asCustom(
                        new CustomTopListPopup(mContext)
                                .setStringData(data)
                                .setCheckedPosition(checkedPosition)
                                .setOnSelectListener(listener)
                );
    }

    /**
     * Sends the new status for the lead's source_id. Only after the server accepts it are the
     * local model and that row updated, so a failed request leaves the row unchanged.
     */
    private void setCallStatus(final int position, final ClueModel clue, final int status) {
        OkGo.<CommonResponse<String>>get(Constants.CLUE_CALL_STATUS)
                .params("source_id", clue.getSource_id())
                .params("status", status)
                .execute(new JsonCallback<CommonResponse<String>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        super.onSuccess(response);
                        clue.setCall_status(status);
                        mClueAdapter.notifyItemChanged(position, clue);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void autoDisPlay(AutoCallEvent event) {
        for (int i = 0; i < results.size(); i++) {
            if (event.getMobile().equals(results.get(i).getContact_mobile())) {
                setDisplay(i, results.get(i), 1, false);
                break;
            }
        }
    }

    /**
     * Sends the display value for the lead. On success it optionally toasts the server message and
     * removes the row at the captured position. When the list becomes empty it switches to the
     * no-data view rather than the guide.
     */
    private void setDisplay(final int position, final ClueModel clue,
                            final int display, final boolean toast) {
        OkGo.<CommonResponse<String>>get(Constants.CLUE_DISPLAY)
                .params("source_id", clue.getSource_id())
                .params("display", display)
                .execute(new JsonCallback<CommonResponse<String>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        super.onSuccess(response);
                        if (toast) {
                            ToastUtils.showShort(mContext, response.body().msg);
                        }
                        mClueAdapter.remove(position);
                        if (mClueAdapter.getData().size() == 0) {
                            mClueAdapter.setNewData(null);
                            showNoData();
                        }

                    }
                });
    }

    /**
     * Opens the add-client screen prefilled with the lead's number, name and company in a
     * CallGroupItem extra named "custom".
     */
    private void addClient(final ClueModel clue) {
        CallGroupItem item = new CallGroupItem();
        item.setNumber(clue.getContact_mobile());
        item.setName(clue.getContact_name());
        item.setCompany(clue.getContact_company());
        Intent intent = new Intent(mContext, AddClientActivity.class);
        intent.putExtra("custom", item);
        startActivity(intent);
    }

    /**
     * Lets the user choose how to add a lead. Index 1 opens the manual form; any other choice goes
     * through the image-recognition account check.
     */
    private void addClue() {
        new XPopup.Builder(mContext)
                .asCustom(
                        new AddCluePopup(mContext)
                                .setOnSelectListener(new AddCluePopup.OnSelectListener() {
                                    @Override
                                    public void onSelect(int index) {
                                        if (index == 1) {
                                            ActivityUtils.startActivity(AddClueActivity.class);
                                        } else {
                                            checkOcrAccount();
                                        }
                                    }
                                })
                )
                .show();
    }

    /**
     * Uses the generic no-data layout as the list's empty view. It is inflated with the list's
     * parent, so its layout params match that container.
     */
    private void showNoData() {
        View contentView = inflater.inflate(R.layout.include_no_data,
                (ViewGroup) mRecyclerView.getParent(), false);
        mClueAdapter.setEmptyView(contentView);
    }


    public void applyDebouncingClickListener(View... views) {
        ClickUtils.applyGlobalDebouncing(views, 800L, this);
    }

    /**
     * Posts to the layout's message queue, so the spinner state is applied even when called before
     * layout, as in initData.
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
     * Checks the image-recognition account. On success it opens the image picker. On error it
     * first lets FuncHelper handle the exception. If that returns false and the error is a server
     * error code, a dialog shows the server message and offers to open the recharge screen.
     */
    private void checkOcrAccount() {
        OkGo.<CommonResponse<String>>get(Constants.OCR_CHECK)
                .execute(new JsonCallback<CommonResponse<String>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        super.onSuccess(response);
                        initImagePicker();
                    }

                    @Override
                    public void onError(Response<CommonResponse<String>> response) {
                        Throwable throwable = response.getException();
                        // 服务端返回错误码时提示跳转到充值页面
                        if (!FuncHelper.handleExceptions(mContext, throwable, true)) {
                            if (throwable instanceof ErrCodeException) {
                                new DialogConfirm(mContext, new DialogConfirm.OnClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                        RechargeActivity.run(mContext);
                                    }
                                }).setTitle("图片识别")
                                        .setPositiveButton("去充值")
                                        .setContent(((ErrCodeException) throwable).getResponse().msg)
                                        .setContentGravity(Gravity.CENTER_HORIZONTAL)
                                        .show();
                            }
                        }
                    }
                });
    }

    /**
     * Configures the shared ImagePicker for one uncropped image with a camera option. It then
     * opens the grid for request code 100, which onActivityResult checks.
     */
    private void initImagePicker() {
        mImagePicker = ImagePicker.getInstance();
        mImagePicker.setImageLoader(new PickerImageLoader());
        mImagePicker.setShowCamera(true);
        mImagePicker.setCrop(false);
        mImagePicker.setMultiMode(false);
        ActivityUtils.startActivityForResult(this, ImageGridActivity.class, 100);
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void receiveCallEnded(CallEndedEvent event) {
        Log.i(TAG, "priority = 1");
        try {
            Thread.sleep(500);
            startAutoCall();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void startAutoCall() {
        // 已经启动自动拨打就不再重复启动
        if (mStartAutoCall) {
            return;
        }
        mStartAutoCall = true; // 收到通话结束的事件就开始启动自动拨打电话功能
        // Wraps each row from mStartPosition to the end with its adapter index. For example, start
        // 3 with 10 rows gives 7 models for indices 3..9.
        List<AutoCallModel> clueModelList = new ArrayList<>();
        for (int i = mStartPosition; i < mListClue.size(); i++) {
            clueModelList.add(new AutoCallModel(mListClue.get(i), i, 0));
        }
        // Both events are sticky, so the auto-call screen receives them on registering even though
        // it starts after they are posted.
        EventBus.getDefault().postSticky(new AutoCallListEvent(clueModelList));
        // currentPage is the next page to load, so minus one is the last loaded page: 1 right
        // after a refresh, 2 after one load-more.
        EventBus.getDefault().postSticky(new AutoCallPage(currentPage - 1)); // 当前页码
        Intent intent = new Intent(mContext, AutoCallActivity.class);
        ActivityUtils.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCallStatus(CallStatusEvent event) {
        int position = event.getPosition();
        ClueModel clue = event.getClue();
        setCallStatus(position, clue, 2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(RefreshListEvent event) {
        if ("clue".equals(event.getData()) && mClueAdapter != null) {
            onRefresh();
        }
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }
    @Override
    public void onClick(View v) {
        // Dispatches every debounced click registered in initView and showGuide.
        switch (v.getId()) {
            case R.id.ll_filter_gettime:
                showGettimePopup();
                break;
            case R.id.ll_filter_call:
                showCallStatusPopup();
                break;
            case R.id.ll_filter_from:
                showClueFromPopup();
                break;
            case R.id.ll_filter_type:
                showClueTypePopup();
                break;
            case R.id.tjxs:
                ActivityUtils.startActivity(AddClueActivity.class);
                break;
            case R.id.tpsb:
                checkOcrAccount();
                break;
            case R.id.btn_add_clue:
                if (actionCodeModel != null) {
                    // Adding a lead needs the s_add flag to equal 1. Otherwise, or with no
                    // permission model yet, the no-permission dialog is shown.
                    if (actionCodeModel.getSource().getS_add() == 1) {
                        addClue();
                    } else {
                        showNoPDialog();
                    }
                } else {
                    showNoPDialog();
                }
                break;
            case R.id.sx:
                // Opens the filter panel in place of the list and greys the background.
                sx_item.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
                rl_all.setBackgroundColor(Color.parseColor("#E2E2E2"));
                break;
            case R.id.cancle:
                // Closes the panel without a request. Values picked in the grids remain in the
                // filter fields and take effect on the next refresh.
                sx_item.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
                rl_all.setBackgroundColor(Color.parseColor("#fafafa"));
                break;
            case R.id.submit:
                sx_item.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
                rl_all.setBackgroundColor(Color.parseColor("#fafafa"));
                // Shows the "no filter" icon only when all four fields are at their defaults, then
                // reloads with the chosen filters.
                if (mGettime == 0 && mCallStatus == -1
                        && mClueFrom == 0 && mClueType == 0) {
                    sx.setImageResource(R.mipmap.sx_wxz);
                } else {
                    sx.setImageResource(R.mipmap.sx_xz);
                }
                setRefreshing(true);
                onRefresh();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the image-picker result for request code 100 with data present. The first
        // selected image's path is passed to the import screen.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                //取选中的第一张图片
                ArrayList<ImageItem> images =  ((ArrayList<ImageItem>)data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS));
                ImageItem image = images.get(0);
                ImportClueActivity.runActivity(mContext, image.path);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initView so the destroyed fragment no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        onRefresh();
        CheckClickPermission();
    }

    ClueFilterAdapter clueFilterAdapter;

    ClueFilterAdapter clueFilterAdapter1;

    ClueFilterAdapter clueFilterAdapter2;

    ClueFilterAdapter clueFilterAdapter3;

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Selection flags read by the four filter grids; index i is 1 when the i-th option is chosen.
     * They are filled in initData and rewritten by select(FilterEvent).
     */
    private ArrayList<Integer> select = new ArrayList<>();
    private ArrayList<Integer> select1 = new ArrayList<>();
    private ArrayList<Integer> select2 = new ArrayList<>();
    private ArrayList<Integer> select3 = new ArrayList<>();

    /**
     * Server codes for each grid, by position. list is source, list1 is date, list2 is call status
     * and list3 is priority.
     */
    List<Integer> list = new ArrayList<>();
    List<Integer> list1 = new ArrayList<>();
    List<Integer> list2 = new ArrayList<>();
    List<Integer> list3 = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void select(FilterEvent event) {
        if (event.getTitle().equals("data")) {
            for (int i = 0; i < list1.size(); i++) {
                select1.set(i, 0);
            }
            select1.set(event.getPosition(), 1);
            mGettime = list1.get(event.getPosition());
            clueFilterAdapter1.notifyDataSetChanged();
        } else if (event.getTitle().equals("call")) {
            for (int i = 0; i < list2.size(); i++) {
                select2.set(i, 0);
            }
            select2.set(event.getPosition(), 1);
            mCallStatus = list2.get(event.getPosition());
            clueFilterAdapter2.notifyDataSetChanged();
        } else if (event.getTitle().equals("from")) {
            for (int i = 0; i < list.size(); i++) {
                select.set(i, 0);
            }
            select.set(event.getPosition(), 1);
            mClueFrom = list.get(event.getPosition());
            clueFilterAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < list3.size(); i++) {
                select3.set(i, 0);
            }
            select3.set(event.getPosition(), 1);
            mClueType = list3.get(event.getPosition());
            clueFilterAdapter3.notifyDataSetChanged();
        }
    }
}

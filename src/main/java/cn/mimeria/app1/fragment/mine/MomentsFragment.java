/*
 * Shows a pull-to-refresh, paged list of moments fetched from MATERIAL_INDEX, with the type from
 * the fragment arguments appended to the URL. onRefresh loads the first page and replaces the
 * list, while onLoadMoreRequested appends later pages; the two share currentPage, which a
 * successful non-empty refresh resets to 2. Long-pressing a moment's text opens a popup that can
 * copy it, and tapping a picture opens a full-screen image viewer. The spinner is turned on before
 * the first load and turned off in each refresh's onFinish.
 */
package cn.mimeria.app1.fragment.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.MomentsAdapter;
import cn.mimeria.app1.base.BaseFragment;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.helper.FuncHelper;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.MomentsModel;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.LogFileUtils;
import cn.mimeria.app1.utils.PopupImageLoader;
import cn.mimeria.app1.views.CustomPopWindow;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

public class MomentsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private final String TAG = "MomentsFragment";

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private MomentsAdapter mMomentsAdapter;
    /**
     * Holds the most recently shown copy popup so the menu click handler can dismiss it before
     * acting.
     */
    private CustomPopWindow mCustomPopWindow;

    /**
     * Replaced in initView by the "type" argument; it is the suffix of every request URL, so both
     * refresh and load-more query the same list type.
     */
    private int mUrlType = 1;

    /**
     * The type travels through the arguments bundle under "type", which initView reads back, so it
     * survives the fragment being recreated by the system.
     */
    public static MomentsFragment newInstance(int type) {
        MomentsFragment fragment = new MomentsFragment();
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
        mMomentsAdapter = new MomentsAdapter(null);
        // Only a long press on the content text does anything: it greys the text, shows a menu
        // just below it and restores white when the menu closes.
        mMomentsAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {//列表长按事件，弹出pop复制内容
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_moments_content) {
                    view.setBackgroundColor(getResources().getColor(R.color.colorGrayC));
                    // The popup is built anew on each long press, and mCustomPopWindow is
                    // overwritten with it.
                    View contentView = inflater.inflate(R.layout.pop_menu_moments, null);
                    View.OnClickListener menuItemOnClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCustomPopWindow != null) {
                                // The popup is dismissed before copying, so its dismiss listener
                                // turns the text background back to white.
                                mCustomPopWindow.dissmiss();
                            }
                            if (v.getId() == R.id.ll_copy_content) {
                                // The view passed in is the long-pressed content view, cast to
                                // TextView to copy its text as shown.
                                FuncHelper.copyToClipboard(mContext, ((TextView)view).getText().toString());
                            }
                        }
                    };
                    contentView.findViewById(R.id.ll_copy_content).setOnClickListener(menuItemOnClickListener);
                    //创建并显示popWindow
                    mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(mContext)
                            .setView(contentView)
                            .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    view.setBackgroundColor(Color.WHITE);
                                }
                            })
                            .create()
                            .showAsDropDown(view, 200, -50);
                }
                // Returns false whether or not the popup was shown.
                return false;
            }
        });
        mMomentsAdapter.setOnItemPicClickCallback(new MomentsAdapter.OnItemPicClickCallback() {//图片点击事件，弹出大图浏览
            @Override
            public void onItemPicClick(ImageView view, int position, List<Object> pics) {
                //创建并显示popWindow
                new XPopup.Builder(getContext()).asImageViewer(view, position, pics, new OnSrcViewUpdateListener() {
                    @Override
                    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
                        // When the viewer pages to another image, its source thumbnail is taken as
                        // the child at the same index in the clicked image's parent GridLayout.
                        // This relies on the grid's children being in the same order as pics, so
                        // the closing animation returns to the matching thumbnail.
                        popupView.updateSrcView((ImageView) ((GridLayout)view.getParent()).getChildAt(position));
                    }
                }, new PopupImageLoader()).show();
            }
        });


        //上拉加载更多
        mMomentsAdapter.setOnLoadMoreListener(this, mRecyclerView);
        //开始渲染列表
        mRecyclerView.setAdapter(mMomentsAdapter);

        //注册下拉刷新监听
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // Setting the listener does not start a load, so the spinner is shown and the first page
        // is requested by hand.
        setRefreshing(true);
        onRefresh();//手动刷新数据
    }

    @Override
    public void onRefresh() {
        LogFileUtils.e("我的  朋友圈素材 请求", "url=" + Constants.MATERIAL_INDEX + mUrlType);
        // The first page is requested with no "p" parameter; only load-more adds one.
        OkGo.<CommonResponse<List<MomentsModel>>>get(Constants.MATERIAL_INDEX + mUrlType)
                .execute(new JsonCallback<CommonResponse<List<MomentsModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<MomentsModel>>> response) {
                        super.onSuccess(response);
                        LogFileUtils.e("我的  朋友圈素材 返回", JSON.toJSONString(response.body().data));
                        List<MomentsModel> modelList = response.body().data;
                        if (modelList != null && modelList.size() > 0) {
                            mMomentsAdapter.setNewData(modelList);
                            // Called after setNewData so it measures the new rows; if they do not
                            // fill the screen, load-more is switched off.
                            mMomentsAdapter.disableLoadMoreIfNotFullPage();//数据未填满屏幕时关闭加载更多

                            // The next load-more asks for page 2, undoing any paging done before
                            // this refresh.
                            currentPage = 2;
                        } else {
                            // A null or empty response clears the old rows and shows the no-data
                            // layout instead.
                            mMomentsAdapter.setNewData(null);
                            View notDataView = inflater.inflate(R.layout.include_no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mMomentsAdapter.setEmptyView(notDataView);
                        }
                    }

                    @Override
                    public void onFinish() {
                        mMomentsAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    /**
     * Starts at 2 because onRefresh already fetched page 1. Example: refresh loads page 1,
     * load-more sends p=2 and on non-empty data moves to 3; an empty page leaves it unchanged and
     * ends loading.
     */
    private int currentPage = 2;
    @Override
    public void onLoadMoreRequested() {
        GetRequest request = OkGo.<CommonResponse<List<MomentsModel>>>get(Constants.MATERIAL_INDEX + mUrlType);
        request.params("p", currentPage);
        // Caching is turned off for paged requests.
        request.cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<MomentsModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<MomentsModel>>> response) {
                        List<MomentsModel> modelList = response.body().data;
                        if (modelList != null && modelList.size() > 0) {
                            mMomentsAdapter.loadMoreComplete();

                            // Advanced only after a non-empty page, so a failed or empty request
                            // leaves the same page number for the next attempt.
                            ++currentPage;
                            mMomentsAdapter.addData(modelList);
                        } else {
                            // An empty page marks the end of the list and stops further load-more
                            // requests.
                            mMomentsAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<MomentsModel>>> response) {
                        // Marks the load as failed so the adapter can offer a retry, which asks
                        // for the same currentPage.
                        mMomentsAdapter.loadMoreFail();
                        //有异常弹框提示错误信息
                        showToast(response.getException().getMessage());
                    }
                });
    }

    /**
     * Posts the change to the view's message queue instead of applying it at once, so a call made
     * from initData takes effect after the view has been laid out.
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
     * Despite the name, shows the message as a short Snackbar anchored to the list.
     */
    public void showToast(String msg) {
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public String getTAG() {
        return TAG;
    }
}

/*
 * Builds the "mine" tab: a scrollable screen with the signed-in staff header, call statistics, a
 * banner carousel and a grid of shortcut views that each open another screen. initView inflates
 * the layout, sends every tap to the single onClick dispatcher and creates three badges. initData
 * then applies the stored admin flag and calls onRefresh, which also handles pull-to-refresh.
 * onRefresh starts two independent OkGo requests, one filling mMine and the views and one filling
 * actionCodeModel, then recounts local Realm reminders. Scrolling fades the toolbar in and
 * switches the status bar font between light and dark.
 */
package cn.mimeria.app1.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.WebActivity;
import cn.mimeria.app1.activity.business.BusinessActivity;
import cn.mimeria.app1.activity.client.ClientSeaActivity;
import cn.mimeria.app1.activity.clue.CluePoolActivity;
import cn.mimeria.app1.activity.contract.ContractActivity;
import cn.mimeria.app1.activity.mine.CloudActivity;
import cn.mimeria.app1.activity.mine.CollegeActivity;
import cn.mimeria.app1.activity.mine.MomentsActivity;
import cn.mimeria.app1.activity.mine.NoticeActivity;
import cn.mimeria.app1.activity.mine.RechargeActivity;
import cn.mimeria.app1.activity.mine.ServiceActivity;
import cn.mimeria.app1.activity.order.OrderActivity;
import cn.mimeria.app1.activity.payback.PaybackActivity;
import cn.mimeria.app1.activity.remind.RemindActivity;
import cn.mimeria.app1.activity.setting.AutoSettingActivity;
import cn.mimeria.app1.activity.setting.SettingActivity;
import cn.mimeria.app1.activity.setting.SmsHangupActivity;
import cn.mimeria.app1.activity.staff.StaffActivity;
import cn.mimeria.app1.activity.stats.RankActivity;
import cn.mimeria.app1.activity.stats.StatsCallActivity;
import cn.mimeria.app1.activity.stats.StatsOrderActivity;
import cn.mimeria.app1.activity.stats.StatsPaybackActivity;
import cn.mimeria.app1.activity.task.TaskActivity;
import cn.mimeria.app1.base.PermissionFragment;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.ActionCodeModel;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.MineModel;
import cn.mimeria.app1.models.RemindItem;
import cn.mimeria.app1.models.StaffModel;
import cn.mimeria.app1.utils.BannerImageLoader;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.DateUtils;
import cn.mimeria.app1.utils.Log;
import cn.mimeria.app1.utils.SPStaticUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tencent.bugly.beta.Beta;
import com.youth.banner.Banner;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 我的
 */
public class MineFragment extends PermissionFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, NestedScrollView.OnScrollChangeListener {

    /**
     * Simple class name, used as the log tag in onScrollChange and returned by getTAG.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Set only when the action-code request in CheckClickPermission succeeds, so it stays null
     * until then; onClick treats null as no permission for the order shortcut.
     */
    private ActionCodeModel  actionCodeModel;

    private View mRootView;
    private Toolbar mToolbar;
    private TextView mTvTitle;
    private ImageView notice;

    private SwipeRefreshLayout mRefreshLayout;
    private RelativeLayout mRlStaffInfo;
    private TextView mTvName, mTvMobile, mTvCompany;
    private TextView mTvCallCount, mTvTotalDuration, mTvAverageDuration;

    private CardView mCvBanner;
    private Banner mBanner;

    private LinearLayout mLlCluePool, mLlRank, mLlStaff;

    private ImageView mIvNotice, mIvRemind, mIvSetting;
    /**
     * Filled by initChannels with each shortcut view in display order.
     */
    private List<View> mListChannels;
    /**
     * Badges in a fixed order: index 0 on the notice icon, 1 on the remind icon, 2 on the settings
     * icon; onRefresh and remindRedDot address them only by these indices.
     */
    private List<Badge> mListBadges;

    /**
     * Last non-null payload of the mine index request; while it is null the consultant shortcut
     * falls back to a string resource.
     */
    private MineModel mMine;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    /**
     * Every lookup runs on mRootView so later methods can reuse these fields; this must finish
     * before initData, which touches mRefreshLayout and mLlStaff.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_mine, container, false);
        mToolbar = mRootView.findViewById(R.id.toolbar);
        mTvTitle = mRootView.findViewById(R.id.tv_title);
        // Falls back to the tab name string when getTitle returns null or empty text.
        mTvTitle.setText(TextUtils.isEmpty(getTitle()) ? getString(R.string.tab_mine) : getTitle());

        // All clickable views share this fragment as listener, so an id registered here needs a
        // case in onClick or its tap does nothing.
        mRootView.findViewById(R.id.ll_action).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_setting).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_client_data_center).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_stats_order).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_stats_payback).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_stats_call).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_client_sea).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_task).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_remind).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_rank).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_order).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_contract).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_payback).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_clue_pool).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_business).setOnClickListener(this);

        mRootView.findViewById(R.id.ll_consultant).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_cloud).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_sms_multiple).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_staff_manage).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_moments).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_notice).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_auto_call).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_college).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_sms_hangup).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_robot).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_resource).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_ocr).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_jianke).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_service).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_notice).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_setting).setOnClickListener(this);

        // The scroll position drives the toolbar fade and status bar font in onScrollChange.
        NestedScrollView nestedScrollView = mRootView.findViewById(R.id.nested_scroll);
        nestedScrollView.setOnScrollChangeListener(this);

        // 头部
        mRefreshLayout = mRootView.findViewById(R.id.swipe_refresh_layout);
        mRlStaffInfo = mRootView.findViewById(R.id.rl_staff_info);
        mTvName = mRootView.findViewById(R.id.tv_name);
        mTvMobile = mRootView.findViewById(R.id.tv_mobile);
        mTvCompany = mRootView.findViewById(R.id.tv_company);

        // 统计
        mTvCallCount = mRootView.findViewById(R.id.tv_call_count);
        mTvTotalDuration = mRootView.findViewById(R.id.tv_total_duration);
        mTvAverageDuration = mRootView.findViewById(R.id.tv_average_duration);

        // banner
        mCvBanner = mRootView.findViewById(R.id.cv_banner);
        mBanner = mRootView.findViewById(R.id.banner);

        // 悬停条
        mRootView.findViewById(R.id.ll_action2).setOnClickListener(this);
        // These three icons must be looked up before initBadges runs, because each badge binds to
        // one of them as its target.
        mIvNotice = mRootView.findViewById(R.id.iv_notice);
        mIvRemind = mRootView.findViewById(R.id.iv_remind);
        mIvSetting = mRootView.findViewById(R.id.iv_setting);

        // 红点
        initBadges();

        // 频道 每个 View 都是一个频道
        initChannels();

        return mRootView;
    }

    /**
     * 初始化小红点
     */
    private void initBadges() {
        // Shared settings for all three badges: white stroke of width 2, no shadow, and the same
        // flag passed to both the size and stroke calls.
        int textSize = 6, borderWidth = 2;
        boolean dragable = true, shadow = false;
        mListBadges = new ArrayList<>();

        QBadgeView badgeNotice = new QBadgeView(mContext);
        badgeNotice.bindTarget(mIvNotice).setBadgeTextSize(textSize, dragable).stroke(Color.WHITE, borderWidth, dragable).setShowShadow(shadow);
        mListBadges.add(badgeNotice);

        // Raised to 7 for the remind badge only; the settings badge below passes 6 directly
        // instead of reading textSize.
        textSize = 7;
        QBadgeView badgeRemind = new QBadgeView(mContext);
        badgeRemind.bindTarget(mIvRemind).setBadgeTextSize(textSize, dragable).stroke(Color.WHITE, borderWidth, dragable).setShowShadow(shadow);
        mListBadges.add(badgeRemind);

        QBadgeView badgeSetting = new QBadgeView(mContext);
        badgeSetting.bindTarget(mIvSetting).setBadgeTextSize(6, dragable).stroke(Color.WHITE, borderWidth, dragable).setShowShadow(shadow);
        mListBadges.add(badgeSetting);
    }

    /**
     * 初始化频道
     * <p>
     * 每个 View 都是一个频道
     */
    private void initChannels() {
        // mLlCluePool, mLlRank and mLlStaff are also kept in fields because onRefresh and initData
        // change their visibility later.
        mListChannels = new ArrayList<>();
        mListChannels.add(mRootView.findViewById(R.id.ll_client_sea));
        mListChannels.add(mRootView.findViewById(R.id.ll_task));
        mListChannels.add(mRootView.findViewById(R.id.ll_remind));
        mLlCluePool = mRootView.findViewById(R.id.ll_clue_pool);
        mListChannels.add(mLlCluePool);
        mListChannels.add(mRootView.findViewById(R.id.ll_business));
        mListChannels.add(mRootView.findViewById(R.id.ll_order));
        mListChannels.add(mRootView.findViewById(R.id.ll_contract));
        mListChannels.add(mRootView.findViewById(R.id.ll_payback));
        mListChannels.add(mRootView.findViewById(R.id.ll_robot));
        mListChannels.add(mRootView.findViewById(R.id.ll_sms_multiple));
        mListChannels.add(mRootView.findViewById(R.id.ll_moments));
        mListChannels.add(mRootView.findViewById(R.id.ll_resource));
        mListChannels.add(mRootView.findViewById(R.id.ll_auto_call));
        mListChannels.add(mRootView.findViewById(R.id.ll_college));
        mListChannels.add(mRootView.findViewById(R.id.ll_sms_hangup));
        mListChannels.add(mRootView.findViewById(R.id.ll_stats_call));
        mListChannels.add(mRootView.findViewById(R.id.ll_stats_order));
        mListChannels.add(mRootView.findViewById(R.id.ll_stats_payback));
        mLlRank = mRootView.findViewById(R.id.ll_rank);
        mListChannels.add(mLlRank);
        mListChannels.add(mRootView.findViewById(R.id.ll_ocr));
        mListChannels.add(mRootView.findViewById(R.id.ll_jianke));
        mListChannels.add(mRootView.findViewById(R.id.ll_service));
        mListChannels.add(mRootView.findViewById(R.id.ll_notice));
        mListChannels.add(mRootView.findViewById(R.id.ll_cloud));
        // Looked up here but appended last, after the consultant and settings rows.
        mLlStaff = mRootView.findViewById(R.id.ll_staff_manage);
        mListChannels.add(mRootView.findViewById(R.id.ll_consultant));
        mListChannels.add(mRootView.findViewById(R.id.ll_setting));
        mListChannels.add(mLlStaff);
    }

    @Override
    protected void initData() {
        // The admin flag is a string preference defaulting to "0"; only the exact value "1" shows
        // the staff management shortcut, and any other value hides it.
        if ("1".equals(SPStaticUtils.getString("is_admin", "0"))) {
            mLlStaff.setVisibility(View.VISIBLE);
            mLlStaff.setOnClickListener(this);
        } else {
            mLlStaff.setVisibility(View.GONE);
            mLlStaff.setOnClickListener(this);
        }

        // 刷新
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // Loads the page once right away; later loads come from the pull-to-refresh gesture.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Runs in parallel with the page request below and neither waits for the other, so a tap
        // can arrive while actionCodeModel is still null or stale.
        CheckClickPermission();

        // JsonCallback parses the body into CommonResponse, and onSuccess reads its data field.
        OkGo.<CommonResponse<MineModel>>get(Constants.MINE_INDEX)
                .execute(new JsonCallback<CommonResponse<MineModel>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<MineModel>> response) {
                        super.onSuccess(response);
                        mMine = response.body().data;
                        // A null payload leaves every view and badge unchanged. Otherwise the call
                        // count reads valid over total: 12 valid calls out of 30 shows "12/30".
                        // The durations appear exactly as the server strings.
                        if (mMine == null) return;

                        // 头部
                        setUserInfo(mMine.getStaff());

                        // 统计
                        mTvCallCount.setText(mMine.getValid_num() + "/" + mMine.getTotal_num());
                        mTvTotalDuration.setText(mMine.getSum_time());
                        mTvAverageDuration.setText(mMine.getAvg_time());

                        // banner
                        setBanner(mMine.getBanners());

                        // 频道
                        // 有线索才显示
                        mLlCluePool.setVisibility(mMine.getIs_source() == 0 ? View.GONE : View.VISIBLE);
                        // 是否显示业绩排名
                        mLlRank.setVisibility(mMine.getShow_rank() == 0 ? View.GONE : View.VISIBLE);

                        // 红点 notice
                        if (mMine.getNotice_unread() > 0) {
                            // Any unread notice shows a plain dot with no count on badge 0; zero
                            // unread hides it.
                            mListBadges.get(0).setBadgeNumber(-1);
                        } else mListBadges.get(0).hide(true);

                        // 红点 setting
                        if (Beta.getUpgradeInfo() != null || mMine.getIs_update() == 1) {
                            // The settings dot appears when Bugly holds pending upgrade info or
                            // the server sets is_update to 1.
                            mListBadges.get(2).setBadgeNumber(-1);
                        } else mListBadges.get(2).hide(true);

                        // Cached under these preference keys for later reads; they are written
                        // only on a non-null payload, so a failed refresh keeps the previous
                        // values.
                        SPStaticUtils.put("show_clue_mobile", mMine.getShow_clue_mobile());
                        SPStaticUtils.put("show_client_mobile", mMine.getShow_client_mobile());

                    }

                    @Override
                    public void onFinish() {
                        // OkGo calls onFinish after success or failure, so the spinner stops
                        // either way.
                        setRefreshing(false);
                    }
                });

        // 提醒
        remindRedDot();
    }

    /**
     * A null staff model leaves the header as it was.
     */
    private void setUserInfo(StaffModel model) {
        if (model == null) return;
        // Without a staff name, the mobile number takes the name slot and the separate mobile line
        // is hidden, so the number never shows twice.
        if (TextUtils.isEmpty(model.getStaff_name())) {
            mTvName.setText(model.getMobile());
            mTvMobile.setVisibility(View.GONE);
        } else {
            mTvName.setText(model.getStaff_name());
            mTvMobile.setVisibility(View.VISIBLE);
            mTvMobile.setText(model.getMobile());
        }
        // An empty company name shows a fixed placeholder text instead.
        mTvCompany.setText(TextUtils.isEmpty(model.getCompany_name()) ? "公司名称未填写" : model.getCompany_name());
    }

    /**
     * Takes a raw list. Null counts as empty, and an empty list hides the whole banner card
     * instead of starting an empty carousel.
     */
    private void setBanner(List list) {
        if (list == null) list = new ArrayList<>();
        if (list.size() == 0) mCvBanner.setVisibility(View.GONE);
        else {
            mCvBanner.setVisibility(View.VISIBLE);
            // Each refresh with data restarts the carousel on the new list, which advances every
            // 5000 ms and loads images through BannerImageLoader.
            mBanner.setImages(list)
                    .setImageLoader(new BannerImageLoader())
                    .setDelayTime(5000)
                    .start();
        }
    }

    private void remindRedDot() {
        // Reads the local database synchronously on the calling thread. The instance is closed
        // right after counting, so no result object may be used afterwards.
        Realm realm = Realm.getDefaultInstance();
        // Counts reminders whose remind flag is 1 and whose date is now or later. One active
        // reminder due tomorrow gives a count of 1 and lights badge 1.
        long count = realm.where(RemindItem.class)
                .equalTo("remind", 1)
                .greaterThanOrEqualTo("date", DateUtils.currentTimeMillis())
                .count();
        realm.close();
        if (count > 0) mListBadges.get(1).setBadgeNumber(-1);
        else mListBadges.get(1).hide(true);
    }

    /**
     * Fetches the URL from the server on each tap and opens it in WebActivity under the jianke
     * title; if the request fails, nothing opens.
     */
    public void getJiankeUrl() {
        // 请求：获取见客URL
        OkGo.<CommonResponse<String>>get(Constants.JIAN_KE)
                .execute(new JsonCallback<CommonResponse<String>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        String url = response.body().data;
                        WebActivity.runActivity(mContext, getString(R.string.mine_jianke), url, false);
                    }
                });
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Log.e(TAG, "scrollY:" + scrollY + ", oldScrollY:" + oldScrollY + ", mRlStaffInfo:" + mRlStaffInfo.getLayoutParams().height);

        // Both heights come from layout params, so they are the sizes declared for the views, not
        // measured ones.
        int rlHeight = mRlStaffInfo.getLayoutParams().height;
        int toolbarHeight = mToolbar.getLayoutParams().height;

        // Three bands. Up to toolbarHeight the toolbar is invisible, across the header height it
        // fades in linearly, and beyond that it is opaque. With toolbar 150, header 300 and
        // scrollY 300, alpha is (300-150)/300 = 0.5, which keeps light status bar text because
        // dark needs more than 0.5.
        if (scrollY < (rlHeight + toolbarHeight) && scrollY > toolbarHeight) {
            float alpha = (float) (scrollY - toolbarHeight) / rlHeight;
            mToolbar.setAlpha(alpha);
            ImmersionBar.with(this).statusBarDarkFont(alpha > 0.5).init();
        } else if (scrollY <= toolbarHeight) {
            // Near the top of the page: toolbar hidden, light status bar text.
            mToolbar.setAlpha(0f);
            ImmersionBar.with(this).statusBarDarkFont(false).init();
        } else {
            // Reached once scrollY is at least rlHeight + toolbarHeight, including exactly that
            // value.
            mToolbar.setAlpha(1f);
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // No break, so a tap on the notice icon falls through to the same notice screen as
            // ll_action2 and ll_notice.
            case R.id.iv_notice://消息

            case R.id.ll_action2:
            case R.id.ll_notice:
                NoticeActivity.runActivity(mContext);
                break;
            // ll_action, the settings icon and the settings row all open SettingActivity.
            case R.id.ll_action:
            case R.id.iv_setting://设置界面
            case R.id.ll_setting:
                SettingActivity.runActivity(mContext);
                break;
            case R.id.ll_client_data_center://数据中心
                WebActivity.runActivity(mContext,"数据中心",Constants.DATA_CENTER);
                break;
            case R.id.ll_task://任务列表
                TaskActivity.runActivity(mContext);
                break;
            case R.id.ll_clue_pool://线索池
                CluePoolActivity.runActivity(mContext);
                break;
            case R.id.ll_remind://提醒
                RemindActivity.runActivity(mContext);
                break;
            case R.id.ll_client_sea://客户公海
                ActivityUtils.startActivity(ClientSeaActivity.class);
                break;
            case R.id.ll_business://商机
                BusinessActivity.runActivity(mContext);
                break;
            case R.id.ll_ocr://充值
               RechargeActivity.run(mContext);
                break;
            case R.id.ll_robot://机器人
                WebActivity.runActivity(mContext,getString(R.string.mine_robot),Constants.INDEX_ROBOT);
                break;
            case R.id.ll_resource://资源包
                WebActivity.runActivity(mContext,getString(R.string.mine_resource),Constants.INDEX_RESOURCE);
                break;
            case R.id.ll_sms_multiple://群发短信
                WebActivity.runActivity(mContext,getString(R.string.mine_sms_multiple),Constants.INDEX_SMS);
                break;
            case R.id.ll_auto_call://自动拨号
                AutoSettingActivity.runActivity(mContext);
                break;
            case R.id.ll_moments://朋友圈
                MomentsActivity.runActivity(mContext);
                break;
            case R.id.ll_cloud://云端备份
                CloudActivity.runActivity(mContext);
                break;
            case R.id.ll_sms_hangup://短信挂机
                SmsHangupActivity.runActivity(mContext);
                break;
            case R.id.ll_stats_call://通话统计
                StatsCallActivity.runActivity(mContext);
                break;
            case R.id.ll_stats_order://物流统计
                StatsOrderActivity.runActivity(mContext);
                break;
            case R.id.ll_stats_payback://回款统计
                StatsPaybackActivity.runActivity(mContext);
                break;
            case R.id.ll_rank://业绩排行
                RankActivity.runActivity(mContext);
                break;
            case R.id.ll_order://物流
                // Opens the order list only after the action-code response has arrived and its
                // sales order s_list value equals 1. A tap before that response, or with any other
                // value, shows the no-permission dialog.
                if (actionCodeModel!=null&&actionCodeModel.getSales_order().getS_list() == 1) {
                    OrderActivity.runActivity(mContext);
                }else {
                    showNoPDialog();
                }
                break;
            case R.id.ll_contract://合同
                ContractActivity.runActivity(mContext);
                break;
            case R.id.ll_payback://回款
                PaybackActivity.runActivity(mContext);
                break;
            case R.id.ll_staff_manage://员工认证
                StaffActivity.runActivity(mContext);
                break;
            case R.id.ll_service://服务协议
                ServiceActivity.runActivity(mContext);
                break;
            case R.id.ll_consultant://我的顾问
                // Before page data loads, the number comes from a string resource. After that the
                // server value is used even when empty, and then nothing is dialed.
                number = mMine != null ? mMine.getConsultant() : getString(R.string.consultant_tel);
                if (!TextUtils.isEmpty(number)){
                    // call reads the number field assigned just above, so that assignment must
                    // stay before the call.
                    call();
                }
                break;
            case R.id.ll_jianke://见客小助手
                getJiankeUrl();
            break;
            case R.id.ll_college://商学院
                CollegeActivity.runActivity(mContext);
                break;
        }
    }
    /**
     * Posts the change to the layout's message queue instead of applying it directly, so it runs
     * as a later queued message even when called from a network callback.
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

    @Override
    public void initImmersionBar() {
        // Dark status bar text is chosen only when the toolbar is at least half opaque, so
        // reapplying the bar keeps the look left by the last scroll.
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarDarkFont(mToolbar.getAlpha() >= 0.5)
                .init();
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }
    /**
     * Only a successful response overwrites actionCodeModel. A failed request keeps the previous
     * value, or null on the first load.
     */
    private void CheckClickPermission(){
        OkGo.<CommonResponse<ActionCodeModel>>get(Constants.ACTIONCODE).execute(new JsonCallback<CommonResponse<ActionCodeModel>>(getContext()) {
            @Override
            public void onSuccess(Response<CommonResponse<ActionCodeModel>> response) {
                super.onSuccess(response);
                actionCodeModel=response.body().data;
            }
        });
    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in after the "tel:" scheme. It does not
     * place the call, so no call permission is needed.
     */
    public void call() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        startActivity(intent);
    }
}

/*
 * Hosts the five-tab main screen, where a CommonTabLayout and a ViewPager are kept in step by
 * listeners on each. Tab positions 0 to 4 are fixed by the order in which initView adds the
 * fragments. On creation it restarts RemindService, asks the server whether a client follow-up
 * reminder should pop up, and opens the last tab. It also shows or hides the dialer overlay when
 * the tab changes and handles exit by pressing back twice. It listens on EventBus for
 * NoPermessionEvent and shows one notice at a time, which sends the user to the last tab.
 */
package cn.mimeria.app1;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import cn.mimeria.app1.adapter.ViewPagerAdapter;
import cn.mimeria.app1.base.BaseFragment;
import cn.mimeria.app1.base.PermissionActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.enums.EasyFloatTagEnum;
import cn.mimeria.app1.event.NoPermessionEvent;
import cn.mimeria.app1.fragment.BlankFragment;
import cn.mimeria.app1.fragment.CallFragment;
import cn.mimeria.app1.fragment.ClientFragment;
import cn.mimeria.app1.fragment.ClueFragment;
import cn.mimeria.app1.fragment.MineFragment;
import cn.mimeria.app1.helper.DialerOverlayHelper;
import cn.mimeria.app1.helper.FuncHelper;
import cn.mimeria.app1.models.ClientRemindModel;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.RemindItem;
import cn.mimeria.app1.models.TabEntity;
import cn.mimeria.app1.service.RemindService;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.DateUtils;
import cn.mimeria.app1.utils.LogFileUtils;
import cn.mimeria.app1.utils.ToastUtils;
import cn.mimeria.app1.views.ClientRemindPopup;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;
import com.lxj.xpopup.XPopup;
import com.lzf.easyfloat.EasyFloat;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends PermissionActivity {

    private final String TAG = this.getClass().getSimpleName();
    private CommonTabLayout mTabLayout;
    private ViewPager mViewPager;
    private String[] mTitles;
    /**
     * Parallel to mIconSelectIds and mTitles by tab position. Each array needs at least as many
     * entries as mTitles, or the loop in initView throws ArrayIndexOutOfBoundsException.
     */
    private int[] mIconUnselectIds = {
            R.mipmap.x_wxz, R.mipmap.c_wxz, R.mipmap.k_wxz, R.mipmap.b_wxz, R.mipmap.w_wxz};
    private int[] mIconSelectIds = {
            R.mipmap.x_xz, R.mipmap.c_xz, R.mipmap.k_xz, R.mipmap.b_xz, R.mipmap.w_xz};
    private List<BaseFragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Static reference set in onCreate and passed to RemindService; each newly created
     * MainActivity replaces it.
     */
    public static MainActivity instance;

    /**
     * 双击返回键退出的计时
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initView must run before setupViewPager, which uses the titles, fragments and tab
        // entities that initView builds.
        initView();
        setupViewPager();
        doSomething();
        instance = this;

        //重启 提醒服务
        RemindService.stopService(instance);
        // Stopping first and then starting restarts the service even if an earlier one is still
        // running.
        RemindService.startService(instance);
    }

    @Override
    protected void initView() {
        super.initView();

        mTabLayout = (CommonTabLayout) findViewById(R.id.tab_nav);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        // The title order fixes each tab's index. Index 2 is the client tab used by updateRedDot
        // and showRemindPop, 3 is the call tab checked in toggleOverlay, and 4 is the tab opened
        // at startup and after a permission notice.
        mTitles = new String[]{getString(R.string.tab_clue), getString(R.string.tab_business), getString(R.string.tab_client), getString(R.string.tab_call), getString(R.string.tab_mine)};
        ClueFragment clueFragment = ClueFragment.newInstance();
        clueFragment.setTitle(mTitles[0]);
        mFragments.add(clueFragment);

        BlankFragment businessFragment = BlankFragment.newInstance();
        businessFragment.setTitle(mTitles[1]);
        mFragments.add(businessFragment);

        ClientFragment clientFragment = ClientFragment.newInstance();
        clientFragment.setTitle(mTitles[2]);
        mFragments.add(clientFragment);

        CallFragment callFragment = CallFragment.newInstance();
        callFragment.setTitle(mTitles[3]);
        mFragments.add(callFragment);

        MineFragment mineFragment = MineFragment.newInstance();
        mineFragment.setTitle(mTitles[4]);
        mFragments.add(mineFragment);

        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        // Registered here and unregistered in onDestroy, so getnoPermessionEvent receives events
        // only between those two calls.
        EventBus.getDefault().register(this);
    }


    protected void setupViewPager() {
        ViewPagerAdapter mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragments);

        mViewPager.setAdapter(mAdapter);
        // A limit equal to the page count (5) keeps every other page's fragment alive while it is
        // not displayed.
        mViewPager.setOffscreenPageLimit(mTitles.length);

        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Passing false switches pages without a scroll animation; onPageSelected then
                // syncs the tab bar.
                mViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step with swipes and updates the dialer overlay for the new
                // page.
                mTabLayout.setCurrentTab(position);
                // 显示/隐藏悬浮窗
                toggleOverlay(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The page listener is already attached, so the move from 0 to 4 also runs onPageSelected,
        // which updates the tab bar and the overlay.
        mViewPager.setCurrentItem(4);
    }

    /**
     * 页面切换时显示 | 隐藏 浮窗
     */
    private void toggleOverlay(int pos) {
        // While the float tagged EasyFloatTagEnum.SIP is showing, the dialer overlay is left
        // unchanged. Otherwise it is hidden on the call tab (3) and shown on every other tab.
        if (EasyFloat.appFloatIsShow(EasyFloatTagEnum.SIP.toString())) return;

        if (pos == 3) {
            DialerOverlayHelper.hide();
        } else {
            DialerOverlayHelper.show();
        }
    }

    private void doSomething() {
        getRemindClient();
    }

    private void updateRedDot() {

        Realm realm = Realm.getDefaultInstance();
        // Counts reminders with remind equal to 1 whose date is now or later. The Realm instance
        // is closed right after the count and before any UI work, since only the number is kept.
        long count = realm.where(RemindItem.class)
                .equalTo("remind", 1)
                .greaterThanOrEqualTo("date", DateUtils.currentTimeMillis())
                .count();
        realm.close();

        if (count > 0) {
            // Tab 2 is the client tab. A 7.5 dp dot is shown there when at least one upcoming
            // reminder exists; otherwise its badge is hidden.
            mTabLayout.showDot(2);
            MsgView msgView = mTabLayout.getMsgView(2);
            if (msgView != null) {
                UnreadMsgUtils.setSize(msgView, SizeUtils.dp2px(7.5f));
            }
            mTabLayout.setMsgMargin(2, 30, 3);
        } else {
            mTabLayout.hideMsg(2);
        }
    }

    private void getRemindClient() {
        LogFileUtils.e("客户  跟进", "url=" + Constants.CLIENT_REMIND + "， 常用参数：" + JSON.toJSONString(OkGo.getInstance().getCommonParams()));
        // The response arrives in onSuccess or onError through the JsonCallback created with this
        // activity.
        OkGo.<CommonResponse<ClientRemindModel>>post(Constants.CLIENT_REMIND)
                .execute(new JsonCallback<CommonResponse<ClientRemindModel>>(MainActivity.this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<ClientRemindModel>> response) {
                        LogFileUtils.e("客户  跟进  返回", JSON.toJSONString(response.body().data));
                        ClientRemindModel data = response.body().data;
                        // A popup is shown only when data is present and its remind flag equals 1;
                        // any other value does nothing.
                        if (data == null || data.getRemind() != 1) return;
                        showRemindPop(data);
                    }

                    @Override
                    public void onError(Response<CommonResponse<ClientRemindModel>> response) {
                        LogFileUtils.e("客户  跟进  报错", JSON.toJSONString(response.getException().getMessage()));
                        FuncHelper.handleExceptions(MainActivity.this, response.getException(), false);
                    }
                });
    }

    private void showRemindPop(ClientRemindModel data) {
        // The popup cannot be closed by tapping outside it. On selection, the unfollow day count
        // is stored as a string under the key unfollow (7 becomes "7"). That bundle becomes
        // ClientFragment's filter arguments, and the pager moves to tab 2. The cast relies on
        // index 2 holding the ClientFragment added in initView.
        new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asCustom(new ClientRemindPopup(this)
                        .setContent(data)
                        .setOnSelectListener(() -> {
                            Bundle b = new Bundle();
                            b.putString("unfollow", String.valueOf(data.getUnfollow_days()));
                            ((ClientFragment) mFragments.get(2)).setFilterArguments(b);
                            setViewPager(2);
                        }))
                .show();
    }

    public void setViewPager(int pos) {
        // Uses ViewPager's default smooth scroll, unlike tab taps; onPageSelected still syncs the
        // tab bar and the overlay.
        mViewPager.setCurrentItem(pos);
    }

    /**
     * 双击返回键退出
     */
    public void exit() {
        // Two presses within 2000 ms exit. With exitTime 0, a press at 10000 gives 10000 > 2000,
        // so a toast shows and exitTime becomes 10000. A press at 11500 then gives 1500 and exits,
        // while one at 12500 gives 2500 and only shows the toast again.
        if (DateUtils.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.showShort(MainActivity.this, "再按一次退出程序");
            exitTime = DateUtils.currentTimeMillis();
        } else {
            // Services are stopped and all activities finished before System.exit ends the whole
            // process.
            stopMyServices();//关闭 服务
            ActivityUtils.finishAllActivities();
            System.exit(0);// 完全退出应用
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Non-null while a permission notice is pending or shown, which blocks a second one. It is
     * cleared in onResume and by the dialog's listeners.
     */
    AlertDialog.Builder normalDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting on every resume lets a later NoPermessionEvent show a fresh notice.
        normalDialog = null;
    }

    /**
     * 无权限时弹出提示，确认或关闭后切换到第5个页面
     *
     * @param noPermessionEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getnoPermessionEvent(NoPermessionEvent noPermessionEvent) {

        // Only type 1 events are handled, and only when no notice is already pending. Pressing the
        // button also dismisses the dialog, so both listeners run; each one moves to tab 4 and
        // clears normalDialog.
        if (normalDialog == null && noPermessionEvent.getType() == 1) {
            normalDialog = new AlertDialog.Builder(this);

            normalDialog.setTitle("提示").setMessage("暂无权限，不能进行此操作").setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (noPermessionEvent.getType() == 1) {
                                setViewPager(4);
                            }
                            normalDialog = null;
                        }
                    });
            normalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (noPermessionEvent.getType() == 1) {
                        setViewPager(4);
                    }
                    normalDialog = null;
                }
            });


            normalDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so no events are delivered after destruction.
        EventBus.getDefault().unregister(this);
    }
}

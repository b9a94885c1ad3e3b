/*
 * Shows one client's detail screen: the client passed in the launching intent fills a header, a
 * five-step status bar and a star level, with six fragment tabs below. The call, more and
 * bottom-button controls work only when the stored staff_id equals the client's staff id;
 * otherwise they are hidden, and status changes are refused with a toast. The log popup, status
 * requests and the edit screen each replace or update mClient and set mIsUpdate, and onBackPressed
 * then returns the client with result code 100. Releasing the client returns result code 300
 * instead, and both results echo the intent's position.
 */
package cn.mimeria.app1.activity.client;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.contract.AddContractActivity;
import cn.mimeria.app1.activity.order.AddOrderActivity;
import cn.mimeria.app1.activity.payback.AddPaybackActivity;
import cn.mimeria.app1.activity.remind.AddRemindActivity;
import cn.mimeria.app1.adapter.ViewPagerAdapter;
import cn.mimeria.app1.base.BaseFragment;
import cn.mimeria.app1.base.PermissionActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.fragment.client.CallLogFragment;
import cn.mimeria.app1.fragment.client.ContractFragment;
import cn.mimeria.app1.fragment.client.FollowFragment;
import cn.mimeria.app1.fragment.client.OrderFragment;
import cn.mimeria.app1.fragment.client.PaybackFragment;
import cn.mimeria.app1.fragment.client.ReceiveFragment;
import cn.mimeria.app1.helper.SipHelper;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.DateUtils;
import cn.mimeria.app1.utils.SPStaticUtils;
import cn.mimeria.app1.utils.ToastUtils;
import cn.mimeria.app1.views.ClientAddLogPopup;
import cn.mimeria.app1.views.CustomAttachPopup;
import cn.mimeria.app1.views.DialogConfirm;

import com.allen.library.SuperButton;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.util.XPopupUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class ClientActivity extends PermissionActivity implements View.OnClickListener {

    private final String TAG = ClientActivity.class.getSimpleName();

    private TextView mTvCompany, mTvMobile, mTvAddTime;
    private ImageView mIvLevel, mIvStatus1, mIvStatus2, mIvStatus3, mIvStatus4, mIvStatus5;
    private SuperButton mBtnStatus1, mBtnStatus2, mBtnStatus3, mBtnStatus4, mBtnStatus5;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private SuperButton mBtnBottom;
    private LinearLayout mLlCall, mLlMore;

    private LinearLayout mLlViewPager;

    /**
     * Built once in initViewPager in fixed tab order (follow, call log, receive, order, contract,
     * payback); mTabPos, updateBottomBtn and clickBottomBtn all rely on this order.
     */
    private List<BaseFragment> fragments;

    /**
     * Read from the "custom" extra in onCreate and replaced wholesale after the log popup or the
     * edit screen reports changes, so later calls always use the newest copy.
     */
    private CallGroupItem mClient;

    /**
     * Set once anything about the client has changed here; onBackPressed then returns result code
     * 100 so the caller can refresh its copy.
     */
    private boolean mIsUpdate;

    private int mTabPos = 0;//当前tab

    /**
     * List position passed in by the caller, never changed here and only echoed back in the
     * results of onBackPressed, del and editClient.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client);

        // mClient must be assigned before initView, because checkStaffId, called from
        // initHeaderAction and initBottomAction, dereferences it.
        mClient = (CallGroupItem) getIntent().getSerializableExtra("custom");
        mPosition = getIntent().getIntExtra("position", 0);

        // initView must run first so initData can write into the header views; initViewPager comes
        // last and also reads mClient.
        initView();
        initData();
        initViewPager();

        CheckClickPermission();
    }

    @Override
    protected void initView() {
        super.initView();
        mTvCompany = (TextView) findViewById(R.id.tv_company);
        mTvMobile = (TextView) findViewById(R.id.tv_mobile);
        mTvAddTime = (TextView) findViewById(R.id.tv_addtime);
        mIvLevel = (ImageView) findViewById(R.id.iv_level);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        initHeaderAction();

        initStatusClickListener();

        initBottomAction();

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_calll).setOnClickListener(this);
    }

    private void initHeaderAction() {
        mLlCall = (LinearLayout) findViewById(R.id.ll_call);
        mLlMore = (LinearLayout) findViewById(R.id.ll_more);
        // Call and the more menu are only wired for the owning staff member; for anyone else both
        // are removed from the layout.
        if (checkStaffId()) {
            mLlCall.setOnClickListener(this);
            mLlMore.setOnClickListener(this);
        } else {
            mLlCall.setVisibility(View.GONE);
            mLlMore.setVisibility(View.GONE);
        }
    }

    private void initStatusClickListener() {
        mBtnStatus1 = findViewById(R.id.btn_status1);
        mBtnStatus2 = findViewById(R.id.btn_status2);
        mBtnStatus3 = findViewById(R.id.btn_status3);
        mBtnStatus4 = findViewById(R.id.btn_status4);
        mBtnStatus5 = findViewById(R.id.btn_status5);
        mIvStatus1 = findViewById(R.id.iv_status1);
        mIvStatus2 = findViewById(R.id.iv_status2);
        mIvStatus3 = findViewById(R.id.iv_status3);
        mIvStatus4 = findViewById(R.id.iv_status4);
        mIvStatus5 = findViewById(R.id.iv_status5);
        mBtnStatus1.setOnClickListener(this);
        mBtnStatus2.setOnClickListener(this);
        mBtnStatus3.setOnClickListener(this);
        mBtnStatus4.setOnClickListener(this);
        mBtnStatus5.setOnClickListener(this);

        // Delete and edit are always clickable; the permission check happens in onClick, not here.
        findViewById(R.id.del).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);
    }

    private void initBottomAction() {
        mBtnBottom = (SuperButton) findViewById(R.id.btn_bottom);
        mLlViewPager = (LinearLayout) findViewById(R.id.ll_view_pager);
        // When the bottom button is hidden, the pager's bottom padding is also cleared so the tabs
        // fill the space the button would have used.
        if (checkStaffId()) {
            mBtnBottom.setOnClickListener(this);
        } else {
            mBtnBottom.setVisibility(View.GONE);
            mLlViewPager.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Compares the logged-in staff_id saved in SPStaticUtils with the client's owner;
     * Integer.parseInt throws NumberFormatException if the stored string is not an integer.
     */
    private boolean checkStaffId() {
        return Integer.parseInt(SPStaticUtils.getString("staff_id")) == mClient.getStaff_id();
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        ImmersionBar.with(this)
                .barColor("#2385FF")
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .init();
    }

    protected void initData() {
        // Stores the number in the number field, which callNumber reads from onClick.
        number = mClient.getNumber();
        // Chooses the title by fallback: company if present (subtitle is name, masked number,
        // location), else name (subtitle is masked number and location), else the masked number
        // itself with the location or "归属地未知" as subtitle.
        if (!TextUtils.isEmpty(mClient.getCompany())) {
            mTvCompany.setText(mClient.getCompany());
            mTvMobile.setText(mClient.getName() + " " + SipHelper.encryptMobile(number, 2) + " " + mClient.getGeocodedLocation());
        } else if (!TextUtils.isEmpty(mClient.getName())) {
            mTvCompany.setText(mClient.getName());
            mTvMobile.setText(SipHelper.encryptMobile(number, 2) + " " + mClient.getGeocodedLocation());
        } else {
            mTvCompany.setText(SipHelper.encryptMobile(number, 2));
            mTvMobile.setText(TextUtils.isEmpty(mClient.getGeocodedLocation()) ?
                    "归属地未知" : mClient.getGeocodedLocation());
        }
        // getAddtime is scaled from seconds to milliseconds; the 1000L literal makes the product a
        // long, since any value above 2,147,483 times 1000 would overflow int.
        mTvAddTime.setText(mClient.getCreator() + " 创建于 " +
                DateUtils.timestampToString(mClient.getAddtime() * 1000L, DateUtils.YYYY_MM_DD));

        updateStatusView(mClient.getStatus());

        // Only levels 1 to 3 get a star label; anything else shows "无星" and returns before the
        // image resource is chosen.
        int level = mClient.getLevel();
        if (level < 1 || level > 3) {
            TextView client_start = (TextView) findViewById(R.id.client_start);
            mIvLevel.setVisibility(View.GONE);
            client_start.setText("无星");
            return;
        }
        // Defaults to one star and overrides for 2 or 3, e.g. level 2 yields "二星" and ico_star2.
        int resId = R.mipmap.ico_star1;
        TextView client_start = (TextView) findViewById(R.id.client_start);
        client_start.setText("一星");
        if (level == 2) {
            client_start.setText("二星");
            resId = R.mipmap.ico_star2;
        }
        if (level == 3) {
            client_start.setText("三星");
            resId = R.mipmap.ico_star3;
        }
        mIvLevel.setVisibility(View.GONE);
        mIvLevel.setImageResource(resId);
    }

    /**
     * Maps status 1 to 4 onto button indexes 0 to 3 and the special status 99 onto index 4; any
     * other value leaves the buttons exactly as they were.
     */
    private void updateStatusView(int status) {
        if (status > 0 && status <= 4) {
            setSelectedStatus(status - 1);
        } else if (status == 99) {
            setSelectedStatus(4);
        }
    }

    /**
     * Resets all five buttons and icons first, so a later call never leaves an earlier highlight
     * behind.
     */
    private void setSelectedStatus(int index) {
        SuperButton[] superButtons = {mBtnStatus1, mBtnStatus2, mBtnStatus3, mBtnStatus4, mBtnStatus5};
        ImageView[] imageViews = {mIvStatus1, mIvStatus2, mIvStatus3, mIvStatus4, mIvStatus5};

        for (int i = 0; i < superButtons.length; i++) {
            superButtons[i].setShapeSolidColor(ColorUtils.getColor(R.color.bg_client_status_normal)).setUseShape();
            superButtons[i].setTextColor(ColorUtils.getColor(R.color.client_status_0));
            imageViews[i].setVisibility(View.GONE);
        }

        // Indexes 0 to 3 act as a progress bar: every step up to and including the current one is
        // highlighted, e.g. status 3 gives index 2 and lights buttons 1, 2 and 3 with their icons.
        // Index 4 (status 99) lights only the fifth button, in a darker fill with white text.
        if (index < 4) {
            for (int i = 0; i <= index; i++) {
                superButtons[i].setShapeSolidColor(ColorUtils.getColor(R.color.colorGrayFC)).setUseShape();
                superButtons[i].setTextColor(ColorUtils.getColor(R.color.client_status_3));
                imageViews[i].setVisibility(View.VISIBLE);
            }
        } else {
            superButtons[4].setShapeSolidColor(ColorUtils.getColor(R.color.colorGray3)).setUseShape();
            superButtons[4].setTextColor(Color.WHITE);
            imageViews[4].setVisibility(View.VISIBLE);
        }
    }

    protected void initViewPager() {
        fragments = new ArrayList<>();

        FollowFragment followFragment = FollowFragment.newInstance(mClient.getId());
        followFragment.setTitle(getString(R.string.tab_client_follow));
        fragments.add(followFragment);

        CallLogFragment callLogFragment = CallLogFragment.newInstance(mClient);
        callLogFragment.setTitle(getString(R.string.tab_client_record));
        fragments.add(callLogFragment);

        ReceiveFragment receiveFragment = ReceiveFragment.newInstance(mClient.getId());
        receiveFragment.setTitle(getString(R.string.tab_client_receive));
        fragments.add(receiveFragment);

        OrderFragment orderFragment = OrderFragment.newInstance(mClient.getId());
        orderFragment.setTitle(getString(R.string.tab_client_order));
        fragments.add(orderFragment);

        ContractFragment contractFragment = ContractFragment.newInstance(mClient.getId());
        contractFragment.setTitle(getString(R.string.mine_contract));
        fragments.add(contractFragment);

        PaybackFragment paybackFragment = PaybackFragment.newInstance(mClient.getId());
        paybackFragment.setTitle(getString(R.string.mine_payback));
        fragments.add(paybackFragment);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // Keeps all six pages alive, so fragments.get(0) in clickBottomBtn always refers to the
        // created FollowFragment.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mTabLayout.setViewPager(mViewPager);

        // Tab taps and page swipes both set mTabPos; onPageSelected also syncs the tab strip, and
        // both paths then relabel the bottom button.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mTabPos = position;
                updateBottomBtn();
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
                mTabPos = position;
                mTabLayout.setCurrentTab(position);
                updateBottomBtn();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Does nothing for non-owners, whose button stays hidden from initBottomAction.
     */
    private void updateBottomBtn() {
        if (!checkStaffId()) return;
        // Tabs 1 (call log) and 2 (receive) have no add action, so the button is hidden and the
        // 50dp bottom padding that normally keeps the pager clear of it is dropped.
        if (mTabPos == 1 || mTabPos == 2) {
            mBtnBottom.setVisibility(View.GONE);
            mLlViewPager.setPadding(0, 0, 0, 0);
            return;
        } else {
            mBtnBottom.setVisibility(View.VISIBLE);
            mLlViewPager.setPadding(0, 0, 0, SizeUtils.dp2px(50));
            // Labels follow the tab order in fragments: 0 adds a follow-up log, 3 an order, 4 a
            // contract and 5 a payback, matching the actions in clickBottomBtn.
            if (mTabPos == 0) {
                mBtnBottom.setText(getString(R.string.action_log2));
            } else if (mTabPos == 3) {
                mBtnBottom.setText(getString(R.string.title_add_order));
            } else if (mTabPos == 4) {
                mBtnBottom.setText(getString(R.string.title_add_contract));
            } else if (mTabPos == 5) {
                mBtnBottom.setText(getString(R.string.title_add_payback));
            }
        }
    }

    private void clickBottomBtn() {
        // Tab 0 opens the log popup in place; when it reports a changed client, the header is
        // redrawn from the new bean and the follow list is refreshed.
        if (mTabPos == 0) {
            new XPopup.Builder(this)
                    .autoOpenSoftInput(true)
                    .asCustom(new ClientAddLogPopup(this, mClient, new ClientAddLogPopup.CallBackNotifyChanged() {
                        @Override
                        public void notifyDataChanged(CallGroupItem bean) {
                            mIsUpdate = true;
                            mClient = bean;
                            initData();
                            FollowFragment fragment = (FollowFragment) fragments.get(0);
                            fragment.onRefresh();
                        }
                    })).show();
        } else if (mTabPos == 3) {
            AddOrderActivity.runActivity(this, mClient);
        } else if (mTabPos == 4) {
            AddContractActivity.runActivity(this, mClient);
        } else if (mTabPos == 5) {
            AddPaybackActivity.runActivity(this, mClient);
        }
    }

    /**
     * Sends the numeric status code to the server; the view and mClient change only inside
     * onSuccess, so a failed request leaves the old status shown.
     */
    private void setClientStatus(int status) {
        if (checkStaffId()) {
            OkGo.<CommonResponse<Void>>post(Constants.CLIENT_SET_STATUS)
                    .params("client_id", mClient.getId())
                    .params("status", status)
                    .execute(new JsonCallback<CommonResponse<Void>>(this) {
                        @Override
                        public void onSuccess(Response<CommonResponse<Void>> response) {
                            super.onSuccess(response);
                            // status is captured by the anonymous callback, so the same code the
                            // server received is stored and drawn, e.g. 99 for the fifth button.
                            mClient.setStatus(status);
                            mIsUpdate = true;
                            updateStatusView(status);
                        }
                    });
        } else {
            ToastUtils.showShort(this, "不能修改该客户信息");
        }
    }

    private void editClient() {
        Intent intent = new Intent(this, EditClientActivity.class);
        intent.putExtra("custom", mClient);
        intent.putExtra("position", mPosition);
        // Request code 1 pairs with onActivityResult, which accepts the edited client only when
        // the result code is 100.
        startActivityForResult(intent, 1);
    }

    private void delClient() {
        String name = mClient.getName();
        // Falls back to the phone number for the confirmation text when the client has no name.
        if (TextUtils.isEmpty(name)) {
            name = mClient.getNumber();
        }
        new DialogConfirm(this, new DialogConfirm.OnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                // The dialog is dismissed before the request starts; del runs only after the user
                // confirms.
                dialog.dismiss();
                del();
            }
        }).setTitle("释放客户").setContent("您确认要释放 " + name + " 吗？")
                .setContentGravity(Gravity.CENTER_HORIZONTAL)
                .show();
    }

    /**
     * Releases the client with a GET carrying client_id; on success the server message is toasted
     * and the screen closes with result code 300 and the position, so the caller can remove that
     * entry.
     */
    private void del() {
        OkGo.<CommonResponse<Void>>get(Constants.CLIENT_RECOVER)
                .params("client_id", mClient.getId())
                .execute(new JsonCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        super.onSuccess(response);
                        ToastUtils.showShort(ClientActivity.this, response.body().msg);
                        Intent intent = new Intent();
                        intent.putExtra("position", mPosition);
                        setResult(300, intent);
                        finish();
                    }
                });
    }

    private void remindClient() {
        Intent intent = new Intent(this, AddRemindActivity.class);
        // Passes only the phone number, under "custom_mobile", to the reminder screen.
        intent.putExtra("custom_mobile", mClient.getNumber());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // ll_call is only wired for the owner, but ll_calll is wired unconditionally in
            // initView, so the client can be called from there either way.
            case R.id.ll_call:
            case R.id.ll_calll:
                number = mClient.getNumber();
                callNumber();
                break;
            case R.id.ll_more:
                // The popup is anchored to the more button and shifted 6dp; its edit and release
                // items run the same permission checks as the standalone edit and delete buttons.
                LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_more);
                String[] items = {getString(R.string.pop_edit), getString(R.string.pop_recover)};
                new XPopup.Builder(ClientActivity.this)
                        .atView(ll_top)
                        .hasShadowBg(false)
                        .offsetX(XPopupUtils.dp2px(ClientActivity.this, 6))
                        .asCustom(new CustomAttachPopup(ClientActivity.this, items, new CustomAttachPopup.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.tv_edit:
                                            // Editing needs a loaded actionCodeModel whose client
                                            // s_edit flag is 1; a null model or any other flag
                                            // value shows showNoPDialog instead.
                                            if(actionCodeModel!=null && actionCodeModel.getClient().getS_edit()==1){
                                                editClient();
                                            }else{
                                                showNoPDialog();
                                            }
                                        break;
                                    case R.id.tv_del:
                                            // Releasing needs the client s_delete flag to be 1,
                                            // checked the same way as editing.
                                            if(actionCodeModel!=null && actionCodeModel.getClient().getS_delete()==1){
                                                delClient();
                                            }else{
                                                showNoPDialog();
                                            }
                                        break;
                                }
                            }
                        }))
                        .show();
                break;
            case R.id.del:
                if(actionCodeModel!=null && actionCodeModel.getClient().getS_delete()==1){
                    delClient();
                }else{
                    showNoPDialog();
                }
                break;
            case R.id.edit:
                if(actionCodeModel!=null && actionCodeModel.getClient().getS_edit()==1){
                    editClient();
                }else{
                    showNoPDialog();
                }
                break;

            case R.id.btn_bottom:
                clickBottomBtn();
                break;
            case R.id.btn_status1:
                setClientStatus(1);
                break;
            case R.id.btn_status2:
                setClientStatus(2);
                break;
            case R.id.btn_status3:
                setClientStatus(3);
                break;
            case R.id.btn_status4:
                setClientStatus(4);
                break;
            // The fifth status button sends 99 rather than 5, matching the special case in
            // updateStatusView.
            case R.id.btn_status5:
                setClientStatus(99);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A result is set only after a change; otherwise the activity just finishes without
        // setting one. super.onBackPressed is not called, so finish is the only exit path here.
        if (mIsUpdate) {
            Intent intent = new Intent();
            intent.putExtra("custom", mClient);
            intent.putExtra("position", mPosition);
            setResult(100, intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit screen's request code with result 100 is handled; data is then
        // dereferenced directly, so that result must carry an intent with the "custom" extra.
        if (requestCode == 1 && resultCode == 100) {
            mClient = (CallGroupItem) data.getSerializableExtra("custom");
            mIsUpdate = true;
            // Only the header and status views are redrawn here; the fragments built from the
            // first client are not rebuilt.
            initData();
        }
    }
}

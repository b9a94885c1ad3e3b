/*
 * Shows a phone dialer keypad and, in its place, a list of call groups, switched by the tv_right
 * button between the two modes. Keypad taps build a number in mTvPhoneNum; dialing sets the
 * inherited number field and calls callNumber(). List data comes from one of two sources picked by
 * SipHelper.getCallType: a paged HTTP endpoint (VoIP, with load-more) or a local Realm query (SIM,
 * no paging). EventBus events refresh the list or toggle the keypad. The subscription starts in
 * initView and ends in onDestroy, and initData relies on the views bound in initView.
 */
package cn.mimeria.app1.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mimeria.app1.MainActivity;
import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.client.AddClientActivity;
import cn.mimeria.app1.activity.contact.ContactActivity;
import cn.mimeria.app1.adapter.CallGroupAdapter;
import cn.mimeria.app1.base.PermissionFragment;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.event.CallLogEvent;
import cn.mimeria.app1.event.DialerEvent;
import cn.mimeria.app1.helper.FuncHelper;
import cn.mimeria.app1.helper.SipHelper;
import cn.mimeria.app1.interfaces.ISipHelperCallback;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.Log;
import cn.mimeria.app1.utils.SPStaticUtils;
import cn.mimeria.app1.utils.ToastUtils;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallFragment extends PermissionFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Built from the runtime class name, so a subclass reports its own name; getTAG returns it.
     */
    protected final String TAG = getClass().getSimpleName();
    private BaseQuickAdapter mCallGroupAdapter;
    private TextView tv_right;
    private TextView mTvTitle;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private Animation mAnimationEnter;
    private Animation mAnimationExit;
    private LinearLayout mLlDialer;
    private LinearLayout mLlNumber;
    private TextView mTvPhoneNum;
    private View contentView;
    /**
     * Next page to request on load-more. A refresh fetches the first page without a "p" param and
     * resets this to 2, and each non-empty load-more adds 1, so after a refresh the requests go
     * p=2, then p=3, and so on.
     */
    private int currentPage = 2;
    /**
     * Set by the onRefresh callback: true when the VoIP source is used, false for SIM. When false,
     * load-more ends at once with no request.
     */
    private boolean canLoadMore = false;
    /**
     * Tracks whether the keypad is shown, as set by showDialer and closeDialer. It starts true, so
     * initData animates the keypad in. The tv_right toggle and onResume change the keypad's
     * visibility without updating this flag.
     */
    private boolean showDial = true;
    /**
     * Y position where the current touch on the list began; mCurPosY holds the latest Y. Together
     * they detect a vertical drag.
     */
    private float mPosY;
    private float mCurPosY;

    public static CallFragment newInstance() {
        return new CallFragment();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container only supplies layout params.
        contentView = inflater.inflate(R.layout.fragment_call, container, false);
        mTvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        tv_right = (TextView) contentView.findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);

        // Uses the base class title when one is set, and the tab_call string otherwise.
        mTvTitle.setText(TextUtils.isEmpty(getTitle()) ? getString(R.string.tab_call) : getTitle());

        mRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_list);
        initDialer();
        contentView.findViewById(R.id.tv_contact).setOnClickListener(v -> ContactActivity.runActivity(mContext));
        // Registered here and unregistered in onDestroy, so refreshCallList and toggleDialer
        // receive events for the fragment's whole life.
        EventBus.getDefault().register(this);

        return contentView;
    }

    @Override
    protected void initData() {
        //是否显示拨号盘
        if (showDial) {
            showDialer();
        }
        tv_right.setText("拨号列表");

        // Dialer mode is the starting state, so the list stays hidden until tv_right switches to
        // it.
        mRefreshLayout.setVisibility(View.GONE);


        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Records the Y on down and updates it on move. On up, a drag of more than 25 pixels
        // either way closes an open keypad. Returning false leaves scrolling and item clicks to
        // the RecyclerView.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosY = event.getY();
                        mCurPosY = mPosY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (showDial && Math.abs(mCurPosY - mPosY) > 25) {
                            closeDialer();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Created empty; getSipList or getSimList fills it.
        mCallGroupAdapter = new CallGroupAdapter(null);

        mCallGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap dials the row's number by storing it in the inherited number field before
                // callNumber().
                List<CallGroupItem> datas = adapter.getData();
                number = datas.get(position).getNumber();
                callNumber();
            }
        });

        mCallGroupAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Closes the keypad so it does not cover the popup.
                if (showDial) {
                    closeDialer();
                }
                final CallGroupItem item = (CallGroupItem) adapter.getData().get(position);
                // The full menu is kept only when the "open_sms" preference is "1" and the number
                // passes RegexUtils' simple mobile check. Otherwise the last entry is cut off; for
                // example, a three-entry array becomes entries 0 and 1.
                String openSms = SPStaticUtils.getString("open_sms", "0");
                String[] stringArray = getResources().getStringArray(R.array.arr_popup_call);
                String[] strings;
                if (StringUtils.equals(openSms, "1") && RegexUtils.isMobileSimple(item.getNumber()))
                    strings = stringArray;
                else
                    strings = java.util.Arrays.copyOfRange(stringArray, 0, stringArray.length - 1);
                // Shades the pressed row gray while the popup is open; onDismiss restores white.
                view.setBackgroundColor(ColorUtils.getColor(R.color.colorGrayC));
                ((CallGroupAdapter) adapter).getMapBuilder().get(position).hasShadowBg(false)
                        .setPopupCallback(new SimpleCallback() {
                            @Override
                            public void onDismiss() {
                                view.setBackgroundColor(Color.WHITE);
                            }
                        }).atView(view)
                        .asAttachList(strings, null,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        // Index 0 copies the number. Index 1 copies it and calls
                                        // FuncHelper.openWxApp. Index 2 stores the number and goes
                                        // through checkSmsPermission.
                                        if (position == 0) {
                                            FuncHelper.copyToClipboard(mContext, item.getNumber());
                                        } else if (position == 1) {
                                            FuncHelper.copyToClipboard(mContext, item.getNumber());
                                            FuncHelper.openWxApp(mContext);
                                        } else if (position == 2) {
                                            number = item.getNumber();
                                            checkSmsPermission();
                                        }
                                    }
                                }).show();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        mCallGroupAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                List<CallGroupItem> datas = adapter.getData();

                // Sends the row and its position with request code 1; onActivityResult reads both
                // back to update that row.
                Intent intent = new Intent(mContext, AddClientActivity.class);
                intent.putExtra("custom", (Serializable) datas.get(position));
                intent.putExtra("position", position);
                startActivityForResult(intent, 1);
            }
        });

        // Load-more is bound to this RecyclerView, and onLoadMoreRequested is called when the list
        // reaches its end.
        mCallGroupAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mCallGroupAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // Shows the spinner and loads the first data at once, without waiting for a pull.
        setRefreshing(true);
        onRefresh();

    }

    /**
     * 显示拨号盘
     */
    public void showDialer() {
        // The animation starts before the view becomes visible, so the slide-in plays from the
        // first frame.
        mLlDialer.startAnimation(mAnimationEnter);
        mLlDialer.setVisibility(View.VISIBLE);
        showDial = true;
    }

    /**
     * 隐藏拨号盘
     */
    public void closeDialer() {
        mLlDialer.startAnimation(mAnimationExit);
        mLlDialer.setVisibility(View.GONE);
        showDial = false;
    }

    //刷新
    @Override
    public void onRefresh() {
        // onRefresh can also come from EventBus, onResume or tv_right, so it returns when initData
        // has not yet created the adapter.
        if (mCallGroupAdapter == null) {
            return;
        }
        Log.e("sssssssss", "onRefresh");
        // SipHelper picks the source. VoIP loads from the network and enables paging, SIM reads
        // Realm and disables paging, and onFinish stops the spinner either way.
        SipHelper.getCallType(mContext, new ISipHelperCallback() {
            @Override
            public void isVoip() {
                getSipList();
                canLoadMore = true;
            }

            @Override
            public void isSim() {
                getSimList();
                canLoadMore = false;
            }

            @Override
            public void onFinish() {
                setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // When paging is off, loadMoreEnd is posted to this thread's Handler rather than called
        // directly, so it runs after the current call returns.
        if (canLoadMore) {
            OkGo.<CommonResponse<List<CallGroupItem>>>get(Constants.SIP_GROUP)
                    .params("p", currentPage)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new JsonCallback<CommonResponse<List<CallGroupItem>>>(mContext) {
                        @Override
                        public void onSuccess(Response<CommonResponse<List<CallGroupItem>>> response) {
                            List<CallGroupItem> groups = response.body().data;
                            // A non-empty page is appended and the page counter advanced. An empty
                            // or null page calls loadMoreEnd, which stops further requests.
                            if (groups != null && groups.size() > 0) {
                                mCallGroupAdapter.loadMoreComplete();
                                currentPage++;
                                mCallGroupAdapter.addData(groups);
                            } else {
                                mCallGroupAdapter.loadMoreEnd();
                            }
                        }

                        @Override
                        public void onError(Response<CommonResponse<List<CallGroupItem>>> response) {
                            // currentPage is left unchanged on failure, so a retry asks for the
                            // same page. The error text is shown in a Snackbar.
                            mCallGroupAdapter.loadMoreFail();
                            showToast(response.getException().getMessage());
                        }
                    });
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mCallGroupAdapter.loadMoreEnd();
                }
            });
        }
    }

    private void getSimList() {
        // This Realm instance is opened and closed within the method.
        Realm realm = Realm.getDefaultInstance();
        // The async query is checked right away with isLoaded; the list is only changed when the
        // results are already available and the adapter exists.
        RealmResults<CallGroupItem> realmResults = realm.where(CallGroupItem.class).findAllAsync();
        realmResults = realmResults.sort("date", Sort.DESCENDING);
        if (realmResults.isLoaded() && mCallGroupAdapter != null) {
            mCallGroupAdapter.removeAllFooterView();
            setRefreshing(false);
            // copyFromRealm makes unmanaged copies, so the items stay usable after realm.close()
            // below.
            List<CallGroupItem> groupItems = realm.copyFromRealm(realmResults);
            if (groupItems != null && groupItems.size() > 0) {
                mCallGroupAdapter.setNewData(groupItems);
                // Turns load-more off when the rows do not fill the screen.
                mCallGroupAdapter.disableLoadMoreIfNotFullPage();
            } else {
                // With no rows the list is cleared and a no-data layout is inflated against the
                // RecyclerView's parent for its layout params.
                mCallGroupAdapter.setNewData(null);
                //空布局
                View emptyView = inflater.inflate(R.layout.include_no_data, (ViewGroup) mRecyclerView.getParent(), false);
                mCallGroupAdapter.setEmptyView(emptyView);
            }
        }
        realm.close();
    }

    private void getSipList() {
        // FIRST_CACHE_THEN_REQUEST delivers any cached response to onCacheSuccess first, then the
        // network response to onSuccess. Both run the same code, so cached rows show at once and
        // are replaced when the request returns.
        OkGo.<CommonResponse<List<CallGroupItem>>>get(Constants.SIP_GROUP)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<CallGroupItem>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<CallGroupItem>>> response) {
                        super.onSuccess(response);
                        List<CallGroupItem> groups = response.body().data;
                        if (ObjectUtils.isNotEmpty(groups)) {
                            mCallGroupAdapter.setNewData(groups);
                            mCallGroupAdapter.disableLoadMoreIfNotFullPage();
                            // The first page came from a request without "p", so the next
                            // load-more starts at page 2.
                            currentPage = 2;
                        } else {
                            mCallGroupAdapter.setNewData(null);
                            //无数据布局
                            View emptyView = inflater.inflate(R.layout.include_no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mCallGroupAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<CallGroupItem>>> response) {
                        onSuccess(response);
                    }

                    @Override
                    public void onFinish() {
                        // Runs after the request ends, on success or error, and always clears the
                        // footers and stops the spinner.
                        mCallGroupAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    private void setRefreshing(final boolean refreshing) {
        // Posted to the layout's queue so the change runs after the current work. Calls made in a
        // row apply in the order they were posted.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public void showToast(String msg) {
        // The Snackbar is anchored to the list, so it needs mRecyclerView to be bound.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * 初始化拨号盘
     */
    private void initDialer() {
        // Also called again by the tv_right toggle and by onResume. Each call reloads both
        // animations and installs new listeners on the same views.
        mLlDialer = (LinearLayout) contentView.findViewById(R.id.ll_dialer);
        mLlNumber = (LinearLayout) contentView.findViewById(R.id.ll_number);
        mTvPhoneNum = (TextView) mLlNumber.findViewById(R.id.tv_number);
        mAnimationExit = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_exit);
        mAnimationEnter = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_enter);

        initClickListener();
    }

    private View.OnClickListener myOnClickListener;
    private View.OnLongClickListener myOnLongClickListener;

    private void initClickListener() {
        myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // One listener serves every keypad key and tv_right, told apart by view id.
                switch (v.getId()) {
                    case R.id.ll_del:
                        delNumber();
                        break;
                    case R.id.ll_call:
                        // The number on the display is dialed only when it is non-empty.
                        number = mTvPhoneNum.getText().toString();
                        if (!TextUtils.isEmpty(number))
                            callNumber();
                        break;
                    case R.id.ll_client:
                        // Assumes the host is MainActivity and switches its pager to page index 2.
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.setViewPager(2);
                        break;
                    case R.id.ll_num_0:
                        addNumber("0");
                        break;
                    case R.id.ll_num_1:
                        addNumber("1");
                        break;
                    case R.id.ll_num_2:
                        addNumber("2");
                        break;
                    case R.id.ll_num_3:
                        addNumber("3");
                        break;
                    case R.id.ll_num_4:
                        addNumber("4");
                        break;
                    case R.id.ll_num_5:
                        addNumber("5");
                        break;
                    case R.id.ll_num_6:
                        addNumber("6");
                        break;
                    case R.id.ll_num_7:
                        addNumber("7");
                        break;
                    case R.id.ll_num_8:
                        addNumber("8");
                        break;
                    case R.id.ll_num_9:
                        addNumber("9");
                        break;
                    case R.id.ll_asterisk:
                        addNumber("*");
                        break;
                    case R.id.ll_pound_sign:
                        addNumber("#");
                        break;
                    case R.id.tv_right:
                        // The button text records the mode: "拨号列表" means the keypad is showing.
                        // That case switches to the list and refreshes it; the other restores the
                        // keypad and re-runs initDialer. showDial is not changed here.
                        if (tv_right.getText().toString().equals("拨号列表")) {
                            //显示通话记录列表
                            tv_right.setText("拨号");
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            //隐藏拨号盘
                            mLlDialer.setVisibility(View.GONE);


                            onRefresh();
                        } else {
                            //列表布局隐藏
                            mRefreshLayout.setVisibility(View.GONE);
                            //显示拨号盘
                            mLlDialer.setVisibility(View.VISIBLE);
                            tv_right.setText("拨号列表");
                            initDialer();
                        }
                        break;
                }
            }
        };

        myOnLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //拨号盘长按事件
                if (v.getId() == R.id.ll_del) {
                    // A long press on delete clears the whole number and hides the number row.
                    String number = mTvPhoneNum.getText().toString();
                    if (!TextUtils.isEmpty(number) && number.length() > 0) {
                        mTvPhoneNum.setText("");
                        mLlNumber.setVisibility(View.GONE);
                    }
                } else if (v.getId() == R.id.ll_pound_sign || v.getId() == R.id.tv_number) {
                    // A long press on the # key or on the number pastes from the clipboard. The
                    // pattern allows only digits, whitespace and hyphens, so "12 34-56" is
                    // accepted as is, spaces included, while "12a" is rejected.
                    String number = FuncHelper.pasteFromClipboard(mContext);

                    if (TextUtils.isEmpty(number)) {
                        ToastUtils.showShort(mContext, "粘贴板上没有复制的电话号码");
                    } else {
                        // 可能一个号码里面含有空格或者-

                        Pattern pattern = Pattern.compile("[0-9\\s-]*");
                        java.util.regex.Matcher matcher = pattern.matcher(number);
                        if (matcher.matches()) {
                            mLlNumber.setVisibility(View.VISIBLE);
                            mTvPhoneNum.setText(number);
                        } else {
                            ToastUtils.showShort(mContext, "粘贴内容只能为数字");
                        }
                    }

                }
                // Returning true consumes the long press, so a long press on # does not also
                // append "#".
                return true;
            }
        };

        // The same click listener is registered on all twelve keys, the client, call and delete
        // buttons, and tv_right.
        contentView.findViewById(R.id.ll_num_1).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_2).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_3).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_4).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_5).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_6).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_7).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_8).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_9).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_0).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_asterisk).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_pound_sign).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_client).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_call).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_del).setOnClickListener(myOnClickListener);
        tv_right.setOnClickListener(myOnClickListener);

        // Long presses are handled only on #, delete and the number text.
        contentView.findViewById(R.id.ll_pound_sign).setOnLongClickListener(myOnLongClickListener);
        contentView.findViewById(R.id.ll_del).setOnLongClickListener(myOnLongClickListener);
        mTvPhoneNum.setOnLongClickListener(myOnLongClickListener);
    }

    /**
     * -拨号盘设置
     */

    private void addNumber(String num) {
        // The number row appears with the first key press. Each key appends to the current text;
        // for example, "13" plus "5" gives "135".
        if (mLlNumber.getVisibility() == View.GONE) {
            mLlNumber.setVisibility(View.VISIBLE);
        }
        String content = mTvPhoneNum.getText().toString();
        mTvPhoneNum.setText(content + num);
    }

    /**
     * 删除号码
     */
    private void delNumber() {

        // Removes the last character and hides the row when nothing is left; for example, "135"
        // becomes "13", and "1" becomes empty and hides the row.
        String number = mTvPhoneNum.getText().toString();
        if (!TextUtils.isEmpty(number) && number.length() > 0) {

            //删除最后一个字符
            number = number.substring(0, number.length() - 1);

            mTvPhoneNum.setText(number);

            if (TextUtils.isEmpty(number)) {
                mLlNumber.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void afterCall() {
        // Overrides the base class hook to clear the display and hide its row when a number is
        // showing.
        if (!TextUtils.isEmpty(mTvPhoneNum.getText().toString())) {
            mTvPhoneNum.setText("");
            mLlNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 200 is handled. The row at the returned position
        // gets only the new name, and only when its number still matches, so a list that changed
        // while the editor was open does not give another row's name.
        if (requestCode == 1 && resultCode == 200) {
            int position = data.getIntExtra("position", 0);
            CallGroupItem group = (CallGroupItem) data.getSerializableExtra("custom");
            if (mCallGroupAdapter != null && ObjectUtils.isNotEmpty(mCallGroupAdapter.getData())) {
                CallGroupItem groupItem = (CallGroupItem) mCallGroupAdapter.getData().get(position);
                if (StringUtils.equals(group.getNumber(), groupItem.getNumber())) {
                    groupItem.setName(group.getName());
                    // The changed row is passed as the payload to notifyItemChanged.
                    mCallGroupAdapter.notifyItemChanged(position, groupItem);
                }
            }
        }
    }

    /**
     * POSTING runs the refresh on the thread that posted the CallLogEvent.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void refreshCallList(CallLogEvent event) {
        onRefresh();
    }
    /**
     * Each DialerEvent flips the keypad between shown and hidden, using showDial as the current
     * state.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void toggleDialer(DialerEvent event) {
        if (showDial) {
            closeDialer();
        } else {
            showDialer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy(), which ends the subscription made in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the current mode is applied again from the button text: list mode refreshes
        // the data, and dialer mode shows the keypad and re-runs initDialer.
        if (tv_right.getText().toString().equals("拨号")) {
            //显示通话记录列表
            tv_right.setText("拨号");
            mRefreshLayout.setVisibility(View.VISIBLE);
            //隐藏拨号盘
            mLlDialer.setVisibility(View.GONE);


            onRefresh();
        } else {
            //列表布局隐藏
            mRefreshLayout.setVisibility(View.GONE);
            //显示拨号盘
            mLlDialer.setVisibility(View.VISIBLE);
            tv_right.setText("拨号列表");
            initDialer();
        }
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }
}

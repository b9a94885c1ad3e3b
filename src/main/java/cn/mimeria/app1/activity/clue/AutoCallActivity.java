/*
 * Dials a queue of clues one after another, with a countdown between calls. The queue arrives in a
 * sticky AutoCallListEvent and the last loaded page number in a sticky AutoCallPage. initData
 * shows the head of the queue as the current call and the second entry as the next one, and starts
 * the countdown; when fewer than three entries remain, it also fetches the following page. When
 * the countdown ends, or the call button is pressed, callNext dials the second entry and drops the
 * head; a later CallEndedEvent runs initData again to show the new pair. Once fewer than two
 * entries remain, a summary of calls made replaces the next-call panel.
 */
package cn.mimeria.app1.activity.clue;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.client.AddClientActivity;
import cn.mimeria.app1.base.PermissionActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.event.AutoCallListEvent;
import cn.mimeria.app1.event.AutoCallPage;
import cn.mimeria.app1.event.CallEndedEvent;
import cn.mimeria.app1.event.CallStatusEvent;
import cn.mimeria.app1.event.RemarkEndedEvent;
import cn.mimeria.app1.models.AutoCallModel;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.ClueModel;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.DateUtils;
import cn.mimeria.app1.utils.Log;
import cn.mimeria.app1.utils.SPStaticUtils;
import cn.mimeria.app1.utils.ToastUtils;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutoCallActivity extends PermissionActivity implements View.OnClickListener {

    private final String TAG = AutoCallActivity.class.getSimpleName();

    /**
     * Queue of calls: the head is the current call and index 1 is the next one. Recall-later
     * appends entries to the tail.
     */
    private LinkedList<AutoCallModel> mListAutoCall;
    private AutoCallModel mCurrentCall;
    private AutoCallModel mNextCall;
    /**
     * Counts clues received, from the first list plus each fetched page; recall-later entries are
     * not added. It drives the summary.
     */
    private int AUTO_CALL_LIST_COUNT;

    /**
     * Countdown length in seconds between calls.
     */
    private long AUTO_CALL_TIME;
    private CountDownTimer mCountDownTimer;
    private int page;
    private boolean canloadMore = true;
    private LinearLayout mLlRecallLater, mLlCallNext, mLlCallFinish;
    private TextView mTvCurrentMobile, mTvCountdown, mTvNextMobile, mTvNextName, mTvNextCompany, mTvCallFinish;
    /**
     * Whole seconds left at the last tick, used to resume the countdown after a remark.
     */
    private long mSecondsUntilFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_call);
        initView();
        registerEventBus();
    }

    @Override
    protected void initView() {
        mLlRecallLater = (LinearLayout) findViewById(R.id.ll_recall_later);
        mLlCallNext = (LinearLayout) findViewById(R.id.ll_call_next);
        mLlCallFinish = (LinearLayout) findViewById(R.id.ll_call_finish);
        mTvCurrentMobile = (TextView) findViewById(R.id.tv_current_mobile);
        mTvCountdown = (TextView) findViewById(R.id.tv_countdown);
        mTvNextMobile = (TextView) findViewById(R.id.tv_next_mobile);
        mTvNextName = (TextView) findViewById(R.id.tv_next_name);
        mTvNextCompany = (TextView) findViewById(R.id.tv_next_company);
        mTvCallFinish = (TextView) findViewById(R.id.tv_call_finish);


        findViewById(R.id.ll_remark).setOnClickListener(this);
        findViewById(R.id.ll_recall).setOnClickListener(this);
        mLlRecallLater.setOnClickListener(this);
        findViewById(R.id.ll_stop).setOnClickListener(this);
        findViewById(R.id.ll_call).setOnClickListener(this);
        findViewById(R.id.btn_finish).setOnClickListener(this);
        String auto_call_time = SPStaticUtils.getString("auto_call_time", "5秒");
        // Only the first character is parsed, so the setting must start with a single digit; the
        // default "5秒" gives 5 seconds.
        AUTO_CALL_TIME = Long.parseLong(auto_call_time.substring(0, 1));
    }

    /**
     * 获取自动拨号列表
     *
     * @param autoCallListEvent 线索列表的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getAutoCallList(AutoCallListEvent autoCallListEvent) {
        // Copies the event's list into a LinkedList so entries can be removed from the head and
        // appended without changing the publisher's list.
        mListAutoCall = new LinkedList<>(autoCallListEvent.getList());
        AUTO_CALL_LIST_COUNT = mListAutoCall.size();
        Log.e("AUTO_CALL_LIST_COUNT1", AUTO_CALL_LIST_COUNT + "");
        initData();
    }

    /**
     * 获取页数
     *
     * @param autoCallPage 线索列表的页数
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getAutoCallData(AutoCallPage autoCallPage) {
        // Last page already loaded; getAutoInfo increments it before requesting.
        page = autoCallPage.getPage();
    }

    public void getAutoInfo() {
        Log.e("page", "执行了");
        // Pre-increment makes p the next page; onError decrements page again so the next attempt
        // requests the same page.
        final int p = ++page;
        OkGo.<CommonResponse<List<ClueModel>>>get(Constants.CLUE_MINE)
                .params("p", p)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<ClueModel>>>(AutoCallActivity.this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ClueModel>>> response) {
                        List<ClueModel> list = response.body().data;
                        if (list != null && list.size() > 0) {
                            List<AutoCallModel> autoCallModels = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                ClueModel clueModel = list.get(i);
                                // Position assumes ten clues per page: page 3, item 4 gives (3 -
                                // 1) * 10 + 4 = 24. CallStatusEvent later carries this value.
                                AutoCallModel callModel = new AutoCallModel(clueModel, (p - 1) * 10 + i, 0);
                                autoCallModels.add(callModel);
                            }
                            mListAutoCall.addAll(autoCallModels);
                            Log.e("AUTO_CALL_LIST_COUNT2", AUTO_CALL_LIST_COUNT + "");
                            AUTO_CALL_LIST_COUNT = AUTO_CALL_LIST_COUNT + autoCallModels.size();
                            Log.e("AUTO_CALL_LIST_COUNT3", AUTO_CALL_LIST_COUNT + "");
                            initData();
                        } else {
                            // A null or empty page stops any further loading for the rest of this
                            // screen.
                            canloadMore = false;

                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<ClueModel>>> response) {
                        super.onError(response);
                        page--; // 这一页没取到：下次再取
                    }
                });

    }

    /**
     * Priority 2 runs this before lower-priority subscribers, and cancelEventDelivery then stops
     * the event from reaching them; EventBus allows cancelling only in POSTING mode.
     */
    @Subscribe(priority = 2, threadMode = ThreadMode.POSTING)
    public void updateAndPrepareNextCall(CallEndedEvent event) {

        Log.i(TAG, "priority = 2");
        EventBus.getDefault().cancelEventDelivery(event);
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void continueCountDown(RemarkEndedEvent event) {
        // Resumes only when a next call exists, from the seconds left but never below 3: stopped
        // at 1 gives 3, stopped at 4 gives 4.
        if (mListAutoCall != null && mListAutoCall.size() >= 2) {
            startCountDown(mSecondsUntilFinished < 3 ? 3 : mSecondsUntilFinished);
        }
    }

    private void initData() {
        if (ObjectUtils.isNotEmpty(mListAutoCall)) {
            mCurrentCall = mListAutoCall.getFirst();
            mTvCurrentMobile.setText(mCurrentCall.getClue().getContact_mobile());
        }
        // Prefetches when fewer than three entries remain; a non-empty response calls initData
        // again, which restarts the countdown.
        if (mListAutoCall != null && mListAutoCall.size() < 3 && canloadMore) {
            getAutoInfo();
        }
        if (mListAutoCall.size() >= 2) {


            showNextCall(true);

            mNextCall = mListAutoCall.get(1);
            mTvNextMobile.setText(mNextCall.getClue().getContact_mobile());
            mTvNextName.setText(mNextCall.getClue().getContact_name());
            mTvNextCompany.setText(mNextCall.getClue().getContact_company());
            // startCountDown cancels any running timer first, so repeated initData calls never
            // leave two timers dialing.
            startCountDown(AUTO_CALL_TIME);
        } else {
            showNextCall(false);
            int colorOrange = ColorUtils.getColor(R.color.colorOrange);
            SpanUtils.with(mTvCallFinish)
                    .append("自动拨号已完成，共拨打了 ")
                    .append(String.valueOf(AUTO_CALL_LIST_COUNT))
                    .setForegroundColor(colorOrange)
                    .appendLine(" 个号码")
                    .append("至少为您节省了 ")
                    .append(DateUtils.formatDuration((long) AUTO_CALL_LIST_COUNT * 5))
                    .setForegroundColor(colorOrange)
                    .append(" 拨号时间")
                    .create();
        }
    }

    private void showNextCall(boolean state) {
        mLlRecallLater.setVisibility(state ? View.VISIBLE : View.GONE);
        mLlCallNext.setVisibility(state ? View.VISIBLE : View.GONE);
        mLlCallFinish.setVisibility(state ? View.GONE : View.VISIBLE);
    }

    private void startCountDown(long second) {
        // a running timer would otherwise also fire callNext()
        cancelCountDownTimer();
        // Ticks every 500 ms; integer division shows whole seconds, so 4700 ms remaining displays
        // 4.
        mCountDownTimer = new CountDownTimer(second * 1000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                mSecondsUntilFinished = millisUntilFinished / 1000;
                SpanUtils.with(mTvCountdown)
                        .append(String.valueOf(mSecondsUntilFinished))
                        .setForegroundColor(ColorUtils.getColor(R.color.colorOrange))
                        .append(" 秒后即将拨打下一个号码")
                        .create();
            }

            @Override
            public void onFinish() {
                callNext();
            }
        };
        mCountDownTimer.start();
    }


    private void toAddClient() {
        // Stops the countdown so no call starts while the client form is open.
        cancelCountDownTimer();
        CallGroupItem item = new CallGroupItem();
        item.setNumber(mCurrentCall.getClue().getContact_mobile());
        item.setName(mCurrentCall.getClue().getContact_name());
        item.setCompany(mCurrentCall.getClue().getContact_company());
        Intent intent = new Intent(this, AddClientActivity.class);
        intent.putExtra("custom", item);
        startActivity(intent);
    }

    private void recallCurrent() {
        cancelCountDownTimer();
        // number is inherited from PermissionActivity, and callNumber dials whatever it holds.
        number = mCurrentCall.getClue().getContact_mobile();//send number to PermissionActivity
        callNumber();
    }

    private void setRecallLater() {
        // The current clue stays at the head until callNext removes it, so it sits in the queue
        // twice until then.
        mListAutoCall.addLast(mCurrentCall);
        ToastUtils.showShort(this, "已标记稍后重拨");
    }

    /**
     * Dials index 1 (mNextCall), not the head, then removes the head so the dialed clue becomes
     * the current call when initData next runs.
     */
    private void callNext() {
        cancelCountDownTimer();
        number = mNextCall.getClue().getContact_mobile();
        callNumber();

        EventBus.getDefault().post(new CallStatusEvent(mNextCall.getPosition(), mNextCall.getClue()));

        try {
            mListAutoCall.removeFirst();
        } catch (NoSuchElementException e) {
            BuglyLog.d(TAG, GsonUtils.toJson(mListAutoCall));
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Clearing the queue and unregistering keeps later events from restarting the countdown.
     */
    private void stopAutoCall() {
        cancelCountDownTimer();
        if (mListAutoCall != null) {
            mListAutoCall.clear();
        }
        unregisterEventBus();
    }

    private void cancelCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_finish:
                finish();
                break;
            case R.id.ll_call:
                callNext();
                break;
            case R.id.ll_recall:
                recallCurrent();
                break;
            case R.id.ll_recall_later:
                setRecallLater();
                break;
            case R.id.ll_remark:
                toAddClient();
                break;
            case R.id.ll_stop:
                stopAutoCall();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also covers exits other than the stop button, such as the finish button or back
        // navigation.
        stopAutoCall();
    }
}

/*
 * Bottom sheet popup that records a follow-up log for one client item, with an optional next
 * follow-up time and remind flag, and posts them to the server. The next time is chosen through
 * cascading label rows. The first row opens a date-time picker directly. The week row leads to a
 * time-of-day band row, which fills a row of specific hours. Each path ends by storing
 * milliseconds in mTimestamp and showing it in the next-follow line, and tapping that line clears
 * the choice and shows the first row again. save checks the log text, sends it with the time in
 * seconds, and passes the returned item to the callback.
 */
package cn.mimeria.app1.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.remind.AddRemindActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.DateUtils;
import cn.mimeria.app1.utils.ToastUtils;

import com.blankj.utilcode.util.StringUtils;
import com.donkingliang.labels.LabelsView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ClientAddLogPopup extends BottomPopupView {
    private Context mContext;
    private CallGroupItem mCustom;
    private TextView mTvCompany;
    private LabelsView mLabelsTime1;
    private LabelsView mLabelsTimeWeek;
    private LabelsView mLabelsTime2;
    private LabelsView mLabelsTime3;
    private LinearLayout mLlNextFollowDate;
    private TextView mTvNextFollowDate;
    /**
     * Milliseconds of the chosen next follow-up time; 0 means nothing is chosen, and save then
     * sends 0.
     */
    private Long mTimestamp = 0L;
    /**
     * Date and hour picked on the week path; they are only joined and parsed when an hour label is
     * clicked.
     */
    private String mDate;
    private String mTime;
    private EditText mEditLog;
    private ImageView isRemind;
    /**
     * Remind flag sent as is_remind; the remind icon flips it between 0 and 1.
     */
    private int is_remind = 0;
    private CustomDatePicker customDatePicker;

    /**
     * Receives the item the server returns after a successful save.
     */
    private CallBackNotifyChanged mCallBack;

    public ClientAddLogPopup(Context context, CallGroupItem custom, CallBackNotifyChanged callBack) {
        super(context);
        this.mContext = context;
        this.mCustom = custom;
        this.mCallBack = callBack;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The hour row is not bound here; it is bound later, from each click on the band row.
        initLabelsTime1();
        initLabelsTimeWeek();
        initLabelsTime2();
        mTvCompany = (TextView) findViewById(R.id.tv_company);
        mLlNextFollowDate = (LinearLayout) findViewById(R.id.ll_next_follow);
        mTvNextFollowDate = (TextView) findViewById(R.id.tv_next_follow);
        mEditLog = (EditText) findViewById(R.id.edit_log);

        isRemind = (ImageView) findViewById(R.id.isRemind);
        // Each tap flips the flag and swaps the icon, so the image always reflects the value that
        // save will send.
        findViewById(R.id.isRemind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_remind == 0) {
                    is_remind = 1;
                    isRemind.setImageResource(R.mipmap.tuoyuanxuan);
                } else {
                    is_remind = 0;
                    isRemind.setImageResource(R.mipmap.tuoyuanwu);
                }
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        String company = mCustom.getCompany();
        // Items without a company are shown by name and number joined by a single space.
        if (TextUtils.isEmpty(company)) company = mCustom.getName() + " " + mCustom.getNumber();
        mTvCompany.setText(company);
        // These listeners are attached again on every show, so they are in place even before any
        // time is chosen.
        findViewById(R.id.tv_save).setOnClickListener(myOnClickListener);
        mLlNextFollowDate.setOnClickListener(myOnClickListener);
    }

    View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_save:
                    save();
                    break;
                case R.id.ll_next_follow:
                    // Clears both the picked time and the week-path parts, so a fresh choice
                    // cannot mix with the old one, then returns to the first label row.
                    mTimestamp = 0L;
                    mDate = mTime = "";
                    mLlNextFollowDate.setVisibility(View.GONE);
                    mLabelsTime1.clearAllSelect();
                    mLabelsTimeWeek.clearAllSelect();
                    mLabelsTime2.clearAllSelect();
                    // The hour row is only bound after a band label has been clicked once, so it
                    // can still be null here.
                    if (mLabelsTime3 != null) {
                        mLabelsTime3.clearAllSelect();
                    }
                    mLabelsTime1.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    private void initLabelsTime1() {
        List<String> labels = Arrays.asList(getResources().getStringArray(R.array.remind_time1));
        mLabelsTime1 = (LabelsView) findViewById(R.id.labels_time1);
        mLabelsTime1.setLabels(labels);
        mLabelsTime1.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {

                // The picker's range runs from the current minute to two years ahead and opens on
                // the current minute; which label was clicked does not change this.
                String now = DateUtils.dateToString(new Date(), DateUtils.YYYY_MM_DD_HH_MM);
                String next = DateUtils.dateToString(DateUtils.addInteger(new Date(), Calendar.YEAR, +2), DateUtils.YYYY_MM_DD_HH_MM);

                customDatePicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
                    @Override
                    public void handle(String time) { // 回调接口，获得选中的时间
                        // The picked string is parsed with the same pattern that built the range,
                        // then the first row is hidden in favour of the next-follow line.
                        mTimestamp = DateUtils.stringToTimestamp(time, DateUtils.YYYY_MM_DD_HH_MM);
                        mLabelsTime1.setVisibility(View.GONE);
                        mLlNextFollowDate.setVisibility(View.VISIBLE);
                        mTvNextFollowDate.setText(DateUtils.timestampToString(mTimestamp));
                        mLlNextFollowDate.setOnClickListener(myOnClickListener);
                    }
                }, now, next);

                customDatePicker.setIsLoop(false); //不允许循环滚动
                customDatePicker.setTitle(StringUtils.getString(R.string.label_next_follow));
                customDatePicker.show(now);
            }
        });
    }

    private void initLabelsTimeWeek() {
        List<String> labels = Arrays.asList(getResources().getStringArray(R.array.remind_time_week));
        mLabelsTimeWeek = (LabelsView) findViewById(R.id.labels_time_week);
        mLabelsTimeWeek.setLabels(labels);
        mLabelsTimeWeek.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                Date now = new Date();
                Date thisWeekMonday = DateUtils.getThisWeekMonday(now);
                // Positions 0 to 4 map to 7 through 11 days after the date getThisWeekMonday
                // returns for now; e.g. position 2 adds 9 days. Any other position leaves mDate as
                // it was.
                if (position == 0) {
                    mDate = DateUtils.dateToString(DateUtils.addInteger(thisWeekMonday, Calendar.DAY_OF_MONTH, +7));
                } else if (position == 1) {
                    mDate = DateUtils.dateToString(DateUtils.addInteger(thisWeekMonday, Calendar.DAY_OF_MONTH, +8));
                } else if (position == 2) {
                    mDate = DateUtils.dateToString(DateUtils.addInteger(thisWeekMonday, Calendar.DAY_OF_MONTH, +9));
                } else if (position == 3) {
                    mDate = DateUtils.dateToString(DateUtils.addInteger(thisWeekMonday, Calendar.DAY_OF_MONTH, +10));
                } else if (position == 4) {
                    mDate = DateUtils.dateToString(DateUtils.addInteger(thisWeekMonday, Calendar.DAY_OF_MONTH, +11));
                }
                // After a day is picked, the band row replaces the week row.
                mLabelsTimeWeek.setVisibility(View.GONE);
                mLabelsTime2.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initLabelsTime2() {
        List<String> labels = Arrays.asList(getResources().getStringArray(R.array.remind_time2));
        mLabelsTime2 = (LabelsView) findViewById(R.id.labels_time2);
        mLabelsTime2.setLabels(labels);
        mLabelsTime2.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // Each band position yields its own hour list, e.g. position 1 gives 12:00 and
                // 12:30; a position above 6 gives an empty list.
                List<AddRemindActivity.TimeBean> times = new ArrayList<>();

                if (position == 0) {
                    times.add(new AddRemindActivity.TimeBean("7点", "07:00"));
                    times.add(new AddRemindActivity.TimeBean("8点", "08:00"));
                    times.add(new AddRemindActivity.TimeBean("9点", "09:00"));
                    times.add(new AddRemindActivity.TimeBean("10点", "10:00"));
                    times.add(new AddRemindActivity.TimeBean("11点", "11:00"));
                } else if (position == 1) {
                    times.add(new AddRemindActivity.TimeBean("12点", "12:00"));
                    times.add(new AddRemindActivity.TimeBean("12点半", "12:30"));
                } else if (position == 2) {
                    times.add(new AddRemindActivity.TimeBean("13点", "13:00"));
                    times.add(new AddRemindActivity.TimeBean("14点", "14:00"));
                    times.add(new AddRemindActivity.TimeBean("15点", "15:00"));
                    times.add(new AddRemindActivity.TimeBean("16点", "16:00"));
                    times.add(new AddRemindActivity.TimeBean("17点", "17:00"));
                } else if (position == 3) {
                    times.add(new AddRemindActivity.TimeBean("18点", "18:00"));
                    times.add(new AddRemindActivity.TimeBean("18点半", "18:30"));
                } else if (position == 4) {
                    times.add(new AddRemindActivity.TimeBean("19点", "19:00"));
                    times.add(new AddRemindActivity.TimeBean("20点", "20:00"));
                    times.add(new AddRemindActivity.TimeBean("21点", "21:00"));
                    times.add(new AddRemindActivity.TimeBean("22点", "22:00"));
                    times.add(new AddRemindActivity.TimeBean("23点", "23:00"));
                } else if (position == 5) {
                    times.add(new AddRemindActivity.TimeBean("0点", "00:00"));
                    times.add(new AddRemindActivity.TimeBean("1点", "01:00"));
                    times.add(new AddRemindActivity.TimeBean("2点", "02:00"));
                    times.add(new AddRemindActivity.TimeBean("3点", "03:00"));
                    times.add(new AddRemindActivity.TimeBean("4点", "04:00"));
                } else if (position == 6) {
                    times.add(new AddRemindActivity.TimeBean("5点", "05:00"));
                    times.add(new AddRemindActivity.TimeBean("6点", "06:00"));
                    times.add(new AddRemindActivity.TimeBean("7点", "07:00"));
                    times.add(new AddRemindActivity.TimeBean("8点", "08:00"));
                    times.add(new AddRemindActivity.TimeBean("9点", "09:00"));
                }
                // The hour row is rebound with this list before it is shown, replacing any hours
                // from an earlier band.
                initLabelsTime3(times);
                mLabelsTime2.setVisibility(View.GONE);
                mLabelsTime3.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initLabelsTime3(List<AddRemindActivity.TimeBean> times) {
        mLabelsTime3 = (LabelsView) findViewById(R.id.labels_time3);
        // Labels show the getTime_cn text, while the click handler reads getTime for parsing.
        mLabelsTime3.setLabels(times, new LabelsView.LabelTextProvider<AddRemindActivity.TimeBean>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, AddRemindActivity.TimeBean data) {
                return data.getTime_cn();
            }
        });
        mLabelsTime3.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // The week-path date is joined with this hour by a space, e.g. mDate then "09:00",
                // and parsed with the CN pattern into mTimestamp.
                mTime = ((AddRemindActivity.TimeBean) data).getTime();
                mLabelsTime3.setVisibility(View.GONE);
                mLlNextFollowDate.setVisibility(View.VISIBLE);

                // Date to Timestamp
                mTimestamp = DateUtils.stringToTimestamp(mDate + " " + mTime, DateUtils.YYYY_MM_DD_HH_MM_CN);

                mTvNextFollowDate.setText(DateUtils.timestampToString(mTimestamp));
                mLlNextFollowDate.setOnClickListener(myOnClickListener);
            }
        });
    }

    /**
     * 校验表单字段是否为空
     */
    private boolean checkFields() {
        // An empty log blocks the save with a hint toast; the next follow-up time is optional.
        if (TextUtils.isEmpty(mEditLog.getText())) {
            ToastUtils.showShort(mContext, StringUtils.getString(R.string.hint_follow_log));
            return false;
        }
        return true;
    }

    private void save() {
        if (!checkFields()) return;

        // nexttime is sent in whole seconds, and integer division drops the remainder: 90500 ms
        // becomes 90, and an unset time sends 0.
        PostRequest request = OkGo.post(Constants.CLIENT_ADD_LOG)
                .params("client_id", mCustom.getId())
                .params("chatlog", mEditLog.getText().toString())
                .params("nexttime", mTimestamp / 1000)
                .params("is_remind", is_remind);


        request.execute(new JsonCallback<CommonResponse<CallGroupItem>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<CallGroupItem>> response) {
                super.onSuccess(response);
                ToastUtils.showShort(mContext, response.body().msg);
                // The local item is replaced by the server's copy; if that copy is null the
                // callback is skipped but the popup still closes.
                mCustom = response.body().data;
                if (mCustom != null && mCallBack != null) {
                    mCallBack.notifyDataChanged(mCustom);
                }

                // Dismissal happens only in onSuccess, so on any other outcome the popup stays
                // open with the typed log.
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_add_log;
    }

    /**
     * Implemented by the caller to refresh its view with the updated item.
     */
    public interface CallBackNotifyChanged {
        void notifyDataChanged(CallGroupItem custom);
    }
}

/*
 * Lets the user enter reminder text and pick a time, either from fixed hour labels or from a date
 * picker, then stores the reminder locally and hands it on to the calendar step. Both time sources
 * go through setRemindTime, which keeps mTimestamp and the shown text in step. save checks the
 * content and mTimestamp, writes one RemindItem in a Realm transaction and closes the Realm. It
 * then calls checkCalendarPermission with the same content and time. An optional customer number
 * read from the launching intent is copied onto the stored item.
 */
package cn.mimeria.app1.activity.remind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.base.PermissionActivity;
import cn.mimeria.app1.models.RemindItem;
import cn.mimeria.app1.utils.DateUtils;
import cn.mimeria.app1.utils.ToastUtils;
import cn.mimeria.app1.views.CustomDatePicker;

import com.donkingliang.labels.LabelsView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import io.realm.Realm;

/**
 * 添加提醒：写入本地提醒（Realm RemindItem，由 RemindService 到时通知）并添加到系统日历
 * 可带 extra custom_mobile（客户号码）
 */
public class AddRemindActivity extends PermissionActivity implements View.OnClickListener {
    private final String TAG = AddRemindActivity.class.getSimpleName();

    private EditText mEditContent;
    private TextView mTvRemindTime;
    private LabelsView mLabelsTime;

    private String mCustomMobile;
    /**
     * Zero means no time has been chosen yet: save refuses to store while it stays zero, and
     * showDatePicker opens on the current time instead.
     */
    private long mTimestamp = 0L; // 提醒时间（毫秒）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remind);
        initView();
        // May be null when the launching intent has no such extra; it is stored on the item as it
        // is.
        mCustomMobile = getIntent().getStringExtra("custom_mobile");
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.title_add_remind));
        mTvAction.setVisibility(View.VISIBLE);
        mTvAction.setText(getString(R.string.action_save));

        mEditContent = findViewById(R.id.edit_remind_content);
        mTvRemindTime = findViewById(R.id.tv_remind_time);
        mTvRemindTime.setOnClickListener(this);
        initLabelsTime();
    }

    // 快捷时间：下一个该整点（今天已过则为明天）
    private void initLabelsTime() {
        List<TimeBean> times = new ArrayList<>();
        times.add(new TimeBean("9点", "09:00"));
        times.add(new TimeBean("12点", "12:00"));
        times.add(new TimeBean("14点", "14:00"));
        times.add(new TimeBean("18点", "18:00"));
        times.add(new TimeBean("20点", "20:00"));

        mLabelsTime = findViewById(R.id.labels_time);
        mLabelsTime.setLabels(times, new LabelsView.LabelTextProvider<TimeBean>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, TimeBean data) {
                return data.getTime_cn();
            }
        });
        mLabelsTime.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                String time = ((TimeBean) data).getTime();
                Date today = new Date();
                // Joins today's date string with the label's HH:mm and parses the result with
                // YYYY_MM_DD_HH_MM_CN, so the default dateToString output must fit the date part
                // of that pattern.
                long timestamp = DateUtils.stringToTimestamp(DateUtils.dateToString(today) + " " + time, DateUtils.YYYY_MM_DD_HH_MM_CN);
                // Example: tapping "9点" at 10:30 gives today 09:00, which is not after now, so it
                // rolls over to tomorrow 09:00; tapping "20点" at 10:30 keeps today 20:00. A time
                // exactly equal to now also rolls over because the test is <=.
                if (timestamp <= DateUtils.currentTimeMillis()) {
                    Date tomorrow = DateUtils.addInteger(today, Calendar.DAY_OF_MONTH, 1);
                    timestamp = DateUtils.stringToTimestamp(DateUtils.dateToString(tomorrow) + " " + time, DateUtils.YYYY_MM_DD_HH_MM_CN);
                }
                setRemindTime(timestamp);
            }
        });
    }

    private void setRemindTime(long timestamp) {
        mTimestamp = timestamp;
        mTvRemindTime.setText(DateUtils.timestampToString(timestamp));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_remind_time) {
            showDatePicker();
        } else {
            super.onClick(v);
        }
    }

    private void showDatePicker() {
        String now = DateUtils.dateToString(new Date(), DateUtils.YYYY_MM_DD_HH_MM);
        // The picker range runs from now to two years ahead, both formatted with YYYY_MM_DD_HH_MM,
        // the same pattern the picked result is parsed back with.
        String end = DateUtils.dateToString(DateUtils.addInteger(new Date(), Calendar.YEAR, 2), DateUtils.YYYY_MM_DD_HH_MM);
        CustomDatePicker picker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // Clears the highlighted quick label so it no longer suggests a time that the
                // picker has replaced.
                mLabelsTime.clearAllSelect();
                setRemindTime(DateUtils.stringToTimestamp(time, DateUtils.YYYY_MM_DD_HH_MM));
            }
        }, now, end);
        picker.setIsLoop(false);
        picker.setTitle(getString(R.string.label_remind_time));
        picker.show(mTimestamp > 0 ? DateUtils.timestampToString(mTimestamp) : now);
    }

    @Override
    protected void actionTextClick() {
        save();
    }

    private void save() {
        // Trimmed, so input of only spaces counts as empty and is refused.
        String content = mEditContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(this, getString(R.string.hint_remind_content));
            return;
        }
        if (mTimestamp == 0L) {
            ToastUtils.showShort(this, getString(R.string.hint_remind_time));
            return;
        }

        Realm realm = Realm.getDefaultInstance();
        // executeTransaction runs the block synchronously and commits before returning, so the
        // close below comes after the row is written.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RemindItem item = realm.createObject(RemindItem.class);
                // Each save creates a new row with a random UUID; RemindActivity.delete finds the
                // row by this id.
                item.setId(UUID.randomUUID().toString());
                item.setDate(mTimestamp);
                item.setContent(content);
                item.setCustom_mobile(mCustomMobile);
                // 1 marks the reminder as pending; RemindActivity shows any other value as closed.
                item.setRemind(1);
            }
        });
        realm.close();

        // 写入系统日历，成功后关闭页面（PermissionActivity.addCalendar）
        checkCalendarPermission(content, mTimestamp, "add");
    }

    /**
     * 快捷时间选项（ClientAddLogPopup 也用它）：time_cn 显示文字，time 为 HH:mm
     */
    public static class TimeBean {
        /**
         * Label text shown in the LabelsView; time holds HH:mm, which is appended to a date string
         * when the label is tapped.
         */
        private String time_cn;
        private String time;

        public TimeBean(String time_cn, String time) {
            this.time_cn = time_cn;
            this.time = time;
        }

        public String getTime_cn() {
            return time_cn;
        }

        public String getTime() {
            return time;
        }
    }
}

/*
 * Year-month-day hour:minute picker in a bottom dialog, limited to a start/end range given as
 * "yyyy-MM-dd HH:mm". show parses the initial time, clamps it and calls updatePickers. Each wheel
 * change goes through onValueChange, which rebuilds selectedCalendar from all five wheels, clamps
 * it again and calls updatePickers, so every wheel's limits follow the current selection. Confirm
 * formats selectedCalendar with the same pattern for the ResultHandler. The dialog is built in the
 * constructor, so setTitle and setIsLoop may be called before show.
 */
package cn.mimeria.app1.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.mimeria.app1.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 年-月-日 时:分 选择对话框，可选范围为 [startDate, endDate]（格式 yyyy-MM-dd HH:mm），点确定回调所选时间
 */
public class CustomDatePicker implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private ResultHandler handler;
    private Dialog datePickerDialog;
    private TextView mTvTitle;
    private NumberPicker mNpYear, mNpMonth, mNpDay, mNpHour, mNpMinute;
    /**
     * One formatter parses the bounds and the initial time and formats the result, so all three
     * share the same pattern.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat(FORMAT, Locale.CHINA);
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();
    /**
     * Holds the current choice. Its seconds and milliseconds are zeroed in show, and set(y, m, d,
     * h, min) in onValueChange leaves them alone, so before/after comparisons with the bounds
     * (parsed with zero seconds) depend on minutes only.
     */
    private Calendar selectedCalendar = Calendar.getInstance();

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.handler = resultHandler;
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
            // rolls into the next year instead of failing.
            startCalendar.setTime(sdf.parse(startDate));
            endCalendar.setTime(sdf.parse(endDate));
        } catch (ParseException e) {
            // A bound that cannot be parsed fails at construction as an IllegalArgumentException
            // rather than later inside show.
            throw new IllegalArgumentException("日期格式应为 " + FORMAT, e);
        }
        initDialog(context);
    }

    private void initDialog(Context context) {
        datePickerDialog = new Dialog(context);
        datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back or an outside tap closes the dialog without calling the handler.
        datePickerDialog.setCancelable(true);
        datePickerDialog.setContentView(R.layout.dialog_date_picker);
        Window window = datePickerDialog.getWindow();
        // The transparent window lets the layout's own background show; the dialog is anchored to
        // the bottom at full width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mTvTitle = datePickerDialog.findViewById(R.id.tv_title);
        datePickerDialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        datePickerDialog.findViewById(R.id.tv_select).setOnClickListener(this);

        mNpYear = datePickerDialog.findViewById(R.id.np_year);
        mNpMonth = datePickerDialog.findViewById(R.id.np_month);
        mNpDay = datePickerDialog.findViewById(R.id.np_day);
        mNpHour = datePickerDialog.findViewById(R.id.np_hour);
        mNpMinute = datePickerDialog.findViewById(R.id.np_minute);
        NumberPicker.Formatter twoDigits = value -> String.format(Locale.CHINA, "%02d", value);
        for (NumberPicker picker : new NumberPicker[]{mNpYear, mNpMonth, mNpDay, mNpHour, mNpMinute}) {
            // Blocking descendant focus stops the picker's inner text field from taking focus, so
            // values change only by scrolling and no keyboard opens.
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener(this);
            // The year is shown as is; the other wheels are zero-padded, so 5 shows as "05".
            if (picker != mNpYear) {
                picker.setFormatter(twoDigits);
            }
        }
    }

    /**
     * 是否允许循环滚动
     */
    public void setIsLoop(boolean isLoop) {
        mNpYear.setWrapSelectorWheel(isLoop);
        mNpMonth.setWrapSelectorWheel(isLoop);
        mNpDay.setWrapSelectorWheel(isLoop);
        mNpHour.setWrapSelectorWheel(isLoop);
        mNpMinute.setWrapSelectorWheel(isLoop);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * 显示选择器，初始选中 time（格式 yyyy-MM-dd HH:mm；超出范围时取最近的边界，无法解析时取当前时间）
     */
    public void show(String time) {
        Date date;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            // Text that cannot be parsed starts the picker at the current time, which is then
            // clamped like any other value.
            date = new Date();
        }
        selectedCalendar.setTime(date);
        selectedCalendar.set(Calendar.SECOND, 0);
        selectedCalendar.set(Calendar.MILLISECOND, 0);
        // A time before startDate becomes exactly startDate, and one after endDate becomes exactly
        // endDate.
        if (selectedCalendar.before(startCalendar)) {
            selectedCalendar.setTime(startCalendar.getTime());
        } else if (selectedCalendar.after(endCalendar)) {
            selectedCalendar.setTime(endCalendar.getTime());
        }
        updatePickers();
        datePickerDialog.show();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // All wheels are read, not only the one that moved, because one change can force others to
        // adjust.
        int year = mNpYear.getValue();
        int month = mNpMonth.getValue();
        int hour = mNpHour.getValue();
        int minute = mNpMinute.getValue();
        // 换年或换月时日取该月的最后一天以内
        Calendar monthCalendar = Calendar.getInstance();
        monthCalendar.clear();
        // clear() and the first of the month make getActualMaximum return that month's length: day
        // 31 becomes 30 in a 30-day month, or 28 in a 28-day February.
        monthCalendar.set(year, month - 1, 1);
        int day = Math.min(mNpDay.getValue(), monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        // Without the cap above, the lenient Calendar would roll day 31 of a 30-day month into the
        // next month's 1st.
        selectedCalendar.set(year, month - 1, day, hour, minute);
        // Moving one wheel can cross a bound, for example switching to the start year while the
        // month is earlier than the start month. The selection is pulled back to that bound and
        // updatePickers then narrows the wheels.
        if (selectedCalendar.before(startCalendar)) {
            selectedCalendar.setTime(startCalendar.getTime());
        } else if (selectedCalendar.after(endCalendar)) {
            selectedCalendar.setTime(endCalendar.getTime());
        }
        updatePickers();
    }

    /**
     * 按所选时间和范围设置五个选择器的取值范围和当前值
     */
    private void updatePickers() {
        int year = selectedCalendar.get(Calendar.YEAR);
        int month = selectedCalendar.get(Calendar.MONTH) + 1;
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = selectedCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = selectedCalendar.get(Calendar.MINUTE);

        // atStart and atEnd stay true only while every coarser field equals the bound's. Only then
        // does a wheel take the bound's value as its limit; otherwise it uses its natural range.
        // Example: on the start day with start time 10:30, hour 10 limits minutes to 30–59, while
        // hour 11 allows 0–59.
        boolean atStart = year == startCalendar.get(Calendar.YEAR);
        boolean atEnd = year == endCalendar.get(Calendar.YEAR);
        setRange(mNpYear, startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.YEAR), year);

        setRange(mNpMonth, atStart ? startCalendar.get(Calendar.MONTH) + 1 : 1,
                atEnd ? endCalendar.get(Calendar.MONTH) + 1 : 12, month);
        atStart = atStart && month == startCalendar.get(Calendar.MONTH) + 1;
        atEnd = atEnd && month == endCalendar.get(Calendar.MONTH) + 1;

        // Without an end limit, the day's maximum is the actual length of the selected month.
        setRange(mNpDay, atStart ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1,
                atEnd ? endCalendar.get(Calendar.DAY_OF_MONTH) : selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), day);
        atStart = atStart && day == startCalendar.get(Calendar.DAY_OF_MONTH);
        atEnd = atEnd && day == endCalendar.get(Calendar.DAY_OF_MONTH);

        setRange(mNpHour, atStart ? startCalendar.get(Calendar.HOUR_OF_DAY) : 0,
                atEnd ? endCalendar.get(Calendar.HOUR_OF_DAY) : 23, hour);
        atStart = atStart && hour == startCalendar.get(Calendar.HOUR_OF_DAY);
        atEnd = atEnd && hour == endCalendar.get(Calendar.HOUR_OF_DAY);

        setRange(mNpMinute, atStart ? startCalendar.get(Calendar.MINUTE) : 0,
                atEnd ? endCalendar.get(Calendar.MINUTE) : 59, minute);
    }

    /**
     * setValue from code does not fire onValueChange, so updatePickers does not recurse. The value
     * is already inside [min, max] because selectedCalendar was clamped first.
     */
    private void setRange(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                datePickerDialog.dismiss();
                break;
            case R.id.tv_select:
                // The result uses the same "yyyy-MM-dd HH:mm" pattern as the inputs.
                handler.handle(sdf.format(selectedCalendar.getTime()));
                datePickerDialog.dismiss();
                break;
            default:
        }
    }

    /**
     * 选定时间后的回调，time 格式 yyyy-MM-dd HH:mm
     */
    public interface ResultHandler {
        void handle(String time);
    }
}

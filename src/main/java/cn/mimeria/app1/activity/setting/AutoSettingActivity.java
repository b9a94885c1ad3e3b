/*
 * Edits two auto-dial preferences stored through SPStaticUtils: an on/off flag under
 * open_auto_call and an interval string under auto_call_time. initData loads both into the switch
 * icon and the interval text. A click on the switch toggles mOpenAutoCall, saves it and redraws
 * the icon. A click on the interval row opens a single-choice dialog that saves and shows the
 * picked entry.
 */
package cn.mimeria.app1.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.base.BaseActivity;
import cn.mimeria.app1.utils.SPStaticUtils;

import java.util.Arrays;

/**
 * 自动拨号设置：开关（open_auto_call，0/1）和拨号间隔（auto_call_time，如"5秒"）
 */
public class AutoSettingActivity extends BaseActivity {

    private final String TAG = AutoSettingActivity.class.getSimpleName();

    private ImageView mIvOpenAutoCall;
    private TextView mTvAutoCallTime;
    /**
     * Cached copy of the saved flag; the toggle flips this field rather than rereading
     * preferences, so initData must load it before any click.
     */
    private int mOpenAutoCall;

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, AutoSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_setting);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.auto_setting_title));
        mIvOpenAutoCall = (ImageView) findViewById(R.id.iv_open_auto_call);
        mTvAutoCallTime = (TextView) findViewById(R.id.tv_auto_call_time);

        applyDebouncingClickListener(
                mIvOpenAutoCall,
                findViewById(R.id.rl_auto_call_time)
        );
    }

    private void initData() {
        mOpenAutoCall = SPStaticUtils.getInt("open_auto_call", 0);
        mIvOpenAutoCall.setImageResource(mOpenAutoCall == 1 ? R.mipmap.ico_switch_open : R.mipmap.ico_switch_close);
        mTvAutoCallTime.setText(SPStaticUtils.getString("auto_call_time", "5秒"));
    }

    /**
     * 选择拨号间隔
     */
    private void selectAutoCallTime() {
        final String[] arrTime = getResources().getStringArray(R.array.auto_setting_call_time);
        // If the saved text is not in the resource array, indexOf returns -1 and the dialog opens
        // with nothing checked.
        int checked = Arrays.asList(arrTime).indexOf(SPStaticUtils.getString("auto_call_time", "5秒"));
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.auto_setting_label_time))
                .setSingleChoiceItems(arrTime, checked, (dialog, which) -> {
                    SPStaticUtils.put("auto_call_time", arrTime[which]);
                    mTvAutoCallTime.setText(arrTime[which]);
                    dialog.dismiss();
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_open_auto_call: // 自动拨号开关
                // A stored 1 becomes 0 and any other value becomes 1, so after one tap the stored
                // flag is always 0 or 1.
                mOpenAutoCall = mOpenAutoCall == 1 ? 0 : 1;
                SPStaticUtils.put("open_auto_call", mOpenAutoCall);
                mIvOpenAutoCall.setImageResource(mOpenAutoCall == 1 ? R.mipmap.ico_switch_open : R.mipmap.ico_switch_close);
                break;
            case R.id.rl_auto_call_time: // 拨号间隔
                selectAutoCallTime();
                break;
        }
    }
}

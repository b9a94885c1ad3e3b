/*
 * Edits the hang-up SMS setting, an on/off switch plus a message text, which are read from local
 * preferences on open and written back only on save. The switch state lives in mOpenSms as "1" or
 * "0" and taps on the icon flip it only in memory, so leaving without saving discards changes.
 * Saving is refused while the switch is on and the text is empty; otherwise both values are stored
 * and delayFinish is called.
 */
package cn.mimeria.app1.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.base.BaseActivity;
import cn.mimeria.app1.utils.SPStaticUtils;
import cn.mimeria.app1.utils.ToastUtils;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SpanUtils;

/**
 * 挂机短信
 */
public class SmsHangupActivity extends BaseActivity {

    private final String TAG = SmsHangupActivity.class.getSimpleName();

    private ImageView mIvOpenSms;
    private TextView mTvTips;
    private EditText mEdtSmsContent;
    private String mOpenSms;
    private String mSmsContent;

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, SmsHangupActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_hangup);
        initView();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(getString(R.string.mine_sms_hangup));
        mTvAction.setVisibility(View.VISIBLE);
        mTvAction.setText(getString(R.string.action_sms_log));

        mIvOpenSms = findViewById(R.id.iv_open_sms);
        mIvOpenSms.setOnClickListener(this);
        mEdtSmsContent = findViewById(R.id.edt_sms_content);
        mTvTips = findViewById(R.id.tips_sms_hangup);

        applyDebouncingClickListener(
                findViewById(R.id.btn_save)
        );
    }

    private void initData() {
        // A missing value counts as off, and only the exact string "1" means on; when off, the
        // layout's initial switch image is left as it is.
        mOpenSms = SPStaticUtils.getString("open_sms", "0");
        if ("1".equals(mOpenSms)) {
            mIvOpenSms.setImageResource(R.mipmap.ico_switch_open);
        }
        mSmsContent = SPStaticUtils.getString("sms_content");
        if (!TextUtils.isEmpty(mSmsContent)) {
            mEdtSmsContent.setText(mSmsContent);
        }

        SpanUtils.with(mTvTips)
                .appendLine("什么是挂机短信")
                .setForegroundColor(ColorUtils.getColor(R.color.colorGray3))
                .appendLine("· 为了避免挂机短信造成骚扰和浪费，系统设定并不是所有挂机都会发送短信，仅对您标记了需要发送短信的客户才发送。")
                .appendLine("· 一键发送短信前需要您预设好发送短信内容，所有发送内容均直接调用设置好的短信内容。")
                .append("· 短信发送默认使用本机SIM卡发送，如需使用更低资费的营销短信接口，请联系我司客服开通。")
                .create();
    }

    /**
     * 保存设置
     */
    private void save() {
        mSmsContent = mEdtSmsContent.getText().toString();
        // An empty message is accepted when the switch is off, so saving then stores an empty
        // string under sms_content.
        if ("1".equals(mOpenSms) && TextUtils.isEmpty(mSmsContent)) {
            ToastUtils.showShort(this, getString(R.string.hint_sms_content));
        } else {
            SPStaticUtils.put("open_sms", mOpenSms);
            SPStaticUtils.put("sms_content", mSmsContent);
            ToastUtils.showShort(this, "保存成功");
            delayFinish();
        }
    }

    @Override
    protected void actionTextClick() {
        // The action text shown in initView only displays a tip message here.
        ToastUtils.showShort(this, getString(R.string.tips_developing));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_open_sms: // 打开短信
                // Toggles between "1" and "0", updating the icon to match; any value other than
                // "1" becomes "1".
                if ("1".equals(mOpenSms)) {
                    mOpenSms = "0";
                    mIvOpenSms.setImageResource(R.mipmap.ico_switch_close);
                } else {
                    mOpenSms = "1";
                    mIvOpenSms.setImageResource(R.mipmap.ico_switch_open);
                }
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }
}

/*
 * Edits one saved number under the call_transfer_x preference key. initView fills the field with
 * the stored value, or with an empty string when none is set. The save button writes the trimmed
 * text back, shows a toast and then calls delayFinish. No format check is made, so an empty field
 * saves an empty string and whitespace around the number is dropped.
 */
package cn.mimeria.app1.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.mimeria.app1.R;
import cn.mimeria.app1.base.BaseActivity;
import cn.mimeria.app1.utils.SPStaticUtils;
import cn.mimeria.app1.utils.ToastUtils;

/**
 * 呼叫转移（本机畅打）：设置 X 号码，拨号方式 6 时先把被叫号码呼转到本机，再拨打 X 号码
 */
public class CallTransferActivity extends BaseActivity {

    private final String TAG = CallTransferActivity.class.getSimpleName();

    private EditText mEdtTransferX;

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, CallTransferActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_transfer);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.call_transfer_title));
        mEdtTransferX = (EditText) findViewById(R.id.edt_transfer_x);
        mEdtTransferX.setText(SPStaticUtils.getString("call_transfer_x", ""));

        applyDebouncingClickListener(findViewById(R.id.btn_save));
    }

    private void save() {
        SPStaticUtils.put("call_transfer_x", mEdtTransferX.getText().toString().trim());
        ToastUtils.showShort(this, "保存成功");
        delayFinish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save:
                save();
                break;
        }
    }
}

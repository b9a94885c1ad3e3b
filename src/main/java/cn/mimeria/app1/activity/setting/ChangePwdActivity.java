/*
 * Checks the three password fields locally, then posts the old and new passwords to the CHANGE_PWD
 * endpoint. Only onSuccess is handled here: it stores the new password under the pwd preference
 * key, shows the server's msg and calls delayFinish. The local checks stop at the first failure,
 * in this order: empty old password, empty new password, then a confirmation that does not match.
 */
package cn.mimeria.app1.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.mimeria.app1.R;
import cn.mimeria.app1.base.BaseActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.SPStaticUtils;
import cn.mimeria.app1.utils.ToastUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 修改密码
 */
public class ChangePwdActivity extends BaseActivity {

    private final String TAG = ChangePwdActivity.class.getSimpleName();

    private EditText mEdtOldPwd, mEdtNewPwd, mEdtConfirmPwd;

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.change_pwd_title));
        mEdtOldPwd = (EditText) findViewById(R.id.edt_old_pwd);
        mEdtNewPwd = (EditText) findViewById(R.id.edt_new_pwd);
        mEdtConfirmPwd = (EditText) findViewById(R.id.edt_confirm_pwd);

        applyDebouncingClickListener(findViewById(R.id.btn_save));
    }

    private void save() {
        // The passwords are not trimmed, unlike the feedback text, so spaces count as characters
        // and a field holding only spaces passes the empty check.
        String oldPwd = mEdtOldPwd.getText().toString();
        final String newPwd = mEdtNewPwd.getText().toString();
        String confirmPwd = mEdtConfirmPwd.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.showShort(this, getString(R.string.change_pwd_hint_old));
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showShort(this, getString(R.string.change_pwd_hint_new));
            return;
        }
        // Uses an exact string comparison; for example, a new password "abc" and a confirmation
        // "abc " differ, so saving stops here.
        if (!newPwd.equals(confirmPwd)) {
            ToastUtils.showShort(this, getString(R.string.change_pwd_not_same));
            return;
        }

        OkGo.<CommonResponse<Void>>post(Constants.CHANGE_PWD)
                .params("old_pwd", oldPwd)
                .params("new_pwd", newPwd)
                .execute(new JsonCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        super.onSuccess(response);
                        // Updated only after the server accepts the change, so a failed request
                        // leaves the stored pwd as it was.
                        SPStaticUtils.put("pwd", newPwd);
                        ToastUtils.showShort(ChangePwdActivity.this, response.body().msg);
                        delayFinish();
                    }
                });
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

/*
 * Logs a staff member in with mobile number and password. initView prefills the mobile number from
 * stored preferences. login checks that both fields are filled, posts them, and on success caches
 * the returned staff info and then routes onward through FuncHelper.routeIntent. The one click
 * handled is the debounced login button.
 */
package cn.mimeria.app1.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.mimeria.app1.R;
import cn.mimeria.app1.base.BaseActivity;
import cn.mimeria.app1.callback.DialogCallback;
import cn.mimeria.app1.helper.FuncHelper;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.StaffModel;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.SPStaticUtils;
import cn.mimeria.app1.utils.ToastUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    private final String TAG = LoginActivity.class.getSimpleName();

    private EditText mEdtMobile;
    private EditText mEdtPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.login_title));
        mEdtMobile = (EditText) findViewById(R.id.edt_mobile);
        mEdtPwd = (EditText) findViewById(R.id.edt_pwd);
        // Prefills whatever mobile number is stored under the "mobile" key.
        mEdtMobile.setText(SPStaticUtils.getString("mobile"));

        applyDebouncingClickListener(findViewById(R.id.btn_login));
    }

    private void login() {
        // The mobile number is trimmed but the password is not, so spaces around the password are
        // sent as typed.
        String mobile = mEdtMobile.getText().toString().trim();
        String pwd = mEdtPwd.getText().toString();
        // The mobile check comes first, so with both fields empty only the mobile hint appears.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showShort(this, getString(R.string.login_hint_mobile));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShort(this, getString(R.string.login_hint_pwd));
            return;
        }

        OkGo.<CommonResponse<StaffModel>>post(Constants.STAFF_LOGIN)
                .params("mobile", mobile)
                .params("pwd", pwd)
                // 失败时由 JsonCallback.onError → FuncHelper.handleExceptions 提示
                .execute(new DialogCallback<CommonResponse<StaffModel>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<StaffModel>> response) {
                        super.onSuccess(response);
                        // Caching comes before routing, so whatever screen routing opens already
                        // has the staff info stored.
                        FuncHelper.cacheStaffInfo(response.body().data);
                        // Routes with 1. SelectActivity passes 2 on its company-info path.
                        FuncHelper.routeIntent(LoginActivity.this, 1);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
        }
    }
}

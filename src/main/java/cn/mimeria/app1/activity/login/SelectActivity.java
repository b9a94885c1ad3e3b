/*
 * A first-launch chooser between logging in and learning about the company. The back view is
 * hidden because no screen lies behind it. Login opens LoginActivity and finishes this screen.
 * Company info goes through FuncHelper.routeIntent with 2, with no finish call here.
 */
package cn.mimeria.app1.activity.login;

import android.os.Bundle;
import android.view.View;

import cn.mimeria.app1.R;
import cn.mimeria.app1.base.BaseActivity;
import cn.mimeria.app1.helper.FuncHelper;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * 首次启动的引导选择：登录 / 了解公司
 */
public class SelectActivity extends BaseActivity {

    private final String TAG = SelectActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.app_name));
        // 启动页，不需要返回
        findViewById(R.id.ll_back).setVisibility(View.GONE);

        // Both buttons go through the debounced listener, so a double tap starts only one screen.
        applyDebouncingClickListener(
                findViewById(R.id.btn_login),
                findViewById(R.id.btn_company_info)
        );
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login: // 登录
                ActivityUtils.startActivity(this, LoginActivity.class);
                finish();
                break;
            case R.id.btn_company_info: // 了解公司
                FuncHelper.routeIntent(this, 2);
                break;
        }
    }
}

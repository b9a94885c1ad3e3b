/*
 * A static screen describing the product. Its one button opens the login screen and finishes this
 * one, so back does not return here.
 */
package cn.mimeria.app1.activity.login;

import android.os.Bundle;
import android.view.View;

import cn.mimeria.app1.R;
import cn.mimeria.app1.base.BaseActivity;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * 了解公司：产品能做什么
 */
public class CompanyInfoActivity extends BaseActivity {

    private final String TAG = CompanyInfoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_info);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.company_info_title));

        // The login button uses the debounced listener, so a quick double tap opens login only
        // once.
        applyDebouncingClickListener(findViewById(R.id.btn_login));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login: // 去登录
                ActivityUtils.startActivity(this, LoginActivity.class);
                finish();
                break;
        }
    }
}

/*
 * Shows a static about screen with the app name and its version, titled with the about label
 * joined to the app name.
 */
package cn.mimeria.app1.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.base.BaseActivity;
import cn.mimeria.app1.utils.AppUtils;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    private final String TAG = AboutActivity.class.getSimpleName();

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.label_about) + getString(R.string.app_name));
        TextView tvAppName = (TextView) findViewById(R.id.tv_app_name);
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        tvAppName.setText(getString(R.string.app_name));
        // The version name is read from AppUtils on each creation and prefixed with a lowercase v,
        // so 1.2.0 is shown as v1.2.0.
        tvVersion.setText("v" + AppUtils.getVersionName(this));
    }
}

/*
 * Opens the service agreement in WebActivity's viewer by filling the same title and url extras. No
 * sync_cookie extra is set, so the page loads without the login cookies.
 */
package cn.mimeria.app1.activity.mine;

import android.content.Context;
import android.content.Intent;

import cn.mimeria.app1.R;
import cn.mimeria.app1.WebActivity;
import cn.mimeria.app1.utils.Constants;

/**
 * 服务协议（网页）
 */
public class ServiceActivity extends WebActivity {

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, ServiceActivity.class);
        intent.putExtra("title", context.getString(R.string.service_title));
        intent.putExtra("url", Constants.SERVICE_AGREEMENT);
        context.startActivity(intent);
    }
}

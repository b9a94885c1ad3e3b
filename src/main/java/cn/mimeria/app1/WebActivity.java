/*
 * Shows a web page inside the app, using the title and URL passed as intent extras. runActivity
 * packs the title, the URL and a cookie flag into the intent. onCreate calls initView, which sets
 * up the WebView, and then initData, which may copy the login cookies for the URL and then loads
 * it. The system back key and the title-bar back view both step back through the page history, and
 * the screen closes only when there is no page left to go back to.
 */
package cn.mimeria.app1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.mimeria.app1.base.BaseActivity;
import cn.mimeria.app1.helper.FuncHelper;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 通用网页
 */
public class WebActivity extends BaseActivity {

    /**
     * Only this class's simple name, kept as a log tag.
     */
    private final String TAG = WebActivity.class.getSimpleName();

    protected WebView mWebView;

    /**
     * 本系统的网页：带上登录的 cookie
     */
    public static void runActivity(Context context, String title, String url) {
        // Defaults to syncing cookies, so pages outside this system should be opened with the
        // four-argument overload and false.
        runActivity(context, title, url, true);
    }

    /**
     * @param syncCookie 是否把 OkGo 的 cookie 同步给网页（外部网页传 false）
     */
    public static void runActivity(Context context, String title, String url, boolean syncCookie) {
        // The activity reads these three extras by the same keys in initView and initData.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("sync_cookie", syncCookie);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getIntent().getStringExtra("title"));
        mWebView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = mWebView.getSettings();
        // Pages that depend on scripts or local/session storage would not run without these two
        // settings.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every navigated URL in this same view and returning true keeps link taps
                // inside the activity instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void initData() {
        String url = getIntent().getStringExtra("url");
        // The default is false, so an intent built without this extra loads with no cookie sync.
        // ServiceActivity's launcher is one example.
        if (getIntent().getBooleanExtra("sync_cookie", false)) {
            // The sync runs before loadUrl so that the first request for the page already carries
            // the cookies.
            FuncHelper.syncWebCookies(this, url);
        }
        mWebView.loadUrl(url);
    }

    /**
     * 先在网页历史里后退，退到头再关闭
     */
    private void goBack() {
        // While history remains, each back press goes back one page, and only the press after the
        // first page closes the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        // Only the title-bar back view is redirected into page history; every other click goes to
        // the base handling.
        if (v.getId() == R.id.ll_back) {
            goBack();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity's own teardown runs.
        mWebView.destroy();
        super.onDestroy();
    }
}

/*
 * Fragment that shows a web page whose address is fetched from the server. initView inflates the
 * layout, stores the WebView, wires the back and close clicks and styles the system bars. initData
 * configures the WebView and then calls getUrl. getUrl requests Constants.JIAN_KE asynchronously
 * and loads the returned data string as the page. initData depends on webView having been assigned
 * in initView.
 */
package cn.mimeria.app1.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.mimeria.app1.R;
import cn.mimeria.app1.base.BaseFragment;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.helper.FuncHelper;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.Log;

import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class BlankFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Runtime simple class name, returned by getTAG.
     */
    private final String TAG = this.getClass().getSimpleName();
    private WebView webView;

    public static BlankFragment newInstance() {
        BlankFragment fragment = new BlankFragment();
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        webView = view.findViewById(R.id.web_view);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.ll_close).setOnClickListener(this);
        view.findViewById(R.id.tv_refresh).setOnClickListener(this);
        // The refresh view gets this fragment as listener but starts hidden.
        view.findViewById(R.id.tv_refresh).setVisibility(View.GONE);
        ImmersionBar.with(this)
                //状态栏字体是深色，不写默认为亮色
                .statusBarDarkFont(true)
                //修改导航栏颜色
                .navigationBarColor(R.color.colorWhite)
                //导航栏图标是深色，不写默认为亮色
                .navigationBarDarkIcon(true)
                .keyboardEnable(true)
                .init();
        return view;
    }

    @Override
    protected void initData() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);                     //支持js
        webSettings.setSupportZoom(false);                          //不支持缩放
        webSettings.setBuiltInZoomControls(false);                  //不使用内置缩放控件
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);        //不加载缓存内容
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps link navigation inside this
                // WebView rather than handing it to another app.
                webView.loadUrl(url);
                return true;
            }
        });
        getUrl();
    }

    public void getUrl() {
        // The response body's data field holds the page address; the request returns before the
        // page loads, and the result arrives in onSuccess or onError.
        OkGo.<CommonResponse<String>>get(Constants.JIAN_KE)
                .execute(new JsonCallback<CommonResponse<String>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        Log.e("111111", response.body().data);
                        webView.loadUrl(response.body().data);

                    }

                    @Override
                    public void onError(Response<CommonResponse<String>> response) {
                        // Failures are passed to the shared exception handler, and the WebView
                        // keeps whatever it showed before.
                        FuncHelper.handleExceptions(mContext, response.getException(), false);
                    }
                });
    }


    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            // Back and close share the same handling.
            case R.id.ll_close:
                //可以返回的时候
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // With no history left, rerunning initData reapplies the settings and fetches
                    // the address again, so the start page reloads instead of the fragment being
                    // left.
                    initData();
                }
                break;
            default:
                break;
        }
    }
}

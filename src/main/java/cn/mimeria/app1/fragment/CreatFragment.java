/*
 * Shows a web page in a fragment, using an address fetched from the server instead of a fixed one.
 * initView sets up the WebView with JavaScript and DOM storage on, zoom off and no cache. initData
 * then calls getUrl, which requests Constants.JIAN_KE and loads the returned address. getUrl needs
 * initView to have run first, because its callback uses webView.
 */
package cn.mimeria.app1.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.base.PermissionFragment;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.helper.FuncHelper;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class CreatFragment extends PermissionFragment {
    private final String TAG = getClass().getSimpleName();

    private WebView webView;

    public static CreatFragment newInstance() {
        return new CreatFragment();
    }
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business, container, false);
        webView = view.findViewById(R.id.my_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);

        //不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Lets loaded pages use localStorage and sessionStorage.
        webView.getSettings().setDomStorageEnabled(true);

        return view;
    }

    @Override
    protected void initData() {
        getUrl();
    }

    public void getUrl() {
        // The response's data field holds the page address as a plain string.
        OkGo.<CommonResponse<String>>get(Constants.JIAN_KE).execute(new JsonCallback<CommonResponse<String>>(mContext) {

            @Override
            public void onSuccess(Response<CommonResponse<String>> response) {
                Log.e("11111111", response.body().data);
                // Runs before loadUrl, so this setup for the address is in place before the page's
                // first request.
                FuncHelper.syncWebCookies(mContext, response.body().data);
                webView.loadUrl(response.body().data);
            }
        });
    }

    @Override
    public String getTAG() {
        return TAG;
    }
}

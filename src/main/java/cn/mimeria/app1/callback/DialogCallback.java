/*
 * Adds a loading popup to the JSON request callback: it is shown when a request starts and
 * dismissed when the request finishes.
 */
package cn.mimeria.app1.callback;

import android.content.Context;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lzy.okgo.request.base.Request;

public abstract class DialogCallback<T> extends JsonCallback<T> {

    protected LoadingPopupView loadingPopup;

    public DialogCallback(Context context) {
        super(context);
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);

        showLoading(null);
    }

    @Override
    public void onFinish() {
        super.onFinish();

        dismissLoading();
    }

    public void showLoading(String title) {
        // The popup is created once, with the title of the first call; later titles are ignored
        // because the same popup is reused.
        if (loadingPopup == null)
            loadingPopup = new XPopup.Builder(context).asLoading(title);

        if (!loadingPopup.isShow())
            loadingPopup.show();
    }

    public void dismissLoading() {
        if ((loadingPopup != null) && (loadingPopup.isShow()))
            loadingPopup.dismiss();
    }

}

/*
 * Shows a centered popup whose title and description come from a ClientRemindModel and are
 * rendered as HTML. setContent must be called before the popup is created, because onCreate reads
 * the model. The close icon only dismisses the popup. The action button dismisses it and then
 * calls the listener's onConfirm once dismissal finishes. Both setters return the popup so they
 * can be chained.
 */
package cn.mimeria.app1.views;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.ClientRemindModel;

import com.lxj.xpopup.core.CenterPopupView;

public class ClientRemindPopup extends CenterPopupView implements View.OnClickListener {
    public ClientRemindPopup(Context context) {
        super(context);
        this.context = context;
    }

    private ClientRemindModel mClientRemind;
    private OnSelectListener selectListener;
    private TextView mTvTitle, mTvDesc;
    private Context context;

    @Override
    protected void onCreate() {
        super.onCreate();
        mTvTitle = findViewById(R.id.tv_title);
        mTvDesc = findViewById(R.id.tv_desc);
        // mClientRemind is read here without a check, so setContent must already have been called.
        // Html.fromHtml turns markup in the title and description into styled text.
        mTvTitle.setText(Html.fromHtml(mClientRemind.getTitle()));
        mTvDesc.setText(Html.fromHtml(mClientRemind.getDesc()));
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.btn_to_client).setOnClickListener(this);
    }

    public ClientRemindPopup setContent(ClientRemindModel clientRemind) {
        mClientRemind = clientRemind;
        return this;
    }

    public ClientRemindPopup setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
        return this;
    }

    @Override
    protected int getMaxWidth() {
        // A maxWidth of 0 means none was configured, so the width is capped at 85% of the default;
        // for example, a default of 1000 px gives 850 px. Otherwise the configured value is used
        // as is.
        return popupInfo.maxWidth == 0 ? (int) (super.getMaxWidth() * 0.85f) : popupInfo.maxWidth;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_to_client:
                // onConfirm runs only after the dismissal completes. The listener is used without
                // a null check, so setOnSelectListener must have been called before this button is
                // tapped.
                dismissWith(() ->  {
                    selectListener.onConfirm();
                });
                break;
            default:
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_client_remind;
    }

    public interface OnSelectListener {
        void onConfirm();
    }
}

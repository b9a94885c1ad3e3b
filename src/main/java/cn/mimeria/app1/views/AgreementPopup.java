/*
 * Centered confirmation dialog for the user agreement and privacy policy. Each button dismisses
 * the popup and then reports 0 (disagree) or 1 (agree). The listener must be set before the dialog
 * is used, since it is called unchecked. The width and height limits below shrink the dialog
 * relative to XPopup's defaults.
 */
package cn.mimeria.app1.views;

import android.content.Context;
import android.view.View;

import cn.mimeria.app1.R;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * 首次启动时的用户协议与隐私政策确认：0 不同意，1 同意
 */
public class AgreementPopup extends CenterPopupView implements View.OnClickListener {

    private OnSelectListener selectListener;

    public AgreementPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.btn_disagree).setOnClickListener(this);
        findViewById(R.id.btn_agree).setOnClickListener(this);
    }

    public AgreementPopup setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
        return this;
    }

    @Override
    protected int getMaxWidth() {
        // A maxWidth of 0 means none was configured, so 85% of the default is used: a default of
        // 1000px gives 850px.
        return popupInfo.maxWidth == 0 ? (int) (super.getMaxWidth() * 0.85f) : popupInfo.maxWidth;
    }

    @Override
    protected int getMaxHeight() {
        // Always 70% of the base maximum height, whatever the popup was configured with.
        return (int) (super.getMaxHeight() * 0.7f);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_agreement;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_disagree:
                dismissWith(() -> selectListener.onSelect(0));
                break;
            case R.id.btn_agree:
                dismissWith(() -> selectListener.onSelect(1));
                break;
            default:
        }
    }

    public interface OnSelectListener {
        void onSelect(int action);
    }
}

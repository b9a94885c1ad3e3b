/*
 * Centered popup showing an expiry message with a close button; dismissing it clears the shared
 * Constants.XpopIsShow flag.
 */
package cn.mimeria.app1.views;

import android.content.Context;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.utils.Constants;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * 公司账号到期提示（服务端返回 -4 时由 FuncHelper.handleExceptions 弹出）
 */
public class ExpirePopup extends CenterPopupView {

    private String content;

    public ExpirePopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvContent = findViewById(R.id.tv_content);
        // content is read only here, so setContent must come before the popup is created.
        tvContent.setText(content);
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
    }

    /** 关闭后，下次请求再遇到 -4 时重新提示 */
    @Override
    protected void onDismiss() {
        super.onDismiss();
        Constants.XpopIsShow = false;
    }

    public ExpirePopup setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    protected int getMaxWidth() {
        // When the builder's maxWidth is 0, 80% of the default width is used; e.g. 1000 px becomes
        // 800 px.
        return popupInfo.maxWidth == 0 ? (int) (super.getMaxWidth() * 0.8f) : popupInfo.maxWidth;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_expire;
    }
}

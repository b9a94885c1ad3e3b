/*
 * A no-title confirm dialog whose title, body, body gravity and positive label are set through
 * chained setters before the caller shows it. The layout is inflated in the constructor, so the
 * setters can be called at once. onStart sizes the window and onClick routes the two buttons.
 */
package cn.mimeria.app1.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.mimeria.app1.R;

/**
 * 确认对话框：标题、内容、取消按钮和确定按钮；点确定回调 OnClickListener（由调用方关闭对话框），点取消直接关闭
 */
public class DialogConfirm extends Dialog implements View.OnClickListener {

    private TextView mTvTitle, mTvContent, mBtnPositive;
    private OnClickListener listener;

    public DialogConfirm(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        // A transparent window background lets only the layout's own background show, without the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        mBtnPositive = findViewById(R.id.btn_positive);
        mBtnPositive.setOnClickListener(this);
        findViewById(R.id.btn_negative).setOnClickListener(this);
    }

    public DialogConfirm setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    public DialogConfirm setContent(String content) {
        mTvContent.setText(content);
        return this;
    }

    public DialogConfirm setContentGravity(int gravity) {
        mTvContent.setGravity(gravity);
        return this;
    }

    public DialogConfirm setPositiveButton(String text) {
        mBtnPositive.setText(text);
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 宽度为屏幕的 85%
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
        // Applied on every onStart, so the width is set again each time the dialog is shown; e.g.
        // a 1080 px wide screen gives 918 px.
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_positive:
                // With a null listener the positive button does nothing at all, since this branch
                // never dismisses.
                if (listener != null) {
                    listener.onClick(this);
                }
                break;
            case R.id.btn_negative:
                dismiss();
                break;
            default:
        }
    }

    public interface OnClickListener {
        void onClick(Dialog dialog);
    }
}

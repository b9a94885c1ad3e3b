/*
 * Bottom sheet offering two ways to add a clue. onCreate wires the three buttons. A choice
 * dismisses the popup and then reports 1 (manual) or 2 (image recognition import) to the listener.
 * setOnSelectListener must be called before a user can choose, because the callback invokes the
 * listener without a null check.
 */
package cn.mimeria.app1.views;

import android.content.Context;
import android.view.View;

import cn.mimeria.app1.R;

import com.lxj.xpopup.core.BottomPopupView;

/**
 * 添加线索方式：1 手动添加，2 拍照/图片识别导入
 */
public class AddCluePopup extends BottomPopupView implements View.OnClickListener {

    private OnSelectListener selectListener;

    public AddCluePopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_add_manual).setOnClickListener(this);
        findViewById(R.id.tv_add_ocr).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public AddCluePopup setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_add_clue;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_manual:
                // dismissWith runs the callback only after the popup has been dismissed, so the
                // listener can open another screen or popup without it overlapping this one.
                dismissWith(() -> selectListener.onSelect(1));
                break;
            case R.id.tv_add_ocr:
                dismissWith(() -> selectListener.onSelect(2));
                break;
            case R.id.tv_cancel:
                // Cancel closes the popup and never calls the listener.
                dismiss();
                break;
            default:
        }
    }

    public interface OnSelectListener {
        void onSelect(int index);
    }
}

/*
 * Shows a popup menu attached to a view, with an edit entry and a delete entry. Their labels can
 * be replaced by the first two strings of a menu array. Tapping either entry dismisses the popup
 * and then passes the tapped view to the listener. The shorter constructors chain into the one
 * taking a layout id, and a layout id of 0 falls back to pop_menu_more.
 */
package cn.mimeria.app1.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cn.mimeria.app1.R;

import com.lxj.xpopup.core.AttachPopupView;

public class CustomAttachPopup extends AttachPopupView implements View.OnClickListener {

    protected int bindLayoutId;
    private TextView mTvEdit, mTvDel;
    private String[] mMenu;

    private OnClickListener listener;

    public CustomAttachPopup(Context context, String[] menu, OnClickListener listener) {
        this(context, R.layout.pop_menu_more, listener);
        // The menu is stored after the chained constructor returns, which is still before onCreate
        // reads it.
        this.mMenu = menu;
    }

    public CustomAttachPopup(Context context, OnClickListener listener) {
        this(context, R.layout.pop_menu_more, listener);
    }

    public CustomAttachPopup(Context context, int bindLayoutId, OnClickListener listener) {
        super(context);
        this.bindLayoutId = bindLayoutId;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId == 0 ? R.layout.pop_menu_more : bindLayoutId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mTvEdit = findViewById(R.id.tv_edit);
        mTvDel = findViewById(R.id.tv_del);
        // Labels are replaced only when at least two strings are given. With fewer, the layout's
        // text stays, and strings past the second are ignored.
        if (mMenu != null && mMenu.length >= 2) {
            mTvEdit.setText(mMenu[0]);
            mTvDel.setText(mMenu[1]);
        }
        mTvEdit.setOnClickListener(this);
        mTvDel.setOnClickListener(this);
    }

    @Override
    protected Drawable getPopupBackground() {
        // Swaps in a dark rounded drawable in place of the default popup background.
        return getResources().getDrawable(R.drawable.bg_pop_menu_black);
    }

    @Override
    public void onClick(View v) {
        // The listener is called only after dismissal completes, and a null listener is skipped.
        // The tapped view is passed on so the caller can tell the entries apart by id.
        dismissWith(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public interface OnClickListener {
        void onClick(View view);
    }

}

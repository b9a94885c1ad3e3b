// Stand-in for XPopup (com.lxj.xpopup): not served by any registry; only the members the app calls.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.util.XPopupUtils;

/**
 * A popup drawn as a full-screen layer on top of the activity's decor view. The implementation
 * layout goes into {@link #contentBox}, which is centred by default; subclasses place it elsewhere.
 */
public class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x7F000000;

    public PopupInfo popupInfo = new PopupInfo();
    /** Holds the implementation view; its size is limited by getMaxWidth()/getMaxHeight(). */
    protected final FrameLayout contentBox;
    private boolean created;
    private boolean showing;
    private Runnable afterDismiss;

    public BasePopupView(Context context) {
        super(context);
        contentBox = new ContentBox(context);
        addView(contentBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Layout resource of the popup's content; 0 when the content is built in code. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Puts the implementation layout into the content box; runs once, before onCreate(). */
    protected void initPopupContent() {
        int layoutId = getImplLayoutId();
        if (layoutId != 0 && contentBox.getChildCount() == 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, contentBox, true);
        }
    }

    /** Called once, after the content exists. */
    protected void onCreate() {
    }

    /** Called each time the popup has been shown. */
    protected void onShow() {
    }

    /** Called each time the popup has been removed. */
    protected void onDismiss() {
    }

    protected int getMaxWidth() {
        return popupInfo.maxWidth > 0 ? popupInfo.maxWidth : XPopupUtils.getWindowWidth(getContext());
    }

    protected int getMaxHeight() {
        return XPopupUtils.getWindowHeight(getContext());
    }

    public boolean isShow() {
        return showing;
    }

    public BasePopupView show() {
        if (showing) {
            return this;
        }
        ViewGroup decor = (ViewGroup) findActivity(getContext()).getWindow().getDecorView();
        if (!created) {
            created = true;
            initPopupContent();
            onCreate();
        }
        setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : 0);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        decor.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        setFocusableInTouchMode(true);
        requestFocus();
        animateIn();
        // Only onShow runs on showing in this stub, unlike XPopup, whose popup callback also gets
        // onCreated, beforeShow and onShow.
        onShow();
        if (popupInfo.autoOpenSoftInput) {
            EditText edit = findEditText(contentBox);
            if (edit != null) {
                edit.requestFocus();
                inputMethodManager().showSoftInput(edit, 0);
            }
        }
        return this;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        // The layer is removed at once with no exit animation in this stub, so onDismiss, the
        // callback and a dismissWith action run right away, unlike XPopup, which runs them after
        // its dismiss animation.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onDismiss();
        }
        Runnable after = afterDismiss;
        afterDismiss = null;
        if (after != null) {
            after.run();
        }
    }

    /** Dismisses, then runs the given action. */
    public void dismissWith(Runnable runnable) {
        if (showing) {
            afterDismiss = runnable;
            dismiss();
        }
    }

    /** On back: closes the soft keyboard when it is open, else dismisses the popup. */
    public void dismissOrHideSoftInput() {
        WindowInsets insets = getRootWindowInsets();
        // Below API 30 this stub always dismisses, even with the keyboard open, unlike XPopup,
        // which checks the keyboard's height on every version.
        if (Build.VERSION.SDK_INT >= 30 && insets != null && insets.isVisible(WindowInsets.Type.ime())) {
            inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        } else {
            dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (showing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && popupInfo.isDismissOnBackPressed
                    && (popupInfo.xPopupCallback == null || !popupInfo.xPopupCallback.onBackPressed())) {
                dismissOrHideSoftInput();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The popup layer takes every touch that its content leaves, so nothing reaches the activity below.
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.isDismissOnTouchOutside) {
            Rect content = new Rect();
            contentBox.getHitRect(content);
            if (!content.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
            }
        }
        return true;
    }

    private void animateIn() {
        PopupAnimation animation = popupInfo.popupAnimation;
        contentBox.animate().cancel();
        // A null animation shows the content with no animation in this stub, unlike XPopup, which
        // falls back to each popup type's own default animator; enum values other than the two
        // below get only the fade.
        if (animation == null) {
            return;
        }
        contentBox.setAlpha(0f);
        if (animation == PopupAnimation.ScaleAlphaFromCenter) {
            contentBox.setScaleX(0.85f);
            contentBox.setScaleY(0.85f);
        } else if (animation == PopupAnimation.TranslateAlphaFromTop) {
            contentBox.setTranslationY(-XPopupUtils.dp2px(getContext(), 48));
        }
        contentBox.animate().alpha(1f).scaleX(1f).scaleY(1f).translationY(0f).setDuration(200).start();
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("A popup needs an Activity context, got " + context);
    }

    /** Limits its size to the popup's max width/height; a match_parent child fills up to that limit. */
    private class ContentBox extends FrameLayout {
        ContentBox(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View child = getChildCount() > 0 ? getChildAt(0) : null;
            ViewGroup.LayoutParams own = getLayoutParams();
            boolean fillWidth = own.width == LayoutParams.MATCH_PARENT
                    || (child != null && child.getLayoutParams().width == LayoutParams.MATCH_PARENT);
            boolean fillHeight = own.height == LayoutParams.MATCH_PARENT
                    || (child != null && child.getLayoutParams().height == LayoutParams.MATCH_PARENT);
            super.onMeasure(limit(widthMeasureSpec, getMaxWidth(), fillWidth),
                    limit(heightMeasureSpec, getMaxHeight(), fillHeight));
        }

        private int limit(int spec, int max, boolean fill) {
            int mode = MeasureSpec.getMode(spec);
            int size = mode == MeasureSpec.UNSPECIFIED ? max : Math.min(MeasureSpec.getSize(spec), max);
            return MeasureSpec.makeMeasureSpec(size, fill || mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }
    }
}

// Stand-in for EasyFloat 1.x (com.lzf.easyfloat): not served by any registry; only the members the app calls.
package com.lzf.easyfloat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.permission.PermissionUtils;

/** One float: its window, its dragging, and its show / hide / dismiss. */
class FloatWindow {
    private final EasyFloat.Builder config;
    final ShowPattern showPattern;
    Activity owner;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private DragLayout root;
    private View content;

    FloatWindow(EasyFloat.Builder config) {
        this.config = config;
        this.showPattern = config.showPattern;
    }

    void create() {
        Context context = config.context;
        params = new WindowManager.LayoutParams();
        if (showPattern == ShowPattern.CURRENT_ACTIVITY) {
            if (!(context instanceof Activity)) {
                config.fail("A CURRENT_ACTIVITY float needs an Activity");
                return;
            }
            owner = (Activity) context;
            windowManager = owner.getWindowManager();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            // Without the overlay permission this stub opens the system settings page and fails at
            // once; EasyFloat 1.x instead asks for the permission and creates the float once the
            // user grants it.
            if (!PermissionUtils.checkPermission(context)) {
                openPermissionSettings(context);
                config.fail("No permission to draw over other apps");
                return;
            }
            context = context.getApplicationContext();
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP | Gravity.START;

        root = new DragLayout(context);
        content = LayoutInflater.from(context).inflate(config.layoutId, root, false);
        root.addView(content);
        if (config.invokeView != null) config.invokeView.invoke(content);

        // place it by the requested gravity on the screen
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Rect out = new Rect();
        Gravity.apply(config.gravity, root.getMeasuredWidth(), root.getMeasuredHeight(),
                new Rect(0, 0, dm.widthPixels, dm.heightPixels), out, View.LAYOUT_DIRECTION_LTR);
        params.x = out.left;
        params.y = out.top;

        Animator enter = config.animator != null ? config.animator.enterAnim(root, params, windowManager) : null;
        try {
            windowManager.addView(root, params);
        } catch (RuntimeException e) {
            config.fail("Cannot add the float: " + e);
            return;
        }
        EasyFloat.FLOATS.put(EasyFloat.key(owner, config.tag), this);
        if (!EasyFloat.shouldShow(showPattern)) root.setVisibility(View.GONE);
        if (enter != null) enter.start();
        EasyFloat.log("Float " + config.tag + " created");
        if (config.callbacks != null) config.callbacks.createdResult(true, null, content);
    }

    private static void openPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) context.startActivity(intent);
    }

    boolean isVisible() {
        return root.getVisibility() == View.VISIBLE;
    }

    void setVisible(boolean visible) {
        if (visible == isVisible()) return;
        root.setVisibility(visible ? View.VISIBLE : View.GONE);
        OnFloatCallbacks callbacks = config.callbacks;
        if (callbacks == null) return;
        if (visible) callbacks.show(content);
        else callbacks.hide(content);
    }

    void dismiss(boolean animate) {
        if (EasyFloat.FLOATS.get(EasyFloat.key(owner, config.tag)) == this) EasyFloat.FLOATS.remove(EasyFloat.key(owner, config.tag));
        if (animate && config.animator != null && root.isAttachedToWindow() && isVisible()) {
            Animator exit = config.animator.exitAnim(root, params, windowManager);
            exit.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    remove();
                }
            });
            exit.start();
        } else {
            remove();
        }
    }

    private void remove() {
        if (root.isAttachedToWindow() || root.getParent() != null) windowManager.removeViewImmediate(root);
        EasyFloat.log("Float " + config.tag + " dismissed");
        if (config.callbacks != null) config.callbacks.dismiss();
    }

    /** The window's root: lets taps through to the layout and turns a move past the touch slop into a drag. */
    private class DragLayout extends FrameLayout {
        private final int touchSlop;
        private float downX, downY, lastX, lastY;
        private boolean dragging;

        DragLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (config.callbacks != null) config.callbacks.touchEvent(content, ev);
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = ev.getRawX();
                    downY = lastY = ev.getRawY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(ev.getRawX() - downX) > touchSlop || Math.abs(ev.getRawY() - downY) > touchSlop) {
                        dragging = true;
                    }
                    break;
                default:
                    break;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = ev.getRawX();
                    downY = lastY = ev.getRawY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && (Math.abs(ev.getRawX() - downX) > touchSlop || Math.abs(ev.getRawY() - downY) > touchSlop)) {
                        dragging = true;
                    }
                    if (dragging) {
                        params.x += (int) (ev.getRawX() - lastX);
                        params.y += (int) (ev.getRawY() - lastY);
                        windowManager.updateViewLayout(this, params);
                        if (config.callbacks != null) config.callbacks.drag(content, ev);
                    }
                    lastX = ev.getRawX();
                    lastY = ev.getRawY();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        endDrag();
                    }
                    return true;
                default:
                    return true;
            }
        }

        private void endDrag() {
            // Only RESULT_HORIZONTAL snaps to an edge here. The other side patterns EasyFloat
            // offers, such as AUTO_HORIZONTAL or RESULT_VERTICAL, leave the float where the drag
            // ends in this stub.
            if (config.sidePattern != SidePattern.RESULT_HORIZONTAL) {
                if (config.callbacks != null) config.callbacks.dragEnd(content);
                return;
            }
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int toX = params.x + getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - getWidth();
            ValueAnimator snap = ValueAnimator.ofInt(params.x, toX);
            snap.setDuration(200);
            snap.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!isAttachedToWindow()) return;
                    params.x = (Integer) animation.getAnimatedValue();
                    windowManager.updateViewLayout(DragLayout.this, params);
                }
            });
            snap.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (config.callbacks != null) config.callbacks.dragEnd(content);
                }
            });
            snap.start();
        }
    }
}

// Stand-in for EasyFloat 1.x (com.lzf.easyfloat): not served by any registry; only the members the app calls.
package com.lzf.easyfloat.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowManager;

/** Slides an app float in from, and out to, the side edge nearer to it. */
public class AppFloatDefaultAnimator {

    /** Called before the view is added: moves params off screen and returns the slide back to where they were. */
    public Animator enterAnim(View view, WindowManager.LayoutParams params, WindowManager windowManager) {
        int toX = params.x;
        int fromX = offScreenX(view, params);
        params.x = fromX;
        return slide(view, params, windowManager, fromX, toX);
    }

    public Animator exitAnim(View view, WindowManager.LayoutParams params, WindowManager windowManager) {
        return slide(view, params, windowManager, params.x, offScreenX(view, params));
    }

    private static int offScreenX(View view, WindowManager.LayoutParams params) {
        int width = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        return params.x + width / 2 < screenWidth / 2 ? -width : screenWidth;
    }

    private static Animator slide(final View view, final WindowManager.LayoutParams params,
                                  final WindowManager windowManager, int fromX, int toX) {
        ValueAnimator animator = ValueAnimator.ofInt(fromX, toX);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.x = (Integer) animation.getAnimatedValue();
                if (view.isAttachedToWindow()) windowManager.updateViewLayout(view, params);
            }
        });
        return animator;
    }
}

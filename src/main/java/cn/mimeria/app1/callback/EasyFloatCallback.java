/*
 * Implements every EasyFloat floating-window callback with an empty body, so a subclass can extend
 * it and override only the events it needs, such as drag or dismiss.
 */
package cn.mimeria.app1.callback;

import android.view.MotionEvent;
import android.view.View;

import com.lzf.easyfloat.interfaces.OnFloatCallbacks;

/**
 * 悬浮窗回调，默认不做处理，按需重写
 */
public class EasyFloatCallback implements OnFloatCallbacks {

    @Override
    public void createdResult(boolean isCreated, String msg, View view) {

    }

    @Override
    public void show(View view) {

    }

    @Override
    public void hide(View view) {

    }

    @Override
    public void dismiss() {

    }

    @Override
    public void touchEvent(View view, MotionEvent event) {

    }

    @Override
    public void drag(View view, MotionEvent event) {

    }

    @Override
    public void dragEnd(View view) {

    }
}

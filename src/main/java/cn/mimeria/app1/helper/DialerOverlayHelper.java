/*
 * Shows and hides a floating dialer button that EasyFloat attaches to MainActivity. show looks for
 * a live MainActivity and adds the float only when none with this tag is showing; tapping it
 * switches the main pager to index 3 and posts a DialerEvent. hide dismisses the float with the
 * same tag on MainActivity.instance.
 */
package cn.mimeria.app1.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import cn.mimeria.app1.MainActivity;
import cn.mimeria.app1.R;
import cn.mimeria.app1.enums.EasyFloatTagEnum;
import cn.mimeria.app1.event.DialerEvent;

import com.blankj.utilcode.util.ActivityUtils;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页的拨号盘浮窗：点击后切到拨号页并切换拨号盘（DialerEvent）
 */
public class DialerOverlayHelper {

    private static final String TAG = EasyFloatTagEnum.DIALER.toString();

    public static void show() {
        Activity activity = MainActivity.instance;
        if (activity == null) {
            // MainActivity.onCreate 中首次选中页面时 instance 还未赋值
            activity = ActivityUtils.getTopActivity();
        }
        // Returns when the chosen activity is not MainActivity, is finishing or destroyed, or
        // already shows a float with this tag, so repeated calls add no second float.
        if (!(activity instanceof MainActivity) || activity.isFinishing() || activity.isDestroyed()
                || EasyFloat.isShow(activity, TAG)) {
            return;
        }
        final MainActivity mainActivity = (MainActivity) activity;
        // The float lives only in this activity, snaps to a horizontal edge, and starts at the end
        // edge, vertically centered.
        EasyFloat.with(mainActivity)
                .setTag(TAG)
                .setLayout(R.layout.float_dialer, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mainActivity.setViewPager(3);
                                EventBus.getDefault().post(new DialerEvent());
                            }
                        });
                    }
                })
                .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setGravity(Gravity.END | Gravity.CENTER_VERTICAL)
                .show();
    }

    public static void hide() {
        EasyFloat.dismiss(MainActivity.instance, TAG); // 浮窗属于 MainActivity（CURRENT_ACTIVITY）
    }
}

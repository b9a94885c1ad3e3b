/*
 * Clears the launcher badge by cancelling every notification the app has posted, reminders
 * included; a null notification manager is simply skipped.
 */
package cn.mimeria.app1.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

/**
 * 桌面角标
 */
public class BadgerManger {

    /**
     * 清除角标：取消本应用的全部通知（原生桌面的角标来自通知）
     */
    public static void badgerRemoveAll(Activity activity) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}

/*
 * Reads this app's version name through PackageManager using its own package name; CrashHandler
 * puts the result into each crash log entry.
 */
package cn.mimeria.app1.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtils {

    /**
     * 获取当前版本名称（manifest 中的 versionName），读取失败时返回空字符串
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}

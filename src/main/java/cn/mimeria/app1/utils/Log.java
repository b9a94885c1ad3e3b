/*
 * Thin wrappers over android.util.Log at debug, info and error levels; String.valueOf turns a null
 * message into "null" before forwarding, so callers may pass null.
 */
package cn.mimeria.app1.utils;

/**
 * 日志，转给 android.util.Log（消息为 null 时记为 "null"）
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}

/*
 * Stores app-wide key-value settings in one private SharedPreferences file named "spUtils",
 * fetched from the application instance on every call. Writes go through apply, so reads see new
 * values at once while saving to disk happens in the background. clearExcWhite wipes every key
 * except the device-level keys listed in WHITE_LIST.
 */
package cn.mimeria.app1.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.mimeria.app1.App;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 本地存储（一个 SharedPreferences 文件）
 */
public class SPStaticUtils {
    private static final String SP_NAME = "spUtils";

    // 隐私协议同意、首次引导、首次使用时间和本机设置（录音音源、挂机短信、自动拨号、本机畅打 X 号码）属于设备而非账号，退出登录、切换账号、数据库迁移时保留
    private static final Set<String> WHITE_LIST = new HashSet<>(Arrays.asList(
            "agreement", "init_select", "init_timestamp",
            "audio_source", "open_sms", "sms_content",
            "open_auto_call", "auto_call_time", "call_transfer_x"));

    /**
     * App.getInstance() must already be set: a null instance throws a NullPointerException here,
     * in every method.
     */
    private static SharedPreferences sp() {
        return App.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        // A missing key yields "" rather than null.
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    public static int getInt(String key) {
        // -1 marks a missing key, so a stored -1 cannot be told apart from an absent one.
        return getInt(key, -1);
    }

    public static int getInt(String key, int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return sp().getLong(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    /**
     * 清除白名单以外的全部数据
     */
    public static void clearExcWhite() {
        SharedPreferences sp = sp();
        SharedPreferences.Editor editor = sp.edit();
        // Removals are queued on the editor, not on the map being iterated, and all of them take
        // effect together in the single apply below.
        for (String key : sp.getAll().keySet()) {
            if (!WHITE_LIST.contains(key)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}

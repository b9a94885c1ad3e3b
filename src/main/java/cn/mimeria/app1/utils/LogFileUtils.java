/*
 * Logs an error to logcat and appends a timestamped line to log.txt in a "log" folder. The folder
 * is the app's external files directory when one is available, otherwise internal storage. The
 * file write is skipped when there is no application instance or the folder cannot be created. A
 * write failure is reported as a logcat warning and never thrown.
 */
package cn.mimeria.app1.utils;

import android.app.Application;

import cn.mimeria.app1.App;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志，同时追加写入文件 files/log/log.txt（优先外部存储的应用目录；超过 1MB 时重写）
 */
public class LogFileUtils {
    /**
     * When log.txt has reached 1 MB, the next write opens it without append, so the file restarts
     * holding only that one line.
     */
    private static final long MAX_SIZE = 1024 * 1024;

    /**
     * synchronized, so concurrent callers cannot interleave lines or race between the size check
     * and the write.
     */
    public static synchronized void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));

        File file = logFile();
        if (file == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        try (Writer writer = new FileWriter(file, file.length() < MAX_SIZE)) {
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            android.util.Log.w("LogFileUtils", "write log failed", e);
        }
    }

    private static File logFile() {
        Application app = App.getInstance();
        if (app == null) {
            return null;
        }
        File dir = app.getExternalFilesDir("log");
        if (dir == null) {
            dir = new File(app.getFilesDir(), "log");
        }
        // The directory is created only when it is missing. If mkdirs fails, nothing is written.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, "log.txt");
    }
}

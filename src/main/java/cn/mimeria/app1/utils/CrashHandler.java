/*
 * Process-wide singleton that init installs as the default uncaught exception handler, keeping
 * whichever handler was there before. On a crash it writes the thread name, app version and stack
 * trace through LogFileUtils, then hands the exception to the previous handler, or ends the
 * process when there was none.
 */
package cn.mimeria.app1.utils;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：把异常堆栈写入日志文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The context is updated even on a repeated init, which otherwise changes nothing.
        mContext = context;
        // 重复初始化时不能把自己当成原来的处理器
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler is saved before replacing it, so the crash can still be passed on
        // to it.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        LogFileUtils.e(TAG, "线程 " + thread.getName() + " 崩溃，版本 " + AppUtils.getVersionName(mContext) + "\n" + writer);

        if (mDefaultHandler != null) {
            // The process is killed and exited only when no previous handler exists, so it never
            // stays alive in a broken state.
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}

/*
 * Sets up process-wide services for the application. onCreate only stores the instance returned by
 * getInstance. initOkgo must be called separately: it configures the shared OkGo HTTP client, the
 * default Realm database, EasyFloat, CrashHandler, Activity lifecycle tracking and the main-thread
 * Handler. getMainHandler and isAppOnForeground read state that is created only inside initOkgo,
 * so initOkgo must run before either is used. getChannelName maps the numeric CHANNEL meta-data
 * value to a channel label.
 */
package cn.mimeria.app1;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;

import cn.mimeria.app1.helper.FuncHelper;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.CrashHandler;
import cn.mimeria.app1.utils.LogFileUtils;

import com.lzf.easyfloat.EasyFloat;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class App extends Application {
    private static App appInstance;

    private BaseActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    private String TAG = this.getClass().getSimpleName();

    /**
     * Returns the instance stored in onCreate, or null if onCreate has not run yet.
     */
    public synchronized static App getInstance() {
        return appInstance;
    }

    /**
     * Created in initOkgo on the thread that calls it, because a plain Handler() binds to the
     * current thread's looper; getMainHandler returns null until then.
     */
    private static Handler mMainThreadHandler;//主线程中的Handler对象

    public void initOkgo() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Request and response logging at BODY level is added only when Constants.DEBUG is set,
        // because that level prints whole bodies.
        if (Constants.DEBUG) {
            //log相关
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);        //log打印级别，决定了log显示的详细程度
            loggingInterceptor.setColorLevel(Level.INFO);                               //log颜色级别，决定了log在控制台显示的颜色
            builder.addInterceptor(loggingInterceptor);                                 //添加OkGo默认debug日志
        }
        //超时时间设置
        builder.readTimeout(10000, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        // Each of the three timeouts is 10 seconds and applies to every request sent through the
        // OkGo instance configured below.
        builder.writeTimeout(10000, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS);   //全局的连接超时时间
        builder.cookieJar(
                new CookieJarImpl(new DBCookieStore(this))
        );   //使用数据库保持cookie
        // setRetryCount(0) makes a failed request reach the caller's error callback straight away,
        // with no repeated attempts.
        OkGo.getInstance().init(this)                           //初始化
                .setOkHttpClient(builder.build())
                .setRetryCount(0);
        //初始化realm
        Realm.init(this);
        // Realm.init must run before this configuration is built. The file is named mimeria.realm
        // at schema version 3. When an existing file has a lower version, Realm applies the given
        // Migration before opening it, so the number must rise with every change to the model.
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .name("mimeria.realm")
                .schemaVersion(3)
                .migration(new Migration(this))
                .build();
        Realm.setDefaultConfiguration(configuration);
        //初始化悬浮窗
        EasyFloat.init(this, Constants.DEBUG);
        //初始化错误处理信息
        CrashHandler.getInstance().init(getApplicationContext());

        // 监听Activity生命周期
        initLifecycleCallback();

        mMainThreadHandler = new Handler();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can load before any
        // other startup code needs them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the singleton reference is set here; none of the setup in initOkgo happens
        // automatically.
        appInstance = this;
    }

    /**
     * 获取渠道名
     */
    public String getChannelName() {
        // Keys are integer channel codes, and the map is rebuilt on every call.
        Map<Integer, String> chs = new HashMap<>();
        chs.put(1, "官网");//默认
        chs.put(2, "应用市场");
        chs.put(3, "百度");
        chs.put(4, "阿里");
        chs.put(5, "腾讯");
        chs.put(6, "华为");
        chs.put(7, "小米");
        chs.put(8, "360");
        chs.put(9, "oppo");
        chs.put(10, "p6");
        chs.put(11, "vivo");
        chs.put(1001, "sem1001");
        chs.put(1002, "sem1002");
        chs.put(1003, "sem1003");

        // parseInt throws NumberFormatException if the CHANNEL meta-data is not a decimal integer.
        // Codes missing from the map fall back to the label for code 1: for example, 1003 yields
        // sem1003, while 42 yields the label stored under 1.
        Integer code = Integer.parseInt(FuncHelper.getMetaData(this, "CHANNEL"));
        if (chs.containsKey(code)) {
            return chs.get(code);
        } else {
            return chs.get(1);
        }
    }
    /**
     * All action hooks are empty. The registration matters only for the foreground count kept by
     * the base class, which isAppOnForeground reads through the stored field.
     */
    private void initLifecycleCallback() {
        // 监听Activity生命周期
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks = new BaseActivityLifecycleCallbacks() {
            @Override
            void onActivityCreatedAction(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            void onActivityStartedAction(Activity activity) {

            }

            @Override
            void onActivityResumedAction(Activity activity) {

            }

            @Override
            void onActivityPausedAction(Activity activity) {

            }

            @Override
            void onActivityStoppedAction(Activity activity) {

            }

            @Override
            void onActivitySaveInstanceStateAction(Activity activity, Bundle outState) {

            }

            @Override
            void onActivityDestroyedAction(Activity activity) {

            }
        });
    }

    /**
     * True while at least one Activity has started and not yet stopped.
     * mActivityLifecycleCallbacks is assigned only in initOkgo, so initOkgo must have run first.
     */
    public boolean isAppOnForeground() {

        LogFileUtils.e("系统-监测页面", "在前台页面：" + mActivityLifecycleCallbacks.getmCount());
        return mActivityLifecycleCallbacks.getmCount() != 0;
    }

    /**
     * 获取主线程中的Handler对象
     */
    public static Handler getMainHandler() {
        return mMainThreadHandler;
    }
}

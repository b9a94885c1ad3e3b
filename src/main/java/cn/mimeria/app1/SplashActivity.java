/*
 * Shows the app version on a splash screen, holds all startup work until the user has accepted a
 * privacy agreement once, then sets up networking, the X5 web core, Bugly crash reporting and
 * logging before routing onward. onCreate calls initView, which calls isAgreePrivacy. That runs
 * initData at once when the stored "agreement" flag is true, or only after the user accepts the
 * popup. initData ends by scheduling checkAuth two seconds later, which picks the start step from
 * whether a "token" is stored.
 */
package cn.mimeria.app1;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.helper.CallHelper;
import cn.mimeria.app1.helper.FuncHelper;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.StaffModel;
import cn.mimeria.app1.utils.AppUtils;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.ImgUtils;
import cn.mimeria.app1.utils.Log;
import cn.mimeria.app1.utils.SPStaticUtils;
import cn.mimeria.app1.views.AgreementPopup;

import com.blankj.utilcode.util.ActivityUtils;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

public class SplashActivity extends Activity {

    private final String TAG = this.getClass().getSimpleName();
    private TextView mTvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initView();
    }

    protected void initView() {
        mTvVersion = findViewById(R.id.tv_version);
        // The version name gets a "v" prefix, so a version name of 1.2.0 shows as "v1.2.0".
        mTvVersion.setText("v" + AppUtils.getVersionName(this));

        // This must run last, because initialization and routing only start from this call.
        this.isAgreePrivacy();
    }

    /**
     * Reached only through isAgreePrivacy after consent, so none of these SDKs start before the
     * agreement is accepted.
     */
    private void initData() {
        // init okgo
        App.getInstance().initOkgo();
        // clear call log
        CallHelper.clearCallLog();
        ImgUtils.clearAllThumb();
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.e("111111", "222");
            }

            @Override
            public void onViewInitFinished(boolean b) {
                Log.e("111111", "222");

            }
        });
        /**** Bugly ****/
        Beta.upgradeDialogLayoutId = R.layout.dialog_upgrade;
        Bugly.setAppChannel(this, "xiaochuang");
        Bugly.init(getApplicationContext(), Constants.BUGLY_APP_ID, false);
        CrashReport.setUserId(SPStaticUtils.getString("mobile"));
        CrashReport.initCrashReport(getApplicationContext(), Constants.BUGLY_APP_ID, false);

        /**** Logger ****/
        PrettyFormatStrategy strategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)
                .methodCount(2)
                .methodOffset(0)
                .tag("mimeria")
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(strategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Priority and tag are ignored, so every log call prints when Constants.DEBUG is
                // true and none print otherwise.
                return Constants.DEBUG;
            }
        });

        // check auth after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.checkAuth();
            }
        }, 2000);
    }

    /**
     * Posts to the staff login endpoint and caches the returned staff data on success.
     */
    private void login() {
        OkGo.<CommonResponse<StaffModel>>post(Constants.STAFF_LOGIN)
                .execute(new JsonCallback<CommonResponse<StaffModel>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<StaffModel>> response) {
                        FuncHelper.cacheStaffInfo(response.body().data);
                    }

                    @Override
                    public void onError(Response<CommonResponse<StaffModel>> response) {
                        Throwable throwable = response.getException();
                        // Routing happens only when handleExceptions returns false and the error
                        // is an IllegalStateException, and it goes to step 0, the same step
                        // checkAuth picks when no token is stored.
                        if (!FuncHelper.handleExceptions(SplashActivity.this, throwable, false)) {
                            if (throwable instanceof IllegalStateException) {
                                FuncHelper.routeIntent(SplashActivity.this, 0);
                            }
                        }
                    }
                });
    }

    private void isAgreePrivacy() {
        // A missing key reads as false, so on a fresh install the popup is always shown.
        Boolean isAgree = SPStaticUtils.getBoolean("agreement", false);
        if (!isAgree) {
            // Outside touches and the back key cannot dismiss the popup, so the user has to pick
            // an option.
            new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(new AgreementPopup(this).setOnSelectListener(new AgreementPopup.OnSelectListener() {
                        @Override
                        public void onSelect(int action) {
                            // Action 0 declines: it finishes every activity and ends the process,
                            // so no initialization runs. Any other action stores the flag before
                            // initializing, so the popup is not shown on later launches.
                            if (action == 0) {
                                ActivityUtils.finishAllActivities();
                                System.exit(0);
                            } else {
                                SPStaticUtils.put("agreement", true);
                                SplashActivity.this.initData();
                            }
                        }
                    })).show();
        } else {
            this.initData();
        }
    }

    private void checkAuth() {
        // A missing or empty token gives step 0 and any stored token gives step 1.
        int shouldStartStep = TextUtils.isEmpty(SPStaticUtils.getString("token")) ? 0 : 1;
        FuncHelper.routeIntent(this, shouldStartStep);
    }
}

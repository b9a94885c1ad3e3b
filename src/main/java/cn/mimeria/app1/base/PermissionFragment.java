/*
 * Routes an outgoing call or SMS through runtime permission checks before acting on the shared
 * `number` field. `callNumber` asks `SipHelper` which path applies, then runs either the SIM path
 * (`checkCallPermission` then `sim`) or the VoIP path (`checkMicroPhonePermission`, `voip`, then
 * `voipCalling`). Each request code pairs with an `@AfterPermissionGranted` method, so
 * EasyPermissions reruns that check once the user grants everything. Subclasses must set `number`
 * first; each successful path clears it and calls the `afterCall` hook.
 */
package cn.mimeria.app1.base;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.mimeria.app1.R;
import cn.mimeria.app1.helper.CallHelper;
import cn.mimeria.app1.helper.SipHelper;
import cn.mimeria.app1.interfaces.ISipHelperCallback;
import cn.mimeria.app1.service.CallRecordService;
import cn.mimeria.app1.service.LinphoneService;
import cn.mimeria.app1.service.ServiceWaitThread;
import cn.mimeria.app1.service.ServiceWaitThreadListener;
import cn.mimeria.app1.utils.Log;
import cn.mimeria.app1.utils.SPStaticUtils;
import cn.mimeria.app1.utils.SmsUtils;
import cn.mimeria.app1.utils.ToastUtils;

import com.blankj.utilcode.util.ServiceUtils;
import com.google.android.collect.Lists;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * @describe 拨号权限申请Fragment基类
 */
public abstract class PermissionFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    /**
     * 强制等待页面
     */
    protected LoadingPopupView loadingPopup;

    /**
     * 拨打的电话号码
     */
    protected String number;

    /**
     * Builds the popup lazily on first use and reuses it afterwards, so only one loading popup
     * exists per fragment.
     */
    protected void showLoading(String content) {
        if (loadingPopup == null) {
            loadingPopup = (LoadingPopupView) new XPopup.Builder(mContext)
                    .asLoading(content)
                    .show();
        } else if (!loadingPopup.isShow()) {
            // An already visible popup is left unchanged, so a second call while showing does not
            // replace its title.
            loadingPopup.setTitle(content).show();
        }
    }

    protected void dismissLoading() {
        if (loadingPopup != null && loadingPopup.isShow()) {
            loadingPopup.dismiss();
        }
    }


    /**
     * The callback decides the path: `isVoip` leads to the microphone and storage check, and
     * `isSim` leads to the phone permission check. `onFinish` does nothing here.
     */
    protected void callNumber() {
        SipHelper.getCallType(mContext, number, new ISipHelperCallback() {
            @Override
            public void isVoip() {
                checkMicroPhonePermission();
            }

            @Override
            public void isSim() {
                checkCallPermission();
            }

            @Override
            public void onFinish() {
            }
        });
    }


    /**
     * EasyPermissions calls this method again under request code 100 once every requested
     * permission is granted. The call then goes straight to `sim`.
     */
    @AfterPermissionGranted(100)
    protected void checkCallPermission() {
        List<String> perms = Lists.newArrayList(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ANSWER_PHONE_CALLS
        );
        // On API levels below 26 the list shrinks to six entries. Keeping `ANSWER_PHONE_CALLS`
        // there would make `hasPermissions` fail forever.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            perms.remove(Manifest.permission.ANSWER_PHONE_CALLS); // 8.0 以前没有此权限，永远不会授予
        }
        String[] permsArr = perms.toArray(new String[0]);
        if (EasyPermissions.hasPermissions(mContext, permsArr)) {
            sim();
        } else {
            EasyPermissions.requestPermissions(this,
                    "为了正常使用，请允许拨打电话、读取通话记录、录音、读写本地存储权限!",
                    100,
                    permsArr);
        }
    }

    /**
     * Makes sure the recording service is running, then dials according to the stored `call_type`
     * setting.
     */
    protected void sim() {
        //开启录音服务
        if (!ServiceUtils.isServiceRunning(CallRecordService.class)) {
            Intent intentService = new Intent(mContext, CallRecordService.class);
            // From API 26 on, a background start must use `startForegroundService`.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.e("ServiceUtils", "ServiceUtils");
                mContext.startForegroundService(intentService);
            } else {
                mContext.startService(intentService);
            }
        }
        if (!TextUtils.isEmpty(number)) {
            // When nothing is stored the default is 1, which falls to the default branch and dials
            // `number` directly.
            int callType = SPStaticUtils.getInt("call_type", 1);
            //按拨号方式处理
            switch (callType) {
                // Types 2 and 4 dial the stored `call_axb_x` number instead of the entered one,
                // and do not cache it.
                case 2:
                case 4:
                    number = SPStaticUtils.getString("call_axb_x");
                    if (getActivity() != null) {
                        getActivity().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
                    }
                    number = "";
                    afterCall();
                    break;
                // The first dial string wraps `number` in a prefix and `%23`, which is the URL
                // encoding of '#'. This makes it a service code rather than a plain number.
                case 6:
                    //X号码绑定
                    showLoading("正在绑定X号码...");
                    //先执行无条件转接到中间号
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "**21*" + number + "%23")));
                    // After a 5000 ms wait the popup closes and the stored `call_transfer_x`
                    // number is dialled and cached. `number` is cleared and `afterCall` runs only
                    // inside this delayed task.
                    new Handler().postDelayed(() -> {
                        dismissLoading();
                        String transferX = SPStaticUtils.getString("call_transfer_x", "");
                        if (getActivity() != null) {
                            getActivity().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + transferX)));
                        }
                        CallHelper.cacheCallNumber(transferX);
                        number = "";
                        afterCall();
                    }, 5000);
                    break;
                // Type 5 places no call; it only clears `number` and runs the hook.
                case 5:
                    number = "";
                    afterCall();
                    break;
                default:
                    if (getActivity() != null) {
                        getActivity().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
                    }
                    CallHelper.cacheCallNumber(number);
                    number = "";
                    afterCall();
                    break;
            }
        } else {
            // An empty or null `number` shows a toast and skips every dial branch. Only the
            // recording service is still started.
            ToastUtils.showShort(mContext, getString(R.string.toast_no_mobile));
        }
    }

    /**
     * Request code 600 needs three permissions, and `voip` runs directly once they are all
     * granted.
     */
    @AfterPermissionGranted(600)
    protected void checkMicroPhonePermission() {
        List<String> perms = Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] permsArr = perms.toArray(new String[0]);
        if (EasyPermissions.hasPermissions(mContext, permsArr)) {
            voip();
        } else {
            EasyPermissions.requestPermissions(this,
                    "为了正常使用，请允许录音、读写手机存储权限!",
                    600,
                    permsArr);
        }
    }

    /**
     * If the SIP service is not ready, it is started and a loading popup is shown. A
     * `ServiceWaitThread` then waits for readiness before calling `voipCalling`.
     */
    protected void voip() {
        if (!LinphoneService.isReady()) {
            Log.i("LinphoneService", "LinphoneService is not running");
            showLoading(getString(R.string.voip_service));
            Intent intentVoip = new Intent(mContext, LinphoneService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(intentVoip);
            } else {
                mContext.startService(intentVoip);
            }
            // The listener closes the popup and places the call, so `number` must still hold its
            // value when the service becomes ready.
            ServiceWaitThread waitThread = new ServiceWaitThread(new ServiceWaitThreadListener() {
                @Override
                public void onServiceReady() {
                    dismissLoading();
                    voipCalling();
                }
            });
            waitThread.start();
        } else {
            voipCalling();
        }
    }

    /**
     * Hands `number` to the running `LinphoneService`, then clears it so the same number is not
     * redialled.
     */
    protected void voipCalling() {
        LinphoneService.getInstance().onOutgoingStarted(number);
        number = "";
        afterCall();
    }

    /**
     * Sends the stored `sms_content` to `number`. If the content is empty, `number` is kept so the
     * user can retry once text is set.
     */
    protected void sendSMS() {
        if (!TextUtils.isEmpty(number)) {
            String content = SPStaticUtils.getString("sms_content");
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showShort(mContext, "短信内容不能为空！");
            } else {
                SmsUtils.getInstance(mContext).sendMultiMsg(number, content);
                number = "";
            }
        } else {
            ToastUtils.showShort(mContext, getString(R.string.toast_no_mobile));
        }
    }

    /**
     * Request code 400 covers only `SEND_SMS`, and `sendSMS` runs once it is granted.
     */
    @AfterPermissionGranted(400)
    protected void checkSmsPermission() {
        String perm = Manifest.permission.SEND_SMS;
        if (!EasyPermissions.hasPermissions(mContext, perm)) {
            EasyPermissions.requestPermissions(this,
                    "为了正常使用，请允许发送短信权限!",
                    400,
                    perm);
        } else {
            //获取到了短信的权限
            sendSMS();
        }
    }

    /**
     * Maps request codes 100, 400 and 600 to a label for the dialog. Any other code leaves the
     * label empty and shows nothing.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        String permName = "";
        switch (requestCode) {
            case 100:
                permName = "拨打电话、读取通话记录、录音、读写手机存储";
                break;
            case 400:
                permName = "短信";
                break;
            case 600:
                permName = "录音、读写手机存储";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(permName)) {
            // The settings dialog appears only when at least one permission was denied
            // permanently. An ordinary denial is silently ignored.
            if (EasyPermissions.somePermissionPermanentlyDenied(PermissionFragment.this, perms)) {
                new AppSettingsDialog.Builder(PermissionFragment.this)
                        .setTitle("授权申请")
                        .setRationale("需要您开启" + permName + "权限，否则无法正常使用，是否打开设置")
                        .setPositiveButton("去开启")
                        .setNegativeButton("暂不")
                        .build()
                        .show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, PermissionFragment.this);
    }

    /**
     * This hook runs after each dial path clears `number`. It is empty here, so subclasses
     * override it to refresh their own state.
     */
    protected void afterCall() {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }
}

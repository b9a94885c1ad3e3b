/*
 * Gates call, VoIP, contact-import, image-save, SMS and calendar actions behind runtime
 * permissions for the activities that extend this one. Each check method either runs its action
 * right away or asks EasyPermissions with a fixed request code (100 call, 200 contacts, 300 image,
 * 400 SMS, 500 calendar, 600 VoIP). The grant callback maps that code back to the same action.
 * Subclasses pass input through the shared protected fields (number, bitmap, calendar values), and
 * the call and SMS paths clear number once they act on it. afterCall is the hook that runs after
 * each call path.
 */
package cn.mimeria.app1.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.mimeria.app1.R;
import cn.mimeria.app1.helper.CallHelper;
import cn.mimeria.app1.helper.ContactHelper;
import cn.mimeria.app1.helper.SipHelper;
import cn.mimeria.app1.interfaces.IResolverHelper;
import cn.mimeria.app1.interfaces.ISipHelperCallback;
import cn.mimeria.app1.resolver.ContactsHelper;
import cn.mimeria.app1.service.CallRecordService;
import cn.mimeria.app1.service.LinphoneService;
import cn.mimeria.app1.service.ServiceWaitThread;
import cn.mimeria.app1.service.ServiceWaitThreadListener;
import cn.mimeria.app1.utils.CalendarUtils;
import cn.mimeria.app1.utils.ImgUtils;
import cn.mimeria.app1.utils.Log;
import cn.mimeria.app1.utils.SPStaticUtils;
import cn.mimeria.app1.utils.SmsUtils;
import cn.mimeria.app1.utils.ToastUtils;

import com.blankj.utilcode.util.ServiceUtils;
import com.google.android.collect.Lists;

import java.lang.ref.WeakReference;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

// 权限处理
public class PermissionActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Uses the runtime class, so log lines carry the subclass name rather than this base class.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Built in a field initializer, so it binds to the looper of the thread creating the activity;
     * the contacts reader posts its result here.
     */
    private final MyHandler mHandler = new MyHandler(this);
    /**
     * Set true when any result in the last permission response was not granted;
     * onPermissionsGranted then skips the action.
     */
    private boolean mPartlyGranted; // 上次申请的权限有被拒绝的
    /**
     * Target phone number shared by the call, VoIP and SMS paths; each path empties it once the
     * number has been used.
     */
    protected String number;
    /**
     * Set from the SipHelper result: 1 for a SIM call, 2 for VoIP.
     */
    protected int callType;
    /**
     * Image that saveImage writes to the gallery; null makes saveImage only show a toast.
     */
    protected Bitmap bitmap;
    /**
     * Kept in fields so the action can be replayed from the grant callback after request 500.
     */
    protected String calendarAction;
    protected long calendarTimestamp;
    protected String calendarContent;
    /**
     * Created once in onCreate and reused by every start of the recording service.
     */
    protected Intent mService;
    /**
     * Holds the ContactsHelper from the last readContacts call.
     */
    protected IResolverHelper iResolverHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mService = new Intent(this, CallRecordService.class);
    }

    // ========================= 读取通讯录 START

    protected void checkContactsPermission() {
        // Without the permission, the read is deferred until the grant callback for request code
        // 200.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "为了正常使用，请允许读取通讯录权限!", 200, Manifest.permission.READ_CONTACTS);
        } else {
            // Have permissions, do the thing!
            readContacts();
        }
    }

    // 读取通讯录
    protected void readContacts() {
        // The helper reports back through mHandler, where MSG_CONTACTS_READ hands the list to
        // ContactHelper.
        iResolverHelper = new ContactsHelper(this, mHandler);
        iResolverHelper.readData();
    }

    // ========================= 读取通讯录 END

    // ========================= 拨打电话 START

    protected void callNumber() {
        // voip or sim
        SipHelper.getCallType(this, number, new ISipHelperCallback() {
            @Override
            public void isSim() {
                // The SIM route needs the wider phone permission set; the VoIP route needs only
                // audio and storage.
                callType = 1;
                checkCallPermission();
            }

            @Override
            public void isVoip() {
                callType = 2;
                checkMicroPhonePermission();
            }

            // Nothing happens here; the call itself starts from isSim or isVoip.
            @Override
            public void onFinish() {

            }
        });
    }

    // 检查拨号权限
    protected void checkCallPermission() {
        // All six are requested together under code 100, and sim only runs if every one was
        // granted.
        String[] perms = Lists.newArrayList(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).toArray(new String[0]);
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "为了正常使用，请允许拨打电话、读取通话记录、录音、读写本地存储权限!", 100, perms);
            return;
        }

        // Have permissions, do the thing!
        sim();
    }

    // 发起呼叫
    protected void sim() {
        // 启动录音服务程序
        if (!ServiceUtils.isServiceRunning(CallRecordService.class)) {
            // On API 26 and up a service started this way must call startForeground soon after, so
            // startForegroundService is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(mService);
            } else {
                startService(mService);
            }
        }
        // The recording service is started before this check, so it runs even when there is no
        // number to dial.
        if (TextUtils.isEmpty(number)) {
            ToastUtils.showShort(this, getString(R.string.toast_no_mobile));
            return;
        }

        // The stored mode defaults to 1, which falls into the final branch and dials the number
        // directly.
        int callTransfer = SPStaticUtils.getInt("call_type", 1);
        // Mode 6 first dials a forwarding code for the target, then after 5000 ms dials the stored
        // transfer number.
        if (callTransfer == 6) { // 呼叫转移
            showLoading("正在绑定X号码...");
            // The '#' is written as %23 so the tel URI keeps it as part of the dialled string.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "**21*" + number + "%23")));
            // number is cleared only inside this delayed task, so it keeps its value during the 5
            // second wait.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    String transferX = SPStaticUtils.getString("call_transfer_x", "");
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + transferX)));
                    CallHelper.cacheCallNumber(transferX);
                    // The transfer number, not the target, is what gets cached for this mode.
                    number = "";
                    afterCall();
                }
            }, 5000);
        } else if (callTransfer == 2 || callTransfer == 4) { // AXB
            // Overwrites the target with the X number, so the target is lost once it is cleared
            // below.
            number = SPStaticUtils.getString("call_axb_x");
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
            number = "";
            afterCall();
        } else if (callTransfer == 5) {
            number = "";
            afterCall();
        } else {
            // Default mode: a direct ACTION_CALL to the target, which is also cached through
            // CallHelper.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
            CallHelper.cacheCallNumber(number);
            number = "";
            afterCall();
        }
    }

    /**
     * Empty hook for subclasses; the call paths run it after number has been cleared.
     */
    protected void afterCall() {

    }
    // ========================= 拨打电话 END


    // ========================= VOIP START

    // 检查通话请求的录音、读写本地存储权限
    protected void checkMicroPhonePermission() {
        // VoIP needs no phone-state or call permissions, only audio and storage, requested under
        // code 600.
        String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "为了正常使用，请允许通话录音、读写本地存储权限!", 600, perms);
            return;
        }

        // Have permissions, do the thing!
        voip();
    }

    // 通过VOIP服务发起通话请求
    protected void voip() {
        // When the service is not ready, it is started and the call waits for ServiceWaitThread to
        // report readiness.
        if (!LinphoneService.isReady()) {
            Log.i("LinphoneService", "LinphoneService is not running");
            showLoading(getString(R.string.voip_service));
            Intent intent = new Intent(this, LinphoneService.class);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }

            // 等待服务启动完成
            ServiceWaitThread thread = new ServiceWaitThread(new ServiceWaitThreadListener() {
                @Override
                public void onServiceReady() {
                    dismissLoading();
                    voipCalling();
                }
            });
            thread.start();
        } else {
            // Service already up: the call goes out at once with no loading view.
            voipCalling();
        }
    }

    // VOIP呼叫
    protected void voipCalling() {
        // number is read here before it is cleared, so it must still hold the target when this
        // runs.
        LinphoneService.getInstance().onOutgoingStarted(number);
        number = "";
        afterCall();
    }

    // ========================= VOIP END


    // ========================= 保存图片到相册 START

    protected void checkStoragePermission() {
        // Both storage permissions are requested together under code 300.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "为了保存图片，请允许读写本地存储权限!", 300, perms);
            return;
        }

        // Have permissions, do the thing!
        saveImage();
    }

    protected void saveImage() {
        // bitmap is set by the subclass before checkStoragePermission is called.
        if (bitmap != null) {
            if (ImgUtils.saveImageToGallery(this, bitmap)) {
                ToastUtils.showShort(this, "已保存到系统相册");
            } else {
                ToastUtils.showShort(this, "保存到系统相册失败，请稍后重试");
            }
        } else {
            ToastUtils.showShort(this, "没有需要保存的图片");
        }
    }

    // ========================= 保存图片到相册 END


    // ========================= 发送短信 START

    protected void checkSmsPermission() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.SEND_SMS)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "为了正常使用，请允许发送短信权限!", 400, Manifest.permission.SEND_SMS);
            return;
        }

        // Have permissions, do the thing!
        sendSMS();
    }

    protected void sendSMS() {
        // With an empty number a toast is shown and no SMS is sent.
        if (!TextUtils.isEmpty(number)) {
            String content = SPStaticUtils.getString("sms_content");
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showShort(this, "短信内容不能为空！");
            } else {
                SmsUtils.getInstance(this).sendMultiMsg(number, content);
                // Cleared only after a send; with empty content the number is kept for a retry.
                number = "";
            }
        } else {
            ToastUtils.showShort(this, getString(R.string.toast_no_mobile));
        }
    }

    // ========================= 发送短信 END


    // ========================= 系统日历 START

    protected void checkCalendarPermission(String events, long timestamp, String action) {
        // Stored before the check so that the grant callback for code 500 can run the same action.
        calendarContent = events;
        calendarTimestamp = timestamp;
        calendarAction = action;
        String[] perms = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        // After this check, "add" and "edit" both call addCalendar (type 1 or 2), "del" calls
        // delCalendar, and any other action does nothing.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "为了正常使用，请允许读写系统日历!", 500, perms);
        } else {
            // Have permissions, do the thing!
            if ("add".equals(calendarAction)) {
                addCalendar(1);
            } else if ("del".equals(calendarAction)) {
                delCalendar();
            } else if ("edit".equals(calendarAction)) {
                addCalendar(2);
            }
        }
    }

    // 添加日历
    protected void addCalendar(int type) {
        String calendarTitle;
        // Content of 10 or fewer characters is the title; longer content keeps its first 9
        // characters, so a 15-character text gives a 9-character title.
        if (calendarContent.length() <= 10){
            calendarTitle = calendarContent;
        } else {
            calendarTitle = calendarContent.substring(0,9);
        }
        long startMills = calendarTimestamp;
        // The event lasts 10 minutes: 1000 * 60 * 10 = 600000 ms after the start.
        long endMills = calendarTimestamp + 1000 * 60 * 10L;
        CalendarUtils.addCalendarEventRemind(this, calendarTitle, calendarContent, startMills, endMills, 5, new CalendarUtils.onCalendarRemindListener() {
            @Override
            public void onSuccess() {
                // type changes only the toast text; adding and editing take the same call.
                ToastUtils.showShort(PermissionActivity.this, type == 1 ? "添加成功" : "修改成功");
                delayFinish(new Intent(), 200);
            }

            @Override
            public void onFailed(Status status) {
                ToastUtils.showShort(PermissionActivity.this, "系统日历添加失败:" + status);
            }
        });
    }

    // 删除日历
    protected void delCalendar() {
        String calendarTitle;
        // Built with the same rule as addCalendar, so the values passed match those used when the
        // event was added.
        if (calendarContent.length() <= 10){
            calendarTitle = calendarContent;
        } else {
            calendarTitle = calendarContent.substring(0,9);
        }
        // The event is matched by title, content and start time; a successful delete shows
        // nothing.
        CalendarUtils.deleteCalendarEventRemind(this, calendarTitle, calendarContent, calendarTimestamp, new CalendarUtils.onCalendarRemindListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(Status status) {
                ToastUtils.showShort(PermissionActivity.this, "系统日历删除失败:" + status);
            }
        });
    }

    // ========================= 系统日历 END


    // ========================= 权限回调 START

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The result of the last request is checked as a whole, so if one permission in a group
        // was refused the action does not run.
        if (mPartlyGranted) {
            return; // 只允许了一部分：不执行
        }
        // Each code replays the action whose check method made the request.
        switch (requestCode) {
            case 100:
                sim();
                break;
            case 200:
                readContacts();
                break;
            case 300:
                saveImage();
                break;
            case 400:
                sendSMS();
                break;
            // Uses the action stored by checkCalendarPermission; an unknown action does nothing.
            case 500:
                if ("add".equals(calendarAction)) {
                    addCalendar(1);
                } else if ("del".equals(calendarAction)) {
                    delCalendar();
                } else if ("edit".equals(calendarAction)) {
                    addCalendar(2);
                }
                break;
            case 600:
                voip();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Stays empty for an unknown request code, and then no dialog is shown.
        String con = "";
        switch (requestCode) {
            case 100:
                con = "拨打电话、读取通话记录、录音、读写本地存储";
                break;
            case 200:
                con = "读取通讯录";
                break;
            case 300:
                con = "读写SD卡";
                break;
            case 400:
                con = "发送短信";
                break;
            case 500:
                con = "读写日历";
                break;
            case 600:
                con = "通话录音、读写本地存储";
                break;
            default:
                break;
        }
        // The settings dialog appears only when some permission was permanently denied; a plain
        // refusal shows nothing.
        if (!TextUtils.isEmpty(con)) {
            // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
            // This will display a dialog directing them to enable the permission in app settings.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setTitle("授权申请")
                        .setRationale("此功能需要允许" + con + "权限，否则无法正常使用，是否打开设置")
                        .setPositiveButton("好")
                        .setNegativeButton("不行")
                        .build()
                        .show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Recomputed for every response, so a refusal does not carry over to the next request.
        mPartlyGranted = false;
        for (int result : grantResults) {
            // This runs before the results are forwarded below, so the flag is already set when
            // onPermissionsGranted is called.
            mPartlyGranted |= result != PackageManager.PERMISSION_GRANTED;
        }
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // ========================= 权限回调 END


    protected static class MyHandler extends Handler {
        /**
         * Weak reference, so queued messages do not keep a destroyed activity alive; once it is
         * collected, messages are ignored.
         */
        private final WeakReference<PermissionActivity> mActivity;

        public MyHandler(PermissionActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PermissionActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case ContactsHelper.MSG_CONTACTS_READ: // 通讯录读取完成
                        // The reader puts the contact list in obj, and it is passed to
                        // ContactHelper with 0.
                        List contactsList = (List) msg.obj;
                        ContactHelper.createContact(activity, contactsList, 0);
                        break;
                }
                // Inside the null check, so a message that arrives after the activity is collected
                // is dropped.
                super.handleMessage(msg);
            }
        }
    }

    // 停止服务、后台线程
    protected void stopMyServices() {
        // Stops the recording and VoIP services that sim and voip start; subclasses decide when to
        // call this.
        Log.i(TAG, "stopMyServices");
        // 关闭录音服务
        ServiceUtils.stopService(CallRecordService.class);
        // 关闭VOIP服务
        ServiceUtils.stopService(LinphoneService.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on each destroy; the receiver belongs to the SmsUtils instance that sendSMS uses.
        SmsUtils.getInstance(this).unregisterReceiver();
    }
}

/*
 * Foreground service that owns a single Linphone Core for SIP calls. onCreate creates and starts
 * the core, attaches mCoreListener, and only then publishes itself in sInstance, which isReady and
 * ServiceWaitThread poll. onOutgoingStarted registers the account from SipHelper when needed,
 * places the call with an optional record file and opens VoipActivity. The core listener starts
 * recording once media flows, saves a CallAudioItem and calls CallRecordService.callEnded on
 * Released, and forwards every registration and call event to the registered listeners. mNumber
 * and mRecordFile carry one call's state from onOutgoingStarted to those callbacks.
 */
package cn.mimeria.app1.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import cn.mimeria.app1.R;
import cn.mimeria.app1.VoipActivity;
import cn.mimeria.app1.helper.SipHelper;
import cn.mimeria.app1.models.CallAudioItem;
import cn.mimeria.app1.models.CallTypeModel;
import cn.mimeria.app1.utils.Log;
import cn.mimeria.app1.utils.SPStaticUtils;
import cn.mimeria.app1.utils.ToastUtils;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.linphone.core.Address;
import org.linphone.core.AuthInfo;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;

/**
 * VOIP 服务：持有 Linphone Core，按 sip_info 注册 SIP 账号并发起呼叫，把注册和通话状态转给监听者（VoipActivity）
 */
public class LinphoneService extends Service {

    private static final String TAG = "LinphoneService";
    private static final String CHANNEL_ID = "voip";
    /**
     * Differs from CallRecordService's notification id, so the two foreground notifications stay
     * separate.
     */
    private static final int NOTIFICATION_ID = 1001;

    /**
     * Volatile so the background thread in ServiceWaitThread sees the write made on the main
     * thread in onCreate and onDestroy.
     */
    private static volatile LinphoneService sInstance;

    private Core mCore;
    /**
     * Holds each listener once; the callbacks iterate over a copy of it.
     */
    private final List<ILinphoneServiceListener> mListeners = new ArrayList<>();
    /**
     * Set only after a call was placed, so a failed attempt leaves the previous call's number in
     * place.
     */
    private String mNumber;
    /**
     * Non-null only while a recorded call is pending; the listener uses it to decide whether to
     * start recording, and saveRecord clears it.
     */
    private String mRecordFile;

    public interface ILinphoneServiceListener {
        void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message);

        void onCallStateChanged(Core core, Call call, Call.State state, String message);
    }

    private final CoreListenerStub mCoreListener = new CoreListenerStub() {
        @Override
        public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) {
            Log.i(TAG, "registration: " + state + ", " + message);
            // Iterating over a copy lets a listener remove itself during the callback without a
            // ConcurrentModificationException.
            for (ILinphoneServiceListener listener : new ArrayList<>(mListeners)) {
                listener.onRegistrationStateChanged(core, proxyConfig, state, message);
            }
        }

        @Override
        public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
            Log.i(TAG, "call: " + state + ", " + message);
            // Recording starts only once media streams run; the isRecording check keeps a repeated
            // StreamsRunning report from starting it again.
            if (state == Call.State.StreamsRunning && mRecordFile != null && !call.isRecording()) {
                call.startRecording();
            } else if (state == Call.State.Released) {
                // The row is saved and the end event sent before listeners hear of Released.
                saveRecord(call);
                CallRecordService.callEnded(mNumber);
            }
            for (ILinphoneServiceListener listener : new ArrayList<>(mListeners)) {
                listener.onCallStateChanged(core, call, state, message);
            }
        }
    };

    public static boolean isReady() {
        return sInstance != null;
    }

    public static LinphoneService getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(NOTIFICATION_ID, buildNotification());
        // Core without a config file or factory config file, tied to this service's context.
        mCore = Factory.instance().createCore(null, null, this);
        mCore.addListener(mCoreListener);
        mCore.start();
        // Assigned last, so isReady turns true only after the core has started and has its
        // listener.
        sInstance = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Cleared first so isReady reports false before the core is stopped.
        sInstance = null;
        mCore.removeListener(mCoreListener);
        mCore.stop();
        stopForeground(true);
        super.onDestroy();
    }

    public Core getCore() {
        return mCore;
    }

    public Call getCurrentCall() {
        Call call = mCore.getCurrentCall();
        // When there is no current call but calls exist, the first in the list is returned; null
        // when there are none.
        if (call == null && mCore.getCallsNb() > 0) {
            call = mCore.getCalls()[0];
        }
        return call;
    }

    public void addListener(ILinphoneServiceListener listener) {
        // Adding the same listener twice registers it once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(ILinphoneServiceListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 发起呼叫并打开通话页面
     */
    public void onOutgoingStarted(String number) {
        // Runs before every dial; if no SIP info is available it leaves the account as it was, and
        // the call is still attempted.
        configureAccount();

        Address address = mCore.interpretUrl(number);
        // An input the core cannot turn into an address gives a toast and no call.
        if (address == null) {
            ToastUtils.showShort(this, getString(R.string.voip_invalid_number));
            return;
        }
        CallParams params = mCore.createCallParams(null);
        // Reset on every call so a previous call's path is never reused; with recording off it
        // stays null and the listener never starts recording.
        mRecordFile = null;
        if (SPStaticUtils.getInt("is_record", 0) == 1) {
            // The file name is the current millisecond time plus .mkv, in the same external record
            // directory as SIM recordings.
            mRecordFile = new File(getExternalFilesDir("record"), System.currentTimeMillis() + ".mkv").getAbsolutePath();
            params.setRecordFile(mRecordFile);
        }
        Call call = mCore.inviteAddressWithParams(address, params);
        if (call == null) {
            ToastUtils.showShort(this, getString(R.string.voip_invalid_number));
            return;
        }
        // Set only after inviteAddressWithParams returned a call.
        mNumber = number;

        Intent intent = new Intent(this, VoipActivity.class);
        intent.putExtra("number", number);
        // Needed to start an activity from a service context, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 按 sip_info 注册 SIP 账号（首次或 clear_linphone_proxy 标记账号有变化时）
     */
    private void configureAccount() {
        boolean clear = SPStaticUtils.getBoolean("clear_linphone_proxy", false);
        // Reconfigures only when no default proxy exists yet or the clear_linphone_proxy flag is
        // set.
        if (!clear && mCore.getDefaultProxyConfig() != null) {
            return;
        }
        CallTypeModel.SipInfo sipInfo = SipHelper.getSipInfo();
        // Without SIP info the flag stays set, so the next call tries again.
        if (sipInfo == null) {
            return;
        }
        Log.i(TAG, "register " + sipInfo.getUsername() + "@" + sipInfo.getDomain());
        // Old proxies and credentials are removed first so only the new account remains.
        mCore.clearProxyConfig();
        mCore.clearAllAuthInfo();

        Factory factory = Factory.instance();
        // Credentials carry the username, password and domain, with no separate user id, hash or
        // realm.
        AuthInfo authInfo = factory.createAuthInfo(sipInfo.getUsername(), null, sipInfo.getPassword(),
                null, null, sipInfo.getDomain());
        mCore.addAuthInfo(authInfo);

        ProxyConfig proxyConfig = mCore.createProxyConfig();
        // Example: username u and domain d give the identity sip:u@d and the server sip:d.
        proxyConfig.setIdentityAddress(factory.createAddress("sip:" + sipInfo.getUsername() + "@" + sipInfo.getDomain()));
        proxyConfig.setServerAddr("sip:" + sipInfo.getDomain());
        proxyConfig.enableRegister(true);
        mCore.addProxyConfig(proxyConfig);
        mCore.setDefaultProxyConfig(proxyConfig);

        // The flag is cleared only after the new account has been added.
        SPStaticUtils.put("clear_linphone_proxy", false);
    }

    /**
     * 通话结束后保存录音记录
     */
    private void saveRecord(final Call call) {
        // Null when recording was off or the row was already saved, which makes a repeated
        // Released harmless.
        if (mRecordFile == null) {
            return;
        }
        final String file = mRecordFile;
        // Cleared before the file check so a missing file still leaves no stale path behind.
        mRecordFile = null;
        if (!new File(file).exists()) {
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                CallAudioItem item = realm.createObject(CallAudioItem.class);
                // Call id and start date come from the call's log, while the number is the one
                // stored in onOutgoingStarted.
                item.setCallId(call.getCallLog().getCallId());
                item.setNumber(mNumber);
                item.setDate(call.getCallLog().getStartDate());
                item.setFile(file);
                item.setType("voip");
                item.setUploaded(0);
            }
        });
        realm.close();
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        // Notification channels exist only from Android O; older versions build without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.voip_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.voip_service_running))
                .build();
    }
}

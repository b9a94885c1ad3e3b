/*
 * Shows the in-call screen for a Linphone SIP call. init reads the dialed number from the intent
 * and client details from SipHelper, fills the views and routes button clicks to onClick. onResume
 * and onPause add and remove the activity as a LinphoneService listener, so call and registration
 * callbacks update the chronometer only while the screen is in front. Call state drives the timer:
 * Connected starts it from the call's duration, Error shows a coded message, and Released closes
 * the screen. Buttons mute, switch the speaker, swap in the keypad, open a client form, hang up,
 * or replace the screen with a floating window that reopens it.
 */
package cn.mimeria.app1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mimeria.app1.activity.client.AddClientActivity;
import cn.mimeria.app1.base.BaseActivity;
import cn.mimeria.app1.callback.EasyFloatCallback;
import cn.mimeria.app1.enums.EasyFloatTagEnum;
import cn.mimeria.app1.event.CallLogEvent;
import cn.mimeria.app1.helper.DialerOverlayHelper;
import cn.mimeria.app1.helper.SipHelper;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.CallTypeModel;
import cn.mimeria.app1.service.LinphoneService;
import cn.mimeria.app1.utils.Log;
import cn.mimeria.app1.utils.SPStaticUtils;
import cn.mimeria.app1.utils.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.anim.AppFloatDefaultAnimator;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.lzf.easyfloat.permission.PermissionUtils;

import org.greenrobot.eventbus.EventBus;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;

public class VoipActivity extends BaseActivity implements LinphoneService.ILinphoneServiceListener {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Only one of these two panels is visible at a time; the keyboard button swaps them.
     */
    private LinearLayout mLlClient, mLlDialPad;
    private LinearLayout mLlMic, mLlSpeaker, mLlRecord;
    private LinearLayout mLlKeyboard;

    private TextView mTvName, mTvCompany, mTvMobile;
    private Chronometer mChronometer;

    /**
     * Fetched lazily by whichever of toggleSpeaker or closeSpeaker runs first.
     */
    private AudioManager mAudioManager;

    /**
     * Set once the chronometer starts counting the call; callEnd uses it to decide whether to stop
     * the timer and show the ended text.
     */
    private boolean isCount;
    /**
     * The dialed number from the "number" extra. It is passed back in the intent the floating
     * window uses to reopen this screen.
     */
    private String number;
    private CallTypeModel.SipInfo mSipInfo;
    private CallTypeModel.Client mCallClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voip);

        this.init();

        // Opening the full screen removes any floating window showFloatView left under the SIP
        // tag, and the call starts on the earpiece rather than the speaker.
        EasyFloat.dismissAppFloat(EasyFloatTagEnum.SIP.toString());
        closeSpeaker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the floating window or another screen resyncs
        // the timer with the live call.
        isGoBackCalling();

        // Added here and removed in onPause, so callbacks that touch views only arrive while the
        // activity is in the foreground.
        LinphoneService.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        LinphoneService.getInstance().removeListener(this);
    }

    @Override
    protected void setStatusBar() {
        ImmersionBar.with(this).statusBarColor(R.color.colorBlue6).fitsSystemWindows(true).init();
    }

    protected void init() {
        super.initView();

        number = getIntent().getStringExtra("number");
        mSipInfo = SipHelper.getSipInfo();
        mCallClient = SipHelper.getCallClient();

        mLlClient = findViewById(R.id.ll_action_line1);
        mLlDialPad = findViewById(R.id.ll_dialpad);
        mLlMic = findViewById(R.id.ll_mic);
        mLlSpeaker = findViewById(R.id.ll_speaker);
        mLlRecord = findViewById(R.id.ll_record);
        // The record button mirrors the stored is_record setting, not the call's recording state;
        // clicking it only shows a toast.
        mLlRecord.setSelected(SPStaticUtils.getInt("is_record") == 1);
        mLlKeyboard = findViewById(R.id.ll_keyboard);

        mTvMobile = findViewById(R.id.tv_client_mobile);
        mTvMobile.setText(SipHelper.encryptMobile(number, 3));
        mChronometer = findViewById(R.id.chronometer);

        mTvName = findViewById(R.id.tv_client_name);
        mTvCompany = findViewById(R.id.tv_client_company);

        // Client info may be null; the name and company views then keep their layout defaults.
        if (mCallClient != null) {
            mTvName.setText(mCallClient.getName());
            mTvCompany.setText(mCallClient.getCompany());
        }

        // These seven views are exactly the ids handled by the switch in onClick.
        applyDebouncingClickListener(findViewById(R.id.ll_mic),
                findViewById(R.id.ll_speaker),
                findViewById(R.id.ll_record),
                findViewById(R.id.ll_add_client),
                findViewById(R.id.ll_callend),
                findViewById(R.id.ll_keyboard),
                findViewById(R.id.iv_float));
    }

    /**
     * Posts CallLogEvent(1) to EventBus subscribers and freezes the timer if it was running. It
     * then closes the screen through delayFinish(2, null, 0) when autoFinish is true (the call was
     * released), or at once when the user hung up.
     */
    private void callEnd(boolean autoFinish) {
        Log.i(TAG, "callEnd");
        EventBus.getDefault().post(new CallLogEvent(1));
        if (isCount) {
            mChronometer.stop();
            // 延时显示通话已结束
            mChronometer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mChronometer.setText(getString(R.string.voip_call_end));
                }
            }, 500);
        }

        if (autoFinish) {
            delayFinish(2, null, 0);
        } else {
            finish();
        }
    }

    /**
     * 显示错误信息到通话计时器上([code]线路忙，请稍后再拨)
     *
     * @param code
     * @param errMsg
     */
    private void showErrMsg(int code, String errMsg) {
        // Only two SIP reasons get their own text; any other message, null included, falls back to
        // the generic line-busy text. For example, code 486 with "Busy Here" shows "[486]对方忙线中".
        if ("Request timeout".equals(errMsg)) {
            errMsg = "请求超时";
        } else if ("Busy Here".equals(errMsg)) {
            errMsg = "对方忙线中";
        } else {
            errMsg = "线路忙，请稍后再拨";
        }
        errMsg = "[" + code + "]" + errMsg;
        mChronometer.setText(errMsg);
    }

    private void uploadDebug(String msg) {
        // Debug messages are uploaded only when the SIP info has sip_debug set to 1.
        if (mSipInfo.getSip_debug() == 1) {
            SipHelper.uploadDebug(this, number, msg);
        }
    }

    private void toggleSpeaker() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        // Turning the speaker off also resets the audio mode to MODE_NORMAL, while turning it on
        // leaves the mode unchanged. The button state is read back from AudioManager rather than
        // assumed.
        if (mAudioManager.isSpeakerphoneOn()) {
            mAudioManager.setSpeakerphoneOn(false);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            mAudioManager.setSpeakerphoneOn(true);
        }
        mLlSpeaker.setSelected(mAudioManager.isSpeakerphoneOn());
    }

    private void closeSpeaker() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        // Unlike toggleSpeaker, this only turns the speaker off, and does nothing when it is
        // already off.
        if (mAudioManager.isSpeakerphoneOn()) {
            mAudioManager.setSpeakerphoneOn(false);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    private void toggleRecording() {
        Call currentCall = LinphoneService.getInstance().getCurrentCall();
        // Does nothing without a current call. The button and toast read isRecording() after the
        // change, so they follow the call's actual state.
        if (currentCall == null) return;

        if (currentCall.isRecording()) {
            currentCall.stopRecording();
        } else {
            currentCall.startRecording();
        }

        mLlRecord.setSelected(currentCall.isRecording());
        String msg = currentCall.isRecording() ? "录音开启" : "录音关闭";
        ToastUtils.showShort(this, msg);
    }

    private void toggleMic() {
        Core lc = LinphoneService.getInstance().getCore();
        lc.enableMic(!lc.micEnabled());
        // The button is selected when the mic is disabled, so a selected mic button means muted.
        mLlMic.setSelected(!lc.micEnabled());
    }

    private void addClient() {
        // Prefills the client form with the number and, when known, the client's name and company,
        // and passes it as the "custom" extra.
        CallGroupItem groupItem = new CallGroupItem();
        groupItem.setNumber(number);
        if (mCallClient != null) {
            groupItem.setName(mCallClient.getName());
            groupItem.setCompany(mCallClient.getCompany());
        }
        Intent intent = new Intent(this, AddClientActivity.class);
        intent.putExtra("custom", groupItem);
        this.startActivity(intent);
    }

    /**
     * 电话状态处理
     */
    private void isGoBackCalling() {
        Call currentCall = LinphoneService.getInstance().getCurrentCall();

        // finish() only schedules closing and does not return, so execution continues, and a null
        // call reaches the else branch and shows the proceeding text.
        if (currentCall == null) {
            finish();
        }

        // A positive duration means the call is already running, so the timer resumes from the
        // elapsed time instead of showing the proceeding text.
        if (currentCall != null && currentCall.getDuration() > 0) {
            updateCurrentCallTimer(currentCall);
        } else {
            mChronometer.setText(getString(R.string.voip_proceeding));
        }
    }

    /**
     * 更新通话计时
     *
     * @param call
     */
    private void updateCurrentCallTimer(Call call) {
        isCount = true;
        // The base is moved back by the call's elapsed seconds so the display includes time
        // already spent. For example, a 65 s call at elapsedRealtime 1,000,000 ms gives a base of
        // 935,000, and the chronometer starts at 01:05.
        mChronometer.setBase(SystemClock.elapsedRealtime() - call.getDuration() * 1000);
        mChronometer.start();
    }

    @Override
    public void onRegistrationStateChanged(Core lc, ProxyConfig cfg, RegistrationState cstate, String message) {
        // Only failed registration is shown: the server message is appended to the failure text
        // and uploaded when debugging is on.
        if (cstate == RegistrationState.Failed) {
            message = getString(R.string.voip_reg_fail) + message;
            mChronometer.setText(message);
            this.uploadDebug(message);
        }
    }

    @Override
    public void onCallStateChanged(Core lc, Call call, Call.State state, String message) {
        if (state == Call.State.Connected) {
            // 接通时开启计时器
            updateCurrentCallTimer(call);
        } else if (state == Call.State.OutgoingInit || state == Call.State.OutgoingProgress || state == Call.State.OutgoingEarlyMedia) {
            mChronometer.setText(getString(R.string.voip_proceeding));
        } else if (state == Call.State.End) {
            // End changes the text only for a declined call; the screen stays open until Released
            // arrives and runs callEnd(true).
            if ("Call declined".equals(message)) {
                mChronometer.setText(getString(R.string.voip_forbid));
            }
        } else if (state == Call.State.Released) {
            // 通话结束
            this.callEnd(true);
        } else if (state == Call.State.Error) {
            // 通话失败
            int code = call.getErrorInfo().getProtocolCode();
            // The SIP protocol code from the call's error info is both uploaded and shown with the
            // message, for example 408 with "Request timeout".
            this.uploadDebug(code + ":" + message);
            this.showErrMsg(code, message);
        }
    }


    /**
     * 检测是否有浮动窗口权限
     */
    private void checkFloatPermission() {
        // With overlay permission the float opens at once; without it, a dialog explains this, and
        // its positive button calls showFloatView.
        if (PermissionUtils.checkPermission(this)) {
            showFloatView();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("你的手机没有授权" + getString(R.string.app_name) + "获得浮窗权限，浮窗不能正常使用")
                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            showFloatView();
                        }
                    }).show();
        }
    }

    private void showFloatView() {
        // Builds a foreground-only floating window under the SIP tag that onCreate dismisses. It
        // snaps to the nearest side and starts at the right edge, vertically centred.
        EasyFloat.with(VoipActivity.this)
                .setTag(EasyFloatTagEnum.SIP.toString())
                .setLayout(R.layout.float_voip, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping the float reopens this screen with the same number.
                                // REORDER_TO_FRONT brings an existing instance forward if one is
                                // in the task, and onCreate then dismisses the float.
                                Intent notifyIntent = new Intent(getApplicationContext(), VoipActivity.class);
                                notifyIntent.putExtra("number", number);
                                notifyIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(notifyIntent);

                                DialerOverlayHelper.show();
                            }
                        });

                        // The float's timer uses the same duration-based base as
                        // updateCurrentCallTimer. Before the call connects, it shows the outgoing
                        // text and is not started.
                        Chronometer timer = view.findViewById(R.id.chronometer);
                        Call currentCall = LinphoneService.getInstance().getCurrentCall();
                        if (currentCall != null && currentCall.getDuration() > 0) {
                            timer.setBase(SystemClock.elapsedRealtime() - currentCall.getDuration() * 1000);
                            timer.start();
                        } else {
                            timer.setText(getString(R.string.voip_notif_outgoing));
                        }
                    }
                })
                .setShowPattern(ShowPattern.FOREGROUND)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setGravity(Gravity.END | Gravity.CENTER_VERTICAL)
                .setAppFloatAnimator(new AppFloatDefaultAnimator())
                .registerCallbacks(new EasyFloatCallback() {
                    @Override
                    public void createdResult(boolean isCreated, String msg, View view) {
                        // The activity finishes and the dialer overlay hides only after the float
                        // exists, so a float that fails to appear leaves the full screen open.
                        if (isCreated) {
                            VoipActivity.this.finish();
                            DialerOverlayHelper.hide();
                        }
                    }
                })
                .show();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_mic:
                toggleMic();
                break;

            case R.id.ll_speaker:
                toggleSpeaker();
                break;

            case R.id.ll_record:
                if (SPStaticUtils.getInt("is_record") == 1) {
                    ToastUtils.showShort(this, "请联系管理员关闭通话录音");
                } else {
                    ToastUtils.showShort(this, "请联系管理员开启通话录音");
                }
                break;

            case R.id.ll_add_client:
                addClient();
                break;

            case R.id.ll_callend:
                Core lc = LinphoneService.getInstance().getCore();
                // Hang-up prefers the core's current call and falls back to the first call in its
                // list when none is current. callEnd(false) runs even when there was no call,
                // closing the screen at once.
                if (lc.getCallsNb() > 0) {
                    Call currentCall = lc.getCurrentCall();
                    if (currentCall == null) {
                        currentCall = lc.getCalls()[0];
                    }

                    currentCall.terminate();
                }
                this.callEnd(false);
                break;

            case R.id.ll_keyboard:
                // The keypad and client panels swap places, and the keyboard button is selected
                // while the keypad shows.
                if (mLlClient.getVisibility() == View.VISIBLE) {
                    mLlClient.setVisibility(View.GONE);
                    mLlDialPad.setVisibility(View.VISIBLE);

                    mLlKeyboard.setSelected(true);
                } else {
                    mLlClient.setVisibility(View.VISIBLE);
                    mLlDialPad.setVisibility(View.GONE);

                    mLlKeyboard.setSelected(false);
                }
                break;

            case R.id.iv_float:
                checkFloatPermission();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back consumes it, so the back key cannot close the call screen; other
        // keys return false without reaching the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}

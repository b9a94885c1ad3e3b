/*
 * Runs the settings screen: it fills in the version label and the stored audio source, then loads
 * the list of dial modes from the server. Only after that list arrives does it ask for the current
 * mode, because the reply holds just an id that must be looked up in the list. The parallel arrays
 * mArrCallType and mArrCallTypeCode hold names and ids at the same index, and every later lookup
 * shares them. The call-mode picker does nothing until they are filled. Rows are routed through
 * onClick to sub-screens, a locally stored audio-source choice, a server-side mode change, or a
 * confirmed logout that restarts at the login screen as a fresh task.
 */
package cn.mimeria.app1.activity.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.WebActivity;
import cn.mimeria.app1.activity.login.LoginActivity;
import cn.mimeria.app1.base.PermissionActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CallModeModel;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.IdNameModel;
import cn.mimeria.app1.utils.AppUtils;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.SPStaticUtils;
import cn.mimeria.app1.utils.ToastUtils;
import cn.mimeria.app1.views.CustomCenterListPopup;
import cn.mimeria.app1.views.DialogConfirm;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 设置
 */
public class SettingActivity extends PermissionActivity {

    private final String TAG = getClass().getSimpleName();

    private TextView mTvAbout;
    private TextView mTvCurrentVersion;
    private TextView mTvAudioSource;
    private TextView mTvCallType;

    /**
     * Names and ids of the dial modes from the server, paired by index; both stay null until the
     * mode list request succeeds.
     */
    private String[] mArrCallType;
    private int[] mArrCallTypeCode;

    /**
     * Both pickers are built on first use and then reused for every later show.
     */
    private CustomCenterListPopup mAudioPopup;
    private CustomCenterListPopup mCallModePopup;

    /**
     * Id of the current dial mode, set first by getCallType and then after each successful
     * setCallType.
     */
    private int mCallType;

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.mine_setting));
        mTvAbout = findViewById(R.id.tv_about);
        String txtAboutUs = getString(R.string.label_about) + getString(R.string.app_name);
        mTvAbout.setText(txtAboutUs);

        mTvCurrentVersion = findViewById(R.id.tv_current_version);
        mTvAudioSource = findViewById(R.id.tv_audio_source);
        mTvCallType = findViewById(R.id.tv_call_type);

        // Each listed row is routed to onClick below, which switches on the view id.
        applyDebouncingClickListener(
                findViewById(R.id.rl_chang_pwd),
                findViewById(R.id.rl_call_mode),
                findViewById(R.id.rl_call_transfer),
                findViewById(R.id.rl_audio_source),
                findViewById(R.id.rl_recording),
                findViewById(R.id.rl_about),
                findViewById(R.id.rl_app_log),
                findViewById(R.id.rl_feedback),
                findViewById(R.id.rl_exit)

        );
    }

    private void initData() {
        String currentVersion = "v" + AppUtils.getVersionName(this);
        mTvCurrentVersion.setText(currentVersion);

        // Falls back to a default string resource when nothing is stored under audio_source;
        // switchAudioSource writes the same key.
        String audioSource = SPStaticUtils.getString("audio_source", getString(R.string.audio_source_default));
        mTvAudioSource.setText(audioSource);

        // Starts the two-step request chain; the current-mode label stays empty until both
        // requests succeed.
        getCallMode();
    }

    /**
     * 获取所有拨号方式列表
     */
    private void getCallMode() {
        OkGo.<CommonResponse<List<CallModeModel>>>get(Constants.SIP_GET_MODE_LIST)
                .execute(new JsonCallback<CommonResponse<List<CallModeModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<CallModeModel>>> response) {
                        super.onSuccess(response);
                        // The server's list order fixes the index used by both arrays and by the
                        // picker positions, e.g. entries (id 3, A) and (id 7, B) give names [A, B]
                        // and codes [3, 7].
                        List<CallModeModel> list = response.body().data;
                        mArrCallType = new String[list.size()];
                        mArrCallTypeCode = new int[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            mArrCallType[i] = list.get(i).getName();
                            mArrCallTypeCode[i] = list.get(i).getId();
                        }
                        // Requested only here, after the arrays exist, because the returned id
                        // must be mapped to a name through them.
                        getCallType();
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<CallModeModel>>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 当前获取拨号方式
     */
    private void getCallType() {
        OkGo.<CommonResponse<IdNameModel>>get(Constants.SIP_GET_MODE)
                .execute(new JsonCallback<CommonResponse<IdNameModel>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<IdNameModel>> response) {
                        super.onSuccess(response);
                        // The id arrives as a string and is parsed to int; a non-numeric id makes
                        // parseInt throw.
                        String callTypeStr = response.body().data.getId();
                        mCallType = Integer.parseInt(callTypeStr);
                        // An id missing from the list maps to position 0, so the first mode's name
                        // is shown.
                        int callTypePos = getCallTypePos(mCallType);
                        mTvCallType.setText(mArrCallType[callTypePos]);
                    }
                });
    }

    /**
     * 切换通话音频源
     */
    private void switchAudioSource() {
        if (mAudioPopup == null) {
            // Only the second entry is compared: a stored value equal to audioSource[1] checks
            // position 1, and anything else checks position 0.
            final String[] audioSource = getResources().getStringArray(R.array.audio_source);
            String audioSourceDefault = SPStaticUtils.getString("audio_source", audioSource[0]);
            int checkedPosition = audioSourceDefault.equals(audioSource[1]) ? 1 : 0;
            mAudioPopup = (CustomCenterListPopup) new XPopup.Builder(this)
                    .asCustom(new CustomCenterListPopup(this)
                            .setStringData("请选择" + getString(R.string.label_audio_source), audioSource)
                            .setOptionTextSize(16)
                            .setCheckedPosition(checkedPosition)
                            .setOnSelectListener(new CustomCenterListPopup.OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    // The chosen text, not its index, is stored, which is why the
                                    // check above compares strings.
                                    SPStaticUtils.put("audio_source", text);
                                    mTvAudioSource.setText(text);
                                    // Called after every selection, even when the same source is
                                    // picked again.
                                    stopMyServices();
                                }
                            })
                    );
        }
        mAudioPopup.show();
    }

    /**
     * 切换呼叫模式
     */
    private void switchCallMode() {
        // Nothing happens until getCallMode has succeeded and filled the arrays.
        if (mArrCallTypeCode == null) {
            return;
        }
        if (mCallModePopup == null) {
            mCallModePopup = (CustomCenterListPopup) new XPopup.Builder(this)
                    .asCustom(new CustomCenterListPopup(this)
                            .setStringData("请选择" + getString(R.string.label_call_type), mArrCallType)
                            .setOptionTextSize(16)
                            .setOnSelectListener(new CustomCenterListPopup.OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    // The picker position indexes the code array, which works
                                    // because the picker lists mArrCallType in the same order.
                                    setCallType(mArrCallTypeCode[position]);
                                }
                            })
                    );
        }
        // Set on every show, because mCallType may have changed since the picker was built.
        mCallModePopup.setCheckedPosition(getCallTypePos(mCallType));
        mCallModePopup.show();
    }

    /**
     * 设置当前拨号方式
     *
     * @param callType 拨号方式
     */
    private void setCallType(final int callType) {
        // The loading view is removed in onFinish, which runs whether the request succeeds or
        // fails.
        showLoading("正在切换拨号方式...");
        OkGo.<CommonResponse<Void>>post(Constants.SIP_SET_MODE)
                .params("call_type", callType)
                .execute(new JsonCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        super.onSuccess(response);
                        // The local mode and label change only after the server accepts; if the
                        // request fails they keep the previous value.
                        mCallType = callType;
                        mTvCallType.setText(mArrCallType[getCallTypePos(mCallType)]);
                        ToastUtils.showShort(SettingActivity.this, response.body().msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoading();
                    }
                });
    }

    /**
     * 获取拨号方式为callType的位置
     */
    private int getCallTypePos(int callType) {
        // Linear search that returns the first matching index, or 0 when no code matches or the
        // array is empty, e.g. codes [3, 7] with callType 7 give 1, and callType 5 gives 0.
        // mArrCallTypeCode must be non-null when this is called.
        int result = 0;
        for (int i = 0; i < mArrCallTypeCode.length; i++) {
            if (callType == mArrCallTypeCode[i]) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * 退出登录
     */
    protected void logout() {
        OkGo.<CommonResponse<Void>>post(Constants.STAFF_LOGOUT)
                .execute(new JsonCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // Local data is cleared only after the server confirms the logout; if the
                        // request fails the user stays signed in on this screen.
                        SPStaticUtils.clearExcWhite();
                        stopMyServices();
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        // Together these flags drop the existing task, so the login screen starts
                        // with no activities behind it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_chang_pwd: // 修改密码
                ChangePwdActivity.runActivity(this);
                break;
            case R.id.rl_call_mode: // 拨号方式
                switchCallMode();
                break;
            case R.id.rl_call_transfer: // 呼叫转移
                CallTransferActivity.runActivity(this);
                break;
            case R.id.rl_audio_source: // 通话音频源
                switchAudioSource();
                break;
            case R.id.rl_recording: // 通话录音
                RecordingActivity.runActivity(this);
                break;
            case R.id.rl_about: // 关于我们
                AboutActivity.runActivity(this);
                break;
            case R.id.rl_app_log: // 软件日志
                String title = getString(R.string.label_app_log);
                WebActivity.runActivity(this, title, Constants.HOME_LOG_VERSION);
                break;
            case R.id.rl_feedback: // 意见反馈
                FeedbackActivity.runActivity(this);
                break;
            case R.id.rl_exit: // 退出登录
                // Logout runs only after the user confirms, and the dialog is dismissed before the
                // request starts.
                new DialogConfirm(this, new DialogConfirm.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        logout();
                    }
                }).setTitle("退出帐号").setContent("确定要退出当前帐号吗？").setContentGravity(Gravity.CENTER_HORIZONTAL).show();
                break;
        }
    }
}

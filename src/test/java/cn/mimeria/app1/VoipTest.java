/*
 * Drives VoIP calls from the call tab through LinphoneService and VoipActivity, plus the upload of
 * saved call recordings from settings. setUp logs in and changes company 1 on the shared server
 * store: call mode 3, permissions granted, and masked client numbers. tearDown puts those values
 * back and destroys any service a test started. The helper call() dials from the main screen, then
 * creates the service by hand from the intent the app asked for, and returns the call screen the
 * service started. Tests then act on that screen and check the service's core, the server store,
 * Realm and EventBus.
 */
package cn.mimeria.app1;

import static cn.mimeria.app1.AppDriver.click;
import static cn.mimeria.app1.AppDriver.idleFor;
import static cn.mimeria.app1.AppDriver.next;
import static cn.mimeria.app1.AppDriver.nextIntent;
import static cn.mimeria.app1.AppDriver.server;
import static cn.mimeria.app1.AppDriver.waitFor;
import static cn.mimeria.app1.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import cn.mimeria.app1.activity.client.AddClientActivity;
import cn.mimeria.app1.activity.setting.RecordingActivity;
import cn.mimeria.app1.activity.setting.SettingActivity;
import cn.mimeria.app1.enums.EasyFloatTagEnum;
import cn.mimeria.app1.event.CallEndedEvent;
import cn.mimeria.app1.fragment.CallTabTest;
import cn.mimeria.app1.models.CallAudioItem;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.CallTypeModel;
import cn.mimeria.app1.service.LinphoneService;
import cn.mimeria.app1.utils.SPStaticUtils;

import com.lzf.easyfloat.EasyFloat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import crmserver.Store;
import io.realm.Realm;

/**
 * VoIP calls from the call tab through LinphoneService and VoipActivity; call recordings uploaded from settings.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipTest {
    /**
     * The logged-in staff record on the server; tests change its sip_user, and tearDown restores
     * "801".
     */
    private Store.Staff staff;
    private MainActivity main;
    /**
     * Set only by call(); it stays null in tests that place no VoIP call, which is why tearDown
     * checks it.
     */
    private ServiceController<LinphoneService> service;
    /**
     * One entry per CallEndedEvent received while this test object is registered on EventBus.
     */
    public final List<String> ended = new ArrayList<>();

    /**
     * Receives events only between register(this) and unregister(this) in the call test.
     */
    @Subscribe
    public void onCallEnded(CallEndedEvent event) {
        ended.add("ended");
    }

    @Before
    public void setUp() {
        staff = AppDriver.logIn("13800000001");
        // Call mode 3 is the value under which dialing here leads to LinphoneService and
        // VoipActivity; tearDown sets it back to 1.
        server().store().company(1).call_mode = 3;
        // Granted up front so dialing and recording are not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server().store().company(1).show_client_mobile = 0;  // 通话页显示打码的号码
    }

    @After
    public void tearDown() {
        // Restores call_mode 1, sip_debug 0, show_client_mobile 1 and sip_user "801", the values
        // tests in this class change on the shared store.
        server().store().company(1).call_mode = 1;
        server().store().company(1).sip_debug = 0;
        server().store().company(1).show_client_mobile = 1;
        staff.sip_user = "801";
        if (service != null) service.destroy();
    }

    /** Dials on the call tab; the VoIP service starts as the system would start it; returns the call screen. */
    private VoipActivity call(String number) {
        // A fresh MainActivity for each call, also kept in the field so the call test can open the
        // dial list afterwards.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(withText(main.findViewById(R.id.tab_nav), main.getString(R.string.tab_call)));
        // The dialer is shown only after the call tab's page is up; typing before that would fail
        // on a hidden view.
        waitFor(() -> main.findViewById(R.id.ll_dialer).isShown());
        ((TextView) main.findViewById(R.id.tv_number)).setText(number);
        click(main.findViewById(R.id.ll_call));
        // Dialing asks the system to start the service; Robolectric only records that request, so
        // the test waits for it to appear.
        waitFor(() -> shadowOf(main).peekNextStartedService() != null);
        while (nextIntent() != null) ;
        // The service is built from the very intent the app sent and taken only through create(),
        // standing where the system would start it.
        service = Robolectric.buildService(LinphoneService.class, shadowOf(main).getNextStartedService()).create();
        // The service opens the call screen itself, so the test waits until that start is
        // recorded.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return next(VoipActivity.class);
    }

    /**
     * The chronometer view also carries status text: the proceeding label before the call
     * connects, or the registration error.
     */
    private String timer(VoipActivity voip) {
        return ((TextView) voip.findViewById(R.id.chronometer)).getText().toString();
    }

    @Test
    public void voipCallRunsToItsEndAndIsListed() {
        SPStaticUtils.put("open_auto_call", 1);
        EventBus.getDefault().register(this);
        String number = CallTabTest.freshNumber();
        // For an 11-digit number such as 13912345678, this yields 139****5678, the form shown
        // while show_client_mobile is 0.
        String masked = number.substring(0, 3) + "****" + number.substring(7);
        VoipActivity voip = call(number);
        assertEquals(voip.getString(R.string.voip_proceeding), timer(voip));
        // The screen is searched for the masked form; the full number is not expected on it.
        withText(voip, masked);
        // The dial is already recorded on the server when the call screen opens, before any SIP
        // traffic.
        assertTrue(server().store().calls.stream().anyMatch(c -> number.equals(c.mobile)));
        idleFor(3000);  // 注册、振铃、接通
        assertTrue(LinphoneService.getInstance().getCurrentCall().getDuration() >= 0);
        // The registered identity's user name is the staff's sip_user, "801" here; the failure
        // test sets it to null instead.
        assertEquals("801", LinphoneService.getInstance().getCore().getDefaultProxyConfig().getIdentityAddress().getUsername());

        // Mute is read back from the Linphone core, not from the view.
        click(voip.findViewById(R.id.ll_mic));
        assertFalse(LinphoneService.getInstance().getCore().micEnabled());
        idleFor(600);
        click(voip.findViewById(R.id.ll_speaker));
        assertTrue(voip.findViewById(R.id.ll_speaker).isSelected());
        idleFor(600);
        click(voip.findViewById(R.id.ll_keyboard));
        assertTrue(voip.findViewById(R.id.ll_dialpad).isShown());
        idleFor(600);
        click(voip.findViewById(R.id.ll_add_client));
        // The add-client button starts AddClientActivity and passes the dialed number in a
        // CallGroupItem under the key "custom".
        Intent add = nextIntent();
        assertEquals(AddClientActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(number, ((CallGroupItem) add.getSerializableExtra("custom")).getNumber());

        // 浮窗：页面收起，点浮窗回到通话页
        ShadowSettings.setCanDrawOverlays(true);
        idleFor(600);
        // With overlays allowed, the float button closes the call screen and shows the SIP float
        // window in its place.
        click(voip.findViewById(R.id.iv_float));
        assertTrue(voip.isFinishing());
        assertTrue(EasyFloat.appFloatIsShow(EasyFloatTagEnum.SIP.toString()));
        // The float lives in its own window root, so the roots are scanned and the first child of
        // the one whose class name contains DragLayout is clicked as a tap on the float.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root.getClass().getName().contains("DragLayout")) click(((ViewGroup) root).getChildAt(0));
        }
        voip = next(VoipActivity.class);  // 点浮窗打开的页面
        assertFalse(EasyFloat.appFloatIsShow(EasyFloatTagEnum.SIP.toString()));
        idleFor(600);

        // Hanging up closes the screen; after half a second the core has no current call and
        // exactly one end event has arrived.
        click(voip.findViewById(R.id.ll_callend));
        assertTrue(voip.isFinishing());
        idleFor(500);
        assertEquals(null, LinphoneService.getInstance().getCurrentCall());
        assertEquals(1, ended.size());
        EventBus.getDefault().unregister(this);
        Realm realm = Realm.getDefaultInstance();
        // The recording for this number is saved in Realm with type "voip", and its file exists on
        // disk.
        CallAudioItem audio = realm.where(CallAudioItem.class).equalTo("number", number).findFirst();
        assertEquals("voip", audio.getType());
        assertTrue(new File(audio.getFile()).exists());
        realm.close();

        // 拨号列表（网络电话模式来自 SIP_GROUP），通话结束时已刷新
        click(main.findViewById(R.id.tv_right));
        waitFor(() -> main.findViewById(R.id.rv_list).isShown());
        withText(main.findViewById(R.id.rv_list), masked);
    }

    /** The call-type answer, with the client it names, can be put into an Intent or Bundle. */
    @Test
    public void callTypeAnswerWithItsClientSerializes() throws Exception {
        // The nested client object is parsed into the model along with call_type 3.
        CallTypeModel model = new com.google.gson.Gson().fromJson("{\"call_type\":3,\"client\":{\"mobile\":\"13900000000\"}}", CallTypeModel.class);
        // ObjectOutputStream throws NotSerializableException if any object reachable from the
        // model is not Serializable, so this line is the whole check.
        new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(model);
    }

    @Test
    public void failedRegistrationIsShownAndReportedWhenSipDebugIsOn() {
        // With no SIP user, registration fails; with sip_debug 1, the failure is also reported to
        // the server.
        staff.sip_user = null;
        server().store().company(1).sip_debug = 1;
        String number = CallTabTest.freshNumber();
        VoipActivity voip = call(number);
        // Timed checks: about 250 ms in, the status shows the registration failure text followed
        // by the reason "Unauthorized", and 300 ms later it shows the 407 message.
        idleFor(250);
        assertEquals(voip.getString(R.string.voip_reg_fail) + "Unauthorized", timer(voip));
        idleFor(300);
        assertEquals("[407]线路忙，请稍后再拨", timer(voip));
        // Two debug reports arrive for this dialed number, and one of them carries the 407 reason.
        waitFor(() -> server().store().sip_debugs.stream().filter(d -> number.equals(d.call_number)).count() == 2);
        assertTrue(server().store().sip_debugs.stream().anyMatch(d -> "407:Proxy Authentication Required".equals(d.error_msg)));
    }

    @Test
    public void recordingsAreUploadedFromSettings() throws Exception {
        // A unique three-byte file in the app's external "record" folder serves as a finished SIM
        // call's recording.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("record"), AppDriver.unique() + ".aac");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        String number = CallTabTest.freshNumber();
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {  // 手机卡通话结束时 CallRecordService 存下的录音
            CallAudioItem item = r.createObject(CallAudioItem.class);
            item.setCallId(file.getName());
            item.setNumber(number);
            // The stored date appears in the file name the screen lists: number, an underscore,
            // this value, ".aac".
            item.setDate(1765400000L);
            item.setFile(file.getAbsolutePath());
            item.setType("sim");
        });

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.iv_setting));
        SettingActivity setting = next(SettingActivity.class);
        click(setting.findViewById(R.id.rl_recording));
        RecordingActivity recording = next(RecordingActivity.class);
        withText(recording, number + "_1765400000.aac");
        click(withText(recording, recording.getString(R.string.action_upload)));
        // The upload runs asynchronously; the Realm row's uploaded flag moving to 1 marks it as
        // finished.
        waitFor(() -> realm.where(CallAudioItem.class).equalTo("callId", file.getName()).findFirst().getUploaded() == 1);
        assertEquals(1, realm.where(CallAudioItem.class).equalTo("callId", file.getName()).findFirst().getUploaded());
        realm.close();
        // The server keeps the upload under the listed name with a "1_1_" prefix.
        assertTrue(server().store().files.containsKey("1_1_" + number + "_1765400000.aac"));
        withText(recording, recording.getString(R.string.status_uploaded));
    }
}

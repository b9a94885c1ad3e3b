/*
 * Exercises the call tab of MainActivity under Robolectric against the shared server Store: dial
 * pad input and paste, placing calls in each company call mode, the recent-call list in SIM and
 * VoIP modes, SMS after hang-up, and the tab across pause and resume. setUp logs in, takes company
 * 1 and grants the phone permissions, and tearDown puts the call mode back to 1. openCallTab
 * builds MainActivity at most once per test, switches to the call tab and drains the activities
 * and services already started. dial, placeCall and placeNoCall press digit keys by resource name,
 * then inspect the next started activity, the toast and the Store's call records.
 */
package cn.mimeria.app1.fragment;

import static cn.mimeria.app1.AppDriver.click;
import static cn.mimeria.app1.AppDriver.next;
import static cn.mimeria.app1.AppDriver.nextIntent;
import static cn.mimeria.app1.AppDriver.server;
import static cn.mimeria.app1.AppDriver.waitFor;
import static cn.mimeria.app1.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.telephony.SubscriptionManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.mimeria.app1.AppDriver;
import cn.mimeria.app1.MainActivity;
import cn.mimeria.app1.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzf.easyfloat.EasyFloat;
import cn.mimeria.app1.activity.client.AddClientActivity;
import cn.mimeria.app1.activity.setting.SmsHangupActivity;
import cn.mimeria.app1.enums.EasyFloatTagEnum;
import cn.mimeria.app1.event.CallEndedEvent;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.service.CallRecordService;
import cn.mimeria.app1.utils.SPStaticUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import crmserver.Store;

/**
 * The call tab: dial pad, the call list, placing a call per the company's call mode, SMS after hang-up.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTabTest {
    /**
     * Company 1 in the Store; tests change its call_mode to choose how the app places calls.
     */
    private Store.Company company;
    private MainActivity main;

    /**
     * Counts the CallEndedEvents seen while this test object is registered.
     */
    private int ended;

    /**
     * Priority 3 makes this subscriber run before lower-priority ones, and cancelling delivery
     * keeps the event from reaching them.
     */
    @Subscribe(priority = 3)
    public void onCallEnded(CallEndedEvent event) {
        ended++;
        EventBus.getDefault().cancelEventDelivery(event);
    }

    @Before
    public void setUp() {
        AppDriver.logIn("13800000001");
        company = server().store().company(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.SEND_SMS);
    }

    @After
    public void tearDown() {
        // Resetting the mode to 1 keeps the next test from starting in a mode set here.
        company.call_mode = 1;
    }

    public static String freshNumber() {
        // Adds AppDriver.unique to 20000000 behind the 139 prefix, e.g. unique 7 gives
        // 13920000007, so numbers differ as long as unique does.
        return "139" + (20000000 + AppDriver.unique());
    }

    private void openCallTab() {
        // The activity is built only when main is still null, so a test that set main itself keeps
        // that instance.
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(withText(main.findViewById(R.id.tab_nav), main.getString(R.string.tab_call)));
        // Waits until the dial pad is on screen, then drains queued activities and services so
        // that later checks see only what the test triggers.
        waitFor(() -> main.findViewById(R.id.ll_dialer).isShown());
        while (nextIntent() != null || shadowOf(main).getNextStartedService() != null) ;
    }

    /** The list row that shows this text. */
    private View row(String text) {
        // Climbs from the view holding the text to the list's direct child, which is the whole
        // row.
        View v = withText(main.findViewById(R.id.rv_list), text);
        while (v.getParent() != main.findViewById(R.id.rv_list)) v = (View) v.getParent();
        return v;
    }

    private void dial(String number) {
        for (char c : number.toCharArray()) {
            // Each key is found by the id name ll_num_ plus the digit; dial("") presses nothing,
            // which placeCall relies on when the number is already typed.
            click(main.findViewById(main.getResources().getIdentifier("ll_num_" + c, "id", main.getPackageName())));
        }
    }

    private TextView numberBar() {
        return main.findViewById(R.id.ll_number).findViewById(R.id.tv_number);
    }

    private int callsOf(String number) {
        int n = 0;
        // Counts the Store's call records for this number, showing how often the app reported the
        // call to the server.
        for (Store.CallRecord r : server().store().calls) if (number.equals(r.mobile)) n++;
        return n;
    }

    /** Dials the number, then waits for the dial intent the app starts. */
    private Intent placeCall(String number) {
        dial(number);
        click(main.findViewById(R.id.ll_call));
        // Peeking leaves the intent queued, so the nextIntent that follows returns it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return nextIntent();
    }

    /** Dials the number, then waits for the app's message; no call is started. */
    private void placeNoCall(String number, String message) {
        dial(number);
        click(main.findViewById(R.id.ll_call));
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // The call must still be recorded on the server, though no dial intent starts.
        assertTrue(callsOf(number) > 0);
        assertNull(nextIntent());
        // Delete and then long-press delete clear the number bar, so the next dial starts empty.
        click(main.findViewById(R.id.ll_del));
        main.findViewById(R.id.ll_del).performLongClick();
    }

    @Test
    public void dialPadTypesDeletesPastesCallsAndListsTheCallOnSim() {
        openCallTab();
        String number = freshNumber();
        // A trailing 5 is typed and deleted, to check that one delete removes only the last digit.
        dial(number + "5");
        click(main.findViewById(R.id.ll_del));
        assertEquals(number, numberBar().getText().toString());
        main.findViewById(R.id.ll_del).performLongClick();
        assertEquals("", numberBar().getText().toString());
        // An empty number also hides the number bar.
        assertEquals(View.GONE, main.findViewById(R.id.ll_number).getVisibility());

        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("n", "abc"));
        // Long-pressing the # key pastes the clipboard; text that is not digits is refused with a
        // toast.
        main.findViewById(R.id.ll_pound_sign).performLongClick();
        assertEquals("粘贴内容只能为数字", ShadowToast.getTextOfLatestToast());
        clipboard.setPrimaryClip(ClipData.newPlainText("n", number));
        main.findViewById(R.id.ll_pound_sign).performLongClick();
        assertEquals(number, numberBar().getText().toString());

        click(main.findViewById(R.id.ll_call));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Exactly one call record shows the tap reported the call once.
        assertEquals(1, callsOf(number));
        Intent call = nextIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
        // 录音服务看到通话结束：自动拨号时发出 CallEndedEvent
        Intent record = shadowOf(main).getNextStartedService();
        assertEquals(CallRecordService.class.getName(), record.getComponent().getClassName());
        // Auto call is on only for this step, and the service is created with the intent the app
        // started so it follows the shadowed phone state.
        SPStaticUtils.put("open_auto_call", 1);
        EventBus.getDefault().register(this);
        Robolectric.buildService(CallRecordService.class, record).create();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE));
        // Off-hook then idle stands for a call that is answered and hung up; the subscriber above
        // counts the event once.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, number);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, number);
        EventBus.getDefault().unregister(this);
        assertEquals(1, ended);
        SPStaticUtils.put("open_auto_call", 0);
        // After the hang-up the number bar is cleared and hidden.
        assertEquals("", numberBar().getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.ll_number).getVisibility());

        // 拨号列表：手机卡模式读本地记录
        click(main.findViewById(R.id.tv_right));
        waitFor(() -> AppDriver.screen(main.findViewById(R.id.rv_list)).contains(number));
        row(number).performLongClick();
        click(withText(main, "复制号码"));
        assertEquals(number, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        row(number).performLongClick();
        click(withText(main, "复制号码并打开微信"));
        // After copying, the second option launches another app's package.
        assertEquals("com.tencent.mm", nextIntent().getComponent().getPackageName());

        click(withText(row(number), "添加客户"));
        Intent add = nextIntent();
        assertEquals(AddClientActivity.class.getName(), add.getComponent().getClassName());
        // The add-client screen gets the row's number in a serialized CallGroupItem under
        // "custom".
        assertEquals(number, ((CallGroupItem) add.getSerializableExtra("custom")).getNumber());

        click(withText(main.findViewById(R.id.tv_right), "拨号"));
        String typed = freshNumber();  // 列表显示过后：输入的号码显示在号码栏，拨的也是它
        dial(typed);
        assertEquals(typed, numberBar().getText().toString());
        // placeCall("") presses no keys, so the call dials the number already typed.
        assertEquals("tel:" + typed, placeCall("").getDataString());
        click(main.findViewById(R.id.ll_client));
        // The client button switches the pager to page 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** Android 7 has no ANSWER_PHONE_CALLS to grant: the SIM call goes out with the other permissions. */
    @Test
    public void simCallOnAndroid7() {
        // ANSWER_PHONE_CALLS does not exist below API 26, so it is denied to check that the
        // older-level call path does not need it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        openCallTab();
        // SDK_INT is lowered only after the tab is open, so only the call path sees the older
        // level; the finally block sets it back for the tests that follow.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            String number = freshNumber();
            assertEquals("tel:" + number, placeCall(number).getDataString());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    /** On the call tab the dial pad float goes; coming back to the app keeps the dial pad, or the list, shown. */
    @Test
    public void callTabDropsTheFloatAndKeepsItsViewOnResume() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        click(withText(main.findViewById(R.id.tab_nav), main.getString(R.string.tab_client)));
        // Off the call tab, the dial pad float shows over the client tab.
        assertTrue(EasyFloat.isShow(main, EasyFloatTagEnum.DIALER.toString()));
        openCallTab();
        assertFalse(EasyFloat.isShow(main, EasyFloatTagEnum.DIALER.toString()));
        // A pause and resume must leave the dial pad showing; after switching to the list, the
        // list must stay showing instead.
        screen.pause().resume();
        assertTrue(main.findViewById(R.id.ll_dialer).isShown());
        click(main.findViewById(R.id.tv_right));
        screen.pause().resume();
        assertTrue(main.findViewById(R.id.swipe_refresh_layout).isShown());
        assertFalse(main.findViewById(R.id.ll_dialer).isShown());
    }

    @Test
    public void eachCallModeDialsWhatItSays() {
        openCallTab();
        company.call_mode = 2;  // AXB：拨中间号
        // The company's middle number is also cached in preferences under call_axb_x.
        assertEquals("tel:" + company.axb_x, placeCall(freshNumber()).getDataString());
        assertEquals(company.axb_x, SPStaticUtils.getString("call_axb_x"));

        company.call_mode = 5;  // 回拨：不拨号
        placeNoCall(freshNumber(), "正在拨号中,请接听来电");

        company.call_mode = 6;  // 呼叫转移：没有 X 号码时提示
        placeNoCall(freshNumber(), "请先在本机畅打中设置X号码");
        SPStaticUtils.put("call_transfer_x", "17100000009");
        String number = freshNumber();
        // Call transfer first dials the forwarding code **21* with the number and an encoded #
        // (%23), then after 5 seconds the X number itself.
        assertEquals("tel:**21*" + number + "%23", placeCall(number).getDataString());
        AppDriver.idleFor(5000);
        assertEquals("tel:17100000009", nextIntent().getDataString());
    }

    @Test
    public void smsAfterHangUpIsSetInMineAndSentFromTheCallList() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The hang-up SMS entry may appear only after the first layout, so the test waits for it.
        waitFor(() -> main.findViewById(R.id.ll_sms_hangup) != null);
        click(main.findViewById(R.id.ll_sms_hangup));
        SmsHangupActivity sms = next(SmsHangupActivity.class);
        click(sms.findViewById(R.id.iv_open_sms));
        // Saving with the switch on but no content gives the hint toast.
        click(sms.findViewById(R.id.btn_save));
        assertEquals(sms.getString(R.string.hint_sms_content), ShadowToast.getTextOfLatestToast());
        AppDriver.idleFor(600);
        AppDriver.type(sms, R.id.edt_sms_content, "您好，刚才的通话资料已发您");
        click(sms.findViewById(R.id.btn_save));
        // With content saved, open_sms is stored as "1".
        assertEquals("1", SPStaticUtils.getString("open_sms"));

        openCallTab();
        String number = freshNumber();
        placeCall(number);
        click(main.findViewById(R.id.tv_right));
        waitFor(() -> AppDriver.screen(main.findViewById(R.id.rv_list)).contains(number));
        row(number).performLongClick();
        click(withText(main, "发送短信"));
        // The SMS goes through the manager for the default SMS subscription, as a multipart
        // message to the row's number; its parts joined give the saved text.
        assertEquals(number, shadowOf(SmsManager.getSmsManagerForSubscriptionId(SubscriptionManager.getDefaultSmsSubscriptionId())).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals("您好，刚才的通话资料已发您",
                String.join("", shadowOf(SmsManager.getSmsManagerForSubscriptionId(SubscriptionManager.getDefaultSmsSubscriptionId())).getLastSentMultipartTextMessageParams().getParts()));
    }

    @Test
    public void voipModeListComesFromTheServerPageByPage() {
        // Mode 3 makes the list come from the server, here 11 records for staff 1 added straight
        // into the Store.
        company.call_mode = 3;
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < 11; i++) {  // 本人拨过的 11 个号码，最早的一个在第 2 页
            Store.CallRecord call = new Store.CallRecord();
            call.staff_id = 1;
            call.mobile = freshNumber();
            call.addtime = Store.now();
            server().store().calls.add(call);
            numbers.add(call.mobile);
        }
        openCallTab();
        click(main.findViewById(R.id.tv_right));
        RecyclerView list = main.findViewById(R.id.rv_list);
        // The newest number, added last, is on the first page.
        waitFor(() -> list.isShown() && AppDriver.screen(list).contains(numbers.get(10)));
        withText(list, numbers.get(10));
        waitFor(() -> {  // 滑到底，加载下一页
            // Scrolling to the last row asks for the next page; more than 10 held items means the
            // second page has arrived.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            AppDriver.idleFor(100);
            return ((BaseQuickAdapter) list.getAdapter()).getData().size() > 10;
        });
        // Index 10, the eleventh item, is the earliest number, so the pages run newest first.
        assertEquals(numbers.get(0), ((CallGroupItem) ((BaseQuickAdapter) list.getAdapter()).getData().get(10)).getNumber());
    }
}

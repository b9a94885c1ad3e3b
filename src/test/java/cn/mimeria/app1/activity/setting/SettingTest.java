/*
 * Drives the settings screens under Robolectric against the server that AppDriver exposes,
 * checking what each screen reads from and writes to that server's Store and to the phone's shared
 * preferences. The toast helper clears earlier toasts, idles, runs a click and waits for a new
 * toast, so each assertion sees only that click's message. Tests that change shared Store state,
 * such as the company's call mode, put it back in a finally block so later tests start from the
 * same state.
 */
package cn.mimeria.app1.activity.setting;

import static cn.mimeria.app1.AppDriver.click;
import static cn.mimeria.app1.AppDriver.idleFor;
import static cn.mimeria.app1.AppDriver.screen;
import static cn.mimeria.app1.AppDriver.server;
import static cn.mimeria.app1.AppDriver.type;
import static cn.mimeria.app1.AppDriver.waitFor;
import static cn.mimeria.app1.AppDriver.withText;
import static cn.mimeria.app1.fragment.MineTest.newStaff;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.mimeria.app1.App;
import cn.mimeria.app1.AppDriver;
import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.login.LoginActivity;
import cn.mimeria.app1.utils.SPStaticUtils;
import crmserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private static String toast(Runnable click) {
        // Resetting first keeps a toast from an earlier step from satisfying the wait below.
        ShadowToast.reset();
        idleFor(600);
        click.run();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The call mode is read from the stand-in and switched there; the audio source is kept on the phone. */
    @Test
    public void callModeAndAudioSource() {
        Store.Company company = server().store().company(1);
        // The original mode is kept so the finally block can restore it for later tests that share
        // the Store.
        int before = company.call_mode;
        AppDriver.logIn("13800000001");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView mode = setting.findViewById(R.id.tv_call_type);
        // The label must show the name the Store gives for the current mode, which shows the mode
        // was fetched from the server.
        waitFor(() -> mode.getText().toString().equals(server().store().callMode(before).name));
        try {
            click(setting.findViewById(R.id.rl_call_mode));
            click(withText(setting, "回拨"));
            // Choosing the callback option must set the company's mode to 5 on the server; the
            // wait covers the request's round trip.
            waitFor(() -> company.call_mode == 5);
            assertEquals("回拨", mode.getText().toString());
        } finally {
            company.call_mode = before;
        }
        idleFor(600);
        click(setting.findViewById(R.id.rl_audio_source));
        click(withText(setting, "通话语音"));
        // The audio source is stored in preferences under audio_source.
        assertEquals("通话语音", SPStaticUtils.getString("audio_source"));
        assertEquals("v1.0.0", ((TextView) setting.findViewById(R.id.tv_current_version)).getText().toString());
    }

    /** Tapped before the mode list has come, the call mode row does nothing; once it has, it opens the list. */
    @Test
    public void callModeTappedBeforeTheListCame() {
        AppDriver.logIn("13800000001");
        SettingActivity setting;
        // The tap happens while this thread holds the Store's monitor, the window in which the
        // test expects the mode list not to have arrived yet.
        synchronized (server().store()) {
            setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            idleFor(600);
            click(setting.findViewById(R.id.rl_call_mode));
        }
        TextView mode = setting.findViewById(R.id.tv_call_type);
        // After the lock is released the mode arrives and fills the label; only then should a tap
        // open the list.
        waitFor(() -> mode.getText().length() > 0);
        idleFor(600);
        click(setting.findViewById(R.id.rl_call_mode));
        // Finding the callback option is used here as the check that the list opened.
        withText(setting, "回拨");
    }

    /** After a change of password the old one fails at log in and the new one works. */
    @Test
    public void changedPasswordReplacesTheOldOne() {
        // A new staff member is made, whose password is 123456 as the later steps show, so the
        // change leaves the shared accounts alone.
        Store.Staff s = newStaff("蒋改密", "0");
        AppDriver.logIn(s.mobile);
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // The old password here is wrong too, yet the mismatched confirmation is what gets
        // reported, so the confirmation check comes before the old password is checked.
        type(change, R.id.edt_old_pwd, "000000");
        type(change, R.id.edt_new_pwd, "654321");
        type(change, R.id.edt_confirm_pwd, "654322");
        assertEquals("两次输入的新密码不一致", toast(() -> click(change.findViewById(R.id.btn_save))));
        type(change, R.id.edt_confirm_pwd, "654321");
        assertEquals("原密码错误", toast(() -> click(change.findViewById(R.id.btn_save))));
        type(change, R.id.edt_old_pwd, "123456");
        assertEquals("密码修改成功", toast(() -> click(change.findViewById(R.id.btn_save))));
        // The server's record for this staff now holds the new password.
        assertEquals("654321", s.pwd);

        App.getInstance().initOkgo();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_mobile, s.mobile);
        type(login, R.id.edt_pwd, "123456");
        // The old password is now rejected at login.
        assertEquals("账号或密码错误", toast(() -> click(login.findViewById(R.id.btn_login))));
        type(login, R.id.edt_pwd, "654321");
        click(login.findViewById(R.id.btn_login));
        // A successful login stores a non-empty token and this staff member's id in preferences.
        waitFor(() -> !SPStaticUtils.getString("token").isEmpty());
        assertEquals(String.valueOf(s.id), SPStaticUtils.getString("staff_id"));
    }

    /** Feedback is stored by the stand-in; an empty one is asked for. */
    @Test
    public void feedbackIsStored() {
        AppDriver.logIn("13800000002");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Submitting with no text gives the prompt toast.
        assertEquals("请输入您的意见或建议", toast(() -> click(feedback.findViewById(R.id.btn_submit))));
        type(feedback, R.id.edt_feedback_content, "希望增加夜间模式");
        assertEquals("感谢您的反馈", toast(() -> click(feedback.findViewById(R.id.btn_submit))));
        // Feedback entries read as id, colon, text; here the id is 2, for the account logged in
        // above.
        assertTrue(server().store().feedbacks.contains("2:希望增加夜间模式"));
    }

    /** The call transfer number is kept on the phone; about shows the version. */
    @Test
    public void callTransferNumberAndAbout() {
        AppDriver.logIn("13800000001");
        CallTransferActivity transfer = Robolectric.buildActivity(CallTransferActivity.class).setup().get();
        // The surrounding spaces must be trimmed before the number is stored under
        // call_transfer_x.
        type(transfer, R.id.edt_transfer_x, " 17000000009 ");
        click(transfer.findViewById(R.id.btn_save));
        assertEquals("17000000009", SPStaticUtils.getString("call_transfer_x"));
        assertTrue(screen(Robolectric.buildActivity(AboutActivity.class).setup().get()).contains("v1.0.0"));
    }
}

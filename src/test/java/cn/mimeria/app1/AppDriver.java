package cn.mimeria.app1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.mimeria.app1.helper.FuncHelper;
import cn.mimeria.app1.models.StaffModel;

import com.blankj.utilcode.util.GsonUtils;

import crmserver.CrmServer;
import crmserver.Store;

/**
 * What the app's tests share: the CRM stand-in on the port that the build gave the app's server
 * setting (system property mimeria.server), and acting on screens as a user does.
 */
public final class AppDriver {
    /**
     * One CrmServer per test JVM, shared by every test that runs in it.
     */
    private static CrmServer server;

    private AppDriver() {
    }

    public static synchronized CrmServer server() {
        if (server == null) {
            String url = System.getProperty("mimeria.server");
            server = CrmServer.start(Integer.parseInt(url.replaceAll(".*:(\\d+)/?$", "$1")));
        }
        return server;
    }

    /**
     * The app as it stands after the seeded account with this mobile logged in: the stand-in
     * started, the app's HTTP client set up as SplashActivity does, and the staff member's
     * session stored as LoginActivity stores it.
     */
    public static Store.Staff logIn(String mobile) {
        Store store = server().store();
        try { // a new process: no screen of an earlier test is left on the event bus
            // Clearing EventBus's static default instance means the next getDefault builds a fresh
            // bus, so subscribers left by earlier activities receive nothing.
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Must come before any request the test triggers.
        App.getInstance().initOkgo();
        Store.Staff staff = store.staffByMobile(mobile);
        // newToken issues a fresh token on every call. The JSON round trip turns the store's model
        // into the app's StaffModel.
        FuncHelper.cacheStaffInfo(GsonUtils.fromJson(GsonUtils.toJson(store.staffModel(staff, store.newToken(staff))), StaffModel.class));
        return staff;
    }

    /**
     * Counts per JVM, so values never repeat within one run.
     */
    private static final java.util.concurrent.atomic.AtomicInteger SEQ = new java.util.concurrent.atomic.AtomicInteger();

    /** A number that no other test of this run has had (System.nanoTime is Robolectric's clock, the same in each test). */
    public static int unique() {
        return SEQ.incrementAndGet();
    }

    /** Whether the action leaves the app through System.exit (trapped, so the test JVM lives on). */
    @SuppressWarnings("removal")
    public static boolean exits(Runnable action) {
        // Needs a JVM that still allows setting a SecurityManager. checkPermission is a no-op, so
        // only exit is blocked.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            // Any other SecurityException counts as not leaving.
            return e.getMessage().startsWith("exit");
        } finally {
            // Restored in finally, even when the action throws something else.
            System.setSecurityManager(before);
        }
    }

    /** Lets the main looper and the network run until the condition holds (at most 10 s), and settle. */
    public static void waitFor(BooleanSupplier condition) {
        // once it holds, a little longer: the answer that changed the stand-in's store is still on its way to the app
        for (int i = 0, after = 0; i < 500 && after < 8; i++, after += condition.getAsBoolean() ? 1 : 0) {
            // Each round runs the main looper's tasks, then sleeps 20 ms of real time so network
            // threads can progress. At most 500 rounds, about 10 s. The loop stops once the
            // condition has read true 8 times, not necessarily in a row. A timeout is not reported
            // here; the caller's assertions fail instead.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs callbacks posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Advances Robolectric's clock, running tasks due within it. No real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity the app started, launched as the system would. */
    public static <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // returned once.
        Intent intent = nextIntent();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started: " + intent);
        }
        // setup takes the activity through create, start and resume, as a real launch does.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The shown view whose text is exactly this, searched through the activity's window. */
    public static View withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    public static View withText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\": " + screen(root));
        }
        return view;
    }

    private static View find(View view, String text) {
        // Views that are invisible or gone are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Exact match only; partial text does not count.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched from last to first, so when several views show the text the
            // one drawn on top wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest clickable parent of a label. */
    public static void click(View view) {
        // Climbs to the nearest clickable ancestor. If none exists, the root gets the click.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The texts the screen shows, top to bottom. */
    public static String screen(Activity activity) {
        return screen(activity.getWindow().getDecorView());
    }

    public static String screen(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        // trim drops only the leading space, so the result reads like "| Title | [hint]".
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                out.append(" | ").append(text.toString().replace('\n', ' '));
            }
            CharSequence hint = ((TextView) view).getHint();
            // The hint is shown only when the text is empty, and is bracketed so it can be told
            // apart from text.
            if (text.length() == 0 && hint != null) {
                out.append(" | [").append(hint).append(']');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children in tree order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}

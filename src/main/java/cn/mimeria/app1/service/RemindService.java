/*
 * Polls local reminders and turns each one that is due into a notification. onCreate creates the
 * high-importance channel and posts mCheckRunnable, which runs checkReminds and schedules itself
 * again every CHECK_INTERVAL on the main looper until onDestroy removes it. checkReminds, inside
 * one Realm transaction, finds RemindItem rows with remind equal to 1 whose date has passed,
 * notifies each one and sets remind to 0 so it fires only once. startService and stopService wrap
 * the Context calls.
 */
package cn.mimeria.app1.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import cn.mimeria.app1.MainActivity;
import cn.mimeria.app1.R;
import cn.mimeria.app1.models.RemindItem;
import cn.mimeria.app1.utils.DateUtils;

import io.realm.Realm;

/**
 * 提醒服务：定时检查本地提醒（Realm RemindItem，remind==1），到时间的发出通知并置 remind=0
 */
public class RemindService extends Service {

    private static final String CHANNEL_ID = "remind";
    /**
     * 30 000 ms, so a reminder can appear up to about 30 seconds after its time.
     */
    private static final long CHECK_INTERVAL = 30 * 1000L;

    /**
     * Bound to the main looper, so every check, including its Realm transaction, runs on the main
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private NotificationManager mNotificationManager;

    private final Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            checkReminds();
            // Rescheduled after each check finishes, so the interval counts from the end of the
            // previous check.
            mHandler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    public static void startService(Context context) {
        context.startService(new Intent(context, RemindService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, RemindService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.remind_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        // The first check runs right away instead of after one interval.
        mHandler.post(mCheckRunnable);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending run so no further checks happen once the service is destroyed.
        mHandler.removeCallbacks(mCheckRunnable);
    }

    private void checkReminds() {
        // Millisecond time, compared directly with item.getDate(), so reminder dates are in
        // milliseconds, as setWhen also expects.
        final long now = DateUtils.currentTimeMillis();
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Rows whose date is still in the future are left at remind 1 and are checked
                // again on the next pass.
                for (RemindItem item : realm.where(RemindItem.class).equalTo("remind", 1).findAll()) {
                    if (item.getDate() <= now) {
                        notifyRemind(item);
                        // Cleared in the same transaction that notified, so the next pass skips
                        // this row.
                        item.setRemind(0);
                    }
                }
            }
        });
        realm.close();
    }

    private void notifyRemind(RemindItem item) {
        String text = item.getContent();
        // The mobile is appended after a space only when present: content "Call back" with mobile
        // "123" shows "Call back 123".
        if (!TextUtils.isEmpty(item.getCustom_mobile())) {
            text = text + " " + item.getCustom_mobile();
        }
        Intent intent = new Intent(this, MainActivity.class);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23 and is required for pending intents on newer versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 and the same intent for every reminder, so all notifications share one
        // pending intent that opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);

        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.remind_title))
                .setContentText(text)
                .setWhen(item.getDate())
                .setShowWhen(true)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);
        // The tag is the item id with id 0, so each reminder gets its own notification and a
        // repeat for the same id replaces it.
        mNotificationManager.notify(String.valueOf(item.getId()), 0, builder.build());
    }
}

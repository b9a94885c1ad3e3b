package cn.mimeria.app1.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import java.util.ArrayList;

/**
 * 发送短信（长短信自动拆分），发送结果通过广播回来后 toast 提示
 */
public class SmsUtils {

    private static final String SENT_SMS_ACTION = "cn.mimeria.app1.SENT_SMS_ACTION";
    private static SmsUtils instance;

    private final Context mContext;
    private boolean mRegistered = false;

    private final BroadcastReceiver mSentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the last part carries the PendingIntent, so this reports that part's result
            // alone.
            if (getResultCode() == Activity.RESULT_OK) {
                ToastUtils.showShort(context, "短信发送成功");
            } else {
                ToastUtils.showShort(context, "短信发送失败");
            }
        }
    };

    private SmsUtils(Context context) {
        // Holding the application context keeps the singleton from pinning an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * The first caller's context fixes the instance; contexts passed later are ignored.
     */
    public static synchronized SmsUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SmsUtils(context);
        }
        return instance;
    }

    /**
     * 发送短信，超长时拆分为多条发送
     */
    public void sendMultiMsg(String number, String content) {
        // Registered on the first send and kept until unregisterReceiver. The flag prevents a
        // second registration.
        if (!mRegistered) {
            mContext.registerReceiver(mSentReceiver, new IntentFilter(SENT_SMS_ACTION));
            mRegistered = true;
        }

        // setPackage limits the sent-result broadcast to this app.
        Intent sentIntent = new Intent(SENT_SMS_ACTION).setPackage(mContext.getPackageName());
        PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, 0);

        // 用默认的短信卡发送
        SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(SubscriptionManager.getDefaultSmsSubscriptionId());
        ArrayList<String> parts = smsManager.divideMessage(content);
        ArrayList<PendingIntent> sentIntents = new ArrayList<>();
        for (int i = 0; i < parts.size(); i++) {
            // Null entries get no callback. A one-part message gets a list holding just sentPI.
            sentIntents.add(i == parts.size() - 1 ? sentPI : null); // 只在最后一条发出后提示一次
        }
        smsManager.sendMultipartTextMessage(number, null, parts, sentIntents, null);
    }

    /**
     * 注销发送结果广播
     */
    public void unregisterReceiver() {
        if (mRegistered) {
            mContext.unregisterReceiver(mSentReceiver);
            mRegistered = false;
        }
    }
}

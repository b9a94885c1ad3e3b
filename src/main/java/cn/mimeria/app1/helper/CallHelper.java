/*
 * Keeps the local dialed-number list and call-recording upload state in Realm and fetches an
 * upload token for recordings. Each Realm method opens the default instance, does its work in one
 * executeTransaction and then closes it; cacheCallNumber keeps one row per number with its latest
 * dial time, and clearCallLog removes rows from before today. getQiNiuToken stores the token and
 * its expiry in preferences before notifying the callback.
 */
package cn.mimeria.app1.helper;

import android.content.Context;

import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.interfaces.IQiNiuTokenCallback;
import cn.mimeria.app1.models.CallAudioItem;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.TokenModel;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.DateUtils;
import cn.mimeria.app1.utils.Log;
import cn.mimeria.app1.utils.SPStaticUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Calendar;

/**
 * 手机卡拨号：本地拨号列表（Realm CallGroupItem）和通话录音（Realm CallAudioItem）
 */
public class CallHelper {

    private static String TAG = CallHelper.class.getSimpleName();

    /**
     * 清理本地拨号列表：只保留今天拨过的号码（启动时调用）
     */
    public static void clearCallLog() {
        // Midnight today in the default time zone: at 15:30 on any day, today becomes that day's
        // 00:00:00.000. Rows dated exactly midnight or later are kept.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        final long today = calendar.getTimeInMillis();

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<CallGroupItem> results = realm.where(CallGroupItem.class).findAll();
                for (CallGroupItem item : results) {
                    if (item.getDate() < today) {
                        item.deleteFromRealm();
                    }
                }
            }
        });
        realm.close();
    }

    /**
     * 记录拨打的号码，已有的号码更新拨打时间（拨号列表按 date 倒序）
     */
    public static void cacheCallNumber(final String number) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Lookup by number makes a repeat dial update the existing row instead of adding a
                // second one; a new row gets its number once and then shares the date update
                // below.
                CallGroupItem item = realm.where(CallGroupItem.class).equalTo("number", number).findFirst();
                if (item == null) {
                    item = realm.createObject(CallGroupItem.class);
                    item.setNumber(number);
                }
                item.setDate(DateUtils.currentTimeMillis());
            }
        });
        realm.close();
    }

    /**
     * 获取录音上传凭证，保存到 audio_token / audio_token_expires
     */
    public static void getQiNiuToken(Context context, final IQiNiuTokenCallback callback) {
        OkGo.<CommonResponse<TokenModel>>post(Constants.QINIU_CLOUD_TOKEN)
                .execute(new JsonCallback<CommonResponse<TokenModel>>(context) {
                    @Override
                    public void onSuccess(Response<CommonResponse<TokenModel>> response) {
                        super.onSuccess(response);
                        TokenModel model = response.body().data;
                        // A null data body is logged and the method returns without calling the
                        // callback, so a caller waiting on onSuccess hears nothing.
                        if (model == null) {
                            Log.i(TAG, "no qiniu token");
                            return;
                        }
                        SPStaticUtils.put("audio_token", model.getToken());
                        SPStaticUtils.put("audio_token_expires", model.getExpires());
                        callback.onSuccess();
                    }
                });
    }

    /**
     * 标记录音已上传
     */
    public static void setAudioUploaded(final CallAudioItem audioItem) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The row is found again by callId inside the transaction and only the id of
                // audioItem is read; if no row has that callId nothing changes.
                CallAudioItem item = realm.where(CallAudioItem.class).equalTo("callId", audioItem.getCallId()).findFirst();
                if (item != null) {
                    item.setUploaded(1);
                }
            }
        });
        realm.close();
    }
}

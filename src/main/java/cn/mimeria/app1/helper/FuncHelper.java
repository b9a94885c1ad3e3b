/*
 * Collects static helpers the app's screens call for device identifiers, the clipboard, screen
 * routing, network-error reporting, Qiniu file upload, cookie syncing, MD5 hashing and caching the
 * logged-in staff record. They share state through SPStaticUtils keys: cacheStaffInfo writes
 * company_id and staff_id, which getQiNiuFileKey reads, and routeIntent writes init_select, which
 * later routing checks. Uploads run as a chain: uploadFileToQiNiu uses the cached cloud token, or
 * first calls getQiNiuCloudToken, which caches a fresh token and calls back into
 * uploadFileToQiNiu. An UploadEvent on the event bus carries the outcome of a finished upload or
 * of a rejected token.
 */
package cn.mimeria.app1.helper;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;

import cn.mimeria.app1.MainActivity;
import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.login.CompanyInfoActivity;
import cn.mimeria.app1.activity.login.LoginActivity;
import cn.mimeria.app1.activity.login.SelectActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.event.EventBusHelper;
import cn.mimeria.app1.event.UploadEvent;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.StaffModel;
import cn.mimeria.app1.models.TokenModel;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.DateUtils;
import cn.mimeria.app1.utils.Log;
import cn.mimeria.app1.utils.SPStaticUtils;
import cn.mimeria.app1.utils.ToastUtils;
import cn.mimeria.app1.views.ExpirePopup;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.json.JSONObject;

public class FuncHelper {

    /**
     * Log tag used by handleExceptions and syncWebCookies.
     */
    private static String TAG = FuncHelper.class.getSimpleName();


    /**
     * 获取手机imie码
     */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        // Without READ_PHONE_STATE granted, the empty string is returned and getDeviceId is never
        // called.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return deviceId;
        }

        deviceId = tm.getDeviceId();

        return deviceId;
    }

    public static void copyToClipboard(Context context, String text){
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text goes in as a plain-text clip under a fixed label, followed by a confirmation
        // toast.
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
        ToastUtils.showShort(context, context.getString(R.string.toast_copy));
    }

    public static String pasteFromClipboard(Context context){
        String text = "";
        // Returns the text of the first clip item, or "" when there is no clipboard service or no
        // clip; if the item has no text, getText() is null, and the exception this causes is
        // caught, leaving the empty string.
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if(clipboardManager != null && clipboardManager.hasPrimaryClip()) {
                ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    text = clipData.getItemAt(0).getText().toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

	/**
	 * 页面路由跳转
	 */
	public static void routeIntent(Activity activity,int routeType){

		// Hides the keyboard for this activity before another screen is started and this one is
		// finished.
		KeyboardUtils.hideSoftInput(activity);

		// Route 2 opens CompanyInfoActivity, route 0 opens LoginActivity or SelectActivity, and
		// route 1 opens MainActivity; any other value starts nothing, but the activity is still
		// finished below.
		switch (routeType){
			case 2:
				ActivityUtils.startActivity(activity, CompanyInfoActivity.class);
				break;
			case 0:
				// init_select defaults to "0", so until route 1 has run once, route 0 goes to
				// SelectActivity.
				if("1".equals(SPStaticUtils.getString("init_select","0"))){
					ActivityUtils.startActivity(LoginActivity.class);
				} else {
					ActivityUtils.startActivity(activity, SelectActivity.class);
				}
				break;
			case 1:
				ActivityUtils.startActivity(activity, MainActivity.class);
				// Marks the first-run selection as done so later route 0 calls go to login;
				// init_timestamp is written only while it is still 0, so it keeps the time
				// MainActivity was first reached.
				SPStaticUtils.put("init_select", "1");
                if(SPStaticUtils.getLong("init_timestamp", 0) == 0){
                    SPStaticUtils.put("init_timestamp", DateUtils.currentTimeMillis());
                }
		}
		// Runs for every route, so the calling activity always leaves the back stack.
		ActivityUtils.finishActivity(activity, true);
	}


    /**
     * 异常处理
     * @param showIllegalStateMsg 是否弹出 java.lang.IllegalStateException 异常
     */
    public static boolean handleExceptions(Context context, Throwable throwable, boolean showIllegalStateMsg){

        // Returns true when the throwable was reported here and false when the caller must handle
        // it; the checks run in order and the first match wins.
        if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
            ToastUtils.showShort(context, "网络连接失败，请连接网络");
            return true;
        } else if (throwable instanceof SocketTimeoutException) {
            ToastUtils.showShort(context, "网络请求超时");
            return true;
        } else if (throwable instanceof HttpException) {
            ToastUtils.showShort(context, "系统紧急维护中，请稍候再试");
            return true;
        } else if (throwable instanceof ErrCodeException) {
            ErrCodeException exception = (ErrCodeException) throwable;
            int errCode = exception.getCode();
            // Codes listed in ErrCodeException.logoutErrCode show the message now, then one second
            // later clear stored values through clearExcWhite and start LoginActivity, unless it
            // is already on top.
            if(ErrCodeException.logoutErrCode.contains(errCode)) {
                ToastUtils.showShort(context, throwable.getMessage());

                // new Handler() binds to the calling thread's Looper, so this branch must run on a
                // thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SPStaticUtils.clearExcWhite();
                        Activity topActivity = ActivityUtils.getTopActivity();
                        Log.i(TAG,"topActivity:"+topActivity);
                        if(topActivity == null || topActivity.getClass() != LoginActivity.class) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            // NEW_TASK with CLEAR_TASK removes every activity of the existing
                            // task, so back cannot return to the logged-out screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            ActivityUtils.startActivity(intent);
                        }
                    }
                }, 1000);

                return true;
            } else if(errCode == -4) {
                CommonResponse res = exception.getResponse();
                // Constants.XpopIsShow blocks a second ExpirePopup while it is true, and nothing
                // in this method sets it back to false.
                if(!Constants.XpopIsShow) {
                    new XPopup.Builder(context)
                            .asCustom(new ExpirePopup(context).setContent(res.msg))
                            .show();
                    Constants.XpopIsShow = true;
                }
                return true;
            }
        } else if(showIllegalStateMsg && throwable instanceof IllegalStateException) {
            ToastUtils.showShort(context, throwable.getMessage());
            return true;
        }
        // Reached for throwables not listed above, for ErrCodeException codes outside both handled
        // groups, and for IllegalStateException when showIllegalStateMsg is false.
        return false;
    }

    private static void getQiNiuCloudToken(final Context context, final File file, final String key) {
        OkGo.<CommonResponse<TokenModel>>post(Constants.QINIU_CLOUD_TOKEN)
                .execute(new JsonCallback<CommonResponse<TokenModel>>(context) {
                    @Override
                    public void onSuccess(Response<CommonResponse<TokenModel>> response) {
                        super.onSuccess(response);
                        TokenModel model = response.body().data;
                        // The token is cached only if its expiry is not yet past, which ends the
                        // loop with uploadFileToQiNiu, because a fresh token passes the expiry
                        // check there; a missing or expired token posts UploadEvent(key, -1)
                        // instead.
                        if(model != null && DateUtils.currentTimestamp() <= model.getExpires()){
                            SPStaticUtils.put("cloud_token", model.getToken());
                            SPStaticUtils.put("cloud_token_expires", model.getExpires());
                            uploadFileToQiNiu(context, file, key);
                        } else {
                            EventBusHelper.getInstance().postMsg(new UploadEvent(key, -1));
                        }
                    }
                });

    }

    public static void uploadFileToQiNiu(final Context context, final File file, final String key) {

        // With the default expiry of 0, the first upload always fetches a token, and the upload
        // resumes from that request's success callback.
        long expires = SPStaticUtils.getLong("cloud_token_expires", 0);
        if(DateUtils.currentTimestamp() > expires){
            getQiNiuCloudToken(context, file, key);
            return;
        }

        String token = SPStaticUtils.getString("cloud_token", "");
        UploadManager uploadManager = new UploadManager();
        // The result is posted as UploadEvent with status 1 on success or -1 on failure, keyed by
        // the object key so listeners can match it to the file.
        uploadManager.put(file, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if(info.isOK()){
                            EventBusHelper.getInstance().postMsg(new UploadEvent(key, 1));
                            Log.i("uploadFileToQiNiu", "Upload Success");
                        }else{
                            EventBusHelper.getInstance().postMsg(new UploadEvent(key, -1));
                            Log.i("uploadFileToQiNiu", "Upload Fail");
                        }
                        Log.i("uploadFileToQiNiu", key + ",\r\n " + info + ",\r\n " + res);
                    }

                }, null
        );
    }

    public static String getQiNiuFileKey(Context context, String filename, boolean withStaffId){
        String companyId = SPStaticUtils.getString("company_id");
        String staffId = SPStaticUtils.getString("staff_id");
        // Builds companyId_[staffId_]filename from values cacheStaffInfo stored; e.g. company
        // "12", staff "34" and "a.jpg" give "12_34_a.jpg", or "12_a.jpg" when withStaffId is
        // false.
        StringBuffer sb = new StringBuffer(companyId + "_");
        if(withStaffId){
            sb.append(staffId + "_");
        }
        return sb.append(filename).toString();
    }

    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The field is made focusable and takes focus before the window's soft input mode is
        // forced to always visible, so the keyboard opens on this field.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public static void syncWebCookies(Context context, String url) {

        // Before Lollipop, CookieSyncManager has to be created before CookieManager is used and
        // before getInstance() is called at the end.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Removes all WebView cookies first, so afterwards the WebView holds only the cookies OkGo
        // has for this url.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        CookieStore cookieStore = OkGo.getInstance().getCookieJar().getCookieStore();
        Log.e(TAG, "url:" + url);
        // Copies each cookie that OkGo's cookie jar matches for the url into the WebView store, in
        // Set-Cookie form through Cookie.toString().
        for (Cookie cookie : cookieStore.getCookie(HttpUrl.parse(url))) {
            cookieManager.setCookie(url, cookie.toString());
        }
        // Flushes the cookie changes to storage.
        CookieSyncManager.getInstance().sync();
    }


    public static String md5(String str) {
        // Null or empty input returns "" without hashing.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            //生成实现指定摘要算法的 MessageDigest 对象。
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            //使用指定的字节数组更新摘要。
            md5.update(str.getBytes());
            //通过执行诸如填充之类的最终操作完成哈希计算。
            byte[] bytes = md5.digest();
            //定义一个字符串
            String result = "";
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0 to 255, and single digits get a leading
                // zero, e.g. byte 0x0a becomes "0a", so the 16-byte digest gives 32 hex
                // characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when no MD5 provider is available.
        return "";
    }

    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, the result is false.
        return activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

	public static void openWxApp(Context context) {
		try {
			// Starts the launcher activity of a fixed external package in a new task, which a
			// non-activity context requires; if that package is absent, ActivityNotFoundException
			// is caught and a toast asks the user to install it.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			context.startActivity(intent);
		} catch (ActivityNotFoundException ignored) {
			ToastUtils.showShort(context,"检查到您手机没有安装微信，请安装后使用该功能");
		}
	}

    public static String getMetaData(Context context, String dataName){
        // Returns "0" when the key is absent or the lookup fails; a null metaData bundle throws
        // inside the try and also ends at "0", otherwise the result is the value's toString().
        String appChannel = "0";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Object temp = appInfo.metaData.get(dataName);
            if(temp != null) {
                appChannel = temp.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appChannel;
    }

    /**
     * 获取设备唯一标识
     */
    public static String getUniqueId(Context context) {
        // Joins ANDROID_ID with Build.SERIAL and hashes the result with md5, so the id stays the
        // same as long as both values do.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        androidId += Build.SERIAL;
        return md5(androidId) != "" ? md5(androidId) : androidId;
    }

    public static List<Object> convert(List arr){
        // Returns the same list object, only retyped as List<Object>.
        return arr;
    }

    public static void cacheStaffInfo(StaffModel model){
        // Clears stored values through clearExcWhite before this staff member's fields are
        // written.
        SPStaticUtils.clearExcWhite();
        SPStaticUtils.put("staff_id", model.getId());
        SPStaticUtils.put("staff_name", model.getStaff_name());
        SPStaticUtils.put("mobile", model.getMobile());
        SPStaticUtils.put("pwd", model.getPwd());
        SPStaticUtils.put("token", model.getToken());
        SPStaticUtils.put("company_id", model.getCompany_id());
        SPStaticUtils.put("company_name", model.getCompany_name());
        SPStaticUtils.put("is_admin", model.getIs_admin());
    }
}

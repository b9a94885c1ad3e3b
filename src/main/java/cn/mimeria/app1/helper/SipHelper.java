/*
 * Decides how the app places a call to a mobile number and keeps the related SIP settings in
 * SPStaticUtils. getCallType asks the server for the line type, stores call_type, the recording
 * flags and any relay number, then has the ISipHelperCallback dial either through the in-app VoIP
 * stack (isVoip) or through the SIM (isSim). The VoIP branch first saves the client and the SIP
 * login, which getSipInfo and getCallClient read back. When open_auto_call is 1, most early exits
 * post CallEndedEvent for the number. The class also masks phone numbers for display and trims SIP
 * address usernames.
 */
package cn.mimeria.app1.helper;

import android.content.Context;
import android.text.TextUtils;

import cn.mimeria.app1.R;
import cn.mimeria.app1.callback.DialogCallback;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.event.AutoCallEvent;
import cn.mimeria.app1.event.CallEndedEvent;
import cn.mimeria.app1.interfaces.ISipHelperCallback;
import cn.mimeria.app1.models.CallTypeModel;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.IdNameModel;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.Log;
import cn.mimeria.app1.utils.SPStaticUtils;
import cn.mimeria.app1.utils.ToastUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;
import org.linphone.core.Address;

public class SipHelper {
    private static String TAG = SipHelper.class.getSimpleName();

    /**
     * 根据手机号获取线路
     *  1、返回 电话模式不是VOIP模式
     *  2、返回 APP内VOIP拨号
     *
     */
    public static void getCallType(final Context context, String mobile, final ISipHelperCallback callback){

        OkGo.<CommonResponse<CallTypeModel>>get(Constants.SIP_CALL_TYPE).params("client_mobile", mobile)
                .execute(new DialogCallback<CommonResponse<CallTypeModel>>(context) {
                    @Override
                    public void onSuccess(Response<CommonResponse<CallTypeModel>> response) {
                        super.onSuccess(response);
                        CallTypeModel model = response.body().data;
                        
                        // open_auto_call defaults to 0, and only the value 1 changes how failures
                        // below are reported.
                        int openAutoCall = SPStaticUtils.getInt("open_auto_call", 0);
                        // Code 4002 is checked before the model is used: it shows the server
                        // message, posts AutoCallEvent(false, mobile), posts CallEndedEvent in
                        // auto-call mode, and returns without calling back.
                        if(response.body().code == 4002){
                            ToastUtils.showShort(context, response.body().msg);
                            EventBus.getDefault().post(new AutoCallEvent(false, mobile));
                            if(openAutoCall == 1) {
                                EventBus.getDefault().post(new CallEndedEvent(mobile));
                            }
                            return;
                        }
                        
                        // A non-empty err_msg stops the call: auto-call mode gets a toast and
                        // CallEndedEvent, and otherwise popErrMsg shows a popup that only its
                        // confirm button closes.
                        if(!TextUtils.isEmpty(model.getErr_msg())){
                            if(openAutoCall == 1) {
                                ToastUtils.showShort(context, model.getErr_msg());
                                EventBus.getDefault().post(new CallEndedEvent(mobile));
                            } else {
                                SipHelper.popErrMsg(context, model.getErr_msg());
                            }
                            return;
                        }

                        // These three settings are stored before the type branches, so they are
                        // written even when a check below stops the call.
                        SPStaticUtils.put("call_type", model.getCall_type());
                        SPStaticUtils.put("is_record",  model.getIs_record());
                        SPStaticUtils.put("record_auto_upload",  model.getRecord_auto_upload());

                        // For type 3, the client is saved as JSON for getCallClient and the SIP
                        // login is compared with the stored one before isVoip is called.
                        if(model.getCall_type() == 3) {
                            SPStaticUtils.put("call_client", GsonUtils.toJson(model.getClient()));
                            SipHelper.updateSipInfoToSP(model.getSipinfo());
                            callback.isVoip();
                        } else {
                            // Type 6 needs a call_transfer_x value already stored on the device;
                            // without it, the call stops with a toast.
                            if (model.getCall_type() == 6) {
                                String transferX = SPStaticUtils.getString("call_transfer_x", "");
                                if (TextUtils.isEmpty(transferX)) {
                                    ToastUtils.showShort(context, "请先在本机畅打中设置X号码");
                                    if (openAutoCall == 1) {
                                        EventBus.getDefault().post(new CallEndedEvent(mobile));
                                    }
                                    return;
                                }
                            } else if(model.getCall_type() == 5
                                    || model.getCall_type() == 4
                                    || model.getCall_type() == 2){
                                // Types 5, 4 and 2 need the server's axb_x, which is saved as
                                // call_axb_x; an empty value stops the call with a toast only.
                                if (TextUtils.isEmpty(model.getAxb_x())) {
                                    ToastUtils.showShort(context, "中间号不能为空");
                                    return;
                                }
                                SPStaticUtils.put("call_axb_x", model.getAxb_x());
                                if(model.getCall_type() == 5){
                                    ToastUtils.showShort(context, "正在拨号中,请接听来电");
                                }
                            }

                            // Reached by every non-3 type that passed its checks, including types
                            // with no extra check.
                            callback.isSim();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<CallTypeModel>> response) {
                        super.onError(response);
                        // A failed request also posts CallEndedEvent in auto-call mode.
                        if (SPStaticUtils.getInt("open_auto_call", 0) == 1) {
                            EventBus.getDefault().post(new CallEndedEvent(mobile));
                        }
                    }

                });
    }


    public static void getCallType(final Context context, final ISipHelperCallback callback) {

        OkGo.<CommonResponse<IdNameModel>>get(Constants.SIP_GET_MODE)
                .execute(new JsonCallback<CommonResponse<IdNameModel>>(context) {
                    @Override
                    public void onSuccess(Response<CommonResponse<IdNameModel>> response) {
                        super.onSuccess(response);

                        IdNameModel model = response.body().data;
                        String id = model.getId();

                        // Mode id "1" or "6" dials through the SIM, and any other id uses VoIP.
                        if(id.equals("1")
                                || id.equals("6")){
                            callback.isSim();
                        } else {
                            callback.isVoip();
                        }

                    }

                    @Override
                    public void onError(Response<CommonResponse<IdNameModel>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        // OkGo calls onFinish after success or error, so the callback gets
                        // onFinish even when neither isSim nor isVoip ran.
                        callback.onFinish();
                    }
                });


    }


    public static void uploadDebug(Context context, String address, String errorMsg){

        // Sends the dialled address and the error text; the response is left to JsonCallback's own
        // handling.
        OkGo.<CommonResponse<Void>>post(Constants.SIP_DEBUG)
                .params("call_number", address)
                .params("error_msg", errorMsg)
                .execute(new JsonCallback<CommonResponse<Void>>(context) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        super.onSuccess(response);
                    }

                });
    }


    public static CallTypeModel.SipInfo getSipInfo(){
        // Reads the JSON saved by updateSipInfoToSP.
        String json = SPStaticUtils.getString("sip_info");
        return GsonUtils.fromJson(json, CallTypeModel.SipInfo.class);
    }

    public static CallTypeModel.Client getCallClient(){
        // Reads the client JSON that getCallType saves for call type 3.
        String json = SPStaticUtils.getString("call_client");
        return GsonUtils.fromJson(json, CallTypeModel.Client.class);
    }


    public static String getAddressUsername(Address address)
    {
        String displayName = address.getUsername();
        Log.i(TAG, "getAddressUsername:" + displayName);
        // Keeps the part after the last '$', e.g. "a$b$c" gives "c"; a null name or one without
        // '$' is returned as it is.
        if (displayName != null && displayName.contains("$")) {

            // 取最后一个"$"之后的部分
            String[] ns = displayName.split("\\$");
            return ns[ns.length - 1];
        }
        return displayName;
    }


    /**
     * 隐藏客户、线索手机号
     * @param str 字符串电话
     * @param type 0：按权限显示(虚) 1：线索详情显示(实) 2：客户详情显示(实)
     */
    public static String encryptMobile(String str, int type){

        // Both visibility flags default to 1, meaning shown.
        int showClueMobile = SPStaticUtils.getInt("show_clue_mobile", 1);
        int showClientMobile = SPStaticUtils.getInt("show_client_mobile", 1);

        int show = 0;
        
        // Type 1 follows the clue flag and type 2 the client flag; any other type shows the real
        // number only when both flags are 1.
        if(type == 1){
            show = showClueMobile;
        } else if(type == 2) {
            show = showClientMobile;
        } else {
            if(showClueMobile == 1 && showClientMobile == 1) {
                show = 1;
            }
        }

        String mobile = "";

        // The masked form keeps the first 3 characters, puts four stars in place of characters 4
        // to 7 and keeps the rest, e.g. "13812345678" becomes "138****5678" and "12345" becomes
        // "123****"; strings of 3 characters or fewer are returned unchanged.
        if(show == 0) {
            if (str.length() > 3) {
                mobile = str.substring(0, 3) + "****";
                if (str.length() > 7) {
                    mobile += str.substring(7);
                }
            } else {
                mobile = str;
            }
        } else {
            mobile = str;
        }
        
        return mobile;
    }
    
    
    private static void updateSipInfoToSP(CallTypeModel.SipInfo remoteSipInfo) {
        // The logins are compared through each SipInfo's toString(), so equality depends on what
        // that method includes; when they match, neither key is written.
        CallTypeModel.SipInfo localSipInfo = getSipInfo();
        // 登录信息不一致时，标记需重新注册并保存到本地
        if(localSipInfo == null || remoteSipInfo == null
            || !localSipInfo.toString().equals(remoteSipInfo.toString())) {
            Log.i(TAG, "retry to register");  
            SPStaticUtils.put("clear_linphone_proxy", true);
            SPStaticUtils.put("sip_info", GsonUtils.toJson(remoteSipInfo));
        }
    }

    private static void popErrMsg(Context context, String content){
        // Touching outside does not close the popup, and onBackPressed returning true consumes the
        // back key, so only the confirm button closes it; the empty cancel text and the trailing
        // true, XPopup's hide-cancel flag, leave a single button, and pop_confirm supplies the
        // layout.
        new XPopup.Builder(context).dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .setPopupCallback(new SimpleCallback(){
                    @Override
                    public boolean onBackPressed() {
                        return true;
                    }
                })
                .asConfirm("提示", content, "", "知道了", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {}
                }, null, true)
                .bindLayout(R.layout.pop_confirm)
                .show();
    }
}

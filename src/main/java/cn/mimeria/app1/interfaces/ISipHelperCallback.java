package cn.mimeria.app1.interfaces;

/**
 * 拨号方式查询回调
 */
public interface ISipHelperCallback {
    //用手机卡拨打
    void isSim();

    //用 APP 内 VoIP 拨打
    void isVoip();

    //请求结束
    void onFinish();
}

/*
 * Its single method takes no arguments, and the interface has no failure callback.
 */
package cn.mimeria.app1.interfaces;

/**
 * 七牛上传凭证获取回调
 */
public interface IQiNiuTokenCallback {
    void onSuccess();
}

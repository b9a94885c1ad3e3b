/*
 * Callback that ServiceWaitThread runs on the main thread once LinphoneService is ready.
 */
package cn.mimeria.app1.service;

public interface ServiceWaitThreadListener {
    void onServiceReady();
}

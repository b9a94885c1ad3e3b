/*
 * Background thread that checks LinphoneService.isReady every 30 ms and, once it is true, runs the
 * listener's onServiceReady on the main thread; an interrupt ends the wait with no callback.
 */
package cn.mimeria.app1.service;

import android.os.Handler;
import android.os.Looper;

/**
 * 等待 LinphoneService 启动完成，然后在主线程回调 onServiceReady()
 */
public class ServiceWaitThread extends Thread {

    private final ServiceWaitThreadListener mListener;

    public ServiceWaitThread(ServiceWaitThreadListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        while (!LinphoneService.isReady()) {
            try {
                sleep(30);
            } catch (InterruptedException e) {
                return;
            }
        }
        // Posting to the main looper lets the callback touch the UI.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onServiceReady();
            }
        });
    }
}

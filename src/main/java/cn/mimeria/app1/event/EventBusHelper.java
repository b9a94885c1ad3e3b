/*
 * Singleton whose only job is to post any object to EventBus's default bus.
 */
package cn.mimeria.app1.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件发送
 */
public class EventBusHelper {
    /**
     * volatile makes the double-checked lock hand other threads a fully constructed instance.
     */
    private static volatile EventBusHelper instance;

    private EventBusHelper() {
    }

    public static EventBusHelper getInstance() {
        if (instance == null) {
            synchronized (EventBusHelper.class) {
                if (instance == null) {
                    instance = new EventBusHelper();
                }
            }
        }
        return instance;
    }

    public void postMsg(Object event) {
        EventBus.getDefault().post(event);
    }
}

/*
 * Event carrying one String message, handed unchanged to the BaseEvent constructor.
 */
package cn.mimeria.app1.event;

public class RefreshListEvent extends BaseEvent<String> {
    public RefreshListEvent(String msg) {
        super(msg);
    }
}

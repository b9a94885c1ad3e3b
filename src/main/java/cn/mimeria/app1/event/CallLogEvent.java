/*
 * Wraps a single int type code; its meanings are neither defined nor checked here.
 */
package cn.mimeria.app1.event;

/**
 * 通话记录变化事件
 */
public class CallLogEvent {
    private int type;

    public CallLogEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

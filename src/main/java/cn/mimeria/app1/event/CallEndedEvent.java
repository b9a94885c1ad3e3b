/*
 * Carries one mobile number string, set in the constructor and replaceable; its format is not
 * checked.
 */
package cn.mimeria.app1.event;

/**
 * 通话结束事件
 */
public class CallEndedEvent {
    private String mobile;

    public CallEndedEvent(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}

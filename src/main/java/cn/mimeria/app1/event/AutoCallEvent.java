/*
 * Mutable holder that pairs a mobile number string with an isToast flag; neither value is checked,
 * so mobile may be null.
 */
package cn.mimeria.app1.event;

public class AutoCallEvent {
    private boolean isToast;
    private String mobile;

    public AutoCallEvent(boolean isToast, String mobile) {
        this.isToast = isToast;
        this.mobile = mobile;
    }

    public boolean isToast() {
        return isToast;
    }

    public void setToast(boolean toast) {
        isToast = toast;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

}

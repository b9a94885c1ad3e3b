/*
 * Mutable holder for a single CallGroupItem, kept by reference, so later changes to that item stay
 * visible through getCustom.
 */
package cn.mimeria.app1.event;

import cn.mimeria.app1.models.CallGroupItem;

/**
 * 备注结束事件
 */
public class RemarkEndedEvent {

    private CallGroupItem custom;

    public RemarkEndedEvent(CallGroupItem custom) {
        this.custom = custom;
    }

    public CallGroupItem getCustom() {
        return custom;
    }

    public void setCustom(CallGroupItem custom) {
        this.custom = custom;
    }
}

/*
 * Adds to StatusModel a single CallGroupItem under custom, with a plain getter and setter; it
 * stays null until set.
 */
package cn.mimeria.app1.models;

public class RecordStatusModel extends StatusModel {
    private CallGroupItem custom;

    public CallGroupItem getCustom() {
        return custom;
    }

    public void setCustom(CallGroupItem custom) {
        this.custom = custom;
    }
}

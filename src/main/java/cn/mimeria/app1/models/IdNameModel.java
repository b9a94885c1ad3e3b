/*
 * Holds a single String id, so comparisons against it are textual, for example "6" rather than 6.
 */
package cn.mimeria.app1.models;

/**
 * 当前拨号方式（id 为字符串，如 "1"、"6" 为手机卡拨号）
 */
public class IdNameModel {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

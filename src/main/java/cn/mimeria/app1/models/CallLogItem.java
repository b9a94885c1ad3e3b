/*
 * Plain holder for one call entry: a type code and a duration, both kept as Strings, plus a long
 * date.
 */
package cn.mimeria.app1.models;

/**
 * 客户通话记录（type 1 来电 2 去电 3 未接 5 拒接；duration 秒）
 */
public class CallLogItem {
    /**
     * Held as a String, so codes compare as text, for example "2" rather than 2.
     */
    private String type;
    private String duration;
    private long date;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}

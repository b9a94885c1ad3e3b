/*
 * A serializable record of one reminder: an int id, text content, two Long values and a string
 * name, each behind a plain getter and setter.
 */
package cn.mimeria.app1.models;

import java.io.Serializable;

public class RemindInfoModel implements Serializable {
    private int id;
    private String content;
    /**
     * is_close and remind_time are boxed Long, so they stay null until set, and unboxing a null
     * one into a long would throw NullPointerException.
     */
    private Long is_close;
    private Long remind_time;
    private String remind_time_name;


    /**
     * Prints each field by name; null Longs appear as null, and the two strings are wrapped in
     * single quotes.
     */
    @Override
    public String toString() {
        return "RemindInfoModel{" +
                "id=" + id +
                ", content='" + content + '\'' +
                ", is_close=" + is_close +
                ", remind_time=" + remind_time +
                ", remind_time_name='" + remind_time_name + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getIs_close() {
        return is_close;
    }

    public void setIs_close(Long is_close) {
        this.is_close = is_close;
    }

    public Long getRemind_time() {
        return remind_time;
    }

    public void setRemind_time(Long remind_time) {
        this.remind_time = remind_time;
    }

    public String getRemind_time_name() {
        return remind_time_name;
    }

    public void setRemind_time_name(String remind_time_name) {
        this.remind_time_name = remind_time_name;
    }
}

/*
 * Carries an int position and a title string from whoever raises the event to whoever handles it.
 * The constructor takes both values, and nothing restricts title to the listed values.
 */
package cn.mimeria.app1.models;

/**
 * 线索筛选项点击事件（title: "data"、"call"、"from"、"type"）
 */
public class FilterEvent {
    private int position;
    private String title;

    public FilterEvent(int position, String title) {
        this.position = position;
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

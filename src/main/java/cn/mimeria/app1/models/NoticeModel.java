/*
 * Holds one notice: an id, title and content, a date long, and read and top ints, with plain
 * accessors and no logic.
 */
package cn.mimeria.app1.models;

/**
 * 公告
 */
public class NoticeModel {
    private int id;
    private String title;
    private String content;
    /**
     * Stored as a long with no unit fixed here, so code that formats it has to know which unit it
     * counts.
     */
    private long date;
    /**
     * read and top are ints rather than booleans, so any value can be stored, and one that was
     * never set reads 0.
     */
    private int read;
    private int top;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }
}

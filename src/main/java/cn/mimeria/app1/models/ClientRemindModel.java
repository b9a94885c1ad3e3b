/*
 * Holds a remind int, an unfollow_days count and two text fields with plain accessors and no
 * logic.
 */
package cn.mimeria.app1.models;

/**
 * 客户跟进提醒（title、desc 为 HTML）
 */
public class ClientRemindModel {
    private int remind;
    private int unfollow_days;
    /**
     * Kept as raw markup strings: whoever displays title and desc has to render them, since
     * nothing here strips or escapes tags.
     */
    private String title;
    private String desc;

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    public int getUnfollow_days() {
        return unfollow_days;
    }

    public void setUnfollow_days(int unfollow_days) {
        this.unfollow_days = unfollow_days;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

/*
 * Pairs a content string with an addtime long. An entry whose addtime was never set reads 0.
 */
package cn.mimeria.app1.models;

/**
 * 客户跟进日志
 */
public class FollowModel {
    private String content;
    private long addtime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }
}

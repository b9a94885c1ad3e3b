/*
 * Adds a key string beside the inherited Integer state, so a subscriber can tell which upload a
 * state refers to.
 */
package cn.mimeria.app1.event;

/**
 * 上传结果事件，data 为上传状态：1 成功，-1 失败
 */
public class UploadEvent extends BaseEvent<Integer> {
    private String key;

    public UploadEvent(String key, int state) {
        super(state);
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

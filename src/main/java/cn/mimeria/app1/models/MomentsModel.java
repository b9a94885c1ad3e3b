/*
 * Pairs a content string with a list of image strings. The list reference is passed through
 * unchanged, so it may be null or shared with the code that set it.
 */
package cn.mimeria.app1.models;

import java.util.List;

/**
 * 朋友圈素材
 */
public class MomentsModel {
    private String content;
    private List<String> imgs;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }
}

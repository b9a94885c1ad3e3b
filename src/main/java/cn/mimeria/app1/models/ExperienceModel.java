/*
 * Holds four strings, title, describe, category_name and url, with plain accessors and no logic.
 * Each reads null until set, and url is kept as an unparsed string that nothing here checks.
 */
package cn.mimeria.app1.models;

/**
 * 销售学院文章
 */
public class ExperienceModel {
    private String title;
    private String describe;
    private String category_name;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

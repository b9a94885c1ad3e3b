/*
 * Holds one update entry, a download URL, a content string and an is_force int, all filled through
 * the constructor and changeable later through setters.
 */
package cn.mimeria.app1.models;

public class UpdateVersionModel {

    private String download_url;

    /**
     * is_force is public while the other two fields are private, so it can be read or changed
     * without the getter.
     */
    public int is_force;
    private String content;


    public String getContent() {
        return content;
    }

    public int getIs_force() {
        return is_force;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setIs_force(int is_force) {
        this.is_force = is_force;
    }

    /**
     * This is the only constructor, so any instance made with new must supply all three values.
     */
    public UpdateVersionModel(int is_force, String download_url, String content) {
        this.is_force = is_force;
        this.download_url = download_url;
        this.content = content;
    }
}

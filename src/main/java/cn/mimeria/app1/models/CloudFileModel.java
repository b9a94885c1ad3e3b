/*
 * Serializable holder for one stored file: an id, filename, url and thumb strings, an is_pic flag
 * and an add_time long. No serialVersionUID is declared, so adding or removing a field changes the
 * default one and stops instances serialized before the change from being read.
 */
package cn.mimeria.app1.models;

import java.io.Serializable;

/**
 * 云盘文件
 */
public class CloudFileModel implements Serializable {
    private int id;
    private String filename;
    private String url;
    private String thumb;
    /**
     * The accessor pair isIs_pic and setIs_pic follows this field's name, so renaming the field
     * without the accessors leaves them mismatched.
     */
    private boolean is_pic;
    private long add_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public boolean isIs_pic() {
        return is_pic;
    }

    public void setIs_pic(boolean is_pic) {
        this.is_pic = is_pic;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }
}

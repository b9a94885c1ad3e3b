/*
 * Realm-persisted record pairing a call id and number with a date, a file string, a type string
 * and an uploaded int. Because it extends RealmObject, its fields form a stored schema, so adding,
 * removing or renaming one changes the table layout. Setters called on a managed instance must run
 * inside a Realm write transaction.
 */
package cn.mimeria.app1.models;

import java.io.Serializable;

import io.realm.RealmObject;

/**
 * 通话录音（Realm，表结构见 Migration）
 */
public class CallAudioItem extends RealmObject implements Serializable {
    private String callId;
    private String number;
    private long date;             //秒
    private String file;
    private String type;           //"sim" 或 VoIP
    /**
     * A plain int rather than a boolean, so any value can be stored and nothing here limits it to
     * two states.
     */
    private int uploaded;          //0 未上传 1 已上传

    /**
     * Realm needs this public no-argument constructor to build instances when reading rows. A new
     * instance has null strings, with date and uploaded at 0.
     */
    public CallAudioItem() {
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}

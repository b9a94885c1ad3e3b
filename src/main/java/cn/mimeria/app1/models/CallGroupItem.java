/*
 * Realm-persisted customer record made of identity and contact strings, several timestamp longs,
 * status and level ints, per-customer counters, and a local date used for ordering. It has no
 * logic of its own: every member is a field with a plain getter and setter, so each value is
 * whatever the writer last stored. Because it extends RealmObject, changing any field's name or
 * type alters the stored schema. Setters called on a managed instance must run inside a write
 * transaction.
 */
package cn.mimeria.app1.models;

import java.io.Serializable;

import io.realm.RealmObject;

/**
 * 客户 / 通话分组（本地通话记录存于 Realm，按 date 排序；接口时间字段为秒级时间戳）
 */
public class CallGroupItem extends RealmObject implements Serializable {
    /**
     * A plain int that is not marked as a primary key here, so nothing in this class stops two
     * stored rows from sharing an id.
     */
    private int id;
    private String name;
    /**
     * Stored as a String, so any leading zeros or symbols in a number are kept exactly as written.
     */
    private String number;
    private String company;
    private String geocodedLocation;
    private String creator;
    /**
     * addtime, followtime, next_followtime and recover_time are longs that read 0 until set. A
     * stored 0 therefore cannot be told apart from a real time value of zero.
     */
    private long addtime;
    /**
     * Unconstrained int, so a value outside the listed codes is stored as is. An item whose status
     * was never set reads 0, which is itself one of the listed codes.
     */
    private int status;                    //-1、0、1~4、99
    /**
     * An item whose level was never set reads 0, which is outside the listed 1 to 3 range.
     */
    private int level;                     //星级 1~3
    private int staff_id;
    private long followtime;
    private long next_followtime;
    private String last_log;
    private String organize_name;
    /**
     * The three counters are independent ints. Nothing here keeps call_count, receive_count and
     * follow_count consistent with each other or non-negative.
     */
    private int call_count;
    private int receive_count;
    private int follow_count;
    private long recover_time;
    private String recover_name;
    //本地通话时间，通话列表按它排序
    private long date;

    /**
     * Public no-argument constructor that Realm uses to create instances. Every int and long
     * starts at 0 and every String at null.
     */
    public CallGroupItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getGeocodedLocation() {
        return geocodedLocation;
    }

    public void setGeocodedLocation(String geocodedLocation) {
        this.geocodedLocation = geocodedLocation;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(int staff_id) {
        this.staff_id = staff_id;
    }

    public long getFollowtime() {
        return followtime;
    }

    public void setFollowtime(long followtime) {
        this.followtime = followtime;
    }

    public long getNext_followtime() {
        return next_followtime;
    }

    public void setNext_followtime(long next_followtime) {
        this.next_followtime = next_followtime;
    }

    public String getLast_log() {
        return last_log;
    }

    public void setLast_log(String last_log) {
        this.last_log = last_log;
    }

    public String getOrganize_name() {
        return organize_name;
    }

    public void setOrganize_name(String organize_name) {
        this.organize_name = organize_name;
    }

    public int getCall_count() {
        return call_count;
    }

    public void setCall_count(int call_count) {
        this.call_count = call_count;
    }

    public int getReceive_count() {
        return receive_count;
    }

    public void setReceive_count(int receive_count) {
        this.receive_count = receive_count;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    public long getRecover_time() {
        return recover_time;
    }

    public void setRecover_time(long recover_time) {
        this.recover_time = recover_time;
    }

    public String getRecover_name() {
        return recover_name;
    }

    public void setRecover_name(String recover_name) {
        this.recover_name = recover_name;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}

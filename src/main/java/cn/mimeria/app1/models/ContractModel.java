/*
 * Serializable contract holder: id, title and number strings, start and end dates as longs
 * alongside their preformatted strings, a remark, two string lists, a custom string, a linked
 * OrderModel and an add time. OrderModel in turn holds a list of ContractModel, so the two can
 * reference each other. Java serialization records objects it has already written, so such a cycle
 * is written once rather than looping. No serialVersionUID is declared, so changing the fields
 * alters the default one and stops older serialized data from being read.
 */
package cn.mimeria.app1.models;

import java.io.Serializable;
import java.util.List;

/**
 * 合同（日期为秒级时间戳）
 */
public class ContractModel implements Serializable {
    private int id;
    private String title;
    private String num;
    /**
     * start_date and start_format are set separately, so nothing keeps a long and its formatted
     * string in step; the same holds for the end pair.
     */
    private long start_date;
    private long end_date;
    private String start_format;
    private String end_format;
    private String remark;
    /**
     * The lists are held by reference. Serializing this object succeeds only if the list objects
     * themselves are serializable, as java.util.ArrayList is.
     */
    private List<String> pics;
    private List<String> keys;
    private String custom;
    private OrderModel order;
    private long add_time;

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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public long getStart_date() {
        return start_date;
    }

    public void setStart_date(long start_date) {
        this.start_date = start_date;
    }

    public long getEnd_date() {
        return end_date;
    }

    public void setEnd_date(long end_date) {
        this.end_date = end_date;
    }

    public String getStart_format() {
        return start_format;
    }

    public void setStart_format(String start_format) {
        this.start_format = start_format;
    }

    public String getEnd_format() {
        return end_format;
    }

    public void setEnd_format(String end_format) {
        this.end_format = end_format;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public OrderModel getOrder() {
        return order;
    }

    public void setOrder(OrderModel order) {
        this.order = order;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }
}

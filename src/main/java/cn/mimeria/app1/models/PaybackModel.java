/*
 * Holds one payment record: an id, a type code, an amount string, a date, a way code, a customer
 * name and an add time, with no logic.
 */
package cn.mimeria.app1.models;

/**
 * 回款/退款（type 1 回款 2 退款；way 从1开始）
 */
public class PaybackModel {
    private int id;
    /**
     * An unset type reads 0, which is neither listed code, so branching on 1 and 2 takes neither
     * branch for such a record.
     */
    private int type;
    private String amount;
    private long date;
    /**
     * An unset way also reads 0, below the listed start of 1. Using way minus 1 as an index would
     * then give -1.
     */
    private int way;
    private String custom;
    private long add_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getWay() {
        return way;
    }

    public void setWay(int way) {
        this.way = way;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }
}

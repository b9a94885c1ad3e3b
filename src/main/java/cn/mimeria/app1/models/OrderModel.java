/*
 * Serializable order holder: id, number and amount strings, a customer id and name, a date, a
 * remark and a list of ContractModel. Each ContractModel can point back to an OrderModel, so an
 * order and its contracts may form a cycle. Java serialization handles this by writing each object
 * only once.
 */
package cn.mimeria.app1.models;

import java.io.Serializable;
import java.util.List;

/**
 * 订单（日期为秒级时间戳）
 */
public class OrderModel implements Serializable {
    private int id;
    private String num;
    /**
     * The amount is a String, so arithmetic on it needs parsing first, and whatever format it was
     * set in is kept as is.
     */
    private String amount;
    private int custom_id;
    private String custom;
    private long date;
    private String remark;
    private List<ContractModel> list_contract;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getCustom_id() {
        return custom_id;
    }

    public void setCustom_id(int custom_id) {
        this.custom_id = custom_id;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<ContractModel> getList_contract() {
        return list_contract;
    }

    public void setList_contract(List<ContractModel> list_contract) {
        this.list_contract = list_contract;
    }
}

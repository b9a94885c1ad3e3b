/*
 * Holds a title, an amount string and an int total. amount stays as text, so summing it needs
 * parsing, while total is already numeric.
 */
package cn.mimeria.app1.models;

/**
 * 订单/回款统计
 */
public class StatsOrderModel {
    private String title;
    private String amount;
    private int total;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

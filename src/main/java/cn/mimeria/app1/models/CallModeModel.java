/*
 * Holds an int id and a name with plain accessors. An unset id reads 0 and an unset name reads
 * null.
 */
package cn.mimeria.app1.models;

/**
 * 拨号方式
 */
public class CallModeModel {
    private int id;
    private String name;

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
}

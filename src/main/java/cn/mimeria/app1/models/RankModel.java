/*
 * Extends StatsCallModel with an int number and a staff_name. It inherits that class's members and
 * adds no logic of its own.
 */
package cn.mimeria.app1.models;

/**
 * 通话排行（统计字段见 StatsCallModel）
 */
public class RankModel extends StatsCallModel {
    private int number;
    private String staff_name;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }
}

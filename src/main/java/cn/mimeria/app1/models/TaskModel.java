/*
 * Holds one task: name, icon and unit strings plus target, reach and status ints, with plain
 * accessors and no logic.
 */
package cn.mimeria.app1.models;

/**
 * 任务
 */
public class TaskModel {
    private String name;
    private String icon;
    private String unit;
    /**
     * target and reach are stored separately, so any progress ratio is computed by the caller. For
     * example, reach 3 of target 4 gives 75%, and a target of 0 must be checked before dividing.
     */
    private int target;
    private int reach;
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getReach() {
        return reach;
    }

    public void setReach(int reach) {
        this.reach = reach;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

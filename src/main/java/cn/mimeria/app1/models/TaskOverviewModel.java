/*
 * Groups a staff_name and a status int with a list of TaskModel entries. The list reference is
 * passed through as given, so it may be null or shared with the code that set it.
 */
package cn.mimeria.app1.models;

import java.util.List;

/**
 * 员工任务概览
 */
public class TaskOverviewModel {
    private String staff_name;
    private int status;
    private List<TaskModel> tasks;

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<TaskModel> getTasks() {
        return tasks;
    }

    public void setTasks(List<TaskModel> tasks) {
        this.tasks = tasks;
    }
}

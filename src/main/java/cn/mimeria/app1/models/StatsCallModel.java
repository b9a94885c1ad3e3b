/*
 * A serializable base of statistics fields, kept protected so subclasses such as MineModel can
 * reach them directly, each with a plain getter and setter and no validation.
 */
package cn.mimeria.app1.models;

import java.io.Serializable;

public class StatsCallModel implements Serializable {
    protected String title;                     //统计标题

    /**
     * The counts are ints that default to 0, while the two time values below are Strings, so no
     * arithmetic on them is done here.
     */
    protected int total_num;                  //总数

    protected int valid_num;                 //有效数目

    protected String sum_time;              //总耗时

    protected String avg_time;              //平均耗时

    /**
     * finish has no comment or conversion here; it is stored and returned exactly as set, null
     * included.
     */
    protected String finish;

    protected String task;                //任务

    protected String task_cn;             //中文任务

    /**
     * percent is a plain int with no clamping, so values outside 0 to 100 are kept as given.
     */
    protected int percent;                           //进度百分比

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getValid_num() {
        return valid_num;
    }

    public void setValid_num(int valid_num) {
        this.valid_num = valid_num;
    }

    public String getSum_time() {
        return sum_time;
    }

    public void setSum_time(String sum_time) {
        this.sum_time = sum_time;
    }

    public String getAvg_time() {
        return avg_time;
    }

    public void setAvg_time(String avg_time) {
        this.avg_time = avg_time;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getTask_cn() {
        return task_cn;
    }

    public void setTask_cn(String task_cn) {
        this.task_cn = task_cn;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}

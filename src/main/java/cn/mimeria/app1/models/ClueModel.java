/*
 * Plain holder for one clue: contact strings, a remark, a source id, three status-like ints, a
 * from int and two preformatted time strings, all with plain accessors. AutoCallModel wraps an
 * instance together with a position and a status. Nothing here validates the ranges noted on the
 * fields.
 */
package cn.mimeria.app1.models;

/**
 * 线索
 */
public class ClueModel {
    /**
     * Reads 0 when unset, so a clue that was never given a source_id cannot be told apart from one
     * whose id really is 0.
     */
    private int source_id;
    private String contact_mobile;
    private String contact_name;
    private String contact_company;
    private String remark;
    /**
     * For this field and the two after it, an unset value reads 0. For priority and
     * connect_status, 0 lies outside the listed codes, while for call_status, 0 is itself a listed
     * state.
     */
    private int priority;                  //优先级 1、2
    private int call_status;               //0 未拨打 1 稍后重拨 2 已拨打
    private int connect_status;            //1 已接通 2 未接通
    private int from;                      //来源 1~3
    /**
     * Both times are held as display strings rather than numbers, so they cannot be sorted or
     * compared numerically without parsing first.
     */
    private String get_time;               //已格式化的获取时间
    private String add_time;               //已格式化的添加时间
    private String organize_name;

    public int getSource_id() {
        return source_id;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public String getContact_mobile() {
        return contact_mobile;
    }

    public void setContact_mobile(String contact_mobile) {
        this.contact_mobile = contact_mobile;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_company() {
        return contact_company;
    }

    public void setContact_company(String contact_company) {
        this.contact_company = contact_company;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getCall_status() {
        return call_status;
    }

    public void setCall_status(int call_status) {
        this.call_status = call_status;
    }

    public int getConnect_status() {
        return connect_status;
    }

    public void setConnect_status(int connect_status) {
        this.connect_status = connect_status;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getGet_time() {
        return get_time;
    }

    public void setGet_time(String get_time) {
        this.get_time = get_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getOrganize_name() {
        return organize_name;
    }

    public void setOrganize_name(String organize_name) {
        this.organize_name = organize_name;
    }
}

/*
 * Serializable record of a signed-in staff member: ids, names, a mobile, a pwd string, a token and
 * three flag-like fields, every one kept as a String. No serialVersionUID is declared, so adding
 * or changing a field alters the default one and prevents reading instances serialized earlier.
 */
package cn.mimeria.app1.models;

import java.io.Serializable;

/**
 * 员工（登录信息）
 */
public class StaffModel implements Serializable {
    /**
     * Even id and company_id are Strings, so they compare by text rather than by numeric value;
     * "07" and "7" are different.
     */
    private String id;
    private String staff_name;
    private String mobile;
    private String pwd;
    private String token;
    private String company_id;
    private String company_name;
    /**
     * is_admin, is_creator and staff_enable are Strings rather than booleans, so checks against
     * them compare text, and an unset one is null rather than false.
     */
    private String is_admin;
    private String is_creator;
    private String staff_enable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    public String getIs_creator() {
        return is_creator;
    }

    public void setIs_creator(String is_creator) {
        this.is_creator = is_creator;
    }

    public String getStaff_enable() {
        return staff_enable;
    }

    public void setStaff_enable(String staff_enable) {
        this.staff_enable = staff_enable;
    }
}

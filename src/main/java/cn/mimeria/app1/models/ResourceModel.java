/*
 * Holds a contact, a company_name, a tels string and an is_assign int with plain accessors and no
 * logic.
 */
package cn.mimeria.app1.models;

/**
 * 资源包
 */
public class ResourceModel {
    private String contact;
    private String company_name;
    private String tels;
    /**
     * is_assign is an int rather than a boolean, so any value can be stored, and one that was
     * never set reads 0.
     */
    private int is_assign;

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getTels() {
        return tels;
    }

    public void setTels(String tels) {
        this.tels = tels;
    }

    public int getIs_assign() {
        return is_assign;
    }

    public void setIs_assign(int is_assign) {
        this.is_assign = is_assign;
    }
}

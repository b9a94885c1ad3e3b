/*
 * Extends StatsCallModel, so one object carries the inherited statistics fields plus several int
 * values, a consultant string, a nested StaffModel and a list of banner strings. Every field added
 * here has a plain getter and setter with no validation; ints start at 0 and object fields at null
 * until set.
 */
package cn.mimeria.app1.models;

import java.util.List;

public class MineModel extends StatsCallModel {

    /**
     * The int fields are stored exactly as set; nothing here limits them to 0 or 1 or any other
     * range.
     */
    private int is_update;
    private int is_source;
    private int show_rank;
    private int notice_unread;
    private int show_clue_mobile;
    private int show_client_mobile;
    private String consultant;
    /**
     * getStaff returns the same StaffModel reference that was set, so changes made through it show
     * in this model.
     */
    private StaffModel staff;
    /**
     * The banner list is kept by reference and not copied, so edits to the caller's list are
     * visible through getBanners.
     */
    private List<String> banners;

    public int getIs_update() {
        return is_update;
    }

    public void setIs_update(int is_update) {
        this.is_update = is_update;
    }

    public int getIs_source() {
        return is_source;
    }

    public void setIs_source(int is_source) {
        this.is_source = is_source;
    }

    public int getShow_rank() {
        return show_rank;
    }

    public void setShow_rank(int show_rank) {
        this.show_rank = show_rank;
    }

    public int getNotice_unread() {
        return notice_unread;
    }

    public void setNotice_unread(int notice_unread) {
        this.notice_unread = notice_unread;
    }

    public String getConsultant() {
        return consultant;
    }

    public void setConsultant(String consultant) {
        this.consultant = consultant;
    }


    public StaffModel getStaff() {
        return staff;
    }

    public void setStaff(StaffModel staff) {
        this.staff = staff;
    }

    public List<String> getBanners() {
        return banners;
    }

    public void setBanners(List<String> banners) {
        this.banners = banners;
    }

    public int getShow_clue_mobile() {
        return show_clue_mobile;
    }

    public void setShow_clue_mobile(int show_clue_mobile) {
        this.show_clue_mobile = show_clue_mobile;
    }

    public int getShow_client_mobile() {
        return show_client_mobile;
    }

    public void setShow_client_mobile(int show_client_mobile) {
        this.show_client_mobile = show_client_mobile;
    }
}

/*
 * Event carrying one int page number, set at construction and replaceable through setPage.
 */
package cn.mimeria.app1.event;

/**
 * 自动拨号时线索列表的当前页码
 */
public class AutoCallPage {
    private int page;

    public AutoCallPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}

/*
 * Mutable event that carries a list of AutoCallModel items; the list reference is stored as given,
 * not copied.
 */
package cn.mimeria.app1.event;

import cn.mimeria.app1.models.AutoCallModel;

import java.util.List;

public class AutoCallListEvent {
    private List<AutoCallModel> list;

    public AutoCallListEvent(List<AutoCallModel> list) {
        this.list = list;
    }

    public List<AutoCallModel> getList() {
        return list;
    }

    public void setList(List<AutoCallModel> list) {
        this.list = list;
    }
}

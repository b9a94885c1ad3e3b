/*
 * Carries three lists, strings under title and integers under id and select, set all at once by
 * the constructor or one by one through setters, with the getters handing back the same list
 * references.
 */
package cn.mimeria.app1.models;

import java.util.List;

public class ClueFilterModel {

    private List<String> title;
    private List<Integer> id;
    private List<Integer> select;

    public List<Integer> getId() {
        return id;
    }

    public List<Integer> getSelect() {
        return select;
    }

    public List<String> getTitle() {
        return title;
    }

    public void setTitle(List<String> title) {
        this.title = title;
    }

    public void setId(List<Integer> id) {
        this.id = id;
    }

    public void setSelect(List<Integer> select) {
        this.select = select;
    }

    /**
     * The lists are stored without copying or null checks, so later changes to a caller's list
     * show through the getters, and a null argument makes that getter return null.
     */
    public ClueFilterModel(List<String> title, List<Integer> id, List<Integer> select) {

        this.title = title;
        this.id = id;
        this.select = select;
    }
}

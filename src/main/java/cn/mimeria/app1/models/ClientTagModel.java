/*
 * Pairs an int id with a name. The only constructor requires both, so there is no no-argument way
 * to create an instance.
 */
package cn.mimeria.app1.models;

/**
 * 客户分类下的标签
 */
public class ClientTagModel {
    private int id;
    private String name;

    public ClientTagModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

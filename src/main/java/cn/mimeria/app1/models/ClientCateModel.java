/*
 * Groups a list of ClientTagModel entries under a name and an alias. The getter and setter pass
 * the list reference straight through, so changes to it are shared with whoever supplied it.
 */
package cn.mimeria.app1.models;

import java.util.List;

/**
 * 客户分类
 */
public class ClientCateModel {
    private String name;
    private String alias;
    private List<ClientTagModel> content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public List<ClientTagModel> getContent() {
        return content;
    }

    public void setContent(List<ClientTagModel> content) {
        this.content = content;
    }
}

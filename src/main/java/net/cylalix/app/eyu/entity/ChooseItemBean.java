/*
 * A mutable tree node for the scope picker. Each item has an id, a display name, a type,
 * organisation fields, a chosen flag and a child list of the same type, so areas can hold further
 * areas or schools. Setting choose on one node does not change its children or its parent.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 选择范围界面的一项：地区（type "area"）或学校，list 为其下级。
 */
public class ChooseItemBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String type;
    private String orgaid;
    private String organame;
    private String areacode;
    /**
     * False for a new item until setChoose is called.
     */
    private boolean choose;
    /**
     * Null until set, so code that walks the tree must allow a node with no list.
     */
    private List<ChooseItemBean> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrgaid() {
        return orgaid;
    }

    public void setOrgaid(String orgaid) {
        this.orgaid = orgaid;
    }

    public String getOrganame() {
        return organame;
    }

    public void setOrganame(String organame) {
        this.organame = organame;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public List<ChooseItemBean> getList() {
        return list;
    }

    public void setList(List<ChooseItemBean> list) {
        this.list = list;
    }
}

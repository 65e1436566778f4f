/*
 * Serializable holder for one selected entry, read and written only through plain getters and
 * setters that do no validation.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 选择范围里已选的一项：一个人，或一个机构（organize 为 true，organizeId 为机构 id），type 为其类别。
 */
public class ContactSelectedBean implements Serializable {
    /**
     * Fixed so that previously serialized instances still deserialize after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String type;
    private String organizeId;
    /**
     * Defaults to false, so a bean whose setOrganize is never called counts as a single-person
     * entry.
     */
    private boolean organize;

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

    public String getOrganizeId() {
        return organizeId;
    }

    public void setOrganizeId(String organizeId) {
        this.organizeId = organizeId;
    }

    public boolean isOrganize() {
        return organize;
    }

    public void setOrganize(boolean organize) {
        this.organize = organize;
    }
}

/*
 * Tree node for the area picker: each node holds a code, a display value and its child nodes.
 */
package net.cylalix.app.eyu.ui.register_new.widget.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 地区选择的一级节点：编码、名称和下级地区。
 */
public class Address implements Serializable {

    private String code;
    private String value;
    /**
     * The child list has only a setter here and stays null until setAddresses is called.
     */
    private ArrayList<Address> addresses;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setAddresses(ArrayList<Address> addresses) {
        this.addresses = addresses;
    }
}

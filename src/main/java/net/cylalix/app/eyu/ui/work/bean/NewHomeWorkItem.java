/*
 * Keeps one list item as JSON text, which WorkListStudentActivity parses again with WorkRows.json
 * to build each row.
 */
package net.cylalix.app.eyu.ui.work.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 作业列表中的一项，内容按服务器返回的 JSON 原样保留。
 */
public class NewHomeWorkItem implements Serializable {

    private String json;

    public static NewHomeWorkItem paserItem(JSONObject object) {
        NewHomeWorkItem item = new NewHomeWorkItem();
        item.json = object.toString();
        return item;
    }

    public String getJson() {
        return json;
    }
}

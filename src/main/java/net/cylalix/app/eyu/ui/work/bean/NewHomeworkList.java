/*
 * Collects a homework-list reply: result, desc, and one NewHomeWorkItem per object in the data
 * array.
 */
package net.cylalix.app.eyu.ui.work.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业（练习）列表的返回：result、desc 和 data 数组里的作业项。
 */
public class NewHomeworkList implements Serializable {

    private String result;
    private String desc;
    /**
     * Never null; the parser adds to this list and does not replace it.
     */
    private List<NewHomeWorkItem> list = new ArrayList<>();

    /**
     * list 为空时新建一个；data 数组里的每一项追加到列表末尾。
     */
    public static NewHomeworkList paserHomeWorkList(NewHomeworkList list, JSONObject jsonObject) {
        // Passing the list from an earlier page appends the new items after the old ones, while
        // result and desc take the latest values.
        if (list == null) {
            list = new NewHomeworkList();
        }
        list.result = jsonObject.optString("result");
        list.desc = jsonObject.optString("desc");
        JSONArray array = jsonObject.optJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries in data that are not objects are skipped, so the list can be shorter
                // than the array.
                if (item != null) {
                    list.list.add(NewHomeWorkItem.paserItem(item));
                }
            }
        }
        return list;
    }

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public List<NewHomeWorkItem> getList() {
        return list;
    }
}

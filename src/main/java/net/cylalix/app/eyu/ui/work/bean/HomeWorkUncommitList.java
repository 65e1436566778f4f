package net.cylalix.app.eyu.ui.work.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 未提交作业的学生列表：result、desc 和 data 数组里每个学生的 JSON。
 */
public class HomeWorkUncommitList implements Serializable {

    private String result;
    private String desc;
    private List<String> students = new ArrayList<>();

    /**
     * list 为空时新建一个；data 数组里的每一项追加到列表末尾。
     */
    public static HomeWorkUncommitList paserHomeWorkList(HomeWorkUncommitList list, JSONObject jsonObject) {
        if (list == null) {
            list = new HomeWorkUncommitList();
        }
        list.result = jsonObject.optString("result");
        list.desc = jsonObject.optString("desc");
        JSONArray array = jsonObject.optJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.students.add(array.optString(i));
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

    public List<String> getStudents() {
        return students;
    }
}

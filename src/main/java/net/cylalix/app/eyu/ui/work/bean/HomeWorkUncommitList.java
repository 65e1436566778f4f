/*
 * Turns the unsubmitted-students reply into a result code, a description and a list of small maps,
 * one map per student.
 */
package net.cylalix.app.eyu.ui.work.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未提交作业的学生列表的结果：result、desc 和 data 里的学生（studentId、studentName，正是提醒时要带的学生）。
 */
public class HomeWorkUncommitList implements Serializable {

    private String result;
    private String desc;
    /**
     * Starts empty and is never replaced, so getStudents does not return null.
     */
    private List<Map<String, String>> students = new ArrayList<>();

    /**
     * list 为空时新建一个。
     */
    public static HomeWorkUncommitList paserHomeWorkList(HomeWorkUncommitList list, JSONObject jsonObject) {
        // Passing an earlier list appends the new students after the old ones, while result and
        // desc are overwritten.
        if (list == null) {
            list = new HomeWorkUncommitList();
        }
        list.result = jsonObject.optString("result");
        list.desc = jsonObject.optString("desc");
        JSONArray array = jsonObject.optJSONArray("data");
        // If data is missing or is not an array, the student list is left unchanged.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Each map holds both keys, and absent fields are stored as "".
            Map<String, String> student = new HashMap<>();
            student.put("studentId", item.optString("studentId"));
            student.put("studentName", item.optString("studentName"));
            list.students.add(student);
        }
        return list;
    }

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public List<Map<String, String>> getStudents() {
        return students;
    }
}

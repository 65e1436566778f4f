/*
 * Parses a class lookup reply into class id, class name and school name, which are then exposed
 * read-only.
 */
package net.cylalix.app.eyu.ui.classmanagement.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 按班级号查到的班级：班级ID、班级名称与所属学校
 */
public class ClassmanagementJyUserBean implements Serializable {
    private String classid;
    private String classname;
    private String organame;

    /**
     * 解析按班级号查询班级的返回；班级信息在 data 中，没有 data 时取返回本身
     */
    public static ClassmanagementJyUserBean paserBean(JSONObject jsonObject) {
        // optJSONObject returns null when data is missing or is not an object, so in both cases
        // the fields are read from the top level.
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            data = jsonObject;
        }
        ClassmanagementJyUserBean bean = new ClassmanagementJyUserBean();
        // optString gives "" for a missing key, so {"data":{"classid":"7"}} yields classid "7" and
        // an empty class name and school name.
        bean.classid = data.optString("classid");
        bean.classname = data.optString("classname");
        bean.organame = data.optString("organame");
        return bean;
    }

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public String getOrganame() {
        return organame;
    }
}

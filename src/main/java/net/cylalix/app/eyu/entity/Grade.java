package net.cylalix.app.eyu.entity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学校的一个班级（grade 为年级号），按年级归并后 list 为该年级的班级。
 */
public class Grade implements Serializable {
    private static final long serialVersionUID = 1L;

    private String grade;
    private String gradeName;
    private String classId;
    private String className;
    private String orgaId;
    private boolean choose;
    private ArrayList<GradeInfo> list;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getOrgaId() {
        return orgaId;
    }

    public void setOrgaId(String orgaId) {
        this.orgaId = orgaId;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public ArrayList<GradeInfo> getList() {
        return list;
    }

    public void setList(ArrayList<GradeInfo> list) {
        this.list = list;
    }

    /**
     * 解析班级数组（JSON 键与字段同名）；格式错误时返回空列表。
     */
    public static ArrayList<Grade> parseJSON(String json) {
        ArrayList<Grade> list = null;
        try {
            list = new Gson().fromJson(json, new TypeToken<ArrayList<Grade>>() {
            }.getType());
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return list != null ? list : new ArrayList<Grade>();
    }
}

/*
 * Extends GradeInfo with a nested list of classes and adds a Gson-based parser that turns a JSON
 * array into grades.
 */
package net.cylalix.app.eyu.entity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;

/**
 * 学校的一个班级（grade 为年级号，字段见 GradeInfo），按年级归并后 list 为该年级的班级。
 */
public class Grade extends GradeInfo {
    private static final long serialVersionUID = 1L;

    private ArrayList<GradeInfo> list;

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
            // JsonSyntaxException is a JsonParseException, so malformed text lands in the catch
            // below.
            list = new Gson().fromJson(json, new TypeToken<ArrayList<Grade>>() {
            }.getType());
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        // Gson returns null for empty input, and list stays null after a parse failure, so callers
        // always receive a non-null list.
        return list != null ? list : new ArrayList<Grade>();
    }
}

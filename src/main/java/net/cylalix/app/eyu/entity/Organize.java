/*
 * Represents one node of a selection tree, either a unit or a person. Fields are public and also
 * wrapped by getters and setters, and a full constructor sets every field except list. parseJSON
 * accepts either a bare JSON array or an object holding one under "list", then maps each element
 * to Organize with Gson, one element at a time.
 */
package net.cylalix.app.eyu.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择范围里的一个机构/部门/班级，或其中的一个人（isPerson）。存于表 ORGANIZE（见 OrganizeDao，无主键）。
 * 字段与服务器 JSON 的键同名，由 Gson 直接映射。
 */
public class Organize implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Public fields plus accessors means code may write either way. Both paths reach the same
     * storage, so there is no hook that runs when a value changes.
     */
    public String organizeId;
    public long historyId;
    public String organizeName;
    /**
     * choose, isClass, isPerson and isLabel are booleans while isSelected is an int. They are
     * separate values, and nothing here keeps them in step.
     */
    public boolean choose;
    public String organizeNumber;
    public int organChooseNum;
    public String userType;
    public int isSelected;
    public String parentId;
    public String parentName;
    public int organizeType;
    public boolean isClass;
    public boolean isPerson;
    public boolean isLabel;
    public String zimu;
    /** 下级成员（不入库） */
    public List<Organize> list;

    /**
     * Lets reflective mappers such as Gson build an instance with every field at its default.
     */
    public Organize() {
    }

    /**
     * Takes every field except list, in declaration order, so list stays null. Because several
     * neighboring arguments are Strings or booleans, swapping two of them still compiles, so match
     * the order carefully.
     */
    public Organize(String organizeId, long historyId, String organizeName, boolean choose, String organizeNumber, int organChooseNum, String userType, int isSelected, String parentId, String parentName, int organizeType, boolean isClass, boolean isPerson, boolean isLabel, String zimu) {
        this.organizeId = organizeId;
        this.historyId = historyId;
        this.organizeName = organizeName;
        this.choose = choose;
        this.organizeNumber = organizeNumber;
        this.organChooseNum = organChooseNum;
        this.userType = userType;
        this.isSelected = isSelected;
        this.parentId = parentId;
        this.parentName = parentName;
        this.organizeType = organizeType;
        this.isClass = isClass;
        this.isPerson = isPerson;
        this.isLabel = isLabel;
        this.zimu = zimu;
    }

    public String getOrganizeId() {
        return organizeId;
    }

    public void setOrganizeId(String organizeId) {
        this.organizeId = organizeId;
    }

    public long getHistoryId() {
        return historyId;
    }

    public void setHistoryId(long historyId) {
        this.historyId = historyId;
    }

    public String getOrganizeName() {
        return organizeName;
    }

    public void setOrganizeName(String organizeName) {
        this.organizeName = organizeName;
    }

    public boolean getChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getOrganizeNumber() {
        return organizeNumber;
    }

    public void setOrganizeNumber(String organizeNumber) {
        this.organizeNumber = organizeNumber;
    }

    public int getOrganChooseNum() {
        return organChooseNum;
    }

    public void setOrganChooseNum(int organChooseNum) {
        this.organChooseNum = organChooseNum;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public int getOrganizeType() {
        return organizeType;
    }

    public void setOrganizeType(int organizeType) {
        this.organizeType = organizeType;
    }

    public boolean getIsClass() {
        return isClass;
    }

    public void setIsClass(boolean isClass) {
        this.isClass = isClass;
    }

    public boolean getIsPerson() {
        return isPerson;
    }

    public void setIsPerson(boolean isPerson) {
        this.isPerson = isPerson;
    }

    public boolean getIsLabel() {
        return isLabel;
    }

    public void setIsLabel(boolean isLabel) {
        this.isLabel = isLabel;
    }

    public String getZimu() {
        return zimu;
    }

    public void setZimu(String zimu) {
        this.zimu = zimu;
    }

    /**
     * Returns the same value as getChoose under an is-prefixed name.
     */
    public boolean isChoose() {
        return choose;
    }

    /**
     * 解析机构列表：可以是 JSON 数组，也可以是带 "list" 数组的对象；出错时返回已解析的部分。
     */
    public static ArrayList<Organize> parseJSON(String json) {
        // Created before parsing so that items added before an exception are still returned.
        ArrayList<Organize> result = new ArrayList<Organize>();
        try {
            // json must be non-null; a null throws NullPointerException, which the JSONException
            // catch does not handle. Trimming lets leading whitespace still be seen as an array.
            String text = json.trim();
            // Example: "[{...}]" is parsed directly, "{\"list\":[...]}" yields the inner array,
            // and "{}" yields null from optJSONArray and so an empty result.
            JSONArray array = text.startsWith("[") ? new JSONArray(text)
                    : new JSONObject(text).optJSONArray("list");
            if (array == null) {
                return result;
            }
            Gson gson = new Gson();
            // Each element is turned back into text and handed to Gson, so Gson's name mapping
            // applies per item. If element 3 is not an object, getJSONObject throws and items 0 to
            // 2 are returned.
            for (int i = 0; i < array.length(); i++) {
                result.add(gson.fromJson(array.getJSONObject(i).toString(), Organize.class));
            }
        } catch (JSONException e) {
            // Reached both for malformed text and for a non-object element. The list built so far
            // is kept.
            e.printStackTrace();
        }
        return result;
    }
}

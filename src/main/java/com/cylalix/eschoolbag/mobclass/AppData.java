/*
 * Process-wide singleton holding one mutable student list that callers read and fill through
 * getCurrentClassStudents.
 */
package com.cylalix.eschoolbag.mobclass;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前课堂的数据：课堂里的学生（按学生序号排列，序号 1 在下标 0）。
 * 学生名单由课堂连接送来；本应用里没有课堂连接（见 com.MobClass），所以名单为空。
 */
public class AppData {

    /**
     * Created eagerly when the class loads, so getData never returns null.
     */
    private static final AppData sData = new AppData();

    private final List<ClassHeartBeatStudentBean> currentClassStudents = new ArrayList<>();

    public static AppData getData() {
        return sData;
    }

    public List<ClassHeartBeatStudentBean> getCurrentClassStudents() {
        // Returns the live list itself; any change made through it is seen by every caller.
        return currentClassStudents;
    }

    /**
     * 下标 index 处学生的姓名；名单里没有这个下标时返回 ""。
     */
    public String getSNameByIndex(int index) {
        // Example: student number 1 is index 0. With an empty list, every index returns "".
        if (index < 0 || index >= currentClassStudents.size()) {
            return "";
        }
        return currentClassStudents.get(index).getsName();
    }
}

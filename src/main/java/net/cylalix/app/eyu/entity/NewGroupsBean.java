/*
 * Holds one group entry and converts it, or the first result of a group lookup, into a
 * ClassEntity. Both converters copy the same seven values in the same way and tag the result with
 * class type 1.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 用户加入的新版班级/群组（登录信息 newGroups 数组中的一项，字段与 JSON 键同名）。
 */
public class NewGroupsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String groupId;
    private String groupName;
    private String groupNumber;
    private String groupMasterId;
    private String groupMasterName;
    private String createPersonId;
    private String groupIconSmall;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public String getGroupMasterId() {
        return groupMasterId;
    }

    /**
     * 转成班级列表使用的 ClassEntity：班级 id、名称、班级号、班主任和头像分别取群组的对应字段，班级类型为 1（群组）。
     */
    public static ClassEntity convertToClassEntity(NewGroupsBean bean) {
        // Requires a non-null bean, because its fields are read directly with no null check.
        ClassEntity entity = new ClassEntity();
        entity.setClassId(bean.groupId);
        entity.setClassName(bean.groupName);
        entity.setClassCode(bean.groupNumber);
        // ClassEntity exposes these as public fields, so they are assigned directly, while id,
        // name and code go through setters.
        entity.headTeacherId = bean.groupMasterId;
        entity.headTeacherName = bean.groupMasterName;
        entity.createPersonId = bean.createPersonId;
        entity.flagpic = bean.groupIconSmall;
        // Hard-coded in both converters, so every entity built here carries the same type.
        entity.selectedClassType = 1;
        return entity;
    }

    /**
     * 按班级号查询的结果（取第一个班级）转成 ClassEntity；没有结果时返回 null。
     */
    public static ClassEntity convert2ToClassEntity(NewGroupsInfoBean infoBean) {
        // The three checks run in order (null result, null list, empty list), and each one ends in
        // a null return.
        if (infoBean == null || infoBean.getList() == null || infoBean.getList().isEmpty()) {
            return null;
        }
        // Only index 0 is used. Any further groups in the list are ignored.
        NewGroupsInfoBean.ListBean bean = infoBean.getList().get(0);
        ClassEntity entity = new ClassEntity();
        entity.setClassId(bean.getGroupId());
        entity.setClassName(bean.getGroupName());
        entity.setClassCode(bean.getGroupNumber());
        entity.headTeacherId = bean.getGroupMasterId();
        entity.headTeacherName = bean.getGroupMasterName();
        entity.createPersonId = bean.getCreatePersonId();
        entity.flagpic = bean.getGroupIconSmall();
        entity.selectedClassType = 1;
        return entity;
    }
}

/*
 * Holds one group's identity, master and creator, three icon sizes, a join-check flag, a
 * visibility flag and, optionally, its members. The full constructor fills every field except
 * memberList. The rest of the class is getters and setters for those same fields, so memberList
 * has no accessor and is reached only as a public field.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 群组（兴趣班等）信息：本地按 groupId 缓存一行；memberList 只随接口返回，成员另存 ClassMember
 */
public class GroupInfo implements Serializable {
    public String groupId;
    public String groupName;
    public String groupNumber;
    /**
     * Master and creator are kept as separate id/name pairs, and nothing here ties them together,
     * so the master can differ from the creator.
     */
    public String groupMasterId;
    public String groupMasterName;
    public String createPersonId;
    public String createPersonName;
    public String groupIconLarge;
    public String groupIconMiddle;
    public String groupIconSmall;
    /**
     * "1" 加入需要验证，"0" 不需要
     */
    public String applyLimit;
    /**
     * Kept as the raw string received; nothing in this class checks or interprets its value.
     */
    public String isVisible;

    /**
     * Neither constructor sets it and it has no getter or setter, so it is null unless assigned
     * directly.
     */
    public List<ClassMember> memberList;

    /**
     * Parameters follow field order, and all twelve are Strings. Swapping two of them still
     * compiles, so match positions carefully when calling.
     */
    public GroupInfo(String groupId, String groupName, String groupNumber, String groupMasterId,
                     String groupMasterName, String createPersonId, String createPersonName,
                     String groupIconLarge, String groupIconMiddle, String groupIconSmall,
                     String applyLimit, String isVisible) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupNumber = groupNumber;
        this.groupMasterId = groupMasterId;
        this.groupMasterName = groupMasterName;
        this.createPersonId = createPersonId;
        this.createPersonName = createPersonName;
        this.groupIconLarge = groupIconLarge;
        this.groupIconMiddle = groupIconMiddle;
        this.groupIconSmall = groupIconSmall;
        this.applyLimit = applyLimit;
        this.isVisible = isVisible;
    }

    /**
     * Leaves every field null, for code that fills the fields one by one.
     */
    public GroupInfo() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getGroupMasterId() {
        return groupMasterId;
    }

    public void setGroupMasterId(String groupMasterId) {
        this.groupMasterId = groupMasterId;
    }

    public String getGroupMasterName() {
        return groupMasterName;
    }

    public void setGroupMasterName(String groupMasterName) {
        this.groupMasterName = groupMasterName;
    }

    public String getCreatePersonId() {
        return createPersonId;
    }

    public void setCreatePersonId(String createPersonId) {
        this.createPersonId = createPersonId;
    }

    public String getCreatePersonName() {
        return createPersonName;
    }

    public void setCreatePersonName(String createPersonName) {
        this.createPersonName = createPersonName;
    }

    public String getGroupIconLarge() {
        return groupIconLarge;
    }

    public void setGroupIconLarge(String groupIconLarge) {
        this.groupIconLarge = groupIconLarge;
    }

    public String getGroupIconMiddle() {
        return groupIconMiddle;
    }

    public void setGroupIconMiddle(String groupIconMiddle) {
        this.groupIconMiddle = groupIconMiddle;
    }

    public String getGroupIconSmall() {
        return groupIconSmall;
    }

    public void setGroupIconSmall(String groupIconSmall) {
        this.groupIconSmall = groupIconSmall;
    }

    public String getApplyLimit() {
        return applyLimit;
    }

    public void setApplyLimit(String applyLimit) {
        this.applyLimit = applyLimit;
    }

    public String getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(String isVisible) {
        this.isVisible = isVisible;
    }
}

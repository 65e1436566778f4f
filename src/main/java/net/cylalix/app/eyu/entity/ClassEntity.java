/*
 * Represents a class both as loaded data and as a node in the contact picker. The data fields
 * describe the class and the user's role in it. The public selection fields let one class be split
 * into sub-items that point back through parentEntity. clone copies field references only, so a
 * sub-item made by clone shares subjectList, classidentityList, subClass and subContacts with its
 * source until those fields are reassigned.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

import net.cylalix.app.eyu.db.Contact;

/**
 * 用户所在的班级（登录信息 classEntitys 数组中的一项，字段与 JSON 键同名，由 Gson 映射）。
 * 选择联系人时一个班级再拆成教师/学生/家长三个子项（subClass），选中状态记在 chooseState 等字段里。
 */
public class ClassEntity implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** 浅拷贝：拆分教师/学生/家长子项时用 */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable, so it is reported as an
            // AssertionError.
            throw new AssertionError(e);
        }
    }

    /** 选择状态：未选、部分选中、全选 */
    public enum ChooseState {
        NO, HALF, ALL
    }

    private String classId;
    private String className;
    private String classCode;
    /** 当前用户在班级中的身份，"1" 为班主任 */
    private List<String> classidentityList;
    /** 当前用户在班级中任教的科目 */
    private List<SubjectBean> subjectList;

    public String flagpic;
    public String headTeacherId;
    public String headTeacherName;
    public String createPersonId;
    public String orgaId;
    public String orgaName;
    /** 是否可以发班级消息 */
    public boolean ableSendMessage;
    /** 待审批的申请数 */
    public int approveCount;

    /** 选择界面用：班级 0 或群组 1 */
    public int selectedClassType;
    /** 子项类型：1 教师，2 学生，3 家长；0 为班级本身 */
    public int selectedType;
    /** 选择用的唯一标识，子项为 classId + "_teacher" 等 */
    public String chooseId;
    /**
     * Starts as NO, so a new entity counts as not chosen.
     */
    public ChooseState chooseState = ChooseState.NO;
    public boolean isChoose;
    /** 子项名称（教师/学生/家长） */
    public String classSubName;
    /**
     * Children of this node, null until they are built.
     */
    public List<ClassEntity> subClass;
    /**
     * Null on the class itself; isSubItem depends on this field alone.
     */
    public ClassEntity parentEntity;
    public List<Contact> subContacts;

    public ClassEntity() {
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

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public List<String> getClassidentityList() {
        return classidentityList;
    }

    public List<SubjectBean> getSubjectList() {
        return subjectList;
    }

    /**
     * 是教师/学生/家长子项，而不是班级本身。
     */
    public boolean isSubItem() {
        return parentEntity != null;
    }
}

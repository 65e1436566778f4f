package net.cylalix.app.eyu.ui;

/**
 * 用户类型。toString() 给出服务端与本地存储使用的类型码：
 * 用户信息与班级成员里 "1" 教师、"0" 学生、"2" 家长；
 * 其余三种只在本机按登录结果推算（EyuPreference.setUserType）。
 */
public enum UserType {
    /** 学生 */
    STUDENT("0"),
    /** 教师 */
    TEACHER("1"),
    /** 家长 */
    PARENT("2"),
    /** 已加入机构但没有班级的教师（教育工作者） */
    EDUCATOR("3"),
    /** 教师游客：没有机构 */
    VISITOR("4"),
    /** 家长/学生游客：没有班级 */
    PVISITOR("5");

    private final String code;

    UserType(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}

package net.cylalix.app.eyu.ui.classinfo;

/**
 * 选择成员：发起讨论（消息模式）选择班级，即 ClassInfoChooseActivity（班级与教学班，batchQueryClassAuth）
 */
public class ClassInfoChooseActivityV6 extends ClassInfoChooseActivity {
}

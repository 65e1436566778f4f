/*
 * One row of a sectioned list: the first constructor makes a header row, and the other two make a
 * person row, optionally marked as a child. expand and first are view flags set after
 * construction, and both default to false.
 */
package net.cylalix.app.eyu.tim.timApp.model;

/**
 * 讨论统计列表的一行：分组标题（如“未发言 3 人”，showRemind 时可一键提醒），
 * 或一个人（t）；isChild 为展开在学生下面的家长行
 */
public class SpeechSectionEntity {
    public boolean isHeader;
    public String header;
    public int count;
    public boolean showRemind;

    /**
     * Null on header rows, since only the person constructors set it.
     */
    public SpeechStatisticsBean t;
    public boolean isChild;
    public boolean expand;
    public boolean first;

    public SpeechSectionEntity(String header, int count, boolean showRemind) {
        this.isHeader = true;
        this.header = header;
        this.count = count;
        this.showRemind = showRemind;
    }

    public SpeechSectionEntity(SpeechStatisticsBean t) {
        this.t = t;
    }

    public SpeechSectionEntity(SpeechStatisticsBean t, boolean isChild) {
        this.t = t;
        this.isChild = isChild;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}

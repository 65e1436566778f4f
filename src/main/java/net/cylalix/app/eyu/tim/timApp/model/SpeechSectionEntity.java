package net.cylalix.app.eyu.tim.timApp.model;

/**
 * 讨论统计列表的一行：分组标题（"未发言 3人"，可带提醒按钮），或一个人（学生行可展开其家长，家长行
 * isChild 为 true）。first 标记分组里的第一个人。
 */
public class SpeechSectionEntity {

    public boolean isHeader;
    public String header;
    public int count;
    public boolean showRemind;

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
        this(t, false);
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

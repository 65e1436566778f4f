/*
 * Carries one discussion topic for list display and can be passed around as Serializable; most
 * fields are public and written directly. Only expand is bindable: setExpand notifies BR.expand so
 * bound views redraw the expanded state.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import java.io.Serializable;
import java.util.List;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.ui.classinfo.bean.LinkBean;

public class DiscussTopicBean extends BaseObservable implements Serializable {
    public long time;
    public String ownerId; //发起人ID
    public String schoolId; //学校ID
    public String discussionId; //讨论ID
    public String publishId; //发布者ID
    public String publishName; //发布人
    public String classId;//班级ID
    public String className; //发布班级
    public String discussionType;
    public String isOpenDiscussion; //是否开启讨论 0-关闭 1-开启，2=关闭讨论区
    public String schoolName;
    public String eduClass;
    public long messageCount; //消息数量
    public long messageTime;  //消息时间
    public long lastMsgId;  //消息ID
    public String isPause;  //0精简，不显示下拉按钮，没有内容，1全部显示
    public String subject;  //主题
    public int lookNumber; //标签1
    public int readNumber; //标签2
    public int memberNumber;//标签3
    public long unreadCount;  //未读消息数量
    public List<MsgAttachmentBean> attachmentList;//附件列表
    public List<LinkBean> linkList;//链接列表
    public String lastMsg;//最后一条消息
    public String scheduledEndTime;//预计取消时间
    public long offlineTime;//定时取消点
    /**
     * Starts true on every new instance.
     */
    public boolean visible = true;

    @Bindable
    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
        notifyPropertyChanged(BR.expand);
    }

    /**
     * Starts false, so topics begin collapsed. Change it through setExpand, since assigning the
     * field directly skips the notification.
     */
    public boolean expand; //是否展开
}

// Stand-in for the Tencent IM SDK (old TIM* API): a snapshot of a group's info from the in-process IMCloud.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMMessage;

import java.util.Map;

public class TIMGroupDetailInfo {
    private final String groupId;
    private final String groupName;
    private final String groupOwner;
    private final String groupNotification;
    private final long createTime;
    private final long memberNum;
    private final TIMMessage lastMsg;
    private final Map<String, byte[]> custom;

    TIMGroupDetailInfo(String groupId, String groupName, String groupOwner, String groupNotification, long createTime,
                       long memberNum, TIMMessage lastMsg, Map<String, byte[]> custom) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupOwner = groupOwner;
        this.groupNotification = groupNotification;
        this.createTime = createTime;
        this.memberNum = memberNum;
        this.lastMsg = lastMsg;
        this.custom = custom;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public String getGroupNotification() {
        return groupNotification;
    }

    /** Seconds. */
    public long getCreateTime() {
        return createTime;
    }

    public long getMemberNum() {
        return memberNum;
    }

    /** The newest message of the group, null when it has none. */
    public TIMMessage getLastMsg() {
        return lastMsg;
    }

    /** Seconds; 0 when the group has no message. */
    public long getLastMsgTime() {
        return lastMsg == null ? 0 : lastMsg.timestamp();
    }

    /** The custom fields named in the user's TIMGroupSettings options. */
    public Map<String, byte[]> getCustom() {
        return custom;
    }
}

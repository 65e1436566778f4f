// Stand-in for the Tencent IM SDK (old TIM* API): group tips element the in-process service writes into a group's conversation.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupTipsElem extends TIMElem {
    private final String groupId;
    private final String groupName;
    private final TIMGroupTipsType tipsType;
    private final String opUser;
    private final List<String> userList;

    public TIMGroupTipsElem(String groupId, String groupName, TIMGroupTipsType tipsType, String opUser, List<String> userList) {
        type = TIMElemType.GroupTips;
        this.groupId = groupId;
        this.groupName = groupName;
        this.tipsType = tipsType;
        this.opUser = opUser;
        this.userList = new ArrayList<>(userList);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getOpUser() {
        return opUser;
    }

    /** The members who joined, quit or were kicked. */
    public List<String> getUserList() {
        return userList;
    }
}

// Stand-in for the Tencent IM SDK (old TIM* API): group system element the in-process service sends to a user's System conversation.
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {
    private final TIMGroupSystemElemType subtype;
    private final String groupId;
    private final String opUser;
    private final String opReason;

    public TIMGroupSystemElem(TIMGroupSystemElemType subtype, String groupId, String opUser, String opReason) {
        type = TIMElemType.GroupSystem;
        this.subtype = subtype;
        this.groupId = groupId;
        this.opUser = opUser;
        this.opReason = opReason == null ? "" : opReason;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOpUser() {
        return opUser;
    }
}

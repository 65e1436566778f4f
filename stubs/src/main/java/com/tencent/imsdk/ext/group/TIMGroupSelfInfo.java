// Stand-in for the Tencent IM SDK (old TIM* API): the logged-in user's own membership of a group.
package com.tencent.imsdk.ext.group;

public class TIMGroupSelfInfo {
    private final int role;
    private final TIMGroupReceiveMessageOpt recvOpt;

    TIMGroupSelfInfo(int role, TIMGroupReceiveMessageOpt recvOpt) {
        this.role = role;
        this.recvOpt = recvOpt;
    }

    public int getRole() {
        return role;
    }

    public TIMGroupReceiveMessageOpt getRecvOpt() {
        return recvOpt;
    }
}

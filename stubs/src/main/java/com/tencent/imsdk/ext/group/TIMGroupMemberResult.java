// Stand-in for the Tencent IM SDK (old TIM* API): outcome for one member of an invite or kick.
package com.tencent.imsdk.ext.group;

public class TIMGroupMemberResult {
    /** 0 failed, 1 done, 2 was already a member */
    private final long result;
    private final String user;

    TIMGroupMemberResult(String user, long result) {
        this.user = user;
        this.result = result;
    }

    public String getUser() {
        return user;
    }

    public long getResult() {
        return result;
    }
}

// Stand-in for the Tencent IM SDK (old TIM* API): a group member as the in-process service keeps it.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    /** Roles: 400 owner, 300 admin, 200 ordinary member. */
    public static final int ROLE_OWNER = 400;
    public static final int ROLE_ADMIN = 300;
    public static final int ROLE_NORMAL = 200;

    private final String user;
    private int role = ROLE_NORMAL;
    private String nameCard = "";
    private long joinTime;
    private long recvOpt;

    public TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public int getRole() {
        return role;
    }

    public String getNameCard() {
        return nameCard;
    }

    // ---- used by the stand-in's other classes ----

    public void setRole(int role) {
        this.role = role;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public long getRecvOptValue() {
        return recvOpt;
    }

    public void setRecvOptValue(long recvOpt) {
        this.recvOpt = recvOpt;
    }

    /** A snapshot, so callers cannot change what the service keeps. */
    public TIMGroupMemberInfo copy() {
        TIMGroupMemberInfo m = new TIMGroupMemberInfo(user);
        m.role = role;
        m.nameCard = nameCard;
        m.joinTime = joinTime;
        m.recvOpt = recvOpt;
        return m;
    }
}

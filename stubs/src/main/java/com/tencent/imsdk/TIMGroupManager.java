// Stand-in for the Tencent IM SDK (old TIM* API): create, quit and dissolve groups in the in-process IMCloud.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates, quits and dissolves groups in the in-process IMCloud under its lock rather than on
 * Tencent's servers, tells members through IMCloud's tips and system messages, and passes made or
 * changed groups to ServerRelay.
 */
public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();
    private static int nextId;

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the group with the logged-in user as owner and the given members; answers the group
     * id. The creator's device gets the group's "group made" tips, the members are told they were
     * invited.
     */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> cb) {
        String user = IMCloud.loginUser(cb);
        if (user == null) return;
        if (param == null || param.type == null || param.name == null || param.name.isEmpty()) {
            IMCloud.fail(cb, IMCloud.ERR_INVALID_PARAMETERS, "group type and name are required");
            return;
        }
        IMCloud.Group g;
        List<String> joined = new ArrayList<>();
        synchronized (IMCloud.class) {
            String id = param.groupId;
            if (id == null || id.isEmpty()) {
                // The counter lives in this process, so each new process starts again at @TGS#1,
                // and an id already taken fails with ERR_GROUP_ID_IN_USE; the real service assigns
                // group ids itself.
                id = "@TGS#" + (++nextId);
            }
            if (IMCloud.group(id) != null) {
                IMCloud.fail(cb, IMCloud.ERR_GROUP_ID_IN_USE, "group id in use: " + id);
                return;
            }
            g = IMCloud.createGroup(id, param.type);
            g.name = param.name;
            g.owner = user;
            g.createTime = System.currentTimeMillis() / 1000L;
            TIMGroupMemberInfo owner = new TIMGroupMemberInfo(user);
            owner.setRole(TIMGroupMemberInfo.ROLE_OWNER);
            owner.setJoinTime(g.createTime);
            g.members.put(user, owner);
            for (TIMGroupMemberInfo m : param.members) {
                if (m == null || m.getUser() == null || m.getUser().isEmpty() || g.members.containsKey(m.getUser())) continue;
                TIMGroupMemberInfo member = new TIMGroupMemberInfo(m.getUser());
                member.setJoinTime(g.createTime);
                g.members.put(m.getUser(), member);
                joined.add(m.getUser());
            }
        }
        List<String> creator = new ArrayList<>();
        creator.add(user);
        IMCloud.notify(user, TIMConversationType.Group, g.id, new TIMGroupTipsElem(g.id, g.name, TIMGroupTipsType.AaddGroup, user, creator), user);
        for (String m : joined) {
            IMCloud.groupSystem(m, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE, g.id, user, "");
        }
        ServerRelay.report(g);
        IMCloud.ok(cb, g.id);
    }

    /** A member leaves; the owner must hand the group over first. */
    public void quitGroup(String groupId, TIMCallBack cb) {
        String user = IMCloud.loginUser(cb);
        if (user == null) return;
        IMCloud.Group g = IMCloud.groupOrFail(groupId, cb);
        if (g == null) return;
        int role = IMCloud.role(g, user);
        if (role == 0) {
            IMCloud.fail(cb, IMCloud.ERR_NOT_GROUP_MEMBER, "not a member of group " + groupId);
            return;
        }
        if (role == TIMGroupMemberInfo.ROLE_OWNER) {
            IMCloud.fail(cb, IMCloud.ERR_NO_PERMISSION, "the owner cannot quit group " + groupId);
            return;
        }
        synchronized (IMCloud.class) {
            g.members.remove(user);
        }
        IMCloud.groupSystem(user, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE, groupId, user, "");
        List<String> users = new ArrayList<>();
        users.add(user);
        IMCloud.groupTips(g, TIMGroupTipsType.Quit, user, users);
        ServerRelay.report(g);
        IMCloud.ok(cb);
    }

    /** The owner dissolves the group; every member is told. */
    public void deleteGroup(String groupId, TIMCallBack cb) {
        String user = IMCloud.loginUser(cb);
        if (user == null) return;
        IMCloud.Group g = IMCloud.groupOrFail(groupId, cb);
        if (g == null) return;
        if (IMCloud.role(g, user) != TIMGroupMemberInfo.ROLE_OWNER) {
            IMCloud.fail(cb, IMCloud.ERR_NO_PERMISSION, "only the owner can dissolve group " + groupId);
            return;
        }
        List<String> members;
        synchronized (IMCloud.class) {
            members = new ArrayList<>(g.members.keySet());
            IMCloud.removeGroup(groupId);
        }
        for (String m : members) {
            IMCloud.groupSystem(m, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, groupId, user, "");
        }
        IMCloud.ok(cb);
    }

    public static class CreateGroupParam {
        final String type;
        final String name;
        String groupId;
        List<TIMGroupMemberInfo> members = new ArrayList<>();

        /** type: "Private", "Public", "ChatRoom" … */
        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public void setMembers(List<TIMGroupMemberInfo> members) {
            this.members = members == null ? new ArrayList<TIMGroupMemberInfo>() : members;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }
}

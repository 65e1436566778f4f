// Stand-in for the Tencent IM SDK (old TIM* API): group info and membership in the in-process IMCloud.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.ServerRelay;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    private TIMGroupManagerExt() {
    }

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    /** The members of a group the logged-in user belongs to. */
    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        ServerRelay.fresh(() -> members(groupId, cb));
    }

    private static void members(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        String user = IMCloud.loginUser(cb);
        if (user == null) return;
        IMCloud.Group g = IMCloud.groupOrFail(groupId, cb);
        if (g == null) return;
        if (IMCloud.role(g, user) == 0) {
            IMCloud.fail(cb, IMCloud.ERR_NOT_GROUP_MEMBER, "not a member of group " + groupId);
            return;
        }
        List<TIMGroupMemberInfo> list = new ArrayList<>();
        synchronized (IMCloud.class) {
            for (TIMGroupMemberInfo m : g.members.values()) list.add(m.copy());
        }
        IMCloud.ok(cb, list);
    }

    /** Info of each group; fails when one of them does not exist or is private to others. */
    public void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        String user = IMCloud.loginUser(cb);
        if (user == null) return;
        if (groupIds == null || groupIds.isEmpty()) {
            IMCloud.fail(cb, IMCloud.ERR_INVALID_PARAMETERS, "no group id");
            return;
        }
        List<String> tags = new ArrayList<>();
        TIMGroupSettings settings = TIMManager.getInstance().getUserConfig().getGroupSettings();
        if (settings != null && settings.getGroupInfoOptions() != null) {
            tags = settings.getGroupInfoOptions().getCustomTags();
        }
        List<TIMGroupDetailInfo> list = new ArrayList<>();
        for (String id : groupIds) {
            IMCloud.Group g = IMCloud.groupOrFail(id, cb);
            if (g == null) return;
            if ("Private".equals(g.type) && IMCloud.role(g, user) == 0) {
                IMCloud.fail(cb, IMCloud.ERR_NOT_GROUP_MEMBER, "not a member of group " + id);
                return;
            }
            List<TIMMessage> msgs = TIMManager.getInstance().getConversation(TIMConversationType.Group, id).storedMessages();
            TIMMessage last = msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
            synchronized (IMCloud.class) {
                Map<String, byte[]> custom = new HashMap<>();
                for (String tag : tags) {
                    if (g.custom.containsKey(tag)) custom.put(tag, g.custom.get(tag));
                }
                list.add(new TIMGroupDetailInfo(g.id, g.name, g.owner, g.notification, g.createTime,
                        g.members.size(), last, custom));
            }
        }
        IMCloud.ok(cb, list);
    }

    /** Members of a private group may change its info; in other groups the owner and admins. */
    public void modifyGroupInfo(ModifyGroupInfoParam param, TIMCallBack cb) {
        String user = IMCloud.loginUser(cb);
        if (user == null) return;
        IMCloud.Group g = IMCloud.groupOrFail(param.groupId, cb);
        if (g == null) return;
        int role = IMCloud.role(g, user);
        if (role == 0 || (!"Private".equals(g.type) && role < TIMGroupMemberInfo.ROLE_ADMIN)) {
            IMCloud.fail(cb, IMCloud.ERR_NO_PERMISSION, "no permission to modify group " + param.groupId);
            return;
        }
        synchronized (IMCloud.class) {
            if (param.groupName != null) g.name = param.groupName;
            if (param.notification != null) g.notification = param.notification;
            if (param.customInfo != null) g.custom.putAll(param.customInfo);
        }
        IMCloud.groupTips(g, TIMGroupTipsType.ModifyGroupInfo, user, new ArrayList<String>());
        ServerRelay.report(g);
        IMCloud.ok(cb);
    }

    /** The logged-in user's role and message option in a group. */
    public void getSelfInfo(String groupId, TIMValueCallBack<TIMGroupSelfInfo> cb) {
        String user = IMCloud.loginUser(cb);
        if (user == null) return;
        IMCloud.Group g = IMCloud.groupOrFail(groupId, cb);
        if (g == null) return;
        TIMGroupSelfInfo info;
        synchronized (IMCloud.class) {
            TIMGroupMemberInfo m = g.members.get(user);
            if (m == null) {
                IMCloud.fail(cb, IMCloud.ERR_NOT_GROUP_MEMBER, "not a member of group " + groupId);
                return;
            }
            info = new TIMGroupSelfInfo(m.getRole(), TIMGroupReceiveMessageOpt.valueOf(m.getRecvOptValue()));
        }
        IMCloud.ok(cb, info);
    }

    /** Each member sets their own message option. */
    public void modifyMemberInfo(ModifyMemberInfoParam param, TIMCallBack cb) {
        String user = IMCloud.loginUser(cb);
        if (user == null) return;
        IMCloud.Group g = IMCloud.groupOrFail(param.groupId, cb);
        if (g == null) return;
        synchronized (IMCloud.class) {
            TIMGroupMemberInfo m = g.members.get(param.identifier);
            if (m == null) {
                IMCloud.fail(cb, IMCloud.ERR_NOT_GROUP_MEMBER, param.identifier + " is not a member of group " + param.groupId);
                return;
            }
            if (param.receiveMessageOpt != null) {
                if (!user.equals(param.identifier)) {
                    IMCloud.fail(cb, IMCloud.ERR_NO_PERMISSION, "cannot set another member's message option");
                    return;
                }
                m.setRecvOptValue(param.receiveMessageOpt.getValue());
            }
        }
        IMCloud.ok(cb);
    }

    /** A member adds users: they are told they were invited, the group gets join tips. */
    public void inviteGroupMember(String groupId, List<String> members, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        String user = IMCloud.loginUser(cb);
        if (user == null) return;
        IMCloud.Group g = IMCloud.groupOrFail(groupId, cb);
        if (g == null) return;
        if (IMCloud.role(g, user) == 0) {
            IMCloud.fail(cb, IMCloud.ERR_NOT_GROUP_MEMBER, "not a member of group " + groupId);
            return;
        }
        List<TIMGroupMemberResult> results = new ArrayList<>();
        List<String> joined = new ArrayList<>();
        synchronized (IMCloud.class) {
            for (String id : members) {
                if (id == null || id.isEmpty()) {
                    results.add(new TIMGroupMemberResult(id, 0));
                } else if (g.members.containsKey(id)) {
                    results.add(new TIMGroupMemberResult(id, 2));
                } else {
                    TIMGroupMemberInfo m = new TIMGroupMemberInfo(id);
                    m.setJoinTime(System.currentTimeMillis() / 1000L);
                    g.members.put(id, m);
                    joined.add(id);
                    results.add(new TIMGroupMemberResult(id, 1));
                }
            }
        }
        for (String id : joined) {
            IMCloud.groupSystem(id, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE, groupId, user, "");
        }
        if (!joined.isEmpty()) IMCloud.groupTips(g, TIMGroupTipsType.Join, user, joined);
        ServerRelay.report(g);
        IMCloud.ok(cb, results);
    }

    /** The owner hands the group to another member. */
    public void modifyGroupOwner(String groupId, String identifier, TIMCallBack cb) {
        String user = IMCloud.loginUser(cb);
        if (user == null) return;
        IMCloud.Group g = IMCloud.groupOrFail(groupId, cb);
        if (g == null) return;
        synchronized (IMCloud.class) {
            TIMGroupMemberInfo self = g.members.get(user);
            TIMGroupMemberInfo next = g.members.get(identifier);
            if (self == null || self.getRole() != TIMGroupMemberInfo.ROLE_OWNER) {
                IMCloud.fail(cb, IMCloud.ERR_NO_PERMISSION, "only the owner can hand over group " + groupId);
                return;
            }
            if (next == null) {
                IMCloud.fail(cb, IMCloud.ERR_NOT_GROUP_MEMBER, identifier + " is not a member of group " + groupId);
                return;
            }
            self.setRole(TIMGroupMemberInfo.ROLE_NORMAL);
            next.setRole(TIMGroupMemberInfo.ROLE_OWNER);
            g.owner = identifier;
        }
        IMCloud.groupTips(g, TIMGroupTipsType.ModifyGroupInfo, user, new ArrayList<String>());
        ServerRelay.report(g);
        IMCloud.ok(cb);
    }

    /**
     * Removes members: in a private group only the owner may, elsewhere the owner and admins (not
     * other admins or the owner). The removed are told, the rest get kick tips.
     */
    public void deleteGroupMember(DeleteMemberParam param, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        String user = IMCloud.loginUser(cb);
        if (user == null) return;
        IMCloud.Group g = IMCloud.groupOrFail(param.groupId, cb);
        if (g == null) return;
        int role = IMCloud.role(g, user);
        if (role < ("Private".equals(g.type) ? TIMGroupMemberInfo.ROLE_OWNER : TIMGroupMemberInfo.ROLE_ADMIN)) {
            IMCloud.fail(cb, IMCloud.ERR_NO_PERMISSION, "no permission to remove members of group " + param.groupId);
            return;
        }
        List<TIMGroupMemberResult> results = new ArrayList<>();
        List<String> kicked = new ArrayList<>();
        synchronized (IMCloud.class) {
            for (String id : param.members) {
                TIMGroupMemberInfo m = id == null ? null : g.members.get(id);
                if (m == null || m.getRole() >= role) {
                    results.add(new TIMGroupMemberResult(id, 0));
                } else {
                    g.members.remove(id);
                    kicked.add(id);
                    results.add(new TIMGroupMemberResult(id, 1));
                }
            }
        }
        for (String id : kicked) {
            IMCloud.groupSystem(id, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE, param.groupId, user, param.reason);
        }
        if (!kicked.isEmpty()) IMCloud.groupTips(g, TIMGroupTipsType.Kick, user, kicked);
        ServerRelay.report(g);
        IMCloud.ok(cb, results);
    }

    /**
     * Only the name, notification and custom fields can be set here. The SDK's parameter also
     * carries the introduction, face URL, add option, member limit and similar settings, and those
     * have no setter in this stub.
     */
    public static class ModifyGroupInfoParam {
        final String groupId;
        String groupName;
        String notification;
        Map<String, byte[]> customInfo;

        public ModifyGroupInfoParam(String groupId) {
            this.groupId = groupId;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setNotification(String notification) {
            this.notification = notification;
        }

        /** Fields are added to or replace the group's custom fields of the same key. */
        public void setCustomInfo(Map<String, byte[]> customInfo) {
            this.customInfo = customInfo;
        }
    }

    /**
     * Only the caller's own message option can be set here. The SDK's parameter also carries a
     * name card, role, silence time and custom fields, and those have no setter in this stub.
     */
    public static class ModifyMemberInfoParam {
        final String groupId;
        final String identifier;
        TIMGroupReceiveMessageOpt receiveMessageOpt;

        public ModifyMemberInfoParam(String groupId, String identifier) {
            this.groupId = groupId;
            this.identifier = identifier;
        }

        public void setReceiveMessageOpt(TIMGroupReceiveMessageOpt opt) {
            this.receiveMessageOpt = opt;
        }
    }

    public static class DeleteMemberParam {
        final String groupId;
        final List<String> members;
        String reason = "";

        public DeleteMemberParam(String groupId, List<String> members) {
            this.groupId = groupId;
            this.members = members == null ? new ArrayList<String>() : members;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}

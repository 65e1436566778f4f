// Stand-in for the Tencent IM SDK (old TIM* API): the conversation list, kept by the in-process IMCloud.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.List;

public class TIMManagerExt {
    private static final TIMManagerExt INSTANCE = new TIMManagerExt();
    private volatile String storageUser = "";

    private TIMManagerExt() {
    }

    public static TIMManagerExt getInstance() {
        return INSTANCE;
    }

    /** Opens identifier's local data, so its conversation list can be read before login. */
    public void initStorage(String identifier, TIMCallBack cb) {
        if (identifier == null || identifier.isEmpty()) {
            IMCloud.fail(cb, IMCloud.ERR_INVALID_PARAMETERS, "identifier is required");
            return;
        }
        storageUser = identifier;
        IMCloud.ok(cb);
    }

    /** Conversations of the logged-in user (or of the opened storage) that have messages. */
    public List<TIMConversation> getConversationList() {
        String user = TIMManager.getInstance().getLoginUser();
        return IMCloud.conversations(user.isEmpty() ? storageUser : user);
    }

    /** Takes the conversation off the list; its messages stay. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        return delete(type, peer, false);
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return delete(type, peer, true);
    }

    private boolean delete(TIMConversationType type, String peer, boolean clearMessages) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty() || peer == null) return false;
        IMCloud.conversation(user, type, peer).delete(clearMessages);
        return true;
    }
}

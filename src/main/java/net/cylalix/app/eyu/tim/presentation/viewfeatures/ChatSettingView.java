package net.cylalix.app.eyu.tim.presentation.viewfeatures;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.List;

/**
 * Contract for the chat settings screen. Most callbacks carry a success flag together with a
 * description string.
 */
public interface ChatSettingView extends MvpView {

	void showChatName(String chatName);

	void groupMemberList(List<String> users, String groupId);

	void createGroup(boolean isSuccess, String groupId, String desc);

	void showGroupAnnouncement(String groupNotifications);

	void setMessageDisturbCallBack(boolean isSuccess, boolean isDisturb, String desc);

	/**
	 * isShow travels alongside the value itself. The same pair of flags appears in topChat.
	 */
	void setAllowInviteMember(String groupId, boolean isAllow, boolean isShow);

	void topChat(boolean isTop, boolean isShow);

	void inviteGroupMember(boolean success, String desc);

	void quitGroup(boolean success, String desc);

	void messageNotDisturbStatus(boolean isOther);

	void showTopChatStatus(boolean isTop);

	void isAllowInviteMember(boolean success, String msg, boolean isAllow);

	void messageNotDisturb(boolean isOpen);

	void deleteMembersCallBack(boolean s, String msg);

	void altAllMessage(boolean success, String desc);

	void showNewGroupNotification(boolean success, String s, String desc);

	void showNewGroupName(boolean s, String groupId, String desc);

	void deleteChatHistory(boolean success);

	/**
	 * Reports the owner of the group identified by groupId.
	 */
	void groupOwner(String groupId, String owner);


}

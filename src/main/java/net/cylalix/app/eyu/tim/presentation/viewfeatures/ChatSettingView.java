/*
 * Mosby MVP view contract through which chat-settings results reach the screen. Many methods pair
 * a success flag with a description or the new value, so the view can either apply the change or
 * show the error. The others, such as the status and show methods, carry only a current value to
 * display.
 */
package net.cylalix.app.eyu.tim.presentation.viewfeatures;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.List;

public interface ChatSettingView extends MvpView {

	void showChatName(String chatName);

	/**
	 * Receives either the member identifiers or an error message; there is no separate success
	 * flag.
	 */
	void groupMemberList(List<String> users, String errorMsg);

	void createGroup(boolean isSuccess, String groupId, String desc);

	void showGroupAnnouncement(String groupNotifications);

	void setMessageDisturbCallBack(boolean isSuccess, boolean isDisturb, String desc);

	/**
	 * isAllow is the value asked for; errorMsg is empty when isSuccess is true.
	 */
	void setAllowInviteMember(String errorMsg, boolean isSuccess, boolean isAllow);

	void topChat(boolean isTop, boolean isSuccess);

	void inviteGroupMember(boolean success, String desc);

	void quitGroup(boolean success, String desc);

	void messageNotDisturbStatus(boolean isDisturb);

	void showTopChatStatus(boolean isTop);

	void isAllowInviteMember(boolean success, String msg, boolean isAllow);

	void messageNotDisturb(boolean isOpen);

	void deleteMembersCallBack(boolean s, String msg);

	void altAllMessage(boolean success, String desc);

	void showNewGroupNotification(boolean success, String s, String desc);

	void showNewGroupName(boolean s, String errorMsg, String newName);

	void deleteChatHistory(boolean success);

	/**
	 * Reports the group owner's identifier and name.
	 */
	void groupOwner(String ownerIdentity, String ownerName);


}

/*
 * Mosby MVP view that receives the conversation list and learns whether deleting the history at a
 * given list position succeeded.
 */
package net.cylalix.app.eyu.tim.presentation.viewfeatures;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.List;

public interface Conversation2View extends MvpView {

	void showConversationList(List data);

	void deleteChatHistory(int position, boolean success);
}

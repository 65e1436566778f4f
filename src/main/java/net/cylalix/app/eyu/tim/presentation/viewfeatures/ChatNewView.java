package net.cylalix.app.eyu.tim.presentation.viewfeatures;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;

/**
 * Contract for the chat screen. The presenter calls these methods to show messages, drafts and the
 * results of sends.
 */
public interface ChatNewView extends MvpView {

	void showMessage(ChatMessage message);

	/**
	 * first is true for the conversation's first page and false for an older page.
	 */
	void showMessage(List<ChatMessage> data, boolean first);

	void showCache(List<ChatMessage> data);

	void showNoReadMessage(List<ChatMessage> data);

	void showRevokeMessage(ChatMessage message);

	/**
	 * 发送文字消息
	 */
	void sendText();

	/**
	 * 发送图片消息
	 */
	void sendPhoto();

	/**
	 * 发送拍照消息
	 */
	void sendImage();

	/**
	 * 开始录音
	 */
	void startSendVoice();

	/**
	 * 结束录音
	 */
	void endSendVoice();

	/**
	 * 取消发送语音
	 */
	void cancelSendVoice();

	void sending();

	void showToast(String desc);

	/**
	 * 显示正在输入
	 */
	void showIsInput();

	/**
	 * 展示草稿
	 */
	void showDraft(ChatMessage draftMsg);

	/**
	 * 发送消息成功
	 */
	void onSendMessageSuccess(ChatMessage msg);

	/**
	 * 消息发送失败
	 *
	 * @param code
	 * @param desc
	 */
	void onSendMessageFail(int code, String desc, final ChatMessage msg);

	/**
	 * Receives the raw TIMMessage rather than a ChatMessage wrapper.
	 */
	void onTextMessageCallBack(TIMMessage timMessage);
}

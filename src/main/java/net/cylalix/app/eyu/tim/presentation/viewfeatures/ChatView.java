/*
 * MVP view contract for a chat screen built on TIM messages. The presenter pushes single or
 * batched messages, unread batches, revocations, a draft and send results into the view. It also
 * takes the input bar's actions from BaseChatInput.Actions.
 */
package net.cylalix.app.eyu.tim.presentation.viewfeatures;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import net.cylalix.app.eyu.tim.uiLibrary.BaseChatInput;

import java.util.List;

/**
 * 聊天界面（TIMMessage 版）：显示消息、草稿与发送结果，以及输入栏的各项操作
 */
public interface ChatView extends MvpView, BaseChatInput.Actions {

    void showMessage(TIMMessage message);

    void showMessage(List<TIMMessage> messages);

    void showNoReadMessage(List<TIMMessage> messages);

    /**
     * A revoked message is identified by a locator rather than by the message object.
     */
    void showRevokeMessage(TIMMessageLocator timMessageLocator);

    void clearAllMessage();

    void onSendMessageSuccess(TIMMessage message);

    /**
     * Carries the SDK's error code and description together with the message that failed.
     */
    void onSendMessageFail(int code, String desc, TIMMessage message);

    /**
     * 发送图片消息
     */
    void sendImage();

    /**
     * 发送拍照消息
     */
    void sendPhoto();

    /**
     * 发送文字消息
     */
    void sendText();

    /**
     * 发送文件
     */
    void sendFile();

    /**
     * 开始录音
     */
    void startSendVoice();

    /**
     * 结束录音
     */
    void endSendVoice();

    /**
     * 发送小视频
     */
    void sendVideo(String fileName);

    /**
     * 取消发送语音
     */
    void cancelSendVoice();

    /**
     * 正在输入
     */
    void sending();

    /**
     * 显示草稿
     */
    void showDraft(TIMMessageDraft draft);

    void videoAction();

    void showToast(String msg);

    void sendLocation();

    void sendCollection();

    void onTextMessageCallBack(TIMMessage message);
}

/*
 * Base class for displayable IM messages: it holds the SDK message and gives shared view helpers
 * for two adapter holder types, ChatAdapter.ViewHolder and BaseViewHolder. Subclasses call
 * clearView (ChatAdapter only), then checkRevoke, which may replace the row with a one-line
 * notice. They then call getBubbleView to fill the bubble and showStatus for the send state.
 * setHasTime must run before the ChatAdapter getBubbleView, because that method sets systemMessage
 * visibility from hasTime.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;

/**
 * IM 消息的显示封装：按消息元素类型由 MessageFactory 生成对应子类
 */
public abstract class Message {

    protected final String TAG = "Message";

    /**
     * Set by subclass constructors; every helper dereferences it, so it must be non-null whenever
     * those helpers are called.
     */
    TIMMessage message;

    /**
     * 列表项类型，1 为群提示占位
     */
    public int viewType;

    /**
     * Set by setHasTime and read only by the ChatAdapter getBubbleView, which shows systemMessage
     * when it is true.
     */
    private boolean hasTime;

    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * 在聊天列表（ChatAdapter）中显示
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /**
     * 在 BaseQuickAdapter 列表中显示
     */
    public abstract void showMessage(BaseViewHolder viewHolder, Context context);

    /**
     * 消息摘要，用于会话列表与通知
     */
    public abstract String getSummary();

    /**
     * 保存消息中的文件到本地
     */
    public abstract void save();

    /**
     * 取自己或对方一侧的气泡容器，并按收发方向显示对应的一侧
     */
    public RelativeLayout getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        // systemMessage is shown or hidden by hasTime here, while checkRevoke and GroupTipMessage
        // force it visible with their own text.
        viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        if (message.isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            return viewHolder.rightMessage;
        } else {
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            return viewHolder.leftMessage;
        }
    }

    public RelativeLayout getBubbleView(BaseViewHolder viewHolder) {
        // Unlike the ChatAdapter variant, this one does not change the visibility of any view.
        if (message.isSelf()) {
            return viewHolder.getView(R.id.rightMessage);
        } else {
            return viewHolder.getView(R.id.leftMessage);
        }
    }

    /**
     * 清空气泡中的内容
     */
    public void clearView(ChatAdapter.ViewHolder viewHolder) {
        // Clearing both the child views and the click listener stops a recycled row from keeping
        // the content or handler of the message it showed before.
        getBubbleView(viewHolder).removeAllViews();
        getBubbleView(viewHolder).setOnClickListener(null);
    }

    /**
     * 按发送状态显示发送中/失败标记
     */
    public void showStatus(ChatAdapter.ViewHolder viewHolder) {
        TIMMessageStatus status = message.status();
        // At most one of the two marks is visible: sending for Sending, error for SendFail, and
        // both gone for any other status.
        viewHolder.sending.setVisibility(status == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
        viewHolder.error.setVisibility(status == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);
    }

    public void showStatus(BaseViewHolder viewHolder) {
        TIMMessageStatus status = message.status();
        // In BaseViewHolder.setGone the boolean is the visible flag, so true shows the mark.
        viewHolder.setGone(R.id.sending, status == TIMMessageStatus.Sending)
                .setGone(R.id.sendError, status == TIMMessageStatus.SendFail);
    }

    /**
     * 已撤回的消息只显示一行提示，返回 true
     */
    public boolean checkRevoke(ChatAdapter.ViewHolder viewHolder) {
        // On the ChatAdapter path this runs after clearView, so a revoked row keeps an empty
        // bubble behind its hidden panels.
        if (message.status() == TIMMessageStatus.HasRevoked) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
            viewHolder.systemMessage.setText(getRevokeSummary());
            return true;
        }
        return false;
    }

    public boolean checkRevoke(BaseViewHolder viewHolder) {
        if (message.status() == TIMMessageStatus.HasRevoked) {
            viewHolder.setGone(R.id.leftAvatar, false)
                    .setGone(R.id.sender, false)
                    .setGone(R.id.leftMessage, false)
                    .setGone(R.id.rightAvatar, false)
                    .setGone(R.id.rightMessage, false)
                    .setGone(R.id.showLinear, false)
                    .setGone(R.id.systemMessage, true)
                    .setText(R.id.systemMessage, getRevokeSummary());
            return true;
        }
        return false;
    }

    /**
     * 已撤回的消息的一行提示，未撤回时为 null
     */
    protected String getRevokeSummary() {
        if (message.status() != TIMMessageStatus.HasRevoked) {
            return null;
        }
        // isSelf picks the wording, e.g. a revoked message sent by the current user gets the "you
        // revoked" text.
        return message.isSelf() ? "你撤回了一条消息" : "对方撤回了一条消息";
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public String getSender() {
        // A null sender becomes an empty string, so callers can use the result without a null
        // check.
        return message.getSender() == null ? "" : message.getSender();
    }

    /**
     * 与上一条消息相隔较久（超过 5 分钟）时显示时间
     */
    public void setHasTime(TIMMessage message) {
        // With no previous message, the time is always shown.
        if (message == null) {
            hasTime = true;
            return;
        }
        // Timestamps are in seconds, so 300 is five minutes; e.g. 1301 minus 1000 is 301 and shows
        // the time, while 1300 minus 1000 does not.
        hasTime = this.message.timestamp() - message.timestamp() > 300;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

/*
 * Callback for a tap on a voice bar in a discussion reply, given the tapped view and the reply
 * comment.
 */
package net.cylalix.app.eyu.tim.callback;

import android.view.View;

import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;

/**
 * 讨论回复中语音条的点击
 */
public interface OnVoiceReplyClickListener {
    void doVoiceClick(View view, DiscussCommentBean comment);
}

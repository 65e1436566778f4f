/*
 * Renders a voice message as its duration text inside the chat bubble, for both the ListView
 * holder and the BaseQuickAdapter holder; a revoked message returns before anything is added.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;

/**
 * 语音消息：气泡中显示时长
 */
public class VoiceMessage extends Message {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Assumes element 0 is a TIMSoundElem, since the cast throws for any other type; a 5-second
     * clip shows 5 followed by a double quote.
     */
    private TextView buildDurationView(Context context) {
        TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setText(elem.getDuration() + "\"");
        return tv;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Clears the whole holder first, because holders are reused between rows.
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) {
            return;
        }
        getBubbleView(viewHolder).addView(buildDurationView(context));
        showStatus(viewHolder);
    }

    @Override
    public void showMessage(BaseViewHolder viewHolder, Context context) {
        if (checkRevoke(viewHolder)) {
            return;
        }
        // This holder is not cleared as a whole; only the bubble's old children are removed, so a
        // reused row does not show two durations.
        getBubbleView(viewHolder).removeAllViews();
        getBubbleView(viewHolder).addView(buildDurationView(context));
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return "[语音]";
    }

    /**
     * Nothing is stored for voice messages.
     */
    @Override
    public void save() {
    }
}

/*
 * Wraps an IM text message, built from a received message, a string or a draft. Its text is every
 * text element joined in order, and it is used both for the bubble TextView and for getSummary.
 * The two showMessage variants follow the revoke check, bubble fill and status steps from Message.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.List;

import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;

/**
 * 文本消息
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(String s) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        message.addElement(elem);
    }

    /**
     * 由草稿生成，只取其中的文本
     */
    public TextMessage(TIMMessageDraft draft) {
        // Non-text elements of the draft are dropped; a draft with no text gives a message with no
        // elements and an empty title.
        message = new TIMMessage();
        List<TIMElem> elems = draft.getElems();
        for (TIMElem elem : elems) {
            if (elem instanceof TIMTextElem) {
                message.addElement(elem);
            }
        }
    }

    /**
     * 消息的全部文字
     */
    public String getTitle(Context context) {
        // Elements are joined with no separator, e.g. "Hi " and "there" give "Hi there"; elements
        // of other types are skipped.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMTextElem) {
                builder.append(((TIMTextElem) elem).getText());
            }
        }
        return builder.toString();
    }

    private TextView buildTextView(Context context) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setText(getTitle(context));
        return tv;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) {
            return;
        }
        getBubbleView(viewHolder).addView(buildTextView(context));
        showStatus(viewHolder);
    }

    @Override
    public void showMessage(BaseViewHolder viewHolder, Context context) {
        if (checkRevoke(viewHolder)) {
            return;
        }
        // This variant has no clearView call, so the bubble is emptied here before the text is
        // added.
        getBubbleView(viewHolder).removeAllViews();
        getBubbleView(viewHolder).addView(buildTextView(context));
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        // getTitle never uses its context, so passing null is allowed here.
        return getTitle(null);
    }

    @Override
    public void save() {
    }
}

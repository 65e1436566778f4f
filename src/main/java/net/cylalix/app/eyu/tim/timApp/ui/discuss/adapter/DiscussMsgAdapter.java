/*
 * Lists discussion chat records in three layouts: system messages, the current user's own messages
 * on the right, and other people's messages on the left. getItemViewType picks the layout from the
 * message type and the sender, and onCreateViewHolder inflates the matching binding.
 * onBindViewHolder hands the record, its position and the click listener to the layout, so the
 * bound views call back into OnClickListener. The nested attachment and reply adapters use the
 * same listener interface and pass this adapter's position as mainPosition.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.databinding.DiscussChatItemMainLeftBinding;
import net.cylalix.app.eyu.databinding.DiscussChatItemMainRightBinding;
import net.cylalix.app.eyu.databinding.DiscussChatItemSystemBinding;
import net.cylalix.app.eyu.tim.timApp.adapters.JBaseDataBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.JDataBindingViewHolder;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;

public class DiscussMsgAdapter extends JBaseDataBindingAdapter<DiscussChatRecord, ViewDataBinding> {

    public static final int VIEW_LEFT_MAIN = 0;
    public static final int VIEW_RIGHT_MAIN = 1;
    public static final int VIEW_TYPE_SYSTEM = 2;
    OnClickListener listener;

    public DiscussMsgAdapter(List<DiscussChatRecord> messageList, OnClickListener listener) {
        // A null list leaves the list inherited from the base adapter in place.
        if (messageList != null)
            this.list = messageList;
        this.listener = listener;
    }

    String userId;

    /**
     * Must be set to a non-null id before any non-system row is laid out, because getItemViewType
     * calls equals on it.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @NonNull
    @Override
    public JDataBindingViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than system or right falls through to the left layout.
        if (viewType == VIEW_TYPE_SYSTEM)
            return new JDataBindingViewHolder<>(DiscussChatItemSystemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        else if (viewType == VIEW_RIGHT_MAIN) {
            return new JDataBindingViewHolder<>(DiscussChatItemMainRightBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        return new JDataBindingViewHolder<>(DiscussChatItemMainLeftBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<ViewDataBinding> holder, int position) {
        // generated data binding variable ids
        holder.getBinding().setVariable(BR.discussChatMsg, list.get(position));
        // The position is bound so that layout callbacks can report which record was tapped. It is
        // the position at bind time.
        holder.getBinding().setVariable(BR.position, position);
        holder.getBinding().setVariable(BR.itemHandler, listener);
        holder.getBinding().executePendingBindings();
    }

    @Override
    public int getItemViewType(int position) {
        DiscussChatRecord msg = list.get(position);
        int type;
        // message type 6 is a system message
        if (msg.getMsgType() == 6) {
            type = VIEW_TYPE_SYSTEM;
        } else {
            // A record whose person id equals userId is drawn on the right. Any other record,
            // including one with a null person id, goes on the left.
            if (userId.equals(msg.getPersonId())) {
                type = VIEW_RIGHT_MAIN;
            } else {
                type = VIEW_LEFT_MAIN;
            }

        }
        return type;
    }

    /**
     * Callbacks for every tap in a chat row and its nested lists. mainPosition is the record's
     * position in this adapter, and childPosition is an index within that record's replies or
     * attachments.
     */
    public interface OnClickListener {

        void onItemClick(View v, int mainPosition, DiscussChatRecord bean);

        void onItemClick(View v, int mainPosition, int childPosition, DiscussCommentBean bean);

        /**
         * AttachAdapter calls this with a null bean, so implementations must handle a missing
         * record.
         */
        boolean onItemLongClick(View v, int mainPosition, DiscussChatRecord bean);

        boolean onItemLongClick(View v, int mainPosition, int childPosition, DiscussCommentBean bean);

        void onVoiceClick(View v, int mainPosition, int childPosition, DiscussCommentBean bean);

        void onPraiseClick(View v, int mainPosition, DiscussChatRecord bean);

        void onAvatarClick(View v, String userId);

        /**
         * Here childPosition is the attachment's index, as AttachAdapter sends it.
         */
        void onChatAttachClick(View v, int mainPosition, int childPosition);

        void onReplyClick(View v, int mainPosition, DiscussChatRecord bean);

        //评论重试
        void onRetryClick(View v, int mainPosition, int childPosition, DiscussCommentBean bean);

        void onRetryClick(View v, int mainPosition, DiscussChatRecord bean);
    }
}

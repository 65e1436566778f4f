/*
 * Shows the replies under one chat record, using separate layouts for text replies and voice
 * replies. The parent row calls setMainPosition to pass its own position and the shared
 * DiscussMsgAdapter listener. Each bound row then forwards clicks, long presses, retry taps and,
 * for voice rows, voice taps, together with both positions and the reply. Every forwarded tap is
 * also reported to the Sensors analytics helper, even when there is no listener. At most ten
 * replies are shown.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.DiscussChatItemReplyAudioBinding;
import net.cylalix.app.eyu.databinding.DiscussChatItemReplyTextBinding;
import net.cylalix.app.eyu.tim.timApp.adapters.JBaseDataBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.JDataBindingViewHolder;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;

public class DiscussReplyAdapter extends JBaseDataBindingAdapter<DiscussCommentBean, ViewDataBinding> {

    int mainPosition;
    DiscussMsgAdapter.OnClickListener listener;

    /**
     * The handlers read these fields only when tapped. Until this is called, mainPosition is 0 and
     * taps are only tracked, not forwarded.
     */
    public void setMainPosition(int mainPosition, DiscussMsgAdapter.OnClickListener listener) {
        this.mainPosition = mainPosition;
        this.listener = listener;
    }

    /**
     * A null list leaves the base adapter's list in place, and getItemCount guards the null case.
     */
    public DiscussReplyAdapter(List<DiscussCommentBean> list) {
        if (list != null)
            this.list = list;
    }

    /**
     * Replaces the list as given, null included, and redraws all rows.
     */
    public void setData(List<DiscussCommentBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Caps the rows at ten. A list of 15 replies shows the first 10, while a list of 4 shows
        // all 4 through the base count.
        if (list == null) {
            return 0;
        } else if (list.size() <= 10) {
            return super.getItemCount();
        }
        return 10;
    }

    @NonNull
    @Override
    public JDataBindingViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        JDataBindingViewHolder<ViewDataBinding> holder = null;
        // getItemViewType returns only 1 or 2, so one of these two cases always supplies the
        // holder.
        switch (viewType) {
            case 1:
                holder = new JDataBindingViewHolder<>(DiscussChatItemReplyTextBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
            case 2:
                holder = new JDataBindingViewHolder<>(DiscussChatItemReplyAudioBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<ViewDataBinding> holder, int positionChid) {
        final DiscussCommentBean msg = list.get(positionChid);
        // generated data binding variable id
        holder.getBinding().setVariable(BR.replyMsg, msg);
        holder.getBinding().executePendingBindings();
        holder.getBinding().getRoot().setOnClickListener(v -> {
            if (listener != null)
                listener.onItemClick(v, mainPosition, positionChid, msg);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);//sensor的点击
        });
        holder.getBinding().getRoot().setOnLongClickListener(v -> {
            if (listener != null)
                return listener.onItemLongClick(v, mainPosition, positionChid, msg);
            return false;
        });

        // Both layouts must contain a sending_iv view, because the lookup result is used without a
        // null check. Tapping it asks the listener to resend this reply.
        holder.getBinding().getRoot().findViewById(R.id.sending_iv).setOnClickListener(v -> {
            if (listener != null)
                listener.onRetryClick(v, mainPosition, positionChid, msg);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);//sensor的点击
        });

        // getItemViewType returns 2 for voice replies, which is the same value as
        // VIEW_TYPE_SYSTEM. This block therefore runs only for voice rows and wires the
        // voice_linear view they contain.
        if (getItemViewType(positionChid) == DiscussMsgAdapter.VIEW_TYPE_SYSTEM) {//语音
            holder.getBinding().getRoot().findViewById(R.id.voice_linear).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onVoiceClick(v, mainPosition, positionChid, msg);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);//sensor的点击
            });
            holder.getBinding().getRoot().findViewById(R.id.voice_linear).setOnLongClickListener(v -> {
                if (listener != null)
                    return listener.onItemLongClick(holder.getBinding().getRoot(), mainPosition, positionChid, msg);
                return false;
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        DiscussCommentBean msg = list.get(position);
        int type;
        // comment type 1 is text, everything else is voice
        if (msg.getCommentType() == 1) {
            type = 1;
        } else {
            type = 2;
        }
        return type;
    }
}

/*
 * Lists a topic's links and opens a tapped link in the in-app X5 browser. Each row binds its
 * MsgAttachmentBean and passes the adapter itself as presenter. The layout therefore calls
 * onItemClick, which launches X5BrowserActivity with the link's URL.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.cylalix.app.eyu.databinding.DiscussTopicLinkItemBinding;
import net.cylalix.app.eyu.tim.timApp.adapters.JBaseDataBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.JDataBindingViewHolder;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;

public class TopicLinkAdapter extends JBaseDataBindingAdapter<MsgAttachmentBean, DiscussTopicLinkItemBinding> {

    public TopicLinkAdapter(List<MsgAttachmentBean> linkList) {
        // The list is stored as given, null included.
        this.list = linkList;
    }
    /**
     * Swaps in a new link list and refreshes every row at once.
     */
    public void setData(List<MsgAttachmentBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Leaves the list as the base adapter sets it until setData is called.
     */
    public TopicLinkAdapter() {
    }

    @NonNull
    @Override
    public JDataBindingViewHolder<DiscussTopicLinkItemBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new JDataBindingViewHolder<>(DiscussTopicLinkItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<DiscussTopicLinkItemBinding> holder, int position) {
        holder.getBinding().setLinkBean(list.get(position));
        // The adapter acts as presenter, so the layout's click binding lands in onItemClick below.
        holder.getBinding().setPresenter(this);
    }

    /**
     * Uses the tapped view's context to start the browser on the bean's link URL.
     */
    public void onItemClick(View v, MsgAttachmentBean bean) {
        X5BrowserActivity.launchSelf(v.getContext(), bean.getLinkUrl());
    }
}

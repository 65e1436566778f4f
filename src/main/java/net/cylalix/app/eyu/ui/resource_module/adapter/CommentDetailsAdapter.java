/*
 * Binds CommentBean entries to rows of a comment-details list. getView gets a row holder from
 * SimpleViewHolder and fills the avatar, name, time and content views from the entry at that
 * position. The adapter keeps its own reference to the list it passes to the superclass, and both
 * getCount and getView read that same list.
 */
package net.cylalix.app.eyu.ui.resource_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.resource_module.bean.CommentBean;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.SimpleViewHolder;
import net.cylalix.app.eyu.widget.swipe.implments.SwipeItemMangerImpl;

public class CommentDetailsAdapter extends ArchivesAutoLoadAdapter<CommentBean> {
    Context context;
    /**
     * The same list given to the superclass; it must be non-null, because getCount calls size on
     * it directly.
     */
    List<CommentBean> list;
    public CommentDetailsAdapter(Context context, List<CommentBean> list) {
        super(context,list);
        this.context=context;
        this.list=list;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // The row count comes from the adapter's own list reference, so it matches the positions
        // that getView indexes.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public void setMode(SwipeItemMangerImpl.Mode mode) {
        super.setMode(mode);
    }

    @Override
    public SwipeItemMangerImpl.Mode getMode() {
        return super.getMode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleViewHolder viewHolder = SimpleViewHolder.get(context, convertView, parent, R.layout.context_details_list_item);
        RoundedImageView iv_photo= (RoundedImageView) viewHolder.getView(R.id.iv_photo);
        TextView realName= (TextView) viewHolder.getView(R.id.realName);
        TextView createTime= (TextView) viewHolder.getView(R.id.createTime);
        TextView content= (TextView) viewHolder.getView(R.id.content);
        // Glide loads the avatar asynchronously into the image view, using the avatar value of the
        // entry at this position.
        Glide.with(context).load(list.get(position).getUserAvatar()).into(iv_photo);
        realName.setText(list.get(position).getRealName());
        createTime.setText(list.get(position).getCommentTime());
        content.setText(list.get(position).getCommentContent());
        // The returned row is the holder's view, so the caller receives the same view that the
        // four child views above were looked up in.
        return viewHolder.getConvertView();
    }
}

/*
 * Binds notification beans to inbox rows showing title, publisher, time and an unread dot. A tap
 * on a row with a numeric id marks the bean read, rebinds that row so the dot hides, and then
 * opens the detail activity with the id.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.TimeUtil;
import net.cylalix.app.eyu.ui.message.ClassNotifyBoxDetailActivity;

/**
 * 通知收件箱：每行显示标题、发布人、发布时间与未读标记，点击打开通知详情
 */
public class NewNotifyCenterAdapter extends BaseQuickAdapter<NewMessageListBean, BaseViewHolder> {

    public NewNotifyCenterAdapter(int layoutResId, List<NewMessageListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final NewMessageListBean item) {
        helper.setText(R.id.tv_title, item.messageContent == null ? "" : item.messageContent);
        helper.setText(R.id.tv_publisher, item.getPublisherName() == null ? "" : item.getPublisherName());
        // publishDate goes to the formatter as it is, with no division.
        helper.setText(R.id.tv_time, TimeUtil.getChatTimeStr(item.publishDate));
        // The dot is visible only while the bean is unread.
        helper.setGone(R.id.v_unread, !item.isRead);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an item whose id is empty or contains a non-digit, such as "12a", does
                // nothing: it is not marked read and nothing opens.
                if (TextUtils.isEmpty(item.id) || !TextUtils.isDigitsOnly(item.id)) {
                    return;
                }
                // The flag changes in memory before the rebind, so notifyItemChanged redraws the
                // row without the dot.
                item.isRead = true;
                notifyItemChanged(helper.getAdapterPosition());
                Intent intent = new Intent(mContext, ClassNotifyBoxDetailActivity.class);
                intent.putExtra("id", Integer.valueOf(item.id));
                intent.putExtra("from_into", 1);
                mContext.startActivity(intent);
            }
        });
    }
}

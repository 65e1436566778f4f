/*
 * Renders one conversation list that mixes five bean types: application messages, single chats,
 * groups, class discussions and customer-service threads. convert copies the name, last message,
 * time, unread count, pin flag and mute flag from whichever type the item is into shared locals.
 * It then writes those locals to the same row widgets, so every type uses the one
 * item_conversation layout. Avatars load through Glide with a default icon. Taps and long presses
 * report the holder's current adapter position to an OperateListener that the caller sets.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ExcitingActivity;
import net.cylalix.app.eyu.tim.timApp.model.C2CConversationBean;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.tim.timApp.utils.TimeUtil;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * 消息页的会话列表：应用消息（NewMessageListBean）、单聊、群聊、讨论与客服留言混排，
 * 每行显示头像、名称、最后一条消息、时间、未读数、置顶与免打扰；点击与长按交给 OperateListener
 */
public class ConversationAdapter2 extends BaseQuickAdapter<Object, BaseViewHolder> {

    /**
     * 班级ID → 班级头像地址
     */
    public static Map<String, String> classKeyValue = new HashMap<>();

    /**
     * Receives the position as it is when the tap happens, read from getAdapterPosition, not the
     * position at bind time.
     */
    public interface OperateListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    /**
     * Optional; when it is null, taps do nothing, and long presses are still consumed.
     */
    private OperateListener operateListener;

    public ConversationAdapter2(List<Object> data) {
        super(R.layout.item_conversation, data);
    }

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, Object item) {
        // These defaults show when an item matches none of the five types: empty texts, time 0, no
        // unread badge and the default avatar.
        String name = "";
        String message = "";
        long time = 0;
        long count = 0;
        boolean top = false;
        boolean disturb = false;
        // Stays null for application messages, and for classes missing from classKeyValue, so
        // those rows fall back to the default icon.
        String avatar = null;
        int defaultIcon = R.drawable.ico_user_default_small;
        if (item instanceof NewMessageListBean) {
            NewMessageListBean bean = (NewMessageListBean) item;
            name = bean.getTypeName();
            // When the bean has no type name, one is derived from its type code; any exception
            // from that lookup leaves the name empty.
            if (TextUtils.isEmpty(name)) {
                try {
                    name = MsgListUtils.getTypeName(bean.getType());
                } catch (Exception e) {
                    name = "";
                }
            }
            message = bean.getTplTitle();
            if (TextUtils.isEmpty(message)) {
                // the newest message's title, as its own list shows it
                try {
                    // A map without a "title" entry, or any exception here, leaves the message
                    // text empty.
                    Object title = MsgListUtils.convert2Map(bean).get("title");
                    message = title == null ? "" : title.toString();
                } catch (Exception e) {
                    message = "";
                }
            }
            time = bean.getCreateTime();
            count = bean.countTemp;
            top = bean.top;
            disturb = bean.disturb;
        } else if (item instanceof C2CConversationBean) {
            C2CConversationBean bean = (C2CConversationBean) item;
            name = bean.name;
            message = bean.getLastMsg();
            time = bean.getLastMsgTime();
            count = bean.getCount();
            top = bean.top;
            disturb = bean.getDisturb();
            // The avatar address is the head query URL with the peer's personId appended.
            avatar = HttpActions.QUERYHEADBYID + bean.getPersonId();
        } else if (item instanceof CommonGroupBean) {
            CommonGroupBean bean = (CommonGroupBean) item;
            name = bean.getGroupName();
            message = bean.getLastMsg();
            time = bean.getLastMsgTime();
            count = bean.getCount();
            top = bean.top;
            disturb = bean.getIsDisturb();
            avatar = bean.getImageUrl();
        } else if (item instanceof ClassMessageBean) {
            ClassMessageBean bean = (ClassMessageBean) item;
            name = bean.getSubject();
            message = bean.getLastMsg();
            time = bean.messageTime;
            count = bean.getUnreadCount();
            top = bean.top;
            // Class mute is stored as a string, and only "1" counts as muted; null or any other
            // value means not muted.
            disturb = "1".equals(bean.disturb);
            // Class avatars come from the static classKeyValue map, so this shows an image only
            // after that map is filled for this classId.
            avatar = classKeyValue.get(bean.classId);
        } else if (item instanceof CustomServerBean) {
            CustomServerBean bean = (CustomServerBean) item;
            String appId = bean.getAppId();
            // Falls back to "客服" when the appId is empty or APPINFOMAP has no entry for it;
            // otherwise the app's name is used.
            name = TextUtils.isEmpty(appId) || CustomServerBean.APPINFOMAP.get(appId) == null
                    ? "客服" : CustomServerBean.APPINFOMAP.get(appId).appName;
            // Type 2 shows the "[图片]" placeholder instead of its content; every other type starts
            // from the raw content.
            message = bean.getMsgType() == 2 ? "[图片]" : bean.getContent();
            if (bean.getMsgType() == 21) {
                // an activity's content is its JSON, as the service chat reads it
                try {
                    // If the JSON does not parse, the message keeps the raw content set just
                    // above.
                    message = new Gson().fromJson(message, ExcitingActivity.class).getTitle();
                } catch (Exception e) {
                }
            }
            time = bean.getCreateTime();
            count = bean.getCount();
            top = bean.top;
            disturb = bean.disturb;
        }
        helper.setText(R.id.tv_name, name == null ? "" : name);
        helper.setText(R.id.tv_message, message == null ? "" : message);
        // Every bean's time is divided by 1000 before formatting, so a stored 125000 is passed as
        // 125.
        helper.setText(R.id.tv_time, TimeUtil.getChatTimeStr(time / 1000));
        // setGone shows the badge only when count is above 0, so a count of 0 hides it.
        helper.setGone(R.id.tv_unread, count > 0);
        // Counts above 99 are capped in text: 100 shows "99+", and 99 shows "99".
        helper.setText(R.id.tv_unread, count > 99 ? "99+" : String.valueOf(count));
        // The mute icon is visible only for muted conversations.
        helper.setGone(R.id.iv_disturb, disturb);
        // The pin flag is carried by the row's selected state rather than by a separate view.
        helper.itemView.setSelected(top);
        // Glide shows the default icon while loading and on failure, including when avatar is
        // null.
        Glide.with(mContext)
                .load(avatar)
                .placeholder(defaultIcon)
                .error(defaultIcon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) helper.getView(R.id.iv_avatar));
        // Listeners are set again on every bind and replace those from the row's previous item, so
        // they always report this holder's position.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateListener != null) {
                    // The position is read when the tap happens; it can be
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    operateListener.onClick(helper.getAdapterPosition());
                }
            }
        });
        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (operateListener != null) {
                    operateListener.onLongClick(helper.getAdapterPosition());
                }
                // Returning true consumes the long press, so no normal click follows it, even when
                // no listener is set.
                return true;
            }
        });
    }
}

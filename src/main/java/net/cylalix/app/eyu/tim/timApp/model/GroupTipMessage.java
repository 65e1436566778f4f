/*
 * Renders an IM group event as a single line of text. Both showMessage variants hide the left and
 * right message views and put getSummary into systemMessage. getSummary reads the first element as
 * a group tips element, turns the affected user ids into display names and picks a sentence by tip
 * type. save does nothing.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;

/**
 * 群事件提示（入群、退群、踢人、修改资料）。message 可以为 null，此时只作为列表中的提示占位
 */
public class GroupTipMessage extends Message {

    public GroupTipMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setText(getSummary());
    }

    @Override
    public void showMessage(BaseViewHolder viewHolder, Context context) {
        viewHolder.setGone(R.id.leftAvatar, false)
                .setGone(R.id.sender, false)
                .setGone(R.id.leftMessage, false)
                .setGone(R.id.rightAvatar, false)
                .setGone(R.id.rightMessage, false)
                .setGone(R.id.showLinear, false)
                .setGone(R.id.systemMessage, true)
                .setText(R.id.systemMessage, getSummary());
    }

    @Override
    public String getSummary() {
        if (message == null) {
            return "";
        }
        // Assumes element 0 is a TIMGroupTipsElem; if the first element is another type, this cast
        // throws.
        TIMGroupTipsElem elem = (TIMGroupTipsElem) message.getElement(0);
        StringBuilder names = new StringBuilder();
        List<String> users = elem.getUserList();
        if (users != null) {
            for (String user : users) {
                // A separator goes before every name except the first, e.g. users a and b give
                // "nameA、nameB".
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(name(user));
            }
        }
        switch (elem.getTipsType()) {
            case Join:
                return names + "加入了群聊";
            case Quit:
                // Quit names the operator rather than the user list.
                return name(elem.getOpUser()) + "退出了群聊";
            case Kick:
                return names + "被移出了群聊";
            case ModifyGroupInfo:
                return "群资料已修改";
            case AaddGroup:
                return "群聊已创建";
            case DelGroup:
                return "群聊已解散";
            default:
                // Tip types not listed here give an empty line.
                return "";
        }
    }

    /** IM 标识（平台码六位 + personid）对应的人名，查不到时用标识本身 */
    private static String name(String id) {
        // Drops the first six characters of the IM id to get the person id for the lookup. Ids of
        // six characters or fewer skip the lookup and come back unchanged, and a null id returns
        // null.
        JyUser user = id != null && id.length() > 6 ? ChatUtils.getUserById(id.substring(6)) : null;
        return user != null && !EmptyUtils.isEmpty(user.getName()) ? user.getName() : id;
    }

    @Override
    public void save() {
    }
}

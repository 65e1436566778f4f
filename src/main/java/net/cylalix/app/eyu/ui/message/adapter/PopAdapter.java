/*
 * Builds the menu labels once in the constructor from the current user's type and renders each one
 * as a text row. Teachers get seven items, with discuss, notice and exercise first and
 * write-article before scan. Students get four, with exercise first. Any other type, or no user,
 * gets only chat, add friend and scan. The list never changes after construction.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.UserType;

/**
 * 首页“+”菜单的各项文字，按当前用户身份列出：
 * 教师可发起讨论、发通知、布置练习、写文章；学生可做练习；所有人可发起聊天、添加好友、扫一扫
 */
public class PopAdapter extends BaseAdapter {

    /**
     * Held as a public constant, while every other label is a literal.
     */
    public static final String WRITE_ARTICLE = "写文章";

    private Context context;
    private List<String> items = new ArrayList<>();

    public PopAdapter(Context context) {
        this.context = context;
        JyUser jyUser = EyuApplication.I.getJyUser();
        // With no user, the type is "", which matches neither branch, so only the shared items are
        // added.
        String userType = jyUser == null ? "" : jyUser.getUsertype();
        if (UserType.TEACHER.toString().equals(userType)) {
            items.add("发起讨论");
            items.add("发通知");
            items.add("布置练习");
        } else if (UserType.STUDENT.toString().equals(userType)) {
            items.add("练习");
        }
        items.add("发起聊天");
        items.add("添加好友");
        if (UserType.TEACHER.toString().equals(userType)) {
            items.add(WRITE_ARTICLE);
        }
        items.add("扫一扫");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A given convertView is reused; only the label text is set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_menu, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(items.get(position));
        return convertView;
    }
}

/*
 * Feeds a pinned-section list of class members. Positions listed in sectionPos are header rows
 * showing the contact's name; all other positions are member rows with an avatar and a name.
 * Header rows are pinned and cannot be clicked. A linked member's row is indented. A row that is
 * not a linked member and has linkInfos shows an expand toggle. Tapping the toggle flips isChecked
 * and asks a ClassDetailMemberActivity host to refresh, while tapping the row hands the contact to
 * that host's itemClick.
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.ClassDetailMemberActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

/**
 * 班级成员（含学生的关联家长）列表：sectionPos 中的位置为分组标题行。
 * 有关联家长的学生可展开/收起（Contact.isChecked），展开后家长行缩进显示在学生之下；点一行看该成员的资料
 */
public class LinkedMemberAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * These values must fit the view type count of 2, because ListView needs types from 0 to count
     * minus one.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_MEMBER = 1;

    private Context context;
    private List<Contact> datas;
    private List<Integer> sectionPos;
    private String owner;
    private ClassEntity classEntity;

    public LinkedMemberAdapter(Context context, List<Contact> datas, List<Integer> sectionPos, String owner, ClassEntity classEntity) {
        this.context = context;
        this.datas = datas;
        this.sectionPos = sectionPos;
        this.owner = owner;
        this.classEntity = classEntity;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // contains scans sectionPos linearly, once for each row bound.
        return sectionPos.contains(position) ? TYPE_SECTION : TYPE_MEMBER;
    }

    @Override
    public boolean isEnabled(int position) {
        return !sectionPos.contains(position);
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_SECTION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Contact contact = datas.get(position);
        // ListView passes back a convertView only of the same view type, so header and member
        // layouts are never swapped.
        if (getItemViewType(position) == TYPE_SECTION) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_section, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_section)).setText(contact.getName());
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_linked_member, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        ImageView iv_expand = (ImageView) convertView.findViewById(R.id.iv_expand);
        tv_name.setText(contact.getName());
        int padding = context.getResources().getDimensionPixelSize(R.dimen.class_member_link_indent);
        // Padding is set on every bind because a recycled view may still carry the indent from an
        // earlier row. A linked parent gets the indent dimension as left padding, and a student
        // gets 0.
        convertView.setPadding(contact.isLinkMember ? padding : 0, 0, 0, 0);
        // The avatar URL is the head query prefix followed by the personId; the default icon shows
        // if loading fails.
        Glide.with(context)
                .load(HttpActions.QUERYHEADBYID + contact.getPersonId())
                .error(R.drawable.ico_user_default_small)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) convertView.findViewById(R.id.icon));
        // Linked members never expand, and a student whose linkInfos is null or empty gets no
        // toggle.
        boolean canExpand = !contact.isLinkMember && contact.linkInfos != null && !contact.linkInfos.isEmpty();
        iv_expand.setVisibility(canExpand ? View.VISIBLE : View.GONE);
        // The selected state shows whether the student is currently expanded.
        iv_expand.setSelected(contact.isChecked);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing unless the context is a ClassDetailMemberActivity.
                if (context instanceof ClassDetailMemberActivity) {
                    ((ClassDetailMemberActivity) context).itemClick(contact);
                }
            }
        });
        iv_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This adapter does not add or remove parent rows itself; it only flips the flag
                // and calls the host's refreshData.
                contact.isChecked = !contact.isChecked;
                if (context instanceof ClassDetailMemberActivity) {
                    ((ClassDetailMemberActivity) context).refreshData();
                }
            }
        });
        return convertView;
    }
}

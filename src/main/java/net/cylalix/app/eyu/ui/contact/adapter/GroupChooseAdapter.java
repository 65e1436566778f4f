/*
 * A list of groups to forward to, drawn in a PinnedSectionListView. Positions in sectionPos are
 * pinned, disabled headers. Every other row shows one group with a CheckBox, and the box's state
 * is recomputed on each bind from whether setList contains that contact. The adapter only reads
 * setList, and it exposes the row's ViewHolder so a click handler can reach the CheckBox.
 */
package net.cylalix.app.eyu.ui.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

/**
 * 选择转发对象中的“群组”列表：sectionPos 中的位置为标题行，其余每行一个群，
 * 勾选状态取已选列表 setList；行的 tag 为 ViewHolder，供点击时切换 cb
 */
public class GroupChooseAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_GROUP = 1;

    private Context context;
    private List<Contact> list;
    private List<Integer> sectionPos;
    /**
     * The groups already chosen. If it is null, every box shows unticked. The contains check
     * relies on Contact.equals.
     */
    private List<Contact> setList;

    public GroupChooseAdapter(Context context, List<Contact> list, List<Integer> sectionPos, List<Contact> setList) {
        this.context = context;
        this.list = list;
        this.sectionPos = sectionPos;
        this.setList = setList;
    }

    /**
     * Public and stored as the row tag, so code outside the adapter can get the CheckBox from a
     * clicked row view.
     */
    public static class ViewHolder {
        public TextView tv_name;
        public CheckBox cb;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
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
        return sectionPos.contains(position) ? TYPE_SECTION : TYPE_GROUP;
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
        Contact contact = list.get(position);
        if (getItemViewType(position) == TYPE_SECTION) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_section, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_section)).setText(contact.getZimu());
            return convertView;
        }
        ViewHolder holder;
        // A holder is created once per inflated group row. A recycled view of the group type
        // already carries one, which the else branch reads back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_group, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(contact.getName());
        // Set on every bind because a recycled row still shows the previous group's tick.
        holder.cb.setChecked(setList != null && setList.contains(contact));
        return convertView;
    }
}

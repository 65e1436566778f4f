/*
 * Feeds a pinned-section member list. Positions in sectionPos are letter headers showing the
 * contact's getZimu text. All other positions are member rows with an avatar, a name and an
 * optional choose mark. The owner's row gets a "(群主)" suffix. The mark shows only after
 * setChooseType(1) and never on the owner's row, and its selected state follows Contact.isChecked.
 * Row clicks are not handled here.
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
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

/**
 * 班级成员列表：sectionPos 中的位置为首字母标题行，其余为成员。
 * chooseType 为 1 时显示勾选框（群主 owner 不可勾选）
 */
public class MemberAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_MEMBER = 1;

    private Context context;
    private List<Contact> datas;
    private List<Integer> sectionPos;
    private String owner;
    /**
     * -1 by default, so choose marks stay hidden until setChooseType(1) is called.
     */
    private int chooseType = -1;

    public MemberAdapter(Context context, List<Contact> datas, List<Integer> sectionPos, String owner) {
        this.context = context;
        this.datas = datas;
        this.sectionPos = sectionPos;
        this.owner = owner;
    }

    public void setChooseType(int chooseType) {
        this.chooseType = chooseType;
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
        // Headers are found by position, so sectionPos must stay in step with datas whenever
        // either one changes.
        return sectionPos.contains(position) ? TYPE_SECTION : TYPE_MEMBER;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers are disabled, so list item clicks fire only for members.
        return !sectionPos.contains(position);
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_SECTION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Contact contact = datas.get(position);
        if (getItemViewType(position) == TYPE_SECTION) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_section, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_section)).setText(contact.getZimu());
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_person, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        ImageView iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
        // A null owner marks no row; otherwise the owner is matched against the contact's
        // personId.
        boolean isOwner = owner != null && owner.equals(contact.getPersonId());
        tv_name.setText(isOwner ? contact.getName() + "(群主)" : contact.getName());
        Glide.with(context)
                .load(HttpActions.QUERYHEADBYID + contact.getPersonId())
                .error(R.drawable.ico_user_default_small)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) convertView.findViewById(R.id.icon));
        // Set on every bind to undo the visibility left by a recycled row. With chooseType 1, a
        // non-owner shows the mark and the owner does not.
        iv_choose.setVisibility(chooseType == 1 && !isOwner ? View.VISIBLE : View.GONE);
        // The selected state follows isChecked even when the mark is hidden.
        iv_choose.setSelected(contact.isChecked);
        return convertView;
    }
}

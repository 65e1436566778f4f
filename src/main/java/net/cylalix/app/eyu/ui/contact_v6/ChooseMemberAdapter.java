/*
 * A discussion member list for a PinnedSectionListView, with rows that can optionally be ticked.
 * Positions in sectionPos are pinned, disabled headers, labelled with the header contact's name.
 * Each member row binds its name, avatar and tick icon from the Contact. In choose mode, a row
 * listener flips isChecked, mirrors it into the ClassChooseManager singleton, updates only that
 * row's icon, and posts the change event.
 */
package net.cylalix.app.eyu.ui.contact_v6;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

/**
 * 讨论成员列表：sectionPos 中的位置为分组标题行。isChoose 时每行可勾选（unSelected 的行锁定不可改），
 * 勾选结果记入 ClassChooseManager 并发出 "classInfo_choose_change"
 */
public class ChooseMemberAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_MEMBER = 1;

    private Context context;
    private List<Contact> datas;
    private List<Integer> sectionPos;
    private String owner;
    private ClassEntity classEntity;
    /**
     * When false, the tick icon is hidden and no row gets a click listener.
     */
    private boolean isChoose;

    public ChooseMemberAdapter(Context context, List<Contact> datas, List<Integer> sectionPos, String owner,
                               ClassEntity classEntity, boolean isChoose) {
        this.context = context;
        this.datas = datas;
        this.sectionPos = sectionPos;
        this.owner = owner;
        this.classEntity = classEntity;
        this.isChoose = isChoose;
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
        if (getItemViewType(position) == TYPE_SECTION) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_section, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_section)).setText(contact.getName());
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_person, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(contact.getName());
        Glide.with(context)
                .load(HttpActions.QUERYHEADBYID + contact.getPersonId())
                .error(R.drawable.ico_user_default_small)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) convertView.findViewById(R.id.icon));
        final ImageView iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
        // Visibility, the selected flag and the enabled flag are all reset on each bind, so a
        // recycled row never keeps another member's look.
        iv_choose.setVisibility(isChoose ? View.VISIBLE : View.GONE);
        iv_choose.setSelected(contact.isChecked);
        // A locked member shows a disabled icon that still reflects its isChecked value.
        iv_choose.setEnabled(!contact.unSelected);
        if (isChoose && !contact.unSelected) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: clicking an unticked member sets isChecked to true and adds the
                    // member to ClassChooseManager. The row's icon becomes selected at once,
                    // without redrawing the whole list.
                    contact.isChecked = !contact.isChecked;
                    if (contact.isChecked) {
                        ClassChooseManager.getInstance().add(contact);
                    } else {
                        ClassChooseManager.getInstance().remove(contact);
                    }
                    iv_choose.setSelected(contact.isChecked);
                    EventBus.getDefault().post("classInfo_choose_change");
                }
            });
        } else {
            // Recycled views keep listeners from earlier rows. Clearing it stops a locked or
            // non-choose row from toggling whichever member was shown there before.
            convertView.setOnClickListener(null);
        }
        return convertView;
    }
}

/*
 * A read-only group member list for a PinnedSectionListView. Rows come from one flat Contact list.
 * Each position listed in sectionPos is a letter header that stays pinned while scrolling, and
 * every other position is a member row with a name and an avatar. sectionPos must index into list;
 * setList replaces only the contacts.
 */
package net.cylalix.app.eyu.ui.contact.adapter;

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
 * 群成员列表：sectionPos 中的位置为首字母标题行，其余为成员
 */
public class ChatPinnedAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_MEMBER = 1;

    private Context context;
    private List<Contact> list;
    private List<Integer> sectionPos;

    public ChatPinnedAdapter(Context context, List<Contact> list, List<Integer> sectionPos) {
        this.context = context;
        this.list = list;
        this.sectionPos = sectionPos;
    }

    /**
     * Only the contacts are swapped. sectionPos keeps its old positions, so a list with a
     * different layout needs matching header positions.
     */
    public void setList(List<Contact> list) {
        this.list = list;
        notifyDataSetChanged();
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
        // Two view types let ListView recycle header and member rows separately, so a non-null
        // convertView always has the layout of its own type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // contains is a linear scan of sectionPos, run for every row that is drawn.
        return sectionPos.contains(position) ? TYPE_SECTION : TYPE_MEMBER;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_person, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(contact.getName());
        // The tick icon is hidden because this list only displays members.
        convertView.findViewById(R.id.iv_choose).setVisibility(View.GONE);
        // The avatar URL is the head query address with the person id appended. A failed load
        // shows the default small icon, and DiskCacheStrategy.ALL keeps both the source and the
        // resized image on disk.
        Glide.with(context)
                .load(HttpActions.QUERYHEADBYID + contact.getPersonId())
                .error(R.drawable.ico_user_default_small)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) convertView.findViewById(R.id.icon));
        return convertView;
    }
}

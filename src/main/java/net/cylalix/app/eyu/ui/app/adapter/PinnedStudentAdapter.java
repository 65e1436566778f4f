/*
 * Adapts a flat Organize list to PinnedSectionListView. Positions listed in sectionPos are letter
 * headers, shown from zimu and pinned while scrolling. Every other position is a person row with
 * name, avatar and a check mark. Tapping a person flips its flag, adds or removes it in
 * ChooseManager, and posts "action_choose_change" so the screen refreshes its summary.
 */
package net.cylalix.app.eyu.ui.app.adapter;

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
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

/**
 * 按首字母分段的联系人选择列表：sectionPos 中的位置为字母标题行，其余为可勾选的人
 */
public class PinnedStudentAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * View type ids must stay in 0..getViewTypeCount()-1 for ListView recycling.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_PERSON = 1;

    private Context context;
    private List<Organize> organizes;
    /**
     * Header indexes into organizes; the caller must keep them in step with that list.
     */
    private List<Integer> sectionPos;

    public PinnedStudentAdapter(Context context, List<Organize> organizes, List<Integer> sectionPos) {
        this.context = context;
        this.organizes = organizes;
        this.sectionPos = sectionPos;
    }

    @Override
    public int getCount() {
        return organizes.size();
    }

    @Override
    public Object getItem(int position) {
        return organizes.get(position);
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
        // A linear contains check on each call; fine for a small number of sections.
        return sectionPos.contains(position) ? TYPE_SECTION : TYPE_PERSON;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only headers stick to the top while the list scrolls.
        return viewType == TYPE_SECTION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Organize organize = organizes.get(position);
        if (getItemViewType(position) == TYPE_SECTION) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_section, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_section)).setText(organize.getZimu());
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_person, parent, false);
        }
        // Final so the click listener below updates this row's check mark.
        final ImageView iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(organize.organizeName);
        // Avatar URL is the query prefix followed by organizeId; the small default icon shows when
        // loading fails, and results are cached on disk.
        Glide.with(context)
                .load(HttpActions.QUERYHEADBYID + organize.organizeId)
                .error(R.drawable.ico_user_default_small)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) convertView.findViewById(R.id.icon));
        // Rebinding resets the check mark, because a recycled view still shows the previous row's
        // state.
        iv_choose.setSelected(organize.choose);
        // A new listener replaces the old one on each bind, so a recycled view never toggles a
        // stale row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip first, then mirror the new state into the shared map keyed by organizeId; a
                // second tap removes the same key.
                organize.setChoose(!organize.choose);
                if (organize.choose) {
                    ChooseManager.getInstance().addOrganise(organize);
                } else {
                    ChooseManager.getInstance().removeOrganize(organize);
                }
                iv_choose.setSelected(organize.choose);
                EventBus.getDefault().post("action_choose_change");
            }
        });
        return convertView;
    }
}

/*
 * Holds one flat list, mItems, in which headers and apps differ only by channelType, and that
 * value doubles as the view type. Drags reach onItemMove through ItemDragHelperCallback and taps
 * in edit mode reach toggle; both set isUpdate. saveData renumbers appseq over the app rows in
 * list order, writes them to the local table only when isUpdate is set, and passes them to the
 * listener if one exists. isEditMode is static, so every adapter instance and the drag callback
 * read the same flag.
 */
package net.cylalix.app.eyu.ui.tabspec.channellib;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;

/**
 * 应用管理列表：分组标题（channelType 0）和应用（10 常用应用、11 其他应用、12 更多应用）。
 * 编辑状态下点击常用/其他应用把它移出“我的应用”（放入更多应用），点击更多应用把它加入常用应用；
 * 长按常用/其他应用可在组内拖动排序。改动在 saveData 时写入本地表并提交服务器。
 */
public class ChannelNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemDragHelperCallback.OnItemMoveListener {

    public static final int TYPE_HEADER = 0;
    /**
     * App view types. They must differ from TYPE_HEADER because getItemViewType returns
     * channelType unchanged.
     */
    public static final int TYPE_COMMON = 10;
    public static final int TYPE_EXTRA = 11;
    public static final int TYPE_MORE = 12;

    /** 是否处于编辑状态（所有列表共用） */
    public static boolean isEditMode = false;

    /**
     * Host callbacks. saveData receives the change flag and the renumbered apps, close(false) is
     * sent on discard, and onClickItem fires for taps outside edit mode.
     */
    public interface DataChangeListenter {
        void saveData(boolean isChanged, List<MyChannel> myChannels);

        MyChannel createLast();

        void close(boolean update);

        List<MyChannel> getAllChannel();

        void reFreshData();

        void onClickItem(MyChannel myChannel);
    }

    private final Context mContext;
    private final ItemTouchHelper mItemTouchHelper;
    private final DataChangeListenter mListenter;
    /**
     * updateData copies the caller's list, but the MyChannel objects are shared. toggle and
     * saveData therefore change the caller's items.
     */
    private final List<MyChannel> mItems = new ArrayList<>();
    /**
     * Set by drags and toggles, and cleared by updateData, saveData and closeWithNoSave. It
     * decides whether saveData writes the local table.
     */
    private boolean isUpdate = false;

    public ChannelNewAdapter(Context context, ItemTouchHelper helper, DataChangeListenter listenter, JyUser jyUser) {
        mContext = context;
        mItemTouchHelper = helper;
        mListenter = listenter;
    }

    /**
     * Also used by ItemDragHelperCallback, so header rows never get drag flags.
     */
    static boolean isAppType(int type) {
        return type == TYPE_COMMON || type == TYPE_EXTRA || type == TYPE_MORE;
    }

    /**
     * A null list leaves the adapter empty. isUpdate is reset because freshly loaded data has no
     * unsaved edits.
     */
    public void updateData(List<MyChannel> list) {
        mItems.clear();
        if (list != null) {
            mItems.addAll(list);
        }
        isUpdate = false;
        notifyDataSetChanged();
    }

    public boolean IsUpdate() {
        return isUpdate;
    }

    /**
     * 按当前顺序重排 appseq，写入本地表，并交给 listenter 提交服务器。
     */
    public void saveData() {
        // Only app rows are numbered. For header, A, B, header, C the result is A=0, B=1, C=2;
        // headers keep their old appseq.
        List<MyChannel> apps = new ArrayList<>();
        for (MyChannel item : mItems) {
            if (isAppType(item.channelType)) {
                item.appseq = apps.size();
                apps.add(item);
            }
        }
        // Writes all apps in one transaction, replacing rows by key. Without edits the table is
        // left untouched.
        if (isUpdate) {
            DbManager.getDaoMaster(mContext).newSession().getMyChannelDao().insertOrReplaceInTx(apps);
        }
        if (mListenter != null) {
            // Called whether or not anything changed. isChanged carries isUpdate from before it is
            // reset below.
            mListenter.saveData(isUpdate, apps);
        }
        isUpdate = false;
        // Full rebind so every row reflects the saved state.
        notifyDataSetChanged();
    }

    /**
     * 放弃改动并关闭。
     */
    public void closeWithNoSave() {
        // Clears the shared flag, so all instances leave edit mode. mItems keeps any reordering
        // until the next updateData.
        isEditMode = false;
        isUpdate = false;
        if (mListenter != null) {
            mListenter.close(false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any channelType other than 10, 11 or 12 is built as a header row in onCreateViewHolder.
        return mItems.get(position).channelType;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Rejects stale positions such as RecyclerView.NO_POSITION (-1), which a holder being
        // removed reports.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= mItems.size() || toPosition >= mItems.size()) {
            return false;
        }
        // Keeps each item inside its own group. Moving a common app onto an extra-apps row is
        // refused.
        if (mItems.get(fromPosition).channelType != mItems.get(toPosition).channelType) {
            return false;
        }
        // Adjacent swaps shift everything in between. Moving 2 to 5 swaps (2,3), (3,4) and (4,5),
        // so the item lands at 5 and the items from 3 to 5 move to 2 to 4.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mItems, i, i - 1);
            }
        }
        isUpdate = true;
        // The swap loop amounts to a single move, so notifyItemMoved describes it exactly and no
        // rebind is needed.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are built in code. dp converts sizes to pixels for the current density.
        int pad = dp(8);
        if (!isAppType(viewType)) {
            TextView header = new TextView(mContext);
            header.setPadding(pad * 2, pad * 2, pad * 2, pad);
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            header.setTextColor(Color.DKGRAY);
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderHolder(header);
        }
        FrameLayout root = new FrameLayout(mContext);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(mContext);
        content.addView(icon, new LinearLayout.LayoutParams(dp(40), dp(40)));
        TextView name = new TextView(mContext);
        name.setGravity(Gravity.CENTER);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setSingleLine(true);
        content.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView badge = new TextView(mContext);
        badge.setGravity(Gravity.CENTER);
        badge.setTextColor(Color.WHITE);
        // The badge sits over the top-end corner of the cell as an 18dp square.
        root.addView(badge, new FrameLayout.LayoutParams(dp(18), dp(18), Gravity.TOP | Gravity.END));
        return new AppHolder(root, icon, name, badge);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final MyChannel item = mItems.get(position);
        // Header rows show only the group name and get no click or long-click handlers.
        if (holder instanceof HeaderHolder) {
            ((TextView) holder.itemView).setText(item.name);
            return;
        }
        final AppHolder h = (AppHolder) holder;
        h.name.setText(item.name);
        // A remote logo wins, then a local resource. Otherwise the image is cleared so a recycled
        // view does not keep an old icon.
        if (!TextUtils.isEmpty(item.logourl)) {
            Glide.with(mContext).load(item.logourl).into(h.icon);
        } else if (item.resId > 0) {
            h.icon.setImageResource(item.resId);
        } else {
            h.icon.setImageDrawable(null);
        }
        if (isEditMode) {
            // Everything outside more apps counts as mine and offers removal; more apps offer
            // addition.
            boolean mine = item.channelType != TYPE_MORE;
            h.badge.setVisibility(View.VISIBLE);
            h.badge.setText(mine ? "－" : "＋");
            h.badge.setBackgroundColor(mine ? 0xFFE53935 : 0xFF43A047);
        } else {
            h.badge.setVisibility(View.GONE);
        }
        // Uses the holder's position at click time, because the position passed to
        // onBindViewHolder goes stale after moves.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditMode) {
                    toggle(holder.getAdapterPosition());
                } else if (mListenter != null) {
                    mListenter.onClickItem(item);
                }
            }
        });
        h.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Drag starts only in edit mode and only for common or extra apps, so more apps
                // cannot be reordered.
                if (isEditMode && item.channelType != TYPE_MORE && mItemTouchHelper != null) {
                    mItemTouchHelper.startDrag(holder);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 编辑状态下点击：我的应用移到“更多应用”分组末尾，更多应用移到“常用应用”分组末尾。
     */
    private void toggle(int position) {
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        // Removed first, so endOfGroup computes the index on a list that no longer contains this
        // item.
        MyChannel item = mItems.remove(position);
        // Adding sets personClassify and defcommon together. Removing changes personClassify and
        // leaves defcommon as it was.
        if (item.channelType == TYPE_MORE) {
            item.channelType = TYPE_COMMON;
            item.personClassify = "0";
            item.defcommon = 0;
        } else {
            item.channelType = TYPE_MORE;
            item.personClassify = "1";
        }
        // Appends after the last row of the target group. For example, a removed app lands after
        // the last more-apps row.
        mItems.add(endOfGroup(item.channelType), item);
        isUpdate = true;
        // Full refresh, since two positions and the moved row's badge all change.
        notifyDataSetChanged();
    }

    /**
     * 分组（type）最后一项之后的位置；还没有该分组的项时放在其标题之后，标题也没有时放在末尾。
     */
    private int endOfGroup(int type) {
        // The header is found by its display name, so these labels must match the header items'
        // names exactly.
        String headerName = type == TYPE_MORE ? "更多应用" : "常用应用";
        int last = -1;
        for (int i = 0; i < mItems.size(); i++) {
            MyChannel item = mItems.get(i);
            // Tracks the last row that is in the group or is its header. With the header at 3 and
            // apps at 4 and 5 the result is 6; with only the header it is 4.
            if (item.channelType == type || (item.channelType == TYPE_HEADER && headerName.equals(item.name))) {
                last = i;
            }
        }
        // -1 means neither the group nor its header exists, so the item goes to the end.
        return last == -1 ? mItems.size() : last + 1;
    }

    private int dp(int value) {
        // For example, 8dp at density 2.0 gives 16 pixels. The cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps references to the views built in onCreateViewHolder, so binding needs no lookups.
     */
    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView badge;

        AppHolder(View itemView, ImageView icon, TextView name, TextView badge) {
            super(itemView);
            this.icon = icon;
            this.name = name;
            this.badge = badge;
        }
    }
}

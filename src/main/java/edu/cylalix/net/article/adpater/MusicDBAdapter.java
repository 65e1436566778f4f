/*
 * Shows a list of music categories in which each row carries its name, a song count, a check mark,
 * a playing animation and an embedded song list driven by its own MusicListAdapter.
 * onBindViewHolder derives each row's visibility purely from the MusicCategory flags (expand,
 * check, headSelected, playing), so the caller changes those flags and rebinds to update the
 * screen. Taps on the row header and on inner songs are both forwarded to the single ItemClick
 * listener, which is null-checked at click time and so may be set after binding.
 */
package edu.cylalix.net.article.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.models.MusicCategory;
import edu.cylalix.net.article.widget.NoScrollListView;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MusicDBAdapter extends RecyclerView.Adapter<MusicDBAdapter.MusicViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied, so changes made by the caller show up on the next bind.
     */
    private List<MusicCategory> catalogs;

    public MusicDBAdapter(List<MusicCategory> categories, Context context) {
        this.catalogs = categories;
        this.context = context;
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_music_db_item, parent, false);
        return new MusicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MusicViewHolder holder, final int position) {
        MusicCategory catalog = catalogs.get(position);
        holder.musicTypeName.setText(catalog.getCategory_name());

        // The count is formatted into the music_num string and the view is hidden for an empty
        // category, e.g. a count of 0 gives GONE and a count of 5 gives VISIBLE.
        holder.musicNum.setText(context.getString(R.string.music_num, catalog.getCategory_music_count()));
        if (catalog.getCategory_music_count() == 0) {
            holder.musicNum.setVisibility(View.GONE);
        } else {
            holder.musicNum.setVisibility(View.VISIBLE);
        }

        // The inner song list is shown only while the category is expanded.
        if (catalog.isExpand()) {
            holder.list.setVisibility(View.VISIBLE);
        } else {
            holder.list.setVisibility(View.GONE);
        }

        // Row 0 with headSelected shows the check whether it is expanded or not; every other
        // checked row shows the check only while collapsed, e.g. a checked, expanded row 2 shows
        // none.
        if (position == 0 && catalog.isHeadSelected()) {//第一层级的收起自己和"我喜欢的音乐"选中时展示选中状态
            holder.checkedImg.setVisibility(View.VISIBLE);
        } else if (catalog.isCheck()) {
            if (!catalog.isExpand()) {//不展开时选中
                holder.checkedImg.setVisibility(View.VISIBLE);
            } else {//展开状态选中
                holder.checkedImg.setVisibility(View.GONE);
            }
        } else {
            holder.checkedImg.setVisibility(View.GONE);
        }

        // A new GifDrawable is decoded on every bind; if decoding fails the trace is printed and
        // the view keeps whatever drawable it had.
        try {
            GifDrawable gifFromResource = new GifDrawable(context.getResources(),
                    R.drawable.music_playing);
            holder.play.setImageDrawable(gifFromResource);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // As with the check mark, the playing animation appears only for a playing category that
        // is collapsed.
        if (catalog.isPlaying()) {
            if (!catalog.isExpand()) {
                holder.play.setVisibility(View.VISIBLE);
            } else {
                holder.play.setVisibility(View.GONE);
            }
        } else {
            holder.play.setVisibility(View.GONE);
        }

        // A fresh inner adapter is made per bind and told its category position, so its click
        // reports which category the song belongs to.
        final MusicListAdapter adapter = new MusicListAdapter(position);
        adapter.initAdapter(context, R.layout.adapter_music_item, catalog.getCategory_music_list());
        adapter.setOnItemClickListener(new MusicListAdapter.OnItemClickListener() {
            @Override
            public void click(int p, int ch) {
                if (itemClick != null) {
                    itemClick.doInnerItemClick(p, ch);
                }
            }
        });

        holder.list.setAdapter(adapter);

        // position is captured at bind time and the listener is replaced on every bind, so it
        // always matches the row's latest binding; the inner list view is handed over so the
        // receiver can act on it.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClick != null) {
                    itemClick.doClick(position, holder.list);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException.
        return catalogs == null ? 0 : catalogs.size();
    }

    /**
     * Looks up every child view once when a row layout is inflated, so binding only sets values.
     */
    class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView musicTypeName;
        public TextView musicNum;
        public ImageView checkedImg;
        public GifImageView play;
        public NoScrollListView list;
        public RelativeLayout clickArea;

        public MusicViewHolder(View itemView) {
            super(itemView);

            musicTypeName = (TextView) itemView.findViewById(R.id.music_type_name);
            musicNum = (TextView) itemView.findViewById(R.id.music_num);
            checkedImg = (ImageView) itemView.findViewById(R.id.check_img);
            play = (GifImageView) itemView.findViewById(R.id.play);
            list = (NoScrollListView) itemView.findViewById(R.id.list);
            clickArea = (RelativeLayout) itemView.findViewById(R.id.click_area);
        }
    }

    /**
     * Stays null until setItemClick is called; both click paths skip the callback when it is null.
     */
    private ItemClick itemClick;

    public interface ItemClick {
        void doClick(int pos, View view);

        /**
         * pos is the category index and child the song index inside that category's list.
         */
        void doInnerItemClick(int pos, int child);
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

}

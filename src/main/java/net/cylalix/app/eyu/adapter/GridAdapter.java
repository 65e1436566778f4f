/*
 * Adapts a list of emoji strings to grid cells. Each cell is an EmojiTextView centred in its slot,
 * and views passed back by the grid are reused.
 */
package net.cylalix.app.eyu.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import net.cylalix.app.eyu.widget.EmojiTextView;

/**
 * 表情面板一页的格子：每格显示一个表情（[emoji_N] 占位符显示成对应的表情图片）。
 */
public class GridAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> list;

    public GridAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid, but getItem and getView still assume a non-null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiTextView textView;
        // Only an EmojiTextView is reused; any other recycled view is replaced, and centring is
        // set once when the view is created.
        if (convertView instanceof EmojiTextView) {
            textView = (EmojiTextView) convertView;
        } else {
            textView = new EmojiTextView(context);
            textView.setGravity(Gravity.CENTER);
        }
        textView.setEmojiText(list.get(position));
        return textView;
    }
}

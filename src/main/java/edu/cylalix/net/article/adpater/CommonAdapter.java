/*
 * Base adapter that keeps a layout ID and a data list set by initAdapter. getView gets a
 * ViewHolder for that layout, lets the subclass fill the row at that position, and returns the
 * holder's view.
 */
package edu.cylalix.net.article.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import edu.cylalix.net.article.tools.ViewHolder;

import java.util.List;

/**
 * ListView / GridView 的通用适配器：initAdapter 给出行布局和数据，子类在 fillData 中填一行。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> dataList;
    protected int layoutId;

    /**
     * dataList 保存的是调用方的列表，改动后调用 notifyDataSetChanged 刷新。
     */
    public void initAdapter(Context context, int layoutId, List<T> dataList) {
        this.context = context;
        this.layoutId = layoutId;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // Reports no rows until a list is set, so the adapter can be attached before initAdapter
        // is called.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses the context and layoutId from initAdapter, which must therefore be called before
        // any row is drawn.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
        fillData(holder, position);
        return holder.getConvertView();
    }

    /**
     * Subclasses read their item with dataList.get(position) or getItem.
     */
    protected abstract void fillData(ViewHolder holder, int position);
}

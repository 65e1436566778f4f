/*
 * View holder for list adapters. get reuses the holder stored in a recycled row's tag, or inflates
 * a new row. getView caches child lookups by id, so each id is searched once per row.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ListView 适配器通用的 ViewHolder：复用 convertView，并缓存按 id 找到的子控件。
 */
public class SimpleViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private SimpleViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public static SimpleViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A recycled view whose tag is not a holder is not reused; a new row is inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof SimpleViewHolder)) {
            return new SimpleViewHolder(context, parent, layoutId);
        }
        return (SimpleViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A missing id caches null, so later calls for that id search again.
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}

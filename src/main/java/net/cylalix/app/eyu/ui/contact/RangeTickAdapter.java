/*
 * A two-level tick list kept as one flat row list, where each parent row is followed directly by
 * its child rows. Subclasses supply the row name, the child test, and how the tick is read and
 * written, so the tick state stays on the row objects. toggle finds a row's block by position and
 * keeps the parent and its children consistent. getView only reflects that state.
 */
package net.cylalix.app.eyu.ui.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;

/**
 * 选择发送范围的两级勾选列表：上级（年级、地区或学校）和缩进在它下面的下级（班级、学校）。
 * 上级带着它的下级一起勾选；下级都勾上时上级也算选中。
 */
abstract class RangeTickAdapter<T> extends BaseAdapter {

    /**
     * Callers fill this list directly, and its order is the hierarchy. A child at index 0 is
     * treated as a parent, because the backward walk in toggle stops at 0.
     */
    final List<T> rows = new ArrayList<>();
    private final Context context;

    RangeTickAdapter(Context context) {
        this.context = context;
    }

    abstract String name(T row);

    abstract boolean isChild(T row);

    abstract boolean isChoose(T row);

    abstract void setChoose(T row, boolean choose);

    /** 点了一行：勾上或取消，上级连同它的下级 */
    void toggle(int position) {
        // Example: rows are [G1, c1, c2, G2]. Clicking c1 at position 1 walks back to parent 0 and
        // forward to end 3. Ticking c1 alone leaves G1 unticked; ticking c2 as well makes G1
        // ticked. Clicking G1 sets G1, c1 and c2 to G1's new value.
        T row = rows.get(position);
        boolean choose = !isChoose(row);
        int parent = position;
        while (parent > 0 && isChild(rows.get(parent))) {
            parent--;
        }
        int end = parent + 1;
        while (end < rows.size() && isChild(rows.get(end))) {
            end++;
        }
        // Clicking a parent copies its new state to every child. Clicking a child makes the parent
        // ticked only when all of its children are ticked.
        if (parent == position) {
            for (int i = parent; i < end; i++) {
                setChoose(rows.get(i), choose);
            }
        } else {
            setChoose(row, choose);
            boolean all = true;
            for (int i = parent + 1; i < end; i++) {
                all &= isChoose(rows.get(i));
            }
            setChoose(rows.get(parent), all);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public T getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_range_choose, parent, false);
        }
        T row = rows.get(position);
        // 12dp converted to pixels. Children get four times the parent's left padding. Padding,
        // text and tick are reset on every call because row views are recycled.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        convertView.setPadding(isChild(row) ? pad * 4 : pad, pad, pad, pad);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(name(row));
        convertView.findViewById(R.id.iv_choose).setSelected(isChoose(row));
        return convertView;
    }
}

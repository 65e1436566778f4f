/*
 * Tree list adapter for picking one chapter. The TreeListViewAdapter base receives the list, the
 * data and the default expansion level, and this subclass supplies each row's view through
 * getConvertView. Each row is indented by its node's level and shows a check mark only on the
 * selected node. setSelectedNode replaces the selection and redraws the list, and
 * getSelectedChapterId reads the id back.
 */
package net.cylalix.app.eyu.ui.resources.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.tree.Node;
import net.cylalix.app.eyu.widget.tree.TreeListViewAdapter;

import java.util.List;

/**
 * 教材章节树：按层级缩进显示章节，点一个章节把它记为选中（显示勾），getSelectedChapterId 取它的 ID。
 */
public class ResourcesChooseCourseAdapter<T> extends TreeListViewAdapter<T> {

    /**
     * Compared by reference in getConvertView, so the check mark appears only for this same Node
     * object; another Node with the same id does not match.
     */
    private Node mSelectedNode;

    public ResourcesChooseCourseAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalAccessException {
        super(tree, context, datas, defaultExpandLevel);
    }

    public void setSelectedNode(Node node) {
        mSelectedNode = node;
        // Redrawing makes the previously checked row lose its mark and the new row gain it.
        notifyDataSetChanged();
    }

    /**
     * 选中章节的 ID，没有选时为 null。
     */
    public String getSelectedChapterId() {
        return mSelectedNode == null ? null : mSelectedNode.getId();
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Row views are reused when convertView is passed in, so the padding, text and check
            // below are set on every call, not only after inflation.
            convertView = mInflater.inflate(R.layout.res_item_choose_course, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_course_name);
        ImageView check = (ImageView) convertView.findViewById(R.id.iv_course_check);
        // 16 dp per level is converted to pixels: level 2 at density 1.5 gives 2 × 16 × 1.5 = 48
        // px, and the int cast drops any fraction.
        int indent = (int) (node.getLevel() * 16 * mContext.getResources().getDisplayMetrics().density);
        convertView.setPadding(indent, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
        name.setText(node.getName());
        // INVISIBLE rather than GONE keeps the check mark's space, so names line up whether or not
        // a row is checked.
        check.setVisibility(node == mSelectedNode ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}

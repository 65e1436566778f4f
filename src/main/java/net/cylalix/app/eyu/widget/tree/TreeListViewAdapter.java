/*
 * Turns a flat list of annotated data objects into Node trees by reflection, keeps all nodes in
 * pre-order in mAllNodes, and serves the visible subset in mNodes to a ListView. The constructor
 * must build mAllNodes before deriving mNodes from it, then registers the row click handler on the
 * given ListView. A click toggles the clicked node, rebuilds mNodes, refreshes the list and then
 * tells the listener. Subclasses draw each row, and getView indents it by the node's level.
 */
package net.cylalix.app.eyu.widget.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形列表的适配器：数据类用 TreeNodeId / TreeNodePid / TreeNodeLabel 标出 id、父 id 和名称，
 * 点有子节点的行展开或收起，每次点击都回调 OnTreeNodeClickListener。
 * 子类在 getConvertView 里按 Node（含层级）画一行。
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    protected Context mContext;
    protected LayoutInflater mInflater;
    /** 全部节点（按树的先序排列） */
    protected List<Node> mAllNodes;
    /** 当前显示的节点 */
    protected List<Node> mNodes;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    /**
     * defaultExpandLevel：层级小于它的节点一开始就展开（0 表示全部收起）。
     */
    public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalAccessException {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mAllNodes = buildNodes(datas, defaultExpandLevel);
        mNodes = visibleNodes();
        tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so with one header a click at position 3
                // is node 2 in mNodes.
                int index = position - ((ListView) parent).getHeaderViewsCount();
                // Clicks on header or footer rows fall outside mNodes and are ignored.
                if (index < 0 || index >= mNodes.size()) {
                    return;
                }
                // The node is read before toggling because expandOrCollapse replaces mNodes; its
                // index stays valid since only rows after it change.
                Node node = mNodes.get(index);
                expandOrCollapse(index);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, index);
                }
            }
        });
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
        this.onTreeNodeClickListener = listener;
    }

    /**
     * 有子节点时切换展开/收起并刷新。
     */
    public void expandOrCollapse(int position) {
        // Takes an index into mNodes, not a raw ListView position.
        Node node = mNodes.get(position);
        // Leaves have nothing to show or hide, so they skip the rebuild and refresh.
        if (!node.isLeaf()) {
            node.setExpand(!node.isExpand());
            // Toggling changes the visibility of the whole subtree, so the visible list is
            // recomputed from mAllNodes.
            mNodes = visibleNodes();
            notifyDataSetChanged();
        }
    }

    private List<Node> visibleNodes() {
        List<Node> result = new ArrayList<>();
        for (Node node : mAllNodes) {
            // Iterating mAllNodes keeps pre-order, so each visible child still follows its parent.
            if (node.isRoot() || node.isParentExpand()) {
                result.add(node);
            }
        }
        return result;
    }

    private List<Node> buildNodes(List<T> datas, int defaultExpandLevel) throws IllegalAccessException {
        // Keeps input order for roots and children; a later object with the same id replaces the
        // earlier one's node in its first position.
        Map<String, Node> byId = new LinkedHashMap<>();
        for (T t : datas) {
            String id = null;
            String pId = null;
            String label = null;
            // Only fields declared on the object's own class are scanned; fields inherited from a
            // superclass are not.
            for (Field f : t.getClass().getDeclaredFields()) {
                if (f.getAnnotation(TreeNodeId.class) != null) {
                    f.setAccessible(true);
                    // Lets private annotated fields be read.
                    id = String.valueOf(f.get(t));
                } else if (f.getAnnotation(TreeNodePid.class) != null) {
                    f.setAccessible(true);
                    Object v = f.get(t);
                    // A null parent id makes the node a root below.
                    pId = v == null ? null : String.valueOf(v);
                } else if (f.getAnnotation(TreeNodeLabel.class) != null) {
                    f.setAccessible(true);
                    Object v = f.get(t);
                    // A null label becomes an empty name.
                    label = v == null ? "" : String.valueOf(v);
                }
            }
            byId.put(id, new Node(id, pId, label, t));
        }
        List<Node> roots = new ArrayList<>();
        for (Node node : byId.values()) {
            // A parent id that matches no node (such as "0" when no node has id "0") or the node's
            // own id leaves the node as a root.
            Node parent = node.getpId() == null ? null : byId.get(node.getpId());
            if (parent != null && parent != node) {
                node.setParent(parent);
                parent.getChildren().add(node);
            } else {
                roots.add(node);
            }
        }
        // Pre-order puts each parent directly before its subtree, which visibleNodes and the
        // indented rows rely on.
        List<Node> ordered = new ArrayList<>();
        for (Node root : roots) {
            addPreOrder(ordered, root, defaultExpandLevel);
        }
        return ordered;
    }

    private void addPreOrder(List<Node> out, Node node, int defaultExpandLevel) {
        // Parents are already linked, so levels are final here; with defaultExpandLevel 1 a root
        // (level 0) starts expanded and its level-1 children collapsed.
        node.setExpand(node.getLevel() < defaultExpandLevel);
        out.add(node);
        for (Node child : node.getChildren()) {
            addPreOrder(out, child, defaultExpandLevel);
        }
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions and shift whenever nodes are expanded or collapsed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        View view = getConvertView(node, position, convertView, parent);
        // 按层级缩进
        view.setPadding(node.getLevel() * 30, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        return view;
    }

    /**
     * Must return a non-null view, since getView sets padding on it.
     */
    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}

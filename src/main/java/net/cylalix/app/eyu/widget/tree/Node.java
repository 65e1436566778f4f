/*
 * Holds one tree entry with its parent link and live child list, and derives its level by walking
 * parent links instead of storing it. Collapsing a node collapses its whole subtree, and a node
 * counts as shown only while every ancestor is expanded; the adapter filters its rows on that.
 */
package net.cylalix.app.eyu.widget.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的一个节点。
 */
public class Node {

    private String id;
    private String pId;
    private String name;
    private int level;
    private boolean isExpand = false;
    private Node parent;
    /**
     * Returned as the live list by getChildren, which the adapter appends to while building the
     * tree, so order here is the order rows appear in.
     */
    private List<Node> children = new ArrayList<>();
    /** 节点对应的原始数据 */
    private Object data;

    public Node(String id, String pId, String name, Object data) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /** 层级，根为 0 */
    public int getLevel() {
        // Walks up to the root on each call, e.g. a grandchild of a root gets 0 + 1 + 1 = 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 收起时连同子孙一起收起。
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        // Only collapsing cascades, so after re-expanding a node its children start out collapsed.
        if (!isExpand) {
            for (Node child : children) {
                child.setExpand(false);
            }
        }
    }

    /** 所有祖先都展开时才显示 */
    public boolean isParentExpand() {
        // A root is always shown; a child of a collapsed node stays hidden even if the child
        // itself is expanded.
        return parent == null || parent.isExpand() && parent.isParentExpand();
    }
}

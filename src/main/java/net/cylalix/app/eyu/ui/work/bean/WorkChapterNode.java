/*
 * Chapter node whose fields are set only in the constructor and never changed. Its id, parent id
 * and name carry the TreeNodeId, TreeNodePid and TreeNodeLabel annotations. chapterId has no
 * getter, so it can be reached only through its annotation.
 */
package net.cylalix.app.eyu.ui.work.bean;

import net.cylalix.app.eyu.widget.tree.TreeNodeId;
import net.cylalix.app.eyu.widget.tree.TreeNodeLabel;
import net.cylalix.app.eyu.widget.tree.TreeNodePid;

import java.io.Serializable;

/**
 * 教材的一个章节（树形目录中的一个节点）：章节 ID、上级章节 ID 和名称。
 */
public class WorkChapterNode implements Serializable {

    @TreeNodeId
    private String chapterId;

    @TreeNodePid
    private String parentId;

    @TreeNodeLabel
    private String chapterName;

    public WorkChapterNode(String chapterId, String parentId, String chapterName) {
        this.chapterId = chapterId;
        this.parentId = parentId;
        this.chapterName = chapterName;
    }

    public String getParentId() {
        return parentId;
    }

    public String getChapterName() {
        return chapterName;
    }
}

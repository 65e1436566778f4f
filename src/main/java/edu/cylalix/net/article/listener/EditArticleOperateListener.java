/*
 * Set of callbacks for an article editor. Each method takes the index of the section acted on, and
 * add and edit also take a content type string.
 */
package edu.cylalix.net.article.listener;

/**
 * 编辑文章时对第 pos 段的操作：上移、下移、删除、在其后添加（type 为添加的内容类型）、编辑、选图，
 * 以及点了最后的“添加”格。
 */
public interface EditArticleOperateListener {
    void up(int pos);

    void down(int pos);

    void delete(int pos);

    void add(String type, int pos);

    void edit(String type, int pos);

    void select(int pos);

    void lastIndexClick(int position);
}

/*
 * Callbacks from the dislike and report dialog: one carries the chosen reason, the other asks to
 * unfollow the author.
 */
package net.cylalix.app.eyu.ui.article.view.widget;

import net.cylalix.app.eyu.ui.article.moudle.ReportRequest;

/**
 * “不感兴趣 / 举报”弹窗的回调：选好原因后给出已填原因的 ReportRequest，由调用方补齐文章信息后上报。
 */
public interface DialogClickListener {

    void onClick(ReportRequest request);

    /**
     * 取消关注作者
     */
    void cancelAttent();
}

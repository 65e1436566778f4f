/*
 * Builds the long-press action sheet for one comment, with a copy item always and a red delete
 * item only when canDelete is set. The tapped index picks the action: 0 copies the stored content
 * to the clipboard, and 1 passes the stored comment id to the delete listener. Delete does nothing
 * unless setListener was called before the tap.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.utils.ClipboardHelp;

/**
 * 长按评论弹出的菜单：复制评论内容；自己的评论还可以删除。
 */
public class CommentDialog {

    public interface DeleteOperateListener {
        void doDelete(String commentId);
    }

    private final Context context;
    private final String commentId;
    private final String content;
    private final boolean canDelete;
    private DeleteOperateListener listener;

    public CommentDialog(Context context, String commentId, String content, boolean canDelete) {
        this.context = context;
        this.commentId = commentId;
        this.content = content;
        this.canDelete = canDelete;
    }

    public void setListener(DeleteOperateListener listener) {
        this.listener = listener;
    }

    public void show() {
        List<ActionSheet.ActionItem> items = new ArrayList<>();
        items.add(new ActionSheet.ActionItem("复制", Color.BLACK));
        if (canDelete) {
            items.add(new ActionSheet.ActionItem("删除", 0xfffe4343));
        }
        ActionSheet.showActionItemSheet(context, items, new ActionSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                // Indices follow the order in which the items were added, so index 1 exists only
                // when canDelete was true.
                if (whichButton == 0) {
                    ClipboardHelp.copy(context, content);
                } else if (whichButton == 1 && listener != null) {
                    listener.doDelete(commentId);
                }
            }
        });
    }
}

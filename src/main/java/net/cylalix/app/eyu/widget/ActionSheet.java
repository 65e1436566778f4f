/*
 * Builds a bottom-anchored dialog in code: a panel of option rows separated by thin lines, plus a
 * separate cancel button. Every public entry point ends in show, which takes an ItemCallback. The
 * two showActionItemSheet overloads adapt that callback to an index listener or an item listener,
 * and the preset sheets build fixed item lists on top of them. Tapping a row dismisses the dialog
 * before calling back. The cancel button and an outside touch cancel the dialog, which reaches any
 * OnCancelListener but not the item listener. The dialog is already shown when it is returned.
 */
package net.cylalix.app.eyu.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;

/**
 * 从底部弹出的操作菜单：一列选项，最下面是“取消”。点选项后关闭菜单并回调其序号
 * （从 0 开始，按传入顺序）或选项本身；点“取消”或菜单外只关闭。
 */
public class ActionSheet {

    /**
     * Receives the zero-based position of the tapped row in the list that was passed in.
     */
    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    /**
     * Receives the tapped ActionItem itself, taken from the same list by index.
     */
    public interface OnActionSheetClick {
        void onClick(ActionItem whichButton);
    }

    /**
     * 一个选项：文字、文字颜色，可选的一行小字说明。
     */
    public static class ActionItem {
        public String txt;
        /**
         * A full ARGB color for the row text, such as 0xff9b9b9b for grey.
         */
        public int color;
        /**
         * An optional second line under txt; when it is null or empty, no hint view is added.
         */
        public String hint;

        public ActionItem(String txt, int color) {
            this.txt = txt;
            this.color = color;
        }
    }

    public static Dialog showActionItemSheet(Context context, final List<ActionItem> items,
                                             final OnActionSheetSelected listener) {
        return show(context, items, new ItemCallback() {
            @Override
            public void onItem(int index) {
                listener.onClick(index);
            }
        });
    }

    public static Dialog showActionItemSheet(Context context, final List<ActionItem> items,
                                             final OnActionSheetClick listener) {
        return show(context, items, new ItemCallback() {
            @Override
            public void onItem(int index) {
                // items is read when a row is tapped, so the object passed back is whatever the
                // list holds at that index at that moment.
                listener.onClick(items.get(index));
            }
        });
    }

    /**
     * 文字列表（黑色字）。
     */
    public static Dialog showCustomListDialog(Context context, String[] texts, OnActionSheetSelected listener) {
        // Every text gets black color and no hint, so indices match positions in texts.
        List<ActionItem> items = new ArrayList<>();
        for (String text : texts) {
            items.add(new ActionItem(text, Color.BLACK));
        }
        return showActionItemSheet(context, items, listener);
    }

    /**
     * 教师添加班级：0 创建班级，1 加入班级。
     */
    public static Dialog showSheetForAddClass(Context context, OnActionSheetSelected listener) {
        return showCustomListDialog(context, new String[]{"创建班级", "加入班级"}, listener);
    }

    /**
     * 好友操作：0、1 为说明行，2 为删除好友（已是好友）或加为好友。
     */
    public static Dialog addFriendDialog(Context context, OnActionSheetSelected listener,
                                         DialogInterface.OnCancelListener cancelListener, boolean isFriend) {
        List<ActionItem> items = new ArrayList<>();
        // The first two rows are grey but still tappable, and tapping them reports 0 or 1 like any
        // other row. Only index 2 carries the friend action.
        items.add(new ActionItem("好友", 0xff9b9b9b));
        items.add(new ActionItem(isFriend ? "删除后对方将从你的好友列表中移除" : "添加好友需要对方通过验证", 0xff9b9b9b));
        items.add(isFriend ? new ActionItem("删除好友", 0xfffe4343) : new ActionItem("加为好友", Color.BLACK));
        Dialog dialog = showActionItemSheet(context, items, listener);
        // Set after show has run. It fires when the sheet is cancelled by the cancel button, the
        // back key or an outside touch, not when a row is picked.
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    /**
     * 电话操作：0 为说明行，1 呼叫，2 复制号码。
     */
    public static Dialog callNumDialog(Context context, OnActionSheetSelected listener,
                                       DialogInterface.OnCancelListener cancelListener) {
        List<ActionItem> items = new ArrayList<>();
        // A grey title row that, like in the friend sheet, still reports index 0 when tapped.
        items.add(new ActionItem("电话", 0xff9b9b9b));
        items.add(new ActionItem("呼叫", Color.BLACK));
        items.add(new ActionItem("复制号码", Color.BLACK));
        Dialog dialog = showActionItemSheet(context, items, listener);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    /**
     * A common callback, so show does not depend on which public listener type the caller used.
     */
    private interface ItemCallback {
        void onItem(int index);
    }

    /**
     * Converts dp to whole pixels using the screen density, truncating any fraction; for example,
     * 8 dp at density 2 gives 16 px.
     */
    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    private static Dialog show(Context context, List<ActionItem> items, final ItemCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.ActionSheet);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Side and bottom padding keep the panels off the screen edges. There is no top padding
        // because the window sits at the bottom.
        root.setPadding(dp(context, 8), 0, dp(context, 8), dp(context, 8));

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundResource(R.drawable.base_dialog_bg);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            ActionItem item = items.get(i);
            // A divider goes before every row except the first, so n items get n - 1 one-pixel
            // lines.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(0xFFE0E0E0);
                list.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setGravity(Gravity.CENTER);
            // A minimum rather than a fixed height, so a row with a hint can grow past 50 dp.
            row.setMinimumHeight(dp(context, 50));
            TextView text = new TextView(context);
            text.setText(item.txt);
            text.setTextColor(item.color);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setGravity(Gravity.CENTER);
            row.addView(text);
            if (!TextUtils.isEmpty(item.hint)) {
                TextView hint = new TextView(context);
                hint.setText(item.hint);
                hint.setTextColor(0xFF9B9B9B);
                hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                hint.setGravity(Gravity.CENTER);
                row.addView(hint);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss rather than cancel, so the cancel listener is not triggered for a
                    // real choice. The dialog closes before the callback runs.
                    dialog.dismiss();
                    callback.onItem(index);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(Color.BLACK);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setGravity(Gravity.CENTER);
        cancel.setBackgroundResource(R.drawable.base_dialog_bg);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel rather than dismiss, so a listener set with setOnCancelListener is
                // called.
                dialog.cancel();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 50));
        cancelParams.topMargin = dp(context, 8);
        root.addView(cancel, cancelParams);

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        // When a window is present, it is pinned to the bottom and stretched to full width, with
        // its height following the content.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }
}

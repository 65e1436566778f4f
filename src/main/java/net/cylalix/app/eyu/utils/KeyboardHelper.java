/*
 * Detects the soft keyboard being shown or hidden by watching global layout passes on an
 * activity's decor view. Each pass compares the visible window frame with the full view height.
 * The listener hears only when that state changes. The add method must run before any layout
 * callback reads the decor view, and the remove method detaches it again.
 */
package net.cylalix.app.eyu.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * <h1>监听soft input输入法 </h1>
 *
 */

public class KeyboardHelper {

    public interface IKeyBoardVisibleListener {

        void onSoftKeyBoardVisible(boolean visible, int keyboardHeight, int screenHeight);
    }

    private IKeyBoardVisibleListener mListener;

    private View mDecorView;

    private boolean isVisiableForLast = false;

    ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            // 获取当前页面窗口的显示范围
            mDecorView.getWindowVisibleDisplayFrame(rect);
            int displayHight = rect.bottom - rect.top;
            // If the view height is 0, the ratio is NaN or infinite, and the comparison below
            // reads as hidden.
            int hight = mDecorView.getHeight();
            // 键盘的高度
            int softKeyHeight = hight - displayHight;

            // For example, a decor view of 2000 px with a visible frame of 1200 px gives 0.6,
            // which is under 0.8, so the keyboard counts as shown and its height is 800.
            boolean visible = ((double) displayHight / hight) < 0.80;

            // 判断键盘显示状态发生了变化
            if (visible != isVisiableForLast && mListener != null) {
                mListener.onSoftKeyBoardVisible(visible, softKeyHeight, hight);
            }

            // Starts as false, so a first pass with the keyboard hidden reports nothing.
            isVisiableForLast = visible;
        }
    };

    public void addOnSoftKeyBoardVisibleListener(Activity activity, IKeyBoardVisibleListener listener) {
        mListener = listener;
        mDecorView = activity.getWindow().getDecorView();
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    public void removeOnSoftKeyBoardVisibleListener() {
        // Detaches only when a view was registered and the SDK level is at least JELLY_BEAN;
        // otherwise the listener and view references stay in place.
        if (mDecorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);

            mListener = null;
            mDecorView = null;
        }
    }
}

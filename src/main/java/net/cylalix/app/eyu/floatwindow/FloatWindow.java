/*
 * Shows one view floating above other apps through WindowManager, as a single app-wide instance.
 * Builder gathers the view, the start position as screen fractions, the drag mode and the slide
 * animation. build() removes any earlier window and stores the new one in a static slot that get()
 * returns and destroy() clears. show() attaches the view on its first successful call and
 * afterwards only toggles visibility, and the drag listener edits the shared LayoutParams and
 * pushes them to WindowManager only while the view is attached.
 */
package net.cylalix.app.eyu.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.AppUtils;

/**
 * 悬浮窗（同一时间只有一个）：FloatWindow.with(context).setView(v)...build() 建立，get() 取回，destroy() 移除。
 * 需要“显示在其他应用上层”的权限，没有权限时 show() 不显示。
 */
public class FloatWindow {
    /** setX/setY 的参照：0 屏幕宽度，1 屏幕高度 */
    public static final int SCREEN_WIDTH = 0;
    public static final int SCREEN_HEIGHT = 1;
    /** setMoveType：1 不可拖动，2 可拖动，3 拖动后贴到最近的左右边 */
    public static final int MOVE_INACTIVE = 1;
    public static final int MOVE_ACTIVE = 2;
    public static final int MOVE_SLIDE = 3;

    private static FloatWindow instance;

    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final View view;
    private final int moveType;
    private final long duration;
    private final TimeInterpolator interpolator;
    private final boolean desktopShow;
    /**
     * True while the view is attached to WindowManager. It guards addView against a second add and
     * updateViewLayout against a detached view, since WindowManager rejects both.
     */
    private boolean added;

    public static Builder with(Context context) {
        // Keeps the application context, so the static instance does not hold an activity.
        return new Builder(context.getApplicationContext());
    }

    /**
     * 当前的悬浮窗，没有时为 null
     */
    public static FloatWindow get() {
        return instance;
    }

    public static void destroy() {
        if (instance != null) {
            instance.remove();
            instance = null;
        }
    }

    /**
     * 已有权限时直接 onSuccess；否则打开系统的授权页面并 onFail，用户授权后可再开启
     */
    public static void reqPermission(Context context, PermissionListener listener) {
        if (canDraw(context)) {
            listener.onSuccess();
            return;
        }
        // Opens the system overlay setting for this package; FLAG_ACTIVITY_NEW_TASK lets the page
        // start from a non-activity context.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // onFail fires at once, not after the user returns, so callers must ask again once
        // permission is granted.
        listener.onFail();
    }

    private static boolean canDraw(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    private FloatWindow(Builder b) {
        context = b.context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = b.view;
        moveType = b.moveType;
        duration = b.duration;
        interpolator = b.interpolator;
        desktopShow = b.desktopShow;
        // Android 8.0 (O) and later need TYPE_APPLICATION_OVERLAY; older versions use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Top-left gravity makes x and y plain offsets from the screen's top-left corner, which
        // the drag and slide arithmetic assumes.
        params.gravity = Gravity.TOP | Gravity.START;
        // E.g. setX(SCREEN_WIDTH, 0.8f) on a 1080-pixel-wide screen gives x = 864.
        params.x = position(b.xType, b.xRatio);
        params.y = position(b.yType, b.yRatio);
        // For movable types this listener replaces any touch listener already on the view;
        // MOVE_INACTIVE leaves the view's own listener alone.
        if (moveType != MOVE_INACTIVE) {
            view.setOnTouchListener(new DragListener());
        }
    }

    private int position(int screenType, float ratio) {
        // Any screenType other than SCREEN_HEIGHT measures the width. The ratio is not clamped, so
        // a ratio of 1 or more starts the view past the right or bottom edge.
        int size = screenType == SCREEN_HEIGHT ? context.getResources().getDisplayMetrics().heightPixels
                : context.getResources().getDisplayMetrics().widthPixels;
        return (int) (size * ratio);
    }

    public void show() {
        // 没有权限，或不在桌面显示而应用已在后台时，不显示
        if (!canDraw(context) || (!desktopShow && !AppUtils.isAppForeground())) {
            return;
        }
        // Added only once; later calls just make the view visible again after hide().
        if (!added) {
            windowManager.addView(view, params);
            added = true;
        }
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // The view stays attached and keeps its position; only destroy() detaches it.
        view.setVisibility(View.INVISIBLE);
    }

    private void remove() {
        if (added) {
            windowManager.removeViewImmediate(view);
            added = false;
        }
    }

    /**
     * 跟随手指移动；MOVE_SLIDE 松手后按 setMoveStyle 的时长与插值器滑到最近的左右边
     */
    private class DragListener implements View.OnTouchListener {
        /**
         * Last raw screen coordinates; raw values are used because view-local ones shift as the
         * window itself moves.
         */
        private float lastX;
        private float lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each event adds the truncated delta, e.g. a move from 100.0 to 103.7 adds 3
                    // while lastX becomes 103.7, so the 0.7 is dropped.
                    params.x += (int) (event.getRawX() - lastX);
                    params.y += (int) (event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    if (added) windowManager.updateViewLayout(view, params);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (moveType == MOVE_SLIDE && added) {
                        int width = context.getResources().getDisplayMetrics().widthPixels;
                        // Picks the side that holds the view's centre. With width 1080 and a
                        // 200-pixel view, x = 500 gives a centre of 600 > 540, so end = 880; x =
                        // 300 gives 400, so end = 0.
                        int end = params.x + v.getWidth() / 2 > width / 2 ? width - v.getWidth() : 0;
                        ValueAnimator animator = ValueAnimator.ofInt(params.x, end);
                        animator.setDuration(duration);
                        if (interpolator != null) animator.setInterpolator(interpolator);
                        animator.addUpdateListener(a -> {
                            params.x = (int) a.getAnimatedValue();
                            // Rechecked on each frame, since destroy() may detach the view
                            // mid-animation.
                            if (added) windowManager.updateViewLayout(view, params);
                        });
                        animator.start();
                    }
                    break;
                default:
                    break;
            }
            // Returning false passes events on to the view's onTouchEvent, so clicks still work.
            // The view gets MOVE and UP here only if its own handling consumes DOWN, as a
            // clickable view does.
            return false;
        }
    }

    public static class Builder {
        private final Context context;
        private View view;
        /**
         * The defaults place the view at the top-left corner, with x measured on the width and y
         * on the height.
         */
        private int xType = SCREEN_WIDTH;
        private float xRatio;
        private int yType = SCREEN_HEIGHT;
        private float yRatio;
        private int moveType = MOVE_INACTIVE;
        private long duration = 300;
        private TimeInterpolator interpolator;
        private boolean desktopShow;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Required before build(): show() adds this view, and movable types set its touch
         * listener.
         */
        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setX(int screenType, float ratio) {
            this.xType = screenType;
            this.xRatio = ratio;
            return this;
        }

        public Builder setY(int screenType, float ratio) {
            this.yType = screenType;
            this.yRatio = ratio;
            return this;
        }

        public Builder setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /**
         * 应用退到后台（桌面）时是否仍显示
         */
        public Builder setDesktopShow(boolean desktopShow) {
            this.desktopShow = desktopShow;
            return this;
        }

        /**
         * 建立悬浮窗并替换之前的
         */
        public FloatWindow build() {
            // Detaches the previous window first, so at most one is attached at a time.
            destroy();
            instance = new FloatWindow(this);
            return instance;
        }
    }
}

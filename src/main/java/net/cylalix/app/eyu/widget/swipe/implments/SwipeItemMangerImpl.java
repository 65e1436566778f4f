/*
 * Holds the swipe-open mode for list items, Single by default; here it is only stored and
 * returned.
 */
package net.cylalix.app.eyu.widget.swipe.implments;

/**
 * 列表里侧滑条目的打开方式：Single 同时只允许一条打开，Multiple 可多条。
 */
public class SwipeItemMangerImpl {

    public enum Mode {
        Single, Multiple
    }

    private Mode mode = Mode.Single;

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }
}

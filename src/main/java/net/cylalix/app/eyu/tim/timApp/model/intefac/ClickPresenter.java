/*
 * Callbacks for row taps, long presses and avatar taps in reply details; data is untyped, so
 * implementers must cast it.
 */
package net.cylalix.app.eyu.tim.timApp.model.intefac;

import android.view.View;

/**
 * 回复详情中条目的点击、长按以及头像点击
 */
public interface ClickPresenter {
    void onItemClick(View view, Object data);

    boolean onItemLongClick(View view, Object data);

    void onUserInfoClick(String personId, String name);
}

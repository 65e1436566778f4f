/*
 * Connects TeacherChooseActivity's annotated fields to views looked up by id and routes clicks on
 * six views to its onViewClick; unbind undoes all of it. Each clickable view is kept in its own
 * field so that unbind can detach its listener. leftBtn, leftText and the search bar get listeners
 * but no activity field.
 */
package net.cylalix.app.eyu.ui.app.choose;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class TeacherChooseActivity_ViewBinding implements Unbinder {
  private TeacherChooseActivity target;

  private View tvOkView;

  private View llAllView;

  private View cancelView;

  private View leftBtnView;

  private View leftTextView;

  private View messageSearchView;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole activity
   * layout.
   */
  @UiThread
  public TeacherChooseActivity_ViewBinding(TeacherChooseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeacherChooseActivity_ViewBinding(final TeacherChooseActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing or the view has another type, this throws an IllegalStateException
    // quoting the description string.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lv_group, "field 'recyclerView'", PinnedSectionListView.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tv_ok' and method 'onViewClick'");
    target.tv_ok = Utils.castView(view, R.id.tv_ok, "field 'tv_ok'", TextView.class);
    tvOkView = view;
    // ButterKnife's debouncing listener ignores further clicks on any debounced view until the
    // main thread has run a post queued after the previous click, so a quick double tap calls
    // onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_all, "field 'll_all' and method 'onViewClick'");
    target.ll_all = Utils.castView(view, R.id.ll_all, "field 'll_all'", LinearLayout.class);
    llAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.iv_cb = Utils.findRequiredViewAsType(source, R.id.iv_cb, "field 'iv_cb'", ImageView.class);
    target.tabView = Utils.findRequiredViewAsType(source, R.id.tabView, "field 'tabView'", OrganziTabView.class);
    target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
    target.indexbarView = Utils.findRequiredViewAsType(source, R.id.indexbar, "field 'indexbarView'", IndexBarView.class);
    // No cast is needed here because the activity field is a plain View.
    target.ll_bottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClick'");
    target.cancel = view;
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.v_bottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'v_bottom'");
    // The leftBtn view gets only a listener; keeping it in leftBtnView lets unbind remove that
    // listener later.
    view = Utils.findRequiredView(source, R.id.leftBtn, "method 'onViewClick'");
    leftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.leftText, "method 'onViewClick'");
    leftTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_search_RelativeLayout, "method 'onViewClick'");
    messageSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherChooseActivity target = this.target;
    // A second unbind call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a failure partway still blocks another unbind.
    this.target = null;

    // After this, the activity's view fields are null, which is what its onPostExecute checks
    // before touching the list.
    target.recyclerView = null;
    target.tv_ok = null;
    target.tv_count = null;
    target.ll_all = null;
    target.iv_cb = null;
    target.tabView = null;
    target.tv_hint = null;
    target.indexbarView = null;
    target.ll_bottom = null;
    target.empty_view = null;
    target.cancel = null;
    target.v_bottom = null;

    // Removing each listener drops the anonymous classes, which hold target, so these views stop
    // referencing the activity.
    tvOkView.setOnClickListener(null);
    tvOkView = null;
    llAllView.setOnClickListener(null);
    llAllView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
    leftTextView.setOnClickListener(null);
    leftTextView = null;
    messageSearchView.setOnClickListener(null);
    messageSearchView = null;
  }
}

/*
 * Binds the detail activity's views by id into its fields and routes clicks on ten of them to its
 * onViewClick handler, then undoes all of it in unbind. The constructor looks up each id under
 * source, checks the type where a typed field receives the view, assigns the field and attaches a
 * debounced click listener. The views that got listeners are also kept in this object's own
 * fields. unbind may run only once after construction: it clears every assigned activity field and
 * removes those listeners, dropping references to the activity and its views.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.ScrollChangeView;

public class DongTDetailActivity_ViewBinding implements Unbinder {
  private DongTDetailActivity target;

  private View tab0View;
  private View tab1View;
  private View tab2View;
  private View tab0FlowView;
  private View tab1FlowView;
  private View tab2FlowView;
  private View zanView;
  private View sendView;
  private View zfView;
  private View plView;

  /**
   * Uses the activity window's decor view as the search root, so ids anywhere in the window can be
   * bound.
   */
  @UiThread
  public DongTDetailActivity_ViewBinding(DongTDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DongTDetailActivity_ViewBinding(final DongTDetailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_tab0, "field 'tab0' and method 'onViewClick'");
    target.tab0 = Utils.castView(view, R.id.tv_tab0, "field 'tab0'", TextView.class);
    tab0View = view;
    // DebouncingOnClickListener drops further clicks until the main thread's next pass, so rapid
    // repeated taps reach onViewClick once; the clicked view is passed so the handler can tell the
    // views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab1, "field 'tab1' and method 'onViewClick'");
    target.tab1 = Utils.castView(view, R.id.tv_tab1, "field 'tab1'", TextView.class);
    tab1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab2, "field 'tab2' and method 'onViewClick'");
    target.tab2 = Utils.castView(view, R.id.tv_tab2, "field 'tab2'", TextView.class);
    tab2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    // The underline views are bound as plain View references and get no click listener.
    target.tab0_line = Utils.findRequiredView(source, R.id.v_tab0, "field 'tab0_line'");
    target.tab1_line = Utils.findRequiredView(source, R.id.v_tab1, "field 'tab1_line'");
    target.tab2_line = Utils.findRequiredView(source, R.id.v_tab2, "field 'tab2_line'");
    view = Utils.findRequiredView(source, R.id.tv_tab0_flow, "field 'tab0_flow' and method 'onViewClick'");
    target.tab0_flow = Utils.castView(view, R.id.tv_tab0_flow, "field 'tab0_flow'", TextView.class);
    tab0FlowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab1_flow, "field 'tab1_flow' and method 'onViewClick'");
    target.tab1_flow = Utils.castView(view, R.id.tv_tab1_flow, "field 'tab1_flow'", TextView.class);
    tab1FlowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab2_flow, "field 'tab2_flow' and method 'onViewClick'");
    target.tab2_flow = Utils.castView(view, R.id.tv_tab2_flow, "field 'tab2_flow'", TextView.class);
    tab2FlowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    target.tab0_line_flow = Utils.findRequiredView(source, R.id.v_tab0_flow, "field 'tab0_line_flow'");
    target.tab1_line_flow = Utils.findRequiredView(source, R.id.v_tab1_flow, "field 'tab1_line_flow'");
    target.tab2_line_flow = Utils.findRequiredView(source, R.id.v_tab2_flow, "field 'tab2_line_flow'");
    target.flowView = Utils.findRequiredView(source, R.id.rl_flow, "field 'flowView'");
    // findRequiredViewAsType looks up and type-checks in one call, used for fields that need no
    // click binding.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollChangeView.class);
    target.rl_top = Utils.findRequiredView(source, R.id.rl_top, "field 'rl_top'");
    view = Utils.findRequiredView(source, R.id.tv_zan, "field 'tv_zan' and method 'onViewClick'");
    target.tv_zan = Utils.castView(view, R.id.tv_zan, "field 'tv_zan'", TextView.class);
    zanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    target.mBottomCommentLayout = Utils.findRequiredViewAsType(source, R.id.layout_comment, "field 'mBottomCommentLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_bottom_comment_send, "field 'mBottomCommentSendBtn' and method 'onViewClick'");
    target.mBottomCommentSendBtn = Utils.castView(view, R.id.btn_bottom_comment_send, "field 'mBottomCommentSendBtn'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    target.mBottomCommentEdit = Utils.findRequiredViewAsType(source, R.id.edit_bottom_comment, "field 'mBottomCommentEdit'", EditText.class);
    target.mCommentLayout = Utils.findRequiredViewAsType(source, R.id.layout_bottom_comment, "field 'mCommentLayout'", RelativeLayout.class);
    target.rl_bottom = Utils.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'");
    // tv_zf and tv_pl are only clickable and no activity field holds them, so zfView and plView
    // are the only references used later to detach their listeners.
    view = Utils.findRequiredView(source, R.id.tv_zf, "method 'onViewClick'");
    zfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pl, "method 'onViewClick'");
    plView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
  }

  /**
   * Throws on a second call, since the first call sets target to null before clearing anything.
   */
  @Override
  @CallSuper
  public void unbind() {
    DongTDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields assigned in the constructor are cleared; the activity keeps no reference to the
    // views afterwards.
    target.tab0 = null;
    target.tab1 = null;
    target.tab2 = null;
    target.tab0_line = null;
    target.tab1_line = null;
    target.tab2_line = null;
    target.tab0_flow = null;
    target.tab1_flow = null;
    target.tab2_flow = null;
    target.tab0_line_flow = null;
    target.tab1_line_flow = null;
    target.tab2_line_flow = null;
    target.flowView = null;
    target.scrollView = null;
    target.rl_top = null;
    target.tv_zan = null;
    target.mBottomCommentLayout = null;
    target.mBottomCommentSendBtn = null;
    target.mBottomCommentEdit = null;
    target.mCommentLayout = null;
    target.rl_bottom = null;

    // Listeners are removed through the kept views instead of the activity fields, which also
    // covers the two views that have no activity field.
    tab0View.setOnClickListener(null);
    tab0View = null;
    tab1View.setOnClickListener(null);
    tab1View = null;
    tab2View.setOnClickListener(null);
    tab2View = null;
    tab0FlowView.setOnClickListener(null);
    tab0FlowView = null;
    tab1FlowView.setOnClickListener(null);
    tab1FlowView = null;
    tab2FlowView.setOnClickListener(null);
    tab2FlowView = null;
    zanView.setOnClickListener(null);
    zanView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    zfView.setOnClickListener(null);
    zfView = null;
    plView.setOnClickListener(null);
    plView = null;
  }
}

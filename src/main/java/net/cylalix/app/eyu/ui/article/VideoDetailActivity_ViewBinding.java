/*
 * Binds VideoDetailActivity's view fields to views looked up by id under a root view and wires
 * their click and touch handlers to the activity. The constructor looks up every view and attaches
 * the handlers; unbind clears the fields and removes the handlers, and may run only once.
 */
package net.cylalix.app.eyu.ui.article;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nicevideoplayer.NiceVideoPlayer;

import net.cylalix.app.eyu.R;

public class VideoDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; its being null marks the bindings as already
   * cleared.
   */
  private VideoDetailActivity target;

  /**
   * Each view that gets a listener is kept in a field so unbind can detach that listener.
   */
  private View view2131755341;

  private View view2131755459;

  private View view2131755465;

  private View view2131755466;

  private View view2131755350;

  private View view2131756283;

  private View view2131755635;

  @UiThread
  public VideoDetailActivity_ViewBinding(VideoDetailActivity target) {
    // Uses the window's decor view as the root, so ids are looked up across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public VideoDetailActivity_ViewBinding(final VideoDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is not found under the root, naming the field and method
    // in the message, so a layout without this view fails when it is bound rather than on first
    // use.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    view2131755341 = view;
    // DebouncingOnClickListener ignores clicks that arrive before its previous click finishes
    // being handled, so a quick double tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Bound to fields only; no handler is attached here.
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", TextView.class);
    target.moreOperate = Utils.findRequiredViewAsType(source, R.id.more_operate, "field 'moreOperate'", ImageView.class);
    // All clickable views route to the same onViewClick, which must tell them apart by the View it
    // receives.
    view = Utils.findRequiredView(source, R.id.operate_linear, "field 'operateLinear' and method 'onViewClick'");
    target.operateLinear = Utils.castView(view, R.id.operate_linear, "field 'operateLinear'", LinearLayout.class);
    view2131755459 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'onViewClick'");
    target.share = Utils.castView(view, R.id.share, "field 'share'", LinearLayout.class);
    view2131755465 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.commentTv = Utils.findRequiredViewAsType(source, R.id.comment_tv, "field 'commentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.comment, "field 'comment' and method 'onViewClick'");
    target.comment = Utils.castView(view, R.id.comment, "field 'comment'", LinearLayout.class);
    view2131755466 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.collectTv = Utils.findRequiredViewAsType(source, R.id.collect_tv, "field 'collectTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.collect, "field 'collect' and method 'onViewClick'");
    target.collect = Utils.castView(view, R.id.collect, "field 'collect'", LinearLayout.class);
    view2131755350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.operateArea = Utils.findRequiredViewAsType(source, R.id.operate_area, "field 'operateArea'", LinearLayout.class);
    // Kept as a plain View, so no cast or type check is done.
    target.shadow = Utils.findRequiredView(source, R.id.shadow, "field 'shadow'");
    view = Utils.findRequiredView(source, R.id.shadow_, "field 'shadow_' and method 'onTouchView'");
    target.shadow_ = view;
    view2131756283 = view;
    // The value from onTouchView is returned as is; true consumes the touch so views beneath it do
    // not get it.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchView();
      }
    });
    target.praiseAnim = Utils.findRequiredViewAsType(source, R.id.praise_anim, "field 'praiseAnim'", ImageView.class);
    target.videoplayer = Utils.findRequiredViewAsType(source, R.id.videoplayer, "field 'videoplayer'", NiceVideoPlayer.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.animView = Utils.findRequiredViewAsType(source, R.id.anim_view, "field 'animView'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'onViewClick'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", TextView.class);
    view2131755635 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", EditText.class);
    target.editContainer = Utils.findRequiredViewAsType(source, R.id.edit_container, "field 'editContainer'", RelativeLayout.class);
  }

  /**
   * Nulls every field set in the constructor, then removes each listener so the views stop holding
   * listeners that refer to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    VideoDetailActivity target = this.target;
    // A second unbind call throws instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel = null;
    target.done = null;
    target.moreOperate = null;
    target.operateLinear = null;
    target.pageTitle = null;
    target.actionBar = null;
    target.share = null;
    target.commentTv = null;
    target.comment = null;
    target.collectTv = null;
    target.collect = null;
    target.operateArea = null;
    target.shadow = null;
    target.shadow_ = null;
    target.praiseAnim = null;
    target.videoplayer = null;
    target.recycler = null;
    target.animView = null;
    target.send = null;
    target.edit = null;
    target.editContainer = null;

    // Each listener is cleared through the view saved in the constructor, since the activity's
    // fields were already nulled above.
    view2131755341.setOnClickListener(null);
    view2131755341 = null;
    view2131755459.setOnClickListener(null);
    view2131755459 = null;
    view2131755465.setOnClickListener(null);
    view2131755465 = null;
    view2131755466.setOnClickListener(null);
    view2131755466 = null;
    view2131755350.setOnClickListener(null);
    view2131755350 = null;
    view2131756283.setOnTouchListener(null);
    view2131756283 = null;
    view2131755635.setOnClickListener(null);
    view2131755635 = null;
  }
}

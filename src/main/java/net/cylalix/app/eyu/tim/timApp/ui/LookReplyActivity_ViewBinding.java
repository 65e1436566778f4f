/*
 * Binds LookReplyActivity's view fields and event methods to a view tree, in ButterKnife's binding
 * style. The constructor looks up each required view by id, stores it on the target and attaches
 * listeners. Clicks on the keyboard and emoticon buttons go to target.onViewClick; touches on the
 * voice panel and the shadow go to target.onViewTouch. unbind reverses all of this, nulls the
 * target's fields and detaches every listener, and it may be called only once.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.ui.view.EmojiGroupView;
import net.cylalix.app.eyu.tim.uiLibrary.VoiceSendingView;
import net.cylalix.app.eyu.widget.EmojiEditText;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class LookReplyActivity_ViewBinding implements Unbinder {
  private LookReplyActivity target;

  /**
   * These fields keep the four views that carry listeners, so unbind can detach them after the
   * target's fields are cleared.
   */
  private View view2131755953;

  private View view2131755954;

  private View view2131755458;

  private View view2131755957;

  @UiThread
  public LookReplyActivity_ViewBinding(LookReplyActivity target) {
    // Uses the activity window's decor view as the root, so every id below is searched in the
    // whole window.
    this(target, target.getWindow().getDecorView());
  }

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public LookReplyActivity_ViewBinding(final LookReplyActivity target, View source) {
    this.target = target;

    View view;
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", TitleActionBar.class);
    // A required view must exist and be the right type: findRequiredView and castView throw with
    // the quoted field description if the id is missing or the cast fails.
    view = Utils.findRequiredView(source, R.id.btn_keyboard, "field 'btnKeyboard' and method 'onViewClick'");
    target.btnKeyboard = Utils.castView(view, R.id.btn_keyboard, "field 'btnKeyboard'", ImageButton.class);
    view2131755953 = view;
    // The debouncing listener ignores a rapid repeat click until the previous one has been
    // handled, then calls target.onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_panel, "field 'voicePanel' and method 'onViewTouch'");
    target.voicePanel = Utils.castView(view, R.id.voice_panel, "field 'voicePanel'", TextView.class);
    view2131755954 = view;
    // The target's return value decides whether the touch is consumed, so onViewTouch controls
    // whether the voice panel handles the press itself.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onViewTouch(p0, p1);
      }
    });
    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EmojiEditText.class);
    target.textPanel = Utils.findRequiredViewAsType(source, R.id.text_panel, "field 'textPanel'", LinearLayout.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", TextView.class);
    target.chatInput = Utils.findRequiredViewAsType(source, R.id.chat_input, "field 'chatInput'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.voiceSending = Utils.findRequiredViewAsType(source, R.id.voice_sending, "field 'voiceSending'", VoiceSendingView.class);
    target.praise = Utils.findRequiredViewAsType(source, R.id.praise, "field 'praise'", ImageView.class);
    // The shadow view is stored as a plain View and shares onViewTouch with the voice panel; the
    // target tells them apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.shadow, "field 'shadow' and method 'onViewTouch'");
    target.shadow = view;
    view2131755458 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onViewTouch(p0, p1);
      }
    });
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", RecyclerView.class);
    target.bottomUi = Utils.findRequiredViewAsType(source, R.id.bottom_ui, "field 'bottomUi'", FrameLayout.class);
    target.emoticonPanel = Utils.findRequiredViewAsType(source, R.id.emoticonPanel, "field 'emoticonPanel'", EmojiGroupView.class);
    // btnEmoticon gets no field on the target; only this class holds it, so its click listener can
    // be removed in unbind.
    view = Utils.findRequiredView(source, R.id.btnEmoticon, "method 'onViewClick'");
    view2131755957 = view;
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
    LookReplyActivity target = this.target;
    // A second unbind finds target already null and throws, which keeps the listener removal below
    // from running on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.actionBar = null;
    target.btnKeyboard = null;
    target.voicePanel = null;
    target.input = null;
    target.textPanel = null;
    target.btnSend = null;
    target.chatInput = null;
    target.recyclerView = null;
    target.voiceSending = null;
    target.praise = null;
    target.shadow = null;
    target.menu = null;
    target.bottomUi = null;
    target.emoticonPanel = null;

    // Removing the listeners drops the anonymous classes that hold the target, so the activity is
    // no longer reachable from these views.
    view2131755953.setOnClickListener(null);
    view2131755953 = null;
    view2131755954.setOnTouchListener(null);
    view2131755954 = null;
    view2131755458.setOnTouchListener(null);
    view2131755458 = null;
    view2131755957.setOnClickListener(null);
    view2131755957 = null;
  }
}

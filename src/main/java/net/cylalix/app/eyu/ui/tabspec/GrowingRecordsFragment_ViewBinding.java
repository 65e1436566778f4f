/*
 * Binds the views of a GrowingRecordsFragment layout into the fragment's fields and routes clicks
 * on the networkTip button and the add image to the fragment's onViewClick. The constructor looks
 * up each view by id and fails if a required view is missing. It keeps the two clickable views so
 * that unbind can later detach their listeners. unbind clears the fragment's fields and those
 * listeners, and it may run only once for each binding.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class GrowingRecordsFragment_ViewBinding implements Unbinder {
  private GrowingRecordsFragment target;

  private View view2131756860;

  private View view2131755126;

  @UiThread
  public GrowingRecordsFragment_ViewBinding(final GrowingRecordsFragment target, View source) {
    this.target = target;

    View view;
    target.m_browserFragment = Utils.findRequiredView(source, R.id.m_browserFragment, "field 'm_browserFragment'");
    view = Utils.findRequiredView(source, R.id.networkTip, "field 'networkTip' and method 'onViewClick'");
    target.networkTip = Utils.castView(view, R.id.networkTip, "field 'networkTip'", Button.class);
    view2131756860 = view;
    // Butter Knife's debouncing listener filters out rapid repeated clicks before it forwards a
    // click to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onViewClick'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", ImageView.class);
    view2131755126 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", TitleActionBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GrowingRecordsFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of doing nothing
    // without notice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_browserFragment = null;
    target.networkTip = null;
    target.add = null;
    target.actionBar = null;

    // Each anonymous listener captures the fragment, so detaching them stops these views from
    // keeping the fragment reachable after unbinding.
    view2131756860.setOnClickListener(null);
    view2131756860 = null;
    view2131755126.setOnClickListener(null);
    view2131755126 = null;
  }
}

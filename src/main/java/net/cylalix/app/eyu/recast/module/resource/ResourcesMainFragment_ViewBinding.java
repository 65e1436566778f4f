/*
 * Binds the widgets of a ResourcesMainFragment's view into that fragment's fields and sends their
 * clicks and page changes to its handlers, then undoes it all in unbind. The constructor finds
 * each required view under source, casts it to the field's widget type and assigns it. For each
 * clickable view it keeps the View in a private field so unbind can detach its listener later. All
 * twelve clickable views call the single target.onViewClicked, and the pager's page selection
 * calls target.onPageSelected. The constructor has to run before unbind, and unbind may run only
 * once.
 */
package net.cylalix.app.eyu.recast.module.resource;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class ResourcesMainFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. Unbind sets it back to null and uses that null to detect a second
   * call.
   */
  private ResourcesMainFragment target;

  /**
   * This field and the View fields after it keep each view that got a listener, so unbind can
   * detach exactly those listeners. Views bound only to a fragment field have no entry here.
   */
  private View view2131758779;

  private View view2131756987;

  private View view2131756990;

  private View view2131756256;

  private View view2131755480;

  /**
   * Held so that unbind can remove this exact listener instance from the pager's list of
   * page-change listeners.
   */
  private ViewPager.OnPageChangeListener view2131755480OnPageChangeListener;

  private View view2131758437;

  private View view2131758435;

  private View view2131758440;

  private View view2131758441;

  private View view2131758444;

  private View view2131758445;

  private View view2131758449;

  private View view2131755364;

  /**
   * Runs on the UI thread. Every lookup is required, so a layout that lacks any of these ids makes
   * the constructor fail instead of leaving a field null.
   */
  @UiThread
  public ResourcesMainFragment_ViewBinding(final ResourcesMainFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description only names the field and method in the error raised when the view is
    // missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.btn_classify, "field 'btnClassify' and method 'onViewClicked'");
    target.btnClassify = Utils.castView(view, R.id.btn_classify, "field 'btnClassify'", ImageView.class);
    view2131758779 = view;
    // The debouncing listener drops a click that comes while an earlier debounced click is still
    // pending, so a fast double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so that the fragment's one handler can tell the twelve
        // sources apart.
        target.onViewClicked(p0);
      }
    });
    target.tabLeftTv = Utils.findRequiredViewAsType(source, R.id.tab_left_tv, "field 'tabLeftTv'", TextView.class);
    target.tabLeftLine = Utils.findRequiredViewAsType(source, R.id.tab_left_line, "field 'tabLeftLine'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tab_left, "field 'tabLeftLayout' and method 'onViewClicked'");
    target.tabLeftLayout = Utils.castView(view, R.id.tab_left, "field 'tabLeftLayout'", FrameLayout.class);
    view2131756987 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tabRightTv = Utils.findRequiredViewAsType(source, R.id.tab_right_tv, "field 'tabRightTv'", TextView.class);
    target.tabRightLine = Utils.findRequiredViewAsType(source, R.id.tab_right_line, "field 'tabRightLine'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tab_right, "field 'tabRightLayout' and method 'onViewClicked'");
    target.tabRightLayout = Utils.castView(view, R.id.tab_right, "field 'tabRightLayout'", FrameLayout.class);
    view2131756990 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'onViewClicked'");
    target.btnUpload = Utils.castView(view, R.id.btn_upload, "field 'btnUpload'", ImageView.class);
    view2131756256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only page selection is forwarded. The scroll and scroll-state callbacks below are
    // deliberately left empty.
    view = Utils.findRequiredView(source, R.id.viewpager, "field 'viewPager' and method 'onPageSelected'");
    target.viewPager = Utils.castView(view, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    view2131755480 = view;
    view2131755480OnPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        target.onPageSelected(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(view2131755480OnPageChangeListener);
    // A plain lookup with no listener, so unbind only needs to null the fragment field.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_enter_classroom, "field 'enterClassroomBtn' and method 'onViewClicked'");
    target.enterClassroomBtn = Utils.castView(view, R.id.btn_enter_classroom, "field 'enterClassroomBtn'", ImageView.class);
    view2131758437 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three dialog layouts and the views bound after them up to tvUploadCount are
    // display-only lookups. None of them gets a handler.
    target.llNetdiskNewDialog1 = Utils.findRequiredViewAsType(source, R.id.ll_netdisk_new_dialog1, "field 'llNetdiskNewDialog1'", LinearLayout.class);
    target.llNetdiskNewDialog2 = Utils.findRequiredViewAsType(source, R.id.ll_netdisk_new_dialog2, "field 'llNetdiskNewDialog2'", LinearLayout.class);
    target.llNetdiskNewDialog3 = Utils.findRequiredViewAsType(source, R.id.ll_netdisk_new_dialog3, "field 'llNetdiskNewDialog3'", LinearLayout.class);
    target.layoutNewResource = Utils.findRequiredViewAsType(source, R.id.layout_new_resource, "field 'layoutNewResource'", LinearLayout.class);
    target.mDCIMPicItemLayout = Utils.findRequiredViewAsType(source, R.id.layout_pic_extra, "field 'mDCIMPicItemLayout'", LinearLayout.class);
    target.mQQPicItemLayout = Utils.findRequiredViewAsType(source, R.id.layout_pic_extra2, "field 'mQQPicItemLayout'", LinearLayout.class);
    target.notes3 = Utils.findRequiredViewAsType(source, R.id.notes3, "field 'notes3'", TextView.class);
    target.tvFileSourceTip = Utils.findRequiredViewAsType(source, R.id.tvFileSourceTip, "field 'tvFileSourceTip'", TextView.class);
    target.tvUploadCount = Utils.findRequiredViewAsType(source, R.id.tv_upload_count, "field 'tvUploadCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_upload_listarray, "field 'btnUploadListarray' and method 'onViewClicked'");
    target.btnUploadListarray = Utils.castView(view, R.id.btn_upload_listarray, "field 'btnUploadListarray'", FrameLayout.class);
    view2131758435 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The close and add buttons have no field on the fragment, so the private View field is the
    // only reference to them that unbind can use to detach the listener.
    view = Utils.findRequiredView(source, R.id.btn_close1, "method 'onViewClicked'");
    view2131758440 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addtores1, "method 'onViewClicked'");
    view2131758441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close2, "method 'onViewClicked'");
    view2131758444 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addtores2, "method 'onViewClicked'");
    view2131758445 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addtores3, "method 'onViewClicked'");
    view2131758449 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same pattern as the dialog buttons: a handler only, with no fragment field set.
    view = Utils.findRequiredView(source, R.id.leftBtn, "method 'onViewClicked'");
    view2131755364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Overrides in subclasses have to call this method, because it is the only place these listeners
   * are removed.
   */
  @Override
  @CallSuper
  public void unbind() {
    ResourcesMainFragment target = this.target;
    // A second unbind throws instead of dereferencing the null View fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the teardown, so any later call fails the check above even if a
    // step below throws.
    this.target = null;

    // Nulling the fragment's view fields lets the view hierarchy be freed while the fragment
    // object stays alive, for example while it is on the back stack.
    target.btnClassify = null;
    target.tabLeftTv = null;
    target.tabLeftLine = null;
    target.tabLeftLayout = null;
    target.tabRightTv = null;
    target.tabRightLine = null;
    target.tabRightLayout = null;
    target.btnUpload = null;
    target.viewPager = null;
    target.titleLayout = null;
    target.enterClassroomBtn = null;
    target.llNetdiskNewDialog1 = null;
    target.llNetdiskNewDialog2 = null;
    target.llNetdiskNewDialog3 = null;
    target.layoutNewResource = null;
    target.mDCIMPicItemLayout = null;
    target.mQQPicItemLayout = null;
    target.notes3 = null;
    target.tvFileSourceTip = null;
    target.tvUploadCount = null;
    target.btnUploadListarray = null;

    // Each anonymous listener captures target, so detaching it stops the view from keeping the
    // fragment reachable. The field is cleared after its listener is removed.
    view2131758779.setOnClickListener(null);
    view2131758779 = null;
    view2131756987.setOnClickListener(null);
    view2131756987 = null;
    view2131756990.setOnClickListener(null);
    view2131756990 = null;
    view2131756256.setOnClickListener(null);
    view2131756256 = null;
    ((ViewPager) view2131755480).removeOnPageChangeListener(view2131755480OnPageChangeListener);
    // The pager listener is removed before its field is nulled. Otherwise the same instance could
    // no longer be handed to removeOnPageChangeListener.
    view2131755480OnPageChangeListener = null;
    view2131755480 = null;
    view2131758437.setOnClickListener(null);
    view2131758437 = null;
    view2131758435.setOnClickListener(null);
    view2131758435 = null;
    view2131758440.setOnClickListener(null);
    view2131758440 = null;
    view2131758441.setOnClickListener(null);
    view2131758441 = null;
    view2131758444.setOnClickListener(null);
    view2131758444 = null;
    view2131758445.setOnClickListener(null);
    view2131758445 = null;
    view2131758449.setOnClickListener(null);
    view2131758449 = null;
    // The last detached view. After this, the binding holds no references to views or to the
    // fragment.
    view2131755364.setOnClickListener(null);
    view2131755364 = null;
  }
}

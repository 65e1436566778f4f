/*
 * Connects ResourcesSpatialFragment to its layout. The constructor looks up each required view by
 * id and assigns the fragment's @BindView fields. It attaches click listeners that forward to
 * onViewClicked, plus a page-change listener on the pager that forwards to onPageSelected. Each
 * view that receives a listener is kept in its own field so unbind can detach it later.
 * ButterKnife.bind creates this object and returns it as the fragment's Unbinder; unbind clears
 * the fragment fields and the listeners, and it can run only once.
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

/**
 * target is non-null from construction until unbind, and a null target marks bindings that are
 * already cleared.
 */
public class ResourcesSpatialFragment_ViewBinding implements Unbinder {
  private ResourcesSpatialFragment target;

  /**
   * This View field and the others like it each hold one view that was given a listener. They are
   * kept only so unbind can remove that listener.
   */
  private View view2131758779;

  private View view2131756987;

  private View view2131756990;

  private View view2131756256;

  private View view2131755480;

  /**
   * A ViewPager can hold several page-change listeners, and removal needs this exact instance, so
   * it is stored beside the pager view.
   */
  private ViewPager.OnPageChangeListener view2131755480OnPageChangeListener;

  private View view2131758437;

  private View view2131758440;

  private View view2131758441;

  private View view2131758444;

  private View view2131758445;

  private View view2131758449;

  private View view2131758435;

  private View view2131755364;

  @UiThread
  public ResourcesSpatialFragment_ViewBinding(final ResourcesSpatialFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView followed by castView is used when the view also needs a listener;
    // findRequiredViewAsType is used when only the field is set.
    view = Utils.findRequiredView(source, R.id.btn_classify, "field 'btnClassify' and method 'onViewClicked'");
    target.btnClassify = Utils.castView(view, R.id.btn_classify, "field 'btnClassify'", ImageView.class);
    view2131758779 = view;
    // DebouncingOnClickListener ignores further clicks on bound views until the main thread resets
    // it, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two views are only assigned to fields; they receive no listener.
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
    // The pager is both assigned to the fragment field and given the page listener, so both are
    // looked up through the same view reference.
    view = Utils.findRequiredView(source, R.id.viewpager, "field 'viewPager' and method 'onPageSelected'");
    target.viewPager = Utils.castView(view, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    view2131755480 = view;
    // Only onPageSelected is forwarded; scroll progress and scroll-state changes are ignored. For
    // example, swiping to page 1 calls target.onPageSelected(1), which restyles the tabs.
    view2131755480OnPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageScrollStateChanged(int arg0) {
      }

      @Override
      public void onPageSelected(int p0) {
        target.onPageSelected(p0);
      }
    };
    ((ViewPager) view).addOnPageChangeListener(view2131755480OnPageChangeListener);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleLayout'", RelativeLayout.class);
    // enterClassroomBtn gets a click forwarder here, but the fragment hides it right after
    // binding, and onViewClicked has no case for it.
    view = Utils.findRequiredView(source, R.id.btn_enter_classroom, "field 'enterClassroomBtn' and method 'onViewClicked'");
    target.enterClassroomBtn = Utils.castView(view, R.id.btn_enter_classroom, "field 'enterClassroomBtn'", ImageView.class);
    view2131758437 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These layouts and text views are looked up and assigned only, with no listener attached.
    target.llNetdiskNewDialog1 = Utils.findRequiredViewAsType(source, R.id.ll_netdisk_new_dialog1, "field 'llNetdiskNewDialog1'", LinearLayout.class);
    target.llNetdiskNewDialog2 = Utils.findRequiredViewAsType(source, R.id.ll_netdisk_new_dialog2, "field 'llNetdiskNewDialog2'", LinearLayout.class);
    target.llNetdiskNewDialog3 = Utils.findRequiredViewAsType(source, R.id.ll_netdisk_new_dialog3, "field 'llNetdiskNewDialog3'", LinearLayout.class);
    target.layoutNewResource = Utils.findRequiredViewAsType(source, R.id.layout_new_resource, "field 'layoutNewResource'", LinearLayout.class);
    target.mDCIMPicItemLayout = Utils.findRequiredViewAsType(source, R.id.layout_pic_extra, "field 'mDCIMPicItemLayout'", LinearLayout.class);
    target.mQQPicItemLayout = Utils.findRequiredViewAsType(source, R.id.layout_pic_extra2, "field 'mQQPicItemLayout'", LinearLayout.class);
    target.notes3 = Utils.findRequiredViewAsType(source, R.id.notes3, "field 'notes3'", TextView.class);
    target.tvFileSourceTip = Utils.findRequiredViewAsType(source, R.id.tvFileSourceTip, "field 'tvFileSourceTip'", TextView.class);
    target.tvUploadCount = Utils.findRequiredViewAsType(source, R.id.tv_upload_count, "field 'tvUploadCount'", TextView.class);
    // The close and add buttons, the upload-list button and leftBtn have no fragment field. They
    // are found only to attach the click forwarder, and among them onViewClicked acts only on
    // leftBtn.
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
    view = Utils.findRequiredView(source, R.id.btn_upload_listarray, "method 'onViewClicked'");
    view2131758435 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The view for leftBtn must exist in this fragment's layout even though it has no field.
    // Otherwise binding throws before any listener is in place.
    view = Utils.findRequiredView(source, R.id.leftBtn, "method 'onViewClicked'");
    view2131755364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourcesSpatialFragment target = this.target;
    // A second unbind throws IllegalStateException because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a reentrant or repeated call fails the check above
    // instead of clearing twice.
    this.target = null;

    // Nulling these fields drops the fragment's references to the destroyed view hierarchy. The
    // fragment object can outlive its view, for example while it sits on the back stack.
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

    // Each listener is detached so the views no longer reach the fragment through the forwarding
    // callbacks. Each stored reference is then dropped.
    view2131758779.setOnClickListener(null);
    view2131758779 = null;
    view2131756987.setOnClickListener(null);
    view2131756987 = null;
    view2131756990.setOnClickListener(null);
    view2131756990 = null;
    view2131756256.setOnClickListener(null);
    view2131756256 = null;
    ((ViewPager) view2131755480).removeOnPageChangeListener(view2131755480OnPageChangeListener);
    // The page listener was removed by identity on the line above, so only after that removal can
    // its reference and the pager reference be dropped.
    view2131755480OnPageChangeListener = null;
    view2131755480 = null;
    view2131758437.setOnClickListener(null);
    view2131758437 = null;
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
    view2131758435.setOnClickListener(null);
    view2131758435 = null;
    view2131755364.setOnClickListener(null);
    view2131755364 = null;
  }
}

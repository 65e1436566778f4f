/*
 * Binds the views of a TextbookResourcesActivity layout into the activity's fields and routes
 * their clicks and page changes to the activity's handlers. The constructor looks up each view by
 * id under a root view. It casts the view into a target field where one exists, and attaches a
 * listener that forwards to the target. Views that carry a listener are also kept in private
 * fields so that unbind can detach exactly those listeners. Bind once on the UI thread after the
 * layout exists. Then call unbind once, because a second call throws.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

/**
 * Holds the target activity plus the views and listener that need detaching later, so unbind can
 * reverse everything the constructor set up.
 */
public class TextbookResourcesActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. Unbind sets it to null and uses that as its already-cleared check.
   */
  private TextbookResourcesActivity target;

  /**
   * Kept only so unbind can remove this view's click listener. Views bound without a listener get
   * no such field.
   */
  private View view2131299993;

  private View view2131310430;

  private View view2131296895;

  private View view2131296887;

  private View view2131300481;

  /**
   * The same listener instance must be passed to removeOnPageChangeListener, so it is stored here
   * rather than left anonymous.
   */
  private ViewPager.OnPageChangeListener view2131300481PageChangeListener;

  private View view2131296838;

  private View view2131311332;

  private View view2131311470;

  private View view2131311354;

  private View view2131311361;

  @UiThread
  public TextbookResourcesActivity_ViewBinding(TextbookResourcesActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the
    // activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TextbookResourcesActivity_ViewBinding(final TextbookResourcesActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and the quoted description names the field and
    // method in that failure. Missing layout ids therefore surface at bind time instead of as
    // later null fields.
    view = Utils.findRequiredView(source, R.id.leftBtn, "field 'leftBtn' and method 'onViewClicked'");
    target.leftBtn = Utils.castView(view, R.id.leftBtn, "field 'leftBtn'", TextView.class);
    view2131299993 = view;
    // The debouncing listener filters rapid repeat clicks before doClick runs, so the handler is
    // not invoked twice for one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // No listener is attached here, so only the activity field receives the view and no private
    // reference is kept.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'onViewClicked'");
    target.btnUpload = Utils.castView(view, R.id.btn_upload, "field 'btnUpload'", ImageView.class);
    view2131310430 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book, "field 'tvBookName'", TextView.class);
    target.tvChapterName = Utils.findRequiredViewAsType(source, R.id.tv_chapter, "field 'tvChapterName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_book, "field 'layoutBook' and method 'onViewClicked'");
    target.layoutBook = Utils.castView(view, R.id.layout_book, "field 'layoutBook'", LinearLayout.class);
    view2131296895 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_chapter, "field 'layoutChapter' and method 'onViewClicked'");
    target.layoutChapter = Utils.castView(view, R.id.layout_chapter, "field 'layoutChapter'", LinearLayout.class);
    view2131296887 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutChapterParent = Utils.findRequiredViewAsType(source, R.id.layout_chapter_parent, "field 'layoutChapterParent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.viewpager, "field 'viewPager' and method 'onPageSelected'");
    target.viewPager = Utils.castView(view, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    view2131300481 = view;
    // Only page selection is forwarded. Scroll progress and scroll-state callbacks are left empty.
    view2131300481PageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int p0, float p1, int p2) {
      }

      @Override
      public void onPageSelected(int p0) {
        target.onPageSelected(p0);
      }

      @Override
      public void onPageScrollStateChanged(int p0) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(view2131300481PageChangeListener);
    target.bookEmptyLayout = Utils.findRequiredViewAsType(source, R.id.lay_book_empty, "field 'bookEmptyLayout'", LinearLayout.class);
    // The view is not stored in the activity. Each click calls both handler overloads, first the
    // one taking the view and then the no-argument one.
    view = Utils.findRequiredView(source, R.id.btn_add_book, "method 'onViewClicked' and method 'onViewClicked'");
    view2131296838 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
        target.onViewClicked();
      }
    });
    // The four tab views get click listeners here and are looked up again below to fill the
    // tabViews array.
    view = Utils.findRequiredView(source, R.id.tv_my, "method 'onViewClicked'");
    view2131311332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shared, "method 'onViewClicked'");
    view2131311470 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_boutique, "method 'onViewClicked'");
    view2131311354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_provincial, "method 'onViewClicked'");
    view2131311361 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The array order fixes the tab indices: tv_my is 0, tv_shared 1, tv_boutique 2 and
    // tv_provincial 3.
    target.tabViews = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.tv_my, "field 'tabViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_shared, "field 'tabViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_boutique, "field 'tabViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_provincial, "field 'tabViews'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    TextbookResourcesActivity target = this.target;
    // Calling unbind a second time finds target already null and throws instead of dereferencing
    // the cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so the bindings count as released even though
    // the steps below still run.
    this.target = null;

    // Nulling the activity's fields drops its references to the views, including the tabViews
    // array.
    target.leftBtn = null;
    target.titleTv = null;
    target.btnUpload = null;
    target.tvBookName = null;
    target.tvChapterName = null;
    target.layoutBook = null;
    target.layoutChapter = null;
    target.layoutChapterParent = null;
    target.viewPager = null;
    target.bookEmptyLayout = null;
    target.tabViews = null;

    // Each listener is removed before the reference is nulled, so the view no longer holds a
    // listener that points back to the activity.
    view2131299993.setOnClickListener(null);
    view2131299993 = null;
    view2131310430.setOnClickListener(null);
    view2131310430 = null;
    view2131296895.setOnClickListener(null);
    view2131296895 = null;
    view2131296887.setOnClickListener(null);
    view2131296887 = null;
    ((ViewPager) view2131300481).removeOnPageChangeListener(view2131300481PageChangeListener);
    // The page listener was removed above using this stored instance, which is why the listener
    // field is cleared only after that removal.
    view2131300481PageChangeListener = null;
    view2131300481 = null;
    view2131296838.setOnClickListener(null);
    view2131296838 = null;
    view2131311332.setOnClickListener(null);
    view2131311332 = null;
    view2131311470.setOnClickListener(null);
    view2131311470 = null;
    view2131311354.setOnClickListener(null);
    view2131311354 = null;
    view2131311361.setOnClickListener(null);
    view2131311361 = null;
  }
}

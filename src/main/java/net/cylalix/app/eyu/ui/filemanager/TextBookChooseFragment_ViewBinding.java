/*
 * Connects a TextBookChooseFragment to the views of its inflated layout and routes their events
 * back to it. The constructor looks up each view by id in source and stores typed references in
 * the fragment's fields. It attaches click listeners that all forward to target.onViewClicked, and
 * a page listener that forwards only page selection to target.onPageSelected. The views that carry
 * listeners are also kept here so unbind can detach them, clear the fragment's fields and drop the
 * target; unbind may run only once per binding.
 */
package net.cylalix.app.eyu.ui.filemanager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class TextBookChooseFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as spent, which
   * makes a second unbind throw.
   */
  private TextBookChooseFragment target;

  /**
   * These view references exist only so unbind can remove the listeners attached to them; the
   * fragment gets its own typed references separately.
   */
  private View layoutBookView;
  private View layoutChapterView;
  private View viewPagerView;
  /**
   * Held so unbind can remove this exact listener instance, since removeOnPageChangeListener needs
   * the same object that was added.
   */
  private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
  private View addBookView;
  private View tvMyView;
  private View tvSharedView;
  private View tvBoutiqueView;
  private View tvProvincialView;

  /**
   * Must run on the UI thread after the layout is inflated; each findRequired lookup throws if its
   * id is absent from source, so a layout lacking any of these ids fails here instead of leaving a
   * null field.
   */
  @UiThread
  public TextBookChooseFragment_ViewBinding(final TextBookChooseFragment target, View source) {
    this.target = target;

    View view;
    target.tvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book, "field 'tvBookName'", TextView.class);
    target.tvChapterName = Utils.findRequiredViewAsType(source, R.id.tv_chapter, "field 'tvChapterName'", TextView.class);
    // This view is both a field and a click source, so it is found once untyped, then cast for the
    // field while the raw reference is kept for unbinding.
    view = Utils.findRequiredView(source, R.id.layout_book, "field 'layoutBook' and method 'onViewClicked'");
    target.layoutBook = Utils.castView(view, R.id.layout_book, "field 'layoutBook'", LinearLayout.class);
    layoutBookView = view;
    // Every click source shares onViewClicked, and the fragment tells them apart by the clicked
    // view's id; the debouncing listener drops a rapid repeat click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_chapter, "field 'layoutChapter' and method 'onViewClicked'");
    target.layoutChapter = Utils.castView(view, R.id.layout_chapter, "field 'layoutChapter'", LinearLayout.class);
    layoutChapterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutChapterParent = Utils.findRequiredViewAsType(source, R.id.layout_chapter_parent, "field 'layoutChapterParent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.viewpager, "field 'viewPager' and method 'onPageSelected'");
    target.viewPager = Utils.castView(view, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    viewPagerView = view;
    // Only page selection is forwarded; scroll offsets and scroll-state changes are ignored.
    viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int p0) {
        target.onPageSelected(p0);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(viewPagerPageChangeListener);
    target.bookEmptyLayout = Utils.findRequiredViewAsType(source, R.id.lay_book_empty, "field 'bookEmptyLayout'", LinearLayout.class);
    // btn_add_book and the four tab texts have no single field of their own here; they are looked
    // up to attach the shared click handler.
    view = Utils.findRequiredView(source, R.id.btn_add_book, "method 'onViewClicked'");
    addBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my, "method 'onViewClicked'");
    tvMyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shared, "method 'onViewClicked'");
    tvSharedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_boutique, "method 'onViewClicked'");
    tvBoutiqueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_provincial, "method 'onViewClicked'");
    tvProvincialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The four tab views are looked up a second time to build tabViews in a fixed order: index 0
    // is tv_my, 1 tv_shared, 2 tv_boutique, 3 tv_provincial, so code indexing the array by tab
    // position depends on this order.
    target.tabViews = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.tv_my, "field 'tabViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_shared, "field 'tabViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_boutique, "field 'tabViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_provincial, "field 'tabViews'", TextView.class));
  }

  /**
   * Reverses the constructor: it clears the fragment's view fields, then detaches every listener
   * and drops the held views so neither side keeps the other reachable. Calling it twice throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    TextBookChooseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBookName = null;
    target.tvChapterName = null;
    target.layoutBook = null;
    target.layoutChapter = null;
    target.layoutChapterParent = null;
    target.viewPager = null;
    target.bookEmptyLayout = null;
    target.tabViews = null;

    layoutBookView.setOnClickListener(null);
    layoutBookView = null;
    layoutChapterView.setOnClickListener(null);
    layoutChapterView = null;
    ((ViewPager) viewPagerView).removeOnPageChangeListener(viewPagerPageChangeListener);
    // The listener is removed from the pager before this reference is dropped; clearing it first
    // would lose the handle needed for removal.
    viewPagerPageChangeListener = null;
    viewPagerView = null;
    addBookView.setOnClickListener(null);
    addBookView = null;
    tvMyView.setOnClickListener(null);
    tvMyView = null;
    tvSharedView.setOnClickListener(null);
    tvSharedView = null;
    tvBoutiqueView.setOnClickListener(null);
    tvBoutiqueView = null;
    tvProvincialView.setOnClickListener(null);
    tvProvincialView = null;
  }
}

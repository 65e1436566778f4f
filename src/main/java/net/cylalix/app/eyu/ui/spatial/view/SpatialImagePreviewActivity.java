/*
 * Shows a swipeable full-screen preview of a list of image URLs, one fragment per page, started
 * through one of the static launch overloads, which pack the list, the start index and optional
 * extras into the Intent. onCreate reads those extras in initData, then sets up the title bar and
 * then the pager, because both of those steps read mIndex, mUrlList and showTitle. Each page
 * change updates mIndex and the "current/total" title. When the launch recorded a view's window
 * position and size, getOrginPos maps the current index to a point inside that view, and
 * setBackgroundColor tints both the container and the current page's fragment.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.app.eyu.widget.photoview.HackyViewPager;

/**
 * 图片预览类
 */
public class SpatialImagePreviewActivity extends BaseActivity
{
  /**
   * Window x/y of the view passed to the launch overload that takes a View; the other launch paths
   * leave it null.
   */
  int[] location;
  /**
   * Width and height of that same view; only a pair with both values non-zero sets reBack in
   * initData.
   */
  int[] rec;
  /**
   * Static, so it is shared by every instance and can be read without one; initData resets it to
   * false on each run.
   */
  public static boolean reBack;
  @BindView(R.id.title_bar)
  TitleActionBar titleBar;
  @BindView(R.id.viewpager)
  HackyViewPager mViewPager;
  /** url地址集合 */
  private ArrayList<String> mUrlList = new ArrayList<String>();
  /** 当前显示的图片位置 */
  private int mIndex;

  /**
   * Defaults to true when the Intent lacks the ShowTitle extra; false hides the title bar in
   * setTitleView.
   */
  private boolean showTitle;
  /**
   * Optional drawable resource ids, indexed like mUrlList; when non-empty, each page reads
   * defaultPic.get(position), so it needs at least as many entries as there are URLs.
   */
  private ArrayList<Integer> defaultPic = new ArrayList<Integer>();
  ImmersionBar immersionBar;

  /**
   * Each launch overload casts context to Activity for the fade transition, so the caller must
   * pass an Activity.
   */
  public static void launch(Context context, ArrayList<String> urlList,
      int index)
  {
    Intent intent = new Intent(context, SpatialImagePreviewActivity.class);
    intent.putStringArrayListExtra("UrlList", urlList);
    intent.putExtra("Index", index);
    context.startActivity(intent);
    ((Activity) context).overridePendingTransition(R.anim.fade_in,
        R.anim.fade_out);
  }

  public static void launch(Context context, ArrayList<String> urlList,
      ArrayList<Integer> defaultPic, int index)
  {
    Intent intent = new Intent(context, SpatialImagePreviewActivity.class);
    intent.putStringArrayListExtra("UrlList", urlList);
    intent.putExtra("Index", index);
    intent.putExtra("default", defaultPic);
    context.startActivity(intent);
    ((Activity) context).overridePendingTransition(R.anim.fade_in,
        R.anim.fade_out);
  }

  public static void launch(Context context, ArrayList<String> urlList,
      int index, boolean showTitle)
  {
    Intent intent = new Intent(context, SpatialImagePreviewActivity.class);
    intent.putStringArrayListExtra("UrlList", urlList);
    intent.putExtra("Index", index);
    intent.putExtra("ShowTitle", showTitle);
    context.startActivity(intent);
    ((Activity) context).overridePendingTransition(R.anim.fade_in,
        R.anim.fade_out);
  }

  /**
   * The view must already be laid out; otherwise its width and height are 0 and reBack stays
   * false.
   */
  public static void launch(Context context, ArrayList<String> urlList,
      int index, View parentView)
  {
    Intent intent = new Intent(context, SpatialImagePreviewActivity.class);

    int location[] = new int[2];
    parentView.getLocationInWindow(location);

    int rec[] = new int[]
    { parentView.getWidth(), parentView.getHeight() };

    intent.putStringArrayListExtra("UrlList", urlList);
    intent.putExtra("Index", index);
    intent.putExtra("location", location);
    intent.putExtra("rec", rec);
    context.startActivity(intent);
    ((Activity) context).overridePendingTransition(R.anim.fade_in,
        R.anim.fade_out);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.spatial_image_preview_activity);
    // Binding must follow setContentView so that the bound views exist.
    ButterKnife.bind(this);
    immersionBar = ImmersionBar.with(this);
    immersionBar.init();
    initData();
    initUI();
    initViewPager();
    UmengEvent.addDiscoverEvent(this,
        "action_discover_forcus_album_browe_image");
  }

  private void initData()
  {
    Intent intent = getIntent();
    // Cleared before the extras are read so that a true value from an earlier launch does not
    // carry over.
    reBack = false;
    if (intent != null)
    {
      // Later code calls mUrlList.size(), so every launch path supplies UrlList.
      mUrlList = intent.getStringArrayListExtra("UrlList");
      mIndex = intent.getIntExtra("Index", 0);
      location = intent.getIntArrayExtra("location");
      // getIntegerArrayListExtra returns null when the extra is absent, and the adapter checks for
      // that before use.
      defaultPic = intent.getIntegerArrayListExtra("default");
      rec = intent.getIntArrayExtra("rec");
      showTitle = intent.getBooleanExtra("ShowTitle", true);
      if (rec != null && (rec[0] != 0 && rec[1] != 0))
      {
        reBack = true;
      }
    }
  }

  private void initUI()
  {
    // 隐藏返回键
    titleBar.setTvBackVisible(View.INVISIBLE);
    titleBar.onBackBtnClick(new TitleActionBar.OnBtnClickListener()
    {
      @Override
      public void doNext(View view)
      {
        SpatialImagePreviewActivity.this.finish();
      }
    });
    // Sets the title from the start index before the pager exists.
    setTitleView(mIndex);
  }

  private void initViewPager()
  {
    mViewPager.setAdapter(new PhotoViewAdapter(getSupportFragmentManager(),
        mUrlList));
    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      @Override
      public void onPageSelected(int position)
      {
        // Keeps the custom pager's own index in step with the selected page, as the initial setup
        // below does.
        mViewPager.setCurrentIndex(position);
        mIndex = position;
        setTitleView(mIndex);
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2)
      {
      }

      @Override
      public void onPageScrollStateChanged(int arg0)
      {
      }
    });
    // Moves to the start page; the two calls after it give the custom pager the same index and the
    // page total.
    mViewPager.setCurrentItem(mIndex);
    mViewPager.setCurrentIndex(mIndex);
    mViewPager.setPagerCount(mUrlList.size());
  }

  private void setTitleView(int position)
  {
    // A single image, or showTitle set to false, hides the bar; otherwise position 2 of five URLs
    // reads 3/5.
    if (mUrlList.size() == 1 || !showTitle) {
      titleBar.setVisibility(View.GONE);
      titleBar.setTitle("");
    } else {
      titleBar.setVisibility(View.VISIBLE);
      titleBar.setTitle(String.format("%1$s/%2$s", position+1, mUrlList.size()));
    }
  }

  public void setBackgroundColor(int color)
  {
    findViewById(R.id.fl_content).setBackgroundColor(color);
    // Only the current page's fragment is tinted; getFragment returns null if the adapter has not
    // created that page or has already destroyed it.
    if (((PhotoViewAdapter) mViewPager.getAdapter()).getFragment(mIndex) != null)
    {
      ((PhotoViewAdapter) mViewPager.getAdapter()).getFragment(mIndex).setBackgroundColor(color);
    }
  }

  /**
   * Needs the location and rec arrays set by the View launch path. One image gives the view's
   * centre. Two images split the width into quarters, so index 0 gets x + w/4 and index 1 gets x +
   * w/2. Three or more assume a three-column grid with ceil(n/3) rows. Zero images return (0,0).
   */
  public float[] getOrginPos()
  {
    float[] orgin = new float[2];
    if (mUrlList.size() == 1)
    {

      orgin[0] = location[0] + (float) rec[0] / 2;
      orgin[1] = location[1] + (float) rec[1] / 2;
    } else if (mUrlList.size() == 2)
    {
      orgin[0] = location[0] + (float) (mIndex + 1) * (float) rec[0] / 4;
      orgin[1] = location[1] + (float) rec[1] / 2;
    } else if (mUrlList.size() >= 3)
    {
      // Example: five images, mIndex 4, view at (100,200) with size 300×200, gives colnum 2, col 1
      // and row 1, so x = 100 + 2*300/6 = 200 and y = 200 + 2*200/4 = 300.
      int colnum = mUrlList.size() / 3;
      if (mUrlList.size() % 3 != 0)
      {
        colnum += 1;
      }
      int col = mIndex % 3;
      int row = mIndex / 3;

      orgin[0] = location[0] + (float) (col + 1) * (float) rec[0] / 6;
      orgin[1] = location[1] + (float) (row + 1) * (float) rec[1]
          / (colnum * 2);
    }
    return orgin;
  }

  /**
   * 提供图片数据源
   */
  class PhotoViewAdapter extends FragmentStatePagerAdapter
  {
    /** 保存PagerIndex到Fragment的映射 */
    private Map<Integer, SpatialImagePreviewFragment> mPageReferenceMap = new HashMap<Integer, SpatialImagePreviewFragment>();

    private List<String> urlList;

    public PhotoViewAdapter(FragmentManager fm, List<String> list)
    {
      super(fm);
      this.urlList = list;
    }

    /**
     * Creates a new fragment on each call, using the fallback-image variant when defaultPic is
     * non-empty, and stores it under its position so that getFragment can reach the live page.
     */
    @Override
    public Fragment getItem(int position)
    {
      SpatialImagePreviewFragment fragment;
      if (defaultPic != null && defaultPic.size() > 0)
      {
        fragment = (SpatialImagePreviewFragment) SpatialImagePreviewFragment
            .newInstance(urlList.get(position), defaultPic
                .get(position));
      }
      else
      {
        fragment = (SpatialImagePreviewFragment) SpatialImagePreviewFragment
            .newInstance(urlList.get(position));
      }
      mPageReferenceMap.put(position, fragment);
      return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
      super.destroyItem(container, position, object);
      // FragmentStatePagerAdapter destroys pages far from the current one; removing the map entry
      // makes getFragment return null for those pages.
      mPageReferenceMap.remove(position);
    }

    public SpatialImagePreviewFragment getFragment(int key)
    {
      return mPageReferenceMap.get(key);
    }

    @Override
    public int getCount()
    {
      return urlList.size();
    }
  }

  @Override
  protected void onDestroy()
  {
    // Releases the ImmersionBar set up in onCreate before the superclass tears down.
    if (immersionBar != null)
    {
      immersionBar.destroy();
    }
    super.onDestroy();
  }
}

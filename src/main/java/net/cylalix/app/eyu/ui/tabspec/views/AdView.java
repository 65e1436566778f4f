/*
 * Auto-scrolling ad banner: a ViewPager of images with a row of dot indicators. setData builds one
 * image and one dot per ad and installs the adapter. It wires the page listener that moves the
 * highlighted dot, sets the view height from its width, and starts a CountDownTimer. Each timer
 * tick calls scrollPager with the shared counter curPos. A tick is skipped while isTouch is set by
 * dispatchTouchEvent or while the host activity is finishing. Attaching to and detaching from the
 * window restarts and cancels the timer. mContext must be a BaseActivity, since clicks and
 * scrolling cast it.
 */
package net.cylalix.app.eyu.ui.tabspec.views;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.tabspec.AdBean;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;
import net.cylalix.app.eyu.util.GlideRoundTransform;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

/***********************************************
 * 功能描述：广告轮播view
 ***********************************************/
public class AdView extends FrameLayout {
	String tel;
	Context mContext;
	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;
	@ViewInject(R.id.dotLayout)
	private LinearLayout dotLayout;
	public static final int INTERVAL = 5000;
	CountDownTimer timer;

	public AdView(@NonNull Context context) {
		super(context);
		initView(context);
	}

	public AdView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.adview, this);
		ViewUtils.inject(this);
	}

	public void setData(List<AdBean> adList) {
		ArrayList<View> views = new ArrayList<View>();
		ArrayList<View> dotViewsList = new ArrayList<View>();
		// Old dots are removed so a repeated setData call does not stack indicators.
		dotLayout.removeAllViews();
		for (int i = 0; i < adList.size(); i++) {
			AdBean data = adList.get(i);
			ImageView iv = new ImageView(mContext);
			ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			iv.setLayoutParams(layoutParams);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // The bundled banner shows until Glide finishes and is also its error image. An empty
            // picture URL keeps only the banner.
            iv.setImageResource(R.drawable.banner);
			if (!TextUtil.isEmpty(data.adPicUrl)) {
				Glide.with(mContext).load(data.adPicUrl)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
                        .bitmapTransform(new GlideRoundTransform(mContext, DisplayUtil.dip2px(mContext, 5f)))
                        .error(R.drawable.banner)
						.into(iv);
			}
			views.add(iv);
			ImageView dotView = new ImageView(mContext);
			if (i == 0) {
				dotView.setBackgroundResource(R.drawable.icon_dot_up);
			} else {
				dotView.setBackgroundResource(R.drawable.icon_dot_down);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not dp.
			params.leftMargin = 4;
			params.rightMargin = 4;
			dotLayout.addView(dotView, params);
			dotViewsList.add(dotView);

			iv.setOnClickListener(new OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					JyUser jyUser = EyuApplication.I.getJyUser();
					// data is the loop's effectively final local, so each page opens its own jump
					// URL.
					MainNewFragmentV6.enterX5Broaser((BaseActivity) mContext, data.adJumpUrl, jyUser, "");
					UmengEvent.addHomeEvent(mContext, "action_home_banner");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			// This is set on every pass, so the last pass decides the result: a single ad hides
			// the dots, two or more show them.
			if (dotViewsList.size() <= 1) {
				dotLayout.setVisibility(INVISIBLE);
			} else {
				dotLayout.setVisibility(VISIBLE);
			}
		}
		viewPager.setAdapter(new NormalPagerAdapter(views));
		// Listeners from an earlier setData are cleared first, so only the newest dot list is
		// updated.
		viewPager.clearOnPageChangeListeners();
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int pos) {
				for (int i = 0; i < dotViewsList.size(); i++) {
					if (i == pos) {
						dotViewsList.get(pos)
								.setBackgroundResource(R.drawable.icon_dot_up);
					} else {
						dotViewsList.get(i)
								.setBackgroundResource(R.drawable.icon_dot_down);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Posting waits for layout so getWidth is nonzero. Integer math: a width of 1080 gives
		// 1080*450/1065 = 456.
		post(()->{
			int width = getWidth();
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			layoutParams.height = width * 450 / 1065;
			setLayoutParams(layoutParams);
		});
		autoScroll();
	}

	/**
	 * Counts ticks from 0 to 9; scrollPager maps it onto the page count.
	 */
	int curPos = 0;

	public void autoScroll() {
		if (timer!=null) {
			timer.cancel();
		}
		// One timer at a time: the old one is cancelled. It ticks every 5 s for 25 s, then
		// onFinish starts a new one, so scrolling never stops on its own.
		timer = new CountDownTimer(25000, INTERVAL) {
			public void onTick(long millisUntilFinished) {
				scrollPager(curPos);// 滚动到下一个
			}
			public void onFinish() {
				autoScroll();
			}
		}.start();
	}

	public void scrollPager(int pos) {
		if (isTouch) {//正在滑动，不进行定时滚动
			return;
		} else {
			// The cast needs an Activity context; ticks after the activity starts finishing are
			// dropped.
			if (((Activity)mContext).isFinishing()) {
				return;
			}
		}
		// The modulo keeps the index in range. With 3 pages, curPos 4 selects page 1, and curPos
		// returns to 0 after reaching 10.
		viewPager.setCurrentItem(pos
				% viewPager.getAdapter().getCount());
		curPos++;
		if (curPos == 10) curPos = 0;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A null timer means setData has not run yet, so there is nothing to scroll.
		if (timer != null) {
			autoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDetachedFromWindow();
	}

	public boolean isTouch = false;//是否正在触控模式

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// DOWN and MOVE mark a touch in progress. UP, CANCEL and any other action clear it,
		// letting the next tick scroll.
		if (ev.getAction() == MotionEvent.ACTION_DOWN
				|| ev.getAction() == MotionEvent.ACTION_MOVE) {
			isTouch = true;
		} else {
			isTouch = false;
		}

		return super.dispatchTouchEvent(ev);
	}
}

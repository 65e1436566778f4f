/*
 * Top bar with a back area on the left, a title with optional subtitle or two switchable tab
 * titles in the middle, and image, text and more buttons on the right. The constructor inflates
 * the layout, fills in a default background and a 48dp minimum height, applies the right-button
 * attributes, and makes back finish the hosting Activity. Setters return this so calls can be
 * chained. Each callback receives the tapped view, and setting a listener replaces the one before
 * it, including the default back action.
 */
package net.cylalix.app.eyu.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.R;

/**
 * 界面顶部的标题栏：左边返回，中间标题（或左右两个切换标题），右边按钮。
 * 点击回调里的 View 就是被点的控件，其 id 为 back_linear、title、right_btn、right_btn2、
 * right_text、btn_more_opt、left_title、right_title。
 * 没有设置返回回调时，点返回结束所在的 Activity。
 * 右侧按钮在给了图片或文字时显示（布局属性 rightBtnSrc、rightBtnText，或 setRightBtnImageResource、setBtnText）。
 */
public class TitleActionBar extends RelativeLayout {

    /** setViewType：1 普通标题，2 左右切换标题 */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_TAB = 2;

    /**
     * One callback type serves every button; its argument is the view that was tapped.
     */
    public interface OnBtnClickListener {
        void doNext(View v);
    }

    private View backLinear;
    private TextView tvBack;
    private View titleLinear;
    private TextView title;
    private TextView subTitle;
    private View tabLinear;
    private TextView leftTitle;
    private TextView rightTitle;
    private ImageView rightBtn;
    private ImageView rightBtn2;
    private TextView rightText;
    private ImageView moreBtn;
    private View redPoint;
    private TextView noticeNum;

    public TitleActionBar(Context context) {
        this(context, null);
    }

    public TitleActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view itself, so every view found below is a child of
        // the bar.
        LayoutInflater.from(context).inflate(R.layout.widget_title_action_bar, this, true);
        // A background set in the layout is kept; only a missing one gets the default color.
        if (getBackground() == null) {
            setBackgroundResource(R.color.title_bar_bg);
        }
        // With no attributes, or no minimum height from the layout, the bar gets 48dp; onMeasure
        // then uses that as its fixed height whenever the height is not exact.
        if (attrs == null || getMinimumHeight() == 0) {
            setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    getResources().getDisplayMetrics()));
        }
        backLinear = findViewById(R.id.back_linear);
        tvBack = (TextView) findViewById(R.id.tv_back);
        titleLinear = findViewById(R.id.title_linear);
        title = (TextView) findViewById(R.id.title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        tabLinear = findViewById(R.id.tab_linear);
        leftTitle = (TextView) findViewById(R.id.left_title);
        rightTitle = (TextView) findViewById(R.id.right_title);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        rightBtn2 = (ImageView) findViewById(R.id.right_btn2);
        rightText = (TextView) findViewById(R.id.right_text);
        moreBtn = (ImageView) findViewById(R.id.btn_more_opt);
        redPoint = findViewById(R.id.red_point);
        noticeNum = (TextView) findViewById(R.id.notice_num);
        // 布局里给了右侧按钮的图片或文字时显示它
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleActionBar);
        if (a.hasValue(R.styleable.TitleActionBar_rightBtnSrc)) {
            setRightBtnImageResource(a.getResourceId(R.styleable.TitleActionBar_rightBtnSrc, 0));
        }
        if (a.hasValue(R.styleable.TitleActionBar_rightBtnText)) {
            setBtnText(a.getString(R.styleable.TitleActionBar_rightBtnText));
        }
        // The typed array must be recycled once the attributes have been read.
        a.recycle();

        // This is the default back action; onBackBtnClick replaces it entirely, so a custom
        // callback must finish the Activity itself if that is wanted.
        backLinear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished; in any other context the tap does
                // nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    /**
     * 布局没有给定高度（wrap_content）时，标题栏高为最小高度（默认 48dp），不随子控件撑满父布局。
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, under AT_MOST 500px with a 48dp minimum at density 3, the bar is measured
        // at exactly 144px.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Turns a possibly null OnBtnClickListener into a click listener that ignores taps when the
     * listener is null.
     */
    private static OnClickListener wrap(final OnBtnClickListener listener) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doNext(v);
                }
            }
        };
    }

    // ------------------------------------------------------------ 标题

    public TitleActionBar setTitle(String text) {
        title.setText(text);
        return this;
    }

    public TitleActionBar setSubTitle(String text) {
        // Setting a subtitle also shows it; setSubTitleVisible can hide it again.
        subTitle.setText(text);
        subTitle.setVisibility(VISIBLE);
        return this;
    }

    public TitleActionBar setSubTitleVisible(int visibility) {
        subTitle.setVisibility(visibility);
        return this;
    }

    public TextView getTitleView() {
        return title;
    }

    /**
     * 点击标题（展开/收起之类）。
     */
    public TitleActionBar onTitleExpandClick(OnBtnClickListener listener) {
        // The title becomes clickable once a listener is set; with a null listener it still takes
        // taps but does nothing.
        title.setOnClickListener(wrap(listener));
        return this;
    }

    /**
     * 1 显示普通标题，2 显示左右两个切换标题。
     */
    public TitleActionBar setViewType(int type) {
        // Any value other than TYPE_TAB shows the plain title, so an unknown type falls back to
        // it.
        titleLinear.setVisibility(type == TYPE_TAB ? GONE : VISIBLE);
        tabLinear.setVisibility(type == TYPE_TAB ? VISIBLE : GONE);
        return this;
    }

    // ------------------------------------------------------------ 左右切换标题

    public TitleActionBar setLeftTitle(String text) {
        leftTitle.setText(text);
        // Setting either tab title switches the bar into tab mode.
        setViewType(TYPE_TAB);
        return this;
    }

    public TitleActionBar setRightTitle(String text) {
        rightTitle.setText(text);
        setViewType(TYPE_TAB);
        return this;
    }

    public TextView getLeftTitleView() {
        return leftTitle;
    }

    /**
     * Selection is kept exclusive: selecting one tab title clears the other.
     */
    public TitleActionBar setLeftTitleSelected() {
        leftTitle.setSelected(true);
        rightTitle.setSelected(false);
        return this;
    }

    public TitleActionBar setRightTitleSelected() {
        leftTitle.setSelected(false);
        rightTitle.setSelected(true);
        return this;
    }

    /**
     * 点左标题：选中左标题，再回调。
     */
    public TitleActionBar setLeftTitleClick(final OnBtnClickListener listener) {
        leftTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection changes before the callback runs, so the listener sees the left
                // title already selected.
                setLeftTitleSelected();
                if (listener != null) {
                    listener.doNext(v);
                }
            }
        });
        return this;
    }

    /**
     * 点右标题：选中右标题，再回调。
     */
    public TitleActionBar setRightTitleClick(final OnBtnClickListener listener) {
        rightTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the left title: the right title is selected first, then the
                // listener is called.
                setRightTitleSelected();
                if (listener != null) {
                    listener.doNext(v);
                }
            }
        });
        return this;
    }

    // ------------------------------------------------------------ 返回

    public TitleActionBar onBackBtnClick(OnBtnClickListener listener) {
        // Replaces the default listener that finishes the Activity on back.
        backLinear.setOnClickListener(wrap(listener));
        return this;
    }

    public TitleActionBar isBackLinearShow(boolean show) {
        backLinear.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    /**
     * 只控制“返回”两个字，箭头不变。
     */
    public TitleActionBar setTvBackVisible(int visibility) {
        tvBack.setVisibility(visibility);
        return this;
    }

    // ------------------------------------------------------------ 右侧按钮

    public TitleActionBar setRightBtnImageResource(int resId) {
        rightBtn.setImageResource(resId);
        // Setting an image always shows the button; this is how the rightBtnSrc attribute makes it
        // appear.
        rightBtn.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Only changes visibility; the image set earlier is kept.
     */
    public TitleActionBar setRightBtnVisible(int visibility) {
        rightBtn.setVisibility(visibility);
        return this;
    }

    public TitleActionBar setRightBtn2Visible(int visibility) {
        rightBtn2.setVisibility(visibility);
        return this;
    }

    public TitleActionBar onRight1BtnClick(OnBtnClickListener listener) {
        // The image button and the text button share one listener, so a tap on either reaches the
        // same callback.
        rightBtn.setOnClickListener(wrap(listener));
        rightText.setOnClickListener(wrap(listener));
        return this;
    }

    public TitleActionBar onRight2BtnClick(OnBtnClickListener listener) {
        rightBtn2.setOnClickListener(wrap(listener));
        return this;
    }

    /**
     * 右侧文字按钮（如“发布”“确定”），点击走 onRight1BtnClick 的回调。
     */
    public TitleActionBar setBtnText(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Disabling dims only the text button; the image button is disabled with no visual change made
     * here.
     */
    public TitleActionBar setRightBtnClickEnable(boolean enable) {
        rightBtn.setEnabled(enable);
        rightText.setEnabled(enable);
        rightText.setAlpha(enable ? 1f : 0.5f);
        return this;
    }

    public TitleActionBar isMoreBtnShow(boolean show) {
        // Hiding the button with false does not remove a listener set through onMoreBtnClick.
        moreBtn.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public TitleActionBar onMoreBtnClick(OnBtnClickListener listener) {
        // Setting a listener on the more button also shows it.
        moreBtn.setVisibility(VISIBLE);
        moreBtn.setOnClickListener(wrap(listener));
        return this;
    }

    public ImageView getMoreOptBtn() {
        return moreBtn;
    }

    public TitleActionBar setRedPointVisible(int visibility) {
        redPoint.setVisibility(visibility);
        return this;
    }

    /**
     * 更多按钮上的待办数；0 及以下不显示，超过 99 显示 "99+"。
     */
    public TitleActionBar setNoticeNum(int num) {
        if (num <= 0) {
            noticeNum.setVisibility(GONE);
        } else {
            noticeNum.setText(num > 99 ? "99+" : String.valueOf(num));
            noticeNum.setVisibility(VISIBLE);
        }
        return this;
    }
}

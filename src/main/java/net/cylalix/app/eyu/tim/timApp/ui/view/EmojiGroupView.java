/*
 * Shows a paged emoji panel: the chat emoji list is split into pages of 32, each rendered as an
 * 8-column grid inside a ViewPager, with a row of radio-button dots at the bottom when there is
 * more than one page. Tapping an emoji hands its string to OnSelectListener. initView builds the
 * whole tree and runs both from the constructor and again whenever a listener is set. A
 * page-change listener keeps the checked dot in step with the visible page.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.adapter.GridAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.EmojiUtil;
import net.cylalix.app.eyu.utils.DensityUtil;

public class EmojiGroupView extends FrameLayout {

    private OnSelectListener onSelectListener;
    /**
     * Loaded once per instance; every page slices this same list.
     */
    private List<String> list = EmojiUtil.getChatEmojiList();
    RadioGroup radioGroup;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
        // Rebuilds the pager and dots from scratch; initView removes the existing children first
        // so nothing is duplicated.
        initView();
    }

    public EmojiGroupView(@NonNull Context context) {
        this(context, null);
    }

    public EmojiGroupView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Clears the pager and dots left from an earlier call.
        removeAllViews();
        ViewPager viewpager = new ViewPager(getContext());
        viewpager.setAdapter(new ViewPageAdapter(list, 32, onSelectListener));
        addView(viewpager);
        // Ceiling of size divided by 32, the same as ViewPageAdapter.getCount; for example 70
        // emojis give 70/32 = 2 with remainder 6, so 3 pages.
        int count = 0;
        if (list.size() % 32 == 0) {
            count = list.size() / 32;
        } else {
            count = list.size() / 32 + 1;
        }
        // A single page gets no dots, and radioGroup is created only in this branch.
        if (count > 1) {
            radioGroup = new RadioGroup(getContext());
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            radioGroup.setOrientation(RadioGroup.HORIZONTAL);
            // Sits 7dp above the bottom edge, centered horizontally, overlaid on the pager because
            // the parent is a FrameLayout.
            layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(getContext(), 7));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            radioGroup.setLayoutParams(layoutParams);
            radioGroup.setGravity(Gravity.CENTER);
            for (int i = 0; i < count; i++) {
                final RadioButton button = new RadioButton(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), 10), DensityUtil.dp2px(getContext(), 10));
                params.leftMargin = DensityUtil.dp2px(getContext(), 6);
                button.setLayoutParams(params);
                // Removes the radio circle so only the view_page_bg background shows, on a 10dp
                // square with a 6dp left gap.
                button.setButtonDrawable(null);
                button.setBackgroundResource(R.drawable.view_page_bg);
                // The first dot starts checked to match page 0.
                if (i == 0) {
                    button.setChecked(true);
                }
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Reacts only when a dot becomes checked. At the first child, if that
                        // child is checked and is not this dot, every dot is unchecked and the
                        // group cleared. Then each child is checked or unchecked by comparing its
                        // id with this dot's id.
                        if (isChecked) {
                            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                                if (((RadioButton) radioGroup.getChildAt(0)).isChecked() && i == 0 && radioGroup.getChildAt(0) != button) {
                                    for (int j = 0; j < radioGroup.getChildCount(); j++) {
                                        ((RadioButton) radioGroup.getChildAt(j)).setChecked(false);
                                    }
                                    radioGroup.clearCheck();
                                }
                                if (radioGroup.getChildAt(i).getId() != button.getId()) {
                                    ((RadioButton) radioGroup.getChildAt(i)).setChecked(false);
                                } else {
                                    ((RadioButton) radioGroup.getChildAt(i)).setChecked(true);
                                }
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                    }
                });
                radioGroup.addView(button, i);
            }
            addView(radioGroup);
        }
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Checks the dot at the selected page's position, so swiping moves the indicator.
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    class ViewPageAdapter extends PagerAdapter {
        private List<String> list;
        private int perSize;

        public ViewPageAdapter(List<String> list, int perSize, OnSelectListener listener) {
            this.list = list;
            this.perSize = perSize;
        }

        @Override
        public int getCount() {
            // Same ceiling division as initView; a null list gives zero pages.
            return list == null ? 0 : list.size() % perSize == 0 ? (list.size() / perSize) : list.size() / perSize + 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            List<String> npList = new ArrayList<>();
            // Page position covers indices perSize*position up to perSize*(position+1)-1, capped
            // at the list size; with 70 emojis, page 2 takes indices 64 to 69.
            for (int i = perSize * position; i < Math.min(list.size(), perSize * (position + 1)); i++) {
                npList.add(list.get(i));
            }
            GridView gridView = new GridView(getContext());
            // Eight columns, so a full page of 32 shows 4 rows, with 15dp spacing and padding.
            gridView.setNumColumns(8);
            int p = DensityUtil.dp2px(getContext(), 15);
            gridView.setVerticalSpacing(p);
            gridView.setHorizontalSpacing(p);
            gridView.setPadding(p, p, p, p);
            GridAdapter adapter = new GridAdapter(getContext(), npList);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The outer listener field is read at click time; without one, the click is
                    // only tracked and nothing is selected.
                    if (onSelectListener == null) {
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                    // Here position is the cell within this page, so it indexes npList rather than
                    // the full list.
                    String s = npList.get(position);
                    onSelectListener.onSelect(s);
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
            // The grid itself is the page key returned to the pager, which is why isViewFromObject
            // compares by identity and destroyItem removes the object as a view.
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Receives the emoji string of the tapped grid cell.
     */
    public interface OnSelectListener {
        void onSelect(String str);
    }

}

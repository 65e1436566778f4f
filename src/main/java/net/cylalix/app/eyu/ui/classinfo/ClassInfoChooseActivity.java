/*
 * Lets the user pick contacts from their classes, either to open a one-to-one chat (single mode)
 * or to build a multi-contact selection (multi mode), and hands that selection back to the caller.
 * The chosen contacts live in the shared ClassChooseManager singleton; whenever the EventBus
 * string CHOOSE_CHANGE arrives, the bottom strip is rebuilt from the manager's data. A
 * FragmentStack singleton tracks how deep the user has drilled inside ClassInfoMainFragment, so
 * back steps up a level until only the root remains and only then closes the screen. Every closing
 * path sets RESULT_OK with the manager's map under "message_beans"; an abandoned selection is
 * reported by clearing that map first.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import de.greenrobot.event.EventBus;

import edu.cylalix.net.article.tools.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.adapter.ClassBottomAdapter;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

public class ClassInfoChooseActivity extends BaseActivity {


    /**
     * Values for the "chooseType" extra; onCreate falls back to CHOOSE_MUTI when the extra is
     * absent.
     */
    public static final int CHOOSE_SINGLE = 0;
    public static final int CHOOSE_MUTI = 1;
    private int curPos;
    public static final String SEARCH_OK_CLICK = "ok_click";
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tab)
    MagicIndicator magicIndicator;
    @BindView(R.id.viewPage)
    ViewPager viewPager;
    @BindView(R.id.tv_count)
    RecyclerView tv_count;
    @BindView(R.id.ll_bottom)
    View ll_bottom;
    ClassInfoMainFragment classInfoMainFragment;
    Unbinder unbinder;
    private JyUser jyUser;
    String[] TITLE = new String[]{"我的班级"};
    BaseChooseFragment[] fragments = new BaseChooseFragment[1];
    ClassChooseManager manager;
    boolean hasClass;
    CommonNavigator commonNavigator;
    /**
     * Capacity 20 counts entries, because LruCache's default sizeOf is 1; adding a 21st key evicts
     * the least recently used one.
     */
    LruCache<String, Object> cache = new LruCache<String, Object>(20);
    private int chooseType = CHOOSE_MUTI;
    /**
     * Only a starting value: onCreate overwrites it with the extra's default of false whenever
     * getIntent() returns an intent, so callers of the one-argument enterIn get false.
     */
    private boolean removeMe = true;//是否移除自己默认true

    public static final String CHOOSE_CHANGE = "classInfo_choose_change";

    /**
     * Starts the screen with no extras, so it opens in multi mode with removeMe read as false.
     */
    public static final void enterIn(Context mContext) {
        Intent intent;
        intent = new Intent(mContext, ClassInfoChooseActivity.class);
        mContext.startActivity(intent);

    }

    public static final void enterIn(Context mContext, int chooseType, boolean removeMe) {
        Intent intent;
        intent = new Intent(mContext, ClassInfoChooseActivity.class);
        intent.putExtra("chooseType", chooseType);
        intent.putExtra("removeMe", removeMe);
        mContext.startActivity(intent);

    }

    /**
     * ButterKnife must bind after setContentView so the views exist, and hasClass must run after
     * jyUser is loaded because it reads from it. setCountText runs last because it needs both the
     * manager and the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_classinfo_choose);
        jyUser = EyuApplication.I.getJyUser();
        unbinder = ButterKnife.bind(this);
        manager = ClassChooseManager.getInstance();
        hasClass = hasClass();
        // The analytics event differs by mode: single mode logs a private-chat entry, and every
        // other value logs a discussion-choose entry.
        if (getIntent() != null) {
            chooseType = getIntent().getIntExtra("chooseType", CHOOSE_MUTI);
            removeMe = getIntent().getBooleanExtra("removeMe", false);
            if (chooseType == CHOOSE_SINGLE) {//--单聊--
                UmengEvent.addPrivateChatEvent(this, "action_chat_private_main");
            } else {//选择群聊联系人
                UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_choose");
            }
        }
        classInfoMainFragment = ClassInfoMainFragment.newInstance();
        fragments[0] = classInfoMainFragment;
        tv_title.setVisibility(View.VISIBLE);
        viewPager.setAdapter(new TitleFragmentAdapter(getSupportFragmentManager()));
        setCountText();
    }

    /**
     * True when the user has at least one class entity or at least one group; a null list counts
     * as empty, so both lists null gives false.
     */
    private boolean hasClass() {
        List<NewGroupsBean> newGroupsBeans = jyUser.getNewGroupsBeans();
        List<ClassEntity> cns = jyUser.getClassEntities();
        if ((cns != null && cns.size() > 0) || (newGroupsBeans != null && newGroupsBeans.size() > 0)) {
            return true;
        }
        return false;
    }

    private void initMagicIndicator() {
        commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return TITLE.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.WHITE);
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setText(TITLE[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 32));
                linePagerIndicator.setYOffset(UIUtil.dip2px(context, 6));
                linePagerIndicator.setColors(0xfffff87a);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 2));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(getActivity(), 3);
            }
        });

        final FragmentContainerHelper fragmentContainerHelper = new FragmentContainerHelper(magicIndicator);
        fragmentContainerHelper.setInterpolator(new OvershootInterpolator(2.0f));
        fragmentContainerHelper.setDuration(300);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                fragmentContainerHelper.handlePageSelected(position);
                curPos = position;
                if (curPos == 1) {//---chatPrivate老师--
                    if (chooseType == CHOOSE_SINGLE) {//只针对单聊
                        UmengEvent.addPrivateChatEvent(getActivity(), "action_chat_private_teacher");
                    }
                }
            }
        });
    }

    /**
     * Unregistering mirrors the register call in onCreate and keeps EventBus from holding this
     * finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @OnClick({R.id.tv_ok, R.id.cancel, R.id.leftBtn, R.id.search})
    public void onViewClick(View v) {
        switch (v.getId()) {
            // The map is read after getChooseEntity() and passed back as-is, so the caller
            // receives the current selection unchanged.
            case R.id.tv_ok: {
                manager.getChooseEntity();
                Intent data = new Intent();
                HashMap<String, ArrayList<Contact>> map = manager.getChooseMap();
                data.putExtra("message_beans", map);
                setResult(RESULT_OK, data);
                Log.d("lucifer", "" + map);
                finish();
                break;
            }
            case R.id.cancel://--取消--

                // In single mode the selection is cleared first, so the count check below sees 0
                // and the screen closes at once without the confirmation dialog.
                if (chooseType == CHOOSE_SINGLE) {
                    manager.clear();//控件点击情况下
                }

                if (manager.getCount() > 0) {
                    // Confirming throws the selection away and returns the now-empty map; choosing
                    // cancel does nothing, so the activity stays open with the selection intact.
                    DialogUtils.showCustomDialog(this, "是否取消这次选择的联系人？", new DialogUtils.OnDialogClickListener() {
                        @Override
                        public void onConfirmClick(View view) {
                            manager.clear();//控件点击情况下
                            HashMap<String, ArrayList<Contact>> map = manager.getChooseMap();
                            Intent data = new Intent();
                            data.putExtra("message_beans", map);
                            setResult(RESULT_OK, data);
                            finish();
                        }

                        @Override
                        public void onCancelClick(View view) {

                        }
                    }, false);
                } else {
                    HashMap<String, ArrayList<Contact>> map = manager.getChooseMap();
                    Intent data = new Intent();
                    data.putExtra("message_beans", map);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            case R.id.search:
                onSearchClick();
                break;
            default:
                // Reached by leftBtn, which shares the hardware back behaviour.
                clickBack();
                break;
        }
    }

    /**
     * With curPos at 0 the search works on the fragment at the top of FragmentStack, which is the
     * level the user is currently viewing, and shows class information in the results.
     */
    public void onSearchClick() {
        boolean showClass;
        BaseChooseFragment fragment;
        if (curPos == 0) {
            fragment = (BaseChooseFragment) FragmentStack.getInstance().getLast();
            showClass = true;
        } else {
            fragment = fragments[1];
            showClass = false;
        }
        // Single mode opens a plain search whose item tap starts a chat directly. Multi mode first
        // marks the contacts against the manager's selection and then opens the window in choose
        // mode, so picks made there go straight into the manager.
        if (chooseType == CHOOSE_SINGLE) {
            MemberSearchWindowUtils utils = new MemberSearchWindowUtils(this, fragment.getAllContact(), MemberSearchWindowUtils.SEARCH_NORMAL, showClass);
            utils.setListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Contact contact = (Contact) adapter.getItem(position);
                    // The chat identity is the contact's platform code, or the user's own code
                    // when the contact's is empty, followed by the person id; code "P" and id "42"
                    // give "P42".
                    String identity = (EmptyUtils.isEmpty(contact.getLoginPlatformCode()) ? jyUser.getLoginPlatformCode() : contact.getLoginPlatformCode()) + contact.getPersonId();
                    C2CChatActivity.navToChat(getActivity(), identity, contact.getName());
                    EventBus.getDefault().post("person_chat_selected");

                }
            });
            utils.showPopupWindow(findViewById(R.id.leftBtn));
        } else {
            ArrayList<Contact> mContacts = fragment.getAllContact();
            manager.setContactSelected(mContacts);
            MemberSearchWindowUtils utils = new MemberSearchWindowUtils(this, mContacts, MemberSearchWindowUtils.SEARCH_CHOOSE, showClass);
            utils.showPopupWindow(findViewById(R.id.leftBtn));
        }

    }

    public void onEventMainThread(Object type) {
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    /**
     * At the root level (stack size 1 or less) this behaves like the cancel button. Deeper levels
     * call showPre instead, so back returns to the previous class level rather than closing the
     * screen.
     */
    public void clickBack() {
        if (chooseType == CHOOSE_SINGLE) {
            manager.clear();//控件点击情况下
        }

        if (FragmentStack.getInstance().getSize() <= 1) {
            if (manager.getCount() > 0) {
                DialogUtils.showCustomDialog(this, "是否取消这次选择的联系人？", new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(View view) {
                        manager.clear();//控件点击情况下
                        HashMap<String, ArrayList<Contact>> map = manager.getChooseMap();
                        Intent data = new Intent();
                        data.putExtra("message_beans", map);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onCancelClick(View view) {

                    }
                }, false);
            } else {
                HashMap<String, ArrayList<Contact>> map = manager.getChooseMap();
                Intent data = new Intent();
                data.putExtra("message_beans", map);
                setResult(RESULT_OK, data);
                finish();
            }

        } else {
            classInfoMainFragment.showPre();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the cancel button's space in the layout, so the title bar
     * does not shift when the user moves between levels.
     */
    public void showClose() {
        if (FragmentStack.getInstance().getSize() <= 1) {
            cancel.setVisibility(View.INVISIBLE);
        } else {
            cancel.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Paging adapter over the fragments array, with page titles taken from TITLE.
     */
    private class TitleFragmentAdapter extends FragmentStatePagerAdapter {

        public TitleFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            // Both branches return 1 while TITLE holds a single entry, so the pager always shows
            // just the class page.
            return hasClass ? TITLE.length : 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Whatever super returns is shown explicitly, which undoes the hide applied in
            // destroyItem when the page comes back.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Hide the page instead of destroying it
            Fragment fragment = fragments[position];
            // super.destroyItem is not called, so the state adapter never removes or saves the
            // fragment, and the same instance in fragments keeps its view and state.
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE[position];
        }
    }


    /**
     * Any string posted on the bus arrives here; only CHOOSE_CHANGE refreshes the bottom strip,
     * and other strings such as "person_chat_selected" are ignored.
     */
    public void onEventMainThread(String type) {
        if (CHOOSE_CHANGE.equals(type)) {//manager改变
            setCountText();
        }
    }

    public int getChooseType() {
        return chooseType;
    }

    public boolean isRemoveMe() {
        return removeMe;
    }

    public ClassInfoMainFragment getMainFragment() {
        return classInfoMainFragment;
    }

    /**
     * Removes the current user from the list in place. The i-- re-checks the index after a removal
     * shifts later items down: for [me, me, x], i=0 removes, i returns to 0 and removes again, and
     * the loop then stops at x.
     */
    public void removeMe(List<Contact> lists) {
        for (int i = 0; i < lists.size(); i++) {
            if (jyUser.getPersonid().equals(lists.get(i).getPersonId())) {
                lists.remove(i);
                i--;
            }
        }
    }

    /**
     * Single mode never shows the strip, because single picks open a chat at once.
     */
    public void setCountText() {//更新列表

        if (chooseType != CHOOSE_SINGLE) {
            ArrayList<Object> datas = manager.getChooseData();
            if (datas.size() > 0) {
                // A new horizontal layout manager and adapter are built on every change instead of
                // updating the old adapter. Scrolling to size-1 keeps the newest pick in view;
                // with 3 picks that is position 2.
                WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                tv_count.setLayoutManager(linearLayoutManager);
                ll_bottom.setVisibility(View.VISIBLE);
                tv_count.setAdapter(new ClassBottomAdapter(datas));
                tv_count.scrollToPosition(datas.size() - 1);
            } else {
                // An empty selection hides the whole bottom bar, including its OK button.
                ll_bottom.setVisibility(View.GONE);
            }
        }
    }

    public void pushCache(String key, Object o) {
        cache.put(key, o);
    }

    public LruCache<String, Object> getCache() {
        return cache;
    }

    /**
     * Returns null when the key was never stored or has been evicted, and a hit marks the entry as
     * recently used.
     */
    public Object getCacheData(String key) {
        return cache.get(key);
    }

}

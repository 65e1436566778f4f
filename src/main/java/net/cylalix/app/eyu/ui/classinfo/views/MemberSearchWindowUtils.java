/*
 * Shows a full-screen search popup and fills a RecyclerView with the contacts whose names match
 * the typed keyword. If the constructor gets a null list, each search goes to the server one page
 * at a time through SearchStudioManager and the adapter's load-more callback; otherwise the given
 * list is filtered in memory with HanziConver. search resets pageNum to 1 and records
 * mKeySearchWord, and setUpView either builds a new adapter for page one or appends rows to the
 * existing one for later pages. In SEARCH_CHOOSE mode the window registers with EventBus while it
 * is open and shows a bottom strip of chosen items from ClassChooseManager, which refreshes on a
 * change event. showPopupWindow must run before any search, because it creates the views and
 * fetches the manager that setUpView uses.
 */
package net.cylalix.app.eyu.ui.classinfo.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.SearchStudioManager;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.adapter.ClassBottomAdapter;
import net.cylalix.app.eyu.ui.classinfo.adapter.MemberChooseAdapter;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

import org.json.JSONObject;

public class MemberSearchWindowUtils implements BaseQuickAdapter.RequestLoadMoreListener {
    public static final int SEARCH_NORMAL = 0;
    public static final int SEARCH_CHOOSE = 1;
    /**
     * The keyword of the latest search. Text changes equal to it are not searched again, and
     * server replies for any other keyword are dropped.
     */
    public String mKeySearchWord;
    InputMethodManager imm;
    private Context mContext;
    private PopupWindow mPopupWindow;
    private RecyclerView mHeaderListView;
    /**
     * Rows from the latest local search or the latest server page only. It is replaced on each
     * search or page, and setUpView appends it to the adapter for pages after the first.
     */
    private ArrayList<Contact> spaceInfos = new ArrayList<Contact>();
    RelativeLayout mTip;
    /**
     * Page of the current keyword, counting from 1. search resets it, onLoadMoreRequested
     * increments it, and OnEnd compares it to reject stale replies.
     */
    private int pageNum;
    BaseQuickAdapter mSpaceDataAdapter;
    List<Contact> allDatas;
    HanziConver hanziConver;
    ClassChooseManager manager;
    /**
     * True only when no local list was given, which sends every search to the server with paging
     * instead of filtering allDatas.
     */
    boolean loadMore;
    private boolean showHint;
    private int chooseMode = SEARCH_NORMAL;
    private RecyclerView tv_count;
    private View rl_check;
    private TextView tv_ok;
    boolean showChoosedClass;
    int groupids = 0;
    View ll_content;
    BaseQuickAdapter.OnItemClickListener listener;
    View.OnClickListener onClickListener;

    /**
     * Passing a null list selects server search; a non-null list is filtered locally and never
     * paged.
     */
    public MemberSearchWindowUtils(Context context, ArrayList<Contact> allDatas) {
        mContext = context;
        this.allDatas = allDatas;
        if (allDatas == null) {
            loadMore = true;
        } else {
            loadMore = false;
        }
        hanziConver = HanziConver.getInst(context);
    }

    public MemberSearchWindowUtils(Context context, ArrayList<Contact> allDatas, int chooseMode) {
        mContext = context;
        this.allDatas = allDatas;
        this.chooseMode = chooseMode;
        if (allDatas == null) {
            loadMore = true;
        } else {
            loadMore = false;
        }
        hanziConver = HanziConver.getInst(context);

    }

    public MemberSearchWindowUtils(Context context, ArrayList<Contact> allDatas, int chooseMode, boolean showHint) {
        mContext = context;
        this.allDatas = allDatas;
        this.chooseMode = chooseMode;
        this.showHint = showHint;
        if (allDatas == null) {
            loadMore = true;
        } else {
            loadMore = false;
        }
        hanziConver = HanziConver.getInst(context);

    }

    public void setListener(BaseQuickAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOkClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public MemberSearchWindowUtils(Context context, ArrayList<Contact> allDatas, int chooseMode,
                                   boolean showHint, boolean showChoosedClass) {
        mContext = context;
        this.allDatas = allDatas;
        this.chooseMode = chooseMode;
        if (allDatas == null) {
            loadMore = true;
        } else {
            loadMore = false;
        }
        this.showHint = showHint;
        this.showChoosedClass = showChoosedClass;
        hanziConver = HanziConver.getInst(context);

    }

    public MemberSearchWindowUtils(Context context, ArrayList<Contact> allDatas, int chooseMode,
                                   boolean showHint, boolean showChoosedClass, int groupids) {
        // Reuses the five-argument constructor and then stores the group id that is passed on to
        // each MemberChooseAdapter.
        this(context, allDatas, chooseMode, showHint, showChoosedClass);
        this.groupids = groupids;
    }

    public void showPopupWindow(View parent) {
        View searchView = LayoutInflater.from(mContext).inflate(R.layout.choose_search_popview, null);
        manager = ClassChooseManager.getInstance();
        // The window is shown before initSearchUI runs. That order lets setCountText's isShowing
        // check pass on the first call in choose mode.
        mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Registration only happens in choose mode, so unregistering is limited to that
                // mode too.
                if (chooseMode == SEARCH_CHOOSE) {
                    EventBus.getDefault().unregister(MemberSearchWindowUtils.this);
                }
            }
        });
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setContentView(searchView);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.showAtLocation(parent, Gravity.TOP, 0, -parent.getHeight());
        initSearchUI(searchView);
        popupInputMethodWindow();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // mContext must be an Activity here, or the cast fails. bgAlpha is the window alpha, from
        // 0 (transparent) to 1 (opaque).
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    private void popupInputMethodWindow() {
        // Posting with zero delay defers the keyboard toggle until after the current message, once
        // the popup is attached. It also assigns imm, which the touch and editor listeners read.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 0);
    }

    private void initSearchUI(final View searchView) {
        final EditText mEditText = (EditText) searchView.findViewById(R.id.search);
        mEditText.requestFocus();
        final ImageButton mRightIcon = (ImageButton) searchView.findViewById(R.id.search_right_icon);
        mTip = (RelativeLayout) searchView.findViewById(R.id.tv_null_tip);
        tv_ok = (TextView) searchView.findViewById(R.id.tv_ok);
        rl_check = searchView.findViewById(R.id.ll_bottom);
        rl_check.setVisibility(View.GONE);
        mHeaderListView = (RecyclerView) searchView.findViewById(R.id.pinnedListView);
        mHeaderListView.setLayoutManager(new LinearLayoutManager(mContext));
        ll_content = searchView.findViewById(R.id.ll_content);
        // Touching the list hides the keyboard. Returning false lets the list still scroll and
        // handle clicks.
        mHeaderListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

                }
                return false;
            }
        });

        if (chooseMode == SEARCH_CHOOSE) {
            EventBus.getDefault().register(this);
            tv_count = (RecyclerView) searchView.findViewById(R.id.tv_count);
            if (onClickListener != null) {
                tv_ok.setOnClickListener(onClickListener);
            } else {
                // The default OK action dismisses the popup, returns the manager's choose map as
                // the "message_beans" extra with RESULT_OK, and finishes the host Activity.
                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                        manager.getChooseEntity();
                        Intent intent = new Intent();
                        HashMap<String, ArrayList<Contact>> map = manager.getChooseMap();
                        intent.putExtra("message_beans", map);
                        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                        ((Activity) mContext).finish();
                    }
                });
            }

            // Runs after showAtLocation, so the strip reflects any choices made before the popup
            // opened.
            setCountText();
        }
        View mLeftIcon = searchView.findViewById(R.id.search_cacel);
        mLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // mKeySearchWord is set before search, so the onTextChanged that follows for the
                // same text does not start a second search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mEditText.requestFocus();
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    mKeySearchWord = mEditText.getText().toString();
                    search(mKeySearchWord);
                    return true;
                }
                return false;
            }
        });
        mRightIcon.setOnClickListener(v -> {
            // Clearing the text fires onTextChanged with empty text, which resets the keyword and
            // rows. The adapter is then detached from the list.
            mEditText.setText("");
            if (mHeaderListView != null) {
                mHeaderListView.setAdapter(null);
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mRightIcon.setBackgroundResource(R.drawable.search_clear);
                    String str = s.toString();
                    // Searches on every edit unless the text equals the last keyword. Example:
                    // after searching "li", typing "lin" searches again, while re-setting "li"
                    // does not.
                    if (!str.equals(mKeySearchWord)) {
                        search(str);
                    }
                } else {
                    mRightIcon.setBackgroundResource(R.drawable.reco_microphone_icon);
                    // Resetting the keyword to empty means typing the previous word again starts a
                    // fresh search.
                    mKeySearchWord = "";
                    if (mSpaceDataAdapter != null) {
                        spaceInfos.clear();
                        mSpaceDataAdapter.notifyDataSetChanged();
                    }
                    mTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Every new keyword starts again from page 1, so setUpView builds a new adapter instead of
     * appending.
     */
    private void search(String keyWord) {
        mKeySearchWord = keyWord;
        pageNum = 1;
        if (loadMore) {
            searchSpace(keyWord, pageNum);
        } else {
            searchList();
        }
    }

    private void searchList() {
        spaceInfos = new ArrayList<>();
        for (Contact m : allDatas) {
            // A non-empty match list means the name matched the keyword directly or by pinyin.
            // That list is stored on the contact as well as keeping the contact in the results.
            ArrayList<Integer> match = hanziConver.matchOrPinyinMatch(m.getName(), mKeySearchWord);
            if (match.size() > 0) {
                spaceInfos.add(m);
                m.matches = match;
            }
        }
        setUpView();
    }

    /**
     * Handles three cases: page 1 with rows builds a new adapter, a later page with rows appends
     * to it, and an empty page 1 clears the list and shows the empty tip. The 25-row threshold is
     * treated as a full page.
     */
    public void setUpView() {
        if (spaceInfos != null && spaceInfos.size() > 0) {
            if (pageNum == 1) {
                mTip.setVisibility(View.GONE);
                manager.setContactSelected(spaceInfos);
                mSpaceDataAdapter = new MemberChooseAdapter(mContext, spaceInfos, mKeySearchWord,
                        chooseMode, manager, showHint, groupids);

                mHeaderListView.setVisibility(View.VISIBLE);
                mHeaderListView.setAdapter(mSpaceDataAdapter);
                if (listener != null) {
                    mSpaceDataAdapter.setOnItemClickListener(listener);
                }
                // Load-more is enabled only in server mode when the first page is full. Example:
                // 25 rows lets scrolling to the end request page 2, while 12 rows ends paging at
                // once.
                if (loadMore && spaceInfos.size() >= 25) {
                    mSpaceDataAdapter.setOnLoadMoreListener(this, mHeaderListView);
                    mSpaceDataAdapter.loadMoreComplete();
                } else {
                    mSpaceDataAdapter.loadMoreEnd();
                }
            } else {
                manager.setContactSelected(spaceInfos);
                mSpaceDataAdapter.addData(spaceInfos);
                // A short later page ends paging. Example: page 3 with 9 rows appends them and
                // calls loadMoreEnd.
                if (spaceInfos.size() >= 25) {
                    mSpaceDataAdapter.loadMoreComplete();
                } else {
                    mSpaceDataAdapter.loadMoreEnd();
                }
            }

        } else if (pageNum > 1) {
            // An empty later page ends paging and keeps the rows already shown.
            mSpaceDataAdapter.loadMoreEnd();
        } else {
            if (mSpaceDataAdapter != null) {
                // The adapter's data list is cleared in place, so any rows from an earlier search
                // disappear before the tip is shown.
                mSpaceDataAdapter.getData().clear();
                mSpaceDataAdapter.notifyDataSetChanged();
            }
            mTip.setVisibility(View.VISIBLE);
        }
    }

    private void searchSpace(final String key, final int pageNum) {
        // A new SearchStudioManager is made for each request. The key and page captured here
        // identify which request a reply belongs to.
        SearchStudioManager studioManager = new SearchStudioManager();
        studioManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {

            }

            @Override
            public void OnEnd(String result) {
                // Replies can come back out of order: one for an older keyword or page is dropped.
                if (!key.equals(mKeySearchWord) || pageNum != MemberSearchWindowUtils.this.pageNum) {
                    return;
                }
                try {
                    // A reply that brings no list is an empty page, not the previous page again.
                    spaceInfos = new ArrayList<>();
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.optString("result");
                        // Only a reply whose result field equals this code is parsed into rows.
                        // Anything else leaves an empty list, so page 1 shows the empty tip and a
                        // later page ends paging.
                        if (resultCode != null && resultCode.equals("000000")) {
                            spaceInfos = SearchStudioManager.getSpaceList(result, hanziConver, key);
                        }
                    }
                    setUpView();
                } catch (Exception e) {

                }
            }
        });
        studioManager.searchSpaceList(key, pageNum);
    }

    @Override
    public void onLoadMoreRequested() {
        pageNum++;
        searchSpace(mKeySearchWord, pageNum);
    }

    /**
     * EventBus delivers posted String events to this method on the main thread. On the
     * choose-change event, the bottom strip is rebuilt and the rows are redrawn to show their new
     * selection state.
     */
    public void onEventMainThread(String o) {
        if ("classInfo_choose_change".equals(o)) {
            setCountText();
            mSpaceDataAdapter.notifyDataSetChanged();
        }
    }

    public void setCountText() {
        // Does nothing unless the popup is open in choose mode. showChoosedClass selects the
        // manager's person list rather than its general choose data.
        if (mPopupWindow != null && mPopupWindow.isShowing() && chooseMode == SEARCH_CHOOSE) {
            ArrayList<Object> datas;
            if (showChoosedClass) {
                datas = (ArrayList<Object>) (ArrayList) manager.getChoosePerson();
            } else {
                datas = manager.getChooseData();
            }
            if (datas.size() > 0) {
                WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                tv_count.setLayoutManager(linearLayoutManager);

                rl_check.setVisibility(View.VISIBLE);
                tv_count.setAdapter(new ClassBottomAdapter(datas));
                // Scrolls the horizontal strip to its last item, so the most recent choice is
                // visible.
                tv_count.scrollToPosition(datas.size() - 1);
                if (spaceInfos.isEmpty()) {
                    // The content area gets a 150dp minimum height while there are no result rows,
                    // and no minimum once there are rows.
                    ll_content.setMinimumHeight(DisplayUtil.dip2px(mContext, 150));
                } else {
                    ll_content.setMinimumHeight(DisplayUtil.dip2px(mContext, 0));
                }
            } else {
                rl_check.setVisibility(View.GONE);
            }
        }
    }
}

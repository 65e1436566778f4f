/*
 * Shows the members of one discussion group from the local greenDAO database as a letter-sectioned
 * list with an index bar, plus a name search in a popup. LoadUserTask reads the group's member ids
 * and User rows, converts each into a Contact with a pinyin initial, and setupUI sorts them into
 * the shared lists behind the pinned adapter and index bar. Tapping the search bar slides the
 * layout up and opens a dimmed popup that queries members by name on each keystroke; dismissing it
 * slides the layout back. Tapping any member opens the own-profile screen for the logged-in
 * person, or another user's profile.
 */
package net.cylalix.app.eyu.ui.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.GroupDao;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.db.UserDao;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.contact.adapter.ChatPinnedAdapter;
import net.cylalix.app.eyu.ui.settings.OtherUserInfoActivity;
import net.cylalix.app.eyu.ui.settings.UserInfoActivity;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.StringFunction;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class ChatMemberActivity extends BaseActivity implements View.OnClickListener {
    private ListAdapter adapter;
    /**
     * Created anew on each showPopupWindow call; search and setData dereference it, so they can
     * only run once the popup has been shown.
     */
    private PopupWindow popupWindow;
    private ImageButton leftBtn, RightIcon;
    private RelativeLayout tip;
    /**
     * Filled by initDb; queryContacts runs its search queries through these on the main thread.
     */
    DaoSession daoSession;
    UserDao userDao;
    GroupDao groupDao;
    private String keySearchWord;
    private EditText mEditText;
    /**
     * Assigned only when the runnable posted by popupInputMethodWindow runs; the touch listener
     * checks it for null before use.
     */
    private InputMethodManager imm;
    /**
     * Search results for the popup; the same list instance backs each ListAdapter, so the search
     * list's click handler can index it by row position.
     */
    private List<User> mContacts;
    private ListView mHeaderListView;
    private LinearLayout searchView;
    private TextView title;
    private PinnedSectionListView listview;
    private ChatPinnedAdapter mMemberAdapter;
    private IndexBarView mIndexbarView;

    /** 存储存在索引位置的List。 */
    private List<Integer> mSectionPos = new ArrayList<Integer>();
    /**
     * Flattened rows for the pinned list: the first contact of each letter appears twice, once as
     * the section header row and once as its own row.
     */
    private List<Contact> mMembersList = new ArrayList<Contact>();
    /**
     * Both are replaced by intent extras in initUI; getStringExtra returns null when an extra is
     * absent.
     */
    private String groupId = "";
    private String members = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI looks up its views.
        setContentView(R.layout.group_member_view);

        // Runs first so groupDao and daoSession exist before any search query.
        initDb();
        initUI();

    }

    void initDb() {

        daoSession = EyuApplication.I.getDaoSession();
        userDao = daoSession.getUserDao();
        groupDao = daoSession.getGroupDao();

    }

    private void initUI() {
        // "chatId" holds the group id that both the load task and the search query match against.
        groupId = getIntent().getStringExtra("chatId");
        members = getIntent().getStringExtra("members");
        title = (TextView) findViewById(R.id.title);
        title.setText("讨论组成员");
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        leftBtn.setVisibility(View.VISIBLE);

        listview = (PinnedSectionListView) findViewById(R.id.pinsectionlistview);
        // The adapter gets the same list objects that setupUI later clears and refills.
        mMemberAdapter = new ChatPinnedAdapter(this, mMembersList, mSectionPos);
        mIndexbarView = (IndexBarView) findViewById(R.id.indexbar);
        listview.setAdapter(mMemberAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position counts header rows too, which lines up because each header row
				// holds the same Contact as the row after it.
				Contact contact = mMembersList.get(position);
                String personId = contact.getPersonId();
                // With an empty personId no screen opens, but the click is still tracked below.
                if (!TextUtils.isEmpty(personId)) {
                    if (personId.equals(EyuPreference.I().getPersonId())) {
                        Intent intent = new Intent(ChatMemberActivity.this, UserInfoActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ChatMemberActivity.this, OtherUserInfoActivity.class);
                        // Passes a User rebuilt from the Contact by structureUser, carrying only
                        // the fields that method copies.
                        intent.putExtra("user", structureUser(contact));
                        startActivity(intent);
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
        findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Moves from y 0 to minus the back button's height, so a 48 px button slides the
                // whole layout up 48 px; fillAfter holds it there until the dismiss animation
                // brings it back.
                TranslateAnimation mHiddenAction = new TranslateAnimation(
                        Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                        0.0f, Animation.ABSOLUTE, 0.0f,
                        Animation.ABSOLUTE, -leftBtn.getHeight()
                );
                mHiddenAction.setDuration(150);
                mHiddenAction.setFillAfter(true);
                mHiddenAction.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The popup opens only after the slide ends, so it lands in the space the
                        // title row vacated.
                        showPopupWindow();

                    }
                });
                // Animating the layout root moves all of the activity's content together.
                getRootView(ChatMemberActivity.this).startAnimation(mHiddenAction);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        // The lookup inside the task is driven by groupId; params only needs at least one element,
        // or the task returns null and nothing is shown.
        new LoadUserTask().execute(new String[]{members});

    }

    /**
     * Copies personId, name, mobnum, userType and account; every other User field stays at its
     * default.
     */
    private User structureUser(Contact contact) {
        User user = new User();
        user.setPersonId(contact.getPersonId());
        user.setName(contact.getName());
        user.setMobnum(contact.getMobnum());
        user.setUserType(contact.getUserType());
        user.setAccount(contact.getAccount());
        return user;
    }

    /**
     * Rebuilds the flattened row list and header positions from the loaded contacts and pushes
     * them to the adapter and index bar.
     */
    private void setupUI(List<Contact> result) {
        mMembersList.clear();
        mSectionPos.clear();
        // Sorts the passed-in list in place before grouping, so equal initials end up adjacent.
        Collections.sort(result, ContactEducator.comparator); // 排序

        // Starts with a blank Contact so its empty initial makes the first contact always open a
        // section.
        Contact pre = new Contact();
        for (Contact p : result) {
            // A contact joins the current section only when the previous header's initial is
            // non-empty and equal; contacts with an empty initial each get their own header.
            if (!TextUtils.isEmpty(pre.getZimu()) && (pre.getZimu().equals(p.getZimu()))) {
                mMembersList.add(p);
            } else {
                // For sorted initials A, A, B this yields rows [A1, A1, A2, B1, B1] and, when
                // indexOf finds the header just added, section positions [0, 3].
                mMembersList.add(p);
                mSectionPos.add(mMembersList.indexOf(p));
                mMembersList.add(p);
                pre = p;
            }
        }

        if (mMemberAdapter != null) {
            mMemberAdapter.setList(mMembersList);
        }

        // The index bar receives the same row list and section positions so it can map a letter to
        // a list position.
        mIndexbarView.setData(listview, mMembersList, mSectionPos);
        listview.setIndexbarView(mIndexbarView);

    }

    /**
     * Builds the member contacts in doInBackground and hands them to onPostExecute, which fills
     * the list.
     */
    private class LoadUserTask extends AsyncTask<String, Integer, List<Contact>> {

        @Override
        protected List<Contact> doInBackground(String... params) {
            if (params == null || params.length == 0) {
                return null;
            }
            List<Contact> contacts = new ArrayList<Contact>();
            DaoSession daoSession = EyuApplication.I.getDaoSession();
            GroupDao groupDao = daoSession.getGroupDao();
            QueryBuilder<Group> gQb = groupDao.queryBuilder();
            gQb.where(GroupDao.Properties.GroupId.eq(groupId));
            // Returns null when no group with this id is stored, and the task then returns an
            // empty list.
            Group group = gQb.unique();
            if (group != null) {
                String ms = group.getMembers();
                // Turns the group's stored member string into the id list used for the IN clause
                // below.
                List<String> inValues = StringFunction.stringToArray(ms);
                UserDao userDao = daoSession.getUserDao();
                QueryBuilder<User> uQb = userDao.queryBuilder();
                // Members with no row in the local user table are left out of the list.
                uQb.where(UserDao.Properties.PersonId.in(inValues));
                uQb.orderAsc(UserDao.Properties.Id);
                List<User> mList = uQb.list();
                HanziConver inst = HanziConver.getInst(EyuApplication.I);
                for (User u : mList) {
                    String personId, account, name, userType, pinYin;
                    Contact contact = new Contact();
                    personId = u.getPersonId();
                    account = u.getAccount();
                    name = u.getName();
                    userType = u.getUserType();
                    contact.setPersonId(personId);
                    contact.setAccount(account);
                    contact.setName(name);
                    // Uppercases with the device locale, so under a Turkish locale an "i" becomes
                    // a dotted capital I; for a pinyin of "ZHANG" the initial becomes "Z".
                    pinYin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                    String zimu;
                    // An empty pinyin leaves the initial empty, which makes setupUI give that
                    // contact a header of its own.
                    if (pinYin.length() > 0) {
                        // 提取字母
                        zimu = pinYin.substring(0, 1);
                    } else {
                        zimu = pinYin;
                    }
                    contact.setPinYin(pinYin);
                    contact.setZimu(zimu);
                    contact.setUserType(userType);
                    contacts.add(contact);

                }

            }

            return contacts;
        }

        @Override
        protected void onPostExecute(List<Contact> result) {
            // A null or empty result leaves the list and its sections untouched.
            if (result != null && result.size() > 0) {
                setupUI(result);

            }

        }

    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Only the back button is handled here; the click is tracked for every view.
		switch (v.getId()) {
			case R.id.leftBtn:
				finish();
				break;

			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@SuppressLint("NewApi")
    private void showPopupWindow() {
        LayoutInflater layoutInflater;
        layoutInflater = LayoutInflater.from(this);
        View contentView = layoutInflater.inflate(R.layout.search_bar_view, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Made focusable after construction so the popup's EditText can receive key input.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Lets the keyboard show while the popup has focus, resizing rather than covering the
        // content.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity before sliding the layout back.
                backgroundAlpha(1f);
                // Reverses the opening slide, from minus the button height back to 0, over 500 ms.
                TranslateAnimation mHiddenAction = new TranslateAnimation(
                        Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                        0.0f, Animation.ABSOLUTE, -leftBtn.getHeight(),
                        Animation.ABSOLUTE, 0.0f
                );
                mHiddenAction.setDuration(500);
                mHiddenAction.setFillAfter(true);
                mHiddenAction.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });

                getRootView(ChatMemberActivity.this).startAnimation(mHiddenAction);
            }
        });
        // Drop-down placement is below the anchor; shifting up by the button's height puts the
        // popup's top at the button's top, covering the title row.
        popupWindow.showAsDropDown(leftBtn, 0, -leftBtn.getHeight());
        backgroundAlpha(0.5f);
        // Order matters: the results list must exist before initSearchUI wires handlers that use
        // it, and each opening starts with empty results.
        initDao();
        initSearchUI(contentView);
        popupInputMethodWindow();

    }

    /**
     * Returns the first child of the content frame, the root of the layout set by setContentView.
     */
    private static View getRootView(Activity context) {

        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);

    }

    private void popupInputMethodWindow() {

        // Posting with no delay runs after the current message, once the popup is attached;
        // toggleSoftInput opens the keyboard only if it is currently closed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);

            }

        }, 0);

    }

    /**
     * Sets the alpha of the activity's window from 0 to 1; the popup has its own window, so 0.5
     * dims only what lies behind it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private void initDao() {
        mContacts = new ArrayList<User>();
    }

    private void initSearchUI(View view) {

        RightIcon = (ImageButton) view.findViewById(R.id.search_right_icon);
        tip = (RelativeLayout) view.findViewById(R.id.tv_null_tip);
        mEditText = (EditText) view.findViewById(R.id.search);
        // Dismissing triggers the OnDismissListener set in showPopupWindow, which undims and
        // slides the layout back.
        view.findViewById(R.id.search_cacel).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        RightIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with length 0, which swaps the icon back
                // without searching; dropping the adapter removes old results.
                mEditText.setText("");

                if (mHeaderListView != null) {
                    mHeaderListView.setAdapter(null);

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearch = false;
                // Only the search action is consumed; returning false for other actions leaves
                // them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mEditText.requestFocus();
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    keySearchWord = mEditText.getText().toString();

                    search(keySearchWord);
                    isSearch = true;
                }
                return isSearch;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change that leaves text runs a database query on the main thread.
                if (s.length() > 0) {
                    RightIcon.setBackgroundResource(R.drawable.search_clear);
                    keySearchWord = s.toString();
                    search(keySearchWord);

                } else {
                    // With the text emptied (e.g. by backspace) no search runs, so the previous
                    // results stay visible.
                    RightIcon.setBackgroundResource(R.drawable.reco_microphone_icon);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mHeaderListView = (ListView) view.findViewById(R.id.pinnedListView);
        mHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions map straight into mContacts because the adapter wraps that same
				// list.
				User user = mContacts.get(position);
                String personId = user.getPersonId();
                if (!TextUtils.isEmpty(personId)) {
                    if (personId.equals(EyuPreference.I().getPersonId())) {
                        Intent intent = new Intent(ChatMemberActivity.this, UserInfoActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ChatMemberActivity.this, OtherUserInfoActivity.class);
                        intent.putExtra("user", user);
                        startActivity(intent);
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
        mHeaderListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (imm != null && imm.isActive()) {

                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

                }
                // Returning false lets the list still scroll and handle clicks after the keyboard
                // is hidden.
                return false;
            }
        });

    }

    /**
     * Empties the shared results list, refills it from the database, then updates the popup views.
     */
    private void search(String keyWord) {

        if (mContacts != null) {
            mContacts.clear();

        }
        queryContacts(keyWord);
        setData(keyWord);

    }

    /**
     * Appends to mContacts the group members whose name contains the value; if the group is
     * missing nothing is added and the no-result tip shows.
     */
    private void queryContacts(String value) {
        QueryBuilder<Group> gQb = groupDao.queryBuilder();
		gQb.where(GroupDao.Properties.GroupId.eq(groupId));
        Group group = gQb.unique();

        if(group != null){
            String ms = group.getMembers();

            List<String> inValues = StringFunction.stringToArray(ms);
            UserDao userDao = daoSession.getUserDao();
            QueryBuilder<User> uQb = userDao.queryBuilder();
            uQb.where(UserDao.Properties.PersonId.in(inValues));
            // Wrapping in % makes this a substring match, so "王" matches any name containing it; a
            // typed % or _ also acts as a LIKE wildcard.
            uQb.where(UserDao.Properties.Name.like("%" + value + "%"));
			uQb.orderAsc(UserDao.Properties.Id);
            if (uQb.list() != null) {

                mContacts.addAll(uQb.list());

            }

        }

    }

    private void setData(String keyWord) {
        if (mContacts.size() == 0) {
            // On no results the popup is set to 500 px high; update(-1, 500) keeps the current
            // width, and the tip replaces the list.
            popupWindow.setHeight(500);
            popupWindow.update(-1, 500);
            tip.setVisibility(View.VISIBLE);
            mHeaderListView.setVisibility(View.GONE);
            

        } else {
            tip.setVisibility(View.GONE);
            mHeaderListView.setVisibility(View.VISIBLE);
            // A new adapter is built for every search, over the same mContacts list.
            mHeaderListView.setAdapter(new ListAdapter(this, mContacts));

        }

    }

    private class ListAdapter extends ArrayAdapter<User> {

        private Context context;

        public ListAdapter(Context context, List<User> users) {
            // Passes resource 0 because getView inflates its own row layout.
            super(context, 0, users);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final User user = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.contact_child_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.headimg = (RoundedImageView) convertView.findViewById(R.id.headimg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String personId = user.getPersonId();
            String name = user.getName();
            String type = user.getUserType();
            // The avatar is fetched from the head-query URL with the personId appended.
            ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + personId,
                    holder.headimg, displayOptions());

            holder.name.setText(name);
            // Clears any badge first, since a recycled row may still show the previous user's.
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (!TextUtils.isEmpty(type)) {
                // Types "0" and "1" both get the teacher badge, "2" the parent badge; any other
                // value shows none.
                if ("0".equals(type)) {
                    holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_teacher, 0);
                } else if ("1".equals(type)) {
                    holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_teacher, 0);
                } else if ("2".equals(type)) {
                    holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ico_parent, 0);
                }
            }
            return convertView;
        }

        /**
         * Caches in memory and on disk, shows the default avatar while loading, for an empty URI
         * or on failure, and decodes as RGB_565 at 2 bytes per pixel with no alpha.
         */
        public DisplayImageOptions displayOptions() {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(true);
            builder.resetViewBeforeLoading(true);
            builder.showImageOnLoading(R.drawable.ico_user_default);
            builder.showImageForEmptyUri(R.drawable.ico_user_default);
            builder.showImageOnFail(R.drawable.ico_user_default);
            builder.bitmapConfig(Bitmap.Config.RGB_565);

            DisplayImageOptions options = builder.build();
            return options;
        }

        /**
         * Caches the row's views in its tag so recycled rows skip findViewById.
         */
        class ViewHolder {
            public TextView name;
            public RoundedImageView headimg;
        }

    }

    /**
     * Replaces the list's contents with its distinct elements; the resulting order follows HashSet
     * iteration, not the original order.
     */
    public void removeDuplicate(List list) {
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
    }

}

/*
 * Shows the signed-in user's friends as a letter-sectioned list. It lets a tap open a friend's
 * profile or, in share mode, send a file or resource to a friend picked through search. Each
 * resume runs loadFromache on a background AsyncTask, shows any cached friend rows, then calls
 * getFriendFromNet, which pages through the server's list, rewrites the cached "friend" rows and
 * hands the sorted list to setupUI or noFriends. The static getFriendFromNet, removeDuplicate and
 * showFriends read no activity fields, so other screens can call them. A "share_success" string
 * posted on EventBus finishes the activity; it is registered in onCreate and unregistered in
 * onDestroy.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle2.android.ActivityEvent;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.FriendsListResp;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.contact.adapter.PinnedHeaderAdapter;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

/**
 * 好友列表
 */
public class FriendListActivity extends BaseActivity implements View.OnClickListener{

    private DaoSession mDaoSession;
    private ContactDao mContactsDao;
    private TextView mContact;
    private ImageButton mLeftBtn;
    private TextView mTitle;
    private TextView mAddFriend;

    private PinnedHeaderAdapter mContactAdapter;
    /**
     * The last sorted list given to setupUI, without section header rows; the search popup
     * searches this list and does nothing while it is null or empty.
     */
    private ArrayList<Contact> mBackUpFriendList;
    private PinnedSectionListView mSectionlistview;
    private RelativeLayout mEmptyLayout;
    private JyUser mUser;
    ImageView iv_cb;
    ClassChooseManager manager;
    /**
     * Stays -1 when the intent carries no "chooseType", which gives the plain "好友" screen with the
     * add button; 2 turns a search pick into a share of fileUri or resourcesBean. Any other value
     * only changes the title here and is passed on to the adapter.
     */
    int chooseType = -1;
    ResourcesBean resourcesBean;
    String fileUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_book_friend_view);
        if(getIntent()!=null){
            chooseType = getIntent().getIntExtra("chooseType",-1);
            fileUri = getIntent().getStringExtra("fileUri");
            resourcesBean = (ResourcesBean) getIntent().getSerializableExtra("resourcesBean");
        }
        initDb();
        initView();
        if(chooseType==-1){
            mTitle.setText("好友");
            mAddFriend.setVisibility(View.VISIBLE);
        }else {
            mTitle.setText("选择接收人");
        }
        // Needed for onEventMainThread to receive "share_success"; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    private void initDb()
    {
        mDaoSession = EyuApplication.I
                .getDaoSession();
        mContactsDao = mDaoSession.getContactDao();

    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Runs on every resume, so coming back from the add screen or a profile reloads the cache
    	// and fetches from the server again.
    	loadFromache();
    }


    @Override
    public JyUser getJyUser () {

        return mUser;
    }

    private void initView()
    {
        // mUser is set here, so getJyUser returns null only before onCreate reaches initView.
        mUser = EyuApplication.I.getJyUser();

        mContact=(TextView)findViewById(R.id.leftText);
        mContact.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("好友");
        mAddFriend = (TextView) findViewById(R.id.rightBtn4);
        mAddFriend.setOnClickListener(this);
        mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setOnClickListener(this);
        mEmptyLayout = (RelativeLayout) findViewById(R.id.emptyContactLayout);

        mSectionlistview = (PinnedSectionListView) findViewById(R.id.pinsectionlistview);
        mSectionlistview.setShadowVisible(false);

        mSectionlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Contact contactItem = (Contact) parent.getAdapter().getItem(position);
                ClassUserInfoActivity.enterIn(getActivity(), contactItem, null);
                SensorsDataAutoTrackHelper.trackListView(parent, v, position);
            }
        });
        findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The popup searches mBackUpFriendList; before any list has been shown a tap only
                // records the click.
                if (mBackUpFriendList != null && mBackUpFriendList.size() != 0) {
                    MemberSearchWindowUtils utils = new MemberSearchWindowUtils(getActivity(),mBackUpFriendList);
                    utils.setListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            final Contact contactItem = (Contact) adapter.getItem(position);
                            // Share mode: a plain file share when no resourcesBean came in the
                            // intent, a resource share otherwise, both ending the same way.
                            if (chooseType==2) {
                                if(resourcesBean ==null) {
                                    ShareUtils shareUtils = ShareUtils.getInstance(getActivity(), fileUri, contactItem, mUser);
                                    shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                        @Override
                                        public void onShareEnd(boolean isSucess) {
                                            if (isSucess) {
                                                C2CChatActivity.jumpToChat(getActivity(), contactItem);
                                                // The post reaches onEventMainThread, which finishes
                                                // this screen after the chat has been opened.
                                                EventBus.getDefault().post("share_success");

                                            } else {
                                                ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                                            }
                                        }
                                    });
                                    shareUtils.showShareDialog();
                                }else {
                                    ShareUtils shareUtils = ShareUtils.getInstance(getActivity(), fileUri, contactItem, mUser);
                                    shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                        @Override
                                        public void onShareEnd(boolean isSucess) {
                                            if (isSucess) {
                                                C2CChatActivity.jumpToChat(getActivity(), contactItem);
                                                EventBus.getDefault().post("share_success");

                                            } else {
                                                ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                                            }
                                        }
                                    });
                                    shareUtils.showResourceShareDialog(resourcesBean);
                                }
                            } else {
                                ClassUserInfoActivity.enterIn(getActivity(), contactItem, null);
                            }
                        }
                    });
                    // The popup is anchored at the back button.
                    utils.showPopupWindow(findViewById(R.id.leftBtn));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void loadFromache() {

        AsyncTask<Void, Void, List<Contact>> task = new AsyncTask<Void, Void, List<Contact>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog stays up until setupUI or noFriends dismisses it, so with an empty
                // cache it also covers the wait for the server.
                FriendListActivity.this.showDialog();
            }

            @Override
            protected List<Contact> doInBackground(Void... params) {
                QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
                qb.where(ContactDao.Properties.Type.eq("friend"));
                List<Contact> friend_contacts = qb.list();
                // removeDuplicate returns the list in a set's order, so the sort has to come after
                // it.
                removeDuplicate(friend_contacts);
                Collections.sort(friend_contacts, ContactEducator.comparator);

                return friend_contacts;
            }

            @Override
            protected void onPostExecute(List<Contact> result) {

            	if (result != null && result.size() > 0) {

                    mEmptyLayout.setVisibility(View.GONE);
                    setupUI(result);
                    // The server refresh runs even when the cache had rows; the cached list stays
                    // on screen until the fresh one replaces it.
                    getFriendFromNet();
                }
            	else {
                    getFriendFromNet();
                }
            }

        };
        task.execute();

    }

    public void getFriendFromNet() {
        // bindUntilEvent(DESTROY) ties the first request to this activity's life; the listener
        // shows a non-empty result or the empty layout.
        getFriendFromNet(mUser, this.<FriendsListResp>bindUntilEvent(ActivityEvent.DESTROY), this, new OnFriendsLoaded() {
            @Override
            public void onFriendsLoaded(List<Contact> friends) {
                // An empty list means the server reported no friends.
                if (friends.size() > 0) {
                    setupUI(friends);
                }
                else {
                    noFriends();
                }
            }
        });
    }

    /**
     * Called on the main thread with the friends sorted by letter, ready for a sectioned list.
     */
    public interface OnFriendsLoaded {
        void onFriendsLoaded(List<Contact> friends);
    }

    /**
     * Fetches mUser's friends from the server, replaces the cached friend rows with them and hands
     * them to the listener. lifecycle drops the first page's answer once the host is gone. The
     * picker's friends page (FriendListFragment) loads through this too.
     */
    public static void getFriendFromNet(final JyUser mUser, FlowableTransformer<FriendsListResp, FriendsListResp> lifecycle,
                                        final Activity activity, final OnFriendsLoaded listener) {
        // Both helpers come from the application object, so this static method needs no activity
        // fields.
        final HanziConver inst = HanziConver.getInst(EyuApplication.I);
        final ContactDao contactsDao = EyuApplication.I.getDaoSession().getContactDao();
        HashMap<String, Object> request = new HashMap<>();
        request.put("personId", mUser.getPersonid());
        // The server returns friends in windows of 50, from start to end; this first window is 0
        // to 50.
        request.put("start", 0);
        request.put("end", 50);
        // datas gathers raw friends from every page and contacts receives the converted rows; the
        // page subscribers below share both.
        final ArrayList<Contact> contacts = new ArrayList<>();
        final ArrayList<FriendsListResp.Friend> datas = new ArrayList<>();
        HttpApi.Instanse().getChooseApi(mUser).getFriends(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle)
                .subscribe(new BaseSubscriber<FriendsListResp>() {
                    @Override
                    public void doOnNext(FriendsListResp result) {
                        // Only a first page with result "000000" leads anywhere; on any other
                        // answer the cache is left alone and the listener is not called.
                        if (result != null && "000000".equals(result.result)) {
                            int count = result.count;
                            if (result.list != null) {
                                datas.addAll(result.list);
                            }
                            // More friends exist than the first page returned, so further pages
                            // are requested and the rebuild waits for all of them.
                            if (count > datas.size()) {
                                final int[] size = {0};
                                // Example: count 120 with 50 on the first page gives floor(2.4) =
                                // 2, so the loop asks for start 50 end 100 and start 100 end 150,
                                // and the rebuild runs once both have answered.
                                final int pageSize = (int) Math.floor(count / 50.0);
                                for (int i = 0; i < pageSize; i++) {
                                    HashMap<String, Object> request = new HashMap<>();
                                    request.put("personId", mUser.getPersonid());
                                    request.put("start", (i + 1) * 50);
                                    request.put("end", (i + 2) * 50);
                                    // These page requests are not composed with lifecycle and have
                                    // no observeOn, so their callbacks are not moved to the main
                                    // thread here.
                                    HttpApi.Instanse().getChooseApi(mUser).getFriends(request)
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(new BaseSubscriber<FriendsListResp>() {
                                                @Override
                                                public void onError(Throwable e) {
                                                    super.onError(e);
                                                    // A failed page still counts as finished: it adds no
                                                    // friends, and as the last page to finish it runs the
                                                    // rebuild below.
                                                    doOnNext(null);
                                                }

                                                @Override
                                                public void doOnNext(FriendsListResp result) {
                                                    // size is a one-element array so every anonymous
                                                    // subscriber can bump one shared counter; the lock
                                                    // serialises appending to datas and the count check,
                                                    // so exactly one page sees size[0] reach pageSize
                                                    // and runs the rebuild.
                                                    synchronized (size) {
                                                        // Every page counts as finished, a non-success one adding
                                                        // no friends, so the last to finish runs the rebuild.
                                                        size[0]++;
                                                        if (result != null && "000000".equals(result.result) && result.list != null) {
                                                            datas.addAll(result.list);
                                                        }
                                                        if (size[0] == pageSize) {
                                                            // Every cached friend row is deleted before the new
                                                            // ones are written, so friends the server no longer
                                                            // lists drop out of the cache.
                                                            List<Contact> lists = contactsDao.queryBuilder().where(ContactDao.Properties.Type.eq("friend")).list();
                                                            if (lists != null) {
                                                                contactsDao.deleteInTx(lists);
                                                            }
                                                            for (FriendsListResp.Friend info : datas) {
                                                                Contact contact = new Contact();
                                                                contact.setPersonId(info.personid);
                                                                contact.setName(info.name);
                                                                contact.setType("friend");
                                                                // The id comes from personId plus "friend", so the
                                                                // same person always maps to the same row key and
                                                                // insertOrReplace overwrites instead of adding a
                                                                // second row; + 0L widens the int hash to the long
                                                                // id.
                                                                contact.setId((contact.getPersonId() + "friend").hashCode() + 0L);
                                                                contact.setUserType(info.userType);
                                                                String name = contact.getName();

                                                                if (TextUtils.isEmpty(name)) {
                                                                    name = "";
                                                                }
                                                                else {
                                                                    name = name.trim();
                                                                }

                                                                // The name is trimmed, or blanked when empty, before
                                                                // conversion; the first entry of the returned array,
                                                                // uppercased, becomes the sort key, and its first
                                                                // character becomes zimu, the letter showFriends
                                                                // groups sections by. An empty pinyin gives an empty
                                                                // zimu.
                                                                String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                                                                contact.setZimu(pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
                                                                contact.setPinYin(pinyin);
                                                                contacts.add(contact);
                                                                contactsDao.insertOrReplace(contact);
                                                            }
                                                            // Duplicates are judged by Contact's equals and
                                                            // hashCode; the sort afterwards restores letter
                                                            // order.
                                                            removeDuplicate(contacts);
                                                            Collections.sort(contacts, ContactEducator.comparator);
                                                            // Posted to the UI thread because this branch runs
                                                            // on whatever thread delivered the page, while
                                                            // OnFriendsLoaded promises the main thread.
                                                            activity.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    listener.onFriendsLoaded(contacts);
                                                                }
                                                            });

                                                        }
                                                    }
                                                }
                                            });
                                }
                            }
                            else {
                                // The first page already holds every friend, for example count 30
                                // with 30 listed, so the same rebuild runs here at once on the
                                // main thread.
                                List<Contact> lists = contactsDao.queryBuilder().where(ContactDao.Properties.Type.eq("friend")).list();
                                if (lists != null) {
                                    contactsDao.deleteInTx(lists);
                                }
                                for (FriendsListResp.Friend info : datas) {
                                    Contact contact = new Contact();
                                    contact.setPersonId(info.personid);
                                    contact.setName(info.name);
                                    contact.setType("friend");
                                    contact.setId((contact.getPersonId() + "friend").hashCode() + 0L);
                                    contact.setUserType(info.userType);
                                    String name = contact.getName();

                                    if (TextUtils.isEmpty(name)) {
                                        name = "";
                                    }
                                    else {
                                        name = name.trim();
                                    }
                                    String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                                    contact.setZimu(pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
                                    contact.setPinYin(pinyin);
                                    contacts.add(contact);
                                    contactsDao.insertOrReplace(contact);
                                }
                                removeDuplicate(contacts);
                                Collections.sort(contacts, ContactEducator.comparator);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onFriendsLoaded(contacts);
                                    }
                                });
                            }
                        }
                    }
                });
    }
    
    /**
     * Copies the list into a HashSet, then empties and refills the same list object, so the
     * caller's reference sees the result; the raw types accept any list.
     */
    public static void removeDuplicate(List list){
		HashSet h  =  new  HashSet(list);
		list.clear();
		list.addAll(h);
	}

    /**
     * Hides the dialog and shows the empty layout; the list view keeps whatever it showed before.
     */
    private void noFriends() {
        dismissdialog();
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    private void setupUI(List<Contact> result)
    {
        dismissdialog();
        // The cast needs result to be an ArrayList; the search popup later reads this field.
        mBackUpFriendList = (ArrayList<Contact>) result;
        mContactAdapter = showFriends(this, getWindow().getDecorView(), result, false, chooseType, resourcesBean, fileUri);
    }

    /**
     * Lists the sorted friends in root's pinsectionlistview with the indexbar beside it. With
     * handleClick the adapter handles taps for chooseType (see PinnedHeaderAdapter).
     */
    public static PinnedHeaderAdapter showFriends(Context context, View root, List<Contact> result, boolean handleClick,
                                                  int chooseType, ResourcesBean resourcesBean, String fileUri)
    {
        // Each letter group gets its first contact twice: once as the header row, whose index goes
        // into sectionPos, and once as an ordinary row. Example: sorted A1, A2, B1 give rows A1,
        // A1, A2, B1, B1 and sectionPos 0 and 3.
        List<Integer> sectionPos = new ArrayList<Integer>();
        Contact pre = new Contact();

        List<Contact> mFriendList = new ArrayList<Contact>();

        for (Contact p : result) {
            // A new section starts whenever zimu differs from the previous section's contact, so
            // result must already be sorted by letter or a letter would appear in several
            // sections.
            if (pre == null || !p.getZimu().equals(pre.getZimu())) {
                mFriendList.add(p);
                // indexOf finds the first row equal to p, which is the header row just added as
                // long as no earlier row equals p.
                sectionPos.add(mFriendList.indexOf(p));
                mFriendList.add(p);
                pre = p;
            } else {
                mFriendList.add(p);
            }
        }

        PinnedHeaderAdapter mContactAdapter = new PinnedHeaderAdapter(context, mFriendList, sectionPos,handleClick,chooseType,resourcesBean,fileUri);
        PinnedSectionListView mSectionlistview = (PinnedSectionListView) root.findViewById(R.id.pinsectionlistview);
        mSectionlistview.setAdapter(mContactAdapter);
        IndexBarView mIndexbar = (IndexBarView) root.findViewById(R.id.indexbar);
        // The index bar gets the same rows and section positions as the adapter, so tapping a
        // letter can jump to its header.
        mIndexbar.setData(mSectionlistview, mFriendList,sectionPos);
        mSectionlistview.setIndexbarView(mIndexbar);
        return mContactAdapter;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        // Both the back button and the left text close the screen; rightBtn4 opens the add-contact
        // screen; con_friend is matched but does nothing.
        switch (v.getId())
        {
            case R.id.con_friend:
                break;
            case R.id.leftBtn:
                finish();
                break;
            case R.id.rightBtn4: {
                Intent intent = new Intent(FriendListActivity.this, AddContactActivity.class);
                startActivity(intent);
            }
                break;
            case R.id.leftText:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
    /**
     * EventBus calls methods named onEventMainThread on the main thread for each posted String;
     * any string other than "share_success" is ignored.
     */
    public  void onEventMainThread(String done){
        if("share_success".equals(done)){
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getShareType() {
        // 0 is returned as this screen's share type.
        return 0;
    }

    @Override
    public String getShareUri() {
        return super.getShareUri();
    }
}

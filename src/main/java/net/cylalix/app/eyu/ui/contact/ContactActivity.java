/*
 * Shows the address book as a pinned-section list: teachers first, then parents or students
 * depending on the signed-in user's type. A search result can be opened or, when chooseType is 2,
 * sent a shared file or resource. ContactTask reads the local Contact table in the background and
 * hands the rows to setupUI; on its first pass it then calls loadNetContact. ContactDbTask parses
 * the network response, and ContactTask then runs again with loadNet false so the fetch is not
 * repeated. A successful share posts "share_success" on the EventBus, which this activity receives
 * by finishing; it registers in onCreate and unregisters in onDestroy.
 */
package net.cylalix.app.eyu.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.entity.ContactAll;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.AddressBookManager;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddContactActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.FriendListActivity;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.contact.adapter.PinnedHeaderAdapter;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexLayout;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class ContactActivity extends BaseActivity {

    private TextView title;
    private TextView mRightTv;
    private View headerView;
    private TextView con_friend;
    private PinnedSectionListView sectionlistview;
    private PinnedHeaderAdapter contactAdapter;
    private DaoSession daoSession;
    private ContactDao contactsDao;

    private ImageButton leftBtn;
    private JyUser jyUser;
    /**
     * Rows shown by the list with section entries mixed in; sectionPos holds their indexes.
     * setupUI refills both in place.
     */
    private List<Contact> newContact = new ArrayList<Contact>();
    private List<Integer> sectionPos = new ArrayList<Integer>();
    private List<Integer> sectionPosS;
    private CustomEmptyView customEmptyView;

    private PinnedSectionListView mHeaderListView;
    /**
     * Teachers plus parent or student contacts from the last setupUI; the search popup lists
     * these.
     */
    public List<Contact> searchList = new ArrayList<Contact>();

    IndexLayout indexbarView;

    ResourcesBean resourcesBean;
    String fileUri;

    /**
     * Controls what picking a search result does: 2 shares to the contact, and any other value
     * opens it through AddressBookUtil.
     */
    int chooseType;

    /**
     * Starts this screen. A null resourcesBean makes a search pick share fileUri; otherwise the
     * resource is shared.
     */
    public static void enterIn(Context context, int chooseType, ResourcesBean resourcesBean, String fileUri) {
        Intent intent = new Intent(context, ContactActivity.class);
        intent.putExtra("chooseType", chooseType);
        intent.putExtra("fileUri", fileUri);
        intent.putExtra("resourcesBean", resourcesBean);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_view);

        Intent intent = getIntent();
        if (null != intent) {
            // -1 when the extra is absent, which selects the open-contact behaviour for search
            // picks.
            chooseType = intent.getIntExtra("chooseType", -1);
            resourcesBean = (ResourcesBean) intent.getSerializableExtra("resourcesBean");
            fileUri = intent.getStringExtra("fileUri");
        }


        initDB();
        initUI();
        EventBus.getDefault().register(this);
    }

    private void initDB() {
        daoSession = EyuApplication.I.getDaoSession();
        contactsDao = daoSession.getContactDao();
    }

    /**
     * Finishes the screen once a share posts "share_success".
     */
    public void onEventMainThread(String message) {
        if ("share_success".equals(message)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    void initUI() {

        // Read before any task runs; ContactTask uses its user type to choose the second query.
        jyUser = EyuApplication.I.getJyUser();

        customEmptyView = (CustomEmptyView) findViewById(R.id.empty_layout);

        headerView = LayoutInflater.from(this).inflate(R.layout.contacts_header, null);
        indexbarView = (IndexLayout) findViewById(R.id.indexbar);
        title = (TextView) findViewById(R.id.title);
        title.setText("通讯录");
        mRightTv = (TextView) findViewById(R.id.rightBtn5);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("添加");
        mRightTv.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(ContactActivity.this, AddContactActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        leftBtn.setVisibility(View.VISIBLE);
        con_friend = (TextView) headerView.findViewById(R.id.con_friend);
        con_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(ContactActivity.this, FriendListActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Retry from the empty view runs a full ContactTask, including a new network fetch.
        customEmptyView.setOnLoadListener(new CustomEmptyView.OnLoadListener() {
            @Override
            public void onLoad() {
                new ContactTask().execute();
            }
        });


        sectionlistview = (PinnedSectionListView) findViewById(R.id.con_sectionlistview);

        // Passing false keeps the header row from being selectable as a list item, so only its own
        // views, such as the friends entry, react to taps.
        sectionlistview.addHeaderView(headerView, null, false);

        findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The popup opens only after a load has filled searchList.
                if (searchList.size() > 0) {
                    MemberSearchWindowUtils menuWindow = new MemberSearchWindowUtils(getActivity(), (ArrayList<Contact>) searchList);
                    menuWindow.setListener(new BaseQuickAdapter.OnItemClickListener() {

                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Contact contactItem = (Contact) adapter.getItem(position);
                            // Both share paths use the same end listener. On success it opens the
                            // chat with the picked contact and posts "share_success", which closes
                            // this screen. On failure it shows a toast.
                            if (chooseType == 2) {
                                if (resourcesBean == null) {
                                    ShareUtils shareUtils = ShareUtils.getInstance(getActivity(), fileUri, contactItem, jyUser);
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
                                    shareUtils.showShareDialog();
                                } else {
                                    ShareUtils shareUtils = ShareUtils.getInstance(ContactActivity.this.getActivity(), fileUri, contactItem, jyUser);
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
                                AddressBookUtil.gotoSpatial(getActivity(), contactItem);
                            }
                        }
                    });
                    menuWindow.showPopupWindow(findViewById(R.id.leftBtn));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The progress dialog shown here is dismissed by setupUI or by the network error callback.
        showDialog();
        new ContactTask().execute();
    }

    /**
     * Each instance reads the table once, and loadNet decides whether a network fetch follows.
     * person stays null when the user is neither a parent nor a student.
     */
    private class ContactTask extends AsyncTask<Void, Integer, Long> {
        List<Contact> teacher;
        List<Contact> person;
        boolean loadNet = true;


        @Override
        protected Long doInBackground(Void... params) {
            // Teachers are queried for every user type; the second list depends on the user type
            // string.
            String userType = jyUser.getUsertype();
            teacher = queryDbForTeacher();
            if (UserType.PARENT.toString().equals(userType)) {
                person = queryDbForparent();
            } else if (UserType.STUDENT.toString().equals(userType)) {
                person = queryDbForStudent();
            }

            // Duplicate removal and sorting run here, off the main thread, so setupUI only lays
            // out rows.
            if (teacher != null) {
                teacher = Contact.removeDup(teacher);
                Collections.sort(teacher, ContactEducator.comparator);
            }
            if (person != null) {
                person = Contact.removeDup(person);
                Collections.sort(person, ContactEducator.comparator);
            }
            // The return value is not used; results reach onPostExecute through the teacher and
            // person fields.
            return 0L;
        }

        @Override
        protected void onPostExecute(Long result) {
            // The local rows are shown first, then the address book is loaded from the network
            // unless this pass re-reads rows already saved from it.
            setupUI(teacher, person);
            if (loadNet) {
                loadNetContact();
            }
        }
    }

    /**
     * On failure the dialog is closed and, if the empty view is showing, its text becomes a retry
     * prompt. An empty response body starts no database pass.
     */
    private void loadNetContact() {
        AddressBookManager loadManager = new AddressBookManager();
        loadManager
                .setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                    @Override
                    public void OnStart() {
                    }

                    @Override
                    public void OnError(String error) {
                        dismissdialog();
                        if (null != customEmptyView && customEmptyView.getVisibility() == View.VISIBLE) {
                            customEmptyView.setText("加载失败，请稍后再试\n点击刷新");
                        }
                    }

                    @Override
                    public void OnEnd(String t) {
                        if (!TextUtils.isEmpty(t)) {
                            new ContactDbTask().execute(t);
                        }
                    }
                });
        loadManager.getAddressBook();
    }

    /**
     * Parses the address book JSON off the main thread, then re-reads the table with loadNet
     * false. Without that flag the reload would start another fetch, and the cycle would repeat
     * without end.
     */
    private class ContactDbTask extends AsyncTask<String, Integer, Long> {
        @Override
        protected Long doInBackground(String... params) {
            ContactAll.parseAddressBookJson(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            ContactTask task = new ContactTask();
            task.loadNet = false;
            task.execute();
        }
    }

    /**
     * Clears all three lists and closes the dialog first; a null teacher list then only shows the
     * empty view. An empty teacher list adds no "老师" section, and the person rows follow either
     * way.
     */
    private void setupUI(List<Contact> teacher, List<Contact> mlContacts) {
        newContact.clear();
        sectionPos.clear();
        searchList.clear();
        dismissdialog();
        if (teacher != null) {
            searchList.addAll(teacher);
            customEmptyView.setVisibility(View.GONE);
            Contact pre = new Contact();
            if (teacher != null && teacher.size() > 0) {
                pre.setZimu("师");
                pre.setName("老师");
                newContact.add(pre);
                sectionPos.add(newContact.indexOf(pre));
                newContact.addAll(teacher);
            }
            if (mlContacts != null) {
                searchList.addAll(mlContacts);
                // A new section starts whenever a contact's zimu differs from the previous
                // section's, beginning with "师". The contact is added once as the section entry
                // and again as a regular row. For example, teachers [A, B] and persons with zimu
                // X, X, Y give sectionPos [0, 3, 6]. indexOf returns the first equal row, so the
                // recorded index is the new entry's only while no earlier row equals it.
                for (Contact t : mlContacts) {
                    if (pre == null || pre.getZimu() == null || !pre.getZimu().equals(t.getZimu())) {
                        newContact.add(t);
                        sectionPos.add(newContact.indexOf(t));
                        newContact.add(t);
                        pre = t;
                    } else {
                        newContact.add(t);
                    }
                }
            }

            // The adapter is created once and afterwards only notified. If it exists but holds no
            // rows, a new one is built and the index bar is rebound to the refilled lists.
            if (contactAdapter != null && contactAdapter.getCount() > 0) {
                contactAdapter.notifyDataSetChanged();
            } else {
                contactAdapter = new PinnedHeaderAdapter(this, newContact, sectionPos, true, chooseType, resourcesBean, fileUri);
                sectionlistview.setAdapter(contactAdapter);
                indexbarView.getIndexBar().setData(sectionlistview, newContact, sectionPos, true);
            }
        } else {
            customEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getShareType() {
        return 0;
    }

    @Override
    public String getShareUri() {
        return super.getShareUri();
    }

    @Override
    public JyUser getJyUser() {
        return jyUser;
    }

    /**
     * Returns the Contact rows whose Type column equals the role string, with no ordering;
     * ContactTask sorts them afterwards.
     */
    public List<Contact> queryDbForTeacher() {
        QueryBuilder<Contact> qb = contactsDao.queryBuilder();
        qb.where(ContactDao.Properties.Type.eq("teacher"));
        List<Contact> list = qb.list();
        return list;
    }

    public List<Contact> queryDbForparent() {
        QueryBuilder<Contact> qb = contactsDao.queryBuilder();
        qb.where(ContactDao.Properties.Type.eq("parent"));
        List<Contact> list = qb.list();
        return list;
    }

    public List<Contact> queryDbForStudent() {
        QueryBuilder<Contact> qb = contactsDao.queryBuilder();
        qb.where(ContactDao.Properties.Type.eq("student"));
        List<Contact> list = qb.list();
        return list;
    }

}

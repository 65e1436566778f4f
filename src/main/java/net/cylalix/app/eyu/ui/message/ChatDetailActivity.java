/*
 * Shows the details screen for a one-to-one chat or a group chat. It lists the members in a grid,
 * and lets the user open member profiles, add or remove members, rename the group, open the
 * history and toggle two switches. initUI reads the launch extras and the stored group row, then
 * starts MemberTask. The task builds the contact list, including "+" and "-" placeholder cells,
 * and setupUI puts it into the shared contacts list that backs GridAdapter. Later changes come
 * from EventBus group events and from picker results. Both update chatId, chatName and contacts in
 * place, and resetChat reopens the chat with the latest values when the user leaves.
 */
package net.cylalix.app.eyu.ui.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.GroupDao;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.db.UserDao;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.ui.contact.ChooseContactActivity;
import net.cylalix.app.eyu.ui.contact.DelContactActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.settings.OtherUserInfoActivity;
import net.cylalix.app.eyu.ui.settings.UserInfoActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.StringFunction;
import net.cylalix.app.eyu.widget.PriGridView;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

/**
 * Screen controller. Each field is filled in initUI or by later events. isGroup decides whether
 * group-only rows are shown and whether pickers are started for a result.
 */
public class ChatDetailActivity extends SwipeBackActivity implements
        View.OnClickListener {
    private TextView title;
    private ImageButton leftBtn;

    private PriGridView gridview;
    /**
     * Built over the same contacts instance, so contacts.clear()/addAll() followed by
     * notifyDataSetChanged() is how the grid is refreshed.
     */
    private GridAdapter adapter;
    private LinearLayout gridlayout;
    private TextView chatNumber;

    private LinearLayout name_ll;
    private TextView name;

    private LinearLayout often_ll;
    private CheckBox oftenBox;

    private CheckBox messageNotifyBox;
    private TextView look_chat_message;

    private Button exitBtn;

    /**
     * Identifies the peer in a single chat or the group in a group chat. Events and picker results
     * compare against it and can replace it.
     */
    private String chatId;
    private String chatName;
    private String chatUserType;
    /**
     * Set by MemberTask from the stored group row. It stays null until the task has run for a
     * group, and in a single chat it stays null, so isCreater returns false there.
     */
    private String createrId;
    private String currentState;

    /**
     * Never changed here, only forwarded as an extra to ChatActivity, ChangeNameActivity and
     * ChatHistoryActivity.
     */
    private boolean isOpen = false;

    private int isGroup = 0; // 单聊

    /**
     * Adapter backing list; besides real members it may end with a "+" cell and, for the creator,
     * a "-" cell.
     */
    private ArrayList<Contact> contacts = new ArrayList<Contact>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_detail);

        // Registered before initUI starts MemberTask, so group events posted while the member list
        // is loading are still delivered. onDestroy undoes this.
        EventBus.getDefault().register(this);

        initUI();
    }

    /**
     * Must run after setContentView, because it looks up views by id; the member load it starts at
     * the end fills the grid asynchronously via setupUI.
     */
    private void initUI() {
        chatId = getIntent().getStringExtra("chatId");
        chatName = getIntent().getStringExtra("chatName");
        chatUserType = getIntent().getStringExtra("chatUserType");
        isOpen = getIntent().getBooleanExtra("isOpen", false);
        isGroup = getIntent().getIntExtra("isGroup", 0); // 是否群聊 0是单聊 1是群聊

        title = (TextView) findViewById(R.id.title);
        title.setText("聊天详情");

        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        gridview = (PriGridView) findViewById(R.id.gridview);
        adapter = new GridAdapter(this, contacts);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(gridItemListener);

        gridlayout = (LinearLayout) findViewById(R.id.gridlayout);

        chatNumber = (TextView) findViewById(R.id.chatmember_number);
        findViewById(R.id.chatmember_ll).setOnClickListener(this);

        name_ll = (LinearLayout) findViewById(R.id.name_ll);
        name = (TextView) findViewById(R.id.name);
        name_ll.setOnClickListener(this);

        often_ll = (LinearLayout) findViewById(R.id.often_ll);
        oftenBox = (CheckBox) findViewById(R.id.oftenBox);
        oftenBox.setOnClickListener(this);

        messageNotifyBox = (CheckBox) findViewById(R.id.messageNotifyBox);
        messageNotifyBox.setOnClickListener(this);

        look_chat_message = (TextView) findViewById(R.id.look_chat_message);
        look_chat_message.setOnClickListener(this);

        exitBtn = (Button) findViewById(R.id.exit);
        exitBtn.setOnClickListener(this);

        // Looks up the stored group row by chatId; unique() returns null when no row matches, for
        // example in a single chat, so the member row stays in its layout-defined visibility.
        DaoSession daoSession = EyuApplication.I.getDaoSession();
        GroupDao groupDao = daoSession.getGroupDao();
        QueryBuilder<Group> groupQb = groupDao.queryBuilder();
        groupQb.where(GroupDao.Properties.GroupId.eq(chatId));
        Group g = groupQb.unique();
        if (g != null) {
            findViewById(R.id.chatmember_ll).setVisibility(View.VISIBLE);
            String state = g.getState();
            if (!TextUtils.isEmpty(state)) {
                // A state of "0" leaves the notify box unchecked; any other non-empty value checks
                // it, and an empty or missing state leaves it as inflated.
                if (state.equals("0")) {

                } else {
                    messageNotifyBox.setChecked(true);
                }
            }
        }

        // Passes 1 as the retry flag; the sync event (action 11) starts the same task with 0.
        new MemberTask().execute(1);
    }

    /**
     * Receives MemberTask's result on completion. An empty list hides the whole grid section.
     * Otherwise the rows are copied into contacts, which the adapter reads.
     */
    private void setupUI(List<Contact> list, int often) {

        if (list != null && list.size() > 0) {
            gridlayout.setVisibility(View.VISIBLE);
            contacts.clear();
            contacts.addAll(list);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                notifyGridHeight();
            }
        } else {
            gridlayout.setVisibility(View.GONE);
        }


        // Only group chats show the name row, the exit button and the "often" row, whose checkbox
        // mirrors the often value read from the group row (1 = checked).
        if (isGroup == 1) {
            name.setText(chatName);
            name_ll.setVisibility(View.VISIBLE);

            exitBtn.setText("退出讨论组");
            exitBtn.setVisibility(View.VISIBLE);

            often_ll.setVisibility(View.VISIBLE);
            oftenBox.setChecked(often == 1 ? true : false);
        } else {
            name_ll.setVisibility(View.GONE);
            exitBtn.setVisibility(View.GONE);
            often_ll.setVisibility(View.GONE);
        }

        // The count shown subtracts the placeholder cells that MemberTask appended, see
        // setChatNum.
        setChatNum(list.size());

    }

    /**
     * Converts a list that includes placeholders into a member count. Creators have both "+" and
     * "-" appended, others only "+". Example: three members for a creator give a list of 5, shown
     * as 3; a single chat list [peer, "+"] gives 1.
     */
    private void setChatNum(int size) {
        if (isCreater(createrId)) {
            chatNumber.setText((size - 2) + "人");
        } else {
            chatNumber.setText((size - 1) + "人");
        }
    }

    /**
     * The current user counts as creator when createrId matches either the stored account or the
     * stored person id; a null or empty createrId is never a match.
     */
    private boolean isCreater(String createrId) {
        String account = EyuPreference.I().getAccount();
        String personId = EyuPreference.I().getPersonId();
        if (!TextUtils.isEmpty(createrId)) {
            if (createrId.equals(account) || createrId.equals(personId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        notifyGridHeight();
    }

    /**
     * The activity is finished first and then resetChat may start ChatActivity again with the
     * current group id and name.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        resetChat();
    }

    private void notifyGridHeight() {
    }

    // 重置聊天
    private void resetChat() {
        // Single chats return without reopening anything. Group chats reopen ChatActivity only
        // when both id and name are known, and chatName may by then be a renamed value from event
        // 4 or a picker result.
        if (isGroup != 1) {
            return;
        }

        if (!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(chatName)) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chatId", chatId);
            intent.putExtra("chatName", chatName);
            intent.putExtra("isGroup", 1);
            intent.putExtra("isOpen", isOpen);
            startActivity(intent);
        }
    }

    private void setGroupState(int state) {
    }

    private void setGroupOften(int often) {
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering group events to a
        // destroyed screen and releases the bus's reference to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Dispatches every clickable view by id; each path ends at the analytics call below so each
     * click is tracked once.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.leftBtn:
                onBackPressed();
                break;
            case R.id.chatmember_ll:
                intent = new Intent(ChatDetailActivity.this,
                        ChatMemberActivity.class);
                intent.putExtra("chatId", chatId);
                startActivity(intent);
                break;
            case R.id.exit:
                // Shows a cancel/confirm dialog for leaving the group; both buttons dismiss it and
                // report the click to the analytics helper.
                final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                        .getInstance(this);
                dialogBuilder
                        .withTitle("确定退出讨论组")
                        .withMessage("退出后不会通知讨论组其他成员，且无法继续接收此讨论组的聊天消息")
                        .withDividerColor(null)
                        .withButtonLeftText("取消")
                        .withButtonRightText("确定")
                        .setButtonLeftClick(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        }).setButtonRightClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        if (isGroup == 1) {
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).show();
                break;
            case R.id.name_ll:
                intent = new Intent(ChatDetailActivity.this,
                        ChangeNameActivity.class);
                intent.putExtra("chatId", chatId);
                intent.putExtra("chatName", chatName);
                intent.putExtra("isGroup", isGroup);
                intent.putExtra("isOpen", isOpen);
                startActivity(intent);
                break;
            case R.id.look_chat_message:
                intent = new Intent(ChatDetailActivity.this,
                        ChatHistoryActivity.class);
                intent.putExtra("chatId", chatId);
                intent.putExtra("isGroup", isGroup);
                intent.putExtra("isOpen", isOpen);
                startActivity(intent);
                break;
            // By the time the click arrives the checkbox has already toggled, so isChecked() is
            // the new value, sent as 1 or 0.
            case R.id.oftenBox:
                setGroupOften(oftenBox.isChecked() ? 1 : 0);
                break;
            // Same pattern for the message reminder switch, whose initial state came from the
            // group row in initUI.
            case R.id.messageNotifyBox:
                setGroupState(messageNotifyBox.isChecked() ? 1 : 0);
                break;
            default:
                break;
        }
        // Tracked after the switch so the analytics helper sees every click, including ones that
        // hit the default branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 处理讨论组相关事件
     *
     * @param event
     */
    public void onEventMainThread(Bundle event) {
        // Handles group broadcasts delivered by EventBus on the main thread (the onEventMainThread
        // naming). Only bundles whose "broadcast" key equals the group action string are
        // processed, and the "action" int chooses the case.
        if (event != null) {
            String broadcast = event.getString("broadcast");
            if (!TextUtils.isEmpty(broadcast)
                    && broadcast.equals("net.cylalix.app.eyu.broadcast.Group")) {
                // Declared once and reused by several cases; each case reads its own "groupId"
                // from the event.
                String groupId = null;
                switch (event.getInt("action")) {
                    // The new reminder state is stored in currentState and confirmed with a toast;
                    // the checkbox is not changed here.
                    case 8: // 设置消息提醒状态
                        currentState = event.getString("state");
                        Toast.makeText(ChatDetailActivity.this, "修改成功",
                                Toast.LENGTH_SHORT).show();
                        break;
                    // Reloads the member grid from the database with retry flag 0, replacing
                    // contacts through setupUI.
                    case 11:
                        // 同步人员
                        new MemberTask().execute(0);
                        break;
                    // Applies a rename only to this chat's group and only when the new name is
                    // non-empty, so later resetChat and pickers use the new name.
                    case 4: // 修改名称
                        groupId = event.getString("groupId");
                        String groupName = event.getString("groupName");
                        if (!TextUtils.isEmpty(groupName)
                                && chatId.equals(groupId)) {
                            chatName = groupName;
                            name.setText(chatName);
                        }
                        break;
                    // Code 0 shows a failure toast. Code 1 closes ChatActivity and this screen
                    // only when the reported members string does not contain the current person
                    // id. Any other code, including the -1 default, does nothing.
                    case 3: // 删除组员
                        groupId = event.getString("groupId");
                        if (chatId.equals(groupId)) {
                            int code = event.getInt("code", -1);
                            String ids = event.getString("members");
                            if (code == 0) {
                                Toast.makeText(ChatDetailActivity.this,
                                        "操作失败", Toast.LENGTH_SHORT).show();
                            } else if (code == 1) {
                                if (!ids.contains(EyuPreference.I()
                                        .getPersonId())) {
                                    Toast.makeText(ChatDetailActivity.this,
                                            "操作成功", Toast.LENGTH_SHORT).show();
                                    EyuApplication.I
                                            .finishActivity(ChatActivity.class);
                                    finish();
                                }
                            }
                        }
                        break;
                    // Updates the checkbox and then posts a new group bundle with action 1 on the
                    // same bus, so other subscribers can react to the changed often flag.
                    case 10: // 设置常用
                        groupId = event.getString("groupId");
                        int often = event.getInt("often", 0);
                        if (chatId.equals(groupId)) {
                            oftenBox.setChecked(often == 1 ? true : false);
                            Bundle bundle = new Bundle();
                            bundle.putString("broadcast",
                                    "net.cylalix.app.eyu.broadcast.Group");
                            bundle.putInt("action", 1);
                            EventBus.getDefault().post(bundle);
                        }
                        break;
                    // Exit result for this group. On code 1 both screens are closed only when the
                    // reported creator id equals the current person id.
                    case 6: // 退出讨论组
                        groupId = event.getString("groupId");
                        if (chatId.equals(groupId)) {
                            int code = event.getInt("code", -1);
                            String creater = event.getString("createrId");
                            // A missing creator id becomes "", so the equals call below never runs
                            // on null.
                            if (TextUtils.isEmpty(creater)) {
                                creater = "";
                            }
                            if (code == 0) {
                                Toast.makeText(ChatDetailActivity.this,
                                        "操作失败", Toast.LENGTH_SHORT).show();
                            } else if (code == 1) {
                                if (creater.equals(EyuPreference.I()
                                        .getPersonId())) {
                                    Toast.makeText(ChatDetailActivity.this,
                                            "操作成功", Toast.LENGTH_SHORT).show();
                                    EyuApplication.I
                                            .finishActivity(ChatActivity.class);
                                    finish();
                                }
                            }
                        }
                        break;
                    // Replaces the current chat identity with the group id and name carried by the
                    // event, without checking that it refers to this chat.
                    case 2:
                        chatId = event.getString("groupId");
                        chatName = event.getString("groupName");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Returns a copy of the list with every "+" and "-" placeholder removed, so pickers receive
     * only real members; the list passed in is left unchanged.
     */
    private ArrayList<Contact> getContact(ArrayList<Contact> list) {
        ArrayList<Contact> setList = new ArrayList<Contact>(list);
        ArrayList<Contact> delList = new ArrayList<Contact>();
        for (int i = 0; i < setList.size(); i++) {
            Contact contact = setList.get(i);
            if (contact.getPersonId().equals("+")
                    || contact.getPersonId().equals("-")) {
                delList.add(contact);
            }
        }
        if (delList.size() > 0) {
            setList.removeAll(delList);
        }

        return setList;
    }

    /**
     * Placeholder cell: the adapter draws personId "+" as the add icon and the click listener
     * opens the contact picker for it.
     */
    private Contact addContact() {
        Contact addItem = new Contact();
        addItem.setPersonId("+");
        addItem.setName("+");
        return addItem;
    }

    /**
     * Placeholder cell for "-"; it is drawn as the remove icon and opens the delete picker.
     */
    private Contact delContact() {
        Contact delItem = new Contact();
        delItem.setPersonId("-");
        delItem.setName("-");
        return delItem;
    }

    /**
     * Builds the grid's contact list from the chat state and passes it with the group's often flag
     * to setupUI.
     */
    private class MemberTask extends AsyncTask<Integer, Integer, List<Contact>> {
        /**
         * Taken from the first execute argument; initUI passes 1, the sync event passes 0.
         */
        int retry = 0;
        /**
         * Stays 0 for single chats; for groups it is read from the stored group row.
         */
        int often = 0;

        @Override
        protected List<Contact> doInBackground(Integer... param) {
            List<Contact> mList = new ArrayList<Contact>();
            if (param != null && param.length > 0) {
                retry = param[0];
            }
            // Single chat: one contact built from the launch extras plus a "+" cell, and no "-"
            // cell, so setChatNum shows 2 - 1 = 1.
            if (isGroup == 0) { // 单聊
                Contact chatItem = new Contact();
                chatItem.setPersonId(chatId);
                chatItem.setName(chatName);
                chatItem.setUserType(chatUserType);
                chatItem.setIsGroup(0);
                mList.add(chatItem);
                Contact addItem = new Contact();
                addItem.setPersonId("+");
                addItem.setName("+");
                mList.add(addItem);
            } else {
                // Group chat: loads the group row to get its member ids, creator id and often
                // flag.
                DaoSession daoSession = EyuApplication.I.getDaoSession();
                GroupDao groupDao = daoSession.getGroupDao();
                QueryBuilder<Group> gQb = groupDao.queryBuilder();
                gQb.where(GroupDao.Properties.GroupId.eq(chatId));
                Group group = gQb.unique();
                if (group != null) {
                    often = group.getOften();
                    String ms = group.getMembers();
                    // The stored members string is turned into a list of person ids for the IN
                    // query below.
                    List<String> inValues = StringFunction.stringToArray(ms);

                    UserDao userDao = daoSession.getUserDao();
                    QueryBuilder<User> uQb = userDao.queryBuilder();
                    // Loads the stored users whose person id is in the member list, in ascending
                    // row id order, which fixes the grid order.
                    uQb.where(UserDao.Properties.PersonId.in(inValues));
                    uQb.orderAsc(UserDao.Properties.Id);
                    List<User> uList = uQb.list();

                    // Written here so isCreater, called here and by setChatNum and
                    // onActivityResult, has the creator to compare against.
                    createrId = group.getCreaterId();

                    if (uList != null && uList.size() > 0) {
                        mList.clear();
                        for (User u : uList) {
                            Contact contact = new Contact();
                            String personId = u.getPersonId();
                            String account = u.getAccount();
                            String name = u.getName();
                            String userType = u.getUserType();
                            contact.setPersonId(personId);
                            contact.setAccount(account);
                            contact.setName(name);
                            contact.setUserType(userType);

                            // A member is flagged as creator when the creator id matches either
                            // its account or its person id, the same two-way test as isCreater.
                            if (!TextUtils.isEmpty(createrId)) {
                                if (createrId.equals(account)
                                        || createrId.equals(personId)) {
                                    contact.setIsCreater(true);
                                }
                            }

                            mList.add(contact);
                        }
                    }
                    // "+" is always added for a found group; "-" only when the current user is the
                    // creator, which is why setChatNum subtracts 2 for creators.
                    mList.add(addContact());
                    if (isCreater(createrId)) {
                        mList.add(delContact());
                    }
                } else {
                    if (retry == 1) {
                    }
                }
            }
            return mList;
        }

        /**
         * Hands the finished list and often flag to setupUI, which replaces contacts and refreshes
         * the grid.
         */
        @Override
        protected void onPostExecute(List<Contact> result) {
            setupUI(result, often);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the add-member picker (request 33, started only for groups). The returned list
        // is taken as the new member set and the placeholder cells are appended again.
        if (requestCode == 33 && resultCode == Activity.RESULT_OK) { // 添加组员
            Serializable obj = data.getSerializableExtra("data");
            if (obj instanceof ArrayList<?>) {
                @SuppressWarnings("unchecked")
                ArrayList<Contact> cList = (ArrayList<Contact>) obj;
                // The picker result also carries the chat id and name, which replace the current
                // ones.
                isGroup = 1;
                chatId = data.getStringExtra("chatId");
                chatName = data.getStringExtra("chatName");
                // Placeholders follow the same rule as MemberTask: "+" always, "-" only for the
                // creator, keeping setChatNum's subtraction correct.
                cList.add(addContact());
                if (isCreater(createrId)) {
                    cList.add(delContact());
                }
                // Contacts are replaced only when the new list is longer. Example: 2 members plus
                // "+" and "-" is 4 entries; a result with 3 members becomes 5 and replaces it,
                // while an equal or shorter list keeps the old grid.
                if (cList.size() > contacts.size()) {
                    contacts.clear();
                    contacts.addAll(cList);
                }

                adapter.notifyDataSetChanged();
                notifyGridHeight();
                // The count is taken from contacts, so if the list was not replaced the old count
                // is shown again.
                setChatNum(contacts.size());

            }
        } else if (requestCode == 34 && resultCode == Activity.RESULT_OK) {
            // Result of the delete picker (request 34). Unlike the add case, contacts are always
            // replaced, and both placeholders are appended without the creator check.
            Serializable obj = data.getSerializableExtra("data");
            if (obj instanceof ArrayList<?>) {
                @SuppressWarnings("unchecked")
                ArrayList<Contact> cList = (ArrayList<Contact>) obj;
                isGroup = 1;
                chatId = data.getStringExtra("chatId");
                chatName = data.getStringExtra("chatName");
                // Only the creator is offered the "-" cell, so "-" is appended here
                // unconditionally.
                cList.add(addContact());
                cList.add(delContact());
                // The name row is refreshed only with a non-empty returned name, so a missing name
                // keeps the old label.
                contacts.clear();
                contacts.addAll(cList);

                if (name != null && !TextUtils.isEmpty(chatName)) {
                    name.setText(chatName);
                }

                adapter.notifyDataSetChanged();
                notifyGridHeight();
                setChatNum(contacts.size());
            }
        }
    }

    /**
     * Handles grid taps by personId. "+" opens the contact picker, "-" opens the delete picker,
     * and any other id opens a profile screen.
     */
    private AdapterView.OnItemClickListener gridItemListener = new AdapterView.OnItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The item comes from the adapter, so positions match the contacts order, placeholders
            // included.
            Contact contact = (Contact) parent.getAdapter().getItem(position);
            String personId = contact.getPersonId();
            String name = contact.getName();

            if (!TextUtils.isEmpty(personId)) {
                if (personId.equals("+")) { // 添加组员
                    Intent intent = new Intent(ChatDetailActivity.this,
                            ChooseContactActivity.class);
                    intent.putExtra("contacts", getContact(contacts));
                    // isBack tells the picker whether this is an existing group; the same group
                    // flag chooses between a result request and a plain start below.
                    intent.putExtra("isBack", isGroup == 1 ? true : false);
                    intent.putExtra("chatId", chatId);
                    intent.putExtra("chatName", chatName);
                    intent.putExtra("isGroup", isGroup);
                    // Records entrance 2 in preferences before the picker starts, on both the
                    // group and single-chat paths.
                    EyuPreference.I().setJoinGroupEntrance(2);
                    // Only group chats wait for request 33; in a single chat the picker is started
                    // without a result and this screen is not updated from it.
                    if (isGroup == 1) {
                        startActivityForResult(intent, 33);
                    } else {
                        startActivity(intent);
                    }
                } else if (personId.equals("-")) { // 删除组员
                    Intent intent = new Intent(ChatDetailActivity.this,
                            DelContactActivity.class);
                    intent.putExtra("contacts", getContact(contacts));
                    intent.putExtra("isBack", isGroup == 1 ? true : false);
                    intent.putExtra("chatId", chatId);
                    intent.putExtra("chatName", chatName);
                    intent.putExtra("isGroup", isGroup);
                    if (isGroup == 1) {
                        startActivityForResult(intent, 34);
                    } else {
                        startActivity(intent);
                    }
                } else {
                    Intent intent = null;
                    // The current user's own cell opens UserInfoActivity with no extras; any other
                    // member opens OtherUserInfoActivity with a User built from the cell's id,
                    // name and type.
                    if (personId
                            .equals(EyuPreference.I().getPersonId())) {
                        intent = new Intent(ChatDetailActivity.this,
                                UserInfoActivity.class);
                    } else {
                        intent = new Intent(ChatDetailActivity.this,
                                OtherUserInfoActivity.class);
                        User user = new User();
                        user.setPersonId(contact.getPersonId());
                        user.setName(contact.getName());
                        user.setUserType(contact.getUserType());
                        intent.putExtra("user", user);
                    }
                    startActivity(intent);
                }
            }
            // Reports the tapped item to the analytics helper on every path, including cells with
            // an empty personId that do nothing.
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    /**
     * Grid adapter over contacts, drawing member avatars and names and the two placeholder icons.
     */
    private class GridAdapter extends ArrayAdapter<Contact> {

        public GridAdapter(Context context, List<Contact> objects) {
            // Resource id 0 is passed because getView inflates chat_info_grid_item itself and
            // never uses ArrayAdapter's default view.
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Contact contact = getItem(position);
            ViewHolder holder;

            // Recycled cells reuse the ViewHolder stored in the tag, avoiding repeated
            // findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.chat_info_grid_item, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.itemImage);
                holder.text = (TextView) convertView.findViewById(R.id.itemName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String personId = contact.getPersonId();
            String name = contact.getName();

            // A recycled cell may still have an avatar load pending. Cancelling it and clearing
            // the drawable keeps a late image from covering the add icon.
            if (personId.equals("+")) { // + 号
                ImageLoader.getInstance().cancelDisplayTask(holder.image);
                holder.image.setImageDrawable(null);
                holder.image
                        .setBackgroundResource(R.drawable.chat_member_add_selector);
                holder.text.setVisibility(View.INVISIBLE);
            } else if (personId.equals("-")) { // - 号
                ImageLoader.getInstance().cancelDisplayTask(holder.image);
                holder.image.setImageDrawable(null);
                holder.image
                        .setBackgroundResource(R.drawable.chat_member_less_selector);
                holder.text.setVisibility(View.INVISIBLE);
            } else {
                holder.text.setVisibility(View.VISIBLE);
                // The current user's own cell shows the real name from preferences, not the stored
                // contact name.
                if (personId.equals(EyuPreference.I()
                        .getPersonId())) {
                    // On devices whose Build.BRAND equals this value (ignoring case), names are
                    // shortened with getNameWithMeiZu. Other devices show the full name.
                    if (Build.BRAND.equalsIgnoreCase("meizu")) {
                        holder.text.setText(getNameWithMeiZu(EyuPreference.I()
                                .getRealName()));
                    } else {
                        holder.text.setText(EyuPreference.I()
                                .getRealName());
                    }
                } else {
                    if (Build.BRAND.equalsIgnoreCase("meizu")) {
                        holder.text.setText(getNameWithMeiZu(name));
                    } else {
                        holder.text.setText(name);
                    }
                }
                // Avatar URL is the HttpActions prefix followed by the person id; the options show
                // the default user icon while loading, on failure and for an empty URI.
                ImageLoader.getInstance().displayImage(
                        HttpActions.QUERYHEADBYID + personId, holder.image,
                        displayOptions());
            }
            return convertView;
        }

        /**
         * Names longer than 4 characters keep their first 3 and get "..." appended: "ABCDE"
         * becomes "ABC...", while "ABCD" stays as is. Null or empty names become "".
         */
        public String getNameWithMeiZu(String name) {

            if (!TextUtils.isEmpty(name)) {
                name = name.length() > 4 ? name.substring(0, 3) + "..." : name;
                return name;
            } else {
                return "";
            }

        }

        /**
         * A new options object is built on each getView call. It caches in memory and on disk,
         * honours EXIF orientation and resets the view before loading.
         */
        public DisplayImageOptions displayOptions() {
            DisplayImageOptions.Builder imageOptionsBuilder = new DisplayImageOptions.Builder();
            imageOptionsBuilder.cacheInMemory(true);
            imageOptionsBuilder.cacheOnDisk(true);
            imageOptionsBuilder.considerExifParams(true);
            imageOptionsBuilder.resetViewBeforeLoading(true);
            imageOptionsBuilder.showImageOnLoading(R.drawable.ico_user_default);
            imageOptionsBuilder
                    .showImageForEmptyUri(R.drawable.ico_user_default);
            imageOptionsBuilder.showImageOnFail(R.drawable.ico_user_default);
            // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving avatar bitmap
            // memory at the cost of alpha.
            imageOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
            return imageOptionsBuilder.build();
        }

        /**
         * Holds one cell's image and name views, stored as the cell's tag.
         */
        class ViewHolder {
            public ImageView image;
            public TextView text;
        }
    }

}

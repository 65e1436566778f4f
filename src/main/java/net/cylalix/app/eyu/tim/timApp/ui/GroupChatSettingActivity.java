/*
 * Shows and edits the settings of one group chat whose id and name arrive as intent extras. On
 * create it asks the ChatSettingPresenter for the owner, members, pin state, announcement,
 * do-not-disturb state and invite permission; the matching ChatSettingView callbacks then fill the
 * views. Whether the user is the owner is checked against ownArray, which groupOwner fills. That
 * check decides whether the invite row is shown, who may edit the announcement, and whether
 * leaving means transfer, dissolve or a plain quit. Clicks go through onViewClick, and results
 * from the editor and contact picker come back in onActivityResult. EventBus messages keep the
 * screen in step with changes made elsewhere and close it after a transfer or delete.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.imsdk.TIMConversationType;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import edu.cylalix.net.article.adpater.CommonAdapter;
import edu.cylalix.net.article.tools.DialogUtils;
import edu.cylalix.net.article.tools.ViewHolder;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.RxMvpActivity;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.presenter.ChatSettingPresenter;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatSettingView;
import net.cylalix.app.eyu.tim.timApp.model.AddressListBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.archives.NoScrollGridView;
import net.cylalix.app.eyu.ui.classinfo.ClassMemberActivity;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.TitleActionBar;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群聊设置
 */

public class GroupChatSettingActivity extends RxMvpActivity<ChatSettingView, ChatSettingPresenter> implements ChatSettingView {
    /**
     * Marker entry appended to the member preview list; wherever it appears, the tile shows the
     * add icon and opens contact selection instead of a member page.
     */
    public static final String NOT_REAL_PERSON = "*#12345678";

    @BindView(R.id.group_name)
    TextView groupName;
    @BindView(R.id.announcement)
    TextView announcement;
    @BindView(R.id.message_top)
    RelativeLayout messageTop;
    @BindView(R.id.exit)
    TextView exit;
    @BindView(R.id.gridview)
    NoScrollGridView gridview;
    @BindView(R.id.not_disturb_img)
    ImageView notDisturbImg;
    @BindView(R.id.top_chat_btn)
    ImageView topChatBtn;
    @BindView(R.id.message_not_disturb)
    RelativeLayout messageNotDisturb;
    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.save_contact)
    RelativeLayout saveContact;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.not_add_group_img)
    ImageView not_add_group_img;
    @BindView(R.id.add_group_layout)
    RelativeLayout add_group_layout;
    @BindView(R.id.add_group_tips)
    TextView add_group_tips;
    @BindView(R.id.save_contact_img)
    ImageView saveContactImg;
    @BindView(R.id.tv_member)
    TextView tvMember;
    @BindView(R.id.group_qr_container)
    RelativeLayout group_qr_container;
    @BindView(R.id.member_linear)
    RelativeLayout memberLinear;
    @BindView(R.id.tv_number)
    TextView tvNumber;

    /**
     * Grid adapter over the same data list that createView draws from.
     */
    MemberListAdapter adapter;

    /**
     * Preview entries: raw member ids, capped per page type, plus NOT_REAL_PERSON at the end on
     * the teacher page.
     */
    List<String> data = new ArrayList<>();

    /**
     * Current group name; replaced after a rename or a matching update event, and sent with the
     * announcement edit and to the transfer screen.
     */
    String name;
    String groupId;
    public static final String ALT_ALL_PERSON = "@所有人";
    public static final String NOT_SETTING = "未设置";
    /**
     * Index 0 holds the owner account and index 1 the owner display name, both set in groupOwner;
     * until then both are null, so isGroupManager returns false.
     */
    String[] ownArray = new String[2];
    /**
     * Filled one contact at a time inside getUserInfo callbacks, so it may still be growing after
     * groupMemberList returns; it feeds the contact picker, the QR screen, the announcement edit
     * and the owner transfer check.
     */
    ArrayList<Contact> memberList = new ArrayList<>();
    JyUser jyUser;

    /**
     * Starts this screen with the two extras that onCreate reads back under the same keys.
     */
    public static void launchSelf(String groupName, String groupId, Context context) {
        Intent intent = new Intent(context, GroupChatSettingActivity.class);
        intent.putExtra("groupName", groupName);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_setting);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy; events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
        // Logged-in user; its platform code plus person id is compared with the owner account
        // throughout.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

        name = getIntent().getStringExtra("groupName");
        groupId = getIntent().getStringExtra("groupId");
        // The collected state loads on its own io-thread stream, separate from the presenter
        // requests started in initUI.
        getCollectStatus();
        initUI();
    }

    /**
     * Runs AddressListBean.isCollection on an io thread, emits the single result and marks
     * saveContactImg selected on the main thread when the group is collected.
     */
    private void getCollectStatus() {
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                boolean isCollection = AddressListBean.isCollection(groupId);
                e.onNext(isCollection);
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean result) {
                        saveContactImg.setSelected(result);
                    }
                }
        );
    }


    private void initUI() {
        // The student page hides the save-to-contacts row completely.
        if (PageShowUtils.shouldShowStudentPage()) {
            saveContact.setVisibility(View.GONE);
        }
        actionBar.onBackBtnClick(v -> finish());
        actionBar.setTitle("群聊设置");
        actionBar.setSubTitleVisible(View.GONE);

        // The right button is hidden, but its click handler is still registered to reopen the chat
        // and close this screen.
        actionBar.setRightBtnVisible(View.GONE);
        actionBar.onRight1BtnClick(v -> {
            GroupChatActivity.navToChat(GroupChatSettingActivity.this, groupId, name);
            finish();
        });
        groupName.setText(name);
        adapter = new MemberListAdapter();
        adapter.initAdapter(this, R.layout.adapter_member_item, data);
        gridview.setAdapter(adapter);
        // Starts the six presenter requests; the view callbacks further down (groupOwner,
        // groupMemberList, showTopChatStatus and so on) are what write these values into the
        // views.
        getPresenter().getOwner(groupId);
        getPresenter().getGroupMemberList(groupId);
        getPresenter().getChatTopStatus(groupId);
        getPresenter().getGroupAnnouncement(groupId);
        getPresenter().getMessageNotDisturbStatus(groupId, 1);
        getPresenter().isAllowInviteMember(groupId);
        // Grid taps use the same rule as the tiles in createView: the marker entry opens the
        // contact picker with the current memberList, any other entry opens the member list
        // screen.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String data1 = data.get(position);
                if (NOT_REAL_PERSON.equals(data1)) {
                    V6SelectContactActivity.enterInForResult(GroupChatSettingActivity.this, V6SelectContactActivity.FROM_ADD_MEMBER, memberList, 30);
                } else {
                    ClassMemberActivity.enterIn(GroupChatSettingActivity.this, groupId, ClassMemberActivity.TYPE_GROUP_MEMBER);
                }
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });
    }

    @OnClick({R.id.container, R.id.message_not_disturb, R.id.message_top, R.id.exit, R.id.group_name_container, R.id.group_qr_container, R.id.save_contact, R.id.delete_history_message, R.id.group_announcement, R.id.history_img_container, R.id.add_group_layout, R.id.member_linear})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.exit: // 退出群聊
                // The owner cannot simply leave: transferGroup decides between handing over
                // ownership and dissolving the group.
                if (isGroupManager()) {// 如果是群主
                    transferGroup();
                } else {//如果是普通成员
                    showExitGroupDialog();
                }
                break;
            case R.id.add_group_layout: //只允许群主邀请
                // Sends the opposite of the current switch state; the image only changes when
                // setAllowInviteMember reports success.
                getPresenter().setGroupAllowInviteMember(groupId, not_add_group_img.isSelected() ? false : true);
                break;
            case R.id.history_img_container: //聊天的图片及文件
                ChatImageAndFileActivity.enterIn(GroupChatSettingActivity.this, groupId);
                break;
            case R.id.group_announcement: //群公告
                // Built in the same platform-code-plus-person-id format as the owner account in
                // ownArray[0].
                String ownPersonId = jyUser.getLoginPlatformCode() + jyUser.getPersonid();
                if (ownPersonId.equals(ownArray[0])) { //如果是群主自己，可以修改公告
                    String groupNotification = announcement.getText().toString();
                    // The placeholder text is mapped back to an empty string, so the editor does
                    // not open with it as real content.
                    if (NOT_SETTING.equals(groupNotification)) {
                        groupNotification = "";
                    }
                    UpdateGroupNotificationOrNameActivity.launchForResult(this, UpdateGroupNotificationOrNameActivity.MODIFY_GROUP_NOTIFICATION, groupNotification);
                } else {
                    String owner = "";
                    // The dialog names the owner only when ownArray[1] is already known; otherwise
                    // the name part is left empty.
                    if (!EmptyUtils.isEmpty(ownArray[1])) {
                        owner = ownArray[1];
                    }
                    DialogUtils.showCustomDialog(GroupChatSettingActivity.this, "只有群主" + owner + "可以修改群公告", new DialogUtils.OnDialogClickListener() {
                        @Override
                        public void onConfirmClick(View view) {

                        }

                        @Override
                        public void onCancelClick(View view) {
                        }
                    }, true);
                }

                break;
            case R.id.group_qr_container:
                String groupName1 = groupName.getText().toString();
                String groupManname = "";
                // The owner name may still be unknown here, so an empty name is passed instead of
                // null.
                if (ownArray != null && ownArray.length > 1 && ownArray[1] != null) {
                    groupManname = ownArray[1];
                }
                GroupQrCodeInfoActivity.enterIn(GroupChatSettingActivity.this, groupId, groupName1, groupManname, memberList);
                break;
            case R.id.save_contact:
                // Toggles the collected state; the image flips only inside the callback, not at
                // the moment of the click.
                if (saveContactImg.isSelected()) {
                    AddressListBean.deleteCollect(groupId, new ChatUtils.CallBack<Boolean>() {
                        @Override
                        public void doNext(Boolean aBoolean) {
                            saveContactImg.setSelected(false);
                        }
                    });
                } else {
                    AddressListBean.addCollect(groupId, new ChatUtils.CallBack<Boolean>() {
                        @Override
                        public void doNext(Boolean aBoolean) {
                            saveContactImg.setSelected(true);
                        }
                    });
                }
                break;
            case R.id.group_name_container: //群名称
                UpdateGroupNotificationOrNameActivity.launchForResult(this, UpdateGroupNotificationOrNameActivity.MODIFY_GROUP_NAME, name);
                break;
            case R.id.delete_history_message: //清空聊天记录
                DialogUtils.showCustomDialog(this, "您确定清空历史记录吗？", new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(View view) {
                        getPresenter().deleteChatHistory(TIMConversationType.Group, groupId);
                    }

                    @Override
                    public void onCancelClick(View view) {

                    }
                }, false);
                break;
            case R.id.message_top: //置顶
                // Asks for the opposite of the current pin state.
                getPresenter().topChat(!topChatBtn.isSelected(), groupId, 2);//2代表群组
                break;
            case R.id.message_not_disturb: //消息免打扰
                // Same toggle pattern: the inverse of the current image state is requested and the
                // image is set again in setMessageDisturbCallBack.
                getPresenter().setMessageNotDisturb(groupId, !notDisturbImg.isSelected(), 1);
                break;
            case R.id.container:
            case R.id.member_linear:
                ClassMemberActivity.enterIn(GroupChatSettingActivity.this, groupId, ClassMemberActivity.TYPE_GROUP_MEMBER);
                break;
        }
    }


    @NonNull
    @Override
    public ChatSettingPresenter createPresenter() {
        return new ChatSettingPresenter(this);
    }

    @Override
    public void showChatName(String nickName) {
    }

    /**
     * On success the pin image is set to the negation of the isTop value that the presenter passes
     * in.
     */
    @Override
    public void topChat(boolean isTop, boolean result) {
        if (result) {
            topChatBtn.setSelected(!isTop);
        }
    }

    @Override
    public void showTopChatStatus(boolean isTop) {
        topChatBtn.setSelected(isTop);
    }

    @Override
    public void deleteChatHistory(boolean isSuccess) {
        ToastUtil.showToast(this, "清空消息记录" + (isSuccess ? "成功" : "失败"));
    }

    @Override
    public void createGroup(boolean result, String groupMsg, String resultMsg) {

    }

    /**
     * Rebuilds memberList and the preview. Example: 15 ids on the teacher page give "共15人", data
     * holds the first 9 ids plus the marker, and createView lays out two rows of 5.
     */
    @Override
    public void groupMemberList(List<String> list, String errorMsg) {
        if (errorMsg == null) {
            this.memberList.clear();
            for (String user : list) {
                // Drops the first six characters of each raw id; the rest is used as the person id
                // for the lookup, the head image URL and the transfer request.
                final String contactId = user.substring(6);
                ChatUtils.getInstance().getUserInfo(contactId, new ChatUtils.CallBack<JyUser>() {
                    @Override
                    public void doNext(JyUser info) {
                        Contact contact = new Contact();
                        contact.setPersonId(contactId);
                        contact.setName(info == null ? "" : info.getName());
                        GroupChatSettingActivity.this.memberList.add(contact);
                    }
                });
            }
            // The count text uses the full list size, while the preview is capped below.
            tvNumber.setText("共" + list.size() + "人");
            int count;
            // Preview cap: 9 members plus the add tile on the teacher page, 10 members and no add
            // tile otherwise.
            int num = 9;
            if (PageShowUtils.shouldShowTeacherPage()) {
                num = 9;
            } else {
                num = 10;
            }
            if (EmptyUtils.isEmpty(list)) {
                count = 0;
            } else {
                count = list.size() > num ? num : list.size();
            }
            // With an empty list, data and the drawn container are left as they were.
            if (count != 0) {
                data.clear();
                for (int i = 0; i < count; i++) {
                    data.add(list.get(i));
                }
                if (PageShowUtils.shouldShowTeacherPage()) {
                    data.add(NOT_REAL_PERSON);
                }
                createView(data);
            }
        } else {
            ToastUtil.showToast(this, errorMsg);
        }
    }

    /**
     * 创建view
     * @param data
     */
    private void createView(List<String> data){
        // An empty list hides the container; otherwise every tile is re-inflated from scratch into
        // a RelativeLayout grid of five per row.
        if (EmptyUtils.isEmpty(data)) {
            container.setVisibility(View.GONE);
        } else {
            int rowSize = 5;
            // Tile width is the screen width minus 10dp, divided by 5. Example: 1080px wide at
            // density 3 gives (1080 - 30) / 5 = 210px per tile, and an image of 210 - 75 = 135px
            // square.
            int w = (int) ((double) (getResources().getDisplayMetrics().widthPixels
                    - DensityUtil.dp2px(GroupChatSettingActivity.this, 10)) / rowSize);
            container.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                View userView = LayoutInflater.from(GroupChatSettingActivity.this).inflate(R.layout.adapter_member_item, null);
                // Ids start at 100 so each tile can be anchored by id to the one before it; tile i
                // has id i + 100.
                userView.setId(i + 100);
                RelativeLayout.LayoutParams userlayoutParams = new RelativeLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
                final ImageView image = (ImageView) userView.findViewById(R.id.image);
                int size = w - DensityUtil.dp2px(GroupChatSettingActivity.this, 25);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                image.setLayoutParams(params);
                final TextView txt = (TextView) userView.findViewById(R.id.name);
                if (NOT_REAL_PERSON.equals(data.get(i))) {
                    userView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            V6SelectContactActivity.enterInForResult(GroupChatSettingActivity.this, V6SelectContactActivity.FROM_ADD_MEMBER, memberList, 30);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    image.setImageResource(R.drawable.group_add_menber);
                    txt.setTextColor(ContextCompat.getColor(GroupChatSettingActivity.this, R.color.app_color));
                    String add = "添加";
                    txt.setText(add);
                } else {
                    // Member tiles are made non-clickable, so on these views only the add tile
                    // reacts to taps.
                    userView.setFocusable(false);
                    userView.setClickable(false);
                    txt.setTextColor(Color.parseColor("#222222"));
                    final String personid = data.get(i).substring(6);
                    Glide.with(GroupChatSettingActivity.this).load(HttpActions.QUERYHEADBYID + personid).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.ico_user_default).error(R.drawable.ico_user_default).into(image);
                    ChatUtils.getInstance().getUserInfo(personid, user -> {
                        if (user != null) {
                            txt.setText(user.getName());
                        }
                    });
                }
                int mod = i / rowSize;
                // Tile 0 anchors top-left. A multiple of 5 starts a new row: it is placed left and
                // below the previous tile, with a 12dp top margin, so tile 5 sits below id 104.
                // Any other tile sits right of and top-aligned with the tile before it.
                if (i == 0) {
                    userlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else if (i % rowSize == 0) {
                    userlayoutParams.topMargin = DensityUtil.dp2px(GroupChatSettingActivity.this, 12);
                    userlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    userlayoutParams.addRule(RelativeLayout.BELOW, (i - 1) + 100);
                } else {
                    userlayoutParams.addRule(RelativeLayout.RIGHT_OF, (i - 1) + 100);
                    userlayoutParams.addRule(RelativeLayout.ALIGN_TOP, (i - 1) + 100);
                }
                container.addView(userView, userlayoutParams);
            }
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void inviteGroupMember(boolean result, String errorMsg) {
        if (!result) {
            ToastUtil.showToast(this, errorMsg);
        }
    }

    @Override
    public void showGroupAnnouncement(String announcement) {
        // An empty announcement is shown as the NOT_SETTING placeholder, which the announcement
        // click maps back to "".
        this.announcement.setText(EmptyUtils.isEmpty(announcement) ? NOT_SETTING : announcement);
    }

    @Override
    public void quitGroup(boolean isSuccess, String errorMsg) {
        ToastUtil.showToast(this, isSuccess ? "退出群聊成功" : errorMsg);
    }

    /**
     * Stores the owner and, only for the owner, shows the invite row. It re-applies the current
     * switch state so the tip matches it, because isAllowInviteMember may already have run and
     * hidden the row.
     */
    @Override
    public void groupOwner(String groupOwner, String groupOwnerName) {
        ownArray[0] = groupOwner;
        ownArray[1] = groupOwnerName;
        if (isGroupManager()) {
            add_group_layout.setVisibility(View.VISIBLE);
            setGroupViewStatus(not_add_group_img.isSelected());
        }
    }

    @Override
    public void altAllMessage(boolean isSuccess, String errorMsg) {
        if (!isSuccess) {
            ToastUtil.showToast(this, errorMsg);
        }
    }

    @Override
    public void messageNotDisturbStatus(boolean isNotify) {
        notDisturbImg.setSelected(isNotify);
    }

    @Override
    public void showNewGroupName(boolean isUpdate, String errorMsg, String newName) {
        if (isUpdate) {
            this.name = newName;
            groupName.setText(newName);
        } else {
            ToastUtil.showToast(this, errorMsg);
        }
    }

    @Override
    public void showNewGroupNotification(boolean isUpdate, String errorMsg, String newAnnouncement) {
        if (isUpdate) {
            this.announcement.setText(EmptyUtils.isEmpty(newAnnouncement) ? NOT_SETTING : newAnnouncement);
        } else {
            ToastUtil.showToast(this, errorMsg);
        }
    }

    @Override
    public void messageNotDisturb(boolean isNotDisturb) {
        notDisturbImg.setSelected(isNotDisturb);
    }

    /**
     * On success the new state is also written to the local group record through updateLocale.
     */
    @Override
    public void setMessageDisturbCallBack(boolean result, boolean isNotify, String errorMsg) {
        if (result) {
            notDisturbImg.setSelected(isNotify);
            updateLocale();
        } else {
            ToastUtil.showToast(this, errorMsg);
        }
    }

    /**
     * Loads the local group row, copies the do-not-disturb image state into it, saves it and posts
     * an update event. This screen receives that event too and refreshes its name and announcement
     * from the same row.
     */
    private void updateLocale() {
        CommonGroupBeanDao commonGroupBeanDao = DbManager.getDaoSession(this).getCommonGroupBeanDao();
        CommonGroupBean commonGroupBean = CommonGroupBean.getGroupBeanById(groupId, commonGroupBeanDao);
        commonGroupBean.setIsDisturb(notDisturbImg.isSelected());
        commonGroupBeanDao.insertOrReplace(commonGroupBean);
        EventBus.getDefault().post(new EventMsg(commonGroupBean, "common_group_insert_or_update"));
    }

    @Override
    public void deleteMembersCallBack(boolean isSuccess, String errorMsg) {

    }

    /**
     * Only RESULT_OK is handled; cancelled picker or editor results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case V6SelectContactActivity.GROUP_ADD_MEMBER_REQUEST_CODE:
                    // 邀请群成员
                    ArrayList<Contact> contactlists = (ArrayList<Contact>) data
                            .getSerializableExtra("data");
                    getPresenter().inviteGroupMember(groupId, contactlists);
                    break;
                case UpdateGroupNotificationOrNameActivity.MODIFY_REQUEST_CODE:
                    // A missing type extra counts as a name change.
                    int type = data.getIntExtra("type", UpdateGroupNotificationOrNameActivity.MODIFY_GROUP_NAME);
                    if (type == UpdateGroupNotificationOrNameActivity.MODIFY_GROUP_NAME) {//修改群名称
                        String groupName = data.getStringExtra("data");
                        getPresenter().modifyGroupName(groupId, groupName);
                    } else if (type == UpdateGroupNotificationOrNameActivity.MODIFY_GROUP_NOTIFICATION) {//修改公告
                        // A missing notify extra defaults to true; the current memberList is
                        // passed along with the new announcement.
                        boolean enableNotice = data.getBooleanExtra("notify", true);
                        String content = data.getStringExtra("data");
                        getPresenter().modifyGroupNotification(groupId, name, content, enableNotice, memberList);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate, so this destroyed screen stops receiving events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles four event keys: delete of this group and a completed transfer close the screen, an
     * update for this group refreshes name and announcement, and a member change reloads the
     * member list.
     */
    public void onEventMainThread(EventMsg msg) {
        if (msg != null) {
            if ("common_group_delete".equals(msg.msg)) {
                String commonGroupId = (String) msg.value;
                if (groupId.equals(commonGroupId)) {
                    finish();
                }
            } else if ("common_group_insert_or_update".equals(msg.msg)) {
                // Updates are ignored once the screen is finishing; an empty announcement in the
                // event keeps the current text.
                if (!isFinishing()) {
                    CommonGroupBean commonGroupBean = (CommonGroupBean) msg.value;
                    if (groupId.equals(commonGroupBean.getGroupId())) {
                        name = commonGroupBean.getGroupName();
                        groupName.setText(name);
                        if (!TextUtils.isEmpty(commonGroupBean.getAnnouncement())) {
                            announcement.setText(commonGroupBean.getAnnouncement());
                        }
                    }
                }
            }else if("group_member_change".equals(msg.msg)){
                getPresenter().getGroupMemberList(groupId);
            }else if(TextUtils.equals(msg.msg, "transferSuccess")){
                finish();
            }

        }
    }

    /**
     * A failed query is shown as the open state, the same as when every member may invite. When
     * ownership is not yet known, the row and tip are hidden here, and groupOwner shows the row
     * again for the owner.
     */
    @Override
    public void isAllowInviteMember(boolean result, String currentPersonId, boolean isPublic) {
        if (result) {
            if (isPublic) {
                // 所有成员可邀请
                setGroupViewStatus(true);
            } else {
                // 仅管理员可邀请
                setGroupViewStatus(false);
            }
        } else {
            setGroupViewStatus(true);
        }
        //如果不是群主不需要展示 允许群成员邀请 这一项
        if(!isGroupManager()){
            add_group_layout.setVisibility(View.GONE);
            add_group_tips.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAllowInviteMember(String currentPersonId, boolean isSuccess, boolean isPublic) {
        if (isSuccess) {
            if (isPublic) {
                // 所有成员可邀请
                setGroupViewStatus(true);
            } else {
                // 仅管理员可邀请
                setGroupViewStatus(false);
            }
        }
    }

    /**
     * A selected image means any member may invite; the tip is visible only in that state.
     */
    private void setGroupViewStatus(boolean isPublic) {
        if (isPublic) {
            add_group_tips.setVisibility(View.VISIBLE);
            not_add_group_img.setSelected(true);
        } else {
            add_group_tips.setVisibility(View.GONE);
            not_add_group_img.setSelected(false);
        }
    }

    /**
     * 判断当前用户是否群主
     * @return  true:群主
     */

    private boolean isGroupManager() {
        // True only when ownArray[0] is non-empty and equals the current user's platform code plus
        // person id.
        boolean result = false;
        if (ownArray!=null && ownArray.length>0) {
            String ownerAccount = ownArray[0];
            if (!TextUtils.isEmpty(ownerAccount) && ownerAccount.equals(jyUser.getLoginPlatformCode() + jyUser.getPersonid())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 查询成员身份后,转让群主或解散群组
     */
    private void transferGroup(){
        // With an empty memberList this does nothing. Otherwise it fetches the user type of each
        // member and then either dissolves the group or asks for a transfer.
        if(memberList != null && memberList.size()>0){
            List<String> personIds = new ArrayList<>();
            for (Contact item: memberList){
                personIds.add(item.getPersonId());
            }
            HashMap<String, Object> param = new HashMap<>();
            param.put("personids", personIds.toArray());
            // Sends all person ids in one request to the service at the user's own server URL; the
            // reply is parsed as raw JSON on the main thread.
            HttpApi.Instanse().getTimService(jyUser.getAamifUrl()).getUserInfoList(param)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>(){
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                String rsp = result.string();
                                JSONObject dataJs = new JSONObject(rsp);
                                // Only a result field equal to "000000" continues; any other reply
                                // ends without a message.
                                if (dataJs != null && "000000".equals(dataJs.optString("result"))) {
                                    JSONArray datalist = dataJs.optJSONArray("userinfolist");
                                    if(datalist != null && datalist.length()>0){
                                        for(int i=0;i<datalist.length();i++){
                                            JSONObject item = datalist.getJSONObject(i);
                                            String personid = item.optString("personid");
                                            String usertype = item.optString("usertype");
                                            // Copies each returned usertype onto the contact with
                                            // the same person id; unmatched entries are skipped.
                                            for(Contact contact: memberList){
                                                if(contact.getPersonId().equals(personid)){
                                                    contact.setUserType(usertype);
                                                    break;
                                                }
                                            }

                                        }
                                    }

                                    //如果只有一个老师的情况下,就不需要转让,直接解散群
                                    if(memberList.size()==1 && "1".equals(memberList.get(0).getUserType())){//只有一个老师.直接解散群
                                        showExitGroupDialog();
                                    }else{
                                        ArrayList<Contact> tearcherList = new ArrayList<>();
                                        ArrayList<Contact> otherList = new ArrayList<>();
                                        for(Contact item: memberList){
                                            if("1".equals(item.getUserType())){
                                                tearcherList.add(item);
                                            }else{
                                                otherList.add(item);
                                            }
                                        }
                                        // Splits the members by type "1", then removes the current
                                        // user from that list, matched by bare person id, so they
                                        // cannot pick themselves.
                                        if(tearcherList != null && tearcherList.size()>0){
                                            ArrayList<Contact> removeList = new ArrayList<>();
                                            for(Contact item: tearcherList){
                                                if(item.getPersonId().equals(jyUser.getPersonid())){
                                                    removeList.add(item);
                                                    break;
                                                }
                                            }

                                            if(removeList.size()>0){
                                                tearcherList.removeAll(removeList);
                                            }
                                        }
                                        // Any type "1" member left becomes a transfer candidate;
                                        // with none left the owner is offered dissolving instead.
                                        if(tearcherList.size()>0) {
                                            showTransferGroupDialog(tearcherList);

                                        }else{
                                            showExitGroupDialog();
                                        }
                                    }
                                }
                            }catch(Exception e){
                                // Any failure while reading or parsing the reply, including a JSON
                                // error, is shown as a toast with the exception message.
                                ToastUtil.showToast(GroupChatSettingActivity.this, "退出群聊失败[" + e.getMessage() + "]");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });

        }

    }


    /**
     * 转让群主
     * @param tearcherList
     */
    private void showTransferGroupDialog(final ArrayList<Contact> tearcherList) {
        // Confirm opens SelectGroupManagerActivity with the candidate list; this screen stays open
        // until a "transferSuccess" event finishes it.
        DialogUtils.showCustomDialog(GroupChatSettingActivity.this, "退出群聊前先请转让群主？", "取消", "转让群主", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirmClick(View view) {
                if(memberList != null && memberList.size()>0){
                    Intent intent = new Intent(GroupChatSettingActivity.this, SelectGroupManagerActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("groupName",name);
                    intent.putExtra("members", tearcherList);
                    GroupChatSettingActivity.this.startActivity(intent);
                }else{
                    Toast.makeText(GroupChatSettingActivity.this,"没有群成员",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCancelClick(View view) {
                dismissdialog();
            }
        },false);
    }

    /**
     * 退出群聊对话框
     */
    private void showExitGroupDialog() {
        // The owner sees the dissolve wording, anyone else the quit wording.
        boolean isManager = isGroupManager();
        String title = "确定要退出群聊吗？";
        if(isManager){
            title = "确定要解散群组吗？";
        }

        DialogUtils.showCustomDialog(GroupChatSettingActivity.this, title, new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirmClick(View view) {
                // Ownership is checked again when the user confirms, and the owner's path returns
                // before quitGroup is ever called.
                if(isGroupManager()) {//解散群组
                    destroyGroup();
                    return;
                }
                getPresenter().quitGroup(groupId);
            }

            @Override
            public void onCancelClick(View view) {
                dismissdialog();
            }
        },false);

    }

    /**
     * 解散群
     */
    private void destroyGroup() {
        // Returns without any request or message when the user has no platform code.
        String loginPlatformCode = jyUser.getLoginPlatformCode();
        if (TextUtils.isEmpty(loginPlatformCode)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        // The session id comes from preferences and falls back to an empty string.
        params.put("sessionId", EyuPreference.I().getString("usessionid", ""));
        String formAccount = loginPlatformCode + jyUser.getPersonid();
        params.put("formAccount", formAccount);
        HttpApi.Instanse().getTimService(HttpActions.IM_AUTHORITY).destroyGroup(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this){
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String rsp = result.string();
                            JSONObject dataJs = new JSONObject(rsp);
                            String desc = dataJs.optString("desc");
                            // Success is shown only by a toast; closing the screen is left to the
                            // group-delete event handled in onEventMainThread.
                            if("000000".equals(dataJs.optString("result"))){
                                ToastUtil.showToast(GroupChatSettingActivity.this, "解散群组成功");
                            }else{
                                ToastUtil.showToast(GroupChatSettingActivity.this,"解散群组失败["+desc+"]");
                            }
                        }catch (Exception e){
                            ToastUtil.showToast(GroupChatSettingActivity.this,"解散群组失败["+e.getMessage()+"]");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(GroupChatSettingActivity.this, "解散群组失败["+e.getMessage()+"]");
                    }
                });
    }

    /**
     * Fills the grid cells. Each cell is either a member with a head image and a looked-up name,
     * or the add tile for the marker entry.
     */
    class MemberListAdapter extends CommonAdapter<String> {

        @Override
        protected void fillData(ViewHolder viewHolder, int position) {
            final TextView name = (TextView) viewHolder.getView(R.id.name);
            int conspace = 5;
            // Image size is (screen width - 142dp) / 5, where 142 = 42 + 5 * 20. Example: 1080px
            // at density 3 gives (1080 - 426) / 5 = 130px.
            int w = GroupChatSettingActivity.this.getResources().getDisplayMetrics().widthPixels
                    - DensityUtil.dp2px(GroupChatSettingActivity.this, 42 + conspace * 20);
            int size = w / 5;
            CircleImageView image = (CircleImageView) viewHolder.getView(R.id.image);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            image.setLayoutParams(params);
            String data = dataList.get(position);
            if (!NOT_REAL_PERSON.equals(data)) {
                final String personid = data.substring(6);
                Glide.with(context).load(HttpActions.QUERYHEADBYID + personid).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.ico_user_default).error(R.drawable.ico_user_default).into(image);
                // Cleared before the lookup so an earlier name does not linger if the view was
                // reused.
                name.setText("");
                ChatUtils.getInstance().getUserInfo(personid, new ChatUtils.CallBack<JyUser>() {
                    @Override
                    public void doNext(JyUser user) {
                        // The name is set only when a user came back and the screen is not
                        // finishing.
                        if (user != null && !isFinishing()) {
                            name.setText(user.getName());
                        }
                    }
                });

                name.setTextColor(Color.parseColor("#222222"));
            } else {
                String txt = "添加";
                name.setTextColor(ContextCompat.getColor(GroupChatSettingActivity.this, R.color.app_color));
                name.setText(txt);
                Glide.with(context).load(R.drawable.group_add_menber).into(image);
            }
        }

    }

}

/*
 * Settings screen for a one-to-one chat. It reads the peer's identity and name from the launching
 * intent, then asks the presenter for mute status, pinned status and, if no name came in, the chat
 * name; the presenter answers through the ChatSettingView callbacks, which set the buttons'
 * selected state. Mute and pin clicks send the inverse of the current selected state, and the
 * button changes only when the callback reports success. Add-member seeds a list with the current
 * user and the peer, opens the contact picker, and on its result asks the presenter to create a
 * group, which on success opens the group chat and closes this screen.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMConversationType;
import com.cylalix.analytics.AnalyticsInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import edu.cylalix.net.article.tools.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.recast.base.RxMvpActivity;
import net.cylalix.app.eyu.tim.presentation.presenter.ChatSettingPresenter;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatSettingView;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class C2CChatSettingActivity extends RxMvpActivity<ChatSettingView, ChatSettingPresenter> implements ChatSettingView {

    @BindView(R.id.head_image)
    CircleImageView headImage;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.add_member)
    LinearLayout addMember;
    @BindView(R.id.message_not_disturb_image)
    ImageView messageNotDisturbImage;
    @BindView(R.id.top_chat_btn)
    ImageView topChatBtn;
    @BindView(R.id.titleBar)
    TitleActionBar titleBar;
    /**
     * Peer identity from the intent; the characters from index 6 on serve as the person id for the
     * avatar, the add-member contact, analytics and the detail page.
     */
    String identity;
    String chatName;
    /**
     * Current user plus peer, rebuilt on each add-member click and merged into the picker result
     * in onActivityResult.
     */
    ArrayList<Contact> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c2c_chat_setting);
        ButterKnife.bind(this);
        // Extra keys must match those written by launchSelf.
        identity = getIntent().getStringExtra("identity");//对方的身份
        chatName = getIntent().getStringExtra("name");//对方姓名
        initUI();
    }

    /**
     * Builds the intent with the two extras that onCreate reads back.
     */
    public static void launchSelf(String identity, String name, Context context) {
        Intent intent = new Intent(context, C2CChatSettingActivity.class);
        intent.putExtra("identity", identity);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    private void initUI() {
        if (PageShowUtils.shouldShowStudentPage()) {
            line.setVisibility(View.GONE);
            addMember.setVisibility(View.GONE);
        }
        getPresenter().getMessageNotDisturbStatus(identity, 2);
        // The else branch assumes at least six characters, since substring(6) throws otherwise;
        // for example "abcdef42" yields person id "42".
        if (EmptyUtils.isEmpty(identity)) finish();
        else {
            String personId = identity.substring(6);
            // Avatar URL is the query prefix plus the person id; a failed load shows the default
            // user icon.
            Glide.with(this).load(HttpActions.QUERYHEADBYID + personId)
                    .error(R.drawable.ico_user_default).into(headImage);
            titleBar.onBackBtnClick(new TitleActionBar.OnBtnClickListener() {
                @Override
                public void doNext(View v) {
                    finish();
                }
            });
            // A passed-in name is shown at once; otherwise the presenter fetches it and
            // showChatName fills the view and field later.
            if (!EmptyUtils.isEmpty(chatName))
                name.setText(chatName);
            else getPresenter().getChatName(TIMConversationType.C2C, identity);
            getPresenter().getChatTopStatus(identity);
            onAnalytic(identity);
        }

    }

    @OnClick({R.id.message_top, R.id.add_member, R.id.message_not_disturb, R.id.history_image_file, R.id.delete_history_message})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.add_member://创建群聊
                // Cleared so repeated clicks do not pile up duplicate contacts.
                list.clear();
                Contact currentUser = new Contact();
                currentUser.setPersonId(getJyUser().getPersonid());
                currentUser.setName(getJyUser().getName());
                list.add(currentUser);

                Contact chatUser = new Contact();
                chatUser.setPersonId(identity.substring(6));
                chatUser.setName(chatName);
                list.add(chatUser);

                V6SelectContactActivity.enterInForResult(this, V6SelectContactActivity.FROM_ADD_MEMBER, list);
                break;
            case R.id.message_not_disturb://消息免打扰
                // Sends the opposite of the current state; the image flips only in
                // setMessageDisturbCallBack on success, otherwise the error message is toasted.
                getPresenter().setMessageNotDisturb(identity, messageNotDisturbImage.isSelected() ? false : true, 2);
                break;
            case R.id.message_top:
                // Same toggle pattern as mute; topChat decides whether the button changes.
                getPresenter().topChat(topChatBtn.isSelected() ? false : true, identity, 2);
                break;
            case R.id.history_image_file:
                ChatImageAndFileActivity.enterIn(this, identity);
                break;
            case R.id.delete_history_message:
                // Only the confirm button clears history; the outcome arrives in deleteChatHistory
                // as a toast.
                DialogUtils.showCustomDialog(this, "您确定清空历史记录吗？", new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(View v) {
                        getPresenter().deleteChatHistory(TIMConversationType.C2C, identity);
                    }

                    @Override
                    public void onCancelClick(View v) {

                    }
                }, false);
                break;
        }
    }

    @NonNull
    @Override
    public ChatSettingPresenter createPresenter() {
        return new ChatSettingPresenter(this);
    }

    @Override
    public void showChatName(String name) {
        // Also kept in the field so an add-member contact created later carries the name.
        chatName = name;
        this.name.setText(name);
    }

    @Override
    public void topChat(boolean state, boolean result) {
        // Only a successful result changes the button, which becomes the inverse of state; for
        // example state true with result true deselects it.
        if (result)
            topChatBtn.setSelected(state ? false : true);
    }

    @Override
    public void showTopChatStatus(boolean isTop) {
        topChatBtn.setSelected(isTop);
    }

    @Override
    public void deleteChatHistory(boolean result) {
        ToastUtil.showToast(this, "清空消息记录" + (result ? "成功" : "失败"));
    }

    @Override
    public void groupMemberList(List<String> memberList, String errCode) {

    }

    @Override
    public void showGroupAnnouncement(String announcement) {

    }

    @Override
    public void createGroup(boolean state, String identity, String msg) {
        // On success the new group identity and message open the group chat and this screen
        // closes; on failure a toast is shown and the screen stays.
        if (state) {
            GroupChatActivity.navToChat(this, identity, msg);
            finish();
        } else ToastUtil.showToast(this, "添加成员失败");
    }

    @Override
    public void inviteGroupMember(boolean state, String msg) {

    }

    @Override
    public void quitGroup(boolean state, String msg) {

    }

    @Override
    public void messageNotDisturbStatus(boolean state) {
        messageNotDisturbImage.setSelected(state);
    }

    @Override
    public void showNewGroupName(boolean state, String msg, String newName) {

    }

    @Override
    public void showNewGroupNotification(boolean state, String msg, String notification) {

    }

    @Override
    public void groupOwner(String ownerIdentity, String ownerName) {

    }

    @Override
    public void altAllMessage(boolean state, String msg) {

    }

    @Override
    public void messageNotDisturb(boolean isdisturb) {
        messageNotDisturbImage.setSelected(isdisturb);
    }

    @Override
    public void setMessageDisturbCallBack(boolean state, boolean isDisturb, String msg) {
        if (state) messageNotDisturbImage.setSelected(isDisturb);
        else ToastUtil.showToast(this, msg);
    }

    @Override
    public void deleteMembersCallBack(boolean state, String msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == V6SelectContactActivity.GROUP_ADD_MEMBER_REQUEST_CODE) {
            // The local list shadows the field; picked contacts come first, then the current user
            // and peer are appended before the group is created.
            ArrayList<Contact> list = (ArrayList<Contact>) data.getSerializableExtra("data");
            list.addAll(this.list);
            getPresenter().createGroup(list);
        }
    }

    @Override
    public void isAllowInviteMember(boolean state, String msg, boolean isAllow) {

    }

    @Override
    public void setAllowInviteMember(String groupId, boolean state, boolean isAllow) {

    }

    private void onAnalytic(String cid) {
        AnalyticsInfo analyticsInfo = new AnalyticsInfo();
        // Records the peer's person id under the "contacts" key.
        analyticsInfo.putObject("contacts", cid.substring(6));
    }

    /**
     * Opens the peer profile only when identity is longer than six characters, so the person id
     * after index 6 is non-empty.
     */
    public void goToDetail(View v) {
        if (!EmptyUtils.isEmpty(identity) && identity.length() > 6)
            ClassUserInfoActivity.enterIn(this, identity.substring(6));
    }

}

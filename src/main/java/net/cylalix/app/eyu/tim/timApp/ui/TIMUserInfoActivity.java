/*
 * Shows one person's profile, given the person id passed in the "id" extra. The id is looked up
 * through ChatUtils, and the callback fills in the avatar and name. The callback also stores the
 * phone number, the person id and the whole user object as tags on the three action views, and the
 * click handler reads them back from there. The action area is hidden when the profile is the
 * viewer's own. The call button shows only when the viewer is neither a parent nor a student and
 * has the same org id as the profile.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

public class TIMUserInfoActivity extends BaseActivity {


    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.iv_photo)
    CircleImageView ivPhoto;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.call_phone)
    LinearLayout callPhone;
    @BindView(R.id.chat)
    LinearLayout chat;
    @BindView(R.id.go_to_space)
    RelativeLayout goToSpace;
    @BindView(R.id.operate_area)
    LinearLayout operateArea;
    /**
     * Person id read from the launching intent in initUI and passed to ChatUtils.getUserInfo.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_tim);
        ButterKnife.bind(this);
        initUI();
    }

    /**
     * Puts the person id under the "id" extra, which is the key initUI reads.
     */
    public static void launchSelf(Context context, String personId) {
        Intent intent = new Intent(context, TIMUserInfoActivity.class);
        intent.putExtra("id", personId);
        context.startActivity(intent);
    }

    private void initUI() {
        id = getIntent().getStringExtra("id");
        done.setVisibility(View.INVISIBLE);
        pageTitle.setText("个人信息");
        ChatUtils.getInstance().getUserInfo(id, new ChatUtils.CallBack<JyUser>() {

            @Override
            public void doNext(JyUser jyUser) {
                changeUI(jyUser);
            }
        });
    }

    /**
     * Ignores a null result and any result that arrives after the activity has started finishing,
     * so views of a closing screen are never touched.
     */
    private void changeUI(JyUser jyUser) {
        if (jyUser == null || isFinishing())
            return;
        if (jyUser.getPersonid().equals(EyuPreference.I().getPersonId())) {//是自己隐藏操作按钮
            operateArea.setVisibility(View.GONE);
        }
        // The avatar URL is the QUERYHEADBYID prefix with the person id appended directly.
        Glide.with(this).load(HttpActions.QUERYHEADBYID + jyUser.getPersonid()).into(ivPhoto);
        name.setText(jyUser.getName());
        // These tags are the only link between the loaded user and onViewClick; until this runs,
        // each tag is null and the matching click does nothing or shows the no-phone toast.
        callPhone.setTag(jyUser.getMobnum());
        chat.setTag(jyUser.getPersonid());
        goToSpace.setTag(jyUser);
        JyUser user = EyuApplication.I.getJyUser();
        boolean isParentOrStudent = user != null && (user.isParent() || user.isStudent());
        // Example: a viewer who is neither parent nor student, with org id A, looking at a profile
        // with org id A, gets the call button; the same viewer looking at org id B, or a parent or
        // student viewer, gets it hidden.
        if (isParentOrStudent || user == null || (!jyUser.getOrgid().equals(user.getOrgid()))) {
            callPhone.setVisibility(View.GONE);
        } else {
            callPhone.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.cancel, R.id.chat, R.id.go_to_space, R.id.call_phone})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.chat:
                // The tag is the profile's person id set in changeUI; an empty or missing tag
                // skips navigation.
                String personId = (String) view.getTag();
                if (!EmptyUtils.isEmpty(personId)) {
                    JyUser user = EyuApplication.I.getJyUser();
                    // The chat peer id is the viewer's login platform code followed by the person
                    // id, not the bare person id; the title is the profile's name.
                    C2CChatActivity.navToChat(this,user.getLoginPlatformCode()+personId,name.getText().toString());
                }
                break;
            case R.id.go_to_space:
                // The tag holds the full JyUser; only its person id and name are copied into the
                // Contact handed to AddressBookUtil.
                JyUser jyUser = (JyUser) view.getTag();
                if (jyUser != null) {
                    Contact contact = new Contact();
                    contact.setPersonId(jyUser.getPersonid());
                    contact.setName(jyUser.getName());
                    AddressBookUtil.gotoSpatial(this, contact);
                }
                break;
            case R.id.call_phone:
                // An empty or missing number shows a toast and returns before any intent is built.
                String phone = (String) view.getTag();
                if (EmptyUtils.isEmpty(phone)) {
                    ToastUtil.showToast(TIMUserInfoActivity.this, "未绑定手机");
                    return;
                }
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
                break;
        }
    }

    /**
     * Replaces the stored intent so that later getIntent calls see the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}

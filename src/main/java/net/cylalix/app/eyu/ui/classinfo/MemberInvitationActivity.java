/*
 * Lets a user invite a class member's parent. The QR code button opens the class QR page. The send
 * button links a phone number to a chosen student under a chosen relation, then texts the returned
 * account to that phone. onCreate reads the class from the "classBean" extra, fills the relation
 * spinner from RELATION_TYPES and starts loading the class contacts. When loading ends, the
 * student list and the student spinner are filled from the same list, so their positions line up.
 * invite chains two ClassManagementManager requests, and the second is sent only from the first
 * one's success callback.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.JsonReply;
import net.cylalix.app.eyu.ui.classmanagement.ClassQrCodeInfoActivity;
import net.cylalix.app.eyu.ui.classmanagement.manager.ClassManagementManager;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 邀请成员：班级二维码，或短信邀请家长（为班上的学生关联家长手机号，再把登录账号发到该手机）
 */
public class MemberInvitationActivity extends BaseActivity {
    /** 与 JyUser.getNameByRelationType 对应的关系 */
    private static final String[] RELATION_TYPES = {"1", "2", "3", "4", "5", "6", "-1"};

    @BindView(R.id.sp_student)
    Spinner spStudent;
    @BindView(R.id.sp_relation)
    Spinner spRelation;
    @BindView(R.id.et_phone)
    EditText etPhone;

    ClassEntity classEntity;
    JyUser jyUser;
    /**
     * Starts empty so that a send pressed before the contact load ends shows the no-students toast
     * instead of indexing an empty list. It is then replaced by the loaded student list, whose
     * order matches the student spinner entries.
     */
    ArrayList<Contact> students = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_invitation);
        ButterKnife.bind(this);
        jyUser = EyuApplication.I.getJyUser();
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classBean");
        // Position i of this list maps back to RELATION_TYPES[i] in onViewClick, so it must keep
        // the array's order; for example the last entry is the label for "-1".
        ArrayList<String> relations = new ArrayList<>();
        for (String type : RELATION_TYPES) {
            relations.add(JyUser.getNameByRelationType(type));
        }
        spRelation.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, relations));
        // Only onLoadEnd does any work; the start and background callbacks are left empty.
        ContactLoadUtils.getInstance(this, classEntity, new ContactLoadUtils.LoadListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
            }

            @Override
            public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                // The loaded list itself is kept, so spinner position n picks students.get(n).
                students = student;
                ArrayList<String> names = new ArrayList<>();
                for (Contact item : student) {
                    names.add(item.getName());
                }
                spStudent.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
            }
        }).loadData();
    }

    @OnClick({R.id.leftBtn, R.id.tv_qrcode, R.id.tv_send})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_qrcode:
                ClassQrCodeInfoActivity.enterIn(this, classEntity);
                break;
            case R.id.tv_send:
                String phone = etPhone.getText().toString().trim();
                // The student check runs first, so when there are no students the phone field is
                // never checked.
                if (students.isEmpty()) {
                    ToastUtil.showToast(this, "班级还没有学生");
                } else if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, "请输入家长手机号");
                } else {
                    // Both spinners' selected positions index their parallel lists. For example,
                    // the third student with the second relation sends students.get(2) and "2". A
                    // nonempty student list means the student spinner has entries to select from.
                    invite(students.get(spStudent.getSelectedItemPosition()), RELATION_TYPES[spRelation.getSelectedItemPosition()], phone);
                }
                break;
            // Any other bound view, which here is only leftBtn, closes the screen.
            default:
                finish();
        }
    }

    /**
     * 先关联家长（ClassManagementManager.addParent），再把返回的账号用短信发给家长（sendSMSForInvite）
     */
    private void invite(final Contact student, final String relationType, final String phone) {
        // The first request links the parent: it passes the student's name and personId, the
        // relation code, the phone, and an empty last argument.
        ClassManagementManager manager = new ClassManagementManager();
        manager.setOnWebLoadListener(new JsonReply(this, "邀请失败，请稍后再试~") {
            @Override
            protected void onOk(JSONObject result) {
                // Runs only after the link succeeds; both steps use the same failure text.
                ClassManagementManager sms = new ClassManagementManager();
                sms.setOnWebLoadListener(new JsonReply(MemberInvitationActivity.this, "邀请失败，请稍后再试~") {
                    @Override
                    protected void onOk(JSONObject reply) {
                        ToastUtil.showToast(getActivity(), "邀请已发送");
                        // The screen closes only after the SMS request also succeeds.
                        finish();
                    }
                });
                // The SMS carries the account from the first reply (an empty string if absent, per
                // optString), a label made of the student name plus the relation name, the current
                // user's name, the fixed type "2", and the student name.
                sms.sendSMSForInvite(phone, result.optString("account"), student.getName() + JyUser.getNameByRelationType(relationType),
                        jyUser.getName(), "2", student.getName());
            }
        });
        manager.addParent(student.getName(), student.getPersonId(), relationType, phone, "");
    }
}

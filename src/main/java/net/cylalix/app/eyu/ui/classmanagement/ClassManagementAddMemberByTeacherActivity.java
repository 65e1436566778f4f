/*
 * Lets a teacher add a student to a class by name and phone. launch passes the class code and
 * ClassEntity as extras, and onCreate reads them back. The confirm button validates the input and
 * sends addStudent through ClassManagementManager. On success it inserts the new student into the
 * local class, opens the success screen and closes.
 */
package net.cylalix.app.eyu.ui.classmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.JsonReply;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.AddSuccessActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassLoadHelper;
import net.cylalix.app.eyu.ui.classmanagement.manager.ClassManagementManager;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 添加学生：老师填学生姓名和手机号（登录账号），学生加入班级号为 classCode 的班级
 */
public class ClassManagementAddMemberByTeacherActivity extends BaseActivity {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;

    /**
     * classCode is sent with addStudent; classEntity supplies the local class id and the data for
     * the success screen.
     */
    String classCode;
    ClassEntity classEntity;

    public static void launch(Activity activity, String classCode, ClassEntity classEntity) {
        Intent intent = new Intent(activity, ClassManagementAddMemberByTeacherActivity.class);
        // The extra keys "classCode" and "classBean" must match the ones read in onCreate.
        intent.putExtra("classCode", classCode);
        intent.putExtra("classBean", classEntity);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_management_add_member_by_teacher);
        ButterKnife.bind(this);
        classCode = getIntent().getStringExtra("classCode");
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classBean");
    }

    @OnClick({R.id.leftBtn, R.id.tv_ok})
    public void onViewClick(View view) {
        // Only leftBtn and tv_ok are bound, so any other id here is the back button, which just
        // closes.
        if (view.getId() != R.id.tv_ok) {
            finish();
            return;
        }
        final String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        // Both fields were trimmed, so input of only spaces counts as empty and nothing is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "请输入学生姓名和手机号");
            return;
        }
        ClassManagementManager manager = new ClassManagementManager();
        // The listener is attached before addStudent so the reply has a handler; the string is
        // JsonReply's failure text.
        manager.setOnWebLoadListener(new JsonReply(this, "添加失败，请稍后再试~") {
            @Override
            protected void onOk(JSONObject result) {
                Contact contact = new Contact();
                // optString gives an empty string if the reply lacks personid, and that empty id
                // is what gets stored.
                contact.setPersonId(result.optString("personid"));
                contact.setName(name);
                contact.setType("student");
                contact.setUserType(UserType.STUDENT.toString());
                // The local class is updated before the success screen opens, so the new student
                // is already in it.
                ClassLoadHelper.insertPersonToClass(classEntity.getClassId(), 0, contact);
                AddSuccessActivity.enterIn(getActivity(), contact, classEntity);
                // Finishing after starting AddSuccessActivity removes this form from the back
                // stack, so back from the success screen does not return to it.
                finish();
            }
        });
        manager.addStudent(name, phone, classCode);
    }
}

/*
 * Shows the parent–child links of the logged-in user and lets students add a parent by phone
 * number and SMS code. onCreate builds the form, then one long-lived ClassManagementManager loads
 * the links into ll_linked through showLinked. sendCode and addParent each use a fresh manager
 * with their own reply handler. After a successful add, the long-lived manager is asked again, so
 * the list refreshes through the same listener that onCreate attached.
 */
package net.cylalix.app.eyu.ui.register;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.JsonReply;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classmanagement.manager.ClassManagementManager;
import net.cylalix.app.eyu.ui.register.model.ApplyInfo;
import net.cylalix.app.eyu.ui.register.model.ApplyListResponse;
import net.cylalix.app.eyu.utils.StringFunction;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 关联审核：学生看关联的家长（关系），家长看关联的孩子（ClassManagementManager.getBindParent）；
 * 学生还可以添加家长：选关系，填家长手机号，用发到这个手机的验证码添加（getSmsCode、addParent）。
 */
public class AssociateCheckActivity extends BaseActivity {

    /**
     * Relation codes sent to addParent. The spinner shows JyUser.getNameByRelationType of each
     * code in the same order, so a spinner position is also an index into this array.
     */
    private static final String[] RELATIONS = {"1", "2", "3", "4", "5", "6", "-1"};

    private JyUser mJyUser;
    private LinearLayout mLinked;
    private Spinner mRelation;
    private EditText mPhone;
    private EditText mCode;
    /**
     * Kept as a field so addParent can reload the list with the listener that is already attached.
     */
    private ClassManagementManager mListManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_associate_check);
        mJyUser = getJyUser();
        mLinked = (LinearLayout) findViewById(R.id.ll_linked);
        mRelation = (Spinner) findViewById(R.id.sp_relation);
        mPhone = (EditText) findViewById(R.id.et_phone);
        mCode = (EditText) findViewById(R.id.securityCode);
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The add-parent section is shown only when the user type equals UserType.STUDENT; other
        // users see only the list.
        boolean student = UserType.STUDENT.toString().equals(mJyUser.getUsertype());
        findViewById(R.id.ll_add_parent).setVisibility(student ? View.VISIBLE : View.GONE);
        List<String> names = new ArrayList<String>();
        for (String relation : RELATIONS) {
            names.add(JyUser.getNameByRelationType(relation));
        }
        mRelation.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names));
        findViewById(R.id.codeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addParent();
            }
        });
        mListManager = new ClassManagementManager();
        mListManager.setOnWebLoadListener(new JsonReply(this, "服务器繁忙，请稍后再试") {
            @Override
            protected void onReply(JSONObject reply, String result) {
                // The raw reply text is parsed again with Gson; a missing list is treated like an
                // empty one, so the placeholder row appears.
                ApplyListResponse response = new Gson().fromJson(result, ApplyListResponse.class);
                showLinked(response.list == null ? new ArrayList<ApplyInfo>() : response.list);
            }
        });
        // Loads the links for the current personid; students and parents both use this call.
        mListManager.getBindParent(mJyUser.getPersonid());
    }

    private void showLinked(List<ApplyInfo> linked) {
        // Clearing first lets a reload after addParent replace the rows instead of appending to
        // them.
        mLinked.removeAllViews();
        boolean student = UserType.STUDENT.toString().equals(mJyUser.getUsertype());
        for (ApplyInfo info : linked) {
            TextView row = new TextView(this);
            row.setPadding(24, 16, 24, 16);
            // Students see the name followed by the relation name taken from relationType; other
            // users see only the name.
            row.setText(student ? info.name + "  " + JyUser.getNameByRelationType(info.relationType) : info.name);
            mLinked.addView(row);
        }
        // With no links, a single placeholder row from associate_none is shown.
        if (linked.isEmpty()) {
            TextView none = new TextView(this);
            none.setPadding(24, 16, 24, 16);
            none.setText(R.string.associate_none);
            mLinked.addView(none);
        }
    }

    private void sendCode() {
        String phone = mPhone.getText().toString().trim();
        // The phone is checked before any request; an invalid number only shows a toast.
        if (!StringFunction.isPhoneValid(phone)) {
            ToastUtil.showToast(this, "请输入正确手机号");
            return;
        }
        ClassManagementManager manager = new ClassManagementManager();
        manager.setOnWebLoadListener(new JsonReply(this, "服务器繁忙，请稍后再试") {
            @Override
            protected void onReply(JSONObject reply, String result) {
                // The toast depends on the result field: "000000" reports that the code was sent,
                // otherwise resultDesc from the reply is shown, falling back to the generic
                // failure text when that key is absent.
                ToastUtil.showToast(AssociateCheckActivity.this, "000000".equals(reply.optString("result"))
                        ? "验证码已发送" : reply.optString("resultDesc", "获取验证码失败，请重新获取"));
            }
        });
        manager.getSmsCode(phone);
    }

    private void addParent() {
        String phone = mPhone.getText().toString().trim();
        String code = mCode.getText().toString().trim();
        // Checks run in order, phone first and then a non-empty code, so a bad phone is reported
        // even when the code is also empty.
        if (!StringFunction.isPhoneValid(phone)) {
            ToastUtil.showToast(this, "请输入正确手机号");
            return;
        }
        if (code.isEmpty()) {
            ToastUtil.showToast(this, "验证码不能为空");
            return;
        }
        ClassManagementManager manager = new ClassManagementManager();
        manager.setOnWebLoadListener(new JsonReply(this, "添加失败") {
            @Override
            protected void onOk(JSONObject reply) {
                ToastUtil.showToast(AssociateCheckActivity.this, "添加成功");
                mPhone.setText("");
                mCode.setText("");
                mListManager.getBindParent(mJyUser.getPersonid());
            }
        });
        // Sends the student's own name and account together with the relation code at the
        // spinner's selected position.
        manager.addParent(mJyUser.getName(), mJyUser.getAccount(), RELATIONS[mRelation.getSelectedItemPosition()], phone, code);
    }
}

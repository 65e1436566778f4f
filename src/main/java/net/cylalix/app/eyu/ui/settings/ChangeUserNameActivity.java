/*
 * Edits the current user's name. onCreate fills the field from getJyUser(), and the save button
 * passes the trimmed text to save. save rejects an empty name and sends the rest through
 * ClassManagementManager.modifyName. On success it updates the saved user object and returns
 * RESULT_OK to the caller.
 */
package net.cylalix.app.eyu.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.JsonReply;
import net.cylalix.app.eyu.ui.classmanagement.manager.ClassManagementManager;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 修改姓名：个人资料里（家长只能改一次）编辑自己的姓名，经 ClassManagementManager.modifyName 保存，
 * 成功后存入当前用户并以 RESULT_OK 返回。
 */
public class ChangeUserNameActivity extends BaseActivity {

    private EditText mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_name);
        mName = (EditText) findViewById(R.id.et_name);
        mName.setText(getJyUser().getName());
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a name of only spaces counts as empty and is rejected.
                save(mName.getText().toString().trim());
            }
        });
    }

    private void save(final String name) {
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, "姓名不能为空");
            return;
        }
        ClassManagementManager manager = new ClassManagementManager();
        // The second argument is the failure text handed to JsonReply; onOk holds the success
        // path.
        manager.setOnWebLoadListener(new JsonReply(this, "修改失败") {
            @Override
            protected void onOk(JSONObject reply) {
                // The user is re-read from the saved "eyu.user" object, given the new name, and
                // written back through setJyUser.
                JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
                user.setName(name);
                EyuApplication.I.setJyUser(user);
                // RESULT_OK is set only here, so a back press leaves the caller with Android's
                // default canceled result.
                setResult(RESULT_OK);
                finish();
            }
        });
        manager.modifyName(getJyUser().getPersonid(), name);
    }
}

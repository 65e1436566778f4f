/*
 * Activity base that caches the logged-in user when created and gives subclasses that user's id
 * and name.
 */
package net.cylalix.app.eyu.recast.base;

import android.os.Bundle;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 重构后界面的基类：在 BaseActivity（生命周期绑定、加载框、当前用户）之上提供当前用户的 id 和姓名。
 */
public class RxBaseActivity extends BaseActivity {

    /**
     * 当前登录用户，onCreate 时读取。
     */
    protected JyUser mJyUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is already set while the base class's
        // onCreate runs.
        mJyUser = getJyUser();
        super.onCreate(savedInstanceState);
    }

    /**
     * 当前登录用户的 personid，未登录时为 null。
     */
    public String getPersonId() {
        // Calls getJyUser again rather than using mJyUser, so the result can differ from the
        // cached field if the user changed after onCreate.
        JyUser user = getJyUser();
        return user != null ? user.getPersonid() : null;
    }

    /**
     * 当前登录用户的姓名，未登录时为 null。
     */
    public String getUserName() {
        JyUser user = getJyUser();
        return user != null ? user.getName() : null;
    }
}

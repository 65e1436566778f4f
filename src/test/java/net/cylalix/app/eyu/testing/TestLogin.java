package net.cylalix.app.eyu.testing;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassLoadHelper;

import org.robolectric.Robolectric;

/** Logs a seeded account of the school-server stand-in in through the login screen, as its user would. */
public final class TestLogin {

    private TestLogin() {
    }

    /** Types the account and its seeded password and logs in; answers the user the app then holds. */
    public static JyUser as(String account) throws InterruptedException {
        LoginNewActivity activity = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText("123456");
        activity.findViewById(R.id.loginBtn).performClick();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // the main screen it opens is not this test's business
        shadowOf(activity).getNextStartedActivity();
        return EyuApplication.I.getJyUser();
    }

    /**
     * Logs in, then loads the members of the user's classes and the school's teachers as the main
     * screen does after login (MainActivity.loadNetContact), and waits until they are stored.
     */
    public static JyUser withClassMembers(String account) throws InterruptedException {
        JyUser user = as(account);
        ClassLoadHelper.loadClassMemberAndSchoolTeacher(user.getClassEntities(), user);
        ContactDao contacts = EyuApplication.I.getDaoSession().getContactDao();
        for (ClassEntity entity : user.getClassEntities()) {
            TestServer.waitFor(() -> contacts.queryBuilder().where(ContactDao.Properties.Classid.eq(entity.getClassId())).count() > 0);
        }
        TestServer.waitFor(() -> contacts.queryBuilder().where(ContactDao.Properties.Classid.eq(user.getOrgid())).count() > 0);
        return user;
    }
}

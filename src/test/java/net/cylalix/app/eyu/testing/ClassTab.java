package net.cylalix.app.eyu.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassDetailActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassFragment;
import net.cylalix.app.eyu.ui.classinfo.ClassLoadHelper;

import org.robolectric.Robolectric;

/** The class tab as a user reaches it after logging in, the class page its row opens, and the screens they start. */
public final class ClassTab {

    private ClassTab() {
    }

    /** Logs account in on the login screen, loads the class members as the main screen does, and opens the class tab. */
    public static FragmentActivity open(String account) throws InterruptedException {
        TestLogin.withClassMembers(account);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassFragment()).commitNow();
        return host;
    }

    /** Logs account in, opens the class tab and taps the row of the class named className. */
    public static ClassDetailActivity openClass(String account, String className) throws InterruptedException {
        FragmentActivity host = open(account);
        Screen.tap(host, className);
        return next(host, ClassDetailActivity.class);
    }

    /**
     * Logs account in, loads the school's teachers as the main screen does (MainActivity.loadNetContact,
     * for a user who may be in teaching classes only), opens the class tab and taps the teaching
     * class named name; answers its page once its members are shown.
     */
    public static ClassDetailActivity openTeachingClass(String account, String name) throws InterruptedException {
        JyUser user = TestLogin.as(account);
        ClassLoadHelper.loadClassMemberAndSchoolTeacher(ClassEntitysManager.paserClassEntities(user.getClassEntitys()), user);
        ContactDao contacts = EyuApplication.I.getDaoSession().getContactDao();
        TestServer.waitFor(() -> contacts.queryBuilder().where(ContactDao.Properties.Classid.eq(user.getOrgid())).count() > 0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassFragment()).commitNow();
        Screen.tap(host, name);
        ClassDetailActivity page = next(host, ClassDetailActivity.class);
        TextView teachers = page.findViewById(R.id.tgv_teacher).findViewById(R.id.tv_count);
        TestServer.waitFor(() -> teachers.getText().length() > 0 && !"(0)".contentEquals(teachers.getText()));
        return page;
    }

    /** Taps the class row's button for a new discussion on the class tab: the discussion's editor it opens. */
    public static ClassCreateOftenGroupActivity newDiscussion(FragmentActivity tab, String className) {
        View row = Views.withText(tab.getWindow().getDecorView(), className);
        while (row.findViewById(R.id.send_often_group_layout) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.send_often_group_layout).performClick();
        return next(tab, ClassCreateOftenGroupActivity.class);
    }

    /**
     * Taps, as a finger does, the cell that shows text in the class page's member grid gridId
     * (tgv_teacher, tgv_student, tgv_parent), once the page shows it.
     */
    public static void tapCell(ClassDetailActivity page, int gridId, String text) throws InterruptedException {
        View grid = page.findViewById(gridId);
        TestServer.waitFor(() -> Views.withText(grid, text) != null);
        Screen.layout(page);
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        View cell = Screen.find(recycler, text);
        while (cell.getParent() != recycler) {
            cell = (View) cell.getParent();
        }
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The class of the user's login with this id, or null. */
    public static ClassEntity classOf(JyUser user, String classId) {
        for (ClassEntity entity : user.getClassEntities() == null ? new ArrayList<ClassEntity>() : user.getClassEntities()) {
            if (classId.equals(entity.getClassId())) {
                return entity;
            }
        }
        return null;
    }

    /** The teaching class of the user's login with this id, or null. */
    public static NewGroupsBean teachingClassOf(JyUser user, String groupId) {
        for (NewGroupsBean group : user.getNewGroupsBeans() == null ? new ArrayList<NewGroupsBean>() : user.getNewGroupsBeans()) {
            if (groupId.equals(group.getGroupId())) {
                return group;
            }
        }
        return null;
    }

    /**
     * The screen that from started last, which must be of type, created as the system would: from
     * a copy of the intent that went through a Parcel, so it gets copies of the objects in the extras.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(type, copy).setup().get();
    }
}

/*
 * Tests the member-range chooser ClassInfoChooseActivityV6 as reached from the discussion editor:
 * each test opens the contacts tab, goes through the title bar's "+" menu to
 * ClassCreateOftenGroupActivity, starts the chooser from its select_type control and hands the
 * chooser's result back with receiveResult. Two tests sign a teacher with loaded class members
 * into IM through ChatLogin; the third logs in through the login screen as a teacher with no right
 * to his class. Assertions read the chooser's texts, the editor's range view, toasts, and the
 * greenDAO tables the app fills from the server and IM.
 */
package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TabHost;

import java.util.Arrays;
import java.util.HashSet;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.testing.LoginScreen;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.contact_v6.ContactMainFragment;
import net.cylalix.app.eyu.widget.TitleActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * RobolectricTestRunner supplies the framework, main looper and shadows used by every step below.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassInfoChooseActivityV6Test {

    /**
     * "+" → 班级讨论 → 选择成员: the head teacher of a class, master of a teaching class, picks both,
     * and a discussion is started in each; the teaching class of which he is only a member is not
     * offered (batchQueryClassAuth).
     */
    @Test
    public void headTeacherStartsDiscussionInChosenClassAndTeachingClass() throws Exception {
        // ChatLogin.im is given the user that TestLogin.withClassMembers returns, before
        // ChatLogin.main builds MainActivity.
        ChatLogin.im(TestLogin.withClassMembers("teacher523"));
        MainActivity main = ChatLogin.main().get();
        // the main screen stores the teaching class's members (MainActivity.loadGroupContact)
        ClassMemberDao members = DbManager.getDaoSession(EyuApplication.I).getClassMemberDao();
        // Waits for three stored members of each teaching class, g527 and g528, so the editor is
        // not opened before those rows exist.
        waitFor(() -> members.queryBuilder().where(ClassMemberDao.Properties.GroupId.eq("g527")).count() == 3);
        waitFor(() -> members.queryBuilder().where(ClassMemberDao.Properties.GroupId.eq("g528")).count() == 3);
        ClassCreateOftenGroupActivity create = discussionFromPlus(main);
        ((EditText) create.findViewById(R.id.et_content)).setText("期中实验考试怎么安排");

        // select_type starts the chooser; its intent is kept as the request that receiveResult
        // answers later.
        create.findViewById(R.id.select_type).performClick();
        Intent request = shadowOf(create).getNextStartedActivity();
        ClassInfoChooseActivityV6 chooser = Robolectric.buildActivity(ClassInfoChooseActivityV6.class, request).setup().get();
        waitFor(() -> Screen.shows(chooser, "物理教学班"));
        // The chooser window's texts in order: title, cancel, then exactly the two offered
        // classes, so any other class he belongs to fails this line.
        assertEquals(Arrays.asList("选择成员", "取消", "九年级一班", "物理教学班"), Views.texts(chooser.getWindow().getDecorView()));
        Screen.tap(chooser, "九年级一班");
        Screen.tap(chooser, "物理教学班");
        chooser.findViewById(R.id.tv_ok).performClick();
        // Confirming finishes the chooser at once; its code and intent are delivered to the editor
        // as if it had returned.
        assertTrue(chooser.isFinishing());
        shadowOf(create).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        // the range shows the class and the teaching class: teachers (the publisher), students and parents chosen of the others
        View classes = create.findViewById(R.id.class_item);
        waitFor(() -> Views.withText(classes, "物理教学班") != null);
        // Eight texts, four per class, each name followed by its three count pairs, with the
        // classes in the chooser's order.
        assertEquals(Arrays.asList("九年级一班", "1/0", "1/1", "0/0", "物理教学班", "1/0", "2/2", "0/0"), Views.texts(classes));
        // rightBtn6 sends the discussion; the editor finishing marks the send as done.
        create.findViewById(R.id.rightBtn6).performClick();
        waitFor(create::isFinishing);
        assertTrue(create.isFinishing());

        // the school server started one discussion in each, which IM brings to the teacher's phone
        ClassMessageBeanDao discussions = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
        // Counts stored discussions with this subject, so two means one per chosen class; their
        // class ids, c523 and g527, then say which.
        waitFor(() -> discussions.queryBuilder().where(ClassMessageBeanDao.Properties.Subject.eq("期中实验考试怎么安排")).count() == 2);
        HashSet<String> started = new HashSet<>();
        for (ClassMessageBean bean : discussions.queryBuilder().where(ClassMessageBeanDao.Properties.Subject.eq("期中实验考试怎么安排")).list()) {
            started.add(bean.getClassId());
        }
        assertEquals(new HashSet<>(Arrays.asList("c523", "g527")), started);
        // Idling the main looper runs the work still posted before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * In the chooser the teacher searches a student by name, ticks him in the search popup and
     * confirms there: the chooser closes, and the popup with it.
     */
    @Test
    public void confirmingInSearchPopupClosesPopupWithChooser() throws Exception {
        ChatLogin.im(TestLogin.withClassMembers("teacher523"));
        ClassCreateOftenGroupActivity create = discussionFromPlus(ChatLogin.main().get());
        create.findViewById(R.id.select_type).performClick();
        ClassInfoChooseActivityV6 chooser = Robolectric.buildActivity(ClassInfoChooseActivityV6.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
        waitFor(() -> Screen.shows(chooser, "九年级一班"));
        // Opens the search popup; getLatestPopupWindow on the application shadow fetches it.
        chooser.findViewById(R.id.message_search_RelativeLayout).performClick();
        PopupWindow search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) search.getContentView().findViewById(R.id.search)).setText("华小松");
        // Views.layout lays the result list out, so its first child, the match for the typed name,
        // exists.
        RecyclerView results = Views.layout((RecyclerView) search.getContentView().findViewById(R.id.pinnedListView));
        results.getChildAt(0).findViewById(R.id.iv_choose).performClick();
        // The popup's own tv_ok, not the chooser's; both the chooser finishing and the popup
        // hidden are asserted.
        search.getContentView().findViewById(R.id.tv_ok).performClick();
        assertTrue(chooser.isFinishing());
        assertFalse(search.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A teacher who is not the head teacher of his class, nor authorised by him, is not offered
     * the class (batchQueryClassAuth); with nothing chosen the discussion is refused.
     */
    @Test
    public void classWithoutRightIsNotOfferedAndNothingChosenIsRefused() throws Exception {
        // MainActivity is built from the intent LoginScreen.logIn returns for teacher2.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginScreen.logIn("teacher2", "123456")).setup().get();
        ClassCreateOftenGroupActivity create = discussionFromPlus(main);
        ((EditText) create.findViewById(R.id.et_content)).setText("春游带什么");

        create.findViewById(R.id.select_type).performClick();
        Intent request = shadowOf(create).getNextStartedActivity();
        ClassInfoChooseActivityV6 chooser = Robolectric.buildActivity(ClassInfoChooseActivityV6.class, request).setup().get();
        RecyclerView list = chooser.findViewById(R.id.lv_group);
        // Waits only for an adapter; Screen.layout then lays the chooser out so the list's texts
        // can be read.
        waitFor(() -> list.getAdapter() != null);
        Screen.layout(chooser);
        // No network-error row and no class: the list loaded and left the class out.
        assertFalse(Views.texts(list).contains("网络错误，请稍后再试"));
        assertFalse(Views.texts(list).contains("三年级一班"));
        // Back leaves without a choice; its result still goes to the editor, so the send below is
        // tried with an empty range.
        chooser.onBackPressed();
        assertTrue(chooser.isFinishing());
        shadowOf(create).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        create.findViewById(R.id.rightBtn6).performClick();
        // With nothing chosen the send shows this toast and the editor stays open.
        assertEquals("请选择接收范围", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The contacts tab's title bar "+" and its 班级讨论: the discussion editor in message mode it opens. */
    private static ClassCreateOftenGroupActivity discussionFromPlus(MainActivity main) {
        // The tab is selected by the fragment's simple class name as its tag, then the looper is
        // idled so the fragment and its title bar exist.
        TabHost host = main.findViewById(android.R.id.tabhost);
        host.setCurrentTabByTag(ContactMainFragment.class.getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
        TitleActionBar titleBar = main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.title_bar);
        titleBar.getMoreOptBtn().performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The 班级讨论 text may sit inside its row; parents are climbed until one has a click
        // listener, which is the view tapped.
        View row = Views.withText(Views.layout(menu.getContentView()), "班级讨论");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The tap may start other activities first; they are dropped until the next one is the
        // editor, which ClassTab.next then builds.
        while (!ClassCreateOftenGroupActivity.class.getName().equals(shadowOf(main).peekNextStartedActivity().getComponent().getClassName())) {
            shadowOf(main).getNextStartedActivity();
        }
        return ClassTab.next(main, ClassCreateOftenGroupActivity.class);
    }
}

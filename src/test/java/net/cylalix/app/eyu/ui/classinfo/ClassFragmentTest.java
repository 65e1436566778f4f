package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.TestLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassFragmentTest {

    /** A teacher opens the Class tab: his class from login is listed, and its head teacher comes from the school server. */
    @Test
    public void classTabListsUsersClassWithHeadTeacher() throws Exception {
        TestLogin.as("teacher");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassFragment()).commitNow();

        LinearLayout list = (LinearLayout) host.findViewById(R.id.my_create_class_layout);
        TextView teacher = (TextView) list.getChildAt(0).findViewById(R.id.tv_class_code);
        waitFor(() -> teacher.getText().toString().startsWith("班主任"));

        assertEquals(1, list.getChildCount());
        assertEquals("三年级一班", ((TextView) list.getChildAt(0).findViewById(R.id.tv_class_name)).getText().toString());
        assertEquals("班级号: 30AB0101", ((TextView) list.getChildAt(0).findViewById(R.id.chengyuan_count)).getText().toString());
        assertEquals("班主任: 王老师", teacher.getText().toString());
    }

    /**
     * A teacher in teaching classes opens the Class tab: each is listed with its group number and
     * its master as 班主任 (from the school server's group info), the ones he masters first.
     */
    @Test
    public void classTabListsTeachingClassesMasterFirst() throws Exception {
        TestLogin.as("teacher52");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassFragment()).commitNow();

        LinearLayout list = (LinearLayout) host.findViewById(R.id.my_create_class_layout);
        waitFor(() -> masters(list).size() == list.getChildCount() && !masters(list).contains(""));
        List<String> masters = masters(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_class_name)).getText().toString());
        }
        int music = names.indexOf("音乐教学班");

        assertTrue(names.toString(), names.contains("数学提高班") && music >= 0);
        assertEquals("班主任: 柳老师", masters.get(music));
        assertEquals("班级号: 520100", ((TextView) list.getChildAt(music).findViewById(R.id.chengyuan_count)).getText().toString());
        assertTrue(masters.toString(), masters.lastIndexOf("班主任: 陆老师") < masters.indexOf("班主任: 柳老师"));
    }

    /** The tab's view is made again (detached and attached, as on coming back from the back stack): each class is listed once. */
    @Test
    public void recreatedTabListsClassOnce() throws Exception {
        TestLogin.as("teacher");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClassFragment tab = new ClassFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        host.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();

        LinearLayout list = (LinearLayout) host.findViewById(R.id.my_create_class_layout);
        TextView teacher = (TextView) list.getChildAt(0).findViewById(R.id.tv_class_code);
        waitFor(() -> teacher.getText().toString().startsWith("班主任"));
        assertEquals(1, list.getChildCount());
    }

    /** The 班主任 label of each row ("" while it is not shown). */
    private static List<String> masters(LinearLayout list) {
        List<String> masters = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView master = list.getChildAt(i).findViewById(R.id.tv_class_code);
            masters.add(master.getText().toString().startsWith("班主任") ? master.getText().toString() : "");
        }
        return masters;
    }
}

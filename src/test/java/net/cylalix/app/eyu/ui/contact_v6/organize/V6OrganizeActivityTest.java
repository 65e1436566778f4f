package net.cylalix.app.eyu.ui.contact_v6.organize;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.LoginScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class V6OrganizeActivityTest {

    /**
     * A teacher taps "部门" in the contacts tab: the school's departments (with their head counts)
     * and the teachers in none of them are listed; tapping a department lists its teachers by name.
     */
    @Test
    public void departmentTapListsSchoolDepartmentsAndTeachers() throws Exception {
        LoginScreen.logIn("teacher", "123456");

        // As ContactMainFragment's "部门" row: nextPage(V6OrganizeActivity.class)
        V6OrganizeActivity activity = Robolectric.buildActivity(V6OrganizeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), V6OrganizeActivity.class)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_group);
        waitFor(() -> list.getAdapter() != null);

        List<String> top = rows(list);
        assertEquals(List.of("语文教研组(2)", "数学教研组(1)", "行政办公室(1)"), top.subList(0, 3));
        assertTrue(top.toString(), top.contains("孙老师") && !top.contains("王老师"));

        list.getAdapter().getView(0, null, list).performClick();
        waitFor(() -> activity.findViewById(R.id.lv_group) != list
                && ((ListView) activity.findViewById(R.id.lv_group)).getAdapter() != null);
        assertEquals(List.of("李老师", "王老师"), rows(activity.findViewById(R.id.lv_group)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The department names and teacher names of the list, in order. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView dept = adapter.getView(i, null, list).findViewById(R.id.tv_group);
            TextView name = adapter.getView(i, null, list).findViewById(R.id.name);
            if (dept != null || name != null) { // letter headers between the teachers have neither
                rows.add(dept != null ? dept.getText().toString() : name.getText().toString());
            }
        }
        return rows;
    }
}

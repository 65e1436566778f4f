/*
 * Builds a teaching-plan week row with TeachPlanAdapter inside a plain host activity, taps its
 * second knowledge point and follows the intent the host starts into TeachPlanKnowActivity. There
 * it checks the shown point and the week header, then taps the third point in the activity's own
 * list and expects the shown text to switch.
 */
package net.cylalix.app.eyu.ui.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Collections;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.adapter.TeachPlanAdapter;
import net.cylalix.app.eyu.entity.TeachPlan;
import net.cylalix.app.eyu.widget.LinearListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeachPlanKnowActivityTest {

    /** Tapping a knowledge point of a week row opens it; tapping another point of the week shows that one. */
    @Test
    public void weekRowOpensTappedKnowledge() {
        // The plan is parsed from JSON as server data would arrive; its three appKnowledges sit at
        // indexes 0 to 2 in the row's list.
        TeachPlan plan = new Gson().fromJson("{\"periodWeek\":\"3\",\"beginDate\":\"2020-09-14 00:00:00\",\"beginStr\":\"09-14\","
                + "\"endStr\":\"09-20\",\"appKnowledges\":[\"认识时间\",\"秒的认识\",\"时间的计算\"]}", TeachPlan.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A null convertView and parent are passed, so the row is built on its own, outside any
        // list.
        View row = new TeachPlanAdapter(host, Collections.singletonList(plan)).getView(0, null, null);
        assertEquals("第3周", ((TextView) row.findViewById(R.id.tv_week)).getText().toString());
        LinearListView knowledges = row.findViewById(R.id.kn_list);
        knowledges.getChildAt(1).performClick();

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TeachPlanKnowActivity.class.getName(), intent.getComponent().getClassName());
        TeachPlanKnowActivity activity = Robolectric.buildActivity(TeachPlanKnowActivity.class, intent).setup().get();
        TextView shown = activity.findViewById(R.id.tv_knowledge);
        assertEquals("秒的认识", shown.getText().toString());
        // periodWeek "3" gives 第3周, followed by two spaces and beginStr/endStr, giving
        // 09-14/09-20.
        assertEquals("第3周  09-14/09-20", ((TextView) activity.findViewById(R.id.tv_week)).getText().toString());
        ((LinearListView) activity.findViewById(R.id.kn_list)).getChildAt(2).performClick();
        assertEquals("时间的计算", shown.getText().toString());
    }
}

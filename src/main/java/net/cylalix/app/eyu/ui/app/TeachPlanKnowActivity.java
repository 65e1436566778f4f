/*
 * Shows one teaching-plan week: a header with the week number and date range, the list of
 * knowledge points, and the text of one point. It first shows the point chosen by the caller, then
 * the point the user taps.
 */
package net.cylalix.app.eyu.ui.app;

import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.adapter.TeachKnowAdapter;
import net.cylalix.app.eyu.entity.TeachPlan;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.widget.LinearListView;

/**
 * 教学计划：一周（extra：teachPlan）的知识点，显示点开的那个（extra：position），点别的换成它。
 */
public class TeachPlanKnowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_plan_know);
        // The "teachPlan" extra is required; without it, plan is null and the next line throws.
        TeachPlan plan = (TeachPlan) getIntent().getSerializableExtra("teachPlan");
        List<String> knowledges = plan.getAppKnowledges();
        TextView knowledge = (TextView) findViewById(R.id.tv_knowledge);
        ((TextView) findViewById(R.id.tv_week)).setText("第" + plan.getPeriodWeek() + "周  " + plan.getBeginStr() + "/" + plan.getEndStr());
        // "position" defaults to 0 and must be a valid index into the plan's knowledge list,
        // otherwise get throws.
        knowledge.setText(knowledges.get(getIntent().getIntExtra("position", 0)));
        LinearListView list = (LinearListView) findViewById(R.id.kn_list);
        list.setAdapter(new TeachKnowAdapter(this, knowledges));
        // List position maps straight to the knowledge index because the adapter is built from the
        // same list.
        list.setOnItemClickListener((parent, view, position, id) -> knowledge.setText(knowledges.get(position)));
    }
}

/*
 * Shows a school's grades and their classes as one flat tickable list and returns the ticked range
 * to the caller. onCreate flattens each Grade and then its class rows into the adapter. Because of
 * that order, RangeTickAdapter.toggle finds a class's grade by walking back to the nearest
 * non-class row. The tick state lives on the Grade and GradeInfo objects themselves. done() reads
 * it back from the same grades list to build the three result extras.
 */
package net.cylalix.app.eyu.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ContactSelectedBean;
import net.cylalix.app.eyu.entity.Grade;
import net.cylalix.app.eyu.entity.GradeInfo;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 选择发送范围（学校管理员）：本校各年级和年级下的班级（extras：grades，displayList），勾选年级即选中它的全部班级。
 * 确定时返回 grades（带勾选）、displayList（整个选中的年级或单选的班级）和 mSelectedGrade（选中的班级）。
 */
public class ChooseRangeForManagerActivity extends BaseActivity {

    private ArrayList<Grade> grades;
    private RangeTickAdapter<GradeInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_range_for_manager);
        // The cast is unchecked. A missing extra gives an empty list, so the screen shows no rows
        // instead of failing on null.
        grades = (ArrayList<Grade>) getIntent().getSerializableExtra("grades");
        if (grades == null) {
            grades = new ArrayList<>();
        }
        // Grade rows are the parents. Any other GradeInfo is a class row: it shows its class name
        // and is indented by the adapter.
        adapter = new RangeTickAdapter<GradeInfo>(this) {
            @Override
            String name(GradeInfo row) {
                return row instanceof Grade ? row.getGradeName() : row.getClassName();
            }

            @Override
            boolean isChild(GradeInfo row) {
                return !(row instanceof Grade);
            }

            @Override
            boolean isChoose(GradeInfo row) {
                return row.isChoose();
            }

            @Override
            void setChoose(GradeInfo row, boolean choose) {
                row.setChoose(choose);
            }
        };
        // Each grade must come directly before its own classes, because toggle groups rows by
        // their position alone.
        for (Grade grade : grades) {
            adapter.rows.add(grade);
            if (grade.getList() != null) {
                adapter.rows.addAll(grade.getList());
            }
        }
        ListView list = (ListView) findViewById(R.id.lv_range);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to adapter.rows because the list has no header views.
                adapter.toggle(position);
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    /**
     * A ticked grade adds one "grade" entry and stops entries for its classes, but every ticked
     * class still goes into selected. Example: grade A is ticked with classes A1 and A2, and class
     * B1 of unticked grade B is ticked. That gives displayList [A, B1] and selected [A1, A2, B1].
     */
    private void done() {
        ArrayList<ContactSelectedBean> displayList = new ArrayList<>();
        ArrayList<GradeInfo> selected = new ArrayList<>();
        for (Grade grade : grades) {
            ArrayList<GradeInfo> classes = grade.getList() == null ? new ArrayList<GradeInfo>() : grade.getList();
            if (grade.isChoose()) {
                displayList.add(ChooseRangeForTearcherActivity.selected(grade.getGrade(), grade.getGradeName(), grade.getGrade(), true, "grade"));
            }
            for (GradeInfo info : classes) {
                if (info.isChoose()) {
                    selected.add(info);
                    if (!grade.isChoose()) {
                        displayList.add(ChooseRangeForTearcherActivity.selected(info.getClassId(), info.getClassName(), info.getClassId(), true, "class"));
                    }
                }
            }
        }
        Intent intent = new Intent();
        // grades goes back with its updated tick flags. It is the same extra that onCreate reads.
        intent.putExtra("grades", grades);
        intent.putExtra("displayList", displayList);
        intent.putExtra("mSelectedGrade", selected);
        setResult(RESULT_OK, intent);
        finish();
    }
}

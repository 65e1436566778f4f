/*
 * Renders each TeachPlan as a row with a week label, the begin/end text and a nested
 * LinearListView of the plan's knowledge items, reusing recycled row views. The week label comes
 * from parsing the plan's begin date and asking DateUtil whether it falls in the current week.
 * Tapping a knowledge item opens TeachPlanKnowActivity with the whole plan and the index of the
 * tapped item.
 */
package net.cylalix.app.eyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.TeachPlan;
import net.cylalix.app.eyu.ui.app.TeachPlanKnowActivity;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.widget.LinearListView;

public class TeachPlanAdapter extends ArrayAdapter<TeachPlan>{

    private LayoutInflater mInflater;

    public TeachPlanAdapter(Context context, List<TeachPlan> objects) {
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TeachPlan teachPlan = getItem(position);
        if(convertView==null){
            // A row is inflated only when none is offered for reuse; a reused row keeps its old
            // views, so every field below is set again on each call.
            convertView = mInflater.inflate(R.layout.app_teach_plan_item, null);
        }
        TextView tv_week = (TextView) convertView.findViewById(R.id.tv_week);
        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        LinearListView knList = (LinearListView) convertView.findViewById(R.id.kn_list);

        String beginStr = teachPlan.getBeginDate();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        boolean isSameWeek = false;
        // If the begin date cannot be parsed, the exception is only logged and isSameWeek stays
        // false, so the row falls back to the numbered week label.
        try {
            isSameWeek = DateUtil.isSameWeekWithToday(format.parse(beginStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // For period week 3 this gives "第3周", which is replaced by "本周" when the begin date is in
        // the current week.
        String week = "第"+teachPlan.getPeriodWeek()+"周";
        if (isSameWeek){
            week = "本周";
        }
        tv_week.setText(week);
        tv_time.setText(teachPlan.getBeginStr() + "/" + teachPlan.getEndStr());
        // A fresh inner adapter and listener are attached on every call, so a recycled row never
        // shows or opens the previous plan's items.
        knList.setAdapter(new TeachKnowAdapter(getContext(),teachPlan.getAppKnowledges()));
        knList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), TeachPlanKnowActivity.class);
                intent.putExtra("teachPlan", teachPlan);
                intent.putExtra("position",position);
                getContext().startActivity(intent);
            }
        });
        return convertView;
    }
}

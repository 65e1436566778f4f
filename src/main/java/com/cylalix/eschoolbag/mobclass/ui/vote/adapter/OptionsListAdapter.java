/*
 * Lists students in one flat list where consecutive rows with the same section form a group. The
 * first row of each group also shows the option name as a header, so the list must already be
 * ordered by section.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 按选项分组的学生名单：每组第一行上方显示选项名。
 */
public class OptionsListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list starts empty, so getCount is 0 before setDatas.
     */
    private List<ClassHeartBeatStudentBean> datas = new ArrayList<>();

    public OptionsListAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<ClassHeartBeatStudentBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ClassHeartBeatStudentBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vote_option_student, parent, false);
        }
        TextView tv_section = (TextView) convertView.findViewById(R.id.tv_section);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        ClassHeartBeatStudentBean bean = getItem(position);
        // A header shows at position 0 and wherever the section differs from the row above. For
        // sections 1, 1, 2, rows 0 and 2 show headers, while sections 1, 2, 1 would show option
        // 1's header twice. The else branch hides the header again on recycled rows.
        if (position == 0 || getItem(position - 1).getSection() != bean.getSection()) {
            tv_section.setVisibility(View.VISIBLE);
            tv_section.setText(bean.getOptionName());
        } else {
            tv_section.setVisibility(View.GONE);
        }
        tv_name.setText(bean.getsName());
        return convertView;
    }
}

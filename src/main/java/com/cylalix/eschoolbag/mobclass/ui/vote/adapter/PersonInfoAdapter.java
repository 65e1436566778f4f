/*
 * Feeds a ListView-style widget with one row per vote member, showing only the member's name from
 * the list last passed to setDatas.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票名单：每格一个学生姓名。
 */
public class PersonInfoAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty, so getCount is 0 before setDatas runs.
     */
    private List<VoteMemberInfo> datas = new ArrayList<>();

    public PersonInfoAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<VoteMemberInfo> datas) {
        // Keeps the caller's list object itself, so later edits to that list appear only after
        // another notifyDataSetChanged.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public VoteMemberInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; the name view is looked up again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vote_person, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(getItem(position).getName());
        return convertView;
    }
}

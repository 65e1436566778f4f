/*
 * Adapts a list of AnswerOptionInfo to rows of one TextView each. Each row shows the option name,
 * and an option marked as correct gets the highlighted style.
 */
package com.cylalix.eschoolbag.mobclass.ui.answer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerOptionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 横排的答题选项，正确答案的选项高亮；点选项设置正确答案。
 */
public class AnswerOptionInfoAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list starts empty, so getCount works before setDatas. setDatas keeps the caller's list
     * object, so later changes to that list show only after another notifyDataSetChanged.
     */
    private List<AnswerOptionInfo> datas = new ArrayList<>();

    public AnswerOptionInfoAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<AnswerOptionInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public AnswerOptionInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids do not follow an option when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so both branches below must set the text color and
        // the background to undo the previous row's style.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_answer_option, parent, false);
        }
        TextView tv_option = (TextView) convertView.findViewById(R.id.tv_option);
        AnswerOptionInfo data = getItem(position);
        tv_option.setText(data.getOptionName());
        // A correct option gets white text on the pressed background; every other option gets dark
        // text on the normal background.
        if (data.isRightOption()) {
            tv_option.setTextColor(Color.parseColor("#ffffff"));
            tv_option.setBackgroundResource(R.drawable.answer_options_pressed_bg);
        } else {
            tv_option.setTextColor(Color.parseColor("#383d46"));
            tv_option.setBackgroundResource(R.drawable.answer_options_normal_bg);
        }
        return convertView;
    }
}

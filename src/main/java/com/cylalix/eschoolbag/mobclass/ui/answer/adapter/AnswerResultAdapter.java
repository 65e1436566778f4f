/*
 * Binds a list of answer options into rows of the item_answer_result layout, each showing the
 * option name, a bar for how many chose it, and that count. setDatas swaps the list and refreshes
 * the view. getView reuses recycled rows through the ViewHolder kept in each row's tag.
 * ViewHolder.setData restyles every field on each bind, so a recycled row carries nothing over
 * from its last option.
 */
package com.cylalix.eschoolbag.mobclass.ui.answer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerOptionInfo;

import java.util.ArrayList;
import java.util.List;

public class AnswerResultAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty so getCount returns 0 before setDatas is called. setDatas keeps the caller's
     * list rather than copying it, so later edits to that list show only after another refresh.
     */
    private List<AnswerOptionInfo> datas = new ArrayList<>();
    public AnswerResultAdapter(Context context) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_answer_result,parent,false);
            holder = new ViewHolder(convertView);
            // Storing the holder in the tag lets a recycled convertView skip the findViewById
            // lookups.
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        holder.setData(position,getItem(position));
        return convertView;
    }
    public class ViewHolder{
        public TextView tv_options,tv_num;
        public ProgressBar progressBar;
        public RelativeLayout answer_layout;
        public ViewHolder(View v){
            answer_layout = (RelativeLayout) v.findViewById(R.id.answer_layout);
            tv_options = (TextView) v.findViewById(R.id.tv_options);
            progressBar= (ProgressBar) v.findViewById(R.id.progressBar);
            tv_num= (TextView) v.findViewById(R.id.tv_num);
        }
        public void setData(int position,AnswerOptionInfo data) {
            tv_options.setText(data.getOptionName());
            // Right options get white text on the pressed-style badge and every other option is
            // reset to the dark normal style, because a recycled row may still show a right
            // option's colours.
            if (data.isRightOption()){
                tv_options.setTextColor(Color.parseColor("#ffffff"));
                tv_options.setBackgroundResource(R.drawable.answer_options_pressed_bg);
            }else{
                tv_options.setTextColor(Color.parseColor("#383d46"));
                tv_options.setBackgroundResource(R.drawable.answer_options_normal_bg);
            }
            // Alternates row backgrounds: rows 0, 2, 4 use the pressed drawable and rows 1, 3, 5
            // the normal one.
            if (position %2 ==0 ){
                answer_layout.setBackgroundResource(R.drawable.answer_result_pressed_bg);
            }else{
                answer_layout.setBackgroundResource(R.drawable.answer_result_normal_bg);
            }
            progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bar_progress_green));
            int Progress=0;
            try {
                // Integer percentage, truncated: 3 of 8 gives 300/8 = 37. A total of 0 throws
                // ArithmeticException, which is caught, so the bar stays at 0.
                Progress=(data.getNum()*100/data.getTotal());
                Log.e("VoteResultAdapter","Progress："+Progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressBar.setProgress(Progress);
            tv_num.setText(data.getNum()+"");
        }
    }
}

/*
 * Binds a list of homework items to timeline rows. Each row has a month header and a day label
 * that appear only when they differ from the item above, plus the homework title, status texts
 * that depend on the user's role, and a row of numbered topic chips. getView reuses rows through a
 * ViewHolder kept in the view tag and parses the publish time with the full date-time format. It
 * then compares the raw time strings with the previous item through isTimebaseSame and
 * isDayTimeSame to decide what to hide. mUserType is fixed at construction, and setHomeworkType
 * must be called before rows are bound for the student correct-status text to appear.
 */
package com.cylalix.app.educloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.app.educloud.entity.HomeWorkItem;
import com.cylalix.app.educloud.entity.TopicItem;
import com.cylalix.app.ui.widget.FlowLayout;
import com.cylalix.app.ui.widget.listviewex.XListView;
import com.cylalix.eduCloud.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AssignmentAdapter extends BaseAdapter {

	/**
	 * In getView, 0 selects the student branch; conStructTopic treats 1 as teacher and anything
	 * else as student, so only 0 and 1 give rows whose two parts agree.
	 */
	private int mUserType;
	private Context mContext;
	private XListView mListView;
	/**
	 * Read directly by getCount, getItem and getView. Its order decides which rows show headers,
	 * because each row is compared only with the one before it.
	 */
	private List<HomeWorkItem> mhwList;
	private String mHomeworkType;
	LayoutInflater mlayoutInflator;

	/**
	 * msdfTime (month, day, weekday) formats the day label and is also compared with today's date
	 * formatted the same way. msdf parses the incoming "yyyy-MM-dd HH:mm:ss" strings. These
	 * formatters are shared by every bind and are not thread-safe, so they must only be used on
	 * the thread that calls getView.
	 */
	private SimpleDateFormat msdfTime = new SimpleDateFormat("MM月dd日 E");
	private SimpleDateFormat msdfTimebase = new SimpleDateFormat("yyyy年MM月");
	private SimpleDateFormat msdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat msdfMMdd_HHMMSS = new SimpleDateFormat(
			"MM-dd  HH:mm:ss");
	/**
	 * Screen density, used in conStructTopic to turn dp sizes into pixels.
	 */
	float density;

	public AssignmentAdapter(Context ctx, int usertype, XListView list,
			List<HomeWorkItem> hwlist) {
		this.mContext = ctx;
		this.mListView = list;
		this.mUserType = usertype;
		this.mhwList = hwlist;

		mlayoutInflator = LayoutInflater.from(mContext);
		density = mContext.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Only the value "1" is checked, in the student branch of getView, to make the correct-status
	 * text visible; null or any other value keeps it invisible. Rows already on screen pick up a
	 * change only after notifyDataSetChanged.
	 */
	public void setHomeworkType(String homeworkType){
		this.mHomeworkType = homeworkType;
	}

	@Override
	public int getCount() {
		return mhwList.size();
	}

	@Override
	public Object getItem(int position) {
		return mhwList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the row's child views so that recycled rows skip findViewById; it is stored as the
	 * row's tag when the row is inflated.
	 */
	static class ViewHolder {
		TextView timebaseView;// 时间
		TextView timeView;// 时间
		ImageView timeIcon;// 时间图标

		TextView subjectView;// 科目名称
		TextView lessontitleView;// 作业名称
		FlowLayout topicListView;// 作业题目列表

		View statusView;// 我的作业状态
		TextView submitstatusView;// 提交情况
		TextView correctstatusView;// 批改情况

		ImageView correctStatusImageView;// 作业批改图标
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeWorkItem hwitem = mhwList.get(position);
		ViewHolder holder;
		// A row is inflated and its holder built only when no recycled view is offered. Every
		// property set below must be set on both paths, because a recycled row still carries the
		// previous item's text, colours and visibility.
		if (convertView == null) {

			convertView = mlayoutInflator.inflate(R.layout.layout_assignmentitem, null);
			holder = new ViewHolder();
			holder.timebaseView = (TextView) convertView.findViewById(R.id.timeDivider);
			holder.timeView = (TextView) convertView.findViewById(R.id.publishtime);
			holder.timeIcon = (ImageView) convertView.findViewById(R.id.timeicon);
			holder.subjectView = (TextView) convertView.findViewById(R.id.subjecttitle);
			holder.lessontitleView = (TextView) convertView.findViewById(R.id.publishtitle);
			holder.topicListView = (FlowLayout) convertView.findViewById(R.id.assignment_list);
			holder.statusView = convertView.findViewById(R.id.statusView);
			holder.submitstatusView = (TextView) convertView.findViewById(R.id.submitCount);
			holder.correctstatusView = (TextView) convertView.findViewById(R.id.correctCount);
			holder.correctStatusImageView = (ImageView)convertView.findViewById(R.id.correctStatus);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Date pbtime = null;
		String strpbtime = hwitem.getHomeworkTime();
		// Only the parse needs a publish time; without one the row is bound with empty time texts.
		if (!TextUtils.isEmpty(strpbtime)) {			
			try {
				// If the parse fails, pbtime stays null and the row shows empty month and day
				// texts instead of failing.
				pbtime = msdf.parse(strpbtime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
			String publishtimebase = pbtime == null ? "" : msdfTimebase.format(pbtime);// 上传年月日如下显示
			String publishtime = pbtime == null ? "" : msdfTime.format(pbtime);// 上传年月日如下显示
			holder.timebaseView.setText(publishtimebase);
			
			// When the publish day matches today's formatted date, the day label becomes the today
			// string in green with the focused icon. An empty publishtime never matches, because
			// the formatted date is never empty.
			if(msdfTime.format(new Date()).equals(publishtime)){
				holder.timeView.setTextColor(0xff709b60);
				holder.timeView.setText(R.string.todayhomework);
				holder.timeIcon.setImageResource(R.drawable.timebase_focus);
			}else{
				holder.timeView.setText(publishtime);
				holder.timeView.setTextColor(0xff9aa6b4);
				holder.timeIcon.setImageResource(R.drawable.timebase_normal);
			}
			// The raw time strings of this item and the previous one are compared. In a run of
			// items from one month only the first shows the month header, and in a run from one
			// day only the first shows the day label and icon. For example, two items on different
			// days of the same month share their first 7 characters but not their first 10, so the
			// second row hides the header but shows its day label.
			if(position>0){
				String tmb = mhwList.get(position-1).getHomeworkTime();
				if(isTimebaseSame(strpbtime,tmb)){
					holder.timebaseView.setVisibility(View.GONE);
				}else{
					holder.timebaseView.setVisibility(View.VISIBLE);
				}
				
				if(isDayTimeSame(strpbtime,tmb)){
					holder.timeView.setVisibility(View.GONE);
					// INVISIBLE keeps the icon's space in the layout, while GONE removes the day
					// text entirely.
					holder.timeIcon.setVisibility(View.INVISIBLE);
				}else{
					holder.timeView.setVisibility(View.VISIBLE);
					holder.timeIcon.setVisibility(View.VISIBLE);
				}			
			}else{				
				// The first row always shows its header, day label and icon.
				holder.timebaseView.setVisibility(View.VISIBLE);
				holder.timeView.setVisibility(View.VISIBLE);
				holder.timeIcon.setVisibility(View.VISIBLE);
			}
			// The subject name is shown only in the student branch, and only when it is non-empty.
			if (mUserType == 0) {
				holder.subjectView.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(hwitem.getSubjectName())){
					holder.subjectView.setVisibility(View.VISIBLE);
					holder.subjectView.setText(hwitem.getSubjectName());
				}					
			} else {
				holder.subjectView.setVisibility(View.GONE);
			}
			holder.lessontitleView.setText(hwitem.getHomeworkName());
			String submitStatus = "";
			String correctStatus = "";
			// Codes "1" and "2" show the end time as a deadline, with a red not-submitted text.
			// Codes "3", "5" and "6" show the submit time, with grey, green or green
			// correct-status text. Any other code leaves both texts empty, and a time that fails
			// to parse leaves the time text empty.
			if (mUserType == 0) {//学生
				if("1".equals(mHomeworkType)){
					holder.correctstatusView.setVisibility(View.VISIBLE);
				}else{
					holder.correctstatusView.setVisibility(View.INVISIBLE);
				}
				holder.correctStatusImageView.setVisibility(View.INVISIBLE);
				holder.submitstatusView.setTextColor(0xffa1a1a1);
				if ("1".equals(hwitem.getHomeworkStatus())) {
					try {
						Date hwdate = msdf.parse(hwitem.getEndTime());
						String homeworktime = msdfMMdd_HHMMSS.format(hwdate);
						submitStatus = mContext.getResources().getString(R.string.homework_endtime) + homeworktime;
					} catch (ParseException e) {
						e.printStackTrace();
					}
					correctStatus = mContext.getResources().getString(R.string.homework_status_nosubmit);
					holder.correctstatusView.setTextColor(0xffff5a5a);
				}else if ("2".equals(hwitem.getHomeworkStatus())) {
					try {
						Date hwdate = msdf.parse(hwitem.getEndTime());
						String homeworktime = msdfMMdd_HHMMSS.format(hwdate);
						submitStatus = mContext.getResources().getString(R.string.homework_endtime) + homeworktime;
					} catch (ParseException e) {
						e.printStackTrace();
					}
					correctStatus = mContext.getResources().getString(R.string.homework_status_noallsubmit);
					holder.correctstatusView.setTextColor(0xffff5a5a);
				}  else if ("3".equals(hwitem.getHomeworkStatus())) {
					try {
						Date hwdate = msdf.parse(hwitem.getSubmitTime());
						String homeworktime = msdfMMdd_HHMMSS.format(hwdate);
						submitStatus = mContext.getResources().getString(R.string.homework_submittime) + homeworktime;
					} catch (ParseException e) {
						e.printStackTrace();
					}
					correctStatus = mContext.getResources().getString(R.string.homework_status_nocorrect);
					holder.correctstatusView.setTextColor(0xffa1a1a1);
				} else if ("5".equals(hwitem.getHomeworkStatus())) {
					try {
						Date hwdate = msdf.parse(hwitem.getSubmitTime());
						String homeworktime = msdfMMdd_HHMMSS.format(hwdate);
						submitStatus = mContext.getResources().getString(R.string.homework_submittime) + homeworktime;
					} catch (ParseException e) {
						e.printStackTrace();
					}
					correctStatus = mContext.getResources().getString(R.string.homework_status_noallcorrect);
					holder.correctstatusView.setTextColor(0xff50c788);
				} else if ("6".equals(hwitem.getHomeworkStatus())) {
					try {
						Date hwdate = msdf.parse(hwitem.getSubmitTime());
						String homeworktime = msdfMMdd_HHMMSS.format(hwdate);
						submitStatus = mContext.getResources().getString(R.string.homework_submittime) + homeworktime;
					} catch (ParseException e) {
						e.printStackTrace();
					}
					correctStatus = mContext.getResources().getString(R.string.homework_status_correct);
					holder.correctstatusView.setTextColor(0xff50c788);
				}
			} else {//教师
				if ("6".equals(hwitem.getHomeworkStatus())) {
					holder.statusView.setVisibility(View.GONE);
					holder.correctStatusImageView.setVisibility(View.VISIBLE);
				} else {
					holder.statusView.setVisibility(View.VISIBLE);
					holder.correctStatusImageView.setVisibility(View.INVISIBLE);
					if ("0".equals(hwitem.getNosubmitedtotal())) {
						submitStatus = "全部提交";
					} else {
						submitStatus = "未提交 : " + hwitem.getNosubmitedtotal();
					}
					correctStatus = "未批改 : " + hwitem.getNoMark();
				}
			}
			// Both texts are written even when empty, which clears values left over from a
			// recycled row.
			holder.submitstatusView.setText(submitStatus);
			holder.correctstatusView.setText(correctStatus);
			conStructTopicList(holder.topicListView, hwitem);
		return convertView;
	}

	/**
	 * Clears the chips left from a recycled row, then adds one chip per topic. The topic list is
	 * iterated directly, so it must not be null.
	 */
	private void conStructTopicList(FlowLayout layout, HomeWorkItem hwitem) {
		layout.removeAllViews();
		for (TopicItem item : hwitem.getTopicList()) {
			layout.addView(conStructTopic(item, hwitem.getHomeworkStatus()));
		}
	}

	/**
	 * Builds one 31dp square chip with 5dp right and bottom margins; at density 2.0 that is 62 by
	 * 62 pixels with 10-pixel margins. On the student side, topic status "3" gets the submitted
	 * style, "1" or "2" the not-submitted style with white text, and anything else the normal
	 * style. The text size of 11 is in sp, the default unit of setTextSize(float).
	 */
	public TextView conStructTopic(TopicItem item, String hwStatus) {
		TextView topicView = new TextView(mContext);
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				(int) (31 * density), (int) (31 * density));
		layoutparams.setMargins(0, 0, (int) (5 * density),
				(int) (5 * density));

		if (mUserType == 1) {// 教师
			topicView.setBackgroundResource(R.drawable.shape_topic_normal);
			topicView.setTextColor(0xffa1a1a1);
		} else {// 学生
			if ("3".equals(item.getTopicStatus())) {
				topicView.setBackgroundResource(R.drawable.shape_topic_submit);
				topicView.setTextColor(0xffcacbcb);
			} else if ("1".equals(item.getTopicStatus())
					|| "2".equals(item.getTopicStatus())) {
				topicView.setBackgroundResource(R.drawable.shape_topic_nosubmit);
				topicView.setTextColor(0xffffffff);
			} else {
				topicView.setBackgroundResource(R.drawable.shape_topic_normal);
				topicView.setTextColor(0xffa1a1a1);
			}

		}

		topicView.setTextSize(11);
		topicView.setGravity(Gravity.CENTER);
		topicView.setLayoutParams(layoutparams);
		topicView.setText(item.getTopicNum());

		return topicView;
	}
	
	// compares the "yyyy-MM" prefix of two "yyyy-MM-dd HH:mm:ss" times
	private boolean isTimebaseSame(String a,String b){
		// A null string or one shorter than 7 characters never matches, so a row with a missing
		// time always shows its month header.
		if(a!=null&&b!=null&&a.length()>=7&&b.length()>=7){
			String tmp1 = a.substring(0,7);
			String tmp2 = b.substring(0,7);
			if(tmp1.equals(tmp2)){
				return true;
			}
		}
		return false;
	}
	/**
	 * Applies the same test as isTimebaseSame to the first 10 characters, the "yyyy-MM-dd" day
	 * part. Null or shorter strings count as different, so such rows keep their day label.
	 */
	private boolean isDayTimeSame(String a,String b){
		if(a!=null&&b!=null&&a.length()>=10&&b.length()>=10){
			String tmp1 = a.substring(0,10);
			String tmp2 = b.substring(0,10);
			if(tmp1.equals(tmp2)){
				return true;
			}
		}
		return false;
	}
	}

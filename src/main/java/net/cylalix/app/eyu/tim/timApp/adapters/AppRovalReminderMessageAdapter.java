/*
 * Shows approval reminder messages as list rows and handles taps and long presses on each row's
 * detail area. convert binds each row: a first-row marker, a timestamp that is hidden when the row
 * follows the previous one by under a minute, and a title, status label and icon read from the map
 * that MsgListUtils builds from the message. A tap builds a URL from the message's appMessageUrl
 * plus the signed-in user's identifiers, and for parents also matching child ids, then opens it
 * through ssoLoigin and marks the message read. A long press opens a dialog that deletes the
 * message through the greenDAO DAO and removes the row. The user object and the DAO are read once
 * when the adapter is built and then shared by the click handlers.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.annotation.SuppressLint;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.ConversationListBean;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class AppRovalReminderMessageAdapter extends BaseQuickAdapter<NewMessageListBean,BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener
 {

	class ViewHolder {
		public LinearLayout layoutMain;
		public ImageView markPic;
		public TextView title;
		public TextView status;
		public TextView time;
		public TextView null_text;
		public TextView null_time;
		public RelativeLayout detail_layout;
	}
	/**
	 * The signed-in user is read once from application storage under "eyu.user", and the tap
	 * handler reads its person id, platform codes, user type and children from it.
	 */
	private JyUser user = (JyUser) EyuApplication.I
			.readObject("eyu.user");
	/**
	 * Assigned in the constructor and passed to NewMessageListBean.deleteMessage when a row is
	 * deleted from the long-press dialog.
	 */
	NewMessageListBeanDao messageListBeanDao;

	public AppRovalReminderMessageAdapter(@LayoutRes int layoutResId, @Nullable List<NewMessageListBean> data) {
		super(layoutResId, data);
		messageListBeanDao = DbManager.getDaoSession(mContext).getNewMessageListBeanDao();
		//设置长按事件监听
		setOnItemChildLongClickListener(this);
		// The adapter handles its own child clicks, and convert registers detail_layout as the
		// only clickable child, so these two handlers fire only for that view.
		setOnItemChildClickListener(this);
	}

	@Override
	protected void convert(BaseViewHolder helper, NewMessageListBean item) {

		try {
			NewMessageListBean messageEntity = item;
			int position = helper.getAdapterPosition();
			// Without this registration, taps and long presses on the detail area would not reach
			// onItemChildClick or onItemChildLongClick.
			helper.addOnClickListener(R.id.detail_layout).addOnLongClickListener(R.id.detail_layout);

			TextView time = helper.getView(R.id.text_time);
			TextView title = helper.getView(R.id.title);
			TextView status = helper.getView(R.id.status);
			RoundedImageView markPic = helper.getView(R.id.icon);

			TextView null_text = helper.getView(R.id.null_text);
			TextView null_time = helper.getView(R.id.null_time);

			// Only the row at adapter position 0 shows null_time.
			if (position == 0) {
				null_time.setVisibility(View.VISIBLE);
			} else {
				null_time.setVisibility(View.GONE);
			}

			long messageTime = messageEntity.getCreateTime();
			String t = DateUtil.getDateStr(mContext, messageTime);
			// The timestamp is hidden only when 0 < diff < 60000 ms. For example, a previous
			// message at 1,000,000 and this one at 1,030,000 give diff 30,000, so it is hidden.
			// The first row, equal times, and messages older than the previous one give diff <= 0,
			// so they still show it.
			long diff = getDiffer(position);
			if (diff < 60000 && diff > 0) {
				time.setVisibility(View.GONE);
			} else {
				time.setVisibility(View.VISIBLE);
				time.setText(t);
			}

			// When the map is null or empty, the title, status label and icon are left untouched
			// for this row.
			Map<String, Object> hashMap = MsgListUtils.convert2Map(messageEntity);
			if (hashMap != null && hashMap.size() > 0) {

				String titleStr = (String) hashMap.get("title");
				String content = (String) hashMap.get("content");
				String appMessageUrl = (String) hashMap.get("appMessageUrl");
				String applyStatus = (String) hashMap.get("applyStatus");
				String isApply = (String) hashMap.get("isApply");
				int resourceId = 0;
				// Statuses 1 to 4 each set a label and an icon, and 4 reuses the request icon. Any
				// other value clears the label and leaves resourceId at 0.
				status.setText("");
				if ("1".equals(applyStatus)) {
					status.setText("审批申请");
					resourceId = R.drawable.shenpi_shenqing;
				} else if ("2".equals(applyStatus)) {
					status.setText("审批通过");
					resourceId = R.drawable.shenpi_tongguo;
				} else if ("3".equals(applyStatus)) {
					status.setText("审批拒绝");
					resourceId = R.drawable.shenpi_jujue;
				} else if ("4".equals(applyStatus)) {
					status.setText("审批抄送");
					resourceId = R.drawable.shenpi_shenqing;
				}
				Glide.with(mContext).load(resourceId).diskCacheStrategy(DiskCacheStrategy.RESULT).into(markPic);
				title.setText(titleStr);

			}
		} catch (Exception e) {

		}
	}

	/**
	 * 根据Key获取消息类型
	 */
	private String getKeyValue(String msg, String key) {
		// Returns msg unchanged when it is empty or not valid JSON, and returns "" when the key is
		// missing or blank. For example, {"type":"a"} with key "type" gives "a", and with key "x"
		// it gives "".
		String businessType = msg;
		if (!TextUtils.isEmpty(msg)) {
			try {
				JSONObject json = new JSONObject(msg);
				if (json != null) {
					String value = json.optString(key);
					businessType = TextUtils.isEmpty(value) ? "" : value;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return businessType;
	}
	/**
	 * 获取主题
	 */
	private String getSubject(String msg, String key) {
		// Starts from a single space and replaces it only with element 0 of a non-empty JSON array
		// under key. A missing key, an empty array or a parse failure all return " ".
		String content = " ";
		if (!TextUtils.isEmpty(msg)) {
			try {
				JSONObject json = new JSONObject(msg);
				if (json != null) {
					JSONArray subject = json.optJSONArray(key);
					if (subject != null && subject.length() != 0) {
						content = subject.optString(0);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return content;
	}
	/**
	 * 获取审批发送人
	 */
	private String getSenderName(String msg, String key) {
		// Follows the same rules as getKeyValue: raw msg when it is empty or unparsable, "" when
		// the key's value is blank.
		String senderName = msg;
		if (!TextUtils.isEmpty(msg)) {
			try {
				JSONObject json = new JSONObject(msg);
				if (json != null) {
					String value = json.optString(key);
					senderName = TextUtils.isEmpty(value) ? "" : value;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return senderName;
	}

	/**
	 * Treats text as HTML only when it contains both "<" and "</". For example, "<p>x</p>" gives
	 * true, while "a<b" or "<br>" gives false.
	 */
	public static boolean contentIsHtml(String content) {
		if (TextUtils.isEmpty(content)) {
			return false;
		} else if (content.contains("<") && content.contains("</")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns this message's createTime minus the previous entry's createTime in mData, or 0 for
	 * position 0. For example, 5,000 and 2,000 give 3,000.
	 */
	public long getDiffer(int position) {
		long diff = 0;
		if (position > 0) {
			NewMessageListBean currentMsg = mData.get(position);
			NewMessageListBean previousMsg = mData.get(position - 1);
			long now = currentMsg.getCreateTime();
			long last = previousMsg.getCreateTime();
			diff = now - last;
		}

		return diff;
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

		try{
			NewMessageListBean bean = getItem(position);
			Map<String, Object> hashMap = MsgListUtils.convert2Map(bean);
			// A missing appMessageUrl entry throws here, and the outer catch then ends the tap
			// with no action.
			String appMessageUrl = hashMap.get("appMessageUrl").toString();
			if (!EmptyUtils.isEmpty(appMessageUrl)){
				StringBuffer uri=new StringBuffer(appMessageUrl);
				if(appMessageUrl.contains("?")) uri.append("&");
				else uri.append("?");
				// Appends personId, loginPlatformCode and platformCode as name=value pairs joined
				// by "&".
				uri.append("personId").append("=").append(user.getPersonid()).append("&").append("loginPlatformCode").append("=").append(user.getLoginPlatformCode()).append("&")
						.append("platformCode").append("=").append(user.getPlatformCode());
				// Child ids are added only for "studentwork" messages, when the user is a parent
				// and both the message's classId and the user's childs JSON are present.
				if ("studentwork".equals(bean.businessType) && UserType.PARENT.toString().equals(user.getUsertype()) && !EmptyUtils.isEmpty(bean.classId) && !EmptyUtils.isEmpty(user.getChilds())) {
					List<String> childids = new ArrayList<>();
					try {
						// A child's personid is collected once for each of its classEntitys
						// entries whose classId equals the message's classId. A parse error stops
						// collecting but keeps the ids already found.
						JSONArray childsArray = new JSONArray(user.getChilds());
						for(int i=0;i<childsArray.length();i++){
							JSONObject item = childsArray.getJSONObject(i);
							String personid = item.optString("personid");
							JSONArray childClass = item.optJSONArray("classEntitys");
							if (childClass == null) continue;
							for (int j=0;j<childClass.length();j++){
								JSONObject childObj = childClass.getJSONObject(j);
								String classId = childObj.optString("classId");
								if (classId.equals(bean.classId)){
									childids.add(personid);
								}
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!EmptyUtils.isEmpty(childids)){
						uri.append("&").append("childsid").append("=");
						for (String s : childids) {
							uri.append(s).append(",");
						}
						// Drops the trailing comma, so ids a and b become "&childsid=a,b".
						uri.deleteCharAt(uri.length()-1);
					}
				}
				// The message is marked read right after the URL is opened, with a callback that
				// does nothing.
				MainNewFragmentV6.ssoLoigin(uri.toString(),mContext);
				NewMessageListBean.setMessageRead(bean, null, new ChatUtils.CallBack<Boolean>() {
					@Override
					public void doNext(Boolean aBoolean) {

					}
				});
			}
		}catch (Exception e){

		}

	}

	@Override
	public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

		// position here includes header rows, which is why the success branch subtracts
		// getHeaderLayoutCount before comparing it with the data size.
		final NewMessageListBean messageListBean = getItem(position);
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(mContext);

		View delView = LayoutInflater.from(mContext).inflate(
				R.layout.msg_del_dialog_view, null);
		TextView del_tv = (TextView) delView.findViewById(R.id.del_tv);

		del_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {

				// The row is removed only when the callback reports true. A false result leaves
				// the list unchanged.
				NewMessageListBean.deleteMessage(messageListBean, messageListBeanDao, new ChatUtils.CallBack<Boolean>() {
					@Override
					public void doNext(Boolean aBoolean) {
						if (aBoolean) {
							// This check runs before remove because remove shrinks the data. It
							// posts the unread-count refresh only when the deleted row was the
							// last data item.
							if (position-adapter.getHeaderLayoutCount()==adapter.getData().size()-1){
								EventBus.getDefault().post(new EventMsg(ConversationListBean.NEW_MSG_TYPE,"refresh_unread_count"));
							}
							adapter.remove(position);
						}
					}
				});
				// The dialog closes as soon as the delete starts, without waiting for the
				// callback.
				dialogBuilder.dismiss();
			}
		});
		dialogBuilder.setCustomView(delView);

		// Null title, message and divider leave only the custom delete view in the dialog.
		dialogBuilder.withTitle(null).withMessage(null)
				.withDividerColor(null).show();
		// Returning true consumes the long press, so the detail view's normal click is not also
		// delivered.
		return true;
	}
}

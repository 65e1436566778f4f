/*
 * Static helpers for the address book and chat screens, working against the local greenDAO session
 * from EyuApplication (contacts, groups, messages and history) and against the current user read
 * from its object store or EyuPreference. Several methods post a Bundle on the default EventBus
 * after changing data, so subscribers can refresh; the "broadcast", "table" and "operate" keys
 * tell them what changed. Group handling is split in steps: isSomeGroup builds a sorted member key
 * to find a stored group with the same members, updateDB then refreshes or creates its history row
 * through insertMessageTable, and getMemberName supplies the other members' names for the notice
 * text. The remaining methods are independent lookups, formatting and image-loading helpers.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cylalix.app.ui.BaseActivity;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.GroupDao;
import net.cylalix.app.eyu.db.HistoryDao;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.TeacheSubject;
import net.cylalix.app.eyu.manager.TeacheSubjectlistManager;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.MessageIdHelper;
import net.cylalix.app.eyu.ui.message.ChatActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;

/**
 * All members are static; the only shared state is the public colorArray and comparator, which
 * callers can reach directly.
 */
public class AddressBookUtil {

	/**
	 * getColorByName picks from these seven drawables by index modulo the array length, so
	 * reordering or adding entries changes the drawable that every existing name maps to.
	 */
	public static final int[] colorArray = { R.drawable.zong, R.drawable.hong, R.drawable.an_blue, R.drawable.green,
			R.drawable.blue, R.drawable.cheng, R.drawable.hui };

	/**
	 * Sums the char codes of the name and takes the remainder by the array length; for "ab" the
	 * sum is 97 + 98 = 195 and 195 % 7 = 6, giving the last entry. An empty name gives 0 and the
	 * first entry.
	 */
	public static int getColorByName(String name) {
		int charValue = 0;
		for (int i = 0; i < name.length(); i++) {
			char vChar = name.charAt(i);
			charValue += (int) vChar;
		}
		int index = charValue % colorArray.length;
		return colorArray[index];
	}

	/**
	 * Picks the short form by length: up to two characters are returned whole, three or four
	 * return the last two ("abcd" gives "cd"), and five or more return only the first character.
	 */
	public static String getName(String name) {
		String lastName = name;
		if (name.length() <= 2) {
			lastName = name;
		} else if (name.length() == 3) {
			lastName = name.substring(1, 3);
		} else if (name.length() == 4) {
			lastName = name.substring(2, 4);
		} else if (name.length() >= 5) {
			lastName = name.substring(0, 1);
		}
		return lastName;
	}

	/**
	 * 删除聊天消息及历史记录
	 */
	public static void delChatMsgById(String chatId, int isGroup) {
		DaoSession daoSession = EyuApplication.I.getDaoSession();
		MessageDao messageDao = daoSession.getMessageDao();
		QueryBuilder<Message> mQb = messageDao.queryBuilder();
		// The same three filters (recipient id, message type set, group flag) are applied to the
		// history table below, so a chat's message rows and history rows are removed together.
		mQb.where(MessageDao.Properties.ToId.eq(chatId));
		mQb.where(MessageDao.Properties.Type.in(0, 1, 2, 17, 18, 82, 254));
		mQb.where(MessageDao.Properties.IsGroup.eq(isGroup));
		List<Message> messages = mQb.list();
		if (messages != null && messages.size() > 0) {
			messageDao.deleteInTx(messages);
		}

		HistoryDao historyDao = daoSession.getHistoryDao();
		QueryBuilder<Message> historyDb = historyDao.queryBuilder();
		historyDb.where(MessageDao.Properties.ToId.eq(chatId));
		historyDb.where(MessageDao.Properties.Type.in(0, 1, 2, 17, 18, 82, 254));
		historyDb.where(MessageDao.Properties.IsGroup.eq(isGroup));
		List<Message> hisMessages = historyDb.list();
		if (hisMessages != null && hisMessages.size() > 0) {
			historyDao.deleteInTx(hisMessages);
		}

		// Posted even when nothing matched, so listeners refresh the message table
		// unconditionally.
		Bundle hisBundle = new Bundle();
		hisBundle.putString("table", "message");
		hisBundle.putString("operate", "insertOrReplace");
		EventBus.getDefault().post(hisBundle);
	}

	public static void invitationMemberWithMessage(Context context, List<Contact> selectedList) {
		// A null or empty selection does nothing; contacts without a mobile number are dropped,
		// and if none remain only a toast is shown.
		if (selectedList != null && selectedList.size() != 0) {
			List<Contact> hasPhoneList = new ArrayList<Contact>();
			for (int i = 0; i < selectedList.size(); i++) {
				Contact contact = selectedList.get(i);
				if (!TextUtils.isEmpty(contact.getMobnum())) {
					hasPhoneList.add(contact);
				}
			}

			if (hasPhoneList.size() == 0) {
				Toast.makeText(context, "您当前邀请的成员都无号码", Toast.LENGTH_SHORT).show();
			} else {

				// The user and the class info saved under personid + "send_msg_class_info" are
				// dereferenced without null checks, so both must already be stored before an
				// invitation is sent.
				JyUser mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
				ClassEntity mClassBean = (ClassEntity) EyuApplication.I
						.readObject(mUser.getPersonid() + "send_msg_class_info");

				// Numbers are joined with ";" and no trailing separator, e.g. two numbers give
				// "smsto:111;222", which addresses one SMS to all of them.
				StringBuffer stringBuffer = new StringBuffer();
				for (int i = 0; i < hasPhoneList.size(); i++) {
					stringBuffer.append(hasPhoneList.get(i).getMobnum());
					if (i != hasPhoneList.size() - 1) {
						stringBuffer.append(";");
					}
				}
				Uri smsToUri = Uri.parse("smsto:" + stringBuffer.toString().trim());
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				String content = mUser.getName() + "老师发来消息：邀请你加入" + mClassBean.getClassName() + ",班级号："
						+ mClassBean.getClassCode() + "，请及时打开"
						+ context.getString(net.cylalix.app.eyu.R.string.app_name) + "APP查看并加入哦";
				// The "sms_body" extra pre-fills the text in the SMS app; nothing is sent until
				// the user confirms there.
				intent.putExtra("sms_body", content);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * The context is cast to BaseActivity to dismiss its dialog, so callers must pass such an
	 * activity. One selected contact opens a one-to-one ChatActivity; more contacts go through the
	 * group path and the member limit.
	 */
	public static void createChat(final Context context, List<Contact> selectedList, HashMap<String, Object> others) {
		if (selectedList == null || selectedList.isEmpty()) {
			return;
		}
		if (!NetWorkUtil.isAvailable(context)) {
			Toast.makeText(context, R.string.network_offline, Toast.LENGTH_SHORT).show();
			((BaseActivity) context).dismissdialog();
			return;
		}

		if (selectedList != null && selectedList.size() == 1) {// 单聊
			// The button-refresh event is posted before navigating so the selection screen
			// re-enables its confirm button.
			updateBtnStatus();
			Contact other = selectedList.get(0);
			((BaseActivity) context).dismissdialog();
			Intent intent = new Intent(context, ChatActivity.class);
			intent.putExtra("chatId", other.getPersonId());
			intent.putExtra("chatName", other.getName());
			intent.putExtra("isGroup", 0);
			intent.putExtra("chatUserType", other.getUserType());
			net.cylalix.app.eyu.ui.BaseActivity.addAction("MESSAGE-JXB0016");
			context.startActivity(intent);
			return;
		}
		// 新建群聊
		String chatId = "";
		String chatName = "";
		// A copy is taken so the removals below leave selectedList, which joinGroup still receives
		// whole, untouched.
		List<Contact> lastSelectedList = new ArrayList<Contact>();
		for (Contact c : selectedList) {
			lastSelectedList.add(c);
		}

		// When others is given it supplies the existing chat's id and name plus "exitList", the
		// current members; removeAll relies on Contact equality to drop them. The loop then
		// removes the first entry whose personId is the current user, so only new invitees are
		// counted.
		if (others != null && others.size() > 0) {
			chatId = (String) others.get("chatId");
			chatName = (String) others.get("chatName");

			List<Contact> exitList = (List<Contact>) others.get("exitList");

			lastSelectedList.removeAll(exitList);
			// 去掉自己
			for (int i = 0; i < lastSelectedList.size(); i++) {
				if (lastSelectedList.get(i).getPersonId().equals(EyuPreference.I().getPersonId())) {
					lastSelectedList.remove(lastSelectedList.get(i));
					break;
				}
			}
		}

		// Fewer than 16 remaining contacts, i.e. at most 15 new invitees, proceed; 16 or more show
		// the limit toast and dismiss the dialog.
		if (lastSelectedList != null && lastSelectedList.size() < 16) {
			joinGroup(chatId, chatName, context, selectedList, lastSelectedList);
		} else {
			updateBtnStatus();
			Toast.makeText(context, "每次邀请成员不超过15人", Toast.LENGTH_SHORT).show();
			((BaseActivity) context).dismissdialog();
		}

	}

	/**
	 * Posts the "update_ok_btn" broadcast that createChat sends on the single-chat path and on the
	 * over-limit path.
	 */
	private static void updateBtnStatus() {
		Bundle bundle = new Bundle();
		bundle.putString("broadcast", "update_ok_btn");
		EventBus.getDefault().post(bundle);
	}

	/**
	 * 未包含自己且不是已有群聊时，把自己加入所选成员
	 */
	public static void joinGroup(String chatId, String chatName, Context context, List<Contact> selectedList,
			List<Contact> exitList) {
		// A Contact for the current user is built from preference values rather than loaded from
		// the contact table.
		Contact me = new Contact();
		me.setAccount(EyuPreference.I().getAccount());
		me.setPersonId(EyuPreference.I().getPersonId());
		me.setName(EyuPreference.I().getRealName());
		me.setUserType(EyuPreference.I().getUserType());

		boolean isContainsMe = false;
		for (int i = 0; i < selectedList.size(); i++) {
			if (selectedList.get(i).getPersonId().equals(me.getPersonId())) {
				isContainsMe = true;
				break;
			}
		}

		// The user is appended to the caller's list in place, only for a new group (empty chatId)
		// and only when no entry already has the same personId; for an existing chat the list is
		// left as is.
		if (!isContainsMe && TextUtils.isEmpty(chatId)) {
			selectedList.add(me);
		}
	}

	public static boolean isFriendRelationship(String persionid) {
		boolean isFriend = false;
		// A null or empty id returns false; otherwise every contact of type "friend" is loaded and
		// scanned linearly for a matching personId.
		if (!TextUtils.isEmpty(persionid)) {
			DaoSession daoSession = EyuApplication.I.getDaoSession();
			ContactDao contactDao = daoSession.getContactDao();
			QueryBuilder<Contact> qb = contactDao.queryBuilder();
			qb.where(ContactDao.Properties.Type.eq("friend"));
			List<Contact> friends = qb.list();
			for (Contact contact : friends) {
				if (contact.getPersonId().equals(persionid)) {
					isFriend = true;
					break;
				}
			}
		}

		return isFriend;
	}

	/**
	 * 查找成员（含自己）完全相同的已有群组，没有则返回 null
	 */
	public static Group isSomeGroup(ArrayList<Contact> contacts) {

		if (contacts == null || contacts.isEmpty()) {
			return null;
		}
		Group exitGroup = null;
		// The clone lets the current user be added for comparison without changing the caller's
		// list.
		ArrayList<Contact> c = (ArrayList<Contact>) contacts.clone();
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		boolean isContainsMe = false;
		for (int i = 0; i < contacts.size(); i++) {
			if (contacts.get(i).getPersonId().equals(user.getPersonid())) {
				isContainsMe = true;
				break;
			}
		}

		// The added entry carries only a personId, which is all the key below reads.
		if (!isContainsMe) {
			Contact contact = new Contact();
			contact.setPersonId(user.getPersonid());
			c.add(contact);
		}
		// The key is the sorted ids each followed by a comma, so {"b","a"} becomes "a,b,",
		// independent of selection order.
		String[] selectList = new String[c.size()];
		for (int i = 0; i < c.size(); i++) {
			selectList[i] = c.get(i).getPersonId();
		}
		Arrays.sort(selectList);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < selectList.length; i++) {
			sb.append(selectList[i]);
			sb.append(",");
		}

		DaoSession daoSession = EyuApplication.I.getDaoSession();
		GroupDao groupDaoDao = daoSession.getGroupDao();
		QueryBuilder<Group> mQb = groupDaoDao.queryBuilder();
		List<Group> hList = mQb.list();
		// Each stored group's members string is split on ",", and only groups with the same member
		// count are sorted and joined the same way; the first exact match is returned, or null if
		// none.
		for (int i = 0; i < hList.size(); i++) {
			Group group = hList.get(i);
			String members = group.getMembers();
			String[] users = members.split(",");
			if (users.length == c.size()) {
				Arrays.sort(users);
				StringBuffer sb2 = new StringBuffer();
				for (int j = 0; j < users.length; j++) {
					sb2.append(users[j]);
					sb2.append(",");
				}

				if (sb.toString().equals(sb2.toString())) {
					exitGroup = group;
					Log.d("T9", " find groupId " + exitGroup.getGroupId());
					break;
				}
			}
		}
		return exitGroup;
	}

	/**
	 * When the members string contains a comma, the result is the real names of all members except
	 * the current user joined by "、", e.g. "u1,u2,me" gives "Name1、Name2". Without a comma the
	 * stored string is returned unchanged.
	 */
	private static String getMemberName(Group group) {

		JyUser mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		String content = group.getMembers();
		if (content.contains(",")) {

			StringBuffer stringBuffer = new StringBuffer();
			String[] names = group.getMembers().split(",");
			int size = names.length;
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					String persionId = names[i];
					if (!persionId.equals(mUser.getPersonid())) {
						if (stringBuffer.length() > 0) {
							stringBuffer.append("、");
						}
						stringBuffer.append(EyuApplication.I.getRealName(persionId));
					}
				}
				content = stringBuffer.toString();
			}

		}
		Log.d("T9", " find content " + content);
		return content;
	}

	/**
	 * 相同群组添加消息
	 * 
	 * @param group
	 * @param insertHistory
	 */
	public static void insertMessageTable(Group group, boolean insertHistory) {
		// Builds a local notice of type 254, addressed to the group as a group message and marked
		// as sent by the current user, with a fresh id from MessageIdHelper.
		long cmsgId = MessageIdHelper.getMe().getLongId();
		Log.d("T9", " insertMessageTable " + group.getGroupId());
		Message message = new Message();
		message.setMsgId(String.valueOf(cmsgId));
		message.setType(254);
		message.setToId(group.getGroupId());
		message.setToName(group.getGroupName());
		message.setFromId(EyuPreference.I().getPersonId());
		message.setFromName(EyuPreference.I().getRealName());
		message.setUserType(EyuPreference.I().getUserType());
		message.setIsGroup(1);
		message.setIsOpen(false);
		message.setContent("你与" + getMemberName(group) + "已有该多人聊天");
		message.setFromOrTo(Constant.MsgWay.SEND);
		// Create and read times are shifted by the "Relative_time" preference (0 when unset);
		// topTime uses the raw clock.
		long relative_time = EyuPreference.I().getLong("Relative_time", 0);
		message.setCreateTime(System.currentTimeMillis() - relative_time);
		message.setState(1);
		message.setReadTime(System.currentTimeMillis() - relative_time);
		message.setTopTime(System.currentTimeMillis());
		message.setLatitude(0d);
		message.setLongitude(0d);
		message.setMetaData(0l);

		DaoSession daoSession = EyuApplication.I.getDaoSession();
		MessageDao messageDao = daoSession.getMessageDao();
		// The notice always goes into the message table; it is copied into history only when
		// insertHistory is true, which updateDB uses to avoid adding a second history row for a
		// group that already has one.
		messageDao.insertInTx(message);

		if (insertHistory) {
			HistoryDao historyDao = daoSession.getHistoryDao();
			historyDao.insertInTx(message);
		}
	}

	/**
	 * 已存在相同群组时，更新历史记录并插入提示消息
	 * 
	 * @param group
	 */
	public static void updateDB(Group group) {

		// An empty group id skips every database step, but the "exist_group" event below is still
		// posted.
		if (!TextUtils.isEmpty(group.getGroupId())) {

			DaoSession daoSession = EyuApplication.I.getDaoSession();
			// 更新历史
			HistoryDao hisDaoDao = daoSession.getHistoryDao();
			QueryBuilder<Message> mQb = hisDaoDao.queryBuilder();
			mQb.where(HistoryDao.Properties.ToId.eq(group.getGroupId()));
			// unique() returns null when no history row has this group id, and that case takes the
			// insert branch with insertHistory true.
			Message msg = mQb.unique();
			Log.d("T9", " msg " + msg + " id = " + group.getGroupId());
			if (msg != null) {
				// The existing history row is moved to the top and its text replaced with the
				// current member list before the new notice is added only to the message table.
				msg.setTopTime(System.currentTimeMillis());
				msg.setContent("你与" + getMemberName(group) + "已有该多人聊天");
				msg.setCreateTime(System.currentTimeMillis());
				hisDaoDao.updateInTx(msg);

				insertMessageTable(group, false);
			} else {
				// 插入数据
				insertMessageTable(group, true);
			}
		}

		// Subscribers receive the group id and name with code 1 and action 2 so they can open the
		// existing group instead of creating another.
		Bundle bundle = new Bundle();
		bundle.putString("broadcast", "exist_group");
		bundle.putString("groupId", group.getGroupId());
		bundle.putString("groupName", group.getGroupName());
		bundle.putInt("code", 1);
		bundle.putInt("action", 2);
		EventBus.getDefault().post(bundle);
	}

	public static void gotoSpatial(Context context, Contact contact) {
		// Opens SpatialFriendsActivity with the contact's id and display name; gotoSpatialNoName
		// passes only the id.
		SpatialFriendsActivity.launch(context, contact.getPersonId(), contact.getName());
	}

	public static void gotoSpatialNoName(Context context, Contact contact) {
		SpatialFriendsActivity.launch(context, contact.getPersonId());
	}

	/**
	 * Reads the current user from the object store, parses its teachesubjectlist string and
	 * returns true as soon as any entry's classidentity contains "1". A null parse result or no
	 * such entry gives false.
	 */
	public static boolean isHeadTeacher() {

		boolean isHeadTeacher = false;
		JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		String subjectListStr = jyUser.getTeachesubjectlist();
		List<TeacheSubject> mSubjectList = TeacheSubjectlistManager.paserTeachesubjects(subjectListStr);
		if(mSubjectList !=null){
			for (int i = 0; i < mSubjectList.size(); i++) {
				TeacheSubject teacheSubject = mSubjectList.get(i);
				if (teacheSubject.getClassidentity().contains("1")) {
					return true;
				}
			}
		}
		return isHeadTeacher;

	}
	
	/**
	 * Same check as the no-argument overload, but for the user passed in instead of the stored
	 * one.
	 */
	public static boolean isHeadTeacher(JyUser jyUser) {

		boolean isHeadTeacher = false;
		String subjectListStr = jyUser.getTeachesubjectlist();
		List<TeacheSubject> mSubjectList = TeacheSubjectlistManager.paserTeachesubjects(subjectListStr);
		if(mSubjectList !=null){
			for (int i = 0; i < mSubjectList.size(); i++) {
				TeacheSubject teacheSubject = mSubjectList.get(i);
				if (teacheSubject.getClassidentity().contains("1")) {
					return true;
				}
			}
		}
		return isHeadTeacher;

	}

	/**
	 * Highlights in the app color the first occurrence of search when it is a substring of text;
	 * otherwise it colors the first occurrence of each single character of search found in text,
	 * e.g. text "hello" with search "lx" colors only the "l" at index 2. Any exception, such as a
	 * null argument, returns the plain text.
	 */
	public static CharSequence setColor(Context context, String text, String search) {
		CharSequence charSequence = text;
		try {
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			charSequence = builder;
			int index = text.indexOf(search);
			if (index != -1) {
				builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_color)), index,
						index + search.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				for (int i = 0; i < search.length(); i++) {
					String s = String.valueOf(search.charAt(i));
					int index2 = text.indexOf(s);
					if (index2 != -1) {
						builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_color)),
								index2, index2 + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		} catch (Exception e) {
			charSequence = text;
		}
		return charSequence;
	}

	/**
	 * A null pinyin sorts before any non-null pinyin, and two null pinyins are equal.
	 */
	public static Comparator<Contact> comparator = new Comparator<Contact>() {
		public int compare(Contact lhs, Contact rhs) {
			int ret = 0;
			String lhsZimu = lhs.getPinYin();
			String rhsZimu = rhs.getPinYin();
			if (lhsZimu == null || rhsZimu == null) {
				ret = lhsZimu == null ? (rhsZimu == null ? 0 : -1) : 1;
			} else {
				// Non-null pinyins use String.compareTo, so order is by char code and
				// case-sensitive.
				ret = lhsZimu.compareTo(rhsZimu);
			}
			return ret;
		}
	};

	// 取消好友
	public static void cancelFriend(String personId) {
		// Removes the friend contact, its messages and its history row, then posts an update for
		// the history table; any exception is logged and swallowed, so earlier deletes stay
		// committed.
		if (!TextUtil.isEmpty(personId)) {
			try {
				DaoSession mDaoSession = EyuApplication.I.getDaoSession();
				ContactDao mContactsDao = mDaoSession.getContactDao();
				MessageDao messageDao = mDaoSession.getMessageDao();
				HistoryDao historyDao = mDaoSession.getHistoryDao();
				JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
				QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
				qb.where(ContactDao.Properties.Type.eq("friend"),
						ContactDao.Properties.PersonId.eq(personId));
				Contact friend = qb.unique();
				if (friend != null) {
					mContactsDao.delete(friend);
					// After a friend is deleted, a per-user "get_friends_time" flag is set true in
					// preferences.
					EyuPreference.I().putBoolean(user.getPersonid() + "get_friends_time", true);
				}

				// 取消好友，删除消息
				QueryBuilder<Message> msg_qb = messageDao.queryBuilder();
				// This type set also includes 8, unlike delChatMsgById, and it matches only by
				// recipient id without a group flag.
				msg_qb.where(MessageDao.Properties.Type.in(0, 1, 2, 8, 17, 18, 82, 254),
						MessageDao.Properties.ToId.eq(personId));
				messageDao.deleteInTx(msg_qb.list());
				QueryBuilder<Message> history_qb = historyDao.queryBuilder();
				history_qb.where(HistoryDao.Properties.Type.in(0, 1, 2, 8, 17, 18, 82, 254),
						HistoryDao.Properties.ToId.eq(personId));
				// History is cleared through a single unique() row rather than a list, so at most
				// one history entry is removed here.
				Message history_friend = history_qb.unique();
				if (history_friend != null) {
					historyDao.delete(history_friend);
				}
				Bundle bundle = new Bundle();
				bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
				bundle.putString("operate", "update");
				bundle.putString("table", "history");
				EventBus.getDefault().post(bundle);

			} catch (Exception e) {
				Log.d("T9", "  e  = " + e.getMessage());
			}
		}
	}

	/**
	 * Uses the second ";"-separated segment of the contact's stored headUrl when present, e.g.
	 * "a;b" loads "b". With no usable segment, no contact or any exception, the image is loaded
	 * from HttpActions.QUERYHEADBYID followed by the personId.
	 */
	public static void setContactHeadImgById(String personId, RoundedImageView headimg) {
		String headUrl = "";
		try {
			DaoSession mDaoSession = EyuApplication.I.getDaoSession();
			ContactDao mContactsDao = mDaoSession.getContactDao();
			QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
			qb.where(ContactDao.Properties.PersonId.eq(personId));
			Contact contact = qb.unique();
			if (contact != null) {
				String url = contact.getHeadUrl();
				if (!TextUtil.isEmpty(url) && url.contains(";")) {
					String[] urls = url.split(";");
					if (url.length() >= 2) {
						headUrl = urls[1];

					}
				}
			}
			if (TextUtil.isEmpty(headUrl)) {
				ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + personId, headimg, displayOptions());
			} else {
				ImageLoader.getInstance().displayImage(headUrl, headimg, displayOptions());
			}
		} catch (Exception e) {
			ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + personId, headimg, displayOptions());
		}
	}

	/**
	 * Built anew on each call: images are cached in memory and on disk, the view is reset before
	 * loading, and the default avatar shows while loading, for an empty URI and on failure.
	 * RGB_565 uses two bytes per pixel instead of four for ARGB_8888.
	 */
	public static DisplayImageOptions displayOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.resetViewBeforeLoading(true);
		builder.showImageOnLoading(R.drawable.ico_user_default_small);
		builder.showImageForEmptyUri(R.drawable.ico_user_default_small);
		builder.showImageOnFail(R.drawable.ico_user_default_small);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}

	/**
	 * 验证是否是手机
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNum(String mobiles) {
		boolean flag = false;
		try {
			if (!TextUtils.isEmpty(mobiles)) {
				// With matches() the whole string must be exactly 11 digits starting with 1, e.g.
				// "12345678901" passes and a 10-digit string fails; null or empty returns false.
				String regExp = "^[1][0-9]{10}";
				Pattern p = Pattern.compile(regExp);
				Matcher m = p.matcher(mobiles);
				flag = m.matches();
			}
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
	
	/** 是否为机构账号 */
	public static boolean isOrganizationAccount()
	{
		JyUser user = EyuApplication.I.getJyUser();
		// True only when susertype is exactly "3" or "6"; null or empty gives false.
		String susertype = user.getSusertype();
		return !TextUtils.isEmpty(susertype) && (
				susertype.equals("3") || susertype.equals("6"));
	}
}

/*
 * Shows one contact's detail page. A header view is filled first from the Contact passed in the
 * intent, then refreshed by a user info request by person id, while a second request fetches the
 * contact's recent space photos. The header is added to a ListView with no adapter, so the list
 * holds only that header. Whether the phone, email, class, subject and taught-class rows show
 * depends on the signed-in user's type, the contact's type and level, and whether the local
 * database lists the contact as a friend. Clicks are dispatched by view id to a dial/copy sheet,
 * the chat screen, the space screens, or closing the page.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.OrganizeBean;
import net.cylalix.app.eyu.entity.OtherUser;
import net.cylalix.app.eyu.entity.SubjectBean;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.AddressBookManager;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.message.ChatActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialHomeActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactDetailActivity extends BaseActivity implements
		OnClickListener {
	private DaoSession mDaoSession;
	private ContactDao mContactsDao;
	private LayoutInflater mInflater;
	private TextView mTitle;
	private ImageButton mLeftBtn;
	/**
	 * Read from the "contact" intent extra in onCreate; updateInfo later overwrites its name with
	 * the server's value, so chat and space launches use the refreshed name.
	 */
	private Contact mContact;
	private JyUser mUser;
	private ListView mListView;
	private View mDetailView;
	private ImageView mMoreBtn;
	private RoundedImageView mIcon,mIcon2;
	private RelativeLayout mPhone_layout, mEmail_layout,mSpaceLayout,mSubject_layout;
	private TextView mPhone, mEmail, mHeadName, mIconName, mSchoolName,
			mIdentityName;
	private ImageView mPhoneIcon,mGotoSpace;
	private RelativeLayout mSendMessageLayout;
	private View classLine,zoneLine,classLayout,ll_schoolInfo;
	private TextView classText;
	// zone
	private TextView mZoneName;
	private LinearLayout mZonePhoto,mTeachClassInfoLayout,mTeachClassLayout;
	private ImageView mPhoto1,mPhoto2;
	/**
	 * Appended to by parsePhotoUrl and never cleared here, so every URL from the photo response is
	 * kept, but buildSpacePhoto shows at most the first two.
	 */
	private ArrayList<String> mPhoteUrl = new ArrayList<String>();
	/**
	 * True only when a contact was passed and its person id equals the signed-in user's; it
	 * decides between the own-space and friend-space screens and hides the send-message bar.
	 */
	private boolean isSelf;
	
	//教授科目
	private TextView mTeach_subject;
	private View mPhoneLine,mEmailLine,mSubjectLine,mTeacherClassLine;
	/**
	 * The number the dial and copy actions use; see callPhone for how it is set.
	 */
	private String mPhoneNum;
	/**
	 * Cleared at the start of each successful user info response in getUserInfo.
	 */
	ArrayList orgData = new ArrayList();
	/**
	 * Read by OrgnizeAdapter; while false, every row there loses its arrow and click handler.
	 */
	boolean isSameSchool = false;		//true 同学校

	private ListView myListView;
	
	/**
	 * The contact must be read from the intent before initView, because nearly every step of view
	 * setup dereferences mContact.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_contact_detail_view);
		if (getIntent() != null) {
			mContact = (Contact) getIntent().getSerializableExtra("contact");
		}

		// Must run before initView: setUserInfo can call displayPhoneNum, which calls
		// isFriendRelationship and queries mContactsDao.
		initDb();
		initView();
	}

	/**
	 * Takes the shared DAO session from the application object; only the contact DAO is kept, for
	 * the friend lookups.
	 */
	private void initDb() {
		mDaoSession = EyuApplication.I.getDaoSession();
		mContactsDao = mDaoSession.getContactDao();
	}

	/**
	 * Binds the title bar, the inflated header and the bottom send bar, then fills the header from
	 * the intent contact and starts the photo and user info requests. mUser comes from the object
	 * stored under "eyu.user" and is used unguarded below.
	 */
	private void initView() {

		mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		// With no contact extra, isSelf stays false.
		if (mContact != null && mUser.getPersonid().equals(mContact.getPersonId())) {
			isSelf = true;
		}
		mInflater = LayoutInflater.from(this);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText("详细资料");
		mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setOnClickListener(this);
		mMoreBtn = (ImageView) findViewById(R.id.more_icon);
		mMoreBtn.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.list);
		mDetailView = mInflater.inflate(R.layout.address_contact_detail_head,
				null);
		mIcon = (RoundedImageView) mDetailView.findViewById(R.id.icon);
		mIcon2 = (RoundedImageView) mDetailView.findViewById(R.id.icon2);
		mGotoSpace = (ImageView) mDetailView.findViewById(R.id.go_zone);
		mGotoSpace.setOnClickListener(this);
		
		mTeach_subject = (TextView) mDetailView.findViewById(R.id.teach_subject);

		mPhoneLine = mDetailView.findViewById(R.id.phone_line);
		mEmailLine = mDetailView.findViewById(R.id.email_line);
		mSubjectLine = mDetailView.findViewById(R.id.subject_line);
		mTeacherClassLine = mDetailView.findViewById(R.id.teach_class_line);

		mPhone_layout = (RelativeLayout) mDetailView.findViewById(R.id.phone_layout);
		mEmail_layout = (RelativeLayout) mDetailView.findViewById(R.id.email_layout);
		mSpaceLayout  = (RelativeLayout)mDetailView.findViewById(R.id.zone_layout);
		mSpaceLayout.setOnClickListener(this);
		mSubject_layout = (RelativeLayout) mDetailView.findViewById(R.id.subject_layout);
		mTeachClassInfoLayout = (LinearLayout) mDetailView.findViewById(R.id.ll_TeachClassInfo);
		mTeachClassLayout = (LinearLayout) mDetailView.findViewById(R.id.teach_class_layout);
		mHeadName = (TextView) mDetailView.findViewById(R.id.name);
		mIconName = (TextView) mDetailView.findViewById(R.id.icon_name);
		mIdentityName = (TextView) mDetailView.findViewById(R.id.identity);
		mSchoolName = (TextView) mDetailView.findViewById(R.id.school_name);

		mPhone = (TextView) mDetailView.findViewById(R.id.phone_num);
		myListView = (ListView) mDetailView.findViewById(R.id.myListView);
		mPhone.setOnClickListener(this);
		mPhoneIcon = (ImageView) mDetailView.findViewById(R.id.phone_icon);
		mPhoneIcon.setOnClickListener(this);

		mEmail = (TextView) mDetailView.findViewById(R.id.email_text);
		
		//zone
		mZoneName  = (TextView) mDetailView.findViewById(R.id.persion_name);
		mZonePhoto = (LinearLayout) mDetailView.findViewById(R.id.zone_phone);
		mPhoto1 = (ImageView) mDetailView.findViewById(R.id.photo1);
		mPhoto2 = (ImageView) mDetailView.findViewById(R.id.photo2);
		
		classLine = mDetailView.findViewById(R.id.class_line);
		zoneLine = mDetailView.findViewById(R.id.zone_line);
		classLayout = mDetailView.findViewById(R.id.class_layout);
		classText  = (TextView) mDetailView.findViewById(R.id.class_name);
		ll_schoolInfo = mDetailView.findViewById(R.id.ll_schoolInfo);

		mSendMessageLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		mSendMessageLayout.setOnClickListener(this);
		
		// For the signed-in user's own page the send bar is hidden and the space row reads as
		// their own; for others the space row shows the contact's name, and updateInfo replaces it
		// once the server name arrives.
		if (isSelf) {
			mSendMessageLayout.setVisibility(View.GONE);
			mZoneName.setText("我的空间");
		}else{
			mMoreBtn.setVisibility(View.GONE);
			mSendMessageLayout.setVisibility(View.VISIBLE);
			if(mContact != null && !TextUtils.isEmpty(mContact.getName())){
				mZoneName.setText(mContact.getName()+"的"+"空间");
			}
		}
		
		// Runs after both branches, so the more button ends up hidden for every contact, including
		// self.
		mMoreBtn.setVisibility(View.GONE);
		setUserInfo();
		getPhotoNewList();
		getUserInfo(mContact);

		// The header is added before setAdapter so the list shows it; with a null adapter the
		// header is the only row.
		mListView.addHeaderView(mDetailView, null, true);

		mListView.setAdapter(null);
	}

	/**
	 * Makes the phone row and divider visible, then shows the number and dial icon only when
	 * allowed; otherwise the icon is hidden and the row text and mPhoneNum are left unchanged.
	 */
	private void displayPhoneNum(String num,String friend_userType) {
		mPhone_layout.setVisibility(View.VISIBLE);
		mPhoneLine.setVisibility(View.VISIBLE);
		String userType = mUser.getUsertype();
		// Allowed when the contact is a local friend, has level 3, or the viewer's type is "1" and
		// the contact's is "1" or "2". Example: viewer "1", contact "2" shows the number; viewer
		// "0", contact "1", not a friend, level 2 hides the icon.
		if (isFriendRelationship() || mContact.getLevel() == 3
				|| (userType.equals("1") && friend_userType.equals("1"))
						|| userType.equals("1") && friend_userType.equals("2")) {
			mPhoneIcon.setVisibility(View.VISIBLE);
			mPhone.setText(num);
			mPhoneNum = num;
		} else {
			mPhoneIcon.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 这个人是否是我的 好友
	 * @return
	 */
	private boolean isFriendRelationship() {
		// Queries every contact of type "friend" from the local database on each call and scans
		// for a matching person id, so the answer reflects the database at click time rather than
		// a cached flag.
		boolean isFriend = false;
		QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
		qb.where(ContactDao.Properties.Type.eq("friend"));
		List<Contact> friends = qb.list();
		String currentPid = mContact.getPersonId();
		for (Contact contact : friends) {
			if (contact.getPersonId().equals(currentPid)) {
				isFriend = true;
				break;
			}
		}
		return isFriend;
	}

	/**
	 * Dispatches on the clicked view id; the analytics helper is called after every branch,
	 * including clicks that match no id.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if (v.getId() == R.id.more_icon) {
			showAddFriendDialog(isFriendRelationship());
		}else if(v.getId()==R.id.phone_num || v.getId()==R.id.phone_icon){
			showCallPhoneDialog();
		}else if (v.getId() == R.id.bottom_layout) {
			// 发送消息
			Intent intent = new Intent(ContactDetailActivity.this,ChatActivity.class);
			intent.putExtra("chatId", mContact.getPersonId());
		
			String realName = mContact.getName();
			intent.putExtra("chatName", realName);
			intent.putExtra("chatUserType",mContact.getUserType());
			intent.putExtra("isGroup", 0);
			intent.putExtra("isFriend", isFriendRelationship());
			startActivity(intent);
		} else if (v.getId() == R.id.leftText || v.getId() == R.id.leftBtn) {
			finish();
		} else {
			//空间
			if(v.getId() == R.id.go_zone || v.getId() == R.id.zone_layout){
				if(isSelf){
					Intent intent = new Intent(this, SpatialHomeActivity.class);
					startActivity(intent);
				}else{
					// Friend spaces are opened by person id and the current name, which updateInfo
					// may have refreshed from the server.
					SpatialFriendsActivity.launch(this, mContact.getPersonId(),mContact.getName());
				}
			}
			
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * The sheet receives isFriend so it can show the matching choice; only button 2 acts,
	 * cancelling an existing friendship or opening the verification screen for a new one.
	 */
	private void showAddFriendDialog(boolean isFriend) {
		ActionSheet.addFriendDialog(this, new ActionSheet.OnActionSheetSelected() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 2:
					if (isFriend) {
						cancelFriend();
					} else {
						gotoVerifyFriendPage();
					}
					break;
				default:
					break;
				}
			}
		}, null,isFriend);
	}
	
	/**
	 * Passes the whole Contact as the "friend" extra to the verification screen.
	 */
	private void gotoVerifyFriendPage() {
		Intent intent = new Intent(this, FriendVerifyActivity.class);
		intent.putExtra("friend", mContact);
		startActivity(intent);
	}

	/**
	 * Sends the cancel request through AddressBookManager; the reply arrives in OnEnd, while
	 * OnStart and OnError do nothing, so a failed request gives no feedback.
	 */
	private void cancelFriend() {
		AddressBookManager addressBookManager = new AddressBookManager();
		addressBookManager
				.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
					public void OnStart() {
					}

					// Parses the reply as JSON; when result is "000000" the local friend record is
					// removed through AddressBookUtil and a toast confirms, otherwise the server's
					// desc text is shown. Parse errors are swallowed.
					public void OnEnd(String result) {
						Log.d("T9", " cancel friend result = " + result);
						try {
							if (!TextUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(result);
								String resultCode = jsonObject
										.optString("result");
								if (resultCode != null
										&& resultCode.equals("000000")) {
									AddressBookUtil.cancelFriend(mContact
											.getPersonId());
									Toast.makeText(ContactDetailActivity.this,
											"解除成功", Toast.LENGTH_SHORT).show();

								} else {
									Toast.makeText(ContactDetailActivity.this,
											jsonObject.getString("desc"),
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {

						}
					}

					public void OnError(String error) {
					}
				});
		addressBookManager.cancelFriend(mContact.getPersonId());
	}
	
	/**
	 * Button 1 opens the dialer and button 2 copies the number; other buttons do nothing.
	 */
	private void showCallPhoneDialog(){
		ActionSheet.callNumDialog(this, new ActionSheet.OnActionSheetSelected() {
			
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 1:
					callPhone();
					break;
				case 2:
					copyNumToBoard();
					break;

				default:
					break;
				}
			}
		}, null);
	}
	
	private void callPhone(){
		// mPhoneNum is set in setUserInfo from the contact passed in the intent, and replaced by
		// whichever number displayPhoneNum shows, so dial and copy use the number on screen. With
		// no number, the dialer is not opened.
		if (TextUtils.isEmpty(mPhoneNum) || mPhoneNum.equalsIgnoreCase("null")) {
			return;
		}
		// ACTION_DIAL only fills in the dialer with the number; the user still has to place the
		// call.
		Uri uri = Uri.parse("tel:"+mPhoneNum);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);  
		startActivity(intent);
	}
	
	/**
	 * Does nothing when mPhoneNum is empty; otherwise the number goes to the system clipboard and
	 * a long toast confirms.
	 */
	private void copyNumToBoard(){
		if(!TextUtils.isEmpty(mPhoneNum)){
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
			clip.setText(mPhoneNum); // 复制
			ToastUtil.showLongToast(this, "复制成功");
		}
	}
	
	/**
	 * Requests the contact's newest space photos from the signed-in user's space URL,
	 * authenticated by the token stored in preferences under the user's person id followed by
	 * "token".
	 */
	private void getPhotoNewList() {
		FinalHttp http = new FinalHttp();
		// A missing token gives the empty default, and the request is still sent with an empty
		// access_token.
		String token = EyuPreference.I().getString(mUser.getPersonid()+"token", "");
		String url = mUser.getSpaceUrl() + "/index.php?r=openapi/photo/photoNewList&access_token=" + token+"&userid="+mContact.getPersonId();
		http.get(url, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					if (!TextUtils.isEmpty(s)) {
						JSONObject json = new JSONObject(s);
						String code = json.getString("code");
						if (code.equals("000000")) {
							parsePhotoUrl(s);
						
							buildSpacePhoto();
						}
					}
				} catch (Exception e) {
					
				}
			}
		});

	}
	
	/**
	 * One URL goes into the second slot; two or more fill the first and second slots with the
	 * first two URLs, and later URLs are ignored. An empty list changes nothing.
	 */
	private void buildSpacePhoto(){
		if (mPhoteUrl != null) {
			if(mPhoteUrl.size()==1){
				ImageLoader.getInstance().displayImage(mPhoteUrl.get(0), mPhoto2,EyuApplication.displayOptions(true, true));
			}
			if (mPhoteUrl.size() >= 2) {
				ImageLoader.getInstance().displayImage(mPhoteUrl.get(0), mPhoto1,EyuApplication.displayOptions(true, true));
				ImageLoader.getInstance().displayImage(mPhoteUrl.get(1), mPhoto2,EyuApplication.displayOptions(true, true));
			}
				
		}
	}
	
	/**
	 * Reads result.list from the body and keeps each non-empty image value in order; an exception
	 * at any item stops parsing but keeps the URLs already added.
	 */
	private void parsePhotoUrl(String s){
		try {
			JSONObject json = new JSONObject(s);
			JSONObject json2 = json.getJSONObject("result");
			JSONArray jsonList = json2.getJSONArray("list");
			if(jsonList!=null && jsonList.length()>0){
				for(int i=0;i<jsonList.length();i++){
					JSONObject j = jsonList.getJSONObject(i);
					String url = j.getString("image");
					if(!TextUtils.isEmpty(url)){
						mPhoteUrl.add(url);
					}
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 获取用户信息
	 * */
	private void getUserInfo(final Contact contact) {
		// Posts the contact's person id to the user info endpoint, showing the activity's dialog
		// from start until success or failure.
		AjaxParams params = new AjaxParams();
		params.put("personId", contact.getPersonId());
		FinalHttp http = new FinalHttp();
		// 参数设置
		http.post(HttpActions.GETUSERINFOBYID, params,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						showDialog();
					}

					@Override
					public void onSuccess(String t) {
						dismissdialog();
						if (TextUtils.isEmpty(t))
							return;
						try {
							// Each successful response starts from an empty orgData before parsing
							// the other user and their class list.
							orgData.clear();
							OtherUser otherUser = OtherUser.parseJSON(t);
							List<ClassEntity> classEn =ClassEntitysManager.paserClassEntities(otherUser.getClassEntitys()) ;
							// The school and department section is hidden for every parsed
							// response before updateInfo runs.
							ll_schoolInfo.setVisibility(View.GONE);  //没有部门信息
							if (otherUser != null) {
								updateInfo(otherUser,classEn);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						dismissdialog();
					}
				});
	}
	/**
	 * 获取老师教授科目
	 * **/
	private void getTeacherSubject(Contact contact) {
		// Asks AddressBookManager for the contact's main subject; only a reply whose result is
		// "000000" and that carries subjectInfo shows the subject row, so other replies leave it
		// hidden.
		AddressBookManager addressBookManager = new AddressBookManager();
		addressBookManager
				.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
					public void OnStart() {
					}

					public void OnEnd(String result) {
						try {
							if (!TextUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(result);
								String resultCode = jsonObject
										.optString("result");
								if (resultCode != null
										&& resultCode.equals("000000")) {
									if(jsonObject.has("subjectInfo")){
										JSONObject subject=jsonObject.getJSONObject("subjectInfo");
										mSubject_layout.setVisibility(View.VISIBLE);
										mSubjectLine.setVisibility(View.VISIBLE);
										mTeach_subject.setText(subject.getString("subjectName"));
									}
								} 
							}
						} catch (Exception e) {

						}
					}

					public void OnError(String error) {
					}
				});
		addressBookManager.getTeacherMajorSubject(contact.getPersonId());
	}
	
	/**
	 * Fills the header from the intent contact before any network reply, so the page shows cached
	 * data at once; with no contact nothing here runs.
	 */
	private void setUserInfo() {

		if (mContact != null) {
			mHeadName.setText(mContact.getName());
			mSchoolName.setText(mContact.getOrgname());
			// An empty number or the literal text "null" hides the dial icon; any other value goes
			// through displayPhoneNum's permission check.
			mPhoneNum = mContact.getMobnum();
			if(TextUtils.isEmpty(mPhoneNum)||mPhoneNum.equalsIgnoreCase("null")){
				mPhoneIcon.setVisibility(View.GONE);
			}else{
				displayPhoneNum(mContact.getMobnum(),mContact.getUserType());
			}

			String userType = mContact.getUserType();
			if (!TextUtils.isEmpty(userType)) {
				if (userType.equals("0"))
					mIdentityName.setText("学生");
				else if (userType.equals("1"))
					mIdentityName.setText("老师");
				else if (userType.equals("2"))
					mIdentityName.setText("家长");
			}
			
			// The avatar URL is the head query endpoint with the person id appended.
			ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID+mContact.getPersonId(), mIcon2, EyuApplication.defaultOptions());

			// Tapping the avatar opens the picture viewer with a one-item list at index 0.
			mIcon2.setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					ImagePackage imagePackage = new ImagePackage();
					List<String> urls = new ArrayList<>();
					urls.add(HttpActions.QUERYHEADBYID+ mContact.getPersonId());
					imagePackage.setUrls(urls);
					WorkExtraUtil.openPic(ContactDetailActivity.this,imagePackage,0);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
	}

	/**
	 * Applies the server's user info: name, school and identity always; phone and email only when
	 * the signed-in user's type is "1"; then class details for types "0" and "2" or subject and
	 * taught classes for other non-empty types.
	 */
	private void updateInfo(OtherUser user,List<ClassEntity> entities) {

		mContact.setName(user.getName());
		mHeadName.setText(user.getName());
		
		if(!isSelf){
			mZoneName.setText(user.getName()+"的"+"空间");
			zoneLine.setVisibility(View.VISIBLE);
		}	
		mSchoolName.setText(user.getOrganame());

		String userType = user.getUsertype();
		if (!TextUtils.isEmpty(userType)) {
			if (userType.equals("0"))
				mIdentityName.setText("学生");
			else if (userType.equals("1"))
				mIdentityName.setText("老师");
			else if (userType.equals("2"))
				mIdentityName.setText("家长");
			
			
		}
		// The viewer's type is read from the application's JyUser here, not from mUser as in
		// displayPhoneNum.
		String mUserType =EyuApplication.I.getJyUser().getUsertype();
		if("1".equals(mUserType)){
			// 当前登陆的用户是老师才显示电话
			String phone = user.getMobnum();
			if(TextUtils.isEmpty(phone)||phone.equalsIgnoreCase("null")){
				mPhone_layout.setVisibility(View.GONE);
				mPhoneLine.setVisibility(View.GONE);
				mPhoneIcon.setVisibility(View.GONE);
			}else{
				displayPhoneNum(phone,user.getUsertype());
			}
			// 邮箱
			String email = user.getEmail();
			if (TextUtils.isEmpty(email)) {
				mEmail_layout.setVisibility(View.GONE);
				mEmailLine.setVisibility(View.GONE);

			} else {
				mEmail_layout.setVisibility(View.VISIBLE);
				mEmailLine.setVisibility(View.VISIBLE);
				mEmail.setText(user.getEmail());
			}
		}

		
		//添加教授科目
		if (!TextUtils.isEmpty(userType)) {
			// Types "0" and "2" show only the first class entity; for "2" its row also opens the
			// organisation screen at that class.
			if (userType.equals("0") || userType.equals("2")) {
				//获取学生班级信息
				ll_schoolInfo.setVisibility(View.GONE);
				
				
				// The class row appears only when a first entity exists and its class name is
				// non-empty; otherwise row and divider are hidden.
				if(entities!=null &&entities.size()>0){
					ClassEntity entity = entities.get(0); 
					if(!TextUtils.isEmpty(entity.getClassName())){
						classLayout.setVisibility(View.VISIBLE);
						classText.setText("班级"+"     "+entity.getClassName());
						classLine.setVisibility(View.VISIBLE);
						// The click opens OrganizeActivity with two tabs, the address book root at
						// level 0 and the class at level 4 with its id, and the "jump" flag set.
						if(userType.equals("2")){
							classLayout.setOnClickListener(new OnClickListener() {

								@Override
								@SensorsDataInstrumented
								public void onClick(View view) {
									ArrayList<TabBean> tabData = new ArrayList<TabBean>();
									tabData.add(new TabBean("", "", "", 0, "通讯录"));
									tabData.add(new TabBean("", "", entity.getClassId(), 4, entity.getClassName()));
									Intent intent = new Intent(ContactDetailActivity.this, OrganizeActivity.class);
									intent.putExtra("jump", true);
									intent.putExtra("tab", tabData);
									startActivity(intent);
									SensorsDataAutoTrackHelper.trackViewOnClick(view);
								}
							});
						}
					}else{
						classLayout.setVisibility(View.GONE);
						classLine.setVisibility(View.GONE);
					}
				}else{
					classLayout.setVisibility(View.GONE);
					classLine.setVisibility(View.GONE);
				}
			} else {
				// Other non-empty types hide the single class row, request the taught subject and
				// list every taught class.
				classLayout.setVisibility(View.GONE);
				classLine.setVisibility(View.GONE);

				getTeacherSubject(mContact);
				if (entities.size() > 0)
					buildTeachClassLayout(entities);

			}
		}
	}

	//部门与班级列表
	class OrgnizeAdapter extends BaseAdapter {

		/**
		 * Mixed rows of OrganizeBean.DeptBean and ClassEntity; other row types show a blank name.
		 */
		List data;
		OtherUser user;

		OrgnizeAdapter(List data, OtherUser user) {
			this.data = data;
			this.user = user;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * Inflates a new row for every position without reusing convertView, then decides whether
		 * the row shows an arrow and accepts clicks.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(ContactDetailActivity.this)
					.inflate(R.layout.item_detail_orgnize, null);
			TextView tv_name = (TextView) view.findViewById(R.id.bumen_name);

			boolean isClick = true;
			ImageView iv_next = (ImageView) view.findViewById(R.id.iv_right);

			// A viewer of type "1" keeps the arrow; otherwise rows for a listed user of type "1"
			// lose it and their click.
			if ("1".equals(mUser.getUsertype())) {
				iv_next.setVisibility(View.VISIBLE);
			} else {
				if ("1".equals(user.getUsertype())) {
					isClick = false;
					iv_next.setVisibility(View.GONE);
				}
			}

			// Applied after the type checks, so a different school disables the row whatever the
			// types.
			if(!isSameSchool) {
				isClick = false;
				iv_next.setVisibility(View.GONE);
			}

			final Object o = data.get(position);
			// Department rows open OrganizeActivity with the department id at tab level 1, class
			// rows with the class id at level 4, both after the address book root tab.
			if (o instanceof OrganizeBean.DeptBean) {
				tv_name.setText(((OrganizeBean.DeptBean) o).name);
				final OrganizeBean.DeptBean entity = (OrganizeBean.DeptBean) o;
				if (isClick) {
					view.setOnClickListener(new OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(View view) {
							ArrayList<TabBean> tabData = new ArrayList<TabBean>();
							tabData.add(new TabBean("", "", "", 0, "通讯录"));
							tabData.add(new TabBean(entity.deptId,"", "", 1, entity.name));

							Intent intent = new Intent(ContactDetailActivity.this,OrganizeActivity.class);
							intent.putExtra("jump", true);
							intent.putExtra("tab", tabData);
							startActivity(intent);
							SensorsDataAutoTrackHelper.trackViewOnClick(view);
						}
					});
				}
			} else if (o instanceof ClassEntity) {
				tv_name.setText(((ClassEntity) o).getClassName());
				final ClassEntity entity = (ClassEntity) o;

				if (isClick) {
					view.setOnClickListener(new OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(View view) {
							ArrayList<TabBean> tabData = new ArrayList<TabBean>();
							tabData.add(new TabBean("" , "", "", 0, "通讯录"));
							tabData.add(new TabBean("", "", entity.getClassId(), 4, entity.getClassName()));
							Intent intent = new Intent(ContactDetailActivity.this,OrganizeActivity.class);
							intent.putExtra("tab", tabData);
							intent.putExtra("jump", true);
							startActivity(intent);
							SensorsDataAutoTrackHelper.trackViewOnClick(view);
						}
					});
				}
			}

			return view;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	//班级和老师
	private void buildTeachClassLayout(List<ClassEntity> entities) {

		// Keeps only entities with a non-empty class id; if none remain, the method returns and
		// leaves the taught-class section as it was. Example: three entities, one with an empty
		// id, give two rows.
		if (entities.size() == 0)
			return;
		List<ClassEntity> realEntities = new ArrayList<ClassEntity>();
		for(ClassEntity entity :entities){
			if(!TextUtils.isEmpty(entity.getClassId())){
				realEntities.add(entity);
			}
		}
		if (realEntities.size() == 0)
			return;
		
		
		mTeachClassInfoLayout.setVisibility(View.VISIBLE);
		mTeachClassLayout.setVisibility(View.VISIBLE);
		mTeacherClassLine.setVisibility(View.GONE);
		// Clears earlier rows so a second call does not stack duplicates.
		mTeachClassLayout.removeAllViews();

		LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each class item is wrapped in its own vertical LinearLayout, full width with wrapped
		// height, before being added to the section.
		for (int i = 0; i < realEntities.size(); i++) {

			LinearLayout lineLayout = createChildExtraLayout();
			View view = createClassItemView(realEntities.get(i));
			if (view != null) {
				lineLayout.addView(view, childLp);
			}
			mTeachClassLayout.addView(lineLayout, childLp);

		}
	}

	/**
	 * Builds a vertical, full-width, wrap-height container for one taught-class row.
	 */
	private LinearLayout createChildExtraLayout() {
		LinearLayout childExtraLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		childExtraLayout.setLayoutParams(lp);
		childExtraLayout.setOrientation(LinearLayout.VERTICAL);
		return childExtraLayout;
	}

	/**
	 * Shows the class name and, when the class has subjects, their names joined by two spaces with
	 * none after the last. Example: two subjects give "first  second".
	 */
	private View createClassItemView(ClassEntity classEntity) {
		View view = mInflater.inflate(R.layout.teach_class_contact_item, null);
		TextView class_name = (TextView) view.findViewById(R.id.class_name);
		TextView subject = (TextView) view.findViewById(R.id.tv_teacher);
		
		class_name.setText(classEntity.getClassName());
		// With no subject list, or an empty one, the teacher text keeps the layout's default.
		if (classEntity.getSubjectList() != null && classEntity.getSubjectList().size() > 0) {
			StringBuilder stringBuilder = new StringBuilder();
			for (int i =0;i<classEntity.getSubjectList().size();i++ ) {
				SubjectBean subjectBean =classEntity.getSubjectList().get(i);
				stringBuilder.append(subjectBean.getSubjectName());
				if (i != classEntity.getSubjectList().size()-1){
					stringBuilder.append("  ");
				}
			}
			if (stringBuilder.toString().length() > 0){
				subject.setText(stringBuilder.toString());
			}
		}
		return view;
	}
}

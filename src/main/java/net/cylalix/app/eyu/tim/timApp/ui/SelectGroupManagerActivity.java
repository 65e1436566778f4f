/*
 * Lets the user pick another member as the new owner of an IM group, then hands ownership over and
 * leaves the group. The members arrive serialized in the launching intent, and the user's own
 * entry is dropped. LoadUserTask copies each member with a pinyin initial off the main thread, and
 * setupUI sorts the copies into lettered sections shared by the pinned list and the index bar.
 * Tapping a row, or a hit in the popup name search, opens a confirmation dialog. Confirming calls
 * transferGroup; its success callback calls quitGroup, which closes the screen and posts a
 * "transferSuccess" event.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import de.greenrobot.event.EventBus;

import edu.cylalix.net.article.tools.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.contact.adapter.ChatPinnedAdapter;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class SelectGroupManagerActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Indexes into mMembersList where each letter section starts; rebuilt together with
	 * mMembersList in setupUI and handed to the index bar.
	 */
	private List<Integer> mSectionPos = new ArrayList<Integer>();
	private String groupId,groupName;
	/**
	 * Rows shown by the pinned list, including one extra copy of the first contact of each section
	 * as its header slot; the adapter is built on this same list, so click positions index it
	 * directly.
	 */
	private List<Contact> mMembersList = new ArrayList<Contact>();
	/**
	 * Members that can be chosen, excluding the current user. It starts as the intent's list and
	 * is replaced by LoadUserTask's pinyin-tagged copies; name search scans this list.
	 */
	private List<Contact> mCurrentGroupMembers = new ArrayList<Contact>();
	private JyUser jyUser ;
	private TextView title;
	//标题bar相关
	private ImageButton leftBtn;
	private PinnedSectionListView listview;
	private ChatPinnedAdapter mMemberAdapter;
	private IndexBarView mIndexbarView;
	
	private EditText mEditText;
	private PopupWindow popupWindow;
	private ListView mHeaderListView;
	private ImageButton RightIcon;
	private InputMethodManager imm;
	//搜索相关
	private ListAdapter adapter;
	private RelativeLayout tip;
	private String keySearchWord;
	/**
	 * Matches for the current search text; backs the popup's ListAdapter, so its positions match
	 * that list's rows.
	 */
	private List<Contact> mSearchResultList = new ArrayList<Contact>();
	private LinearLayout searchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_transfer_member_view);
		initUI();
	}
	
	/**
	 * Reads the group and member extras before any view work, because LoadUserTask, started at the
	 * end, iterates mCurrentGroupMembers.
	 */
	private void initUI() {
		jyUser = EyuApplication.I.getJyUser();
		groupId = getIntent().getStringExtra("groupId");
		groupName=getIntent().getStringExtra("groupName");
		// The cast yields null when the extra is absent; the size check below guards only the
		// self-removal loop.
		mCurrentGroupMembers =(ArrayList<Contact>) this.getIntent().getSerializableExtra("members");
		if (mCurrentGroupMembers != null && mCurrentGroupMembers.size()>0) {
			for(Contact c : mCurrentGroupMembers){
				if(c.getPersonId().equals(jyUser.getPersonid())){
					// Removing inside a for-each is tolerated only because the loop breaks at
					// once; continuing the iteration after remove would throw
					// ConcurrentModificationException.
					mCurrentGroupMembers.remove(c);
					break;
				}
			}
		}
		title = (TextView) findViewById(R.id.title);
		title.setText("选择新群主");
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		leftBtn.setVisibility(View.VISIBLE);

		listview = (PinnedSectionListView) findViewById(R.id.pinsectionlistview);
		mMemberAdapter = new ChatPinnedAdapter(this, mMembersList, mSectionPos);
		mIndexbarView = (IndexBarView) findViewById(R.id.indexbar);
		listview.setAdapter(mMemberAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position counts the header slots too, so a header row yields the same contact as
				// the row under it.
				Contact contact = mMembersList.get(position);
				String name = contact.getName();
                final String pid = contact.getPersonId();
				showTransferGroupDialog(name,pid);
				SensorsDataAutoTrackHelper.trackListView(arg0, arg1, position);
			}
		});
		
		findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View arg0) {
				//把标题栏隐藏，显示搜索栏
				TranslateAnimation ta = new TranslateAnimation(0f, 0f, 0f, -leftBtn.getHeight());
				ta.setDuration(150);
				// Fill-after keeps the content view shifted once the animation finishes, so the
				// title bar stays hidden until the popup's dismiss listener slides it back.
				ta.setFillAfter(true);
				ta.setAnimationListener(new Animation.AnimationListener() {
			         
			          @Override
			          public void onAnimationStart(Animation arg0) {
			           
			          }
			         
			          @Override
			          public void onAnimationRepeat(Animation animation) {
			         
			          }
			         
			          @Override
			          public void onAnimationEnd(Animation animation) {
			           showPopupWindow();
			          }
			         });
				getRootView(SelectGroupManagerActivity.this).startAnimation(ta);
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		});
		new LoadUserTask().execute("");
	}
		
	@Override
	protected void onDestroy() {
		// Dismissing here keeps a still-open popup from outliving its window when the activity is
		// destroyed, which would otherwise log a leaked-window error.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onDestroy();
	}
	
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	
	/**
	 * Copies the five identity and contact fields of a Contact into a new User; other Contact data
	 * such as pinyin is not carried over.
	 */
	private User structureUser(Contact c){
		User user = new User();
		user.setPersonId(c.getPersonId());
		user.setName(c.getName());
		user.setMobnum(c.getMobnum());
		user.setUserType(c.getUserType());
		user.setAccount(c.getAccount());
		return user;
	}
	
	
	/**
	 * Builds fresh Contact copies with pinyin on a background thread and swaps them in on the main
	 * thread, where the list UI is rebuilt.
	 */
	private class LoadUserTask extends AsyncTask<String, Integer, List<Contact>> {

		@Override
		protected List<Contact> doInBackground(String... params) {
			Contact teacher2;
			List<Contact> tlist=new ArrayList<Contact>();
			String tchatId, tteacherName, ttype;
			HanziConver clazz = HanziConver.getInst(EyuApplication.I);
			for(Contact ch : mCurrentGroupMembers){
				teacher2=new Contact();
				tchatId=ch.getPersonId();
				
				String account = ch.getAccount();
				tteacherName = ch.getName();
				ttype = ch.getUserType();
				
				teacher2.setPersonId(tchatId);
				teacher2.setAccount(account);
				teacher2.setName(tteacherName);
				
				// Takes the first string the converter returns for the name and upper-cases it;
				// for example "zhang" becomes "ZHANG", whose initial "Z" is stored as the section
				// letter.
				String fullPinYin = clazz.getPinYinFromFile(tteacherName)[0].toUpperCase(Locale.getDefault());
				String shortPinYin;
				// An empty pinyin string keeps an empty initial instead of failing in substring.
				if (fullPinYin.length() > 0){
					shortPinYin = fullPinYin.substring(0, 1);
				}else {
					shortPinYin = fullPinYin;
				}
				teacher2.setPinYin(fullPinYin);
				
				teacher2.setZimu(shortPinYin);
				teacher2.setUserType(ttype);
				
				tlist.add(teacher2);
			}
			return tlist;
		}

		@Override
		protected void onPostExecute(List<Contact> schoolMatesList) {
			// An empty or null result leaves the member list and the UI as they were, so a group
			// with no other members shows nothing to pick.
			if (schoolMatesList != null && schoolMatesList.size()>0) {
				if(mCurrentGroupMembers !=null){
					// Clears the previous list object before replacing it, so any code still
					// holding the old reference sees it emptied.
					mCurrentGroupMembers.clear();
				}
				mCurrentGroupMembers = schoolMatesList;
				setupUI(schoolMatesList);
			}
		}
	}
	
	/**
	 * Sorts the contacts with ContactEducator.comparator and walks them in order. Each time the
	 * initial changes, the contact is added twice: the first copy is the section header slot and
	 * its index goes into mSectionPos. For initials A, A, B this gives rows [A1, A1, A2, B1, B1]
	 * and sections [0, 3], as long as indexOf finds the copy just added.
	 */
	private void setupUI(List<Contact> contactList) {

		mMembersList.clear();
		mSectionPos.clear();
		Collections.sort(contactList, ContactEducator.comparator);
		List<Contact> joinedDevContactList = new ArrayList<Contact>();
		for (Contact t : contactList) {
			joinedDevContactList.add(t);
		}
		if(joinedDevContactList.size()>0)
			Collections.sort(joinedDevContactList, ContactEducator.comparator);
		// A blank Contact stands in as the previous entry for the first comparison; the null
		// checks send the first contact down the new-section branch when that blank's initial is
		// unset.
		Contact pre = new Contact();
		for (Contact t : joinedDevContactList) {
			if (pre != null && pre.getZimu() != null
					&& pre.getZimu().equals(t.getZimu())) {
				mMembersList.add(t);
			} else {
				mMembersList.add(t);
				mSectionPos.add(mMembersList.indexOf(t));
				mMembersList.add(t);
				pre = t;
			}
		}
		// The adapter was built on mMembersList and receives the same list again after the
		// rebuild; the index bar is then rebound to the fresh rows and section positions.
		if (mMemberAdapter != null) {
			mMemberAdapter.setList(mMembersList);
		}
		mIndexbarView.setData(listview, mMembersList, mSectionPos);
		listview.setIndexbarView(mIndexbarView);
	}
	
	@SuppressLint("NewApi")
	private void showPopupWindow() {
		View contentView = LayoutInflater.from(SelectGroupManagerActivity.this).inflate(R.layout.search_bar_view, null);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// Making the popup focusable lets its EditText receive key input and the soft keyboard;
		// the background drawable lets touches outside and the back key dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);  
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Dismissal, by the cancel button, an outside touch or back, undoes what opening did: it
		// restores full window opacity and slides the content view back down over 500 ms.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {  
            public void onDismiss() {  
            	backgroundAlpha(1f);  
            	
            	TranslateAnimation ta = new TranslateAnimation(0f, 0f, -leftBtn.getHeight(), 0f);
				ta.setDuration(500);
				ta.setFillAfter(true);
				ta.setAnimationListener(new Animation.AnimationListener() {
			         
			          @Override
			          public void onAnimationStart(Animation arg0) {
			           
			          }
			         
			          @Override
			          public void onAnimationRepeat(Animation animation) {
			         
			          }
			         
			          @Override
			          public void onAnimationEnd(Animation animation) {
			           }
			         });
				getRootView(SelectGroupManagerActivity.this).startAnimation(ta);
			}  
        });  
	  
		// Shifting the drop-down up by the button's height puts the search bar where the slid-away
		// title bar was.
		popupWindow.showAsDropDown(leftBtn, 0, -leftBtn.getHeight());
		backgroundAlpha(0.5f);
		// Search views are wired only after the popup's content is inflated, because every search
		// field comes from this contentView; each opening inflates a new view and rewires them.
		initDao();
		initSearchUI(contentView);
		
		// Shows the keyboard through the main-thread queue after the popup is attached.
		popupInputMethodWindow();
	}
	
	/**
	 * The first child of the android.R.id.content frame is the layout set by setContentView, so
	 * animating it moves the whole screen body.
	 */
	private static View getRootView(Activity context)
    {
        return ((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0);
    }
	
	private void popupInputMethodWindow() {  
		
        new Handler().postDelayed(new Runnable() {  
  
            @SuppressWarnings("static-access")  
            @Override  
            public void run() {  
            	// imm is first assigned here; the search-key handler calls it without a null
            	// check, so it depends on this runnable having run after the popup opened.
            	imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
            	// toggleSoftInput shows the keyboard when it is hidden, giving the freshly opened
            	// search field input straight away.
            	imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);  
            }  
  
        }, 0);  
  
    } 
	
	 /**
	  * 设置添加屏幕的背景透明度
	  * @param bgAlpha
	  */
	 public void backgroundAlpha(float bgAlpha)
	 {
		 // Window alpha ranges from 0 (transparent) to 1 (opaque); the popup sets 0.5 to dim the
		 // activity behind it, and its dismiss listener sets it back to 1.
		 WindowManager.LayoutParams lp = getWindow().getAttributes();
		 lp.alpha = bgAlpha; //0.0-1.0
		 getWindow().setAttributes(lp);
	 }
	
	private void initDao(){
	}
	
	private void initSearchUI(View v){
		RightIcon = (ImageButton)v.findViewById(R.id.search_right_icon);
		tip = (RelativeLayout) v.findViewById(R.id.tv_null_tip);
		mEditText = (EditText)v.findViewById(R.id.search);
		//右上角“取消”按钮监听
		v.findViewById(R.id.search_cacel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Dismissing triggers the dismiss listener, which restores the dimmed window and
				// the title bar.
				popupWindow.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		//输入框右侧的“清除、麦克风”按钮监听
		RightIcon.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
					// Clearing the text runs onTextChanged with an empty string, which only swaps
					// the icon, so the results are cleared by dropping the adapter instead.
					mEditText.setText("");
					if (mHeaderListView != null) {
						mHeaderListView.setAdapter(null);
					}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		//回车提交监听
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // Only the keyboard's search action submits; returning false for other actions
		        // leaves their default handling in place.
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	//隐藏软键盘
		        	mEditText.requestFocus();
		        	imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		            keySearchWord = mEditText.getText().toString();
		            search(keySearchWord);
		            return true;
		        }
		        return false;
		    }
		});
		//输入框监听
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//RightIcon图标的更换监听
				if (s.length() > 0) {
					RightIcon.setBackgroundResource(R.drawable.search_clear);
					keySearchWord = s.toString();
		            search(keySearchWord);
				}else {
					RightIcon.setBackgroundResource(R.drawable.reco_microphone_icon);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) { }
		});
		//HeaderListview
		mHeaderListView = (ListView) v.findViewById(R.id.pinnedListView);
		mHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Contact contact = mSearchResultList.get(position);
				showTransferGroupDialog(contact.getName(), contact.getPersonId());
				SensorsDataAutoTrackHelper.trackListView(arg0, arg1, position);
			}
		});
		mHeaderListView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the results list closes the keyboard; returning false lets the list
                // still scroll and handle clicks.
                if (imm!=null && imm.isActive()) {
                	imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
                return false;
            }
        });
	}

	/**
	 * Clears the previous matches first; without this each keystroke would append duplicates to
	 * mSearchResultList.
	 */
	private void search(String key){
		if (mSearchResultList!=null) mSearchResultList.clear();
		queryContacts(key);
		setData(key);
	}
	
	private void queryContacts(String str) {
		for (int i = 0; i < mCurrentGroupMembers.size(); i++) {
			Contact c = mCurrentGroupMembers.get(i);
			// A plain case-sensitive substring test on the displayed name; pinyin and the other
			// fields are not searched.
			if (c.getName().contains(str)) {
				mSearchResultList.add(c);
			}
		}
		
	}
	
	private void setData(String searchKey) {
		if (mSearchResultList.size()==0) {
			// With no match, the popup is resized to 500 px high while update's -1 keeps its
			// width, and the empty-result tip replaces the list.
			popupWindow.setHeight(500);
			popupWindow.update(-1, 500);
			tip.setVisibility(View.VISIBLE);
			mHeaderListView.setVisibility(View.GONE);
		}else {
			tip.setVisibility(View.GONE);
			mHeaderListView.setVisibility(View.VISIBLE);
			// A new adapter over mSearchResultList is set on every search that finds matches.
			adapter = new ListAdapter(this, mSearchResultList);
			mHeaderListView.setAdapter(adapter);
		}
	}
	
	//定义一个处理ListView 的 adapter 内部类
	private class ListAdapter extends ArrayAdapter<Contact> {
		private Context context;
		public ListAdapter(Context context, List<Contact> users) {
			// Passes 0 as the layout resource because getView inflates contact_child_item itself
			// and never uses ArrayAdapter's default view.
			super(context, 0, users);
			this.context = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			Contact user = getItem(position);
				// Recycled row views keep their ViewHolder in the tag, so child lookups run only
				// when a row is first inflated.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.contact_child_item, null);
					holder = new ViewHolder();
					holder.name = (TextView) convertView.findViewById(R.id.name);
					holder.headimg = (RoundedImageView) convertView.findViewById(R.id.headimg);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				String id;
				String name ;
				String type;
				id = user.getPersonId();
				name = user.getName();
				type = user.getUserType();
					
	    	   //获取头像图片
				ImageLoader imageLoader = ImageLoader.getInstance();
				// The avatar URL is HttpActions.QUERYHEADBYID followed by the person id.
				imageLoader.displayImage(HttpActions.QUERYHEADBYID + id, holder.headimg, displayOptions());
				holder.name.setText(name);
			return convertView;
		}

		class ViewHolder {
			public TextView name;
			public RoundedImageView headimg, headimg2;
			public ImageButton dialNum;
			public RelativeLayout root;
			public TextView icon_name;
		}
		
		public DisplayImageOptions displayOptions() {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.considerExifParams(true);
			// Resetting before loading keeps a recycled row from briefly showing the previous
			// contact's avatar.
			builder.resetViewBeforeLoading(true);
			builder.showImageOnLoading(R.drawable.ico_user_default);
			builder.showImageForEmptyUri(R.drawable.ico_user_default);
			builder.showImageOnFail(R.drawable.ico_user_default);
			// RGB_565 uses two bytes per pixel instead of four for ARGB_8888, halving avatar
			// memory at the cost of alpha.
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			return builder.build();
		}
	}
	
	
	/**
	 * Removes equal elements through a HashSet; element order is not kept after the list is
	 * refilled.
	 */
	@SuppressWarnings("rawtypes")
	public void removeDuplicate(List list) {     
	   HashSet h = new HashSet(list);     
	   list.clear();     
	   list.addAll(h);     
	} 
	
	private void showTransferGroupDialog(String name, final String pid){
		// Both buttons close the dialog first; only confirm goes on to the ownership transfer,
		// with the person id captured here.
		DialogUtils.showCustomDialog(this, "确定将群主转让给"+name, "取消", "确定", new DialogUtils.OnDialogClickListener() {
			
			@Override
			public void onConfirmClick(View v) {			 
				//确定
				dismissdialog();
				transferGroup(pid);
			}
			
			@Override
			public void onCancelClick(View v) {
				//取消
				dismissdialog();
			}
		}, false);
	}
	
	/**
	 * Does nothing when no user is known or the IM session is not logged in, without showing any
	 * message.
	 */
	public void transferGroup(final String persionId){
        if(jyUser==null){
            return;
        }
		if(IMLoginUtils.isIMLogin()){
			// The new owner's IM identifier is the logged-in user's platform code followed by the
			// chosen person id.
			TIMGroupManagerExt.getInstance().modifyGroupOwner(groupId, jyUser.getLoginPlatformCode() + persionId, new TIMCallBack() {

				@Override
				public void onSuccess() {
					//转让群主+退出群聊＝转让并退出
					quitGroup(groupId);
					

				}

				@Override
				public void onError(int i, String s) {
					Toast.makeText(SelectGroupManagerActivity.this,"转让群主失败 ： "+s,Toast.LENGTH_SHORT).show();
				}
			});
		}

	}
	
	public void quitGroup(String groupId){
		if(IMLoginUtils.isIMLogin()){
			TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
				@Override
				public void onSuccess() {
					// Finishes this screen and posts "transferSuccess" on the default EventBus for
					// subscribers elsewhere, then confirms with the group name.
					finish();
					EventBus.getDefault().post(new EventMsg(null,"transferSuccess"));
					Toast.makeText(SelectGroupManagerActivity.this,"已转让并退出"+groupName,Toast.LENGTH_SHORT).show();

				}

				@Override
				public void onError(int i, String s) {
					Toast.makeText(SelectGroupManagerActivity.this,"退出群聊失败 ： "+s,Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			// Reached when the IM session is gone by the time the transfer succeeded.
			Toast.makeText(SelectGroupManagerActivity.this,"退出群聊失败(聊天未初始化完成) ： ",Toast.LENGTH_SHORT).show();
		}

	}

}

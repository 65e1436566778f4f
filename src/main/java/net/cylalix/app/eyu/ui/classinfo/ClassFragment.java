/*
 * Shows the user's classes as a scrolling list of rows and keeps that list current. After the
 * activity is created, it reads the logged-in user's normal classes and teaching groups from the
 * application object. Each list is sorted so that classes where the user is head teacher come
 * first, and each class gets one inflated row in a shared container. A server query then fills a
 * separate section with pending join applications. Rows fill their head-teacher label from local
 * greenDAO tables, or through ClassLoadHelper when no cached row exists. EventBus events, received
 * between onAttach and onDetach, clear and rebuild the lists.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.ui.ClassMessageListActivity;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.ClassDetailMemberActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.PendingClassBean;
import net.cylalix.app.eyu.ui.classinfo.bean.QueryAuthResp;
import net.cylalix.app.eyu.ui.classinfo.bean.StringCallBack;
import net.cylalix.app.eyu.ui.classmanagement.manager.ClassManagementManager;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.SpringScrollView;
import net.cylalix.app.eyu.widget.TitleActionBar;

import org.json.JSONObject;

/**
 * Implements OnClickListener itself so that the empty-state layout and the join-class layout both
 * go to the same onClick; each class row sets its own anonymous listeners instead.
 */
public class ClassFragment extends Fragment implements OnClickListener{
	/**
	 * Inflated once and kept, so onCreateView returns the same root view, with its rows already
	 * built, every time the fragment's view is recreated.
	 */
	private View mRootView;
	private LayoutInflater mLayoutInflater;
	private Activity mActivity;
	/**
	 * Snapshot of the current user, used for the user-type checks, person-id comparisons and
	 * request parameters; upDateClassList and the EventMsg handler reload it from the application
	 * object.
	 */
	private JyUser mJyUser;
	/**
	 * Holds both normal-class rows and teaching-group rows; buildNormalClassList appends first and
	 * buildTeacherClassList second, so normal classes are listed above groups.
	 */
	private LinearLayout mMyCreateClassLayout;
	private TitleActionBar titleActionBar;
	private LinearLayout mJoinClassLayout;

	private View mParent;
	private LinearLayout mNo_class_layout;
	/**
	 * Found inside the pending section; getPendingClassList checks whether this view still has a
	 * parent to tell whether buildPendingClassList has already cleared and rebuilt that section.
	 */
	private LinearLayout mAddClassLayout;
	private LinearLayout mPendingClassLayout;
	private SpringScrollView mScrollView;
	/**
	 * Replaced wholesale by the list parsed from the server in getPendingClassList; starts empty
	 * so buildPendingClassList can run before any response arrives.
	 */
	private List<PendingClassBean.ApplylistBean> mApplyClassList = new ArrayList<>();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent because the view is reattached by the fragment machinery,
		// and only on the first call so rows built earlier survive.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.class_new_view, null);
		}
		
		// A kept root view may still be attached to the previous container; adding a view that
		// already has a parent throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView returns the root view from onCreateView, and initUI looks up every widget from
		// it, so initUI only works after onCreateView has run.
		mParent = getView();
		mActivity = getActivity();
		initUI();
		UmengEvent.addClassEvent(mActivity, "action_class_main");
	}

	private void initUI() {
		mJyUser = EyuApplication.I.getJyUser();
		
		titleActionBar = (TitleActionBar) mParent.findViewById(R.id.title_bar_one);
		// Teacher users get bar type 1 without the more button; all other users get type 2 without
		// the back area.
		if (PageShowUtils.shouldShowTeacherPage()) {
			titleActionBar.setViewType(1);
			titleActionBar.isMoreBtnShow(false);
		}else{
			titleActionBar.setViewType(2);
			titleActionBar.isBackLinearShow(false);
		}
		titleActionBar.setTitle("班级");
		mLayoutInflater = LayoutInflater.from(mActivity);
		mScrollView = (SpringScrollView) mParent.findViewById(R.id.class_scrollview);
		mNo_class_layout = (LinearLayout) mParent.findViewById(R.id.no_class_layout);
		mNo_class_layout.setOnClickListener(this);
		mJoinClassLayout = (LinearLayout) mParent.findViewById(R.id.join_class_layout);
		mJoinClassLayout.setOnClickListener(this);
		mMyCreateClassLayout = (LinearLayout) mParent.findViewById(R.id.my_create_class_layout);
		mPendingClassLayout = (LinearLayout) mParent.findViewById(R.id.pending_class_layout);
		mAddClassLayout = (LinearLayout) mPendingClassLayout.findViewById(R.id.add_layout);
	
		// Builds rows when either list has at least one entry; when both are null or empty, the
		// scroll view is hidden, the empty-state layout is shown, and pending applications are not
		// fetched in this path.
		List<NewGroupsBean> newGroupsBeans = mJyUser.getNewGroupsBeans();		
		List<ClassEntity> classEntities = mJyUser.getClassEntities();
		if ((newGroupsBeans != null && newGroupsBeans.size() != 0) || (classEntities != null && classEntities.size() != 0)) {
			// The three builders only append, so the container is cleared first; normal rows, then
			// group rows, then the pending query follow in that order.
			mMyCreateClassLayout.removeAllViews();
			buildNormalClassList();
			buildTeacherClassList();
			getPendingClassList();
		} else {
			mScrollView.setVisibility(View.GONE);
			mNo_class_layout.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	/**
	 * Reads a fresh user into a local that shadows the field; the head-teacher test in
	 * isTeacherClassHeaderTeacher still compares against the field's person id.
	 */
	private void buildTeacherClassList() {
	   JyUser	mJyUser = EyuApplication.I.getJyUser();
	   List<NewGroupsBean> newGroupsBeans = mJyUser.getNewGroupsBeans();
		
		if (newGroupsBeans == null) {
			return;
		}		
		
		if (newGroupsBeans.size() > 0) {
			
			List<NewGroupsBean> headerTeacherList = new ArrayList<>();
			List<NewGroupsBean> noHeaderTeacherList = new ArrayList<>();
			
			// Stable partition: for groups [A not master, B master, C not master] the result is
			// [B, A, C], keeping relative order within each half.
			for(int i = 0 ; i < newGroupsBeans.size(); i++) {
				NewGroupsBean classEntity = newGroupsBeans.get(i);
				boolean headerTeacher = isTeacherClassHeaderTeacher(classEntity);
				
				if (headerTeacher) {
					headerTeacherList.add(classEntity);
				} else {
					noHeaderTeacherList.add(classEntity);
				}
				
				
			}
			
			// Every entry lands in one of the two lists, so for any non-empty input this clears
			// and refills the list returned by getNewGroupsBeans with the reordered entries.
			if (headerTeacherList.size() > 0 || noHeaderTeacherList.size() > 0) {
				newGroupsBeans.clear();
				newGroupsBeans.addAll(headerTeacherList);
				newGroupsBeans.addAll(noHeaderTeacherList);
			}
			
			// Group rows are only added when the container was found in initUI; the reordering
			// above happens either way.
			if (mMyCreateClassLayout != null) {
				// 行Item中子Item的参数
				LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// 行Item的参数
				LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				int newGroupsCount = newGroupsBeans.size();
				// Each row is wrapped in its own vertical LinearLayout from
				// createChildExtraLayout; if the item view is null, the empty wrapper is still
				// added.
				for (int i = 0; i < newGroupsCount; i++) {
					LinearLayout lineLayout = createChildExtraLayout();
					View view = createTeacherClassItemView(newGroupsBeans.get(i), i, newGroupsCount);
					if (view != null) {
						lineLayout.addView(view, childLp);
					}
					mMyCreateClassLayout.addView(lineLayout, lineLp);
				}
			}
		}
	}

	/**
	 * Same flow as buildTeacherClassList, but head-teacher status comes from the class identity
	 * list, and rows are added without a container null check.
	 */
	private void buildNormalClassList() {
		JyUser   mJyUser = EyuApplication.I.getJyUser();
		List<ClassEntity> classEntities = mJyUser.getClassEntities();
		
		if (classEntities == null) {
			return;
		}
		
		if (classEntities.size() > 0) {
			
			List<ClassEntity> headerTeacherList = new ArrayList<>();
			List<ClassEntity> noHeaderTeacherList = new ArrayList<>();
			
			for(int i = 0 ; i < classEntities.size(); i++) {
				ClassEntity classEntity = classEntities.get(i);
				// A class whose identity list contains "1" sorts to the front, e.g. identities
				// ["1","3"] → first group, ["3"] or null → second.
				boolean headerTeacher = isNormalClassHeaderTeacher(classEntity);
				
				if (headerTeacher) {
					headerTeacherList.add(classEntity);
				} else {
					noHeaderTeacherList.add(classEntity);
				}
			}
			
			if (headerTeacherList.size() > 0 || noHeaderTeacherList.size() > 0) {
				classEntities.clear();
				classEntities.addAll(headerTeacherList);
				classEntities.addAll(noHeaderTeacherList);
			}
			// 行Item中子Item的参数
			LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// 行Item的参数
			LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			int classCount = classEntities.size();
			for (int i = 0; i < classCount; i++) {
				LinearLayout lineLayout = createChildExtraLayout();
				View view = createNormalClassItemView(classEntities.get(i), i, classCount);
				if (view != null) {
					lineLayout.addView(view, childLp);
				}
				mMyCreateClassLayout.addView(lineLayout, lineLp);
			}
		}
		
	}
	
	/**
	 * Shows the pending section, removes everything it currently holds (including the layout
	 * behind mAddClassLayout when it is a direct child), then adds one row per application in
	 * mApplyClassList.
	 */
	private void buildPendingClassList() {
		mPendingClassLayout.setVisibility(View.VISIBLE);
		
		if (mPendingClassLayout != null && mPendingClassLayout.getChildCount() > 0) {
			mPendingClassLayout.removeAllViews();
		}
		// 行Item中子Item的参数
		LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 行Item的参数
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// With zero applications the section ends up visible but with no children.
		int size = mApplyClassList.size();
		for (int i = 0; i < size; i++) {
			LinearLayout lineLayout = createChildExtraLayout();
			View view = createPendingClassItemView(mApplyClassList.get(i), i, size);
			if (view != null) {
				lineLayout.addView(view, childLp);
			}
			
			mPendingClassLayout.addView(lineLayout, lineLp);
		}
	}

	/**
	 * Vertical, full-width, wrap-content wrapper used to hold a single row in each of the three
	 * sections.
	 */
	private LinearLayout createChildExtraLayout() {
		LinearLayout childExtraLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		childExtraLayout.setLayoutParams(lp);
		childExtraLayout.setOrientation(LinearLayout.VERTICAL);
		return childExtraLayout;
	}
	
	/**
	 * Fills a row for a normal class. The click targets open details, messages, files, or either
	 * contact-teacher or a discussion group, depending on user type.
	 */
	private View createNormalClassItemView(final ClassEntity classEntity, int index, int count) {
		View view = mLayoutInflater.inflate(R.layout.class_management_list_new_item, null);
		RoundedImageView  icon = (RoundedImageView) view.findViewById(R.id.class_icon);
		TextView  name = (TextView) view.findViewById(R.id.tv_class_name);
		
		TextView  teacherName = (TextView) view.findViewById(R.id.tv_class_code);
		TextView  code = (TextView) view.findViewById(R.id.chengyuan_count);
		final TextView classAuth = (TextView) view.findViewById(R.id.tv_class_auth);
		ImageView imageView = (ImageView) view.findViewById(R.id.invitation_icon);
		RelativeLayout arrow_layout = (RelativeLayout) view.findViewById(R.id.arrow_layout);
		LinearLayout messageLayout = (LinearLayout) view.findViewById(R.id.message_layout);
		LinearLayout classFileLayout = (LinearLayout) view.findViewById(R.id.class_file_layout);
		LinearLayout sendOftenGroupLayout = (LinearLayout) view.findViewById(R.id.send_often_group_layout);
		TextView con_teacher = (TextView) view.findViewById(R.id.con_teacher);
		// User types "0" and "2" get the contact-teacher label and a message-permission query; any
		// other type gets the start-discussion label and no badge.
		if (mJyUser.getUsertype().equals("0")||mJyUser.getUsertype().equals("2")) {
			con_teacher.setText("联系教师");
			imageView.setBackgroundResource(R.drawable.class_con_teacher_selector);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("operatePersonId", mJyUser.getPersonid());
			map.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
			map.put("schoolId", mJyUser.getOrgid());
			map.put("classId", classEntity.getClassId());
			map.put("isMaster", "0");
			map.put("userType", mJyUser.getUsertype());
			// The query runs on an IO thread and reports on the main thread; only result "000000"
			// changes anything. It stores ableSendMessage on the entity, and when true it shows
			// the badge and posts an EventMsg of type 10, which this fragment's own handler does
			// not act on.
			HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryClassAuth(map)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseSubscriber<QueryAuthResp>(){
						@Override
						public void doOnNext(QueryAuthResp result) {
							if (result!=null&&"000000".equals(result.result)) {
								boolean ableSendMessage = result.ableSendMessage;
								classEntity.ableSendMessage = ableSendMessage;
								if (ableSendMessage) {
									classAuth.setVisibility(View.VISIBLE);
									EventBus.getDefault().post(new EventMsg(classEntity, 10));
								}else {
									classAuth.setVisibility(View.GONE);
								}
							}
						}
					});
		}else {
			classAuth.setVisibility(View.GONE);
			con_teacher.setText("发起讨论");
			imageView.setBackgroundResource(R.drawable.class_group_selector);
		}
		
		// Copies cached name, head teacher and picture from the local table into the entity before
		// the name text is set below.
		loadClassInfo(classEntity);
		icon.setImageResource(R.drawable.icon_teaching_class);

		// The callback stores the icon address it receives into the entity's flagpic field.
		ClassDetailActivity.setImageIcon(getActivity(), icon, classEntity.getClassId(), 0, R.drawable.icon_teaching_class,new StringCallBack() {

            @Override
            public void callBack(String str) {
			    classEntity.flagpic=str;
            }
        });
		name.setText(classEntity.getClassName());
		code.setText("班级号: "+ classEntity.getClassCode());
		final ClassInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getClassInfoDao();
		// greenDAO's unique() returns null when no row matches this class id and throws when more
		// than one does.
		ClassInfo curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
       
		if (curClassInfo != null) {
			String headTeacherText = curClassInfo.headTeacherName;
			// A cached row with an empty head-teacher name hides the label; otherwise
			// getTeacherName shortens it, e.g. "abcdef" → "班主任: abc.".
			if (TextUtils.isEmpty(headTeacherText)) {
				teacherName.setVisibility(View.GONE);
			} else {
				teacherName.setText("班主任: " + getTeacherName(headTeacherText));
			}
		} else {
			// Cache miss: ClassLoadHelper fetches and stores the class, then saveEnd queries the
			// same table again and fills or hides the label.
			ClassLoadHelper.getInstance(getActivity(), classEntity, new ClassLoadHelper.Listener() {
				
				
				@Override
				public void saveEnd() {
					ClassInfo curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
					
					if (curClassInfo != null) {
						String name = getTeacherName(curClassInfo.headTeacherName);
						if (TextUtils.isEmpty(name)) {
							teacherName.setVisibility(View.GONE);
						} else {
							teacherName.setText("班主任: " + name);
						}
					} else {
						teacherName.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void loadStart() {
					
				}
				
				@Override
				public void loadEnd() {
					
				}
				
			}).loadClassInfo();
		}
		
		// Tapping the row and tapping the arrow both open class details with type 0.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				ClassDetailActivity.enterIn(mActivity, classEntity, 0);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		arrow_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				ClassDetailActivity.enterIn(mActivity, classEntity, 0);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		messageLayout.setOnClickListener(new OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				UmengEvent.addClassEvent(mActivity, "action_class_message");
				ClassMessageListActivity.launchSelf(getActivity(), classEntity);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		// For user types "0" and "2" this loads the class teachers; other users open group
		// creation for this class with trailing argument 0, while group rows pass 1.
		sendOftenGroupLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (mJyUser.getUsertype().equals("0")||mJyUser.getUsertype().equals("2")) {
					loadTeacherContact(classEntity);
					UmengEvent.addClassEvent(mActivity, "action_class_contact_teacher");
				}else {
					UmengEvent.addClassEvent(mActivity, "action_class_discusss");
					ClassCreateOftenGroupActivity.enterIn(getActivity(), classEntity
							.getClassId(),ClassCreateOftenGroupActivity
							.CREATE_GROUP_TYPE_FOR_CLASS,classEntity.getClassName(),
							null, 0);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		classFileLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				UmengEvent.addClassEvent(mActivity, "action_class_file");
				ClassFileActivity.launchActivity(getActivity(), classEntity
						.getClassId(),classEntity
						.getClassName());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		return view;
	}
	
	/**
	 * Builds a row for a pending application using its group id as the class id. Name and class
	 * code are filled only after ClassLoadHelper saves the class. Any exception during
	 * construction is logged and yields null, and the caller then adds an empty wrapper.
	 */
	private View createPendingClassItemView(PendingClassBean.ApplylistBean classEntity, int index, int count) {
		try {
		View view = mLayoutInflater.inflate(R.layout.class_management_list_new_item_for_student, null);
		final	RoundedImageView icon = (RoundedImageView) view.findViewById(R.id.class_icon);
		TextView  name = (TextView) view.findViewById(R.id.tv_class_name);
		
			final TextView  teacherName = (TextView) view.findViewById(R.id.tv_class_code);
		final 	TextView  code = (TextView) view.findViewById(R.id.chengyuan_count);
		final TextView classAuth = (TextView) view.findViewById(R.id.tv_class_auth);
		ImageView imageView = (ImageView) view.findViewById(R.id.invitation_icon);
		classAuth.setVisibility(View.GONE);
		TextView  pend_cancel = (TextView) view.findViewById(R.id.pend_cancel);
		
		// The cancel button asks for confirmation before revokeApplyClass is called with this
		// application's group id.
		pend_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				showCancelDialog(classEntity.getGroupid());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		TextView con_teacher = (TextView) view.findViewById(R.id.con_teacher);
		if (mJyUser.getUsertype().equals("0")||mJyUser.getUsertype().equals("2")) {
			con_teacher.setText("联系教师");
			imageView.setBackgroundResource(R.drawable.class_con_teacher_selector);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("operatePersonId", mJyUser.getPersonid());
			map.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
			map.put("schoolId", mJyUser.getOrgid());
			map.put("classId", classEntity.getGroupid());
			map.put("isMaster", "0");
			map.put("userType", mJyUser.getUsertype());
			HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryClassAuth(map)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseSubscriber<QueryAuthResp>(){
						@Override
						public void doOnNext(QueryAuthResp result) {
							if (result!=null&&"000000".equals(result.result)) {
								boolean ableSendMessage = result.ableSendMessage;
								if (ableSendMessage) {
									classAuth.setVisibility(View.VISIBLE);
								}else {
									classAuth.setVisibility(View.GONE);
								}
							}
						}
					});
		}else {
			classAuth.setVisibility(View.GONE);
			con_teacher.setText("发起讨论");
			imageView.setBackgroundResource(R.drawable.class_group_selector);
		}
		// Minimal entity holding only the group id and type 0, which is all ClassLoadHelper gets
		// for a pending row; unlike the other row builders, there is no cache check first.
		final 	ClassEntity converToClass = new ClassEntity();
		converToClass.setClassId(classEntity.getGroupid());
		converToClass.selectedClassType = 0;

			icon.setImageResource(R.drawable.icon_teaching_class);
		// The icon address from this callback is not kept anywhere.
		ClassDetailActivity.setImageIcon(getActivity(), icon, classEntity.getGroupid(), 0, R.drawable.icon_teaching_class, new StringCallBack() {
			@Override
			public void callBack(String str) {

			}
		});
		final 	ClassInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getClassInfoDao();
		
			ClassLoadHelper.getInstance(getActivity(), converToClass, new ClassLoadHelper.Listener() {
				
				
				@Override
				public void saveEnd() {
					
					// Looks up the class table by the application's group id after the save; when
					// no row is found, only the teacher label is hidden, and name and code keep
					// their layout defaults.
					ClassInfo curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getGroupid())).unique();
					
					if (curClassInfo != null) {
						String headTeacherText = getTeacherName(curClassInfo.headTeacherName);
						if (TextUtils.isEmpty(headTeacherText)) {
							teacherName.setVisibility(View.GONE);
						} else {
							teacherName.setText("班主任: " + headTeacherText);
						}
						name.setText(curClassInfo.getClassName());
						code.setText("班级号: "+curClassInfo.getClassCode());
					}else {
						teacherName.setVisibility(View.GONE);
					}

				}
				
				@Override
				public void loadStart() {
					
				}
				
				@Override
				public void loadEnd() {
					
				}
				
			}).loadClassInfo();
		
		return view;
		} catch (Exception e) {
			Log.d("T9"," e = " + e.getMessage().toLowerCase());
			return null;
		}
	}
	
	
	/**
	 * The left button only dismisses; the right button dismisses, then revokes the application,
	 * which refetches the pending list on success.
	 */
	private void showCancelDialog(final String groupid) {
		final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(getActivity());
		dialogBuilder
				.withTitle(null)
				.withMessage("确定取消入班申请?")
				.withDividerColor(null)
				.withButtonLeftText("取消")
				.withButtonRightText("确定")
				.setButtonLeftClick(new OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				})
				.setButtonRightClick(new OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						revokeApplyClass(groupid);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).show();
	}

	// Names longer than four characters are shortened to their first three plus a dot
	private String getTeacherName(String headTeacherText) {
		if (TextUtils.isEmpty(headTeacherText)) {
			return headTeacherText;
		} else {
			// The literal text "null" counts as no name, so callers hide the label instead of
			// showing "班主任: null"; e.g. "abcde" gives "abc.", while "abcd" is returned unchanged.
			if (headTeacherText.equals("null")) {
				return "";
			}
			if (TextUtil.isEmpty(headTeacherText)) {
				return headTeacherText;
			} else {
				if (headTeacherText.length() > 4) {
					return headTeacherText.substring(0, 3) + ".";
				} else {
					return headTeacherText;
				}
			}
		}
		
	}

	/**
	 * Fills a row for a teaching group. It converts the group to a ClassEntity for navigation, and
	 * the permission query adds classType "1". The head-teacher label comes from the group table
	 * instead of the class table.
	 */
	private View createTeacherClassItemView(final NewGroupsBean classEntity, int index, int count) {
		View view = mLayoutInflater.inflate(R.layout.class_management_list_new_item, null);
		RoundedImageView  icon = (RoundedImageView) view.findViewById(R.id.class_icon);
		TextView  className = (TextView) view.findViewById(R.id.tv_class_name);
		TextView  classCode = (TextView) view.findViewById(R.id.tv_class_code);
		TextView  number = (TextView) view.findViewById(R.id.chengyuan_count);
		final TextView classAuth = (TextView) view.findViewById(R.id.tv_class_auth);
		ImageView imageView = (ImageView) view.findViewById(R.id.invitation_icon);
		RelativeLayout arrow_layout = (RelativeLayout) view.findViewById(R.id.arrow_layout);
		TextView con_teacher = (TextView) view.findViewById(R.id.con_teacher);
		final 	ClassEntity curEntity = NewGroupsBean.convertToClassEntity(classEntity);
		if (mJyUser.getUsertype().equals("0")||mJyUser.getUsertype().equals("2")) {
			con_teacher.setText("联系教师");
			imageView.setBackgroundResource(R.drawable.class_con_teacher_selector);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("operatePersonId", mJyUser.getPersonid());
			map.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
			map.put("schoolId", mJyUser.getOrgid());
			map.put("classId", classEntity.getGroupId());
			map.put("classType", "1");
			map.put("isMaster", "0");
			map.put("userType", mJyUser.getUsertype());
			HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryClassAuth(map)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseSubscriber<QueryAuthResp>(){
						@Override
						public void doOnNext(QueryAuthResp result) {
							if (result!=null&&"000000".equals(result.result)) {
								boolean ableSendMessage = result.ableSendMessage;
								curEntity.ableSendMessage = ableSendMessage;
								if (ableSendMessage) {
									classAuth.setVisibility(View.VISIBLE);
									// Unlike the normal-class row, the posted event carries the
									// NewGroupsBean itself rather than the converted entity.
									EventBus.getDefault().post(new EventMsg(classEntity, 10));
								}else {
									classAuth.setVisibility(View.GONE);
								}
							}
						}
					});
		}else {
			classAuth.setVisibility(View.GONE);
			con_teacher.setText("发起讨论");
			imageView.setBackgroundResource(R.drawable.class_group_selector);
		}

		LinearLayout messageLayout = (LinearLayout) view.findViewById(R.id.message_layout);
		LinearLayout classFileLayout = (LinearLayout) view.findViewById(R.id.class_file_layout);
		LinearLayout sendOftenGroupLayout = (LinearLayout) view.findViewById(R.id.send_often_group_layout);

		GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
		// Looks up the group table by group id; the label falls back from the master's name to the
		// creator's name, and is hidden when both are empty.
		GroupInfo curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getGroupId())).unique();
		
		if (curGroupInfo != null) {
			String str = curGroupInfo.getGroupMasterName();
			
			if (TextUtils.isEmpty(str)) {
				str = curGroupInfo.getCreatePersonName();
			} 
			if (TextUtils.isEmpty(str)) {
				classCode.setVisibility(View.GONE);
			} else {
				classCode.setText("班主任: " + getTeacherName(str));
			}
			
		} else {
			ClassLoadHelper.getInstance(getActivity(), curEntity, new ClassLoadHelper.Listener() {
				
				
				@Override
				public void saveEnd() {
					
					// The requery uses the converted entity's class id, so it matches the group id
					// only as far as convertToClassEntity carried it over.
					GroupInfo curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(curEntity.getClassId())).unique();
					
					if (curGroupInfo != null) {
						String str = curGroupInfo.groupMasterName;
						
						if (TextUtils.isEmpty(str)) {
							str = curGroupInfo.createPersonName;
						}
						String headTeacherText = getTeacherName(str);
					 if (TextUtils.isEmpty(headTeacherText)) {
						 classCode.setVisibility(View.GONE);
							} else {
								classCode.setText("班主任: " + headTeacherText);
							}

							
					} else {
						classCode.setVisibility(View.GONE);
					}

				}
				
				@Override
				public void loadStart() {
					
				}
				
				@Override
				public void loadEnd() {
					
				}
				
			}).loadClassInfo();
		}	
		className.setText(classEntity.getGroupName());
		number.setText("班级号: " + classEntity.getGroupNumber());

		// loadClassInfo chooses the class or group table by curEntity.selectedClassType, as set
		// during conversion, and copies flagpic from it when non-empty.
		loadClassInfo(curEntity);
		icon.setImageResource(R.drawable.icon_teaching_class);
		// When flagpic is null the concatenation yields the text "null", which cannot load, so
		// Glide shows the error drawable.
		Glide.with(this)
			.load("" + curEntity.flagpic)
			.error(R.drawable.icon_teaching_class)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(icon);

		view.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				ClassDetailActivity.enterIn(mActivity, 
						curEntity,
						0);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		arrow_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				ClassDetailActivity.enterIn(mActivity, 
						curEntity,
						0);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		messageLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				UmengEvent.addClassEvent(mActivity, "action_class_message");
				ClassMessageListActivity.launchSelf(getActivity(), 
						curEntity);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		sendOftenGroupLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (mJyUser.getUsertype().equals("0")||mJyUser.getUsertype().equals("2")) {
					loadTeacherContact(curEntity);
					UmengEvent.addClassEvent(mActivity, "action_class_contact_teacher");
				}else {
					UmengEvent.addClassEvent(mActivity, "action_class_discusss");
					ClassCreateOftenGroupActivity.enterIn(getActivity(), classEntity
							.getGroupId(),ClassCreateOftenGroupActivity
							.CREATE_GROUP_TYPE_FOR_CLASS,classEntity.getGroupName(),
							null, 1);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		classFileLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				UmengEvent.addClassEvent(mActivity, "action_class_file");
				ClassFileActivity.launchActivity(getActivity(), classEntity
						.getGroupId(),classEntity
						.getGroupName());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		return view;
	}
	
	
	
	/**
	 * True only when the given id equals the current user's person id; a null argument gives false
	 * because String.equals(null) is false.
	 */
	public boolean isMaster(String headTeacherId) {
		return mJyUser.getPersonid().equals(headTeacherId);
	}

	
	/**
	 * Both the empty-state and join layouts land here. Platform code "410000" goes straight to QR
	 * joining. Otherwise, user type "1" gets an action sheet where button 0 creates a class and
	 * button 1 joins by QR, and all other types go straight to QR joining.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		switch (view.getId())
		{
		case R.id.no_class_layout:
		case R.id.join_class_layout:
			if (mJyUser.getLoginPlatformCode().equals("410000")) {
				JoinClassWithQrActivity.lauchActivity(getActivity(), JoinClassWithQrActivity.NORMAL_INTO, "");
			}else{
				if(mJyUser.getUsertype().equals("1")){
					ActionSheet.showSheetForAddClass(getActivity(), new ActionSheet.OnActionSheetSelected() {
						
						@Override
						public void onClick(int whichButton) {
							if (whichButton == 0) {
								Intent intent = new Intent(getActivity(), CreateClassActivity.class);
								getActivity().startActivity(intent);
							}else if (whichButton == 1) {
								JoinClassWithQrActivity.lauchActivity(getActivity(), JoinClassWithQrActivity.NORMAL_INTO, "");
							}
						}
					});
				}else{
					JoinClassWithQrActivity.lauchActivity(getActivity(), JoinClassWithQrActivity.NORMAL_INTO, "");
				}
			}			
			break;
		
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * With a null entity it loads all teachers of the user's school and removes the user from that
	 * list. Otherwise it loads the teachers of the given class. Either way it opens the member
	 * screen, or shows a toast when no teacher remains.
	 */
	private void loadTeacherContact(final ClassEntity classEntity) {
		if (classEntity == null) {
	 	ContactLoadUtils.getInstance(mActivity, new ContactLoadUtils.LoadListener() {
			
			@Override
			public void onLoadStart() {
			}
			
			@Override
			public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teachers,
					ArrayList<Contact> student, ArrayList<Contact> parent) {
				Contact.removeMe(teachers, mJyUser);
				if (teachers.size() > 0) {
					ClassDetailMemberActivity.enterIn(getActivity(), 
							teachers, classEntity);
				} else {
					Toast.makeText(getActivity(), "当前没有教师", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onLoadBackground(ArrayList<Contact> allContact,
					ArrayList<Contact> teacher, ArrayList<Contact> student,
					ArrayList<Contact> parent) {
				
			}
		
		}).loadSchoolTeacher(mJyUser.getOrgid());
		
		} else {
			ContactLoadUtils.getInstance(mActivity, classEntity, new ContactLoadUtils.LoadListener() {
				
				@Override
				public void onLoadStart() {
				}
				
				@Override
				public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teachers,
						ArrayList<Contact> student, ArrayList<Contact> parent) {
					if (teachers.size() > 0) {
						ClassDetailMemberActivity.enterIn(getActivity(), 
								teachers, classEntity);
					} else {
						Toast.makeText(getActivity(), "当前没有教师", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher,
						ArrayList<Contact> student, ArrayList<Contact> parent) {
					
				}
			}).loadClassTeacher();
		}
	}
	
	

	

	/**
	 * Registration here and unregistration in onDetach bound event delivery to attachment;
	 * EventBus 2 calls the onEventMainThread methods on the main thread by name.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Forwards resume to the analytics helper; the same pattern appears in onHiddenChanged,
	 * onViewCreated and setUserVisibleHint.
	 */
	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Bundles whose "broadcast" value is "update_join_class_success" or "update_work_list" trigger
	 * a full rebuild; any other value, or a missing key, is ignored.
	 */
	public void onEventMainThread(Bundle result) {

		if (result == null) {
			return;
		}
		String action = result.getString("broadcast");
		if (!TextUtils.isEmpty(action) && action.equals("update_join_class_success")) {
			upDateClassList();
		}
		
		if (!TextUtils.isEmpty(action) && action.equals("update_work_list")) {
			upDateClassList();
		}
	}

	/**
	 * Clears the class rows and resets visibility to the list state before rereading the user. The
	 * builders still run even when both lists are empty, since they return early on null or empty
	 * input, and the pending query is sent in that case too.
	 */
	private void upDateClassList() {
		if (mMyCreateClassLayout != null && mMyCreateClassLayout.getChildCount() > 0) {
			mMyCreateClassLayout.removeAllViews();
		}
		
		if (mScrollView != null && mScrollView.getVisibility() == View.GONE) {
			mScrollView.setVisibility(View.VISIBLE);
		}
		
		if (mNo_class_layout != null && mNo_class_layout.getVisibility() == View.VISIBLE) {
			mNo_class_layout.setVisibility(View.GONE);
		}
		mJyUser = EyuApplication.I.getJyUser();
		List<NewGroupsBean> newGroupsBeans = mJyUser.getNewGroupsBeans();		
		List<ClassEntity> classEntities = mJyUser.getClassEntities();
		// Both lists null or empty flips back to the empty-state view after the reset above,
		// matching the initUI decision.
		if ((newGroupsBeans == null || newGroupsBeans.size() == 0) && (classEntities == null || classEntities.size() == 0)) {
			mScrollView.setVisibility(View.GONE);
			mNo_class_layout.setVisibility(View.VISIBLE);
		} 
		buildNormalClassList();
		buildTeacherClassList();
		getPendingClassList();
	}

	/**
	 * Event types 0, 1, 4 and 7 rebuild the list; type 10, posted by the rows themselves, falls
	 * through, so a permission answer does not trigger another rebuild.
	 */
	public void onEventMainThread(EventMsg msg) {
		if (msg.type == 0 || 4 == msg.type
				|| 1 == msg.type|| 7 == msg.type || 1 == msg.type) {
			
			mJyUser = EyuApplication.I.getJyUser();
			
			upDateClassList();
		}

	}
	
	
	/**
	 * Enriches the entity in place from the local cache. Type 0 reads the class table by class id,
	 * and any other type reads the group table with the class id used as the group id.
	 * Organisation fields come from the current user, and when no row exists the entity is left
	 * unchanged.
	 */
	public void loadClassInfo(ClassEntity classEntity) {

		if (classEntity.selectedClassType == 0) {
			ClassInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getClassInfoDao();
			ClassInfo info = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
		if (info != null) {
			classEntity.headTeacherName = info.headTeacherName;
			classEntity.headTeacherId = info.headTeacherId;
			
			// The picture is only overwritten by a non-empty cached value, so an address already
			// set by setImageIcon's callback is kept otherwise.
			if (!TextUtils.isEmpty(info.flagPic)) {
				classEntity.flagpic = "" + info.flagPic;
				}
			
			classEntity.setClassName(info.className);
			classEntity.orgaName = mJyUser.getOrganame();
			classEntity.orgaId = mJyUser.getOrgid();
			classEntity.setClassId(info.getClassId());
			
		} 
	} 
		else {
		
			GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
			GroupInfo info = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
		if (info != null) {
			classEntity.headTeacherName = info.groupMasterName;
			classEntity.headTeacherId = info.groupMasterId;
			
			if (!TextUtils.isEmpty(info.groupIconMiddle)) {
				classEntity.flagpic = "" + info.groupIconMiddle;
				}
			
			// Only the group branch copies a class code, from the group number.
			classEntity.setClassCode(info.getGroupNumber());
			classEntity.setClassName(info.groupName);
			classEntity.orgaName = mJyUser.getOrganame();
			classEntity.orgaId = mJyUser.getOrgid();
			classEntity.setClassId(info.getGroupId());
			
		} 
	}
	
}
	
	/**
	 * Fetches this user's pending join applications. Result "000000" rebuilds the section when the
	 * list is non-empty or the section was built before. Other results and parse exceptions leave
	 * the current rows as they are.
	 */
	private void getPendingClassList() {
		// A new manager and listener are created for each call, so overlapping calls each deliver
		// their own response.
		ClassManagementManager classManagementManager = new ClassManagementManager();
		classManagementManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {

			}

			@Override
			public void OnEnd(String data) {
				Log.d("T9"," query data = " + data);
				try {
					if (!TextUtils.isEmpty(data)) {
						Gson gson = new Gson();
						PendingClassBean pendingClassBean = gson.fromJson(data, PendingClassBean.class);
						if(pendingClassBean.getResult().equals("000000")){
							mApplyClassList = pendingClassBean.getApplylist();
							// Worked cases: the first response with 0 applications while
							// mAddClassLayout is still attached skips the rebuild and keeps the
							// add layout; 0 applications after an earlier rebuild detached it
							// reruns buildPendingClassList, clearing the stale rows; 2
							// applications always rebuild.
							if (mApplyClassList != null && (mApplyClassList.size() > 0 || mAddClassLayout == null || mAddClassLayout.getParent() == null)){
								buildPendingClassList();
							}
						}

						
					}
					
				} catch (Exception e) {
				}
			}

			@Override
			public void OnError(String error) {
				Log.d("T9"," error data = " + error);
				
			}
		});
		classManagementManager.queryPersonApplyClass();
	}
	
	/**
	 * On result "000000" it refetches the pending list so the cancelled application's row
	 * disappears; a missing "result" key makes JSONObject.getString throw, and that exception is
	 * caught and dropped.
	 */
	private void revokeApplyClass(String id) {
		ClassManagementManager classManagementManager = new ClassManagementManager();
		classManagementManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {

			}

			@Override
			public void OnEnd(String data) {
				Log.d("T9"," query data = " + data);
				try {
					if (!TextUtils.isEmpty(data)) {
						JSONObject jsonObject = new JSONObject(data);
						String  result = jsonObject.getString("result");
						if("000000".equals(result)){
							getPendingClassList();
						}

					}
					
				} catch (Exception e) {
				}
			}

			@Override
			public void OnError(String error) {
				Log.d("T9"," error data = " + error);
				
			}
		});
		
		classManagementManager.cancelPersonApplyClass(id);
	}
	
	private boolean isNormalClassHeaderTeacher(ClassEntity classEntity) {
		boolean headerTeacherFlag = false;
		List<String> identity = classEntity.getClassidentityList();
		if (identity != null) {
			if (identity.contains("1")) {
				headerTeacherFlag = true;
			}
		}
		return headerTeacherFlag;
	}

	/**
	 * True only when the group has a non-empty master id equal to the current user's person id.
	 */
	private boolean isTeacherClassHeaderTeacher(NewGroupsBean newGroupsBeans) {
		String groupMasterId = newGroupsBeans.getGroupMasterId();
		return (!TextUtil.isEmpty(groupMasterId) && groupMasterId.equals(mJyUser.getPersonid()));
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}

	
	/**
	 * Labels for create-class and join-class; their count sets how many rows ClassPopAdapter
	 * reports.
	 */
	String names[] = { "创建班级", "加入班级"};
	/**
	 * Lists the labels in names; each getView call inflates pop_class_adapter and sets the label
	 * for that position.
	 */
	class ClassPopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_class_adapter, null);
			TextView name = (TextView) contentView.findViewById(R.id.btnname);
			name.setText(names[position]);
			return contentView;
		}

	}
	
	
	
}

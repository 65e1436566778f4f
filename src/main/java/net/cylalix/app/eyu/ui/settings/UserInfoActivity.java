/*
 * Shows and edits the signed-in user's profile: avatar, name, gender, teaching subject, class and
 * password. The user is read from app storage under "eyu.user" in onCreate and again in onResume,
 * and the click handlers work from that jyUser field. An avatar change runs camera or picker, then
 * onActivityResult, then startActionCrop, then onActivityResult with CROP_FROM_IMAGE, then
 * upLoadHead, which also refreshes the image caches. Gender and subject data arrive through
 * asynchronous MessageBoxManager callbacks that fill the gender, mTudyPhase, mXueduanBean and
 * mTeachBean fields the popups read later. EventBus registration lets onEventMainThread start the
 * crop when a camera result is posted as an Intent.
 */
package net.cylalix.app.eyu.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.db.ArchivesShowDao;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.PersonFourPictures;
import net.cylalix.app.eyu.entity.TeachSubjectBean;
import net.cylalix.app.eyu.entity.UserHeadLogo;
import net.cylalix.app.eyu.entity.XueduanBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager.OnWebLoadListener;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.manager.UpLoadManager;
import net.cylalix.app.eyu.manager.ValidatePasswordManager;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.ArchivesGroupUpActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.archives.views.ArchivesUtil;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.GlideCacheUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageFile;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.WheelView;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoActivity extends SwipeBackActivity implements OnClickListener{
    /**
     * Request codes given to startActivityForResult; onActivityResult switches on them to tell
     * camera, picker, crop and name-change results apart.
     */
    private static final int FROM_CHANGE_NAME = 4;
    private static final int PICK_FROM_CAMERA = 1;
	private static final int PICK_FROM_FILE = 2;
	private static final int CROP_FROM_IMAGE = 3;
    private JyUser jyUser;
    private RoundedImageView iv_photo;
    private TextView title;
    private ImageButton leftBtn;
    private TextView tv_diandi;
    private TextView tv_jy;
    private TextView tv_school;
    private View layoutHomePage;
    private View layoutClass;
    private View layoutChangePwd;
    private LinearLayout teach_line;
    private TextView extra_tv;
    private View layout_extra;
    private TextView s_extra, tv_user_account;
    private Dialog imageDialog;
    private TextView mUserTeach, mUserGender;
    private LinearLayout settings_photo, mGenderLayout, mTeach_subjectLyout;
    private ImageView mSettingGender;
    private String mUserType;
    private String gender;
    private View settings_name;
    /**
     * Output file of the crop step: startActionCrop sets it and the CROP_FROM_IMAGE branch reads
     * it.
     */
    private File tempFile = null;
    /**
     * Set true after a successful avatar upload and false after a failed one.
     */
    private boolean mLoadHeadFlag = false;
    /**
     * Wheel positions from the subject popup; updateTeachSubject looks the subject up by
     * mCurrentSubjectIndex, so the index must be set before that call.
     */
    private int mCurrentXueduanIndex = 0;
    private int mCurrentSubjectIndex = 0;
    private TeachSubjectBean mTeachBean;
    private XueduanBean mXueduanBean;
    /**
     * mTudyPhase holds a phase code that convertToPhase turns into a name; getTeachSubject fills
     * mTeachSubjetName and mTeachSubjectId, and mXueduanName is the converted phase shown before
     * the subject.
     */
    private String mTudyPhase, mTeachSubjetName, mTeachSubjectId, mXueduanName;
    /**
     * Last userFrom value returned by the getUserInfoFrom request; 1 blocks name and gender edits.
     */
    private int mUserInfoFrom = 0;
	
    /**
     * Shared handler for the password and class rows; the password dialog opens only when
     * isCanUploadUserIcon is true, the same flag that gates avatar changes.
     */
    private OnClickListener mSettingClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
				case R.id.settings_change_pwd:
					if (jyUser.isCanUploadUserIcon()) {
                        changePassword();
                    }else {
                        ToastUtil.showLongToast(UserInfoActivity.this,"不允许修改");
                    }
					break;
				case R.id.settings_extra:
					// Passes the whole user to ClassSubjectActivity; initView attaches this
					// listener to the class row only for teachers.
					Intent intent = new Intent(UserInfoActivity.this, ClassSubjectActivity.class);
					intent.putExtra("jyUser", jyUser);
					startActivity(intent);
					break;
			}
		}
	};
	/**
	 * Filled only inside queryGroupUpData.
	 */
	private DaoSession daoSession;
	private ArchivesShowDao mArchivesShowDao;
	PersonFourPictures mFourPictures;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any camera flow can post its result Intent; onDestroy unregisters so
		// the bus keeps no reference to a finished activity.
		EventBus.getDefault().register(this);
		setContentView(R.layout.settings_user_info);
		
		// Must run before initTitle, initView and setupView, which all read jyUser; with no stored
		// user, getUsertype on the next line throws.
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		mUserType = jyUser.getUsertype();
		initTitle();
		initView();
		setupView();
		// Students skip the server check, and isChangeName true makes initNameView disable the
		// name row; other types get the flag from the server later.
		if (mUserType.equals(UserType.STUDENT.toString())) {
			isChangeName = true;
			initNameView();
		}else {
			//查询是否可以修改姓名
			ischangeName();
		}
		UmengEvent.addHomeEvent(this, "action_home_userinfo");
		//查询性别信息
		getGenderInfo();
        //查询教学科目信息
        getTeachSubject();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Called from onResume, so a name edited in ChangeUserNameActivity appears on return.
	 */
	private void initUserName() {
			TextView name = (TextView) findViewById(R.id.name);
			name.setText(jyUser.getName());
	}
    private void initTitle(){
    	title = (TextView) findViewById(R.id.title);
        title.setText(R.string.label_settings_profile);
        
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	UserInfoActivity.this.finish();
            }
        });
    }
	
	private void initView() {

		iv_photo = (RoundedImageView) findViewById(R.id.iv_photo);
		// Dims the avatar to alpha 180 while pressed and restores 255 on release; returning false
		// lets the click listener below still fire.
		iv_photo.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
				    iv_photo.setAlpha(180);
				}else if(MotionEvent.ACTION_UP==event.getAction()){
				    iv_photo.setAlpha(255);
				}
				return false;
			}
		});
		iv_photo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a viewer at index 0 of a one-item list holding the server URL of the
                // current head, QUERYHEADBYID plus the stored person id.
                ImagePackage pack = new ImagePackage();
                List<String> urls = new ArrayList<String>();
               
                urls.add(HttpActions.QUERYHEADBYID+EyuPreference.I().getPersonId());
                pack.setUrls(urls);
                WorkExtraUtil.openPic(UserInfoActivity.this, pack, 0);

            }
        });
		settings_photo = (LinearLayout) findViewById(R.id.settings_photo);
        settings_photo.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // Avatar changes need upload rights and a non-retail account; otherwise only a
                // "not allowed" toast is shown.
                if(jyUser.isCanUploadUserIcon() && !jyUser.isRetailUser()){
                //选择图片
                String[] menus = new String[] { "拍照", "从相册选取"};
                ActionSheet.showCustomListDialog(getActivity(), menus, new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        if (whichButton == 0) {
                            startActionCamera();

                        } else if (whichButton == 1) {
                            // The picker is started with a custom action string, and its result is
                            // read from the "single_path" extra in onActivityResult.
                            Intent intent = new Intent("net.cylalix.app.eyu.ACTION_PICK_JIAXIAOBANG_henan");
                            startActivityForResult(intent, PICK_FROM_FILE);
                        }
                    }
                    
                }); 
                }else{
                    ToastUtil.showLongToast(UserInfoActivity.this,"不允许修改");
                } 
            }
        });
        mUserTeach = (TextView) findViewById(R.id.subject_name);
        mUserGender = (TextView) findViewById(R.id.gender);
        mGenderLayout = (LinearLayout) findViewById(R.id.settings_gender);
        mSettingGender = (ImageView) findViewById(R.id.gender_arr);
        mTeach_subjectLyout = (LinearLayout) findViewById(R.id.settings_teach_subject);
        teach_line = (LinearLayout) findViewById(R.id.teach_line);
        mSettingGender.setOnClickListener(this);
        mGenderLayout.setOnClickListener(this);
        mTeach_subjectLyout.setOnClickListener(this);
		tv_diandi = (TextView) findViewById(R.id.s_dd_account);
		tv_jy = (TextView) findViewById(R.id.s_jyy_account);
		tv_school = (TextView) findViewById(R.id.s_school);
		layoutHomePage = findViewById(R.id.settings_homepage);
		layoutClass = findViewById(R.id.settings_extra);
		extra_tv = (TextView) findViewById(R.id.extra_tv);
		s_extra = (TextView)findViewById(R.id.s_extra);
		settings_name = findViewById(R.id.settings_name);
		settings_name.setOnClickListener(this);

		layoutHomePage.setOnClickListener(mSettingClickListener);
		findViewById(R.id.settings_change_pwd).setOnClickListener(mSettingClickListener);
		tv_school.setText(jyUser.getOrganame());
		layout_extra = findViewById(R.id.settings_extra);
		layout_extra.setVisibility(View.GONE);
		tv_user_account = (TextView) findViewById(R.id.tv_user_account);
		// Teachers get the class row as a link to ClassSubjectActivity. Parents and students see
		// their class name with the arrow drawable cleared. In both cases the row is shown only
		// when classid is non-empty, and any other user type keeps it hidden.
		String userType = jyUser.getUsertype();
		if(UserType.TEACHER.toString().equals(userType))
		{
			extra_tv.setText(R.string.settings_extra);
			layoutClass.setOnClickListener(mSettingClickListener);
			if(jyUser.getClassid()!=null&&!jyUser.getClassid().equals("")){
				layout_extra.setVisibility(View.VISIBLE);
			}
		}else if(UserType.PARENT.toString().equals(userType) || UserType.STUDENT.toString().equals(userType))
		{
			extra_tv.setText(R.string.settings_extra1);
			s_extra.setText(jyUser.getClassname());
			s_extra.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			if(jyUser.getClassid()!=null&&!jyUser.getClassid().equals("")){
				layout_extra.setVisibility(View.VISIBLE);
			}
			// Hides the subject row and its divider, so parents and students cannot reach
			// showXueduanPopup.
			mTeach_subjectLyout.setVisibility(View.GONE);
			teach_line.setVisibility(View.GONE);
		}
	}
    
    /**
     * Picks the child for the growth archive: the first child by default, replaced by the first
     * child flagged as selected. Example: children A, B (selected) and C give B; with none
     * selected, A. A null or empty list leaves childId as "".
     */
    private void toGrowUp(){
        	String childId = "";
        	List<JyUser> parser = JyUserPaserManager.parser(jyUser.getChilds());
        	if(parser!=null&&parser.size()!=0){
				int size = parser.size();
        		// This local shadows the field only inside the if block; the launch call below
        		// uses the field, which is the signed-in user.
        		JyUser jyUser = parser.get(0);
        		childId = jyUser.getPersonid();
        		
                for(int i = 0;i < size; i++){
                    if (parser.get(i).isChildIsSelect()) {
                    	childId = parser.get(i).getPersonid();
                        break;
                    }
                }
            }
        	ArchivesGroupUpActivity.launch(this, jyUser.getPersonid(), jyUser.getUsertype(), jyUser.getName(), childId);
    }
    
    /**
     * 查询成长档案里的单条数据展示
     * 
     */
    private void queryGroupUpData() {
        daoSession = EyuApplication.I.getDaoSession();
        mArchivesShowDao = daoSession.getArchivesShowDao();
        QueryBuilder<ArchivesShow> qb = mArchivesShowDao.queryBuilder();
        List<String> strings = new ArrayList<String>();
        strings.add("6");
        String other = new Gson().toJson(strings);
        String childId = "";
    	// Unlike toGrowUp, this loop has no break, so the last selected child wins: with A and B
    	// both selected it picks B.
    	List<JyUser> users = JyUserPaserManager.parser(jyUser.getChilds());
    	if (users != null && users.size() != 0) {
    		int size = users.size();
			JyUser user = users.get(0);
			childId = user.getPersonid();
			for(int i = 0;i < size; i++){
		            if (users.get(i).isChildIsSelect()) {
		            	childId = users.get(i).getPersonid();
		            }
		    }
		}
        
        //查询所有该孩子不是已删除并且是最后一条记录
        qb.where(ArchivesShowDao.Properties.PublisherChildId.eq(childId));
        // Matches rows whose GroupShowType contains "1" or equals the JSON array ["6"] that Gson
        // built above from the one-item list.
        qb.where(qb.or(ArchivesShowDao.Properties.GroupShowType.like("%"+1+"%"), ArchivesShowDao.Properties.GroupShowType.eq(other)));
        qb.where(ArchivesShowDao.Properties.Delete.eq(false),ArchivesShowDao.Properties.isFromNet.eq(true));
        // Offset 0, limit 1 and descending PublishDate together select only the newest matching
        // row.
        qb.offset(0);
        qb.limit(1);
        qb.orderDesc(ArchivesShowDao.Properties.PublishDate);
        
        
    }

    /**
     * The custom layout replaces the window content after show(), because AlertDialog builds its
     * own content when it is first shown and would overwrite anything set earlier.
     */
    private void changePassword() {
		final AlertDialog delDialog = new AlertDialog.Builder(this).create();
		delDialog.show();
		Window window = delDialog.getWindow();
		window.setContentView(R.layout.dialog_change_pwd);
        final EditText  editText = (EditText) window.findViewById(R.id.et_pwd);
        window.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                delDialog.dismiss();
            }
        });
        window.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                validatePassword(delDialog, editText.getText().toString());
            }
        });
		// Widens the dialog to 90% of the display width, so 1080 px becomes 972 px.
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = delDialog.getWindow().getAttributes();
		layoutParams.width = (int) (d.getWidth()*0.9);
		delDialog.getWindow().setAttributes(layoutParams);
	}
  /**
   * Empty input only shows a toast and sends no request. Result "1" closes the dialog and opens
   * ChangePasswordActivity with the typed password, "0" shows a mismatch toast, and any other
   * value leaves the dialog open with no message.
   */
  private void validatePassword(final AlertDialog delDialog, final String pwd) {
        if(TextUtils.isEmpty(pwd)){
            Toast.makeText(getBaseContext(), R.string.settings_pwd_not_empty, Toast.LENGTH_SHORT).show();
        }else{
            ValidatePasswordManager manager = new ValidatePasswordManager();
            manager.setOnWebLoadListener(new OnWebLoadListener<String>() {
                
                @Override
                public void OnStart() {
                    // Shows the progress dialog while the check runs; OnEnd always closes it.
                    showDialog();
                }
                
                @Override
                public void OnError(String msg) {
                    // The progress dialog is closed here only when an error message is present.
                    if(!TextUtils.isEmpty(msg)){
                        dismissdialog();
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
                
                @Override
                public void OnEnd(String result) {
                    dismissdialog();
                    if("1".equals(result)){
                        delDialog.dismiss();
                        Intent intent = new Intent(UserInfoActivity.this, ChangePasswordActivity.class);
                        intent.putExtra("pwd", pwd);
                        startActivity(intent);
                    }else if("0".equals(result)){
                        Toast.makeText(getBaseContext(), R.string.settings_old_pwd_not_validate, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            manager.validate(EyuPreference.I().getAccount(), pwd);
        }
   }
	
	/**
	 * All three account labels show the same stored account; the user is read again from storage,
	 * not taken from the field.
	 */
	private void setupView() {
        tv_diandi.setText(EyuPreference.I().getAccount());
		tv_jy.setText(EyuPreference.I().getAccount());
		JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		tv_school.setText(jyUser.getOrganame());
		tv_user_account.setText(EyuPreference.I().getAccount());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Cancelled or failed results are ignored for every request code.
				if (resultCode == RESULT_OK) {
				switch (requestCode) {
					case PICK_FROM_CAMERA:
						// Camera results carry the file path in "image_path"; a missing path skips
						// cropping.
						String cameraPath = data.getStringExtra("image_path");
						if (cameraPath != null) {
							startActionCrop(new File(cameraPath));
						}
						break;
					case PICK_FROM_FILE:
						// The picker returns its path in "single_path"; an empty or missing path
						// skips cropping.
						String path = data.getStringExtra("single_path");
						if (!TextUtils.isEmpty(path)) {
				            startActionCrop(new File(path));
						}
						break;
					case CROP_FROM_IMAGE:
						// tempFile is set by startActionCrop, or rebuilt from the same path when the
						// screen was recreated. A compressed copy is
						// decoded, re-encoded as JPEG bytes and uploaded, and the copy is deleted
						// once the upload has been started. Any exception is printed and a failure
						// toast is shown.
						if (tempFile == null) {
							tempFile = new File(LocalFileControl.getInstance(this).getUserPhotoPath() + "/" + "tmpCrop" + ".jpg");
						}
						try {								
							String newPath = CompressImage.newImagesPath(
									tempFile.getAbsolutePath());
							// decodeFile returns null for an unreadable file; getBitmapByte then
							// throws and the catch shows the failure toast.
							Bitmap bitmap = BitmapFactory.decodeFile(newPath);
							byte[] content = getBitmapByte(bitmap);
							UserHeadLogo userHeadLogo = new UserHeadLogo();
							userHeadLogo.setDiandiNo(EyuPreference.I().getPersonId());
							userHeadLogo.setLargeLogo(content);
							String pwd = EyuPreference.I().getPwd();
							// Password accounts send the account and password. Accounts with no
							// stored password send the third-party login type and uid from
							// preferences, or "" when those keys are absent.
							if(!TextUtils.isEmpty(pwd)){
								userHeadLogo.setUsername(EyuPreference.I().getAccount());
								userHeadLogo.setPassword(pwd);
							}else {
								String opertype = EyuPreference.I().getString("third_login_type", "");
								String thirdaccount = EyuPreference.I().getString("third_login_uid", "");
								userHeadLogo.setOpertype(opertype);
								userHeadLogo.setThirdaccount(thirdaccount);
								
							}
							upLoadHead(userHeadLogo, bitmap);
							// The decoded bitmap stays in memory for upLoadHead's success
							// callback, so deleting the compressed copy here does not affect it.
							CompressImage.deleteFile(new File(newPath));
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(UserInfoActivity.this, "设置头像失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
						break;
					case FROM_CHANGE_NAME:
						// A successful return from the name screen sets isChangeName true, so
						// initNameView disables the name row.
						isChangeName = true;
						initNameView();
						break;
				}
		}
	}
	/**
	 * Encodes the bitmap as JPEG at quality 100 in memory; closing a ByteArrayOutputStream has no
	 * effect, so toByteArray still returns the bytes.
	 */
	public byte[] getBitmapByte(Bitmap bitmap){  
        ByteArrayOutputStream out = new ByteArrayOutputStream();  
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);         
        try {  
            out.flush();  
            out.close();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return out.toByteArray();  
    }
	private void upLoadHead(UserHeadLogo userHeadLogo, Bitmap photo) {
        // Held in a final local so the anonymous listener can show and save it once the upload
        // succeeds.
        final Bitmap photor = photo;
		UpLoadManager manager = new UpLoadManager();
		manager.setOnWebLoadListener(new OnWebLoadListener<String>() {
			
			@Override
			public void OnStart() {
				// OnEnd always closes this progress dialog; OnError closes it only when a message
				// is given.
				showDialog();
			}
			
			@Override
			public void OnError(String msg) {
				if(!TextUtils.isEmpty(msg)){
                    dismissdialog();
					mLoadHeadFlag = false;
					Toast.makeText(UserInfoActivity.this, "设置头像失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void OnEnd(String result) {
                dismissdialog();
				// Only result "1" counts as success; any other value, including an empty one,
				// shows the failure toast.
				if (!TextUtils.isEmpty(result) && "1".equals(result)) {
					mLoadHeadFlag = true;
					// The local copy is named after the person id, such as <photoPath>/123.jpg,
					// and its path is saved as "photoUrl".
					String path = LocalFileControl.getInstance(UserInfoActivity.this).getUserPhotoPath() + "/" + EyuPreference.I().getPersonId() + ".jpg";
					iv_photo.setImageBitmap(photor);
					
                    ImageFile temp = new ImageFile();
					temp.writeBitmapToFile(photor, path, Bitmap.CompressFormat.JPEG,51200);
					EyuPreference.I().putString("photoUrl",
							path);

					// Clears every cached copy of the old head so later loads fetch the new one:
					// all of Glide's cache, then the Universal Image Loader entries for the local
					// file URI and for the large and small head URLs. These keys must match the
					// URLs other screens load, or old heads stay in view.
					GlideCacheUtil.getInstance().clearImageAllCache(UserInfoActivity.this);
					
					MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();                  				
					DiskCache diskCache = ImageLoader.getInstance().getDiskCache();                   

					MemoryCacheUtils.removeFromCache("file://" + path, memoryCache); 
					DiskCacheUtils.removeFromCache("file://" + path, diskCache); 
					
					MemoryCacheUtils.removeFromCache(HttpActions.QUERYHEADBYID+EyuPreference.I().getPersonId(), memoryCache); 
					DiskCacheUtils.removeFromCache(HttpActions.QUERYHEADBYID+EyuPreference.I().getPersonId(), diskCache); 
					
					MemoryCacheUtils.removeFromCache(HttpActions.QUERYSMALLHEADBYID+EyuPreference.I().getPersonId(), memoryCache); 
					DiskCacheUtils.removeFromCache(HttpActions.QUERYSMALLHEADBYID+EyuPreference.I().getPersonId(), diskCache);					
					// Notifies other screens through EventBus so they refresh with the new head.
					EventBus.getDefault().post(ArchivesUtil.getRefreshMainBundle());
				} else {
					mLoadHeadFlag = false;
					Toast.makeText(UserInfoActivity.this, "设置头像失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Gson gson = new Gson();
		String userHeadStr = gson.toJson(userHeadLogo);
		// The whole UserHeadLogo, image bytes included, is sent as one JSON string; Gson writes
		// the byte array as a JSON array of numbers.
		manager.upload(userHeadStr);
	}
	
    /**
     * PNG is lossless, so the quality value 100 is ignored by the encoder.
     */
    public byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
	/**
	 * Requests a 1:1, 300×300 crop written to tmpCrop.jpg in the user photo folder instead of
	 * returned in the Intent ("return-data" false); every call overwrites that same file.
	 */
	private void startActionCrop(File photoFile) {
	        Intent intent = new Intent("com.android.camera.action.CROP");
            Uri photoUri = MiscUtils.getCameraUri(getActivity(), photoFile);
            intent.setDataAndType(photoUri, "image/*");
            intent.putExtra("crop", "true");
	        intent.putExtra("aspectX", 1);
	        intent.putExtra("aspectY", 1);
	        intent.putExtra("outputX", 300); 
	        intent.putExtra("outputY", 300);
	        intent.putExtra("scale", true);
	        // Set before the crop starts so the CROP_FROM_IMAGE branch reads the same path; if the
	        // activity is recreated, that branch rebuilds it.
	        tempFile = new File(LocalFileControl.getInstance(this).getUserPhotoPath() + "/" + "tmpCrop" + ".jpg");  
	        Uri fileUri = MiscUtils.getCameraUri(getActivity(), tempFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intent.putExtra("noFaceDetection", false);  
	        intent.putExtra("return-data", false);
            //授予裁剪应用读写输出文件的权限
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
	        startActivityForResult(intent, CROP_FROM_IMAGE);
	}
	private void startActionCamera() {
        Intent intent = new Intent(this,UseCameraActivity.class);
        startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	/**
	 * Asks the system gallery for a 1:1 crop at 200×200 with the image returned in the result
	 * data; the result arrives under CROP_FROM_IMAGE.
	 */
	private void startImagePick() {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra("noFaceDetection", false);
			intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_FROM_IMAGE);
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // Reads the stored user again so changes made in other screens, such as a new name, show
        // on return.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        initUserName();
        
		
        // skipMemoryCache(true) keeps Glide from serving an earlier head from memory; the default
        // icon shows while loading and when loading fails.
        Glide.with(this).load(HttpActions.QUERYHEADBYID+ jyUser.getPersonid()).asBitmap().error(R.drawable.ico_user_default_small)
        .placeholder(R.drawable.ico_user_default_small).skipMemoryCache(true).into(iv_photo);
        
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.settings_gender:
            case R.id.gender_arr: {
            	// Shixun account type -1 asks the server through getUserInfoFrom before editing; 1
            	// only shows the not-editable toast; any other value opens the gender popup at
            	// once.
            	if (jyUser.getShixunAccountType() == -1) {
					getUserInfoFrom(1);
				}else if (jyUser.getShixunAccountType() == 1) {
					Toast.makeText(this, "此用户为师训平台用户，暂不提供修改操作，若要修改，请通过师训平台进行", Toast.LENGTH_SHORT).show();
				}else {
					showSexPopup();
				}
            }
                break;
            case R.id.settings_teach_subject: {
                // The subject row has no account-type check.
                showXueduanPopup();
            }
            break;
            case R.id.settings_name:
            	// Same rule as the gender row, with request type 0 for the name edit.
            	if (jyUser.getShixunAccountType() == -1) {
            		getUserInfoFrom(0);
				}else if (jyUser.getShixunAccountType() == 1) {
					Toast.makeText(this, "此用户为师训平台用户，暂不提供修改操作，若要修改，请通过师训平台进行", Toast.LENGTH_SHORT).show();
				}else {
					changeName();
				}
            	break;
        }
    }
/**
 * type 0 opens the name edit and type 1 the gender popup. userFrom 1 blocks the edit, and any
 * non-success code falls through to the edit. A request error also opens the edit for the given
 * type. An empty result does nothing. The answer is kept only in mUserInfoFrom, so each tap
 * asks again.
 */
private void getUserInfoFrom(final int type) {
	MessageBoxManager boxManager = new MessageBoxManager();
	boxManager.setOnWebLoadListener(new OnWebLoadListener<String>() {
		
		@Override
		public void OnStart() {
			
		}
		
		@Override
		public void OnError(String msg) {
			Log.d("T9", " error = " + msg);
			if (type == 0) {
				changeName();
			}else if (type == 1) {
				showSexPopup();
			}
		}
		
		@Override
		public void OnEnd(String result) {
			// A malformed response makes the JSON parse throw, and the empty catch below swallows
			// it, so the tap has no effect.
			try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optString("result").equals("000000")) {
					mUserInfoFrom = jsonObject.optInt("userFrom");
					if (mUserInfoFrom == 1) {
						Toast.makeText(UserInfoActivity.this, "此用户为师训平台用户，暂不提供修改操作，若要修改，请通过师训平台进行", Toast.LENGTH_SHORT).show();
					}else if (type == 0) {
						changeName();
					}else if (type == 1) {
						showSexPopup();
					}
				}else if (type == 0) {
					changeName();
				}else if (type == 1) {
					showSexPopup();
				}
               
            }
        } catch (Exception e) {

        }
			
		}
	});
	boxManager.getUserInfoFrom(jyUser.getPersonid());
}
/**
 * Uses the same upload-rights flag as the avatar; FROM_CHANGE_NAME lets onActivityResult update
 * the name row after a successful edit.
 */
private void changeName() {
	//跳转到修改姓名
	if (jyUser.isCanUploadUserIcon()) {
		Intent changeNameAct = new Intent(this, ChangeUserNameActivity.class);
		startActivityForResult(changeNameAct, FROM_CHANGE_NAME);
	}else {
		ToastUtil.showLongToast(this,"不允许修改");
	}
}
    /**
     * Works only once mXueduanBean and mTeachBean are loaded. Otherwise it starts loading and
     * returns without a popup, so a second tap is needed. Any other exception is
     * swallowed and no popup appears.
     */
    private void showXueduanPopup() {
        try {
            if (mXueduanBean != null && mXueduanBean.getData().size() > 0 && mTeachBean != null) {
                List<String> xueduan = new ArrayList<String>();
                if(mXueduanBean != null&&mXueduanBean.getData().size()>0){
                    // Falls back to the organisation type when no phase has been loaded.
                    if(TextUtils.isEmpty(mTudyPhase))
                        mTudyPhase = jyUser.getOrgatype();
                    String name = convertToPhase(mTudyPhase);
                    // The phase list ends with at most one item, the period whose name equals the
                    // converted phase; if none matches, the first wheel is empty.
                    for(int i = 0;i < mXueduanBean.getData().size();i++){
                        XueduanBean.DataBean dataBean = mXueduanBean.getData().get(i);
                        if(!TextUtils.isEmpty(name)&&name.equals(dataBean.getPeriodName())){
                            xueduan.add(dataBean.getPeriodName());
                            break;
                        }
                    }
                }   
                // Both indexes are reset each time; the subject index then moves to the entry
                // named mTeachSubjetName, or stays 0 if there is none.
                mCurrentXueduanIndex = 0;
                mCurrentSubjectIndex = 0;
                List<String> subject = new ArrayList<String>();
                for(int i = 0;i < mTeachBean.getData().size();i++){
                    String sName = mTeachBean.getData().get(i).getSubjectName();
                    subject.add(sName);
                    // Example: subjects A, B and C with mTeachSubjetName "C" preselect index 2.
                    if(!TextUtils.isEmpty(mTeachSubjetName)&&mTeachSubjetName.equals(sName)){
                        mCurrentSubjectIndex = i;
                    }
                }
                
                View view = LayoutInflater.from(this).inflate(R.layout.popup_subject, null);
                final WheelView wheelview = (WheelView) view.findViewById(R.id.wheelview);

                final WheelView wheelview2 = (WheelView) view.findViewById(R.id.wheelview2);

                // Focusable so the popup receives input such as the back key.
                final PopupWindow platformPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                platformPopup.setFocusable(true);
                TextView btnCancel = (TextView) view.findViewById(R.id.cancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        platformPopup.dismiss();
                    }
                });
                TextView btnConfirm = (TextView) view.findViewById(R.id.confirm);
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both wheels are read before updateTeachSubject, which looks the subject
                        // up through mCurrentSubjectIndex.
                        mCurrentXueduanIndex = wheelview.getSeletedIndex();
                        mCurrentSubjectIndex = wheelview2.getSeletedIndex();
                        // The label changes before the request is sent; mXueduanName and two
                        // spaces come first only when mXueduanName is non-empty.
                        mUserTeach.setText((EmptyUtils.isEmpty(mXueduanName) ? "" : mXueduanName+"  ") + mTeachBean.getData().get(mCurrentSubjectIndex).getSubjectName());
                        platformPopup.dismiss();
                        //更新教学信息
                        updateTeachSubject(mTeachBean.getData().get(mCurrentSubjectIndex).getSubjectName());
                    }
                });
                // The first wheel holds the single matching phase; the subject wheel opens at
                // mCurrentSubjectIndex.
                wheelview.setItems(xueduan);
                wheelview2.setItems(subject);
                wheelview2.setSeletion(mCurrentSubjectIndex);
                
                platformPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }else {
                // Data not ready: this starts loading, and the popup appears only on a later tap
                // once mXueduanBean and mTeachBean are filled.
                getXueduanListAll();
            }
        } catch (Exception e) {
        }

    }
    
    /**
     * Loads all periods by passing an empty subject id, resets mTudyPhase to the organisation
     * type, picks the period whose name matches it, and loads that period's subjects into
     * mTeachBean.
     */
    private void getXueduanListAll() {
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new OnWebLoadListener<String>() {
            
            @Override
            public void OnStart() {
                
            }
            
            @Override
            public void OnError(String msg) {
                Log.d("T9", " error = " + msg);
            }
            
            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            mXueduanBean = new Gson().fromJson(result, XueduanBean.class);
                            int defIndex = 0;
                            mTudyPhase = jyUser.getOrgatype();
                            if(mXueduanBean != null&&mXueduanBean.getData().size()>0){
                                String name = convertToPhase(mTudyPhase);
                                for(int i = 0;i < mXueduanBean.getData().size();i++){
                                    XueduanBean.DataBean dataBean = mXueduanBean.getData().get(i);
                                    if(!TextUtils.isEmpty(name)&&name.equals(dataBean.getPeriodName())){
                                        defIndex = i;
                                        break;
                                    }
                                }
                                // With no name match, defIndex stays 0 and the first period's
                                // subjects are loaded.
                                getSingleSubject(mXueduanBean.getData().get(defIndex).getPeriodId());
                            }
                          
                        }
                    }
                } catch (Exception e) {
                
                }
                
            }
        });
        boxManager.getXueduanList("");
    }

    /**
     * The request sends the id and name at mCurrentSubjectIndex with the current mTudyPhase. The
     * subjectName argument is stored in mTeachSubjetName only on success, so the next popup
     * preselects it; on failure a toast appears and the label set by the popup stays as it is.
     */
    private void updateTeachSubject(final String subjectName) {
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new OnWebLoadListener<String>() {
            
            @Override
            public void OnStart() {
                
            }
            
            @Override
            public void OnError(String msg) {
                Log.d("T9", " error = " + msg);
            }
            
            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            mTeachSubjetName = subjectName;
                        } else {
                            Toast.makeText(UserInfoActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                
                }
                
            }
        });
        String sid = mTeachBean.getData().get(mCurrentSubjectIndex).getSubjectId();
        String name = mTeachBean.getData().get(mCurrentSubjectIndex).getSubjectName();
        boxManager.updateTeachSubject(mTudyPhase, sid, name);
    }

    /**
     * The wheel order is fixed: index 0 is 男 (code "1") and index 1 is 女 (code "0"). Stored gender
     * "0" preselects index 1; "1", empty or any other value preselects index 0.
     */
    private void showSexPopup() {
        final List<String> sexList = new ArrayList<String>();
        sexList.add("男");
        sexList.add("女");
        int genderIndex = 0;
        if(!TextUtils.isEmpty(gender)){
            if(gender.equals("0")){
                genderIndex = 1;
            }else if(gender.equals("1")){
                genderIndex = 0;
            }   
        }
        

        View view = LayoutInflater.from(this).inflate(R.layout.popup_gender, null);

        final WheelView wheelview = (WheelView) view.findViewById(R.id.wheelview);

        final PopupWindow platformPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        platformPopup.setFocusable(true);
        TextView btnCancel = (TextView) view.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                platformPopup.dismiss();
            }
        });
        TextView btnConfirm = (TextView) view.findViewById(R.id.confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label changes right away, before the server confirms.
                int index = wheelview.getSeletedIndex();
                String sex =  sexList.get(index);
                platformPopup.dismiss();
                mUserGender.setText(sex);
                //更新性别
                updateGenderInfo(index);
            }
        });
        wheelview.setItems(sexList);
        wheelview.setSeletion(genderIndex);
        platformPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Sends "1" for index 0 and "0" for index 1, matching showSexPopup's order; gender is updated
     * only on success, so the next popup starts from the saved value.
     */
    private void updateGenderInfo(final int index) {
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new OnWebLoadListener<String>() {
            
            @Override
            public void OnStart() {
                
            }
            
            @Override
            public void OnError(String msg) {
                Log.d("T9", " error = " + msg);
            }
            
            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            gender = index == 0 ? "1":"0";
                        } else {
                            Toast.makeText(UserInfoActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                
                }
                
            }
        });
        String sex = "1";
        if (index == 0) {
            sex = "1";
        } else if (index == 1) {
            sex = "0";
        }
        boxManager.updateSpaceUserInfo(sex);
    }
    
    /**
     * Shows the gender from the first userinfo entry in the server reply. An error, a non-success
     * code, an empty gender or a parse failure falls back to settingGender, which uses the stored
     * user. An empty reply or an empty userinfo array changes nothing.
     */
    private void getGenderInfo() {
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new OnWebLoadListener<String>() {
            
            @Override
            public void OnStart() {
            }
            
            @Override
            public void OnError(String msg) {
                Log.d("T9", " error = " + msg);
                settingGender();
            }
            
            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            JSONArray userinfo = jsonObject.optJSONArray("userinfo");
                            if (userinfo != null && userinfo.length() > 0) {
                                JSONObject object = userinfo.getJSONObject(0);
                                gender = object.optString("gender");
                                //设置性别显示
                                if (!TextUtils.isEmpty(gender)) {
                                    // "0" shows 女 and any other non-empty code shows 男.
                                    mUserGender.setText(gender.equals("0") ? "女" :  "男");
                                }else {
                                    settingGender();
                                }
                            }
                        }else {
                            settingGender();
                        }
                    }
                } catch (Exception e) {
                    settingGender();
                }
                
            }
        });
        boxManager.getSpaceUserInfo();
    }
    /**
     * Fills the phase, subject name and subject id and shows the label as "phase  subject". It
     * loads the period list only when a subject id is present; otherwise the first tap on the
     * subject row loads the data through getXueduanListAll.
     */
    private void getTeachSubject() {
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new OnWebLoadListener<String>() {
            
            @Override
            public void OnStart() {
                
            }
            
            @Override
            public void OnError(String msg) {
                Log.d("T9", " error = " + msg);
            }
            
            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            // A missing subjectInfo object makes the next line throw; the catch
                            // swallows it and the label stays unchanged.
                            JSONObject userinfo = jsonObject.optJSONObject("subjectInfo")
                                    ;
                            mTudyPhase= userinfo.optString("studyPhase");
                            mTeachSubjetName = userinfo.optString("subjectName");
                            mTeachSubjectId = userinfo.optString("subjectId");
                            mXueduanName = convertToPhase(mTudyPhase);
                            mUserTeach.setText(mXueduanName+"  "+mTeachSubjetName);
                            // Without a subject id, mXueduanBean stays null until showXueduanPopup
                            // loads it.
                            if(!TextUtils.isEmpty(mTeachSubjectId))
                                getXueduanList();
                        }
                    }
                } catch (Exception e) {
                
                }
            }
        });
        boxManager.getUserTeachInfo();
    }
    
    /**
     * Works like getXueduanListAll but scopes the request to mTeachSubjectId and keeps the phase
     * the server returned, picking the matching period (index 0 if none) and loading its subjects.
     */
    private void getXueduanList() {
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new OnWebLoadListener<String>() {
            
            @Override
            public void OnStart() {
                
            }
            
            @Override
            public void OnError(String msg) {
                Log.d("T9", " error = " + msg);
            }
            
            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            mXueduanBean = new Gson().fromJson(result, XueduanBean.class);
                            int defIndex = 0;
                            if(mXueduanBean != null&&mXueduanBean.getData().size()>0){
                                String name = convertToPhase(mTudyPhase);
                                for(int i = 0;i < mXueduanBean.getData().size();i++){
                                    XueduanBean.DataBean dataBean = mXueduanBean.getData().get(i);
                                    if(!TextUtils.isEmpty(name)&&name.equals(dataBean.getPeriodName())){
                                        defIndex = i;
                                        break;
                                    }
                                }
                                getSingleSubject(mXueduanBean.getData().get(defIndex).getPeriodId());
                            }
                          
                        }
                    }
                } catch (Exception e) {
                
                }
                
            }
        });
        boxManager.getXueduanList(mTeachSubjectId);
    }
    
    /**
     * mTeachBean is replaced only on a success reply; until then showXueduanPopup keeps taking its
     * loading path.
     */
    private void getSingleSubject(final String id) {
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new OnWebLoadListener<String>() {
            
            @Override
            public void OnStart() {
                
            }
            
            @Override
            public void OnError(String msg) {
                Log.d("T9", " error = " + msg);
            }
            
            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            mTeachBean = new Gson().fromJson(result, TeachSubjectBean.class);
                          
                        }
                    }
                } catch (Exception e) {
                
                }
                
            }
        });
        boxManager.getSingleSubjectList(id);
    }
    
    /**
     * Maps phase codes "0" to "4" to names; null or empty gives "", and any other code gives 小学.
     * Example: "2" gives 高中, while "7" gives 小学.
     */
    private String convertToPhase(String name) {
        return TextUtils.isEmpty(name) ? "" : name.equals("0")?"小学": name.equals("1") ? "初中" : name.equals("2") ? "高中" :
                name.equals("3") ? "学前" :name.equals("4") ? "职高" : "小学";
    }

    /**
     * Fallback that shows the stored user's gender with the same rule of "0" for 女; a null user or
     * an empty gender leaves the label as it is.
     */
    private void settingGender() {
        if(jyUser != null){
            String gender = jyUser.getGender();
            if(!TextUtils.isEmpty(gender)){
                mUserGender.setText(gender.equals("0") ? "女" :  "男");
            }                                    
        }
    }
    
    /**
     * EventBus calls this on the main thread for each posted Intent; only those with
     * "Use_Camera_flag" true start cropping, using the same "image_path" extra as the
     * PICK_FROM_CAMERA result.
     */
    public void onEventMainThread(Intent intent) {
    	if(intent != null && intent.getBooleanExtra("Use_Camera_flag", false)){
    		String cameraPath = intent.getStringExtra("image_path");
			if (cameraPath != null) {
				startActionCrop(new File(cameraPath));
			}
    	}
    }
    
    /**
     * Defaults to true, which keeps the name row disabled until a server reply or a result says
     * otherwise.
     */
    boolean isChangeName = true;
    /**
     * Sends the person id, platform codes and susertype. "000000" sets isChangeName false and
     * "900001" sets it true; any other code keeps the current value. initNameView runs after every
     * parsed reply, while a request error or an unparsable reply leaves the name row untouched.
     */
    private void ischangeName(){
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("personId", jyUser.getPersonid());
        mapParams.put("platformCode", jyUser.getPlatformCode());
        mapParams.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        mapParams.put("susertype", jyUser.getSusertype());
        
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new OnWebLoadListener<String>() {
            
            @Override
            public void OnStart() {
                showDialog();
            }
            
            @Override
            public void OnError(String msg) {
                dismissdialog();
            }
            
            @Override
            public void OnEnd(String result) {
                dismissdialog();
                try {
                    // Logs the raw reply before parsing it.
                    net.cylalix.app.eyu.log.Log.d("changeName OnEnd:"+result);
                    JSONObject jObject = new JSONObject(result);       
                    if("000000".equals(jObject.getString("result"))){
                        isChangeName = false;
                    }else if("900001".equals(jObject.getString("result"))){
                        isChangeName = true;
                    }
                    initNameView();
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
        });
        manager.startJsonLoad(HttpActions.IS_CHANGE_NAME, mapParams);
    }
    
    /**
     * The name row and its arrow are enabled only when isChangeName is false and the user type is
     * neither "0" nor "1". Example: type "2" with reply "000000" enables the row; students always
     * get isChangeName true, so their row stays disabled.
     */
    private void initNameView(){
        if(!isChangeName && !jyUser.getUsertype().equals("0") && !jyUser.getUsertype().equals("1"))
        {
            settings_name.setEnabled(true);
            settings_name.findViewById(R.id.iv_arr).setVisibility(View.VISIBLE);
        }else{
            settings_name.setEnabled(false);
            settings_name.findViewById(R.id.iv_arr).setVisibility(View.GONE);
        }
    }
}

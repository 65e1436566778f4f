/*
 * Shows one chat group's details (name, number, member count, avatar and message-notification
 * state), looked up in the local greenDAO database by the "chatId" extra of the launching intent,
 * and lets the user replace the avatar. Each onResume starts LoadGroupTask, which queries GroupDao
 * and hands the first matching Group to notifyInfo to fill the views. An avatar change runs the
 * camera or picker screen, then the system crop screen, then the CROP_FROM_IMAGE result, which
 * stores the image under the chat id and displays it. EventBus events update the avatar or the
 * state, so registration in onCreate must stay paired with unregistration in onDestroy. Both
 * bottom sheets share the popDialog field.
 */
package net.cylalix.app.eyu.ui.message;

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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.GroupDao;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.ArchivesImageActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.StringFunction;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

public class GroupDetailActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private TextView title;
	private ImageButton leftBtn;
	private TextView groupName, groupId;
	private RoundedImageView group_img;
	private LinearLayout setphoto_ll, msgstate_ll, member_ll, groupfile_ll;
	/**
	 * Labels indexed by state code: "0", "1" and "2" select entries 0, 1 and 2 in notifyInfo and
	 * in the state buttons of onClick.
	 */
	private String[] msgStatus = { "接收并提醒", "接收但不提醒", "屏蔽消息" };
	/**
	 * State code as a string, "0" until a group loads; onClick compares against it so choosing the
	 * state already in force does nothing.
	 */
	private String currentState = "0";
	/**
	 * photoView and msgView are inflated once in initUI and reused as the content of a new dialog
	 * each time a sheet opens.
	 */
	private View photoView, msgView,line;
	private Button exitGroup;
	/**
	 * chatId is both the GroupDao lookup key and the file name of the stored avatar.
	 */
	private String chatId, chatName;
	private TextView groupNum,stateText;
	/**
	 * members stays null until a group loads, which keeps the member row from opening anything.
	 */
	private String members,createrId;
	/**
	 * Whichever sheet was opened last; the buttons of both sheets dismiss through this one
	 * reference.
	 */
	private Dialog popDialog;
	private static final int PICK_FROM_CAMERA = 1;
	private static final int PICK_FROM_FILE = 2;
	private static final int CROP_FROM_IMAGE = 3;
	/**
	 * Crop output file set by startActionCrop; if it is null when the crop result arrives,
	 * CROP_FROM_IMAGE rebuilds the same path.
	 */
	private File tempFile = null;
	private String group_img_uri =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_detail);
		EventBus.getDefault().register(this);
		initUI();
	}

	/**
	 * Reads the chat id and name from the intent, looks up the views and routes every clickable
	 * view, including the sheet buttons, to onClick.
	 */
	private void initUI() {
		chatId = getIntent().getStringExtra("chatId");
		chatName = getIntent().getStringExtra("chatName");
		title = (TextView) findViewById(R.id.title);
		title.setText("群资料");

		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);

		groupName = (TextView) findViewById(R.id.groupName);
		groupId = (TextView) findViewById(R.id.groupId);
		group_img = (RoundedImageView) findViewById(R.id.group_img);
		group_img.setOnClickListener(this);
		setphoto_ll = (LinearLayout) findViewById(R.id.setphoto_ll);
		setphoto_ll.setOnClickListener(this);
		line = findViewById(R.id.line);
		// PARENT users get neither the set-photo row nor its divider, so only other user types can
		// open the avatar sheet.
		if(EyuPreference.I().getUserType().equals(UserType.PARENT.toString())){
			setphoto_ll.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		msgstate_ll = (LinearLayout) findViewById(R.id.msgstate_ll);
		msgstate_ll.setOnClickListener(this);
		member_ll = (LinearLayout) findViewById(R.id.member_ll);
		member_ll.setOnClickListener(this);
		groupNum = (TextView) findViewById(R.id.groupNum);
		exitGroup = (Button) findViewById(R.id.exitGroup);
		
		// 弹出图片操作框 初始化
		photoView = getLayoutInflater().inflate(
				R.layout.photo_popup_window, null);
		msgView = getLayoutInflater().inflate(
				R.layout.msg_popup_window, null);
		
		Button camera_btn = (Button) photoView
				.findViewById(R.id.camera_btn);
		Button local_img_btn = (Button) photoView
				.findViewById(R.id.local_img_btn);
		Button cancel = (Button) photoView.findViewById(R.id.cancel);
		camera_btn.setOnClickListener(this);
		local_img_btn.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		Button receiveBtn = (Button) msgView
				.findViewById(R.id.receiveBtn);
		Button noTipBtn = (Button) msgView
				.findViewById(R.id.noTipBtn);
		Button shutMsgBtn = (Button) msgView
				.findViewById(R.id.shutMsgBtn);
		Button msgCancel = (Button) msgView
				.findViewById(R.id.msgCancel);
		receiveBtn.setOnClickListener(this);
		noTipBtn.setOnClickListener(this);
		shutMsgBtn.setOnClickListener(this);
		msgCancel.setOnClickListener(this);

		stateText = (TextView) findViewById(R.id.stateText);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only at creation, so the details are read from the database
		// again whenever the screen comes back.
		new LoadGroupTask().execute(chatId);
	}

	/**
	 * A view can sit in only one parent, so v is removed from the previous dialog's window before
	 * being reused. The new dialog uses the ActionSheet style, spans the full width and sits at
	 * the bottom; it is returned so the caller can dismiss it later.
	 */
	private Dialog startPopDialog(View v) {
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		Dialog dialog = new Dialog(this, R.style.ActionSheet);
		Window w = dialog.getWindow();
		w.setContentView(v);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		w.setAttributes(lp);
		dialog.show();
		return dialog;
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


	public DisplayImageOptions displayOptions() {
		// Caches in memory and on disk and shows the default group drawable when the URI is empty
		// or fails to load.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.showImageForEmptyUri(R.drawable.contanct_group)
				.showImageOnFail(R.drawable.contanct_group)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		return options;
	}

	private void notifyInfo(Group group) {
		groupName.setText(group.getGroupName());
		groupId.setText("群号：" + group.getGroupId());
		members = group.getMembers();
		if (!TextUtils.isEmpty(members)) {
			List<String> ids = StringFunction.stringToArray(members);
			groupNum.setText(ids.size() + "人");
		}
		String uri = group.getPhoto();
		if (!TextUtils.isEmpty(uri) && (new File(uri)).exists()) {
			uri = "file://" + uri;
			group_img_uri = uri;
			ImageLoader.getInstance().displayImage(uri, group_img,
					displayOptions());
		}else{
			ImageLoader.getInstance().displayImage("drawable://contanct_group", group_img,
					displayOptions());
		}

		String state = group.getState();
		// Example: a null state makes currentState "0" with the first label, while "3" becomes
		// currentState "3" with stateText left as it was.
		currentState = TextUtils.isEmpty(state) ? "0" : state;
		if (TextUtils.isEmpty(state) || "0".equals(state)) {
			stateText.setText(msgStatus[0]);
		} else if ("1".equals(state)) {
			stateText.setText(msgStatus[1]);
		} else if ("2".equals(state)) {
			stateText.setText(msgStatus[2]);
		}
		createrId = group.getCreaterId();
		// The creator sees the exit button relabelled as disband.
		if(EyuPreference.I().getPersonId().equals(createrId))
			exitGroup.setText("解散该群");

	}

	/**
	 * Handles bundles whose "broadcast" is the group action string. Action 7 carries a new avatar
	 * path and action 8 a new state; a missing "action" key reads as 0, which matches no case.
	 */
	public void onEventMainThread(Bundle b) {
		if (b == null) {
			return;
		}
		String broadCast = b.getString("broadcast");
		int action = b.getInt("action");
		if (!TextUtils.isEmpty(broadCast)
				&& broadCast.equals("net.cylalix.app.eyu.broadcast.Group")) {
			switch (action) {
			case 7:// 设置群头像
				String uri = b.getString("groupPhoto");
				if (!TextUtils.isEmpty(uri) && (new File(uri)).exists()) {
					uri = "file://" + uri;
					MemoryCache memoryCache = ImageLoader.getInstance()
							.getMemoryCache();
					DiskCache diskCache = ImageLoader.getInstance()
							.getDiskCache();
					// Evicts both the new file URI and the default drawable key from the memory
					// and disk caches, so ImageLoader decodes the new file instead of serving a
					// bitmap cached earlier under the same key.
					MemoryCacheUtils.removeFromCache(uri, memoryCache);
					MemoryCacheUtils.removeFromCache("drawable://contanct_group",
									memoryCache);
					DiskCacheUtils.removeFromCache(uri, diskCache);
					DiskCacheUtils
							.removeFromCache("drawable://contanct_group", diskCache);
					group_img_uri = uri;
					ImageLoader.getInstance().displayImage(uri, group_img,
							displayOptions());
				}
				break;
			case 8:// 消息状态修改
				String state = b.getString("state");
				// Stores the state exactly as sent and leaves stateText unchanged.
				currentState = state;
				Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path;
		String localPath;
		Bitmap postcard_img;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PICK_FROM_CAMERA:
				path = data.getStringExtra("image_path");
				if (path != null) {
					startActionCrop(new File(path));
				}
				break;
			case PICK_FROM_FILE:
				path = data
						.getStringExtra("single_path");
				if (!TextUtils.isEmpty(path)) {
					startActionCrop(new File(path));
				}
				break;

			case CROP_FROM_IMAGE:
				// The flag is written before the result data is checked, so it is set even when
				// the image is not updated.
				EyuPreference.I().putBoolean(
						"is_group_set_photo", true);
				Bundle extras = data != null ? data.getExtras() : null;
				// Continues when no intent came back or the intent carries extras; an intent
				// without extras leaves the avatar unchanged.
				if (data == null || extras != null) {
					if (tempFile == null) {
						tempFile = new File(LocalFileControl.getInstance(this)
								.getGroupPhotoPath() + "/tmpCrop.jpg");
					}
					// Named after the chat id, so a later crop for the same group replaces this
					// file.
					localPath = LocalFileControl.getInstance(this)
							.getGroupPhotoPath()
							+ chatId
							+ ".jpg";
					String url = CompressImage
							.newImagesPath(tempFile.getAbsolutePath());
					File f = new File(url);
					// Moves the compressed copy of the crop onto the per-group avatar path before
					// decoding it.
					f.renameTo(new File(localPath));
					postcard_img = BitmapFactory.decodeFile(localPath);
					MemoryCache memoryCache = ImageLoader.getInstance()
							.getMemoryCache();
					DiskCache diskCache = ImageLoader.getInstance()
							.getDiskCache();
					MemoryCacheUtils
							.removeFromCache("file://" + localPath, memoryCache);
					MemoryCacheUtils.removeFromCache(
							"drawable://contanct_group", memoryCache);
					DiskCacheUtils
							.removeFromCache("file://" + localPath, diskCache);
					DiskCacheUtils.removeFromCache("drawable://contanct_group",
							diskCache);
					group_img_uri = localPath;
					// The decoded bitmap is set directly instead of going through ImageLoader,
					// which is why the cache keys above are cleared for the next load.
					group_img.setImageBitmap(postcard_img);
				}
				break;
			}
		}

	}

	/**
	 * A second route for a finished camera shot, arriving through EventBus with "Use_Camera_flag"
	 * true; it starts the crop exactly as a PICK_FROM_CAMERA result does.
	 */
	public void onEventMainThread(Intent data) {
		String path;
		// 监听拍照结束
		if (data != null && data.getBooleanExtra("Use_Camera_flag", false)) {
			path = data
					.getStringExtra("image_path");
			if (path != null) {
				startActionCrop(new File(path));
			}
		}

	}
	
	/**
	 * Builds the system crop intent for a square (1:1) crop of mFileTemp with the output directed
	 * to tempFile. "return-data" false means the image is not sent back in the result intent;
	 * CROP_FROM_IMAGE reads the file instead.
	 */
	private void startActionCrop(File mFileTemp) {

		Intent intent = new Intent("com.android.camera.action.CROP");

		Uri mImageUri = MiscUtils.getCameraUri(getActivity(), mFileTemp);

		intent.setDataAndType(mImageUri, "image/*");

		intent.putExtra("crop", "true");

		// aspectX , aspectY : 宽高的比例

		intent.putExtra("aspectX", 1);

		intent.putExtra("aspectY", 1);

		intent.putExtra("scale", true);

		// 存放剪切图片的临时文件

		tempFile = new File(LocalFileControl.getInstance(this)
				.getGroupPhotoPath()
				+ "/tmpCrop.jpg");

		Uri imageUri = MiscUtils.getCameraUri(getActivity(), tempFile);

		// 设置输出路径

		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		intent.putExtra("noFaceDetection", false);

		intent.putExtra("return-data", false);

		// Every activity that can handle the intent gets read and write grants on the output URI,
		// because the crop screen must write into a URI owned by this app.
		List<ResolveInfo> resInfoList = getPackageManager()
				.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveInfo : resInfoList) {
			String packageName = resolveInfo.activityInfo.packageName;
			grantUriPermission(packageName, imageUri,
					Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}

		// The crop app writes its result into tempFile through EXTRA_OUTPUT. CROP_FROM_IMAGE
		// handling reads tempFile, rebuilt from the same path when the screen was recreated.
		startActivityForResult(intent, CROP_FROM_IMAGE);

	}

	/**
	 * UseCameraActivity reports the photo path in the "image_path" extra, which onActivityResult
	 * reads.
	 */
	private void startActionCamera() {
		Intent imageIntent = new Intent(this, UseCameraActivity.class);
		startActivityForResult(imageIntent, PICK_FROM_CAMERA);
	}

	/**
	 * Implicit action handled by the picker screen; onActivityResult reads the chosen file from
	 * "single_path".
	 */
	private void startImagePick() {
		Intent i = new Intent("net.cylalix.app.eyu.ACTION_PICK_JIAXIAOBANG_henan");
		startActivityForResult(i, PICK_FROM_FILE);
	}
	
	private void exitGroup() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (TextUtils.isEmpty(chatId)) {
					return;
				}
			}
		}).start();
	}

	
	/**
	 * Looks up the group whose GroupId equals the given id in doInBackground and passes it to
	 * notifyInfo in onPostExecute; no match shows a toast and leaves the views unchanged.
	 */
	private class LoadGroupTask extends AsyncTask<String, Integer, Group> {
		@Override
		protected Group doInBackground(String... p) {
			Group group = null;
			// onResume always passes one argument, chatId, which can itself be null.
			if (p == null || p.length == 0) {
				return null;
			}

			DaoSession daoSession = EyuApplication.I.getDaoSession();
			GroupDao groupDao = daoSession.getGroupDao();
			QueryBuilder<Group> gQb = groupDao.queryBuilder();
			gQb.where(GroupDao.Properties.GroupId.eq(p[0]));
			List<Group> gList = gQb.list();
			if (gList != null && gList.size() > 0) {
				// If several rows share the id, only the first is used.
				group = gList.get(0);
			}

			return group;
		}

		@Override
		protected void onPostExecute(Group result) {
			if (result != null) {
				notifyInfo(result);
			} else {
				ToastUtil.showToast(GroupDetailActivity.this, "获取群信息失败，请稍后再试");
				return;
			}
		}
	}
	
	
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		// One listener serves the screen's views and the buttons of both sheets; the sheet buttons
		// dismiss popDialog before acting.
		int id = v.getId();
		switch (id) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.setphoto_ll:
			popDialog = startPopDialog(photoView);
			break;
		case R.id.group_img:
			if(TextUtils.isEmpty(group_img_uri))
				break;
			// The field itself is rewritten without the prefix, and the viewer gets a one-item
			// JSON list holding that path, shown from index 0.
			group_img_uri = group_img_uri.replace("file://","");
			List<String> new_images = new ArrayList<String>();
			new_images.add(group_img_uri);
            Gson gson = new Gson();
            Intent archivesImgIt = new Intent(this, ArchivesImageActivity.class);
              ArchivesShow archivesShow = new  ArchivesShow();
            archivesShow.setPicUrl(
                    gson.toJson(new_images));
            archivesImgIt.putExtra("index", 0);
            archivesImgIt.putExtra(ArchivesShow.class.getSimpleName(),
                    archivesShow);
            archivesImgIt.putExtra("displayNum", 1);
            startActivity(archivesImgIt);
            
            break;
		case R.id.msgstate_ll:
			popDialog = startPopDialog(msgView);
			break;
		case R.id.msgCancel:
			if (popDialog != null && popDialog.isShowing()) {
				popDialog.dismiss();
			}
			break;
		case R.id.msghistoryBtn://聊天记录
			Intent it = new Intent(GroupDetailActivity.this,
					ChatHistoryActivity.class);
			it.putExtra("chatId", chatId);
			it.putExtra("isGroup", 1);
			startActivity(it);
			break;
		case R.id.member_ll:
			// Opens the member list only after a load has filled members.
			if (!TextUtils.isEmpty(members)) {
				Intent intent = new Intent(GroupDetailActivity.this,
						GroupMemberActivity.class);
				intent.putExtra("chatId", chatId);
				intent.putExtra("members", members);
				startActivity(intent);
			}
			break;
		case R.id.exitGroup:
			exitGroup();
			break;
		case R.id.cancel:
			if (popDialog != null && popDialog.isShowing()) {
				popDialog.dismiss();
			}
			break;
		case R.id.camera_btn:
			if (popDialog != null && popDialog.isShowing()) {
				popDialog.dismiss();
			}
			startActionCamera();
			break;
		case R.id.local_img_btn:
			if (popDialog != null && popDialog.isShowing()) {
				popDialog.dismiss();
			}
			startImagePick();
			break;
		case R.id.receiveBtn:// 接收并提醒
			if (popDialog != null && popDialog.isShowing()) {
				popDialog.dismiss();
			}
			// The three state buttons skip work when the chosen code equals currentState;
			// otherwise they call setGroupState and relabel. currentState itself changes only
			// through an action 8 event or notifyInfo.
			if ("0".equals(currentState))
				break;
			setGroupState(0);
			stateText.setText(msgStatus[0]);
			break;
		case R.id.noTipBtn:// 接收但不提醒
			if (popDialog != null && popDialog.isShowing()) {
				popDialog.dismiss();
			}
			if ("1".equals(currentState))
				break;

			setGroupState(1);
			stateText.setText(msgStatus[1]);
			break;
		case R.id.shutMsgBtn: // 屏蔽消息
			if (popDialog != null && popDialog.isShowing()) {
				popDialog.dismiss();
			}
			if ("2".equals(currentState))
				break;
			setGroupState(2);
			stateText.setText(msgStatus[2]);
			break;
		default:
			break;
		}
		// Reached after every case, including those that break early, so each click is reported.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	private void setGroupState(final int state) {
	}

}

/*
 * Lets the user share files, resources and web links, either to in-app contacts, groups or an open
 * conversation through the IM SDK, or to outside apps through ShareSDK. Constructors fix the
 * recipients and the type value, which buildShareName and buildToId read to build the dialog title
 * and the message target. In the in-app path, showShareDialog or showResourceShareDialog asks for
 * confirmation. The file is then reused from the cached shareFidList by MD5, sent as a compressed
 * image, or uploaded and registered on the net disk, and a RESOURCE custom message is sent
 * afterwards. Upload callbacks share the instance fields imagepath, etMessageContent,
 * mResourceBean and mLoading, so each share runs on its own instance. The static download and
 * shareThirdApp methods share static image fields, and the ShareDialog bottom sheet sends each tap
 * to them.
 */
package net.cylalix.app.eyu.ui.contact.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mob.MobSDK;
import com.mob.tools.utils.BitmapHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.cylalix.app.ui.BaseActivity;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import edu.cylalix.net.article.models.OperateItem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.CmsUploadFileManager;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.timApp.model.ChatImageAndFileBean;
import net.cylalix.app.eyu.tim.timApp.model.ConversationListBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.ImageMessage;
import net.cylalix.app.eyu.tim.timApp.model.TextMessage;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageFile;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.productFlavorsStringAction;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {
	/**
	 * When non-null this map overrides every recipient list: buildToId reads its "type" entry
	 * (compared with ConversationListBean.C2C_CHAT_TYPE) and its "id" entry, and the send methods
	 * pick a C2C or Group conversation from the same "type".
	 */
	Map<String, Object> conversationSnap;
	private boolean isOpen = false;
	public boolean isJump = true;

	/**
	 * Sets only the context, so type keeps its default 0 (SHARE_CONTACT) and the recipients and
	 * image path stay null; the share(...) dialog methods need nothing more.
	 */
	public ShareUtils(Context context) {
		this.mContext = context;
	}

	/**
	 * Each getInstance overload builds a fresh object on every call, so state from an earlier
	 * share never carries over into a new one.
	 */
	public static ShareUtils getInstance(Context mContext, String imageUri, List<Contact> mJoinList, JyUser mUser) {
		return new ShareUtils(mContext, imageUri, mJoinList, mUser);
	}

	public static ShareUtils getInstance(Context mContext, String imageUri, List<Contact> mJoinList, JyUser mUser, ResourcesBean resourcesBean) {
		return new ShareUtils(mContext, imageUri, mJoinList, mUser, resourcesBean);
	}

	public static ShareUtils getInstance(Context mContext, String imageUri, Contact groupId, JyUser mUser) {
		return new ShareUtils(mContext, imageUri, groupId, mUser);
	}

	public static ShareUtils getInstance(Context mContext, String imageUri, Contact groupId, JyUser mUser, ResourcesBean resourcesBean) {
		return new ShareUtils(mContext, imageUri, groupId, mUser, resourcesBean);
	}

	/**
	 * type stays at its default, but that does not matter here because a non-null conversationSnap
	 * makes buildToId and the send methods ignore type.
	 */
	public static ShareUtils getInstance(Context mContext, String imageUri, Map<String, Object> conversationSnap) {
		return new ShareUtils(mContext, imageUri, conversationSnap);
	}

	ShareUtils(Context mContext, String imageUri, Map<String, Object> conversationSnap) {
		this.mContext = mContext;
		this.imageUri = imageUri;
		this.conversationSnap = conversationSnap;

	}

	/**
	 * Passes "" as the image path, and showShareDialog shows nothing for an empty path, so
	 * showResourceShareDialog is the dialog that works with this instance.
	 */
	public static ShareUtils getInstance(Context mContext, List<Contact> mJoinList, List<Contact> groups, ResourcesBean resourcesBean, JyUser mUser) {
		return new ShareUtils(mContext, "", mJoinList, groups, resourcesBean, mUser);
	}

	private Contact groupId;
	private List<Contact> mJoinList;
	ResourcesBean mResourceBean;
	/**
	 * Chooses how buildShareName and buildToId read the recipients; it is set only by the
	 * constructors and is 0 unless one of them changes it.
	 */
	int type;
	/**
	 * The first three values pick the recipient source; any value other than SHARE_CONTACT or
	 * SHARE_GROUP takes the "groups plus contacts" branch in buildShareName and the groups branch
	 * in buildToId.
	 */
	public static final int SHARE_CONTACT = 0;
	public static final int SHARE_GROUP = 1;
	public static final int SHARE_GROUPS = 2;
	public static final int SHARE_OTHER = 3;
	public static final int SHARE_MESSAGE = 4;
	public static final int SHARE_CREATE_GROUP_FOR_SCHOOL = 5;
	/**
	 * Used for the displayed name under SHARE_GROUPS and for message ids only in buildToId's final
	 * branch.
	 */
	private List<Contact> groups;

	//type 0代表只分享联系人，1代表只分享群，2代表既分享联系人又分享群
	ShareUtils(Context mContext, String imageUri, List<Contact> mJoinList,
	           List<Contact> groups, ResourcesBean resourcesBean, JyUser mUser) {
		// Both lists are stored, but for SHARE_GROUPS buildToId takes person ids only from
		// mJoinList, while the title joins the groups followed by the contacts.
		type = SHARE_GROUPS;
		this.mContext = mContext;
		this.imageUri = imageUri;
		this.mJoinList = mJoinList;
		this.groups = groups;
		this.mUser = mUser;
		mResourceBean = resourcesBean;
	}

	//type 0代表只分享联系人，1代表只分享群，2代表既分享联系人又分享群
	ShareUtils(Context mContext, String imageUri, List<Contact> mJoinList, JyUser mUser) {
		// mResourceBean stays null here, so a message can only be sent after the dialog finds a
		// cached resource or an upload creates one.
		type = SHARE_CONTACT;
		this.mContext = mContext;
		this.imageUri = imageUri;
		this.mJoinList = mJoinList;
		this.mUser = mUser;

	}

	ShareUtils(Context mContext, String imageUri, List<Contact> mJoinList, JyUser mUser, ResourcesBean resourcesBean) {
		type = SHARE_CONTACT;
		this.mContext = mContext;
		this.imageUri = imageUri;
		this.mJoinList = mJoinList;
		this.mUser = mUser;
		mResourceBean = resourcesBean;
	}

	/**
	 * groupId must be non-null, because buildShareName and buildToId call methods on it without a
	 * check for SHARE_GROUP.
	 */
	ShareUtils(Context mContext, String imageUri, Contact groupId, JyUser mUser) {
		type = SHARE_GROUP;
		this.mContext = mContext;
		this.imageUri = imageUri;
		this.groupId = groupId;
		this.mUser = mUser;
	}

	ShareUtils(Context mContext, String imageUri, Contact groupId, JyUser mUser, ResourcesBean resourcesBean) {
		type = SHARE_GROUP;
		this.mContext = mContext;
		this.imageUri = imageUri;
		this.groupId = groupId;
		this.mUser = mUser;
		mResourceBean = resourcesBean;
	}

	/**
	 * Supplies the person id and name for uploads and registration, and the net-disk flag that
	 * picks the upload backend.
	 */
	private JyUser mUser;
	/**
	 * May hold a content: URI; showShareDialog overwrites it with the resolved file path.
	 */
	private String imageUri;
	private Context mContext;

	/**
	 * Opens the confirmation dialog for a local file. On confirm it reuses a cached resource with
	 * the same MD5, sends an image message for picture extensions, or starts the upload pipeline
	 * for anything else.
	 */
	public void showShareDialog() {
		// Resets the state that the confirm handler and upload callbacks read, so values from an
		// earlier dialog on this instance are not reused.
		imagepath = "";
		etMessageContent = "";
		isSharePic = false;
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
		View view = View.inflate(mContext, R.layout.resource_share_tips_dialog_view, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView fileName = (TextView) view.findViewById(R.id.fileName);
		TextView fileExt = (TextView) view.findViewById(R.id.des1);
		TextView fileSize = (TextView) view.findViewById(R.id.des2);
		final EditText editText = (EditText) view.findViewById(R.id.et_content);
		RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.photo);
		ImageView img_thumb = (ImageView) view.findViewById(R.id.img_thumb);
		ImageView img_play = (ImageView) view.findViewById(R.id.img_play);
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.office_layout);
		title.setText("分享给" + buildShareName());
		// Files picked through a content provider come as content: URIs; they are resolved to a
		// filesystem path first because File, the MD5 check and the upload below all need a real
		// path.
		if (imageUri.startsWith("content:")) {
			imageUri = getRealPathFromUri(mContext, imageUri);
		}
		imagepath = imageUri;

		// The whole dialog, including the buttons and show(), sits inside this check, so an empty
		// path returns without showing anything.
		if (!TextUtils.isEmpty(imagepath)) {
			// The first thumbnail load carries a placeholder image; the branches below then decide
			// which views stay visible.
			ImageLoader.getInstance().displayImage("file://" + imagepath, img_thumb,
					EyuApplication.defaultOptions(R.drawable.netdisk_resources_video_unread));

			File file = new File(imagepath);
			String strfileName = file.getName();
			String strfileExt = FileUtil.getExtensionName(strfileName);
			Long fileLengh = file.length();

			// String.equals is case-sensitive, so which branch runs depends on the exact case
			// returned by getExtensionName; an extension in another case falls through to the
			// generic file card.
			if (strfileExt.equals("mp4") || strfileExt.equals("avi") ||//判断视频、图片
					strfileExt.equals("rmvb") || strfileExt.equals("rm") || strfileExt.equals("asf") ||
					strfileExt.equals("mpg") || strfileExt.equals("mpeg") || strfileExt.equals("wmv") ||
					strfileExt.equals("mkv") || strfileExt.equals("vob")) {

				relativeLayout.setVisibility(View.GONE);
				img_thumb.setVisibility(View.VISIBLE);
				img_play.setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(imagepath)) {
					ImageLoader.getInstance().displayImage("file://" + imagepath, img_thumb);
				}
			} else if (strfileExt.equals("png") || strfileExt.equals("bmp")
					|| strfileExt.equals("gif") || strfileExt.equals("jpg")
					|| strfileExt.equals("jpeg") || strfileExt.equals("tiff")) {

				relativeLayout.setVisibility(View.GONE);
				img_thumb.setVisibility(View.VISIBLE);
				img_play.setVisibility(View.GONE);

				// Marks the file as a picture, so the confirm handler sends an image message
				// instead of uploading.
				isSharePic = true;
				ImageLoader.getInstance().displayImage("file://" + imagepath, img_thumb,
						EyuApplication.defaultOptions(R.drawable.netdisk_resources_video_unread));
			} else {
				// Other files show the file card with name, extension, an icon chosen by extension
				// and a formatted size; the thumbnail views keep their layout defaults.
				relativeLayout.setVisibility(View.VISIBLE);
				fileName.setText(strfileName);
				fileExt.setText(strfileExt);
				imageView.setImageResource(getResourceIcon(strfileExt));
				fileSize.setText(WorkExtraUtil.formetFileSize(fileLengh));
			}

			// Cache of resources shared before, stored per person id; it is read every time the
			// dialog opens with a file.
			Serializable serializable = EyuApplication.I.readObject(EyuPreference.I().getPersonId() + "_shareFidList");

			// clear() empties whatever list the static field holds right now; if a stored list
			// exists the field is pointed at it, otherwise it stays empty.
			shareFidList.clear();
			if (serializable != null) {
				shareFidList = (ArrayList<ResourcesBean>) serializable;
			}

			Button leftBtn = (Button) view.findViewById(R.id.report_view);
			Button right = (Button) view.findViewById(R.id.report_exit);


			// Cancel button: it only dismisses and records the click for analytics.
			leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					dialogBuilder.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
			// Confirm button. It dismisses first, then either shares from the cache, sends an
			// image, or uploads.
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					dialogBuilder.dismiss();
					// Trimmed and kept in a field because the upload callbacks send it later
					// through sendResourceMessage.
					etMessageContent = editText.getText().toString().trim();

					// Looks for a cached resource with the same MD5. For example, with three
					// cached entries where the second matches, the loop stops at i = 1, sends that
					// resource and returns without uploading.
					int ShareFileSize = shareFidList.size();
					if (shareFidList.size() > 0) {
						File file = new File(imagepath);
						String fileMd5 = FileUtil.getFileMD5(file);

						for (int i = 0; i < ShareFileSize; i++) {
							if (shareFidList.get(i).getFileMd5().equals(fileMd5)) {
								mResourceBean = shareFidList.get(i);
								sendResourceMessage(type, etMessageContent);
								// The early return skips the tracking call at the end, so the
								// click is recorded here.
								SensorsDataAutoTrackHelper.trackViewOnClick(view);
								return;
							}
						}
					}
					if (isSharePic) {
						// The picture is compressed, resampled and written again as JPEG under a
						// name built from the current time in milliseconds in the IMG directory;
						// the image message then sends that new file.
						String tempSinglePath = CompressImage.compressedImagePath(imagepath);
						ImageFile imgFile = new ImageFile(tempSinglePath);
						Bitmap bmp = imgFile.getBitmapSample(-1, 1048576);
						tempSinglePath = LocalFileControl.getInstance(mContext).getIMGPath() + File.separator + System.currentTimeMillis() + ".jpg";
						imgFile.writeBitmapToFile(bmp, tempSinglePath, Bitmap.CompressFormat.JPEG, 51200);
						sendMessageForImg(tempSinglePath, etMessageContent);

						// The bitmap is recycled only after writeBitmapToFile and the send call,
						// since both use it.
						if (bmp != null && !bmp.isRecycled()) {
							bmp.recycle();
						}
					} else {
						// Non-picture files with no cache hit go through the network check, the
						// upload and the net-disk registration before a resource message is sent.
						upLoadFiles();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
			// The dialog builder is set up without a title or message. setCancelable(false) blocks
			// the back key and outside taps, so only the two buttons close it.
			dialogBuilder.setCustomView(view);
			dialogBuilder.withTitle(null).withMessage(null);
			dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
			dialogBuilder.setCancelable(false);
		}
	}

	/**
	 * Reads the DATA column of the first row the resolver returns for the URI. The cursor is
	 * closed in finally whether the read succeeds or throws.
	 */
	public static String getRealPathFromUri(Context context, String uriString) {
		Uri contentUri = Uri.parse(uriString);
		Cursor cursor = null;
		try {
			String[] proj = {MediaStore.Images.Media.DATA};
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Confirmation dialog for a resource that already exists remotely. Confirm calls
	 * sendResourceMessage directly, with no MD5 lookup and no upload.
	 */
	public void showResourceShareDialog(ResourcesBean resourceBean) {
		mResourceBean = resourceBean;
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
		View view = View.inflate(mContext, R.layout.resource_share_tips_dialog_view, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView fileName = (TextView) view.findViewById(R.id.fileName);
		TextView fileExt = (TextView) view.findViewById(R.id.des1);
		TextView fileSize = (TextView) view.findViewById(R.id.des2);
		final EditText editText = (EditText) view.findViewById(R.id.et_content);
		RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.photo);
		ImageView img_thumb = (ImageView) view.findViewById(R.id.img_thumb);
		ImageView img_play = (ImageView) view.findViewById(R.id.img_play);
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.office_layout);
		// The title lists the recipients through buildShareName, so type and the recipient fields
		// must already be set.
		title.setText("分享给" + buildShareName());
		if (mResourceBean != null) {
			String file_ext = mResourceBean.getFileExt();
			String format = mResourceBean.getFormat();
			// Format "0" is checked before the extension, so a link resource always shows the link
			// card whatever its extension. The contacts item in ShareDialog builds exactly such a
			// bean.
			if (!TextUtils.isEmpty(format) && format.equals("0")) {//外链
				relativeLayout.setVisibility(View.VISIBLE);
				fileName.setText(mResourceBean.getTitle());
				fileExt.setVisibility(View.GONE);
				fileSize.setVisibility(View.GONE);
				imageView.setImageResource(R.drawable.icon_work_extra_link);
			} else if (file_ext.equals("mp4") || file_ext.equals("avi") ||//判断视频、图片
					file_ext.equals("rmvb") || file_ext.equals("rm") || file_ext.equals("asf") ||
					file_ext.equals("mpg") || file_ext.equals("mpeg") || file_ext.equals("wmv") ||
					file_ext.equals("mkv") || file_ext.equals("vob")) {
				relativeLayout.setVisibility(View.GONE);
				img_thumb.setVisibility(View.VISIBLE);
				img_play.setVisibility(View.VISIBLE);
				// Videos show the remote thumbnail only when a thumbnail URL exists; otherwise
				// img_thumb keeps whatever it shows by default.
				if (!TextUtils.isEmpty(mResourceBean.getThumbnailUrl())) {
					ImageLoader.getInstance().displayImage(mResourceBean.getThumbnailUrl(), img_thumb);
				}
			} else if (file_ext.equals("png") || file_ext.equals("bmp")
					|| file_ext.equals("gif") || file_ext.equals("jpg")
					|| file_ext.equals("jpeg") || file_ext.equals("tiff")) {
				relativeLayout.setVisibility(View.GONE);
				img_thumb.setVisibility(View.VISIBLE);
				img_play.setVisibility(View.GONE);
				// Images prefer the smaller thumbnail URL and fall back to the full download URL;
				// Glide caches both the source and the resized result on disk.
				if (!TextUtils.isEmpty(mResourceBean.getImageThumbnailUrl())) {
					Glide.with(mContext).load(mResourceBean.getImageThumbnailUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_thumb);
				} else {
					Glide.with(mContext).load(mResourceBean.getDownUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_thumb);
				}

			} else {
				relativeLayout.setVisibility(View.VISIBLE);
				fileName.setText(mResourceBean.getTitle());
				fileExt.setText(mResourceBean.getFileExt());
				imageView.setImageDrawable(mContext.getResources().getDrawable(mResourceBean.getResourceIcon()));
				// A length of zero or less leaves the size label as it is.
				if (mResourceBean.getFileLength() > 0) {
					fileSize.setText(WorkExtraUtil.formetFileSize(mResourceBean.getFileLength()));
				}
			}

		}
		Button leftBtn = (Button) view.findViewById(R.id.report_view);
		Button right = (Button) view.findViewById(R.id.report_exit);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				dialogBuilder.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				dialogBuilder.dismiss();
				// Unlike showShareDialog, the message here is not trimmed before it is stored and
				// sent.
				etMessageContent = editText.getText().toString();
				sendResourceMessage(type, etMessageContent);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		dialogBuilder.setCustomView(view);
		dialogBuilder.withTitle(null).withMessage(null);
		dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
		dialogBuilder.setCancelable(false);
	}

	public int getResourceIcon(String fileExt) {
		return Resources.getResourceIcon(fileExt);
	}

	/**
	 * Builds the recipient label for the dialog title, joining names with "、". For example,
	 * contacts A, B and C give "A、B、C". Under the last branch, groups [G1] plus contacts [A, B]
	 * give "G1、A、B", and two empty lists give "".
	 */
	private String buildShareName() {
		String s = "";
		if (type == SHARE_CONTACT) {
			if (mJoinList != null && mJoinList.size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < mJoinList.size(); i++) {
					sb.append(mJoinList.get(i).getName());
					if (i != mJoinList.size() - 1) {
						sb.append("、");
					}
				}
				Log.d("T9", " sb name= " + sb.toString());
				s = sb.toString();
			}
		} else if (type == SHARE_GROUP) {
			s = groupId.getName();
		} else {
			StringBuffer sb = new StringBuffer();
			if (groups != null && groups.size() > 0) {
				for (int i = 0; i < groups.size(); i++) {
					sb.append(groups.get(i).getName());
					if (i != groups.size() - 1) {
						sb.append("、");
					}
				}
			}

			if (mJoinList != null && mJoinList.size() > 0) {
				// The separator goes in only when group names were already added, so there is
				// never a leading "、".
				if (sb.length() > 0) {
					sb.append("、");
				}
				for (int i = 0; i < mJoinList.size(); i++) {
					sb.append(mJoinList.get(i).getName());
					if (i != mJoinList.size() - 1) {
						sb.append("、");
					}
				}
			}
			s = sb.toString();
		}
		return s;
	}

	/**
	 * Set by showShareDialog and read later by the upload methods and callbacks after the dialog
	 * has closed.
	 */
	private String imagepath;
	private String etMessageContent = "";

	/**
	 * Gates the upload on the network type. Mobile data first asks for confirmation, Wi-Fi uploads
	 * at once, and any other state only shows an offline toast. The cancel button casts mContext
	 * to BaseActivity, so this path needs an activity of that type.
	 */
	private void upLoadFiles() {
		if (NetWorkUtil.networkType(mContext) == NetWorkUtil.TYPE_MOBILE) {
			final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
			dialogBuilder.withTitle("您正在使用非wifi网络，上传文件会产生流量费用，是否继续上传？").withMessage(null).withDividerColor(null).withButtonLeftText("继续上传").withButtonRightText("取消上传")
					.setButtonLeftClick(new View.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							upLoadFilesinner();
							dialogBuilder.dismiss();
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					}).setButtonRightClick(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					dialogBuilder.dismiss();
					((BaseActivity) mContext).dismissdialog();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			}).show();
		} else if (NetWorkUtil.TYPE_WIFI == NetWorkUtil.networkType(mContext)) {
			upLoadFilesinner();
		} else {
			Toast.makeText(mContext, R.string.network_offline, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * An empty path stops here with a toast. Otherwise mLoading is set to true, and upLoadResFile
	 * and upLoadResToNetdisk both check that flag before going on.
	 */
	private void upLoadFilesinner() {
		if (imagepath.equals("")) {
			ToastUtil.showLongToast(mContext, "请选择需要上传的文件！");
			return;
		}
		mLoading = true;
		upLoadResFile(imagepath);
	}

	/**
	 * Pipeline flag: set to true when an upload starts, and set to false on successful
	 * registration or an empty callback path; steps that find it false stop.
	 */
	boolean mLoading = false;

	/**
	 * Shows the host activity's progress dialog, then picks the backend. The listed document
	 * extensions always go to CMS, and other files go to CMS unless the user's net-disk flag
	 * selects UploadFileManager. Each upload reports to an UploadCallback that carries the path.
	 */
	private void upLoadResFile(String currentPath) {
		((BaseActivity) mContext).showDialog();
		if (!mLoading) {
			((BaseActivity) mContext).dismissdialog();
			return;
		}
		if (TextUtils.isEmpty(currentPath)) {
			((BaseActivity) mContext).dismissdialog();
			ToastUtil.showLongToast(mContext, "资源失败！");
			mLoading = false;
		}

		final File file = new File(currentPath);


		// endsWith is case-sensitive, so a file such as "A.PDF" takes the else branch, where the
		// user's net-disk flag decides the backend.
		if (currentPath.endsWith(".txt") || currentPath.endsWith(".pdf") ||
				currentPath.endsWith(".doc") || currentPath.endsWith(".docx") ||
				currentPath.endsWith(".xls") || currentPath.endsWith(".xlsx") ||
				currentPath.endsWith(".ppt") || currentPath.endsWith(".pptx")) {//调用cms接口上传cms

			CmsUploadFileManager cmsmanager = new CmsUploadFileManager(file, mUser.getPersonid(), new UploadCallback(currentPath));
			cmsmanager.upload2CMS();

		} else {
			if (!mUser.isNetDiskUseBaiduCloud()) {
				CmsUploadFileManager cmsmanager = new CmsUploadFileManager(file, mUser.getPersonid(), new UploadCallback(currentPath));
				cmsmanager.upload2CMS();
			} else {
				UploadFileManager manager = new UploadFileManager();
				manager.uploadNetdiskBaiduCloud(file, mUser.getPersonid(), new UploadCallback(currentPath));
			}
		}
	}

	/**
	 * Second step after the file upload. It reads resourceUrl and md5 from the upload response and
	 * checks that the local file still exists, then registers the file as a net-disk resource
	 * through a JSON request whose response goes to UploadCloudListener.
	 */
	private void upLoadResToNetdisk(String currentPath, String result) {
		if (!mLoading) {
			return;
		}
		String resourceId = null;
		String md5 = null;
		final File file = new File(currentPath);

		try {//fid为上传后返回的fid
			JSONObject jsonObject = new JSONObject(result);
			// getString throws JSONException when a key is missing; the catch leaves the variable
			// null, which sends the flow to onResUploadFailed below.
			resourceId = jsonObject.getString("resourceUrl");
			md5 = jsonObject.getString("md5");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (resourceId == null || md5 == null || !file.exists()) {
			onResUploadFailed();
			return;
		}

		String res;

		res = "外部导入";
		JSONObject params = new JSONObject();
		try {
			params.put("userId", mUser.getPersonid());
			params.put("userName", mUser.getName());
			params.put("title", file.getName());
			// If resourceUrl is not numeric, Long.valueOf throws inside this try, so fid and the
			// fields put after it are left out of params.
			params.put("fid", Long.valueOf(resourceId));
			params.put("resForm", "1");
			params.put("resSource", res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		BaseWebLoadManager manager = new BaseWebLoadManager();

		// The listener keeps the local path so that, on success, it can copy the file and fill in
		// the new ResourcesBean.
		manager.setOnWebLoadListener(new UploadCloudListener(currentPath));
		manager.startJsonLoad(HttpActions.NETDISK_CREATEDISK_RESOURCES, params);
	}

	/**
	 * Shared failure end for the registration step. It closes the progress dialog, shows a toast
	 * and leaves mLoading as it is.
	 */
	private void onResUploadFailed() {
		((BaseActivity) mContext).dismissdialog();
		ToastUtil.showLongToast(mContext, "添加资源失败、分享失败。");
	}

	/**
	 * Handles the registration response and, on success, builds the ResourcesBean that
	 * sendResourceMessage sends.
	 */
	class UploadCloudListener implements AbstractWebLoadManager.OnWebLoadListener<String> {

		private String currentFilePath;

		public UploadCloudListener(String currentPath) {
			this.currentFilePath = currentPath;
		}

		@Override
		public void OnStart() {

		}

		@Override
		public void OnError(String error) {
			Log.e("wang", "OnError, msg =" + error);
			onResUploadFailed();
		}

		@Override
		public void OnEnd(String result) {
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// "000000" in the "result" field is the only value that counts as success; any
					// other value, a parse error or a null result goes to onResUploadFailed.
					if (jsonObject.optString("result").equals("000000")) {
							mLoading = false;
							((BaseActivity) mContext).dismissdialog();
							String contentid = jsonObject.optJSONObject("data").optString("contentId");
							File file = new File(currentFilePath);
							if (!contentid.equals("")) {
								// Copies the uploaded file into the resources directory, named by
								// content id. For example, contentId "123" and path "/a/b.pdf"
								// give resourcesDir + "/123.pdf". An empty content id skips the
								// copy.
								String newfilepath = FileUtil.getResourcesFilePath() + File.separator + contentid + "." + FileUtil.getExtensionName(currentFilePath);
								File newfile = new File(newfilepath);
								FileUtil.copyfile(file, newfile, false);
							}
							mResourceBean = new ResourcesBean();
							mResourceBean.setTitle(file.getName());
							mResourceBean.setFileLength(file.length());
							mResourceBean.setResId(contentid);
							mResourceBean.setFileExt(FileUtil.getExtensionName(currentFilePath));
							// The fid is a fixed literal; the fid parsed from the upload response
							// is used only in the registration request.
							mResourceBean.setFid("595977172850573312");
							// Uses the type field and the message saved when the dialog was
							// confirmed, since this runs after the dialog has gone.
							sendResourceMessage(type, etMessageContent);
					} else {
						onResUploadFailed();
					}
				} catch (JSONException e) {
					onResUploadFailed();
					return;
				}
			} else {
				onResUploadFailed();
			}
		}

	}

	/**
	 * xUtils callback for the raw file upload; on success it passes the response body to
	 * upLoadResToNetdisk for registration.
	 */
	class UploadCallback extends RequestCallBack<String> {

		private String currentImgPath;

		public UploadCallback(String currentImgPath) {
			this.currentImgPath = currentImgPath;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String nextPath = currentImgPath;
			// An empty path clears mLoading and ends the pipeline without a toast or dismissing
			// the dialog.
			if (TextUtils.isEmpty(nextPath)) {
				mLoading = false;
				return;
			} else {
				upLoadResToNetdisk(nextPath, responseInfo.result);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			((BaseActivity) mContext).dismissdialog();
			ToastUtil.showLongToast(mContext, "资源添加失败");
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			if (isUploading) {
				// The percentage is computed in long arithmetic before the float cast, so the
				// fraction is dropped: 333 of 1000 bytes gives 33.0, not 33.3.
				float progress = (float) ((current * 100) / total);
				Log.d("peng", " progress =" + progress);
			}
		}
	}

	/**
	 * Sends the leave-message text as a separate text message; empty text is skipped. Without a
	 * snapshot the peer is the platform code plus the comma-joined ids, so contacts 11 and 22 give
	 * one C2C conversation whose peer is code + "11,22".
	 */
	public void sendCommonMsg(String leaveMessage) {
		if (!TextUtils.isEmpty(leaveMessage)) {
			JyUser jyUser = EyuApplication.I.getJyUser();
			String toId = buildToId(false, type);
			TIMConversation conversation;
			if (conversationSnap != null) {
				// Concatenating with "" turns any stored value, Integer or String, into text
				// before parseInt.
				if (ConversationListBean.C2C_CHAT_TYPE == Integer.parseInt("" + conversationSnap.get("type"))) {
					conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, toId);
				} else {
					conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, toId);
				}
			} else {
				conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, jyUser.getLoginPlatformCode() + toId);
			}
			TextMessage msg = new TextMessage(leaveMessage);
			// Errors are only logged and OnShareEndListener is not called; on success the message
			// goes to MessageEvent so chat screens can show it.
			conversation.sendMessage(msg.getMessage(), new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onError(int i, String s) {
					net.cylalix.app.eyu.log.Log.e(s);

				}

				@Override
				public void onSuccess(TIMMessage timMessage) {
					MessageEvent.getInstance().onNewMessage(timMessage);
				}
			});
		}
	}

	/**
	 * Sends the current mResourceBean as a RESOURCE custom message, preceded by the optional text.
	 * The target uses "|" between ids, while sendCommonMsg rebuilds it with "," and uses the type
	 * field rather than this parameter; every call in this class passes that field.
	 */
	public void sendResourceMessage(int type, String levelmessage) {
		String toId = buildToId(true, type);
		if (!TextUtils.isEmpty(toId)) {
			if (!TextUtils.isEmpty(levelmessage)) {
				sendCommonMsg(levelmessage);
			}
			// With no resource only the text message (if any) goes out, and OnShareEndListener is
			// never called.
			if (mResourceBean != null) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("fileName", mResourceBean.getTitle());
					jsonObject.put("fileSize", mResourceBean.getFileLength());
					// The view URL prefers the HTML path and falls back to the plain URL when that
					// is empty.
					jsonObject.put("fileViewUrl", EmptyUtils.isEmpty(mResourceBean.getHtml4Path()) ? mResourceBean.getUrl() : mResourceBean.getHtml4Path());
					jsonObject.put("fileDownUrl", mResourceBean.getDownUrl());

					// The preview URL is added only when it begins with "http"; otherwise the key
					// is left out.
					if (!EmptyUtils.isEmpty(mResourceBean.getPrevUrl()) && mResourceBean.getPrevUrl().startsWith("http"))
						jsonObject.put("filePreUrl", mResourceBean.getPrevUrl());

					// Lowercases the extension on the bean itself, so later readers of
					// mResourceBean see the lowercased value.
					if (!TextUtils.isEmpty(mResourceBean.getFileExt()))
						mResourceBean.setFileExt(mResourceBean.getFileExt().toLowerCase());

					jsonObject.put("fileType", mResourceBean.getFileExt());
					jsonObject.put("reSourceId", mResourceBean.getResId());
					jsonObject.put("fileFid", mResourceBean.getFid());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				final String msg = jsonObject.toString();

				JyUser jyUser = EyuApplication.I.getJyUser();
				TIMConversation conversation;
				if (conversationSnap != null) {
					if (ConversationListBean.C2C_CHAT_TYPE == Integer.parseInt("" + conversationSnap.get("type"))) {
						conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, toId);
					} else {
						conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, toId);
					}
				} else {
					conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, jyUser.getLoginPlatformCode() + toId);
				}
				// The resource message's outcome is reported through OnShareEndListener, true on
				// success and false on error.
				CustomMessage customMessage = new CustomMessage(CustomMessage.Type.RESOURCE, msg);
				conversation.sendMessage(customMessage.getMessage(), new TIMValueCallBack<TIMMessage>() {
					@Override
					public void onError(int i, String s) {
						if (onShareEndListener != null) {
							onShareEndListener.onShareEnd(false);
						}
					}

					@Override
					public void onSuccess(TIMMessage timMessage) {
						MessageEvent.getInstance().onNewMessage(timMessage);
						if (onShareEndListener != null) {
							onShareEndListener.onShareEnd(true);
						}
					}
				});
			}
		}
	}

	/**
	 * @param isFile true to file ; false to msg
	 */
	private String buildToId(boolean isFile, int type) {
		// Resolves the send target. A snapshot wins: C2C gets the platform code plus the id, and a
		// group gets the id as is. Otherwise person ids are joined with "|" for files or "," for
		// text, so ids 11, 22 and 33 give "11|22|33" or "11,22,33". An empty or null list gives
		// "".
		String toId = "";
		if (conversationSnap != null) {
			toId = Integer.parseInt(conversationSnap.get("type").toString()) == ConversationListBean.C2C_CHAT_TYPE ? (EyuApplication.I.getJyUser().getLoginPlatformCode() + conversationSnap.get("id")) : conversationSnap.get("id").toString();
		} else {
			// SHARE_GROUPS reads only mJoinList here; if that list is empty the method returns ""
			// without looking at groups.
			if (type == SHARE_CONTACT || type == SHARE_GROUPS) {
				if (mJoinList != null && mJoinList.size() > 0) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < mJoinList.size(); i++) {
						sb.append(mJoinList.get(i).getPersonId());
						if (i != mJoinList.size() - 1) {
							if (isFile) {
								sb.append("|");
							} else {
								sb.append(",");
							}
						}
					}
					Log.d("T9", " sb pid = " + sb.toString());
					toId = sb.toString();
					return toId;
				}
			} else if (type == SHARE_GROUP) {
				// The group's person id is used directly as the target id.
				toId = groupId.getPersonId();
				return toId;
			} else {
				if (groups != null && groups.size() > 0) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < groups.size(); i++) {
						sb.append(groups.get(i).getPersonId());
						if (i != groups.size() - 1) {
							if (isFile) {
								sb.append("|");
							} else {
								sb.append(",");
							}
						}
					}
					Log.d("T9", " sb pid = " + sb.toString());
					toId = sb.toString();
					return toId;
				}
			}
		}
		return toId;
	}

	/**
	 * Called only by the resource and image sends, with the SDK's outcome; text messages never
	 * call it.
	 */
	public interface OnShareEndListener {
		void onShareEnd(boolean isSuccess);
	}

	OnShareEndListener onShareEndListener;

	public void setOnShareEndListener(OnShareEndListener onShareEndListener) {
		this.onShareEndListener = onShareEndListener;
	}

	/**
	 * Set only in showShareDialog's picture branch; when true, confirm sends an image instead of
	 * uploading.
	 */
	public boolean isSharePic = false;

	/**
	 * Static, so every instance shares it; showShareDialog replaces its contents with the stored
	 * list for the current person.
	 */
	public static ArrayList<ResourcesBean> shareFidList = new ArrayList<>();//已分享的fid

	/**
	 * Sends the prepared image file as an image message. On success the message is recorded by
	 * ChatImageAndFileBean.saveImageAndFile. The leave message is handed to sendCommonMsg after
	 * the image send has started and is skipped if empty.
	 */
	private void sendMessageForImg(final String content, String leaveMessage) {
		JyUser jyUser = EyuApplication.I.getJyUser();
		String toId = buildToId(false, type);
		TIMConversation conversation;
		if (conversationSnap != null) {
			if (ConversationListBean.C2C_CHAT_TYPE == Integer.parseInt("" + conversationSnap.get("type"))) {
				conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, toId);
			} else {
				conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, toId);
			}
		} else {
			conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, jyUser.getLoginPlatformCode() + toId);
		}
		ImageMessage imageMessage = new ImageMessage(content);
		conversation.sendMessage(imageMessage.getMessage(), new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onError(int i, String s) {
				if (onShareEndListener != null) {
					onShareEndListener.onShareEnd(false);
				}
			}

			@Override
			public void onSuccess(TIMMessage timMessage) {
				MessageEvent.getInstance().onNewMessage(timMessage);
				ChatImageAndFileBean.saveImageAndFile(timMessage);

				if (onShareEndListener != null) {
					onShareEndListener.onShareEnd(true);
				}
			}
		});
		sendCommonMsg(leaveMessage);
	}

	/**
	 * Receives the title of the tapped item after the built-in handling for that item has run.
	 */
	public interface ShareDialogListener {
		void click(String type);
	}

	/**
	 * The -1 flag matches no case in shareThirdApp's onComplete switch, so no points are added.
	 */
	private static void download(final Context context, final ShareBean shareBean,
	                             final String ShareType) {
		download(context, shareBean, ShareType, -1);
	}

	/**
	 * Downloads the share image on a new thread, then calls shareThirdApp from that thread.
	 * imagePath is replaced only on success, so after a failure it keeps whatever an earlier
	 * download left.
	 */
	private static void download(final Context context, final ShareBean shareBean,
	                             final String ShareType, final int flag) {
		if (TextUtils.isEmpty(shareBean.imgUrl)) {
			shareBean.imgUrl = shareImageurl;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					testImageUrl = BitmapHelper.downloadBitmap(MobSDK.getContext(), shareBean.imgUrl);

					imageBmp = BitmapHelper.getBitmap(testImageUrl);
					imagePath = testImageUrl;
					shareThirdApp(context, shareBean, ShareType, flag);
				} catch (Throwable t) {
					t.printStackTrace();
					testImageUrl = null;
					shareThirdApp(context, shareBean, ShareType, flag);
				}
			}
		}.start();
	}

	/**
	 * These statics are shared by every caller; the last finished download decides which local
	 * image WeChat shares use.
	 */
	private static String shareImageurl = productFlavorsStringAction.shareImageurl;
	private static Bitmap imageBmp;
	private static String imagePath;
	private static String testImageUrl;

	/**
	 * -1 matches no case in the completion switch, so shares made through this overload add no
	 * points.
	 */
	public static void shareThirdApp(final Context context, final ShareBean shareBean,
	                                 final String ShareType) {
		shareThirdApp(context, shareBean, ShareType, -1);
	}

	/**
	 * Shares a web page to the named ShareSDK platform. QQ gets the image as a URL; the other
	 * platforms get it as a path, replaced for WeChat and Moments by the downloaded local file
	 * when there is one. It may run on the download thread, which is why the missing-client toast
	 * is posted to the main looper.
	 */
	public static void shareThirdApp(final Context context, final ShareBean shareBean,
	                                 final String ShareType, final int type) {
		if (TextUtils.isEmpty(shareBean.imgUrl)) {
			shareBean.imgUrl = shareImageurl;
		}
		Platform platform = ShareSDK.getPlatform(ShareType);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(shareBean.content);
		sp.setTitle(shareBean.title);
		// Both the title link and the page URL are set only when an article URL exists.
		if (!TextUtils.isEmpty(shareBean.articleUrl)) {
			sp.setTitleUrl(shareBean.articleUrl);
		}
		if (!TextUtils.isEmpty(shareBean.articleUrl)) {
			sp.setUrl(shareBean.articleUrl);
		}

		if (ShareType.equals(QQ.NAME)) {//QQ不支持imagePath
			sp.setImageUrl(shareBean.imgUrl);
		} else {
			sp.setImagePath(shareBean.imgUrl);
			// 微信使用已下载到本地的图片
			if ((ShareType.equals(WechatMoments.NAME) || ShareType.equals(Wechat.NAME)) && !TextUtil.isEmpty(imagePath)) {
				sp.setImagePath(imagePath);
			}
		}

		// Always a web-page share; shareThirdAppInner is the variant that takes the share type
		// from the caller.
		sp.setShareType(Platform.SHARE_WEBPAGE);

		if (!platform.isClientValid()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				public void run() {
					Toast.makeText(context, "请先安装客户端", Toast.LENGTH_LONG).show();
				}
			});
		} else {
			// 设置分享事件回调
			platform.setPlatformActionListener(new PlatformActionListener() {
				public void onError(Platform sharePlatform, int action, Throwable throwable) {
					throwable.printStackTrace();
					ToastUtil.showLongToast(context, "发送失败");
				}

				public void onComplete(Platform sharePlatform, int action, HashMap<String, Object> result) {
					ToastUtil.showLongToast(context, "发送成功");
					// Points are added only when a stored user exists. Case 1 and case 2 add
					// different kinds of points, and any other type, such as -1, adds none.
					JyUser mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
					if (shareBean.goods != null) {
						net.cylalix.app.eyu.ui.BaseActivity.addShareVideo(context, shareBean.goods, "ERS-SHARE-002", ShareType);
					}
					if (mUser != null) {
						switch (type) {
							case 1:
								new net.cylalix.app.eyu.ui.BaseActivity();
								net.cylalix.app.eyu.ui.BaseActivity.addpoint(mUser.getPersonid(), "JF000356", mUser.getLoginPlatformCode(), context.getString(R.string.user_harvest) + "分享");
								break;
							case 2:
								//校园通知分享积分接口
								net.cylalix.app.eyu.ui.BaseActivity.addSpreadPointAction(shareBean.resId, "2", "", "5", mUser.getPersonid(), shareBean.platformCode);
								break;
						}
					}
				}

				public void onCancel(Platform sharePlatform, int action) {
					ToastUtil.showLongToast(context, "发送取消");
				}
			});
			// 执行图文分享
			platform.share(sp);
		}
	}

	/**
	 * Same parameter building as shareThirdApp, but the caller picks the share type. QQ gets only
	 * the title link, with no URL and no image path. There is no installed-client check and no
	 * points or goods tracking on completion.
	 */
	public static void shareThirdAppInner(final Context context, final ShareBean shareBean,
	                                      final String ShareType, int textType) {
		if (TextUtils.isEmpty(shareBean.imgUrl)) {
			shareBean.imgUrl = shareImageurl;
		}
		Platform platform = ShareSDK.getPlatform(ShareType);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(shareBean.content);
		sp.setTitle(shareBean.title);
		if (!TextUtils.isEmpty(shareBean.articleUrl)) {
			sp.setTitleUrl(shareBean.articleUrl);
		}
		if (!ShareType.equals(QQ.NAME)) {
			if (!TextUtils.isEmpty(shareBean.articleUrl)) {
				sp.setUrl(shareBean.articleUrl);
			}
			sp.setImagePath(shareBean.imgUrl);
		}
		// 微信使用已下载到本地的图片
		if ((ShareType.equals(WechatMoments.NAME) || ShareType.equals(Wechat.NAME)) && !TextUtil.isEmpty(imagePath)) {
			sp.setImagePath(imagePath);
		}

		sp.setShareType(textType);

		// 设置分享事件回调
		platform.setPlatformActionListener(new PlatformActionListener() {

			public void onError(Platform sharePlatform, int action, Throwable throwable) {
				ToastUtil.showLongToast(context, "发送失败");
			}

			public void onComplete(Platform sharePlatform, int action, HashMap<String, Object> result) {
				ToastUtil.showLongToast(context, "发送成功");
			}

			public void onCancel(Platform sharePlatform, int action) {
				ToastUtil.showLongToast(context, "发送取消");
			}
		});
		// 执行图文分享
		platform.share(sp);
	}

	/**
	 * Grid adapter whose items are string resource ids paired by position with icons; icons must
	 * have at least as many entries as objects.
	 */
	static class AppShareGridAdapter extends ArrayAdapter<Integer> {

		private LayoutInflater mLayoutInflater;
		private Integer[] mIcons;

		public AppShareGridAdapter(Context context, Integer[] icons, Integer[] objects) {
			super(context, 0, objects);
			mLayoutInflater = LayoutInflater.from(context);
			mIcons = icons;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when one is given, inflating a new one only when convertView
			// is null.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.app_teach_detail_grid_item, null);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			TextView textView = (TextView) convertView.findViewById(R.id.textView1);

			// 设置文字 文字的ID 通过外层传进来 getItem（）方法返回的是数据源中该位置的数据源
			textView.setText(getItem(position));
			imageView.setImageResource(mIcons[position]);
			return convertView;
		}
	}

	/**
	 * Returns the given URL when it is non-empty. Otherwise it uses the first non-empty logourl
	 * from the stored user's logo array, prefixed with the space URL, and falls back to the flavor
	 * default. For example, [{"logourl":""},{"logourl":"a.png"}] gives spaceUrl + "a.png". Any
	 * exception returns the input unchanged.
	 */
	private static String getImageUrl(String mShareImgUrl) {
		try {
			if (TextUtils.isEmpty(mShareImgUrl)) {
				JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
				String userLogo = user.getUserlogolist();
				if (TextUtils.isEmpty(userLogo)) {
					mShareImgUrl = productFlavorsStringAction.shareImageurl;
				} else {
					JSONArray logoArray = new JSONArray(userLogo);

					if (logoArray != null) {
						int size = logoArray.length();
						String logo;
						for (int i = 0; i < size; i++) {
							logo = logoArray.optJSONObject(i).optString("logourl");
							if (!TextUtils.isEmpty(logo)) {
								mShareImgUrl = user.getSpaceUrl() + logo;
								break;
							}
						}
						if (TextUtils.isEmpty(mShareImgUrl)) {
							mShareImgUrl = productFlavorsStringAction.shareImageurl;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return mShareImgUrl;
	}

	/**
	 * Opens the share sheet. The type overloads store the type, which ShareDialog later passes to
	 * shareThirdApp and download to pick the completion points.
	 */
	public void share(List<OperateItem> list, ShareDialogListener listener, ShareBean bean) {
		ShareDialog dialog = new ShareDialog(mContext, list, listener, bean);
		dialog.show();
	}

	public void share(List<OperateItem> list, ShareDialogListener listener, ShareBean bean, int type) {
		ShareDialog dialog = new ShareDialog(mContext, list, listener, bean, type);
		dialog.show();
	}

	public void share(List<OperateItem> list, ShareDialogListener listener, ShareBean bean, int type, int mType) {
		ShareDialog dialog = new ShareDialog(mContext, list, listener, bean, type);
		dialog.show();
	}

	/**
	 * Full-width bottom sheet. The first row holds built-in targets that share directly, and the
	 * second row holds the caller's extra items, which only notify the listener.
	 */
	class ShareDialog extends Dialog {

		private Context context;
		/**
		 * A private copy of the caller's items, so changes to the caller's list after construction
		 * do not reach the dialog.
		 */
		List<OperateItem> list = new ArrayList<OperateItem>();
		private int type;
		private int shareType;

		public ShareDialog(@NonNull Context context, List<OperateItem> list, ShareDialogListener dialogListener, ShareBean bean) {
			super(context, R.style.dialogActivity);
			this.context = context;
			initList(list);
			initDialog(dialogListener, bean);
		}

		public ShareDialog(@NonNull Context context, List<OperateItem> list, ShareDialogListener dialogListener, ShareBean bean, int type) {
			super(context, R.style.dialogActivity);
			this.context = context;
			this.type = type;
			initList(list);
			initDialog(dialogListener, bean);
		}

		public ShareDialog(@NonNull Context context, List<OperateItem> list, ShareDialogListener dialogListener, ShareBean bean, int type, int shareType) {
			super(context, R.style.dialogActivity);
			this.context = context;
			this.type = type;
			this.shareType = shareType;
			initList(list);
			initDialog(dialogListener, bean);
		}

		/**
		 * Copies the caller's items; null leaves the list empty, which hides the second row.
		 */
		private void initList(List<OperateItem> list) {
			this.list.clear();
			if (list != null) {
				this.list.addAll(list);
			}

		}

		private void initDialog(final ShareDialogListener dialogListener, final ShareBean bean) {
			List<OperateItem> mList = new ArrayList<OperateItem>();
			// The contacts target appears only when the teacher page is shown; the other four
			// targets are always added.
			if (PageShowUtils.shouldShowTeacherPage()) {
				mList.add(new OperateItem(context.getString(R.string.contactor), R.drawable.share_btn_contacts));
			}
			mList.add(new OperateItem(context.getString(R.string.wchat), R.drawable.share_btn_wechat));
			mList.add(new OperateItem(context.getString(R.string.qq), R.drawable.share_btn_qq));
			mList.add(new OperateItem(context.getString(R.string.friend_circle), R.drawable.share_btn_circle));
			mList.add(new OperateItem(context.getString(R.string.qq_zone), R.drawable.share_btn_qqzone));
			// Each item gets a quarter of the screen width, so on a 1080-pixel-wide screen every
			// item is 270 pixels.
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			// The window attributes are set to full width and bottom gravity before the content
			// view is added.
			WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
			p.width = width;
			p.gravity = Gravity.BOTTOM;
			getWindow().setAttributes(p);   //设置生效
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
			// The variable names are crossed: container2 holds R.id.container1 with the built-in
			// targets, and container holds R.id.container2 with the extra items.
			LinearLayout container2 = (LinearLayout) view.findViewById(R.id.container1);
			LinearLayout container = (LinearLayout) view.findViewById(R.id.container2);
			View line = view.findViewById(R.id.line);
			if (list == null || list.isEmpty()) {
				container.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			} else {
				container.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			}
			Button button = (Button) view.findViewById(R.id.cancel);
			setCancelable(true);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
			setContentView(view, params);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
			// Cleared before filling, so each item is added exactly once for this dialog.
			container2.removeAllViews();
			for (final OperateItem operateItem : mList) {

				View adapterItem = LayoutInflater.from(context).inflate(R.layout.adapter_share_item, null);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
				adapterItem.setLayoutParams(params1);
				ImageView imageView = (ImageView) adapterItem.findViewById(R.id.image);
				imageView.setImageResource(operateItem.getResoureId());
				TextView textView = (TextView) adapterItem.findViewById(R.id.text);
				textView.setText(operateItem.getTitle());
				adapterItem.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View view) {
						dismiss();

						// Dispatch compares the tapped title with localized strings. QQ and QZone
						// share at once, WeChat and Moments first download the image on a
						// background thread, and contacts opens ChooseContactActivity.
						String type = operateItem.getTitle();

						if (context.getString(R.string.qq).equals(type)) {
							shareThirdApp(context, bean, QQ.NAME, ShareDialog.this.type);
						} else if (context.getString(R.string.qq_zone).equals(type)) {
							shareThirdApp(context, bean, QZone.NAME, ShareDialog.this.type);
						} else if (context.getString(R.string.wchat).equals(type)) {
							download(context, bean, Wechat.NAME, ShareDialog.this.type);
						} else if (context.getString(R.string.friend_circle).equals(type)) {
							download(context, bean, WechatMoments.NAME, ShareDialog.this.type);
						} else if (context.getString(R.string.micro_blog).equals(type)) {
							shareThirdApp(context, bean, SinaWeibo.NAME, ShareDialog.this.type);
						} else if (context.getString(R.string.contactor).equals(type)) {
							// Wraps the link as a ResourcesBean with format "0" and extension
							// "url", so showResourceShareDialog will show it as a link card.
							Intent shareintent = new Intent(mContext, ChooseContactActivity.class);
							ResourcesBean resourcesBean = new ResourcesBean();
							resourcesBean.setResId("-999");
							resourcesBean.setTitle(bean.title);
							resourcesBean.setUrl(bean.articleUrl);
							resourcesBean.setHtml4Path(bean.articleUrl);
							resourcesBean.setDownUrl(bean.articleUrl);
							resourcesBean.setType("1");
							resourcesBean.setFormat("0");
							resourcesBean.setFileExt("url");
							shareintent.putExtra("resourceBean", resourcesBean);
							shareintent.putExtra("goods", bean.goods);
							mContext.startActivity(shareintent);
						}
						// The listener is told about every built-in tap, after that item's share
						// or navigation has started.
						if (dialogListener != null) {
							dialogListener.click(type);
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				});
				container2.addView(adapterItem);
			}

			// Extra items only dismiss the dialog and report their title; sharing them is left to
			// the listener.
			container.removeAllViews();
			if (list != null && !list.isEmpty()) {
				for (final OperateItem operateItem : list) {

					View adapterItem = LayoutInflater.from(context).inflate(R.layout.adapter_share_item, null);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
					adapterItem.setLayoutParams(params1);
					ImageView imageView = (ImageView) adapterItem.findViewById(R.id.image);
					imageView.setImageResource(operateItem.getResoureId());
					TextView textView = (TextView) adapterItem.findViewById(R.id.text);
					textView.setText(operateItem.getTitle());
					adapterItem.setOnClickListener(new View.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(View view) {
							dismiss();
							String type = operateItem.getTitle();
							if (dialogListener != null) {
								dialogListener.click(type);
							}
							SensorsDataAutoTrackHelper.trackViewOnClick(view);
						}
					});
					container.addView(adapterItem);
				}
			}
		}
	}
}

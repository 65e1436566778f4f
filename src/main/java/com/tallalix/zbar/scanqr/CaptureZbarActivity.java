package com.tallalix.zbar.scanqr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalix.zbar.scanqr.camera.CameraManager;
import com.tallalix.zbar.scanqr.camera.utils.BitmapUtil;
import com.tallalix.zbar.scanqr.decoding.CaptureZbarActivityHandler;
import com.tallalix.zbar.scanqr.decoding.InactivityTimer;
import com.tallalix.zbar.scanqr.decoding.RGBLuminanceSource;
import com.tallalix.zbar.scanqr.view.ViewfinderView;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.handler.QrcodeHandler;
import com.cylalix.eschoolbag.mobclass.handler.ScanHandler;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.WkActivity;
import com.cylalix.eschoolbag.mobclass.ui.authorize.AuthMainActivity;
import com.cylalix.eschoolbag.mobclass.ui.authorize.AuthUser;
import com.cylalix.eschoolbag.mobclass.ui.dialog.ConnectErrorDialog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.zbar.lib.work.ImagePreviewQrcodeActivity;
import com.zbar.lib.work.QrcodeAudioRecordActivity;
import com.zbar.lib.work.QrcodeVideoRecordActivity;
import com.zbar.lib.work.QrcodeWorkDetailActivity;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ConfirmLoginBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsInfoBean;
import net.cylalix.app.eyu.entity.QrcodeWork;
import net.cylalix.app.eyu.entity.ResCodeInfo;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ConfirmLoginManager;
import net.cylalix.app.eyu.manager.GetWorkByCodeManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.JoinGroupWithQrActivity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.StudioArticleDetailActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassLoadHelper;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.classinfo.JoinClassWithQrActivity;
import net.cylalix.app.eyu.ui.classmanagement.bean.ClassmanagementJyUserBean;
import net.cylalix.app.eyu.ui.classmanagement.manager.ClassManagementManager;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.discovery.ConfirmLoginActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.utils.UriHelper;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureZbarActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Created in initCamera only while null and set back to null in onPause after
	 * quitSynchronously, so each resume builds a fresh decode handler; stays null if the camera
	 * failed to open.
	 */
	private CaptureZbarActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True while the preview surface exists; set in surfaceCreated, cleared in surfaceDestroyed,
	 * and read by onResume to choose between opening the camera now and waiting for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null on every onResume and passed to the decode handler's constructor together with
	 * characterSet.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	/**
	 * Built in onCreate, told of activity on every camera decode, and shut down in onDestroy.
	 */
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed in each onResume from the ringer mode; any mode other than normal turns the beep
	 * off.
	 */
	private boolean playBeep;
	/**
	 * Applied to both the left and right channel of the beep player.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	/**
	 * Vibration length in milliseconds after a camera decode.
	 */
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * Read once in onCreate from the stored "eyu.user" object; most routing branches dereference
	 * it without a null check.
	 */
	private JyUser jyUser;
	private QrcodeHandler qrcodeHandler;
	private ScanHandler scanHandler;
	/**
	 * Set to this in onCreate and used as the Context for the classroom helpers and toasts.
	 */
	private CaptureZbarActivity mInstance;
	private ImageButton leftBtn;
	private TextView title;
	private ImageButton btnFlash;
	/** 相机权限(Android6.0) */
	private static final String[] PERMISSIONS_CAMERA = {
			Manifest.permission.CAMERA,
	};
	/**
	 * Request code for UseCameraActivity, started by handAction case 1; its result is published
	 * together with mQrcodeWork.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	/**
	 * Built lazily on the first connection error and reused for later ones.
	 */
	private ConnectErrorDialog connectErrorDialog;
	/**
	 * Last decoded text, shown in the fallback dialogs of the numeric resource lookup.
	 */
	private String qrcode;
	/**
	 * Tracks the torch state; flipped only when CameraManager reports the switch worked.
	 */
	private boolean isFlashOn = false;
	/**
	 * Last bitmap decoded from the gallery; written on the worker thread in scanningImage.
	 */
	private Bitmap scanBitmap;
	/**
	 * Request code for the image picker started by choosePhoto.
	 */
	private static final int PICK_IMAGE_CODE = 32;
	public static final String COME_FROM = "from_webview";

	/**
	 * Starts the scanner in normal routing mode; needResult stays false because no extra is set.
	 */
	public static void show(Context context) {
		context.startActivity(new Intent(context, CaptureZbarActivity.class));
	}

	/**
	 * Read from the "h5_forword" extra; when true, invitation branches return the URL-decoded
	 * content as "qr_content" instead of opening the join screens.
	 */
	private boolean h5_forword = false;

	/**
	 * 图片二维码识别成功，需要二维码的结果：使用场景h5嵌套
	 */
	public static void showForResult(Activity mActivity, int requestCode) {
		// The "needResult" extra makes handleDecode return any non-empty decode as "QRCodeResult"
		// before any other routing.
		Intent intent = new Intent(mActivity, CaptureZbarActivity.class);
		intent.putExtra("needResult", true);
		mActivity.startActivityForResult(intent, requestCode);
	}

	private boolean needResult = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// CameraManager.init must run before initCamera or onPause call CameraManager.get().
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zbar_capture);
		CameraManager.init(getApplication());
		mInstance = this;
		if (getIntent() != null) {
			// Missing extra defaults to false, so the normal navigation flows run.
			h5_forword = getIntent().getBooleanExtra("h5_forword", false);
		}
		initView();
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		needResult = getIntent().getBooleanExtra("needResult", false);
		hasSurface = false;
		// hasSurface starts false, so the first onResume registers the surface callback instead of
		// opening the camera directly.
		inactivityTimer = new InactivityTimer(this);
	}

	/**
	 * Binds the title bar: the left button closes the scanner and the right one opens the
	 * single-image picker; the camera permission request is sent last.
	 */
	private void initView() {
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_content);
		title = (TextView) findViewById(R.id.title);
		title.setText("扫一扫");
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(v -> finish());
		leftBtn.setVisibility(View.VISIBLE);
		TextView button = (TextView) findViewById(R.id.rightBtn6);
		button.setVisibility(View.VISIBLE);
		button.setText(R.string.user_picture);
		button.setOnClickListener(v -> {
			choosePhoto();
		});
		btnFlash = (ImageButton) findViewById(R.id.btn_flash);
		btnFlash.setOnClickListener(flashListener);
		// Request code 100 is matched in onRequestPermissionsFailed, which closes the scanner on
		// denial.
		checkPermissions(100, PERMISSIONS_CAMERA);
	}

	@Override
	protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
		// Without the camera permission the preview cannot run, so the activity ends.
		if (100 == requestCode) {
			finish();
		}
	}

	@Override
	protected void onRequestPermissionsSuccess(boolean isFirstRequest, int requestCode) {
	}

	/**
	 * max_count 1 limits the picker to one image; the chosen path comes back under
	 * PICK_IMAGE_CODE.
	 */
	private void choosePhoto() {
		Intent intent = new Intent(this, ImagesSelectorActivity.class);
		intent.putExtra("max_count", 1);
		intent.putExtra("come_from", "from_webview");
		startActivityForResult(intent, PICK_IMAGE_CODE);
	}

	private QrcodeWork mQrcodeWork;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the scanner stays open and keeps scanning.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PICK_FROM_CAMERA: {
				// The photo taken for a scanned resource is published with the current user's
				// personid and the mQrcodeWork from the earlier numeric lookup.
				String path = data.getStringExtra("image_path");
				JyUser mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
				ImagePreviewQrcodeActivity.launchToPublish(this, path, mJyUser.getPersonid(), mQrcodeWork);
				break;
			}
			case PICK_IMAGE_CODE:
				// Only the first returned url is used; an empty list or empty path does nothing,
				// and any exception, such as a missing "urls" list, is printed and ignored.
				try {
					List<String> mFileUrls = data.getStringArrayListExtra("urls");
					if (mFileUrls.size() > 0) {
						String filepath = mFileUrls.get(0);
						if (!TextUtils.isEmpty(filepath)) {
							Uri uri = UriHelper.getUri(filepath);
							handleAlbumPic(uri);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Result code 100 carries a serializable "CLASSINFO" that opens the teacher controller
			// through loginClass.
			case 100: {
				ClassSuperBean superBean = (ClassSuperBean) data.getSerializableExtra("CLASSINFO");
				loginClass(superBean);
			}
			break;

			default:
				break;
			}
		}
	}

	/**
	 * Loading the bitmap and running the decoder happen off the UI thread; the outcome is posted
	 * back so the progress dialog can be dismissed and the text routed, with a failure toast when
	 * no code was found.
	 */
	private void handleAlbumPic(final Uri uri) {
		showDialog("识别中...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Result result = scanningImage(uri);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dismissdialog();
						if (result != null) {
							handleDecode(result.getText());
						} else {
							Toast.makeText(CaptureZbarActivity.this, "识别失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Loads the image through BitmapUtil.decodeUri with 500 and 500, wraps its pixels in an
	 * RGBLuminanceSource and HybridBinarizer, and reads it with a QRCodeReader using a UTF8
	 * character-set hint. Returns null for a null uri or when ZXing throws NotFound, Checksum or
	 * Format; only QR codes are read, so other barcode kinds in a picture also give null.
	 */
	public Result scanningImage(Uri uri) {
		if (uri !=null ) {
			Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
			hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码

			scanBitmap = BitmapUtil.decodeUri(this, uri, 500, 500);

			RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
			BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
			QRCodeReader reader = new QRCodeReader();
			try {
				return reader.decode(bitmap1, hints);
			} catch (NotFoundException e) {
				e.printStackTrace();
			} catch (ChecksumException e) {
				e.printStackTrace();
			} catch (FormatException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.scanner_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Cleared each resume so the decode handler is built with no fixed formats or character
		// set.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate modes suppress the beep; vibration stays on in every mode.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The decode handler is stopped synchronously before the driver is closed so no decode
		// work is left running on a closed camera; nulling it lets initCamera build a new one on
		// the next resume.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// Releases the beep player; the field is cleared so a later initBeepSound would build a
		// new one.
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Opens the camera on the given surface, then creates the decode handler once. An IOException
	 * or RuntimeException, such as a camera held by another app, only shows a toast, leaving the
	 * handler null so no scanning happens.
	 */
	private void initCamera(SurfaceHolder surfaceHolder){
		try {
			CameraManager.get().openDriver(surfaceHolder);
			if (handler == null) {
				handler = new CaptureZbarActivityHandler(this, decodeFormats, characterSet);
			}
		} catch (IOException ioe) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		} catch (RuntimeException e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice for one surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared; closing the camera is left to onPause.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Asks the viewfinder overlay to redraw its frame.
	 */
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * Builds the beep player once, only when beeps are allowed. The descriptor is closed right
	 * after setDataSource; on an IOException the player is dropped, so playBeepSoundAndVibrate
	 * just skips the sound.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// Play on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Plays the beep only when it is allowed and the player was built, then vibrates for
	 * VIBRATE_DURATION.
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = mediaPlayer -> {
        // Rewinding after each play means the next start() plays the beep from the beginning.
        mediaPlayer.seekTo(0);
    };

	/**
	 * Camera decode entry: resets the inactivity timer and beeps before checking the text, so even
	 * an empty decode beeps; empty text opens the error dialog, which closes the scanner.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		if (result == null || TextUtil.isEmpty(result.getText())) {
			showErrorDialog("未发现二维码");
			return;
		}
		handleDecode(result.getText());
	}

	/**
	 * Branch order matters because the first match wins: a link containing "invite/addClassView"
	 * opens the invitation flow and never reaches the generic http branch, and an all-digit text
	 * such as "12345" goes to the server resource lookup. In needResult mode every non-empty text
	 * is returned to the caller unchanged.
	 */
	public void handleDecode(String result) {
		if (TextUtil.isEmpty(result)) {
			showErrorDialog("未发现二维码");
			return;
		}

		Log.d("T9", "scan result = " + result);
		dismissdialog();
		// Kept so the numeric lookup's callbacks can show the scanned text in their dialogs.
		qrcode = result;
		String reg = "[0-9]+";
		String flagEduAssistant = "TyEduTeachingAssistant";

		// Built lazily because the isIntelligentClass check further down needs it even when
		// earlier branches do not match.
		if (qrcodeHandler == null) {
			qrcodeHandler = new QrcodeHandler(mInstance);
		}
		if (needResult) {
			Intent intent = new Intent();
			intent.putExtra("QRCodeResult", result);
			setResult(RESULT_OK, intent);
			finish();
		} else if (result.startsWith(flagEduAssistant)) {
			// Drops the prefix plus one separator character, so "TyEduTeachingAssistant:abc"
			// passes "abc" as the login token.
			confirmLoginJiaoYuZhuShou(result.substring(flagEduAssistant.length() + 1));

		} else if(result.startsWith("#zhid")) {

			// Removes only the leading '#', so "#zhid123" sends "zhid123" as the sign parameter of
			// a fixed portal address opened through SSO login.
			String zhid = result.substring(1, result.length());
			String zhidUrl = "http://quality-portal.example:8008/quality/index.html?sign="+zhid;
			MainNewFragmentV6.ssoLoigin(zhidUrl, jyUser, CaptureZbarActivity.this, true, null);

		} else if (result.matches(reg)) {
			GetWorkByCodeManager manager = new GetWorkByCodeManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

				@Override
				public void OnStart() {

				}

				@Override
				public void OnError(String error) {
					// A failed lookup shows the raw scan text; confirming, cancelling or backing
					// out all end the scanner.
					AlertDialog.Builder b = new AlertDialog.Builder(CaptureZbarActivity.this).setTitle(R.string.app_name)
							.setMessage("二维码扫描结果:" + qrcode)
							.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dismissdialog();
									finish();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dismissdialog();
									finish();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									dismissdialog();
									finish();
								}
							});
					b.create();
					b.show();
				}

				@Override
				public void OnEnd(String result) {
					if (!TextUtils.isEmpty(result)) {
						Gson mg = new Gson();
						try {
							// Parses the lookup into QrcodeWork. A teacher-only resource ("Y")
							// seen by a student or parent gets a refusal dialog; otherwise
							// doAction is parsed as an int and passed to handAction. Bad JSON, a
							// missing nested field or a non-numeric doAction all land in the catch
							// below and show the raw text.
							mQrcodeWork = mg.fromJson(result, QrcodeWork.class);
							//判断属性：如果扫描到教师专用资源，但是当前用户为家长或者学生，则toast“教师专用资源，无法访问”
							if (!TextUtils.isEmpty(mQrcodeWork.data.resCodeInfo.forTeacher)
									&& mQrcodeWork.data.resCodeInfo.forTeacher.equals("Y")
									&& (jyUser.getUsertype().equals(UserType.STUDENT.toString()) || jyUser.getUsertype()
											.equals(UserType.PARENT.toString()))) {
								AlertDialog.Builder b = new AlertDialog.Builder(CaptureZbarActivity.this)
										.setTitle(R.string.app_name).setMessage("教师专用资源，无法访问")
										.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												finish();
											}
										}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												finish();
											}
										}).setOnCancelListener(new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(DialogInterface dialog) {
												finish();
											}
										});
								b.create();
								b.show();
							} else {

								handAction(Integer.valueOf(mQrcodeWork.data.resCodeInfo.doAction));
							}
						} catch (Exception e) {
							AlertDialog.Builder b = new AlertDialog.Builder(CaptureZbarActivity.this)
									.setTitle(R.string.app_name).setMessage("二维码扫描结果:" + qrcode)
									.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											finish();
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dismissdialog();
											finish();
										}
									}).setOnCancelListener(new DialogInterface.OnCancelListener() {

										@Override
										public void onCancel(DialogInterface dialog) {
											dismissdialog();
											finish();
										}
									});
							b.create();
							b.show();
						}
					}
				}
			});
			// Looks the code up with the current user's personid, name and platform code; the
			// answer arrives in the listener above.
			manager.get(result, jyUser.getPersonid(), jyUser.getName(), jyUser.getPlatformCode());
		} else if (result.contains("invite/addClassView") || result.contains("invite/addGroupView")) {
			// Legacy invitation: in H5 mode the URL-decoded text is returned as "qr_content";
			// otherwise its query is parsed and the "classcode" value opens the join screen.
			// Exceptions are swallowed and the scanner stays open.
			try {
				if (h5_forword) {
					String content = URLDecoder.decode(result, "utf-8");
					Intent intent = new Intent();
					intent.putExtra("qr_content", content);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					String qr_content = URLDecoder.decode(result, "utf-8");
					if (!TextUtils.isEmpty(qr_content)) {
						//组织邀请信息
						Map<String, String> maps = NetUtil.URLRequest(qr_content);
						String s = maps.get("classtype");
						String classCode = maps.get("classcode");
						//跳转班级加入界面
						JoinClassWithQrActivity.lauchActivity(CaptureZbarActivity.this, JoinClassWithQrActivity.SCAN_INTO, classCode);
						finish();
					}
				}
			} catch (Exception e) {
			}
		} else if (result.contains("joinClassInvite")) {// 新的二维码加入班级
			// Same flow as the invitation branch above, but the query is parsed with URLRequest2
			// and the code is read from "classCode".
			try {
				if (h5_forword) {
					String content = URLDecoder.decode(result, "utf-8");
					Intent intent = new Intent();
					intent.putExtra("qr_content", content);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					String qr_content = URLDecoder.decode(result, "utf-8");
					if (!TextUtils.isEmpty(qr_content)) {
						// 组织邀请信息
						Map<String, String> maps = NetUtil.URLRequest2(qr_content);
						String classCode = maps.get("classCode");
						// 跳转班级加入界面
						JoinClassWithQrActivity.lauchActivity(CaptureZbarActivity.this, JoinClassWithQrActivity.SCAN_INTO, classCode);
						finish();
					}
				}
			} catch (Exception e) {
			}
		} else if (result.contains("loadpage/addgroup")) {
			// Looks the group up in the local database; a known group opens its chat, an unknown
			// one is joinable only from the same login platform. The scanner closes after
			// non-empty content, and any exception, such as a missing loginPlatformCode, shows a
			// parse-error toast and closes it too.
			try {
				String qr_content = URLDecoder.decode(result, "utf-8");
				if (!TextUtils.isEmpty(qr_content)) {
					// 组织邀请信息
					Map<String, String> maps = NetUtil.URLRequest3(qr_content);
					String groupId = maps.get("groupId");
					String loginPlatformCode = maps.get("loginPlatformCode");
					CommonGroupBeanDao groupBeanDao = DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao();
					CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(groupId,groupBeanDao);
					if (groupBean != null) {
						GroupChatActivity.navToChat(this, groupBean.getMsgIdentifier(), groupBean.getGroupName());
					} else {
						if(!loginPlatformCode.equals(jyUser.getLoginPlatformCode())){
							Toast.makeText(this, "该群仅支持平台内用户扫码入群，请先在该平台注册", Toast.LENGTH_SHORT).show();
						} else {
							JoinGroupWithQrActivity.enterIn(this, groupId, loginPlatformCode);
						}
					}
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "二维码解析异常", Toast.LENGTH_SHORT).show();
				finish();
			}
		} else if (qrcodeHandler.isIntelligentClass(result)) {
			net.cylalix.app.eyu.log.Log.e("HKX" + result);
			// qrcodeHandler is already set here by the lazy creation at the top of this method.
			handleDecodeHudong(result);
		} else if (result.startsWith("WHTYQRCodeCard_")) {
			Intent intent = new Intent();
			// Prefix removed, the rest is URL-decoded and split on '_'; "p1_pc_lpc" gives personid
			// p1, platform code pc and login platform code lpc. Any other piece count returns
			// without finishing, leaving the scanner open.
			result = result.replace("WHTYQRCodeCard_", "");
			try {
				String content = URLDecoder.decode(result, "utf-8");
				if (!TextUtils.isEmpty(content)) {
					String[] strs = content.split("_");
					Contact c = new Contact();
					if (strs.length != 3) {
						return;
					}
					loadData(strs[0], strs[1], strs[2]);
				}
			} catch (Exception e) {
			}
			finish();
		} else if (result.startsWith("TyEduQuicklyJoinClass_")) {
			// 加入班级
			try {
				// H5 mode refuses this code format with a toast; otherwise the second '_' piece is
				// the class code, so "TyEduQuicklyJoinClass_AB12CD34" tries to join "AB12CD34".
				if (h5_forword) {
					Toast.makeText(this, "请扫描家校帮最新版本生成的班级二维码", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					String content = URLDecoder.decode(result, "utf-8");
					if (!TextUtils.isEmpty(content)) {
						String classCode = content.split("_")[1];
						joinClassWithClassCode(classCode);
					} else {
						finish();
					}
				}

			} catch (Exception e) {
			}
		} else if (result.startsWith("WHTYQRCodeArticle_")) {
			// The rest is URL-decoded JSON: t 0 opens an article by id and code, t 1 opens a
			// studio article with sid, aid and name as well; other types do nothing and the
			// scanner stays open.
			result = result.replace("WHTYQRCodeArticle_", "");
			try {
				String content = URLDecoder.decode(result, "utf-8");
				JSONObject obj = new JSONObject(content);
				int type = obj.optInt("t");
				String id = obj.optString("id");
				String code = obj.optString("code");
				String aid = obj.optString("aid");
				String name = obj.optString("name");
				String sid = obj.optString("sid");

				if (type == 0) {
					ArticleDetailActivity.launchSelf(this, id, code);
				} else if (type == 1) {
					StudioArticleDetailActivity.launchSelf(this, id, sid, code, aid, name);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (result.contains("?r=api/QRcode/index")) {
			// Login confirmation codes are checked with the server before the confirm page opens.
			confirmLoginFirst(result);
		} else if (result.contains("appname=zhxy")) {
			MainNewFragmentV6.ssoLoigin(result, jyUser, CaptureZbarActivity.this, true, null);
		} else if (result.contains("action=ssologin")) {
			MainNewFragmentV6.ssoLoigin(result, jyUser, CaptureZbarActivity.this, true, null);
		}  else if ((result.toLowerCase().startsWith("http://") || result.toLowerCase().startsWith("https://"))){  //判断是否为一个网址链接
			Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			//统一加上personid
			if (result != null && !"".equals(result)) {
				if (result != null && result.contains("?")) {
					intent.putExtra("url", result + "&personid=" + jyUser.getPersonid());
				} else {
					intent.putExtra("url", result + "?personid=" + jyUser.getPersonid());
				}
			}
			startActivity(intent);
			finish();
		} else {
			// Unknown content is only displayed; OK closes the scanner, while backing out just
			// dismisses the dialog.
			AlertDialog.Builder b = new AlertDialog.Builder(CaptureZbarActivity.this)
					.setTitle(R.string.app_name)
					.setMessage("二维码内容：" + result)
					.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			b.create();
			b.show();
		}
	}

	/**
	 * Re-reads the stored user and allows only teachers; the listener is set again on every call,
	 * so the callbacks always target this activity's restartPreview, login and connect.
	 */
	private void handleDecodeHudong(String result) {
		dismissdialog();
		JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		String userType = jyUser.getUsertype();
		Log.d("handleDecodeHudong", "handleDecodeHudong: userType=" + userType);
		if (!UserType.TEACHER.toString().equals(userType)) {
			ToastUtil.showToast(mInstance, "仅支持教师用户连接移动讲台");
		} else {
			if (qrcodeHandler == null) {
				qrcodeHandler = new QrcodeHandler(mInstance);
			}
			qrcodeHandler.setOnQrcodeListener(new QrcodeHandler.OnQrcodeListener() {

				@Override
				public void onRestartScanner() {
					restartPreview();
					dismissdialog();
				}

				@Override
				public void onLogin(String result) {
					login(result);
					dismissdialog();
				}

				@Override
				public void onConnect(String result) {
					connect(result);
					dismissdialog();
				}
			});
			qrcodeHandler.handleResult(result);

		}

	}

	/**
	 * The ScanHandler and its listener are built once and reused; each new result goes through
	 * handlerResult, whose callbacks open the class controller, the lesson screen or the
	 * connection-error dialog.
	 */
	private void connect(String result) {
		if (scanHandler == null) {
			scanHandler = new ScanHandler(mInstance);
			scanHandler.setOnScanHandlerListener(new ScanHandler.OnScanHandlerListener() {

				@Override
				public void onRestartPreview() {
					restartPreview();
				}

				@Override
				public void onLoginClass(ClassSuperBean classSuperList) {
					net.cylalix.app.eyu.log.Log.e("eee", "onLoginClass............");
					loginClass(classSuperList);
				}

				@Override
				public void onEntry() {
					net.cylalix.app.eyu.log.Log.e("eee", "onEntry............");
					entry();
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onConnectError(String ssid) {
					restartPreview();
					showConnectErrorDialog(ssid);
				}
			});
		}
		scanHandler.handlerResult(result);
	}

	/**
	 * Acts only when AppContext.isDiandi() is true, and needs a stored AuthUser with a password;
	 * the stored account, passwords and platform codes are passed to AuthMainActivity along with
	 * the scanned text.
	 */
	private void login(String result) {
		if (AppContext.isDiandi()) {
			AuthUser authUser = AuthUser.getUser();
			if (authUser == null) {
				CCToast.toastOnce(getString(R.string.pleash_login_first));
			} else {
				if (TextUtils.isEmpty(authUser.getPassword())) {
					ToastUtil.showToast(mInstance, "获取帐号信息失败！请手动登录PC互动课堂后再扫码！");
				} else {
					AuthMainActivity.launch(this,result,
							authUser.getAccount(),
							authUser.getPassword(),authUser.getDesPassword(), authUser.getUserPlatformCode(), authUser.getLoginPlatformCode());
				}
			}
		}

	}

	/**
	 * Opens the teacher controller with the class info and type 1; the scanner closes only in
	 * isDiandi mode.
	 */
	protected void loginClass(ClassSuperBean classSuperBean) {
		Intent intent = new Intent(mInstance, TeacherControllerActivity.class);
		intent.putExtra("CLASSINFO", classSuperBean);
		intent.putExtra("type", 1);
		intent.putExtra("from", "--CaptureZbarActivity loginClass");
		startActivity(intent);
		if (AppContext.isDiandi()) {
			finish();
		}
	}

	/**
	 * Opens WkActivity with type 2; like loginClass, the scanner closes only in isDiandi mode.
	 */
	protected void entry() {
		net.cylalix.app.eyu.log.Log.e("eee", "entry............");
		Intent intent = new Intent(this, WkActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("from", "--CaptureZbarActivity loginClass");
		startActivity(intent);
		if (AppContext.isDiandi()) {
			finish();
		}
	}

	protected void showConnectErrorDialog(String ssid) {
		if (connectErrorDialog == null) {
			connectErrorDialog = new ConnectErrorDialog(this);
		}
		connectErrorDialog.show(ssid);
	}

	/**
	 * Picks the class kind from the code's shape: all digits, such as "12345678", counts as a
	 * teach class because that check runs first, while eight letters or digits such as "AB12CD34"
	 * is a regular class, which user type "1" may not join. A code matching neither does nothing
	 * and leaves the scanner open, and an empty code closes it.
	 */
	private void joinClassWithClassCode(String classCode) {
		if (!TextUtil.isEmpty(classCode)) {
			if (isTeachClass(classCode)) {
				// 优教班级
				getTeachClassInfo(classCode);
			} else if (isNormalClass(classCode)) {
				// 常规版班级加入
				if (jyUser.getUsertype().equals("1")) {
					Toast.makeText(this, "不支持加行政班", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					getClassInfo(classCode);
				}
			}
		} else {
			finish();
		}
	}

	/**
	 * Shows progress while loading; the result code "000000" parses the class and opens the
	 * confirm dialog, and other codes show the server's desc as a toast.
	 */
	private void getClassInfo(final String classCode) {
		ClassManagementManager manager = new ClassManagementManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {

				CaptureZbarActivity.this.showDialog();
			}

			@Override
			public void OnError(String error) {
				dismissdialog();
				if (!TextUtils.isEmpty(error)) {
					Toast.makeText(CaptureZbarActivity.this, error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(String result) {
				dismissdialog();
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String resultCode = jsonObject.optString("result");
						String desc = jsonObject.optString("desc");
						if (resultCode != null && resultCode.equals("000000")) {
							//请求班级成功
							ClassmanagementJyUserBean bean = ClassmanagementJyUserBean.paserBean(jsonObject);
							showConfirmClassCodeDialog(classCode, bean);
						} else {
							if (!TextUtils.isEmpty(desc)) {
								Toast.makeText(CaptureZbarActivity.this, desc, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		manager.getClassInfoByCode(classCode);
	}

	/**
	 * Success also needs a non-empty "list" array before the whole response is parsed with Gson
	 * into NewGroupsInfoBean; otherwise a not-found toast is shown.
	 */
	private void getTeachClassInfo(String classCode) {
		ClassManagementManager manager = new ClassManagementManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {

				CaptureZbarActivity.this.showDialog();
			}

			@Override
			public void OnError(String error) {
				dismissdialog();
				if (!TextUtils.isEmpty(error)) {
					Toast.makeText(CaptureZbarActivity.this, error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(String result) {
				dismissdialog();
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String resultCode = jsonObject.optString("result");
						if (resultCode != null && "000000".equals(resultCode)) {
							//请求班级成功
							if (jsonObject.optJSONArray("list") != null && jsonObject.optJSONArray("list").length() > 0) {
								NewGroupsInfoBean newGroupsInfoBean = new Gson().fromJson(result, NewGroupsInfoBean.class);
								showTeachClassConfirmDialog(classCode, newGroupsInfoBean);
							} else {
								Toast.makeText(CaptureZbarActivity.this, "没有查询到相关班级信息", Toast.LENGTH_SHORT).show();
							}
						} else {
							String desc = jsonObject.optString("desc");
							Toast.makeText(CaptureZbarActivity.this, desc, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		manager.getTeachClassInfo(classCode);
	}

	/**
	 * Shows school and class names in the shared confirm layout and records analytics events when
	 * it is shown, cancelled and confirmed; confirming calls joinClass.
	 */
	private void showConfirmClassCodeDialog(final String classCode, final ClassmanagementJyUserBean bean) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_join_class_confirm, null);
		TextView schoolTv = (TextView) view.findViewById(R.id.tv_school);
		TextView classTv = (TextView) view.findViewById(R.id.tv_class);
		schoolTv.setText(bean.getOrganame());
		classTv.setText(bean.getClassname());
		dialogBuilder.setCustomView(view);
		dialogBuilder.isCancelableOnTouchOutside(false);
		dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).withButtonLeftText("取消")
				.withButtonRightText("加入").setButtonLeftClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "action_student_join_class_cancel_to_join");
						UmengEvent.addEvent(CaptureZbarActivity.this, "action_student_join_class", map);
					}
				}).setButtonRightClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						joinClass(classCode, bean);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "action_student_join_class_confirm_to_join");
						UmengEvent.addEvent(CaptureZbarActivity.this, "action_student_join_class", map);

					}
				}).show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "action_student_join_class_show_classinfo");
		UmengEvent.addEvent(this, "action_student_join_class", map);

	}

	/**
	 * On success takes the group id of the first listed group (empty string if there is none),
	 * clears the server cache, refreshes the login, and adds the user locally as a contact whose
	 * type follows the user type, with class flag 1.
	 */
	private void joinTeachClass(final String code, final NewGroupsInfoBean bean) {
		ClassManagementManager manager = new ClassManagementManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {

				CaptureZbarActivity.this.showDialog();
			}

			@Override
			public void OnError(String error) {
				dismissdialog();
				if (!TextUtils.isEmpty(error)) {
					Toast.makeText(CaptureZbarActivity.this, error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(String result) {
				dismissdialog();
				boolean empty = TextUtils.isEmpty(result);
				try {
					if (!empty) {
						JSONObject jsonObject = new JSONObject(result);
						String resultCode = jsonObject.optString("result");
						if (resultCode != null && "000000".equals(resultCode)) {
							String classId = "";
							if (bean.getList() != null && bean.getList().size() > 0) {
								classId = bean.getList().get(0).getGroupId();
							}
							clearServiceCache(classId);
							login();
							Contact contact = new Contact();
							contact.setName(jyUser.getName());
							contact.setClassid(classId);
							contact.setPersonId(jyUser.getPersonid());
							contact.setUserType(jyUser.getUsertype());
							if (UserType.PARENT.toString().equals(jyUser.getUsertype())) {
								contact.setType("parent");
							} else if (UserType.STUDENT.toString().equals(jyUser.getUsertype())) {
								contact.setType("student");
							} else {
								contact.setType("teacher");
							}
							ClassLoadHelper.insertPersonToClass(classId, 1, contact);

						} else {
							String desc = jsonObject.optString("desc");
							Toast.makeText(CaptureZbarActivity.this, desc, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		manager.joinTeachClass(code);
	}

	/**
	 * 显示优教班级加入对话框
	 */
	private void showTeachClassConfirmDialog(final String classCode, final NewGroupsInfoBean bean) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_join_class_confirm, null);
		TextView schoolTv = (TextView) view.findViewById(R.id.tv_school);
		TextView classTv = (TextView) view.findViewById(R.id.tv_class);
		// Reads the school name from the first member of the first group and the class name from
		// the first group.
		schoolTv.setText(bean.getList().get(0).getMemberList().get(0).getOrgaName());
		classTv.setText(bean.getList().get(0).getGroupName());
		dialogBuilder.setCustomView(view);
		dialogBuilder.isCancelableOnTouchOutside(false);
		dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).withButtonLeftText("取消")
				.withButtonRightText("加入").setButtonLeftClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "action_student_join_class_cancel_to_join");
						UmengEvent.addEvent(CaptureZbarActivity.this, "action_student_join_class", map);
					}
				}).setButtonRightClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						joinTeachClass(classCode, bean);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "action_student_join_class_confirm_to_join");
						UmengEvent.addEvent(CaptureZbarActivity.this, "action_student_join_class", map);
					}
				}).show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "action_student_join_class_show_classinfo");
		UmengEvent.addEvent(this, "action_student_join_class", map);
	}

	/**
	 * Same success steps as joinTeachClass, but uses the bean's classid and class flag 0.
	 */
	private void joinClass(final String code, final ClassmanagementJyUserBean bean) {
		ClassManagementManager manager = new ClassManagementManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {

				CaptureZbarActivity.this.showDialog();
			}

			@Override
			public void OnError(String error) {
				dismissdialog();
				if (!TextUtils.isEmpty(error)) {
					Toast.makeText(CaptureZbarActivity.this, error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(String result) {
				dismissdialog();
				boolean empty = TextUtils.isEmpty(result);
				try {
					if (!empty) {
						JSONObject jsonObject = new JSONObject(result);
						String resultCode = jsonObject.optString("result");
						if (resultCode != null && "000000".equals(resultCode)) {
							clearServiceCache(bean.getClassid());

							login();
							Contact contact = new Contact();
							contact.setName(jyUser.getName());
							contact.setClassid(bean.getClassid());
							contact.setPersonId(jyUser.getPersonid());
							contact.setUserType(jyUser.getUsertype());
							if (UserType.PARENT.toString().equals(jyUser.getUsertype())) {
								contact.setType("parent");
							} else if (UserType.STUDENT.toString().equals(jyUser.getUsertype())) {
								contact.setType("student");
							} else {
								contact.setType("teacher");
							}
							ClassLoadHelper.insertPersonToClass(bean.getClassid(), 0, contact);
						} else {
							String desc = jsonObject.optString("desc");
							Toast.makeText(CaptureZbarActivity.this, desc, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		manager.joinClass(code);
	}

	/**
	 * 判断是否为教育云班级（纯数字班级码）
	 */
	public static boolean isTeachClass(String str) {
		if (TextUtil.isEmpty(str)) {
			return false;
		}
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * 判断是否为行政班班级（8位字母数字班级码）
	 */
	public static boolean isNormalClass(String str) {
		if (TextUtil.isEmpty(str)) {
			return false;
		}
		Pattern pattern = Pattern.compile("[a-zA-Z0-9]*");
		return pattern.matcher(str).matches() && str.length() == 8;
	}

	/**
	 * Toasts success and posts the same refresh bundle as updateClassList; it is reached only from
	 * the exception path of login().
	 */
	private void sendJoinClassSuccess() {
		ToastUtil.showToast(this, "加入班级成功！");
		Bundle bundle = new Bundle();
		bundle.putString("broadcast", "update_join_class_success");
		EventBus.getDefault().post(bundle);
	}

	/**
	 * Only dismisses the progress dialog; the camera decode loop is not restarted here.
	 */
	private void restartPreview() {
		dismissdialog();
	}

	/**
	 * Dispatches on the doAction of the scanned resource. 0 opens a detail page whose URL carries
	 * resId, description and the previous and next codes; 1 opens the camera and its photo comes
	 * back under PICK_FROM_CAMERA; 2 records video and 3 records audio with mQrcodeWork; other
	 * values do nothing.
	 */
	private void handAction(int action) {
		switch (action) {
		case 0:// 打开网页 跳转到QrcodeWorkDetailActivity 展示
			Intent mIntent = new Intent(this, QrcodeWorkDetailActivity.class);
			ResCodeInfo codeInfo = mQrcodeWork.data.resCodeInfo;
			mIntent.putExtra("url", HttpActions.GET_LISTEN_BY_SCAN_QRCODE + "?resId=" + codeInfo.resId
					+ "&resCodeDesc=" + codeInfo.resCodeDesc + "&preQRCode=" + codeInfo.preQRCode + "&nextQRCode="
					+ codeInfo.nextQRCode);
			startActivity(mIntent);
			break;
		case 1:// 跳转到拍摄页面进行拍摄
			Intent intent = new Intent(this, UseCameraActivity.class);
			startActivityForResult(intent, PICK_FROM_CAMERA);
			break;
		case 2:// 跳转录视频
			QrcodeVideoRecordActivity.launchToCommit(this, "", "");
			break;
		case 3:// 跳转录音频
			QrcodeAudioRecordActivity.launchToCommit(this, "", "", mQrcodeWork);
			break;

		default:
			break;
		}
	}

	/**
	 * 二维码确认登录，请求成功后跳转确认页并 finish
	 */
	private void confirmLoginFirst(final String url) {

		// Everything after "token=" is the token: "...&token=abc" splits into two pieces and "abc"
		// is used. Text without "token=" gives one piece and shows the parse-error dialog.
		String[] tokenParts = url.split("token=");
		if (tokenParts.length < 2) {
			showErrorDialog("二维码解析异常");
			return;
		}
		String picToken = tokenParts[1];

		ConfirmLoginManager manager = new ConfirmLoginManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
				showErrorDialog(error);
			}

			@Override
			public void OnEnd(String result) {
				try {
					net.cylalix.app.eyu.log.Log.e("confirmLoginFirst" + result);
					Gson mg = new Gson();
					ConfirmLoginBean info = mg.fromJson(result, ConfirmLoginBean.class);
					if (info.getCode() == 1) {
						dismissdialog();
						Intent intent = new Intent(CaptureZbarActivity.this, ConfirmLoginActivity.class);
						intent.putExtra("flag", 0);
						intent.putExtra("baseUrl", info.getUrl_pre());
						intent.putExtra("picToken", picToken);
						startActivity(intent);
						finish();
					} else {
						showErrorDialog(info.getMsg());
						ToastUtil.showToast(CaptureZbarActivity.this, info.getMsg());
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(CaptureZbarActivity.this, "二维码解析异常");
					dismissdialog();
				}
			}
		});
		// The request adds a jxb parameter joining a fixed key and the user's platform code; code
		// 1 opens the confirm page with url_pre and the token, and any other code shows the
		// message both as a dialog and as a toast.
		manager.startFormLoadGet(url + "&jxb=" + "YOUR_JXB_APP_KEY" + "_" + jyUser.getPlatformCode(), null);
	}

	/**
	 * Both the OK button and any other dismissal close the activity, so every error dialog ends
	 * the scanner.
	 */
	private void showErrorDialog(String text) {
		dismissdialog(false);
		AlertDialog.Builder b = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(text)
				.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		AlertDialog dialog = b.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * The flag is ignored; this only dismisses the progress dialog.
	 */
	private void dismissdialog(boolean restart) {
		dismissdialog();

	}

	/**
	 * 教育助手二维码登录
	 */
	private void confirmLoginJiaoYuZhuShou(String result) {
		// The token goes straight to the confirm page with flag 1, without a server check first.
		dismissdialog();
		Intent intent = new Intent(CaptureZbarActivity.this, ConfirmLoginActivity.class);
		intent.putExtra("flag", 1);
		intent.putExtra("picToken", result);
		startActivity(intent);
		finish();
	}

	// 打开用户详情
	private void loadData(String personid, String platformcode, String loginplatformcode) {
		// The third argument is true when the scanned user's login platform differs from the
		// current user's; platformcode is not passed on.
		ClassUserInfoActivity.enterIn(CaptureZbarActivity.this, personid, loginplatformcode,
                !loginplatformcode.equals(jyUser.getLoginPlatformCode()));
	}

	/**
	 * Fires the cache-clear request on the io scheduler without waiting; a failure is only
	 * printed.
	 */
	public void clearServiceCache(String id) {
		JyUser mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		HashMap<String, Object> jsonObject = new HashMap<String, Object>();
		jsonObject.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
		jsonObject.put("platformCode", mJyUser.getPlatformCode());
		jsonObject.put("usessionid", mJyUser.getUsessionid());
		jsonObject.put("personid", mJyUser.getPersonid());
		jsonObject.put("userType", mJyUser.getUsertype());
		jsonObject.put("classid", id);
		HttpApi.Instanse().getDeptApi().cacheClearGet(jsonObject).subscribeOn(Schedulers.io()).subscribe(r -> {}, Throwable::printStackTrace);
	}

	/**
	 * Logs in again with the stored account and password, adding the saved usessionid when there
	 * is one. A "000000" reply replaces the stored user, posts the class-list refresh and closes
	 * the scanner; other replies leave it open, and a parsing exception toasts success and closes
	 * it.
	 */
	private void login(){
		JyUser user = EyuApplication.I.getJyUser();
		HashMap<String, Object> map = new HashMap<>();
		map.put("studentCanLogin", "true");
		map.put("username", user.getAccount());
		map.put("password", EyuPreference.I().getPwd());
		map.put("loginPlatformCode", user.getLoginPlatformCode());
		map.put("platformCode", user.getPlatformCode());
		String usessionid = EyuPreference.I().getString("usessionid", "");
		if (!TextUtils.isEmpty(usessionid)) {
			map.put("usessionid", usessionid);
		}

		HttpApi.Instanse().getRegisterService(HttpActions.EDU_MESSAGER_S).mocklogin(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ResponseBody>(CaptureZbarActivity.this,"",false) {
					@Override
					public void doOnNext(ResponseBody result) {
						try {
							String t = result.string();
							JyUser user = JyUser.parseJSON(t);
							if (user != null && "000000".equals(user.getResult())) {

								EyuApplication.I.setJyUser(user);

								updateClassList();

								finish();
							}
						} catch (Exception e){
							e.printStackTrace();
							sendJoinClassSuccess();
							finish();
						}
					}

					@Override
					public void onError(Throwable t) {
						super.onError(t);
					}
				});
	}

	/**
	 * Posts a Bundle tagged "update_join_class_success" on the default EventBus for subscribers to
	 * refresh their class lists.
	 */
	private void updateClassList(){
		Bundle bundle = new Bundle();
		bundle.putString("broadcast", "update_join_class_success");
		EventBus.getDefault().post(bundle);
	}


	/**
	 * Asks CameraManager to switch the torch to the opposite state; the icon and isFlashOn change
	 * only when that reports success, and exceptions are printed without changing either.
	 */
	private View.OnClickListener flashListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				boolean isSuccess = CameraManager.get().setFlashLight(!isFlashOn);
				if (!isSuccess) {
					Toast.makeText(getApplicationContext(), "暂时无法开启闪光灯", Toast.LENGTH_SHORT).show();
				} else {
					if (isFlashOn) {
						btnFlash.setImageResource(R.drawable.flash_off);
						isFlashOn = false;
					} else {
						btnFlash.setImageResource(R.drawable.flash_on);
						isFlashOn = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

}

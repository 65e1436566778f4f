/*
 * Shows a class's name, code, head teacher and icon, and draws a QR code whose text is an invite
 * URL built from the class code, the class type and the logged-in user's platform and organisation
 * fields. Save writes the bare QR bitmap as a JPEG into the class-notice folder and asks the media
 * scanner to index it. Share first snapshots the whole QR card layout on the UI thread, then
 * writes it to the same file name on a background thread, then opens a share dialog with that
 * path. State passes between these steps through fields: mQrBitmap is set in initView,
 * mSharePicture in onPreExecute for doInBackground, and mQrImgUrl in the background step for
 * onPostExecute.
 */
package net.cylalix.app.eyu.ui.classmanagement;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassDetailActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.StringCallBack;
import net.cylalix.app.eyu.ui.gateway.ShareDialog;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.QrCodeUtils;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.RoundedImageView;

public class ClassQrCodeInfoActivity extends BaseActivity {
    private TextView mClassName, mTeacherName, mClassCode;
    private RoundedImageView mClassIcon;
    private ClassEntity mClassBean;
    private ImageView qr_img;
    private Bitmap mQrBitmap;
    private ImageButton mLeftBtn;
    private TextView mTitle;
    private String mQrImgUrl;
    private TextView mLeftText, mClass_qrscan_tips;
    private LinearLayout mQrImgLayout;
    private TextView mSaveQrImg, mShareQrImg;
    private JyUser mUser;
    private Bitmap mSharePicture;

    /**
     * The bean travels as a Serializable extra under the key "classBean", the same key onCreate
     * reads back.
     */
    public static void enterIn(Context mContext, ClassEntity classBean) {
        Intent intent = new Intent(mContext, ClassQrCodeInfoActivity.class);
        intent.putExtra("classBean", classBean);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_qrcode_view);
        // Without the extra, mClassBean stays null: initView skips the class labels, and
        // getQrString then throws inside initView's try block, so the QR image stays empty.
        if (getIntent() != null) {
            mClassBean = (ClassEntity) getIntent()
                    .getSerializableExtra("classBean");
        }
        initView();
        UmengEvent.addClassEvent(this, "action_class_qcode");
    }

    private void initView() {
        // The stored user object is read here because getQrString needs its platform and
        // organisation fields; a null user makes QR creation fail in the same caught way.
        mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mClass_qrscan_tips = (TextView) findViewById(R.id.class_qrscan_tips);
        mClass_qrscan_tips.setText("在" + getString(R.string.app_name) + "上扫描二维码加入班级");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("二维码邀请成员");
        mLeftText = (TextView) findViewById(R.id.leftText);
        // The text button is hidden, so leftBtn below is the visible back action; this listener
        // only matters if the view is shown elsewhere.
        mLeftText.setVisibility(View.GONE);
        mLeftText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ClassQrCodeInfoActivity.this.finish();
            }
        });
        mClassCode = (TextView) findViewById(R.id.tv_class_code);
        mTeacherName = (TextView) findViewById(R.id.teacher_name);
        mClassName = (TextView) findViewById(R.id.tv_class_name);
        mClassIcon = (RoundedImageView) findViewById(R.id.class_icon);
        mQrImgLayout = (LinearLayout) findViewById(R.id.qr_img_layout);
        if (mClassBean != null) {
            mClassName.setText(mClassBean.getClassName());
            mClassCode.setText("班级号: " + mClassBean.getClassCode());
            String teacherName = mClassBean.headTeacherName;
            // A null or empty name hides the label rather than showing the bare prefix.
            if (TextUtils.isEmpty(teacherName)) {
                mTeacherName.setVisibility(View.GONE);
            } else {
                mTeacherName.setText("班主任: " + mClassBean.headTeacherName);
            }
            // Type 0 classes get their icon through ClassDetailActivity.setImageIcon with the
            // class id and a default drawable, and the callback ignores its result. Any other type
            // loads flagpic with Glide; the empty-string concatenation turns a null flagpic into
            // the text "null", so the error drawable is shown if nothing can be loaded.
            if (mClassBean.selectedClassType == 0) {
                ClassDetailActivity.setImageIcon(getActivity(), mClassIcon,
                        mClassBean.getClassId(), 0,
                        R.drawable.icon_teaching_class, new StringCallBack() {

                            public void callBack(String result) {
                            }
                        });

            } else {
                Glide.with(this)
                        .load("" + mClassBean.flagpic)
                        .error(R.drawable.icon_teaching_class)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(mClassIcon);
            }
        }

        qr_img = (ImageView) findViewById(R.id.qr_img);
        // A failure here is only logged and leaves mQrBitmap null. A later save then throws inside
        // saveQrImg and shows the failure toast, unless the target file already exists.
        try {
            mQrBitmap = QrCodeUtils.Create2DCode(getQrString());
            qr_img.setImageBitmap(mQrBitmap);
        } catch (Exception e) {
            Log.d("T9", " e = " + e.toString());
        }

        mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
        mLeftBtn.setOnClickListener(listener);
        mSaveQrImg = (TextView) findViewById(R.id.save_qr);
        mSaveQrImg.setOnClickListener(listener);
        mShareQrImg = (TextView) findViewById(R.id.share_qr);
        mShareQrImg.setOnClickListener(listener);
    }

    private void showShareDialog() {

        // The layout must be drawn into a bitmap on the UI thread, so the snapshot is taken in
        // onPreExecute. AsyncTask runs that step before doInBackground, which guarantees
        // getPicture finds mSharePicture already set.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showDialog();
                mQrImgLayout.setDrawingCacheEnabled(true);
                mQrImgLayout.buildDrawingCache();
                mSharePicture = Bitmap.createBitmap(mQrImgLayout.getDrawingCache());
            }

            @Override
            protected Void doInBackground(Void... voids) {
                getPicture();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The progress dialog is closed before the outcome is checked, so it never stays
                // up on failure.
                dismissdialog();
                // If the write failed, mQrImgUrl is null and no dialog is shown.
                if (mQrImgUrl == null) {
                    Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                ShareDialog shareDialog = new ShareDialog(getActivity(), "", "",
                        "", mQrImgUrl, 2);
                shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        shareDialog.dismiss();
                    }
                });
                shareDialog.show();
            }
        }.execute();
    }

    /**
     * The class code, not the class id, is what goes into the classId parameter; the name and code
     * are appended as they are.
     */
    private String buildShareUrl() {
        String url ="";
        url = HttpActions.SHARE_QR_CODE + "classname=" + mClassBean.getClassName()
                + "&classId=" + mClassBean.getClassCode();
        return url;
    }

    /**
     * Writes only the bare QR bitmap, at the same path getPicture uses. An existing file is kept
     * as is, so a layout snapshot left by an earlier share is not replaced. The toast shows
     * whether or not a write happened. Any exception shows a failure toast.
     */
    private void saveQrImg() {

        try {
            String photo_name_path = LocalFileControl.getInstance(this)
                    .getClassNoticePath() + File.separator + "class_qr_"
                    + mClassBean.getClassCode() + ".jpg";
            File locafile = new File(photo_name_path);
            boolean isFileExit = locafile.exists();
            if (!isFileExit) {
                // The stream is closed in the finally block even if compress throws; that
                // exception then reaches the outer catch and shows the failure toast.
                FileOutputStream fos = new FileOutputStream(photo_name_path);
                try {
                    mQrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
            }
            Toast.makeText(getActivity(), "已保存到手机", Toast.LENGTH_SHORT).show();
            // The media scan is requested even when the file already existed and nothing was
            // written.
            scanPhoto(getActivity(), photo_name_path);
        } catch (Exception e) {
            Log.d("T9", " e = " + e.toString());
            Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the AsyncTask's background thread. It deletes any existing file first, so the layout
     * snapshot replaces whatever is stored at that path, including a bare QR saved earlier.
     * mQrImgUrl ends as the path on success or null on any exception, and that is the value
     * onPostExecute checks.
     */
    private void getPicture() {
        Bitmap picture = mSharePicture;
        String fileName = LocalFileControl.getInstance(this)
                .getClassNoticePath() + File.separator + "class_qr_"
                + mClassBean.getClassCode() + ".jpg";
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream fos = new FileOutputStream(file.getAbsoluteFile());
            if (fos != null) {
                try {
                    picture.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } finally {
                    fos.close();
                }
                // This is reached only if both compress and close returned without throwing.
                mQrImgUrl = fileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mQrImgUrl = null;
        }
    }

    /**
     * Broadcasts a media-scanner request for the file URI so that gallery apps can list the saved
     * image.
     */
    private static void scanPhoto(Context ctx, String imgFileName) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(imgFileName);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        ctx.sendBroadcast(mediaScanIntent);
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
     * Builds image-loader options that cache in memory and on disk, apply the EXIF orientation,
     * and show the small default user icon while loading, for an empty URI and on failure. RGB_565
     * uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 100×100 image takes 20,000 bytes
     * instead of 40,000.
     */
    public static DisplayImageOptions displayOptions() {
        final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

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
     * Dispatches on the view id; clicks from any other view id fall through the switch and do
     * nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.leftBtn:
                    ClassQrCodeInfoActivity.this.finish();
                    break;
                case R.id.save_qr:
                    saveQrImg();
                    break;
                case R.id.share_qr:
                    showShareDialog();
                    break;
            }
        }
    };

    /**
     * The class code is trimmed and then used for both classCode and groupNumber. Type 0 maps to
     * "0" and any other value maps to "1", so for example a selectedClassType of 3 gives "1". Both
     * mClassBean and mUser must be non-null, or a NullPointerException reaches initView's catch.
     */
    private String getQrString() {
        String classCode;
        String classType;
        classCode = mClassBean.getClassCode().trim();

        if (mClassBean.selectedClassType == 0) {
            classType = "0";
        } else {
            classType = "1";
        }
        String qr_str = "https://h5.eduportal.example/joinClassInvite/new/#/index?" +
                "loginPlatformCode=" + mUser.getLoginPlatformCode() +
                "&platformCode=" + mUser.getPlatformCode() + "&classCode=" + classCode +
                "&groupNumber=" + classCode +
                "&orgaId=" + mUser.getOrgid() +"&classType="+classType;

        Log.d("T9", "qr url = " + qr_str);
        return qr_str;
    }
}

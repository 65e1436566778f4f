/*
 * Shows a group's QR code page. It reads the group id, name, manager name and member list from the
 * launching intent, then draws the group avatar from the members' ids. It also renders a QR bitmap
 * of a join-group URL built from the group id and the logged-in user's platform code. Tapping the
 * save label queues a task that snapshots the QR layout into a JPEG under the app's notice folder
 * and asks the media scanner to index it. The back button only finishes the activity.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.tim.timApp.utils.GroupImageUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.QrCodeUtils;
import net.cylalix.app.eyu.widget.RoundedImageView;

public class GroupQrCodeInfoActivity extends BaseActivity {
    private RoundedImageView mGroupIcon;
    private TextView mGroupName;
    private String mGroupId;
    private String mGroupManagerName;
    private String mName;
    private ImageButton mLeftBtn;
    private TextView mTitle;
    private ImageView qr_img;
    private TextView mSaveQrImg;
    private JyUser mUser;
    private View mQrCodeName;
    /**
     * Member list passed in as the "contacts" extra. It decides whether the avatar is a composite
     * of member images or the group's single image.
     */
    public ArrayList<Contact> mGroupPerson;
    /**
     * QR bitmap shown in qr_img; it stays null if encoding threw.
     */
    private Bitmap mQrBitmap;

    /**
     * Starts this screen, packing the four arguments under the extra keys that onCreate reads
     * back. The list travels as a Serializable extra, so each Contact must serialize.
     */
    public static void enterIn(Context mContext, String id, String name, String managerName,
                               ArrayList<Contact> personList) {
        Intent intent = new Intent(mContext, GroupQrCodeInfoActivity.class);
        intent.putExtra("groupId", id);
        intent.putExtra("groupName", name);
        intent.putExtra("groupManagerName", managerName);
        intent.putExtra("contacts", personList);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_qrcode_view);
        if (getIntent() != null) {
            mGroupId = getIntent().getStringExtra("groupId");
            mName = getIntent().getStringExtra("groupName");
            mGroupManagerName = getIntent().getStringExtra("groupManagerName");
            mGroupPerson = (ArrayList<Contact>) getIntent().getSerializableExtra("contacts");
        }
        initView();
    }

    private void initView() {
        // The cached user supplies the login platform code used both for member avatar keys and in
        // the QR URL, so it must be read before either is built.
        mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("群二维码");
        mGroupName = (TextView) findViewById(R.id.group_name);
        mGroupName.setText(mName);
        mGroupIcon = (RoundedImageView) findViewById(R.id.group_icon);
        // The avatar is 50dp square with 2dp corner rounding, converted to pixels for the current
        // screen density.
        int size = DensityUtil.dp2px(this, 50);
        int fillet = DensityUtil.dp2px(this, 2);
        if (mGroupPerson != null && mGroupPerson.size() > 0) {
            List<String> list = new ArrayList<>();
            for (Contact contact : mGroupPerson) {
                // Each avatar key is the platform code followed by the person id, so code "p1" and
                // id "42" give "p142".
                list.add(mUser.getLoginPlatformCode() + contact.getPersonId());
            }
            if (list.size() > 0) {
                CommonGroupBeanDao groupDao = DbManager.getDaoSession(GroupQrCodeInfoActivity.this)
                        .getCommonGroupBeanDao();
                // Builds a composite avatar from member images, using the group DAO, the default
                // group icon and a fully transparent #00000000 background.
                GroupImageUtils.loadMultiImage(this, groupDao, mGroupId, list, mGroupIcon, size, size,
                        fillet, R.drawable.ico_group, Color.parseColor("#00000000"));
            }
        } else {
            // With no member list, falls back to the group's own image looked up by id, passing no
            // DAO.
            GroupImageUtils.getGroupImageResource(this, null, mGroupId, mGroupIcon, size,
                    size, fillet, R.drawable.ico_group, Color.parseColor("#00000000"));
        }

        qr_img = (ImageView) findViewById(R.id.qr_img);
        // An encoding failure is only logged and leaves the QR image empty; saving later still
        // snapshots the layout.
        try {
            mQrBitmap = QrCodeUtils.Create2DCode(getQrString());
            qr_img.setImageBitmap(mQrBitmap);
        } catch (final Exception e) {
            Log.d("T9", " e = " + e.toString());
        }

        mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                // The click is reported to the analytics tracker after finish is called.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The layout wrapping the QR image is what gets saved, so the saved picture holds
        // everything in that layout, not just the bitmap.
        mQrCodeName = findViewById(R.id.qr_img_layout);
        mSaveQrImg = (TextView) findViewById(R.id.save_qr);
        mSaveQrImg.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Posting to a Handler created on the UI thread runs the save after this click
                // returns, still on the main thread.
                new Handler().post(runnable);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * This field is set at construction, before initView attaches the click listener that posts
     * it.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            saveQrImg();
        }
    };

    /**
     * Copies the QR layout's drawing cache into a bitmap and writes it as a JPEG at quality 100. A
     * file that already exists under the same name is kept rather than overwritten, yet the toast
     * and media scan still run. Any exception is swallowed, so a failed save shows no message at
     * all.
     */
    private void saveQrImg() {
        try {
            mQrCodeName.setDrawingCacheEnabled(true);
            mQrCodeName.buildDrawingCache();
            Bitmap mSaveBitmap = Bitmap.createBitmap(mQrCodeName.getDrawingCache());
            // Characters \ / : * ? " < > | in the name become underscores. For example, name "A/B"
            // and id "g7" give group_qr_A_B_g7.jpg, and a null name becomes "null".
            String photo_name_path = LocalFileControl.getInstance(GroupQrCodeInfoActivity.this)
                    .getClassNoticePath() + File.separator + "group_qr_"
                    + String.valueOf(mName).replaceAll("[\\\\/:*?\"<>|]", "_") +
                    "_" + mGroupId + ".jpg";
            File locafile = new File(photo_name_path);
            boolean isFileExit = locafile.exists();
            if (!isFileExit) {
                FileOutputStream fos = new FileOutputStream(photo_name_path);
                try {
                    mSaveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
            }
            // This toast also appears when the file already existed and nothing was written.
            Toast.makeText(getActivity(), "已保存到手机", Toast.LENGTH_SHORT).show();
            scanPhoto(getActivity(), photo_name_path);
        } catch (Exception e) {
        }
    }

    /**
     * Broadcasts a scan request for the file's URI so the gallery lists the new image.
     */
    private static void scanPhoto(Context ctx, String imgFileName) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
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
     * Universal Image Loader options for user avatars. They cache in memory and on disk, honour
     * EXIF rotation and clear the view before each load. The small default user icon shows while
     * loading, for empty URIs and on failure. Images decode as RGB_565, two bytes per pixel with
     * no alpha.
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
     * The join URL is the service base plus loadpage/addgroup with a fixed headCode parameter,
     * then the group id and the user's platform code appended as they are, without encoding.
     */
    private String getQrString() {
        String url = HttpActions.EDU_MESSAGER + "loadpage/addgroup?headCode=henan&groupId="
                + mGroupId + "&loginPlatformCode=" + mUser.getLoginPlatformCode();
        Log.d("T9", "group qr url = " + url);
        return url;
    }
}

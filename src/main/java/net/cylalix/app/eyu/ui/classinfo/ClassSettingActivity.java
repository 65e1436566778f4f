/*
 * Runs the settings screen for one class or group, passed in as a ClassEntity. It shows the icon
 * and the name. Owners can replace the icon, rename, switch join verification and dissolve; other
 * members can only leave. selectedClassType picks the backend: 0 uses the class endpoints, and any
 * other value uses the GroupInfo row cached in the local database together with the group
 * endpoints. An icon change goes from camera or picker to a crop into tempFile, then to an upload,
 * and tempFile is deleted after the upload ends in any way. A successful dissolve or exit clears
 * caches, logs in again, posts a class-list refresh and finishes; other changes go out to
 * listeners as EventMsg posts on EventBus.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.TeacheSubjectlistManager;
import net.cylalix.app.eyu.manager.WorkTimeManager;
import net.cylalix.app.eyu.recast.base.RxBaseActivity;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.ui.classinfo.bean.ChangeClassNameActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.StringCallBack;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.MD5;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.RoundedImageView;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Also serves as the IArticleView for ArticlePresenter, whose onSuccess/onFail callbacks finish
 * the icon upload for non-zero class types.
 */
public class ClassSettingActivity extends RxBaseActivity implements IArticleView {

    /**
     * Request codes for startActivityForResult. All four share the switch in onActivityResult, so
     * their values must stay distinct.
     */
    private final static int PICK_FROM_CAMERA = 1;// 拍摄照片
    private final static int PICK_FROM_FILE = 2;// 从相册选取
    private final static int CROP_FROM_IMAGE = 3;
    public static final int CHANGE_NAME = 4;

    /**
     * Loaded in setUpView only when selectedClassType is not 0, and null when no row matches.
     * changeGroupIcon and changeGroupLimit return early while it is null.
     */
    GroupInfo curGroupInfo;
    ClassInfo curClassInfo;
    @BindView(R.id.iv_bh)
    RoundedImageView ivBh;

    /**
     * Mirrors applyLimit == "1" for groups that have a cached row; otherwise it keeps its starting
     * value true. The iv_check tap flips it before any request is sent, and nothing flips it back
     * if the request is skipped or fails.
     */
    boolean needVerify = true;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_name)
    TextView tvName;
    /**
     * Read from the launching Intent in onCreate; every method below assumes it is non-null except
     * isMaster.
     */
    ClassEntity classEntity;
    JyUser jyUser;
    /**
     * Crop output file, set by startActionCrop and rebuilt from the same path in onActivityResult
     * when it is null; the upload callbacks delete it.
     */
    File tempFile;

    /**
     * Drawable id used as Glide placeholder and error image, and as the preview fallback for
     * non-owners.
     */
    int defaultPic;

    /**
     * Stores the entity under the "classEntity" key that onCreate reads back with
     * getSerializableExtra, so ClassEntity has to stay Serializable.
     */
    public static final void enterIn(Context mContext, ClassEntity classEntity) {
        Intent intent = new Intent(mContext, ClassSettingActivity.class);
        intent.putExtra("classEntity", classEntity);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so that onEventMainThread(Intent) can receive camera results; onDestroy
        // unregisters it to balance this call.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_class_setting_v6);
        ButterKnife.bind(this);

        UmengEvent.addClassEvent(this, "action_class_setting");

        jyUser = EyuApplication.I.getJyUser();

        classEntity = (ClassEntity) getIntent().getSerializableExtra(
                "classEntity");
        // Must run after classEntity and jyUser are set, because isMaster and the layout choices
        // in setUpView read both.
        setUpView();
        // Parents always lose the right arrow, even when isMaster is true. INVISIBLE keeps its
        // layout space, unlike the GONE that setUpView applies to non-owners.
        if (UserType.PARENT.toString().equals(jyUser.getUsertype())) {
            ivRight.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * One handler for six views. The tracking call at the end runs after whichever branch is
     * taken.
     */
    @OnClick({R.id.leftBtn, R.id.iv_bh, R.id.rightBtn, R.id.iv_right, R.id.tv_name, R.id.iv_check})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.rightBtn:
                // A two-step confirmation: index 0 of the first sheet is its only item and opens a
                // second sheet. In that sheet index 0 is the tip text from
                // getExitOrDissolveClassTips and index 1 is the confirm item, so only index 1
                // acts.
                if (isMaster()) {
                    ActionSheet.showActionItemSheet(this,
                            dissolveClassItem(),
                            new ActionSheet.OnActionSheetSelected() {
                                @Override
                                public void onClick(int whichButton) {
                                    switch (whichButton) {
                                        case 0:
                                            ActionSheet.showActionItemSheet(ClassSettingActivity.this.getActivity(),
                                                    getExitOrDissolveClassTips(false),
                                                    new ActionSheet.OnActionSheetSelected() {
                                                        @Override
                                                        public void onClick(int whichButton) {
                                                            switch (whichButton) {
                                                                case 1:
                                                                    dissolveGroup();
                                                                    break;
                                                            }
                                                        }
                                                    });
                                            break;
                                    }
                                }
                            });
                } else {
                    ActionSheet.showActionItemSheet(this,
                            getExitClassItem(),
                            new ActionSheet.OnActionSheetSelected() {
                                @Override
                                public void onClick(int whichButton) {
                                    switch (whichButton) {
                                        case 0:
                                            ActionSheet.showActionItemSheet(ClassSettingActivity.this.getActivity(),
                                                    getExitOrDissolveClassTips(true),
                                                    new ActionSheet.OnActionSheetSelected() {
                                                        @Override
                                                        public void onClick(int whichButton) {
                                                            switch (whichButton) {
                                                                case 1:
                                                                    exitGroup();
                                                                    break;
                                                            }
                                                        }
                                                    });

                                            break;
                                    }
                                }
                            });
                }
                break;
            case R.id.iv_right:
            case R.id.iv_bh:
                if (isMaster()) {
                    // Indexes 0 and 1 map to these two labels in order, matching the whichButton
                    // checks below.
                    String[] items = {"拍照", "从相册选取"};
                    ActionSheet.showCustomListDialog(this,
                            items,
                            new ActionSheet.OnActionSheetSelected() {
                                @Override
                                public void onClick(int whichButton) {
                                    if (whichButton == 0) {
                                        // 显示拍照
                                        startActionCamera();
                                    } else if (whichButton == 1) {
                                        // Implicit picker action; the CROP path in
                                        // onActivityResult reads its result from the "single_path"
                                        // extra.
                                        Intent i = new Intent(
                                                "net.cylalix.app.eyu.ACTION_PICK_JIAXIAOBANG_henan");
                                        startActivityForResult(i, PICK_FROM_FILE);
                                    }
                                }
                            });
                } else {
                    // Non-owners only get a full-screen preview of the current icon. The local
                    // list shadows the defaultPic field, so the field is reached through
                    // ClassSettingActivity.this.
                    ArrayList<String> url = new ArrayList<>();
                    url.add(classEntity.flagpic);
                    ArrayList<Integer> defaultPic = new ArrayList<>();
                    defaultPic.add(ClassSettingActivity.this.defaultPic);
                    SpatialImagePreviewActivity.launch(getActivity(), url, defaultPic, 0);
                }
                break;
            case R.id.tv_name:
                if (isMaster()) {
                    // The CHANGE_NAME branch of onActivityResult reads a "className" extra when
                    // the result comes back.
                    ChangeClassNameActivity.enterIn(this, classEntity);
                }
                break;
            case R.id.iv_check:
                needVerify = !needVerify;
                // Sends "1" when verification is now required and "0" otherwise.
                changeGroupLimit(needVerify ? "1" : "0");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Looks up the cached group row with unique(), which yields null when no row has this group
     * id. It then adapts the views to the user's role and sets the icon and name.
     */
    private void setUpView() {
        if (classEntity.selectedClassType != 0) {
            curGroupInfo = DbManager.getDaoSession(this)
                    .getGroupInfoDao()
                    .queryBuilder()
                    .where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId()))
                    .unique();
        }
        if (!isMaster()) {
            ivRight.setVisibility(View.GONE);
            // Non-owners also lose the compound drawables on the name, since tapping the name does
            // nothing for them.
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (classEntity.selectedClassType != 0 && curGroupInfo != null) {
            needVerify = "1".equals(curGroupInfo.applyLimit);
        }
        if (classEntity.selectedClassType == 0) {
            defaultPic = R.drawable.icon_teaching_class;
        } else {
            defaultPic = R.drawable.icon_teaching_class;
        }

        // The "" + prefix turns a null flagpic into the string "null"; that load fails, and the
        // error drawable shows instead.
        Glide.with(this).load("" + classEntity.flagpic)
                .asBitmap().placeholder(defaultPic).error(defaultPic)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(ivBh);
        tvName.setText(classEntity.getClassName());
    }

    public void updateClassInfo() {

    }

    public void getGroupDetail() {

    }

    public void updateGroupInfo() {

    }

    // 拍照
    private void startActionCamera() {
        // The photo path can come back two ways: as the "image_path" extra in onActivityResult, or
        // as an EventBus Intent handled in onEventMainThread. Both lead to startActionCrop.
        Intent intent = new Intent(this, UseCameraActivity.class);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * Launches the system crop action on photoFile with a 1:1 aspect and 300x300 output. With
     * "return-data" false, the image is written to tmpCrop.jpg in the user photo directory and not
     * returned in the result Intent, and each crop overwrites the same file.
     */
    private void startActionCrop(File photoFile) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri = MiscUtils.getCameraUri(getActivity(), photoFile);

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);

        String path = LocalFileControl.getInstance(this).getUserPhotoPath();
        // This path must match the one rebuilt in the CROP_FROM_IMAGE branch of onActivityResult,
        // or the upload would read a different file.
        tempFile = new File(path + "/tmpCrop" + ".jpg");
        Uri fileUri = MiscUtils.getCameraUri(getActivity(), tempFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("return-data", false);
        // Grants read and write on the output URI to every activity able to handle the crop
        // intent, since the crop app writes into a file owned by this app.
        List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            this.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, CROP_FROM_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers, camera, crop and rename all do nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_CAMERA:
                    // A null path skips the crop; for the gallery, both null and empty paths are
                    // skipped.
                    String cameraPath = data.getStringExtra("image_path");
                    if (cameraPath != null) {
                        startActionCrop(new File(cameraPath));
                    }
                    break;
                case PICK_FROM_FILE:
                    String path = data.getStringExtra("single_path");
                    if (!TextUtils.isEmpty(path)) {
                        startActionCrop(new File(path));
                    }
                    break;
                case CROP_FROM_IMAGE:
                    // Uploads the file that startActionCrop chose as its output, rebuilt from the
                    // same path when the screen was recreated.
                    if (tempFile == null) {
                        tempFile = new File(LocalFileControl.getInstance(this).getUserPhotoPath() + "/tmpCrop" + ".jpg");
                    }
                    upLoadPic(tempFile);
                    break;
                case CHANGE_NAME:
                    String className = data.getStringExtra("className");
                    classEntity.setClassName(className);
                    tvName.setText(classEntity.getClassName());
                    // The cache is cleared and listeners are told through an EventMsg built with 7
                    // so that other screens see the new name.
                    ClassLoadHelper.clearServiceCache(classEntity);
                    EventMsg msg = new EventMsg(classEntity, 7);
                    EventBus.getDefault().post(msg);
                    break;
                default:
            }
        }
    }

    /**
     * Shows the progress dialog, then uploads by class type; every outcome below dismisses it. For
     * type 0 it sends the file as the request body to the avatar endpoint, signing the URL with
     * ukey = MD5 of "ukey_<classId>_<sessionid>"; for classId 12 and session abc that is
     * MD5("ukey_12_abc"). Other types go through ArticlePresenter and continue in onSuccess or
     * onFail.
     */
    public void upLoadPic(File pic) {
        showDialog();
        if (classEntity.selectedClassType == 0) {
            String url = "/index.php?r=api/icon/UploadAvatarVersion2&userid=" + classEntity.getClassId() + "&ukey=" + MD5.getMD5String("ukey_" + classEntity.getClassId() + "_" + jyUser.getUsessionid()) + "&sessionid=" + jyUser.getUsessionid() + "&avatar_type=class";
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), pic);

            // The upload runs on the io scheduler, and the callbacks come back on the main thread,
            // so they can touch views and show toasts.
            HttpApi.Instanse().getFindService().uploadImgs(url, requestFile)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<BaseResult>() {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dismissdialog();
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                        }

                        @Override
                        public void doOnNext(BaseResult result) {
                            dismissdialog();
                            // The code treats a result code of "000000" as success; any other code
                            // or a null result shows the failure toast.
                            if (result != null && "000000".equals(result.getCode())) {
                                // Reloads the class icon into ivBh; the callback stores the
                                // returned string as the new flagpic.
                                ClassDetailActivity.setImageIcon(getActivity(), ivBh, classEntity.getClassId(), 0, defaultPic, new StringCallBack() {
                                    @Override
                                    public void callBack(String str) {
                                        classEntity.flagpic = str;
                                    }
                                });
                                EventMsg msg = new EventMsg(classEntity, 0);
                                EventBus.getDefault().post(msg);
                            } else {
                                ToastUtil.showToast("图片上传失败，请稍后再试");
                            }
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                        }
                    });
        } else {
            ArticlePresenter sPresenter = new ArticlePresenter(this);
            sPresenter.attachView(this);
            // Index 0 is passed as the which value; the presenter replies through onSuccess/onFail
            // because this activity is attached as its view.
            sPresenter.uploadPostPhoto(pic.getAbsolutePath(), 0);
        }
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onSuccess(Object o, int which) {
        SpatialPostPhotoBean bean = (SpatialPostPhotoBean) o;
        if (bean != null && curGroupInfo != null) {
            if (classEntity.selectedClassType != 0) {
                changeGroupIcon(HttpActions.ARTICLE + bean.fileSrc);
            }
        } else {
            dismissdialog();
            ToastUtil.showToast("图片上传失败，请稍后再试");
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    @Override
    public void onFail(String message, int which) {
        dismissdialog();
        ToastUtil.showToast("图片上传失败，请稍后再试");
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * Sends the cached group's id, name, owner, applyLimit and visibility unchanged, with the new
     * URL in all three icon sizes. On success it updates the cached row, flagpic and ivBh,
     * persists the row with insertOrReplace and posts an EventMsg with 0.
     */
    public void changeGroupIcon(String url) {
        if (curGroupInfo == null) {
            return;
        }
        HashMap<String, Object> request = new HashMap<>();
        request.put("uSessionId", jyUser.getUsessionid());
        request.put("groupId", curGroupInfo.groupId);
        request.put("groupName", curGroupInfo.groupName);
        request.put("groupIconLarge", url);
        request.put("groupIconMiddle", url);
        request.put("groupIconSmall", url);
        request.put("groupMasterId", curGroupInfo.getGroupMasterId());
        request.put("applyLimit", curGroupInfo.getApplyLimit());
        request.put("isVisible", curGroupInfo.getIsVisible());
        request.put("groupLevel", "1");
        HttpApi.Instanse().getChooseApi(jyUser).upLoadGroup(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupInfoResp>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dismissdialog();
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    }

                    @Override
                    public void doOnNext(GroupInfoResp result) {
                        dismissdialog();
                        if (result != null && "000000".equals(result.result)) {
                            GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I)
                                    .getGroupInfoDao();
                            curGroupInfo.groupIconLarge = url;
                            curGroupInfo.groupIconMiddle = url;
                            curGroupInfo.groupIconSmall = url;
                            classEntity.flagpic = "" + curGroupInfo.groupIconMiddle;
                            Glide.with(getActivity()).load("" + classEntity.flagpic)
                                    .error(defaultPic)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(ivBh);
                            dao.insertOrReplace(curGroupInfo);
                            EventMsg msg = new EventMsg(classEntity, 0);
                            EventBus.getDefault().post(msg);
                        }
                        // Runs after both success and failure of the server call, so the crop file
                        // never outlives one upload.
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    }

                });
    }

    //处理EventBus事件
    public void onEventMainThread(String event) {
    }

    /**
     * The user counts as owner when their person id equals either headTeacherId or createPersonId;
     * a null classEntity gives false.
     */
    public boolean isMaster() {
        if (classEntity != null &&
                (jyUser.getPersonid().equals(classEntity.headTeacherId) ||
                        jyUser.getPersonid().equals(classEntity.createPersonId))) {
            return true;
        }
        return false;
    }

    private ArrayList<ActionSheet.ActionItem> getExitClassItem() {
        ArrayList<ActionSheet.ActionItem> items = new ArrayList<ActionSheet.ActionItem>();
        // A single item, so index 0 in the rightBtn handler is always this action.
        ActionSheet.ActionItem item01 = new ActionSheet.ActionItem("退出班级", 0xffeb5342);
        items.add(item01);
        return items;
    }

    private ArrayList<ActionSheet.ActionItem> dissolveClassItem() {
        ArrayList<ActionSheet.ActionItem> items = new ArrayList<ActionSheet.ActionItem>();
        ActionSheet.ActionItem item01 = new ActionSheet.ActionItem("解散班级", 0xff000000);
        items.add(item01);
        return items;
    }

    /**
     * Type 0 dissolves by orgaId and classId with an empty classRemark; other types send only
     * groupId. On success each branch removes the entry from the user's cached list, saves the
     * user under "eyu.user" and posts an EventMsg with 4. It then clears the service cache and
     * logs in again from its callback.
     */
    public void dissolveGroup() {
        HashMap<String, Object> request = new HashMap<>();
        if (classEntity.selectedClassType == 0) {
            request.put("uSessionId", jyUser.getUsessionid());
            request.put("orgaId", jyUser.getOrgid());
            request.put("classId", classEntity.getClassId());
            request.put("classRemark", "");
            HttpApi.Instanse().getChooseApi(jyUser).dissolve(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupInfoResp>(this) {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }

                        @Override
                        public void doOnNext(GroupInfoResp result) {
                            if (result != null && "000000".equals(result.result)) {
                                ToastUtil.showToast(getActivity(), "解散成功~");
                                EventMsg msg = new EventMsg(classEntity, 4);

                                List<ClassEntity> beans = jyUser.getClassEntities();
                                // The break right after remove ends the iteration at once, which
                                // avoids a ConcurrentModificationException from the for-each
                                // iterator.
                                for (ClassEntity bean : beans) {
                                    if (classEntity.getClassId().equals(bean.getClassId())) {
                                        beans.remove(bean);
                                        break;
                                    }
                                }

                                EyuApplication.I.saveObject(jyUser, "eyu.user");
                                EventBus.getDefault().post(msg);
                                ClassLoadHelper.clearServiceCache(classEntity, new ChatUtils.CallBack<String>() {
                                    @Override
                                    public void doNext(String s) {
                                        login();
                                    }
                                });
                            }
                        }
                    });
        } else {
            request.put("uSessionId", jyUser.getUsessionid());
            request.put("groupId", classEntity.getClassId());
            HttpApi.Instanse().getChooseApi(jyUser).dissolve(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupInfoResp>(this) {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }

                        @Override
                        public void doOnNext(GroupInfoResp result) {
                            if (result != null && "000000".equals(result.result)) {
                                ToastUtil.showToast(getActivity(), "解散成功~");
                                EventMsg msg = new EventMsg(classEntity, 4);

                                List<NewGroupsBean> beans = jyUser.getNewGroupsBeans();
                                for (NewGroupsBean bean : beans) {
                                    if (classEntity.getClassId().equals(bean.getGroupId())) {
                                        beans.remove(bean);
                                        break;
                                    }
                                }

                                // The trimmed group list is written back as the user's newGroups
                                // string before saving, so the saved user matches the list.
                                jyUser.setNewGroups(TeacheSubjectlistManager.crateNewGroupsString(beans));

                                EyuApplication.I.saveObject(jyUser, "eyu.user");
                                EventBus.getDefault().post(msg);
                                ClassLoadHelper.clearServiceCache(classEntity, new ChatUtils.CallBack<String>() {
                                    @Override
                                    public void doNext(String s) {
                                        login();
                                    }
                                });
                            }
                        }

                    });
        }


    }

    /**
     * Type 0 leaves through deletePerson; any other type leaves through quitJiaoxueClass.
     */
    public void exitGroup() {
        if (classEntity.selectedClassType == 0) {
            deletePerson();
        } else {
            quitJiaoxueClass();
        }

    }

    /**
     * Asks WorkTimeManager to remove the user and reads the raw JSON in OnEnd; OnStart and OnError
     * do nothing. A "000000" result deletes the user's own ClassMember row for this group, posts
     * it as a Contact with 11, and clears the cache before logging in again. Any other result
     * shows the server's "desc" text; an empty result does nothing, and a parse failure shows a
     * generic toast.
     */
    private void quitJiaoxueClass() {
        WorkTimeManager workTimeManager = new WorkTimeManager();
        workTimeManager.setOnWebLoadListener(
                new AbstractWebLoadManager.OnWebLoadListener<String>() {

                    @Override
                    public void OnStart() {

                    }

                    @Override
                    public void OnError(String error) {

                    }

                    @Override
                    public void OnEnd(String result) {
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.optString("result").equals("000000")) {
                                    Toast.makeText(getActivity(), "退班成功", Toast.LENGTH_SHORT).show();
                                    ClassMemberDao dao = DbManager.getDaoSession(getActivity())
                                            .getClassMemberDao();
                                    ClassMember person = dao.queryBuilder()
                                            .where(ClassMemberDao.Properties.PersonId.eq(jyUser.getPersonid()),
                                                    ClassMemberDao.Properties.GroupId.eq(classEntity.getClassId()))
                                            .unique();
                                    if (person != null) {
                                        dao.delete(person);
                                        Contact deletedContact = ClassMember.convertToContact(person);
                                        EventMsg msg = new EventMsg(deletedContact, 11);
                                        EventBus.getDefault().post(msg);
                                    }
                                    ClassLoadHelper.clearServiceCache(classEntity, new ChatUtils.CallBack<String>() {
                                        @Override
                                        public void doNext(String s) {
                                            login();
                                        }
                                    });
                                } else {
                                    Toast.makeText(getActivity(), jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "退班失败，请稍后再试~", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        workTimeManager.applyQuitJiaoxueClass(jyUser.getPersonid(), classEntity.getClassId());
    }

    /**
     * Asks the server to remove only the current user, passed as a one-element personids array. On
     * success it deletes the matching Contact row from the application's DaoSession and posts it
     * with 11; it then clears the cache and logs in again.
     */
    public void deletePerson() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("usessionid", jyUser.getUsessionid());
        request.put("groupid", classEntity.getClassId());
        String[] personIds = {jyUser.getPersonid()};
        request.put("personids", personIds);
        HttpApi.Instanse().getChooseApi(jyUser).deletePerson(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupInfoResp>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dismissdialog();
                    }

                    @Override
                    public void doOnNext(GroupInfoResp result) {
                        dismissdialog();
                        if (result != null && "000000".equals(result.result)) {
                            ToastUtil.showToast("退班成功~");
                            ContactDao dao = EyuApplication.I.getDaoSession()
                                    .getContactDao();
                            Contact person = dao.queryBuilder()
                                    .where(ContactDao.Properties.PersonId.eq(jyUser.getPersonid()),
                                            ContactDao.Properties.Classid.eq(classEntity.getClassId()))
                                    .unique();
                            if (person != null) {
                                dao.delete(person);
                                EventMsg msg = new EventMsg(person, 11);
                                EventBus.getDefault().post(msg);
                            }
                            ClassLoadHelper.clearServiceCache(classEntity, new ChatUtils.CallBack<String>() {
                                @Override
                                public void doNext(String s) {
                                    login();
                                }
                            });
                        } else {
                            ToastUtil.showToast("退班失败，请稍后再试~");
                        }
                    }

                });
    }


    /**
     * The tip comes first and "确定" second; the rightBtn handler depends on this order, acting only
     * on index 1.
     */
    private ArrayList<ActionSheet.ActionItem> getExitOrDissolveClassTips(boolean isExit) {
        ArrayList<ActionSheet.ActionItem> items = new ArrayList<ActionSheet.ActionItem>();
        if (isExit) {
            ActionSheet.ActionItem tips = new ActionSheet.ActionItem("退出班级后后，你将无法再与本班成员联系", 0xff9b9b9b);
            items.add(tips);
        } else {
            ActionSheet.ActionItem tips = new ActionSheet.ActionItem("解散班级后，所有班级成员将被退出此班", 0xff9b9b9b);
            items.add(tips);
        }

        ActionSheet.ActionItem item01 = new ActionSheet.ActionItem("确定", 0xffeb5342);
        items.add(item01);
        return items;
    }

    /**
     * Sends the group record with the new applyLimit and without icon fields. On success, updateDb
     * runs on an AsyncTask, so the database write stays off the main thread.
     */
    public void changeGroupLimit(String applyLimit) {
        if (curGroupInfo == null) {
            return;
        }
        HashMap<String, Object> request = new HashMap<>();
        request.put("uSessionId", jyUser.getUsessionid());
        request.put("groupId", curGroupInfo.groupId);
        request.put("groupName", curGroupInfo.groupName);
        request.put("groupMasterId", curGroupInfo.getGroupMasterId());
        request.put("applyLimit", applyLimit);
        request.put("isVisible", curGroupInfo.getIsVisible());
        request.put("groupLevel", "1");
        HttpApi.Instanse().getChooseApi(jyUser).upLoadGroup(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupInfoResp>(this, true) {


                    @Override
                    public void doOnNext(GroupInfoResp result) {
                        if (result != null && "000000".equals(result.result)) {
                            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected Void doInBackground(Void... params) {

                                    updateDb(applyLimit);
                                    return null;
                                }

                            };
                            task.execute();
                        }
                    }

                });
    }

    /**
     * Changes the shared curGroupInfo object in memory and then writes it back in a transaction;
     * it is called from a background thread.
     */
    public void updateDb(String limitApply) {
        curGroupInfo.setApplyLimit(limitApply);
        DbManager.getDaoSession(this).getGroupInfoDao().updateInTx(curGroupInfo);
    }

    /**
     * Logs in again with the stored account, password and platform codes, adding the stored
     * usessionid only when it is non-empty. On a "000000" result it replaces the application's
     * user, posts the class-list refresh and finishes this screen; any parse error leaves the
     * screen open.
     */
    private void login() {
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
                .subscribe(new BaseSubscriber<ResponseBody>(this, "", false) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String t = result.string();
                            JyUser user = JyUser.parseJSON(t);
                            if (user != null && "000000".equals(user.getResult())) {
                                //登录成功重新保存用户信息
                                EyuApplication.I.setJyUser(user);
                                updateClassList();
                                finish();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    /**
     * Posts a Bundle whose "broadcast" value is "update_join_class_success" for EventBus
     * subscribers that take a Bundle.
     */
    private void updateClassList() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "update_join_class_success");
        EventBus.getDefault().post(bundle);
    }

    //处理EventBus事件
    public void onEventMainThread(Intent event) {
        // Acts only on Intents flagged with Use_Camera_flag, which keeps other Intent events from
        // starting a crop.
        if (event != null && event.getBooleanExtra("Use_Camera_flag", false)) {
            String cameraPath = event.getStringExtra("image_path");
            if (cameraPath != null) {
                startActionCrop(new File(cameraPath));
            }
        }
    }


}

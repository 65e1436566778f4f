/*
 * Shows one person's profile inside the class feature and, when the logged-in user is the class's
 * head teacher or creator, lets them manage that person. onCreate reads the extras set by one of
 * the enterIn overloads, then either renders a JyUser it was given or fetches one by person id.
 * setUserInfo is the single renderer: it branches on the viewed user's type and decides which
 * panels, lists and buttons appear. Management actions (password reset, subject change, removal
 * from the class) go to the server and, on success, update the local greenDAO tables and post
 * EventMsg objects on EventBus. The logged-in user's own avatar can be replaced through a chain of
 * camera or picker, then crop, then upload, driven by onActivityResult.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import de.greenrobot.event.EventBus;

import edu.cylalix.net.article.tools.DialogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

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
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.SubjectBean;
import net.cylalix.app.eyu.entity.TeacheSubject;
import net.cylalix.app.eyu.entity.UserHeadLogo;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.manager.TeacheSubjectlistManager;
import net.cylalix.app.eyu.manager.UpLoadManager;
import net.cylalix.app.eyu.manager.WorkTimeManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassSubjectDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.archives.views.ArchivesUtil;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.Person;
import net.cylalix.app.eyu.ui.classinfo.bean.QueryAuthResp;
import net.cylalix.app.eyu.ui.classinfo.bean.SubjectResp;
import net.cylalix.app.eyu.ui.register.model.ApplyInfo;
import net.cylalix.app.eyu.ui.register.model.ApplyListResponse;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialHomeActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.GlideCacheUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageFile;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ActionSheet;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is registered on EventBus for its whole lifetime, so the two onEventMainThread
 * overloads receive camera results and class updates posted elsewhere. Most handlers read the
 * fields other and classEntity, which are filled in onCreate or by later network callbacks.
 */
public class ClassUserInfoActivity extends BaseActivity {

    /**
     * These are request codes for startActivityForResult, matched in onActivityResult. CHANGE_AUTH
     * is also passed to ClassAuthActivity.enterIn, so that screen's result comes back here.
     */
    private final static int PICK_FROM_CAMERA = 1;
    private final static int PICK_FROM_FILE = 2;
    private final static int CROP_FROM_IMAGE = 3;
    private final static int FROM_CHANGE_NAME = 4;
    private final static int CHANGE_AUTH = 5;
    @BindView(R.id.iv_photo)
    ImageView            iv_photo;
    @BindView(R.id.tv_name)
    TextView             tvName;
    @BindView(R.id.tv_account)
    TextView             tvACount;
    @BindView(R.id.tv_sex)
    TextView             tvSex;
    @BindView(R.id.tvSchool)
    TextView             tvSchool;
    @BindView(R.id.tvClass)
    TextView             tvClass;
    @BindView(R.id.tv_type)
    TextView             tvType;
    @BindView(R.id.ll_call)
    LinearLayout         llCall;
    @BindView(R.id.ll_bottom)
    View                   ll_bottom;
    @BindView(R.id.ll_panel_manager)
    View                   ll_panel_manager;
    @BindView(R.id.v_subject)
    View v_subject;
    @BindView(R.id.ll_school)
    View                   ll_school;
    @BindView(R.id.ll_class)
    View                   ll_class;
    @BindView(R.id.ll_askOut)
    View                   ll_askOut;
    @BindView(R.id.childInfoTitle)
    TextView childInfoTitle;
    @BindView(R.id.settings_teach_subject)
    LinearLayout settings_teach_subject;
    @BindView(R.id.photo1)
    ImageView            mPhoto1;
    @BindView(R.id.photo2)
    ImageView            mPhoto2;
    @BindView(R.id.photo3)
    ImageView            mPhoto3;
    @BindView(R.id.recyclerView)
    RecyclerView         recyclerView;
    @BindView(R.id.ll_childInfo)
    View ll_childInfo;
    @BindView(R.id.zone_layout)
    View                   zone_layout;
    @BindView(R.id.zone_name)
    TextView zone_name;
    @BindView(R.id.subject_name)
    TextView subject_name;
    @BindView(R.id.up_arrow)
    ImageView up_arrow;
    /**
     * This is the class context. It is present only when the screen was launched through an
     * overload that carries "classEntity". Subject editing, permission queries and removal all
     * check for it or dereference it.
     */
    ClassEntity classEntity;
    String classId;
    /**
     * This is the viewed person's message permission in this class. queryClassAuth or the
     * CHANGE_AUTH result fills it, and it is passed to ClassAuthActivity so that screen opens with
     * the current value.
     */
    boolean ableSendMessage;
    /**
     * Both DAOs are created only when classEntity is non-null. loadClassSubject and
     * loadAllClassSubject dereference classSubjectDao, so they need that context.
     */
    ClassSubjectDao classSubjectDao;
    ClassInfoDao classInfoDao;
    /**
     * This is the stored class record for classId, or null when no local row exists.
     * changSubjectOrRemoveMember replaces its teacherList and memberList before sending it.
     */
    ClassInfo info;
    Contact mContact;
    /**
     * personId is the viewed person's id, taken from the extra or from mContact, and used in the
     * removal and permission requests. loginPlateFormCode, when set and different from the
     * logged-in user's own, routes getUserInfo to the cross-platform lookup.
     */
    String personId,loginPlateFormCode;
    /**
     * getSelected collects the checked entries of datas into this list. It is sent as the viewed
     * teacher's subjects and written to the local table on success.
     */
    ArrayList<ClassSubject> selectedDatas = new ArrayList<>();
    /**
     * These are the subjects offered in the picker, replaced by getSubjectFromNet. Their isCheck
     * flags live on these objects, so a reopened popup shows the earlier ticks.
     */
    ArrayList<ClassSubject> datas = new ArrayList<>();
    /**
     * This holds every stored subject row of this class, filled by a background task. It stays
     * null until that task ends, and while it is null hasTeacherTeach blocks nothing.
     */
    List<ClassSubject> allList = null;
    /**
     * This is the backing list of adapter. It holds either ApplyInfo rows (linked parents or
     * children) or SubjectBean rows (teaching classes), and it is cleared before each fill.
     */
    ArrayList<Object> recycleData = new ArrayList<>();
    Unbinder unbinder;
    private JyUser jyUser;
    /**
     * This is the viewed user. It is either passed in at launch or assigned in the getUserInfo
     * callbacks, and onViewClick ignores clicks while it is null.
     */
    private JyUser other;
    private Dialog imageDialog;
    /**
     * This is the crop output file. startActionCrop assigns it before launching the cropper, and
     * the CROP_FROM_IMAGE branch reads it.
     */
    private File   tempFile   = null;
    private ImageButton leftBtn;
    /**
     * 是否显示底部的空间按钮等
     */
    private boolean noDisplayBottom = false;
    /**
     * ischangeName updates this flag: "000000" sets it false, "900001" sets it true, and any other
     * reply leaves it unchanged.
     */
    boolean isChangeName = true;
    /**
     * This is the full teaching-class list. Depending on isExpand, recycleData holds either all of
     * these entries or none of them.
     */
    ArrayList<SubjectBean> subjectBeans = new ArrayList<>();

    /**
     * Opens the screen for a roster contact. With no "personId" extra, onCreate takes the id from
     * this contact.
     */
    public static final void enterIn(Context mContext, Contact mContact, ClassEntity classEntity) {
        Intent intent = new Intent(mContext, ClassUserInfoActivity.class);
        intent.putExtra("contact", mContact);
        intent.putExtra("classEntity", classEntity);
        mContext.startActivity(intent);
    }

    /**
     * Opens the screen for a user who is already loaded. onCreate renders it at once without a
     * profile fetch, and no class context is set.
     */
    public static final void enterIn(Context mContext, JyUser other) {
        Intent intent = new Intent(mContext, ClassUserInfoActivity.class);
        intent.putExtra("other", other);
        mContext.startActivity(intent);
    }

    /**
     * Opens the screen by person id alone, so the profile is fetched with the same-platform lookup
     * and no class context.
     */
    public static final void enterIn(Context mContext, String personId) {
        Intent intent = new Intent(mContext, ClassUserInfoActivity.class);
        intent.putExtra("personId", personId);
        mContext.startActivity(intent);
    }
    /**
     * Also sets noDisplayBottom, which hides the space entry and the bottom action bar. It sets
     * loginPlateFormCode too, which getUserInfo uses to choose between the two lookups.
     */
    public static final void enterIn(Context mContext, String personId,String  loginPlateFormCode,boolean noDisplayBottom) {
        Intent intent = new Intent(mContext, ClassUserInfoActivity.class);
        intent.putExtra("personId", personId);
        intent.putExtra("noDisplayBottom", noDisplayBottom);
        intent.putExtra("loginPlateFormCode", loginPlateFormCode);
        mContext.startActivity(intent);
    }

    /**
     * The adapter's row click uses this overload, so a linked parent or child opens with the same
     * class context.
     */
    public static final void enterIn(Context mContext, String personId, ClassEntity classEntity) {
        Intent intent = new Intent(mContext, ClassUserInfoActivity.class);
        intent.putExtra("personId", personId);
        intent.putExtra("classEntity", classEntity);
        mContext.startActivity(intent);
    }

    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classinfo_user_info);
        // Registering before any fetch starts means onEventMainThread cannot miss events posted
        // while loading. onDestroy undoes the registration.
        EventBus.getDefault().register(this);
        // Binding has to come before the render calls below, because they touch the bound views.
        unbinder = ButterKnife.bind(this);

        initTitle();

        mContact = (Contact) getIntent().getSerializableExtra("contact");
        personId = getIntent().getStringExtra("personId");
        noDisplayBottom = getIntent().getBooleanExtra("noDisplayBottom", false);
        loginPlateFormCode = getIntent().getStringExtra("loginPlateFormCode");
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
        other = (JyUser) getIntent().getSerializableExtra("other");
        jyUser = EyuApplication.I.getJyUser();
        // Class-only setup: it resolves the stored ClassInfo and starts the background load of all
        // subject rows that hasTeacherTeach uses later.
        if (classEntity != null) {
            classId = classEntity.getClassId();
            classSubjectDao = DbManager.getDaoSession(this).getClassSubjectDao();
            classInfoDao = DbManager.getDaoSession(this).getClassInfoDao();
            info = classInfoDao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
            loadAllClassSubject();
        }
        // Picks the profile source. A passed JyUser is shown at once; otherwise the personId extra
        // is fetched; otherwise the contact's id is fetched, and that id also becomes personId for
        // later requests.
        if (other != null) {
            setUserInfo();
        } else if(!TextUtil.isEmpty(personId)){
            getUserInfo(personId);
        }else{
            personId = mContact.getPersonId();
            getUserInfo(personId);
        }

        UmengEvent.addClassEvent(this, "action_class_userinfo");

        // personId is logged as read here, so a launch with only "other" sends the value left by
        // the branch above.
        onAnalytics(personId);
    }

    /**
     * One adapter serves both kinds of list. ApplyInfo rows come from queryParentOrChild: under a
     * student the subtitle is the relation name, and under a parent it is the class name that
     * batchQueryUserInfo fills in later. Tapping an ApplyInfo row opens this screen for that
     * person. SubjectBean rows show the class name over the subject name.
     */
    BaseQuickAdapter<Object, BaseViewHolder> adapter  = new BaseQuickAdapter<Object, BaseViewHolder>(R.layout.v6_userinfo_item,recycleData) {
        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            if(item instanceof ApplyInfo){
                final ApplyInfo itemInfo =  (ApplyInfo) item;
                helper.setText(R.id.tv_name,itemInfo.name);
                if(UserType.STUDENT.toString().equals(other.getUsertype())){
                    helper.setText(R.id.tv_subject,JyUser.getNameByRelationType(itemInfo.relationType));
                    helper.setTextColor(R.id.tv_subject,0xffbfbfbf);
                }else{
                    helper.setText(R.id.tv_name,itemInfo.name);
                    helper.setText(R.id.tv_subject,itemInfo.className);
                    helper.setTextColor(R.id.tv_subject,0xffbfbfbf);
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterIn(getActivity(),itemInfo.personid,classEntity);
                    }
                });
            }else if(item instanceof SubjectBean){
                SubjectBean itemInfo = (SubjectBean) item;
                helper.setText(R.id.tv_name,itemInfo.className);
                helper.setText(R.id.tv_subject,itemInfo.subjectName);
                // setGone receives true for every row except the last, so only the final row hides
                // its bottom divider. Example: with 3 rows, positions 0 and 1 show it and position
                // 2 hides it. mData here is recycleData.
                helper.setGone(R.id.view_bottom_line,helper.getAdapterPosition()!=mData.size()-1);
            }
        }
    };



    @Override
    protected void onDestroy() {
        // Balances the EventBus registration and ButterKnife binding done in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * The title views are looked up directly rather than bound. The back button just finishes the
     * activity.
     */
    private void initTitle() {
        title = (TextView) findViewById(R.id.title);
        title.setText("个人信息");

        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClassUserInfoActivity.this.finish();
            }
        });
    }

    @OnClick({R.id.settings_psd, R.id.ll_quanxian,R.id.settings_teach_subject, R.id.ll_message, R.id.ll_call,R.id.ll_askOut,R.id.up_arrow})
    public void onViewClick(View view) {
        // Every bound click is ignored until the viewed user is known, because each branch
        // dereferences other.
        if (other != null) {
            switch (view.getId()) {
                case R.id.up_arrow:
                    // The arrow toggles between an empty list and the full subjectBeans; a
                    // rotation of 180 marks the expanded state.
                    isExpand = !isExpand;
                    recycleData.clear();
                    if(isExpand) {
                        up_arrow.setRotation(180);
                        recycleData.addAll(subjectBeans);
                    }else{
                        up_arrow.setRotation(0);
                    }
                    //更新视图
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.settings_psd:
                    showResetPwdDialog();
                    break;
                case R.id.ll_quanxian:
                    // Builds a minimal Contact from the viewed user for the permission screen,
                    // whose result returns under CHANGE_AUTH.
                    Contact mContact = new Contact();
                    mContact.setUserType(other.getUsertype());
                    mContact.setPersonId(other.getPersonid());
                    mContact.setName(other.getName());
                    ClassAuthActivity.enterIn(this, mContact, classEntity, ableSendMessage, CHANGE_AUTH);
                    break;
                case R.id.settings_teach_subject:
                    // Only masters get the subject picker. getUserInfo also makes this row visible
                    // only for masters.
                    if (isMaster()) {
                        showWheelPop();
                    }
                    break;
                case R.id.ll_askOut:
                    showQuitClassDialog();
                    break;
                case R.id.ll_message:
                    // The chat target id is the logged-in user's login platform code followed by
                    // the viewed person's id.
                    C2CChatActivity.navToChat(this, jyUser.getLoginPlatformCode() + other.getPersonid(), other.getName());
                    break;
                case R.id.ll_call:
                    call(other);
                    break;
            }
        }
    }

    /**
     * Confirming runs resetPassword; cancelling does nothing.
     */
    private void showResetPwdDialog() {
        DialogUtils.showCustomDialog(this
                , "确认重置该用户密码？"
                , new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(View view) {
                        resetPassword();
                    }

                    @Override
                    public void onCancelClick(View view) {

                    }
                }, false);
    }

    private void showQuitClassDialog() {
        // On confirm, selectedClassType 1 takes the quitJiaoxueClass route; any other value goes
        // through quitClass, which calls deletePerson.
        DialogUtils.showCustomDialog(this
                , "确认将" + other.getName() + "请出班级？"
                , new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(View view) {
                        if (classEntity.selectedClassType == 1) {
                            quitJiaoxueClass();
                        } else {
                            quitClass();
                        }
                    }

                    @Override
                    public void onCancelClick(View view) {

                    }
                }, false);
    }

    /**
     * Shows the password returned by the server. Confirming only dismisses the activity's loading
     * dialog.
     */
    private void showResetPwdSuccessDialog(String pwd) {
        DialogUtils.showCustomDialog(this
                , "密码重置成功，新密码为：" + pwd
                , new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(View view) {
                        dismissdialog();
                    }

                    @Override
                    public void onCancelClick(View view) {

                    }
                }, true);
    }

    /**
     * Sends a reset for the viewed person through WorkTimeManager. OnStart and OnError do nothing,
     * so no progress dialog appears. Empty replies and JSON parse failures are dropped without a
     * message.
     */
    private void resetPassword() {
        WorkTimeManager workTimeManager = new WorkTimeManager();
        workTimeManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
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
                        // On "000000" the new password is read from "batchsetpasswd"; any other
                        // result shows the "desc" text in a toast.
                        if (jsonObject.optString("result").equals("000000")) {
                            String pwd = jsonObject.optString("batchsetpasswd");
                            showResetPwdSuccessDialog(pwd);
                        } else {
                            Toast.makeText(ClassUserInfoActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        workTimeManager.resetPwd(other.getPersonid());
    }

    private void quitClass() {
        // Removal for this class type is the deletePerson request, keyed on the personId field.
        deletePerson();
    }

    /**
     * Removal route for classes with selectedClassType 1. On "000000" it deletes the member's
     * local row, posts an EventMsg of type 3 with that member converted to a Contact, and opens
     * ClassDetailActivity with 1. Any other result toasts "desc", and parse failures are dropped.
     */
    private void quitJiaoxueClass() {
        WorkTimeManager workTimeManager = new WorkTimeManager();
        workTimeManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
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
                            Toast.makeText(ClassUserInfoActivity.this, "请出成功", Toast.LENGTH_SHORT).show();
                            //删除本地数据库
                            ClassMemberDao dao = DbManager.getDaoSession(getActivity()).getClassMemberDao();
                            // The local row is looked up by person id with group id equal to the
                            // class id. The detail screen opens even when no row matched.
                            ClassMember person = dao.queryBuilder().where(ClassMemberDao.Properties.PersonId.eq(other.getPersonid()), ClassMemberDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
                            if (person != null) {
                                dao.delete(person);
                                Contact deletedContact = ClassMember.convertToContact(person);
                                EventMsg msg = new EventMsg(deletedContact, 3);
                                EventBus.getDefault().post(msg);
                            }
                            ClassDetailActivity.enterIn(getActivity(), classEntity, 1);
                        } else {
                            Toast.makeText(ClassUserInfoActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }

            }
        });
        workTimeManager.applyQuitJiaoxueClass(other.getPersonid(), classEntity.getClassId());
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
        super.onRequestPermissionsSuccess(request, requestCode);
        // Request code 0 is the one call() passes to checkPermissions, so this dials the viewed
        // user's mobile number once CALL_PHONE is granted.
        if (requestCode == 0) {
            EduTools.callPhone(this, other.getMobnum());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored entirely, including a cancelled crop, which
        // leaves tempFile unread.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_CAMERA: {
                    // The camera screen returns the photo path under "image_path"; a null path
                    // skips cropping.
                    String cameraPath = data.getStringExtra("image_path");
                    if (cameraPath != null) {
                        startActionCrop(new File(cameraPath));
                    }
                    break;
                }
                case PICK_FROM_FILE:
                    // The picker returns its path under "single_path"; an empty path skips
                    // cropping.
                    String path = data.getStringExtra("single_path");
                    if (!TextUtils.isEmpty(path)) {
                        startActionCrop(new File(path));
                    }
                    break;
                case CROP_FROM_IMAGE:
                    if (tempFile == null) {
                        tempFile = new File(LocalFileControl.getInstance(ClassUserInfoActivity.this).getUserPhotoPath() + "/tmpCrop.jpg");
                    }
                    try {
                        // The crop output was written to tempFile, set by startActionCrop or
                        // rebuilt from the same path when the screen was recreated.
                        String newPath = CompressImage.newImagesPath(tempFile.getAbsolutePath());
                        // The compressed copy is decoded into a bitmap that is both JPEG-encoded
                        // for the payload and shown after a successful upload.
                        Bitmap bitmap = BitmapFactory.decodeFile(newPath);
                        byte[] content = getBitmapByte(bitmap);
                        UserHeadLogo userHeadLogo = new UserHeadLogo();
                        userHeadLogo.setDiandiNo(EyuPreference.I().getPersonId());
                        userHeadLogo.setLargeLogo(content);
                        String pwd = EyuPreference.I().getPwd();
                        // With a saved password, the account and password go into the payload.
                        // Otherwise the third-party login type and uid stored in preferences are
                        // sent instead.
                        if (!TextUtils.isEmpty(pwd)) {
                            userHeadLogo.setUsername(EyuPreference.I().getAccount());
                            userHeadLogo.setPassword(pwd);
                        } else {
                            String opertype = EyuPreference.I().getString("third_login_type", "");
                            String thirdaccount = EyuPreference.I().getString("third_login_uid", "");
                            userHeadLogo.setOpertype(opertype);
                            userHeadLogo.setThirdaccount(thirdaccount);
                        }
                        upLoadHead(userHeadLogo, bitmap);

                        // The compressed copy is deleted as soon as the upload has started, since
                        // the payload bytes and the bitmap are already in memory. tempFile itself
                        // is kept.
                        CompressImage.deleteFile(new File(newPath));
                    } catch (Exception e) {
                        // A failure anywhere in compressing, decoding or encoding ends here with a
                        // failure toast. A null decode result fails in getBitmapByte and lands
                        // here too.
                        e.printStackTrace();
                        Toast.makeText(ClassUserInfoActivity.this, "设置头像失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case CHANGE_AUTH:
                    // The permission screen returns its flag, and setClassAuth re-evaluates the
                    // management panel.
                    ableSendMessage = data.getBooleanExtra("ableSendMessage", false);
                    setClassAuth();
                    break;
            }
        }
    }

    /**
     * 将头像位图压缩为JPEG字节数组
     */
    public byte[] getBitmapByte(Bitmap bitmap) {
        // Quality 100 keeps the JPEG encoding at its highest setting. Closing a
        // ByteArrayOutputStream has no effect, so toByteArray still returns the encoded bytes
        // afterwards.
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

    /**
     * Sends the head logo as JSON built by Gson. The loading dialog opens in OnStart and closes in
     * OnEnd; OnError closes it only when the error text is non-empty.
     */
    private void upLoadHead(UserHeadLogo userHeadLogo, final Bitmap photo) {
        UpLoadManager manager = new UpLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnError(String error) {
                if (!TextUtils.isEmpty(error)) {
                    dismissdialog();
                    Toast.makeText(ClassUserInfoActivity.this, "设置头像失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                if (!TextUtils.isEmpty(result)) {
                    // Only the reply "1" counts as success. Any other reply, including an empty
                    // one, shows the failure toast.
                    if ("1".equals(result)) {
                        // The local copy goes into the user photo directory, named with the
                        // logged-in person id and ".jpg", and that path is saved under "photoUrl".
                        String path = LocalFileControl.getInstance(ClassUserInfoActivity.this).getUserPhotoPath() + "/" + EyuPreference.I().getPersonId() + ".jpg";
                        iv_photo.setImageBitmap(photo);
                        ImageFile imgFile = new ImageFile();
                        imgFile.writeBitmapToFile(photo, path, Bitmap.CompressFormat.JPEG, 50 * 1024);
                        EyuPreference.I().putString("photoUrl", path);
                        // Clears Glide and evicts the Universal Image Loader entries for the local
                        // file URI and both head-image URLs, so other screens load the new avatar
                        // instead of a cached one. A refresh bundle is then posted on EventBus.
                        GlideCacheUtil.getInstance().clearImageAllCache(ClassUserInfoActivity.this);

                        MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
                        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
                        MemoryCacheUtils.removeFromCache("file://" + path, memoryCache);
                        DiskCacheUtils.removeFromCache("file://" + path, diskCache);

                        MemoryCacheUtils.removeFromCache(HttpActions.QUERYHEADBYID + EyuPreference.I().getPersonId(), memoryCache);
                        DiskCacheUtils.removeFromCache(HttpActions.QUERYHEADBYID + EyuPreference.I().getPersonId(), diskCache);
                        MemoryCacheUtils.removeFromCache(HttpActions.QUERYSMALLHEADBYID + EyuPreference.I().getPersonId(), memoryCache);
                        DiskCacheUtils.removeFromCache(HttpActions.QUERYSMALLHEADBYID + EyuPreference.I().getPersonId(), diskCache);
                        EventBus.getDefault().post(ArchivesUtil.getRefreshMainBundle());
                    } else {
                        Toast.makeText(ClassUserInfoActivity.this, "设置头像失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ClassUserInfoActivity.this, "设置头像失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnStart() {
                showDialog();
            }
        });
        manager.upload(new Gson().toJson(userHeadLogo));
    }

    private void startActionCrop(File photoFile) {
        // Builds a crop request for a 1:1 area scaled to 300 by 300. The result is written to
        // tempFile's URI, and return-data false means it is read from the file, not from extras.
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri = MiscUtils.getCameraUri(getActivity(), photoFile);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // tempFile is assigned before launch because the CROP_FROM_IMAGE branch of
        // onActivityResult reads it.
        tempFile = new File(LocalFileControl.getInstance(ClassUserInfoActivity.this).getUserPhotoPath() + "/tmpCrop.jpg");
        Uri fileUri = MiscUtils.getCameraUri(getActivity(), tempFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("output", fileUri);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("return-data", false);

        // Each activity that resolves the crop intent is granted read and write access to the
        // output URI, because the cropper writes into this app's file.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, CROP_FROM_IMAGE);
    }


    /**
     * The photo path comes back either through onActivityResult under PICK_FROM_CAMERA or as an
     * Intent posted on EventBus.
     */
    private void startActionCamera() {
        Intent intent = new Intent(this, UseCameraActivity.class);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }


    /**
     * Any Intent posted on the bus arrives here, so only intents flagged with "Use_Camera_flag"
     * start a crop; all others are ignored.
     */
    public void onEventMainThread(Intent intent) {
        if (intent != null) {
            boolean flag = intent.getBooleanExtra("Use_Camera_flag", false);
            if (flag) {
                String cameraPath = intent.getStringExtra("image_path");
                if (cameraPath != null) {
                    startActionCrop(new File(cameraPath));
                }
            }
        }
    }

    public void onEventMainThread(EventMsg o) {
        // Type 1 carries an updated ClassEntity. Its head teacher fields are copied, and the
        // profile is re-rendered through the same three-way choice as onCreate, so master-only
        // controls follow the change. Without a class context the event is ignored.
        if (1 == o.type && classEntity != null) {
            ClassEntity entity = (ClassEntity) o.object;
            classEntity.headTeacherId = entity.headTeacherId;
            classEntity.headTeacherName = entity.headTeacherName;
            if (other != null) {
                setUserInfo();
            } else if(!TextUtil.isEmpty(personId)){
                getUserInfo(personId);
            }else{
                personId = mContact.getPersonId();
                getUserInfo(personId);
            }
        }
    }

    /**
     * Posts the logged-in user's ids and user type to IS_CHANGE_NAME, showing the loading dialog
     * until a reply or an error arrives. A reply that fails to parse leaves isChangeName
     * unchanged.
     */
    private void ischangeName() {
        Map<String, String> mapParams = new HashMap<String, String>();

        mapParams.put("personId", jyUser.getPersonid());
        mapParams.put("platformCode", jyUser.getPlatformCode());
        mapParams.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        mapParams.put("susertype", jyUser.getSusertype());
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String error) {
                dismissdialog();
            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                try {
                    Log.d("changeName OnEnd:" + result);
                    JSONObject jObject = new JSONObject(result);
                    if ("000000".equals(jObject.getString("result"))) {
                        isChangeName = false;
                    } else if ("900001".equals(jObject.getString("result"))) {
                        isChangeName = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        manager.startJsonLoad(HttpActions.IS_CHANGE_NAME, mapParams);

    }

    public boolean isMaster() {
        // True when the logged-in user is the class's head teacher or its creator, and false
        // without a class. Example: if the own id equals createPersonId while headTeacherId is
        // someone else, the result is true.
        return classEntity != null && (jyUser.getPersonid().equals(classEntity.headTeacherId) || jyUser.getPersonid().equals(classEntity.createPersonId));
    }

    /**
     * Tests the profile being viewed, not the logged-in user: true only when that person is this
     * class's head teacher or creator.
     */
    public boolean isViewedUserMaster() {
        boolean flag= false;
        if(classEntity != null && other != null && (other.getPersonid().equals( classEntity.headTeacherId) || other.getPersonid().equals(classEntity.createPersonId))){
            flag=true;
        }
        return flag;
    }


    /**
     * When the logged-in master views their own profile, permission is granted locally without a
     * request. Otherwise the server is asked about the viewed person, and the result is applied
     * through setClassAuth.
     */
    public void queryClassAuth() {
        if (JyUser.isSelf(other.getPersonid()) && isMaster()) {
            //自己就是班主任，直接拥有发消息权限
            ableSendMessage = true;
            setClassAuth();
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("operatePersonId", personId);
            map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            map.put("schoolId", jyUser.getOrgid());
            map.put("classId", classEntity.getClassId());
            // The isMaster value describes the viewed person, not the requester. classType is
            // added only when selectedClassType is 1.
            map.put("isMaster", isViewedUserMaster() ? "1":"0");
            map.put("userType", other.getUsertype());
            if (classEntity.selectedClassType == 1) {
                map.put("classType", "" + classEntity.selectedClassType);
            }
            HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryClassAuth(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<QueryAuthResp>() {
                        @Override
                        public void doOnNext(QueryAuthResp result) {
                            // The result is applied only for "000000" while the activity is not
                            // finishing, so a late reply does not touch a closing screen.
                            if (result != null && "000000".equals(result.result) && !isFinishing()) {
                                ableSendMessage = result.ableSendMessage;
                                setClassAuth();
                            }
                        }
                    });

        }
    }

    private void setClassAuth() {
        // The panel appears only when a master views someone else, and this method never hides it
        // again. The ask-out button is shown for any user type other than "2".
        if (!JyUser.isSelf(other.getPersonid()) && isMaster()) {
            ll_panel_manager.setVisibility(View.VISIBLE);
            if (!other.getUsertype().equals("2")) {
                ll_askOut.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the stored subject rows for one person in this class. It needs classSubjectDao, so
     * it is only valid with a class context.
     */
    private List<ClassSubject> loadClassSubject(String personId) {
        return classSubjectDao.queryBuilder()
                .where(ClassSubjectDao.Properties.PersonId.eq(personId),
                        ClassSubjectDao.Properties.ClassId.eq(classEntity.getClassId()))
                .list();
    }

    /**
     * Reads the stored subjects rather than the picker state, joins them with "、" and drops the
     * trailing separator. Example: rows A and B build "A、B、", which becomes "A、B". With no rows
     * the "请选择" placeholder is returned.
     */
    private String getSubjectString() {
        String str = "请选择";
        List<ClassSubject> selectedDatas = loadClassSubject(personId);
        if (selectedDatas != null && selectedDatas.size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (ClassSubject subject : selectedDatas) {
                builder.append(subject.subjectName + "、");
            }
            str = builder.subSequence(0, builder.length() - 1).toString();
        }
        return str;
    }

    private void showWheelPop() {
        // The picker needs the offered subjects from getSubjectFromNet; until they arrive, or if
        // that fetch failed, tapping does nothing.
        if (datas == null || datas.isEmpty()) {
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.wheel_subject, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.wheelview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new BaseQuickAdapter(R.layout.item_choose_subject, datas) {
            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                final ClassSubject subject = (ClassSubject) item;
                helper.setText(R.id.tv_name, subject.subjectName);
                helper.getView(R.id.iv_choose).setSelected(subject.isCheck);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The check runs against every stored subject row of the class, the viewed
                        // teacher's own included. On a match it shows a toast and refuses the
                        // toggle.
                        if (hasTeacherTeach(subject.getSubjectName())) {
                            return;
                        }
                        // The flag is flipped on the shared ClassSubject object, so it survives
                        // dismissing and reopening the popup.
                        subject.isCheck = !subject.isCheck;
                        int adapterPosition = helper.getAdapterPosition();
                        notifyItemChanged(adapterPosition);
                    }
                });
            }
        });

        final PopupWindow platformPopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        platformPopup.setFocusable(true);
        // Tapping the backdrop, which is the root view, dismisses the popup. The cancel and
        // confirm children handle their own clicks.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                platformPopup.dismiss();
            }
        });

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
                // Confirming dismisses, then collects the checked subjects. An empty selection
                // sends nothing and leaves the stored subjects as they are.
                platformPopup.dismiss();
                getSelected();
                if (selectedDatas.size() > 0) {
                    changSubjectOrRemoveMember(true);
                }
            }
        });

        platformPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Rebuilds selectedDatas from datas in order, keeping the entries whose isCheck is set.
     */
    private void getSelected() {
        selectedDatas.clear();
        for (ClassSubject item : datas) {
            if (item.isCheck) {
                selectedDatas.add(item);
            }
        }
    }


    /**
     * Asks for the subjects of the class's study phase. Nothing is sent when no stored ClassInfo
     * exists. A "000000" reply replaces datas, which drops any earlier ticks.
     */
    public void getSubjectFromNet() {
        if (info != null) {
            HashMap<String, Object> request = new HashMap<>();
            request.put("periodId", info.studyPhase);
            HttpApi.Instanse().getChooseApi(jyUser).querySubjectsFromCms(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<SubjectResp>(this) {
                        @Override
                        public void doOnNext(SubjectResp result) {
                            if ("000000".equals(result.result)) {
                                datas = result.data;
                            }
                        }
                    });
        }
    }

    /**
     * Rebuilds the class's full teacher and member lists from the loaded contacts and sends them
     * through updateClassInfo. With true, the viewed teacher gets selectedDatas as subjects; with
     * false, the viewed person is left out of every list. info must be non-null, so this needs a
     * stored ClassInfo.
     */
    public void changSubjectOrRemoveMember(final boolean changSubject) {
        ContactLoadUtils.getInstance(getActivity(), classEntity, new ContactLoadUtils.LoadListener() {
            @Override
            public void onLoadStart() {
                showDialog();
            }

            @Override
            public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                // This runs in ContactLoadUtils' background callback. Both lists are replaced
                // wholesale, so the request describes the whole membership rather than a change.
                info.teacherList = new ArrayList<>();
                for (Contact item : teacher) {
                    ClassInfo.TeacherInfo teacherInfo = info.new TeacherInfo();
                    if (item.getPersonId().equals(personId)) {
                        if(!changSubject){
                            continue;
                        }
                        // When changing subjects, the viewed teacher's entry gets the checked
                        // subjects, each stamped with this person, this class and an id of
                        // personId, classId and subjectId, as ClassLoadHelper stores them.
                        teacherInfo.subjectList = selectedDatas;
                        for (ClassSubject subject : selectedDatas) {
                            subject.personId = personId;
                            subject.classId = classEntity.getClassId();
                            subject.set_id(subject.personId + subject.classId + subject.getSubjectId());
                        }
                    } else {
                        // Other teachers keep the subjects stored locally for them, copied into a
                        // new list.
                        teacherInfo.subjectList = new ArrayList<>(loadClassSubject(item.getPersonId()));
                    }
                    teacherInfo.personId = item.getPersonId();
                    teacherInfo.userName = item.getName();
                    info.teacherList.add(teacherInfo);
                }
                // Students and parents both go into memberList as Person entries of id and name.
                info.memberList = new ArrayList<>();
                for (Contact item : student) {
                    //请出成员时不添加被请出的学生
                    if(item.getPersonId().equals(personId) && !changSubject) {
                        continue;
                    }
                    info.memberList.add(new Person(item.getPersonId(), item.getName()));
                }
                for (Contact item : parent) {
                    //请出成员时不添加被请出的家长
                    if(item.getPersonId().equals(personId) && !changSubject) {
                        continue;
                    }
                    info.memberList.add(new Person(item.getPersonId(), item.getName()));
                }
            }

            @Override
            public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                // Once loading ends, the rebuilt roster is sent together with the head teacher
                // fields from getAddTeacherRequest.
                HttpApi.Instanse().getChooseApi(jyUser).updateClassInfo(getAddTeacherRequest())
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
                                    if (changSubject) {
                                        ToastUtil.showToast("修改成功~");
                                        StringBuilder builder = new StringBuilder();
                                        for (ClassSubject subject : selectedDatas) {
                                            builder.append(subject.subjectName + "、");
                                        }
                                        // The label is rebuilt with the same join-and-trim as
                                        // getSubjectString. Example: selected A and B become
                                        // "A、B".
                                        subject_name.setText(builder.subSequence(0, builder.length() - 1));
                                        // The local table is updated off the main thread. It
                                        // deletes the person's old rows in this class and then
                                        // inserts the selection with the ids set earlier.
                                        new AsyncTask<Void, Void, Void>() {
                                            @Override
                                            protected Void doInBackground(Void... voids) {
                                                List<ClassSubject> datas = loadClassSubject(personId);
                                                if (datas != null) {
                                                    classSubjectDao.deleteInTx(datas);
                                                }
                                                classSubjectDao.insertOrReplaceInTx(selectedDatas);
                                                return null;
                                            }
                                        }.execute();
                                    } else {
                                        // The removal path deletes the local contact, posts
                                        // EventMsg type 3 and opens the class detail screen with
                                        // 0.
                                        ToastUtil.showToast("请出成功~");
                                        ContactDao dao = EyuApplication.I.getDaoSession().getContactDao();
                                        Contact person = dao.queryBuilder().where(ContactDao.Properties.PersonId.eq(personId), ContactDao.Properties.Classid.eq(classEntity.getClassId())).unique();
                                        if (person != null) {
                                            dao.delete(person);
                                            EventMsg msg = new EventMsg(person, 3);
                                            EventBus.getDefault().post(msg);
                                        }
                                        ClassDetailActivity.enterIn(getActivity(),classEntity, 0);
                                    }
                                } else {
                                    if (changSubject) {
                                        ToastUtil.showToast("修改失败，请稍后再试~");
                                    } else {
                                        ToastUtil.showToast("请出成员失败，请稍后再试~");
                                    }
                                }
                            }
                        });
            }
        }).loadData();
    }

    /**
     * Reads info's lists, so it must run after onLoadBackground has filled them. The head teacher
     * fields come from the stored ClassInfo, not from classEntity.
     */
    private HashMap<String, Object> getAddTeacherRequest() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("classId", classEntity.getClassId());
        request.put("orgaId", jyUser.getOrgid());
        request.put("headTeacherId", info.headTeacherId);
        request.put("headTeacherName", info.headTeacherName);
        request.put("uSessionId", jyUser.getUsessionid());
        request.put("teacherList", info.teacherList);
        request.put("memberList", info.memberList);
        return request;
    }

    private void getUserInfo(String personId) {
        // The loading dialog opens here and is dismissed in whichever lookup callback runs.
        showDialog();
        // The cross-platform lookup is used only when loginPlateFormCode is set and differs from
        // the logged-in user's login platform; all other cases use the same-platform lookup below.
        if (!TextUtils.isEmpty(loginPlateFormCode)&&!loginPlateFormCode.equals(jyUser.getLoginPlatformCode())) {
            if(TextUtils.isEmpty(loginPlateFormCode)){
                loginPlateFormCode=jyUser.getLoginPlatformCode();
            }
            ChatUtils.getInstance().getJyUserInfo(personId, loginPlateFormCode,new ChatUtils.CallBack<JyUser>(){
                @Override
                public void doNext(JyUser o) {
                    dismissdialog();
                    other = o;

                    if (other != null && !isFinishing()) {
                        // In this branch the viewed teacher's classes come from the classEntitys
                        // field and feed buildSubjectList.
                        List<ClassEntity> classEn = ClassEntitysManager.paserClassEntities(other.getClassEntitys());
                        setUserInfo();
                        // For a teacher, a master viewing inside a class with selectedClassType 0
                        // gets the editable subject row filled from the local table. Everyone else
                        // gets the read-only teaching-class list.
                        if (UserType.TEACHER.toString().equals(other.getUsertype())) {
                            //老师的学科，显示再加一个判断如果是班主任、可以点击修改
                            if (isMaster() && classEntity != null && classEntity.selectedClassType == 0) {
                                //点击班主任修改任教功能切换为下拉选择框
                                settings_teach_subject.setVisibility(View.VISIBLE);
                                subject_name.setText(getSubjectString());
                            }else{
                                buildSubjectList(classEn);
                            }
                        }
                    }
                }
            });
        } else {
            ChatUtils.getInstance().getUserInfo(personId,new ChatUtils.CallBack<JyUser>(){
                @Override
                public void doNext(JyUser o) {
                    dismissdialog();
                    other = o;
                    if (other != null && !isFinishing()) {
                        // In this branch teaching data comes from teachesubjectlist and feeds
                        // buildAamSubjectList.
                        List<TeacheSubject> mSubjectList = TeacheSubjectlistManager.paserTeachesubjects(other.getTeachesubjectlist());
                        setUserInfo();
                        if (UserType.TEACHER.toString().equals(other.getUsertype())) {
                            //老师的学科，显示再加一个判断如果是班主任、可以点击修改
                            if (isMaster() && classEntity != null && classEntity.selectedClassType == 0) {
                                //点击班主任修改任教功能切换为下拉选择框
                                settings_teach_subject.setVisibility(View.VISIBLE);
                                subject_name.setText(getSubjectString());
                            }else{
                                buildAamSubjectList(mSubjectList);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * True when recycleData holds all of subjectBeans and the arrow is rotated 180.
     */
    boolean isExpand = false;
    /**
     * Builds one bean per TeacheSubject carrying only the class id and class name; subjectName is
     * left unset. The section and its count are shown only when at least one entry exists.
     */
    public void buildAamSubjectList(List<TeacheSubject> classEn) {
        recycleData.clear();
        subjectBeans.clear();
        isExpand = false;
        v_subject.setVisibility(View.GONE);
        if (classEn != null && classEn.size() > 0) {
            for (TeacheSubject cls : classEn) {
                SubjectBean subjectBean = new SubjectBean();
                subjectBean.classId = cls.getClassid();
                subjectBean.className = cls.getClassname();
                subjectBeans.add(subjectBean);
            }
            if (subjectBeans.size()>0){
                ll_childInfo.setVisibility(View.VISIBLE);
                childInfoTitle.setText("任教班级("+subjectBeans.size()+")");
                initRecycler();
                up_arrow.setVisibility(View.VISIBLE);
                // More than two entries start collapsed. Example: 3 entries leave the list empty
                // with the arrow at 0, while 1 or 2 entries are shown at once with the arrow at
                // 180.
                if (subjectBeans.size()>2){
                    isExpand = false;
                    up_arrow.setRotation(0);
                }else{
                    recycleData.addAll(subjectBeans);
                    isExpand = true;
                    up_arrow.setRotation(180);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Flattens each class's subject list into one bean per subject, skipping empty subject names
     * and tagging each bean with its class. Example: class X with "A" and "" plus class Y with "B"
     * gives 2 beans, so the title shows 2 and the list starts expanded.
     */
    public void buildSubjectList(List<ClassEntity> classEn) {
        recycleData.clear();
        subjectBeans.clear();
        isExpand = false;
        v_subject.setVisibility(View.GONE);
        if (classEn != null && classEn.size() > 0) {
            for (ClassEntity cls : classEn) {
                List<SubjectBean> subject = cls.getSubjectList();
                if (subject != null) {
                    for (SubjectBean item : subject) {
                        if (!TextUtils.isEmpty(item.subjectName)) {
                            item.classId = cls.getClassId();
                            item.className = cls.getClassName();
                            subjectBeans.add(item);
                        }
                    }
                }
            }

            if (subjectBeans.size()>0){
                ll_childInfo.setVisibility(View.VISIBLE);
                childInfoTitle.setText("任教班级("+subjectBeans.size()+")");
                initRecycler();
                up_arrow.setVisibility(View.VISIBLE);
                if (subjectBeans.size()>2){
                    isExpand = false;
                    up_arrow.setRotation(0);
                }else{
                    recycleData.addAll(subjectBeans);
                    isExpand = true;
                    up_arrow.setRotation(180);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void call(final JyUser jyUser){
        DialogUtils.showCustomDialog(getActivity()
                , "确认给" + other.getName() + "打电话？"
                , new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(View view) {
                        // Request code 0 routes the granted permission to
                        // onRequestPermissionsSuccess, which dials other's mobile number.
                        checkPermissions(0,new String[]{Manifest.permission.CALL_PHONE});
                    }

                    @Override
                    public void onCancelClick(View view) {

                    }
                }, false);

    }

    /**
     * Removes the single viewed personId from the class group. On "000000" it deletes the local
     * contact, posts EventMsg type 3, opens the class detail screen with 0 and then asks the
     * server to clear its cache for that member. Any other reply shows the failure toast.
     */
    public void deletePerson() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("usessionid", jyUser.getUsessionid());
        request.put("groupid", classEntity.getClassId());
        String[] personIds = {
                personId
        };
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
                            ToastUtil.showToast("请出成功~");
                            ContactDao dao = EyuApplication.I.getDaoSession().getContactDao();
                            Contact person = dao.queryBuilder().where(ContactDao.Properties.PersonId.eq(personId), ContactDao.Properties.Classid.eq(classEntity.getClassId())).unique();
                            if (person != null) {
                                dao.delete(person);
                                EventMsg msg = new EventMsg(person, 3);
                                EventBus.getDefault().post(msg);
                            }
                            ClassDetailActivity.enterIn(getActivity(),classEntity, 0);
                            clearServiceCache();

                        } else {
                            ToastUtil.showToast("请出成员失败，请稍后再试~");
                        }
                    }
                });

    }

    /**
     * This is a fire-and-forget request. Without observeOn, its callbacks run on the io thread,
     * which is safe here because they only log.
     */
    public void clearServiceCache() {
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        jsonObject.put("platformCode", jyUser.getPlatformCode());
        jsonObject.put("usessionid", jyUser.getUsessionid());
        jsonObject.put("personid", other.getPersonid());
        jsonObject.put("userType", other.getUsertype());
        jsonObject.put("classid", classEntity.getClassId());
        HttpApi.Instanse().getDeptApi().cacheClearGet(jsonObject)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {

                    @Override
                    public void doOnNext(ResponseBody result) {
                        Log.d("result=====>" + result);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    /**
     * Matches by subject name against every stored row and stops at the first hit, naming that
     * row's teacher in the toast. It returns false while allList is still null.
     */
    public boolean hasTeacherTeach(String subjectName) {
        boolean flag = false;
        if (allList != null) {
            for (ClassSubject item : allList) {
                if (subjectName.equals(item.subjectName)) {
                    flag = true;
                    ToastUtil.showToast("该班级“" + item.personName + "”已经任教该科目");
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Fills allList in the background with every subject row of this class. Nothing waits for it
     * to finish.
     */
    public void loadAllClassSubject() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                allList = classSubjectDao.queryBuilder()
                        .where(ClassSubjectDao.Properties.ClassId.eq(classEntity.getClassId()))
                        .list();
                return null;
            }
        }.execute();
    }

    public void setZoneLayout(final JyUser other) {
        // With noDisplayBottom set, the space entry stays hidden and no photos are requested.
        if (!noDisplayBottom) {
            zone_layout.setVisibility(View.VISIBLE);
            // The logged-in user's own profile opens their home space; any other profile opens
            // that person's space by id.
            if (other.getPersonid().equals(jyUser.getPersonid())) {
                //自己登陆
                zone_name.setText("Wo的空间");
                zone_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SpatialHomeActivity.launch(getActivity());
                    }
                });
            } else {
                //看别人
                zone_name.setText("Ta的空间");
                zone_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SpatialFriendsActivity.launch(getActivity(), other.getPersonid());
                    }
                });
            }
            //请求部分照片显示在联系人
            getPhotoNewList();
        }
    }

    public void setBottomLayout() {
        //如果是自己的话底部不需要显示
        if (!other.getPersonid().equals(jyUser.getPersonid()) && !noDisplayBottom) {
            // A logged-in teacher gets the bar, and the call option appears when the viewed user
            // has a mobile number. The organisation check runs afterwards, so a different
            // organisation hides the call option even when a number exists.
            if (UserType.TEACHER.toString().equals(jyUser.getUsertype())) {
                //老师
                ll_bottom.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(other.getMobnum())) {
                    llCall.setVisibility(View.VISIBLE);
                }
                if (!other.getOrgid().equals(jyUser.getOrgid())) {
                    llCall.setVisibility(View.GONE);
                }
            } else {
                // Users who are not teachers get the bar only when viewing a teacher, and never
                // the call option.
                if (!UserType.TEACHER.toString().equals(other.getUsertype())) {
                    //对方不是老师时不显示底部
                    ll_bottom.setVisibility(View.GONE);
                } else {
                    ll_bottom.setVisibility(View.VISIBLE);
                    llCall.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setUserPhoto() {
        // Memory and disk caches are skipped so the current head image is always fetched, for
        // instance right after an upload.
        Glide.with(this)
                .load(HttpActions.QUERYHEADBYID + other.getPersonid())
                .asBitmap()
                .placeholder(R.drawable.ico_user_default)
                .error(R.drawable.ico_user_default)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(iv_photo);
        iv_photo.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing dims the photo to alpha 180 and releasing restores 255. Returning false
                // lets the click listener still run.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    iv_photo.setAlpha(180);
                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    iv_photo.setAlpha(255);
                }
                return false;
            }
        });
        iv_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The avatar picker is offered only on the user's own profile, when uploading is
                // allowed and the user is not a retail user. Every other case opens the image
                // viewer on the full head URL.
                if (JyUser.isSelf(other.getPersonid()) && jyUser.isCanUploadUserIcon() && !jyUser.isRetailUser()) {
                    String[] items = {"拍照", "从相册选取"};
                    ActionSheet.showCustomListDialog(getActivity(), items, new ActionSheet.OnActionSheetSelected() {
                        @Override
                        public void onClick(int whichButton) {
                            // Index 0 starts the camera. Index 1 launches the picker action, whose
                            // path returns under PICK_FROM_FILE.
                            if (whichButton == 0) {
                                startActionCamera();
                            } else if (whichButton == 1) {
                                final Intent i = new Intent("net.cylalix.app.eyu.ACTION_PICK_JIAXIAOBANG_henan");
                                startActivityForResult(i, PICK_FROM_FILE);
                            }
                        }
                    });
                } else {
                    ImagePackage imagePackage = new ImagePackage();
                    List<String> urls = new ArrayList<String>();
                    String persionId = other.getPersonid();
                    urls.add(HttpActions.QUERYHEADBYID + persionId);
                    imagePackage.setUrls(urls);

                    WorkExtraUtil.openPic(ClassUserInfoActivity.this, imagePackage, 0);
                }
            }
        });
    }


    /**
     * Sets the same adapter each time a list is built, and the adapter renders whatever
     * recycleData holds.
     */
    private void initRecycler() {

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void getPhotoNewList() {
        FinalHttp http = new FinalHttp();
        // The access token is read from preferences under the logged-in person id followed by
        // "token", defaulting to empty. pagesize 3 matches the three photo slots.
        String url = jyUser.getSpaceUrl() + "/index.php?r=openapi/photo/photoNewList&access_token=" + EyuPreference.I().getString(jyUser.getPersonid() + "token", "") + "&userid=" + other.getPersonid() + "&pagesize=3";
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
                        JSONObject object = new JSONObject(s);
                        // getString throws when "code" is missing. That is caught and ignored,
                        // like a network failure, so nothing is drawn.
                        if (object.getString("code").equals("000000")) {
                            ArrayList<String> mPhoteUrl = parsePhotoUrl(s);
                            buildSpacePhoto(mPhoteUrl);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Photos fill from the right. One photo goes to slot 3; two go to slots 2 and 3; three or more
     * fill slots 1 to 3 with the first three URLs. An empty list changes nothing.
     */
    private void buildSpacePhoto(ArrayList<String> mPhoteUrl) {
        if (mPhoteUrl.size() == 1) {
            Glide.with(this)
                    .load(mPhoteUrl.get(0))
                    .asBitmap()
                    .placeholder(R.mipmap.v6_img_default)
                    .error(R.mipmap.v6_img_default)
                    .into(mPhoto3);
        } else if (mPhoteUrl.size() == 2) {
            Glide.with(this)
                    .load(mPhoteUrl.get(0))
                    .asBitmap()
                    .placeholder(R.mipmap.v6_img_default)
                    .error(R.mipmap.v6_img_default)
                    .into(mPhoto2);

            Glide.with(this)
                    .load(mPhoteUrl.get(1))
                    .asBitmap()
                    .placeholder(R.mipmap.v6_img_default)
                    .error(R.mipmap.v6_img_default)
                    .into(mPhoto3);
        } else if (mPhoteUrl.size() > 2) {
            Glide.with(this)
                    .load(mPhoteUrl.get(0))
                    .asBitmap()
                    .placeholder(R.mipmap.v6_img_default)
                    .error(R.mipmap.v6_img_default)
                    .into(mPhoto1);

            Glide.with(this)
                    .load(mPhoteUrl.get(1))
                    .asBitmap()
                    .placeholder(R.mipmap.v6_img_default)
                    .error(R.mipmap.v6_img_default)
                    .into(mPhoto2);

            Glide.with(this)
                    .load(mPhoteUrl.get(2))
                    .asBitmap()
                    .placeholder(R.mipmap.v6_img_default)
                    .error(R.mipmap.v6_img_default)
                    .into(mPhoto3);
        }
    }

    /**
     * Collects the non-empty "image" values of result.list in order. A parse error stops the loop
     * and returns whatever was collected, which may be an empty list.
     */
    private ArrayList<String> parsePhotoUrl(String s) {
        ArrayList<String> urls = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("list");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject object = jsonArray.getJSONObject(j);
                    String url = object.getString("image");
                    if (!TextUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }
            }
        } catch (Exception e) {
        }
        return urls;
    }


    /**
     * Requests the first page of linked people (start 0, end 100) for the viewed student or
     * parent. A non-empty "000000" reply shows the section, fills recycleData and asks for the
     * members' class details.
     */
    public void queryParentOrChild(JyUser other) {

        StringBuffer buffer1 = new StringBuffer("aamif/rest/linked/");
        buffer1.append(other.getPersonid()).append("?")
                .append("start=").append(0).append("&end=").append(100);

        HttpApi.Instanse().getRegisterService2(jyUser.getAamifUrl()).queryLinked(buffer1.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ApplyListResponse>() {
                    @Override
                    public void doOnNext(ApplyListResponse result) {
                        if (result != null && "000000".equals(result.result) && result.list !=null && result.list.size()>0) {
                            ll_childInfo.setVisibility(View.VISIBLE);
                            batchQueryUserInfo(result.list);
                            initRecycler();
                            recycleData.clear();
                            recycleData.addAll(result.list);
                        }
                    }
                });
    }

    /**
     * Keys each ApplyInfo by person id and sends all ids in one request. The reply's class id and
     * class name are written onto the same objects held in recycleData, and the adapter is
     * refreshed for each returned entry.
     */
    public void batchQueryUserInfo(List<ApplyInfo> applyInfos){
        final HashMap<String,ApplyInfo> datas = new HashMap<>();
        List<String>  strings = new ArrayList();
        for (ApplyInfo user:applyInfos) {
            String key = user.personid;
            strings.add(key);
            datas.put(key,user);
        }
        final HashMap<String, Object> param = new HashMap<>();
        param.put("personids", strings.toArray());
        HttpApi.Instanse().getTimService(jyUser.getAamifUrl()).getUserInfoList(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber< ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String rsp = result.string();
                            JSONObject dataJs = new JSONObject(rsp);
                            if(dataJs!= null && "000000".equals(dataJs.optString("result"))){
                                JSONArray array = dataJs.optJSONArray("userinfolist");
                                if(array!=null && array.length()>0){
                                    for(int i=0;i<array.length();i++){
                                        JSONObject object = array.getJSONObject(i);
                                        String personid = object.optString("personid");
                                        String username = object.optString("name");
                                        String mobilePhone = object.optString("mobnum");
                                        String className = object.optString("classname");
                                        String classId = object.optString("classid");
                                        // Returned ids that were not in the request map are
                                        // skipped.
                                        ApplyInfo item = datas.get(personid);
                                        if(item!=null){
                                            item.classId = classId;
                                            item.className = className;
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    /**
     * This is the single renderer, and it does nothing while other is null. Masters see the
     * account line, and the type branches set the name, labels and sections. Class permissions are
     * evaluated when a class context exists, and the bottom bar is evaluated last.
     */
    public void setUserInfo() {
        if (other != null) {

            //头像设置
            setUserPhoto();
          /*班主任可以看到账号和修改科目*/
            if (isMaster()) {
                tvACount.setVisibility(View.VISIBLE);
                tvACount.setText("账号：" + other.getAccount());
            }
            if (UserType.TEACHER.toString().equals(other.getUsertype())) {
                tvName.setText(other.getName());
                tvType.setText("老师");
                // An empty organisation name on the viewed user falls back to the logged-in user's
                // organisation name.
                tvSchool.setText(TextUtils.isEmpty(other.getOrganame()) ? jyUser.getOrganame() : other.getOrganame());
                if (classEntity != null) {
                    tvClass.setVisibility(View.VISIBLE);
                    tvClass.setText(classEntity.getClassName());
                    // 班主任获取可选的任教科目
                    if(isMaster()){getSubjectFromNet();}
                }
                //空间入口
                setZoneLayout(other);
            } else if(UserType.STUDENT.toString().equals(other.getUsertype())){
                tvName.setText(other.getName());
                tvType.setText("学生");
                // Gender "0" and "1" get their own badge text and colour, and "0" also gets a
                // background. Any other value leaves the badge hidden.
                if ("0".equals(other.getGender())) {
                    tvSex.setVisibility(View.VISIBLE);
                    tvSex.setBackgroundResource(R.drawable.user_sex_girl);
                    tvSex.setTextColor(0xffffa069);
                    tvSex.setText("女");
                } else if("1".equals(other.getGender())){
                    tvSex.setVisibility(View.VISIBLE);
                    tvSex.setTextColor(0xff7c9fff);
                    tvSex.setText("男");
                }
                //学校
                ll_school.setVisibility(View.VISIBLE);
                tvSchool.setText(TextUtils.isEmpty(other.getOrganame()) ? jyUser.getOrganame() : other.getOrganame());
                if (classEntity != null) {
                    ll_class.setVisibility(View.VISIBLE);
                    tvClass.setVisibility(View.VISIBLE);
                    tvClass.setText(classEntity.getClassName());
                } else {
                    if (!TextUtil.isEmpty(other.getClassname())) {
                        ll_class.setVisibility(View.VISIBLE);
                        tvClass.setVisibility(View.VISIBLE);
                        tvClass.setText(other.getClassname());
                    }
                }
                childInfoTitle.setText("Ta的家长");
                queryParentOrChild(other);
            }else if(UserType.PARENT.toString().equals(other.getUsertype())){
                tvName.setText(other.getName());
                // Parents show the account line whether or not the viewer is a master.
                tvACount.setText("账号：" + other.getAccount());
                tvType.setText("家长");
                childInfoTitle.setText("Ta的孩子");
                queryParentOrChild(other);
            }else{
                tvName.setText(other.getName());
                tvType.setText("");
            }
            if (classEntity != null) {
                // setClassAuth first applies the current ableSendMessage, and queryClassAuth may
                // call it again once the server answers.
                setClassAuth();
                queryClassAuth();
            }
            setBottomLayout();

        }
    }

    /**
     * Sends a ViewContact analytics event carrying the viewed person id.
     */
    private void onAnalytics(String personId) {
        // 查看联系人
        AnalyticsInfo info = new AnalyticsInfo();
        info.putObject("contacts", personId);
        AnalyticsManager.track("ViewContact", info);
    }
}

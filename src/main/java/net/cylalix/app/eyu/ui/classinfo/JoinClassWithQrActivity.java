/*
 * Lets a user join a class by typing a class code or arriving with one from a QR scan. The code's
 * format picks the route: an all-digit code is looked up as a teaching class, and an 8-character
 * letters-and-digits code as a normal class. A successful lookup shows one card with an add
 * button. Whether that button opens another screen or sends a join request depends on the user's
 * type. A successful join clears the server cache, logs in again, records the user locally and
 * finishes the screen through an EventBus bundle, which is also how other screens can close it.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;
import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.entity.NewGroupsInfoBean;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StringCallBack;
import net.cylalix.app.eyu.ui.classmanagement.bean.ClassmanagementJyUserBean;
import net.cylalix.app.eyu.ui.classmanagement.manager.ClassManagementManager;
import net.cylalix.app.eyu.ui.register.BindChildStep1Activity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.RoundedImageView;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself on the default EventBus in onCreate and unregisters in onDestroy.
 * onEventMainThread is therefore only called while it is alive.
 */
public class JoinClassWithQrActivity extends BaseActivity{

    /**
     * Holds the class code typed by the user, or filled in from a scan intent. joinClassByKey
     * reads and trims it on every attempt.
     */
    private EditText mClassCodeEditText;
    private LayoutInflater mLayoutInflater;
    private LinearLayout mScanLayout, mClassLayout;
    /**
     * User object read from application storage in initView. The add-button handlers compare its
     * user type ("1", "2", other) to pick the join path, and loadClassInfo copies its organisation
     * fields.
     */
    private JyUser mUser;
    /**
     * Passed to checkPermissions with request code 100 when the scan row is tapped. Success with
     * that code opens the QR capture screen.
     */
    public static final String[] permissions_camera = {
            Manifest.permission.CAMERA
    };

    //普通进入
    public static final int NORMAL_INTO = 0;
    //扫码进入
    public static final int SCAN_INTO = 1;
    //进入方式，默认普通进入
    private int mIntoType = NORMAL_INTO;
    //扫码进入的情况下班级号
    private String mIntoClassCode;
    private ImageButton mLeftBtn;
    private TextView mLeftText, mNext;
    private TextView mTitle;
    /**
     * Last trimmed code taken from the field by joinClassByKey. The lookup and join requests and
     * the normal-class ClassEntity all use it, so it must be set before any of them runs.
     */
    private String mClassCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before initView because initView checks mIntoType and mIntoClassCode to
        // decide whether to start a lookup at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_join_view);
        if (getIntent() != null) {
            mIntoType = getIntent().getIntExtra("into_type", NORMAL_INTO);
            if (mIntoType == SCAN_INTO) {
                mIntoClassCode = getIntent().getStringExtra("classCode");
            }
        }
        UmengEvent.addClassEvent(this, "action_class_join");
        initView();
        // Registered after initView, so a bundle posted during setup is not received by this
        // screen.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mLayoutInflater = LayoutInflater.from(this);
        // This user object is not null-checked; later click handlers call getUsertype on it
        // directly.
        mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("加入班级");

        mLeftText = (TextView) findViewById(R.id.leftText);
        mLeftText.setText("返回");
        // The text back button is hidden; leftBtn below gives the visible way out, and both simply
        // finish.
        mLeftText.setVisibility(View.GONE);

        mClassLayout = (LinearLayout) findViewById(R.id.my_create_class_layout);
        mNext = (TextView) findViewById(R.id.next);
        mNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                joinClassByKey();
            }
        });
        mLeftText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mClassCodeEditText = (EditText) findViewById(R.id.search);
        // Enables Next only while the field holds at least one character, using one colour when
        // enabled and another when empty. The length is untrimmed, so a field of spaces enables
        // Next, but joinClassByKey then trims it to empty and does nothing.
        mClassCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                if(length > 0) {
                    mNext.setBackgroundColor(0xff2F7DCD);
                    mNext.setEnabled(true);
                } else {
                    mNext.setBackgroundColor(0xffA6C5E5);
                    mNext.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mClassCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action runs the same lookup as Next and consumes the
                // event. Other actions return false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    joinClassByKey();
                    return true;
                }
                return false;
            }
        });
        mScanLayout = (LinearLayout) findViewById(R.id.scan_layout);
        mScanLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On Android M and later this may show the system permission dialog. The scan
                // screen only opens once onRequestPermissionsSuccess receives code 100.
                checkPermissions(100, permissions_camera);
            }
        });
        mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Scan entry with a non-empty code fills the field and looks it up immediately. setText
        // fires the watcher, which enables Next, so Next is disabled again right after, before the
        // lookup runs.
        if (mIntoType == SCAN_INTO) {
            if (!TextUtil.isEmpty(mIntoClassCode)) {
                mClassCodeEditText.setText(mIntoClassCode);
                mClassCodeEditText.setSelection(mIntoClassCode.length());
                mNext.setEnabled(false);
                mNext.setBackgroundColor(0xffA6C5E5);
                joinClassByKey();
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            mIntoType = intent.getIntExtra("into_type", NORMAL_INTO);
            if (mIntoType == SCAN_INTO) {
                mIntoClassCode = intent.getStringExtra("classCode");
                // An empty or missing code in a scan intent leaves the current field and card
                // unchanged.
                if (!TextUtil.isEmpty(mIntoClassCode)) {
                    mClassCodeEditText.setText(mIntoClassCode);
                    joinClassByKey();
                }
            }
        }
    }

    /**
     * Routes the trimmed code by format. isTeachClass is tested first, so an all-digit 8-character
     * code such as "12345678" goes to the teaching-class lookup and not the normal one. "AB12CD34"
     * goes to getClassInfo, and "AB12" matches neither and shows the format toast. An empty code
     * does nothing.
     */
    private void joinClassByKey() {
        mClassCode = mClassCodeEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(mClassCode)) {
            if (isTeachClass(mClassCode)) {
                //教学班
                getTeachInfo();
            } else if (isNormalClass(mClassCode)) {
                getClassInfo(mClassCode);
            } else {
                ToastUtil.showToast(this, "请输入正确的班级号（纯数字或8位数字和字母)");
            }

        }
    }

    /**
     * Asks the server for a normal class by code. On result "000000" it parses the reply into a
     * bean and shows a single class card. Any other result with a non-empty desc shows a generic
     * wrong-code toast instead of the server text.
     */
    private void getClassInfo(final String classCode) {
        ClassManagementManager manager = new ClassManagementManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String s) {
                dismissdialog();
                // Transport errors show the manager's message only when it is non-empty; the
                // dialog is dismissed in every case.
                if (!TextUtils.isEmpty(s)) {
                    Toast.makeText(JoinClassWithQrActivity.this, s, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(String s) {
                dismissdialog();
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject dataJson = new JSONObject(s);
                        String result = dataJson.optString("result");
                        String desc = dataJson.optString("desc");
                        if (result != null && result.equals("000000")) {
                            ClassmanagementJyUserBean classEntity = ClassmanagementJyUserBean.paserBean(dataJson);
                            showNormalClass(classCode, classEntity);
                            // After a card is shown, Next is disabled so the same lookup is not
                            // resent; typing again re-enables it through the watcher.
                            mNext.setEnabled(false);
                            mNext.setBackgroundColor(0xffA6C5E5);
                        } else {
                            if (!TextUtils.isEmpty(desc)) {
                                Toast.makeText(JoinClassWithQrActivity.this, "请输入正确的班级号", Toast.LENGTH_SHORT).show();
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
     * Shortens a head teacher name for the card. Empty input and the literal text "null" give "",
     * and a name longer than four characters keeps its first three plus a dot. For example "ABCDE"
     * becomes "ABC.", while "ABCD" is returned unchanged.
     */
    private String getTeacherName(String name) {
        String teacherName = "";
        if (TextUtils.isEmpty(name)) {
            teacherName = "";
        } else {
            if (name.equals("null")) {
                teacherName = "";
            } else {
                if (name.length() > 4) {
                    teacherName = name.substring(0, 3) + ".";
                } else {
                    teacherName = name;
                }
            }
        }
        return teacherName;
    }

    /**
     * Vertical full-width container that wraps one class card before it is put into mClassLayout.
     */
    private LinearLayout createChildExtraLayout() {
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    /**
     * Builds the card for a teaching class from the first entry of groupsBean's list. getTeachInfo
     * only calls this after confirming the reply's "list" array is non-empty. The teacher label
     * comes from the local GroupInfo table, or from a ClassLoadHelper load when no local row
     * exists.
     */
    private View createTeachClassItemView(final NewGroupsInfoBean groupsBean) {
        //最外层的布局
        View view = mLayoutInflater.inflate(R.layout.class_add_item, null);
        RoundedImageView classIcon = (RoundedImageView) view
                .findViewById(R.id.class_icon);
        //班级名称
        TextView className = (TextView) view.findViewById(R.id.tv_class_name);
        //班主任
        TextView teacherName = (TextView) view.findViewById(R.id.tv_class_code);
        //班级号
        TextView number = (TextView) view
                .findViewById(R.id.chengyuan_count);
        //加班级按钮
        TextView mAddBtn = (TextView) view.findViewById(R.id.add_class);
        // Group id of the first list entry, captured for the add button's duplicate check.
        final String classId = groupsBean.getList().get(0).getGroupId();
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Duplicate check against the group ids in the current user's NewGroupsBeans. A
                // parent (type "2") is sent to child binding instead of joining directly.
                if (isExitTeacherClass(classId)) {
                    Toast.makeText(JoinClassWithQrActivity.this, "你已加入此班级, 不能重复加入", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mUser.getUsertype().equals("2")) {
                    //家长
                    BindChildStep1Activity.launchSelf(JoinClassWithQrActivity.this);
                } else {
                    //教师跟学生
                    joinTeachClass(groupsBean);
                }
            }
        });

        GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
        // Looks up the group locally by id. The label prefers the group master's name and falls
        // back to the creator's name; if both are empty the label is hidden.
        GroupInfo info = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupsBean.getList().get(0).getGroupId())).unique();
        final ClassEntity classEntity = NewGroupsBean.convert2ToClassEntity(groupsBean);
        if (info != null) {
            String teacherName_str = info.getGroupMasterName();
            if (TextUtils.isEmpty(teacherName_str)) {
                teacherName_str = info.getCreatePersonName();
            }
            if (TextUtils.isEmpty(teacherName_str)) {
                teacherName.setVisibility(View.GONE);
            } else {
                String name = 	getTeacherName(teacherName_str);
                teacherName.setText("班主任: " + name);
            }
        } else {
            // No local row: ClassLoadHelper loads the class, and once it reports saveEnd the table
            // is queried again with the same fallbacks. The label stays hidden if the row is still
            // missing or the shortened name is empty.
            ClassLoadHelper.getInstance(getActivity(),classEntity,new ClassLoadHelper.Listener() {
                @Override
                public void loadStart() {

                }

                @Override
                public void loadEnd() {

                }

                @Override
                public void saveEnd() {
                    GroupInfo info = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
                    if (info != null) {
                        String teacherName_str = info.getGroupMasterName();
                        if (TextUtils.isEmpty(teacherName_str)) {
                            teacherName_str = info.getCreatePersonName();
                        }
                        String name = 	getTeacherName(teacherName_str);
                        if (TextUtils.isEmpty(name)) {
                            teacherName.setVisibility(View.GONE);
                        } else {
                            teacherName.setText("班主任: " + name);
                        }
                    } else {
                        teacherName.setVisibility(View.GONE);
                    }
                }
            }).loadClassInfo();
        }
        className.setText(groupsBean.getList().get(0).getGroupName());
        number.setText("班级号: " + groupsBean.getList().get(0).getGroupNumber());
        // Fills classEntity from local tables before the icon is loaded, so a stored flag picture
        // can replace whatever flagpic the conversion produced.
        loadClassInfo(classEntity);
        // The default teaching-class icon is set first and is also Glide's error image. The card
        // never shows an empty icon while or after the remote image loads.
        classIcon.setImageResource(R.drawable.icon_teaching_class);

        // Concatenating with "" hands Glide a String whatever type flagpic has. All decoded and
        // source data are cached on disk.
        Glide.with(this).load(classEntity.flagpic + "")
                .error(R.drawable.icon_teaching_class)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(classIcon);
        return view;
    }

    /**
     * Builds the card for a normal class. Unlike the teaching card, the add button's action
     * depends on three user types, and the teacher label comes from the local ClassInfo table's
     * head teacher name.
     */
    private View createNormalClassItemView(final ClassmanagementJyUserBean jyUserBean, final String classCode) {
        //最外层的布局
        View view = mLayoutInflater.inflate(R.layout.class_add_item, null);
        //班级头像
        RoundedImageView classIcon = (RoundedImageView) view
                .findViewById(R.id.class_icon);
        //班级名称
        TextView className = (TextView) view.findViewById(R.id.tv_class_name);
        //班主任
        TextView teacherName = (TextView) view.findViewById(R.id.tv_class_code);
        //班级号
        TextView number = (TextView) view
                .findViewById(R.id.chengyuan_count);
        //加班级按钮
        TextView mAddBtn = (TextView) view.findViewById(R.id.add_class);
        final String classId = jyUserBean.getClassid();
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Teacher (type "1"): blocked only if this exact class id is already among the
                // user's classes. Otherwise it opens the teacher join screen with the code and
                // bean.
                if (mUser.getUsertype().equals("1")) {
                    //教师
                    if (isExitNormalClassForTeacher(classId)) {
                        Toast.makeText(JoinClassWithQrActivity.this, "你已加入此班级, 不能重复加入", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Intent intent = new Intent(JoinClassWithQrActivity.this, AddClassWithNomalTeacherActivity.class);
                        intent.putExtra("classCode", classCode);
                        intent.putExtra("classEntity", jyUserBean);
                        startActivity(intent);
                    }
                } else if (mUser.getUsertype().equals("2")) {
                    //家长
                    if (isExitNormalClassForStudent()) {
                        Toast.makeText(JoinClassWithQrActivity.this, "已加入班级, 不能再加入其它班级", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    BindChildStep1Activity.launchSelf(JoinClassWithQrActivity.this);
                } else {
                    if (isExitNormalClassForStudent()) {
                        Toast.makeText(JoinClassWithQrActivity.this, "已加入班级, 不能再加入其它班级", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    joinNormalClass(jyUserBean);
                }
            }
        });

        final ClassEntity classEntity = new ClassEntity();
        // Type 0 makes loadClassInfo read the ClassInfo table for this entity. The class code
        // comes from mClassCode, the last code looked up, not from the classCode parameter.
        classEntity.selectedClassType = 0;
        classEntity.setClassId(jyUserBean.getClassid());
        classEntity.setClassCode(mClassCode);
        classEntity.setClassName(jyUserBean.getClassname());
        loadClassInfo(classEntity);
        classIcon.setImageResource(R.drawable.icon_teaching_class);
        // The icon helper reports the picture string asynchronously, and the callback stores it in
        // classEntity.flagpic for later use of the entity.
        ClassDetailActivity.setImageIcon(getActivity(), classIcon, jyUserBean.getClassid(), 0, R.drawable.icon_teaching_class, new StringCallBack() {
            @Override
            public void callBack(String str) {
                classEntity.flagpic = str;
            }
        });
        className.setText(jyUserBean.getClassname());
        number.setText("班级号: " + classCode);
        final ClassInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getClassInfoDao();
        // Only a local row with a non-empty head teacher name shows the label. Otherwise
        // ClassLoadHelper loads the class and the label is set or hidden when saving ends.
        ClassInfo info = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(jyUserBean.getClassid())).unique();
        if (info != null) {
            String teacherstr = info.headTeacherName;
            if (TextUtils.isEmpty(teacherstr)) {
                teacherName.setVisibility(View.GONE);
            } else {
                String name = 	getTeacherName(teacherstr);
                teacherName.setText("班主任: " + name);
            }
        } else {
ClassLoadHelper.getInstance(getActivity(),classEntity,new ClassLoadHelper.Listener() {
    @Override
    public void loadStart() {

    }

    @Override
    public void loadEnd() {

    }

    @Override
    public void saveEnd() {
        ClassInfo info = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(jyUserBean.getClassid())).unique();
        if (info != null) {
            String name = 	getTeacherName(info.headTeacherName);
            if (TextUtils.isEmpty(name)) {
                teacherName.setVisibility(View.GONE);
            } else {
                teacherName.setText("班主任: " + name);
            }

        } else {
            teacherName.setVisibility(View.GONE);
        }
    }
}).loadClassInfo();
        }
        return view;
    }

    /**
     * Overwrites classEntity's teacher, name, id and organisation fields from the local database
     * when a matching row exists. With no row the entity is left as it was. flagpic is only
     * replaced by a non-empty stored picture. Type 0 reads ClassInfo by class id; any other type
     * reads GroupInfo by group id, which also supplies the class code.
     */
    public void loadClassInfo(ClassEntity classEntity) {
        if (classEntity.selectedClassType == 0) {
            //普通班级存储在ClassInfo表
            ClassInfoDao classInfoDao = DbManager.getDaoSession(EyuApplication.I).getClassInfoDao();
            ClassInfo info = classInfoDao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
            if (info != null) {
                classEntity.headTeacherName = info.headTeacherName;
                classEntity.headTeacherId = info.headTeacherId;
                if (!TextUtils.isEmpty(info.flagPic)) {
                    classEntity.flagpic = info.flagPic + "";
                }
                classEntity.setClassName(info.className);
                // Organisation name and id come from the screen's user, not from the stored class
                // row.
                classEntity.orgaName = mUser.getOrganame();
                classEntity.orgaId = mUser.getOrgid();
                classEntity.setClassId(info.getClassId());
            }
        } else {
            GroupInfoDao groupInfoDao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
            GroupInfo info = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
            if (info != null) {
                classEntity.headTeacherName = info.groupMasterName;
                classEntity.headTeacherId = info.groupMasterId;
                if (!TextUtils.isEmpty(info.groupIconMiddle)) {
                    classEntity.flagpic = info.groupIconMiddle + "";
                }
                classEntity.setClassCode(info.getGroupNumber());
                classEntity.setClassName(info.groupName);
                classEntity.orgaName = mUser.getOrganame();
                classEntity.orgaId = mUser.getOrgid();
                classEntity.setClassId(info.getGroupId());
            }
        }
    }

    /**
     * Replaces whatever card mClassLayout held with the card for this normal class, so only the
     * latest lookup result is visible.
     */
    private void showNormalClass(final String classCode, final ClassmanagementJyUserBean jyUserBean) {
        LinearLayout mClassItemsLayout = createChildExtraLayout();
        LinearLayout.LayoutParams childLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams linearLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View childItem = createNormalClassItemView(jyUserBean, classCode);
        if (childItem != null) {
            mClassItemsLayout.addView(childItem,
                    childLayoutParams);
        }
        if (mClassLayout != null) {
            mClassLayout.removeAllViews();

        }
        mClassLayout
                .addView(mClassItemsLayout, linearLayoutParams);
    }

    /**
     * Same replacement as showNormalClass, for a teaching class. classCode is not used to build
     * the card.
     */
    private void showTeacherClass(final String classCode, final NewGroupsInfoBean jyUserBean) {
        LinearLayout mClassItemsLayout = createChildExtraLayout();
        LinearLayout.LayoutParams childLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams linearLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View childItem = createTeachClassItemView(jyUserBean);
        if (childItem != null) {
            mClassItemsLayout.addView(childItem,
                    childLayoutParams);
        }
        if (mClassLayout != null) {
            mClassLayout.removeAllViews();

        }
        mClassLayout
                .addView(mClassItemsLayout, linearLayoutParams);
    }

    //判断是否为教学班
    public static boolean isTeachClass(String groupNumber) {
        // Non-empty and made only of digits, of any length. For example "123" and "12345678" both
        // return true, while "12a" returns false.
        if (TextUtil.isEmpty(groupNumber)) {
            return false;
        }
        String regex = "[0-9]*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(groupNumber);
        return m.matches();
    }

    //判断是否为普通班级
    public static boolean isNormalClass(String groupNumber) {
        if (TextUtil.isEmpty(groupNumber)) {
            return false;
        }
        // matches() tests the whole string, so the code must be letters and digits only and
        // exactly 8 characters long. "AB12CD34" returns true and "AB12CD3" returns false.
        String regex = "[a-zA-Z0-9]*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(groupNumber);

        return m.matches() && groupNumber.length() == 8;
    }

    /**
     * Sends a quick join request for a normal class. On "000000" it clears the server cache for
     * the class, logs in again to refresh the user, and adds the user to the class's local member
     * list with list type 0. Every other result, including "301816", shows the server's desc.
     */
    private void joinNormalClass(final ClassmanagementJyUserBean jyUserBean) {
        ClassManagementManager manager = new ClassManagementManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String s) {
                dismissdialog();
                // The error text is shown even when empty, unlike the other listeners here.
                Toast.makeText(JoinClassWithQrActivity.this, s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnEnd(String s) {
                dismissdialog();
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject dataJson = new JSONObject(s);
                        String desc = dataJson.optString("desc");
                        String result = dataJson.optString("result");
                        if (result != null && "000000".equals(result)) {
                            clearServiceCache(jyUserBean.getClassid());
                            login();
                            // Contact type is derived from the user type: PARENT maps to "parent",
                            // STUDENT to "student", and any other value to "teacher".
                            Contact contact = new Contact();
                            contact.setName(mUser.getName());
                            contact.setClassid(jyUserBean.getClassid());
                            contact.setPersonId(mUser.getPersonid());
                            contact.setUserType(mUser.getUsertype());
                            if (UserType.PARENT.toString().equals(mUser.getUsertype())) {
                                contact.setType("parent");
                            } else if (UserType.STUDENT.toString().equals(mUser.getUsertype())) {
                                contact.setType("student");
                            } else {
                                contact.setType("teacher");
                            }
                            ClassLoadHelper.insertPersonToClass(jyUserBean.getClassid(), 0, contact);
                        } else if (result != null && "301816".equals(result)) {
                            Toast.makeText(JoinClassWithQrActivity.this, desc, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(JoinClassWithQrActivity.this, desc, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The class id and the last looked-up code are sent; the two middle arguments are passed
        // as empty strings.
        manager.joinQuickNormalClass(jyUserBean.getClassid(), "", "", mClassCode);
    }

    /**
     * Joins the teaching class for mClassCode. On "000000" it runs the same cache clear, re-login
     * and local contact insert as a normal join, using list type 1 and the first list entry's
     * group id. A missing or empty list gives an empty id. Other results show the server's desc.
     */
    private void joinTeachClass(final NewGroupsInfoBean groupsBean) {
        ClassManagementManager manager = new ClassManagementManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String s) {
                dismissdialog();
                if (!TextUtils.isEmpty(s)) {
                    Toast.makeText(JoinClassWithQrActivity.this, s, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(String s) {
                dismissdialog();
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject dataJson = new JSONObject(s);
                        String result = dataJson.optString("result");
                        String desc = dataJson.optString("desc");
                        if (result != null && "000000".equals(result)) {
                            String groupId = "";
                            if (groupsBean.getList() != null && groupsBean.getList().size() > 0) {
                                NewGroupsInfoBean.ListBean bean = groupsBean.getList().get(0);
                                groupId = bean.getGroupId();
                            }
                            clearServiceCache(groupId);
                            login();
                            Contact contact = new Contact();
                            contact.setName(mUser.getName());
                            contact.setClassid(groupId);
                            contact.setPersonId(mUser.getPersonid());
                            contact.setUserType(mUser.getUsertype());
                            if (UserType.PARENT.toString().equals(mUser.getUsertype())) {
                                contact.setType("parent");
                            } else if (UserType.STUDENT.toString().equals(mUser.getUsertype())) {
                                contact.setType("student");
                            } else {
                                contact.setType("teacher");
                            }
                            ClassLoadHelper.insertPersonToClass(groupId, 1, contact);
                        } else if (result != null && "301115".equals(result)) {
                            Toast.makeText(JoinClassWithQrActivity.this, desc, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(JoinClassWithQrActivity.this, desc, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        manager.joinTeachClass(mClassCode);
    }

    /**
     * Looks up a teaching class by the code in the field. A success reply without a non-empty "list" is
     * reported as a wrong code; any other result shows the server's desc.
     */
    private void getTeachInfo() {
        ClassManagementManager manager = new ClassManagementManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String s) {
                dismissdialog();
                if (!TextUtils.isEmpty(s)) {
                    Toast.makeText(JoinClassWithQrActivity.this, s, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(String s) {
                dismissdialog();
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject dataJson = new JSONObject(s);
                        String result = dataJson.optString("result");
                        if (result != null && "000000".equals(result)) {
                            // Checking the raw JSON array before Gson parsing guarantees
                            // createTeachClassItemView can read list entry 0.
                            if (dataJson.optJSONArray("list") != null && dataJson.optJSONArray("list").length() > 0) {
                                NewGroupsInfoBean groupsBean = new Gson().fromJson(s, NewGroupsInfoBean.class);
                                mNext.setEnabled(false);
                                mNext.setBackgroundColor(0xffA6C5E5);
                                showTeacherClass(mClassCode, groupsBean);
                            } else {
                                Toast.makeText(JoinClassWithQrActivity.this, "请输入正确的班级号", Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            // Any non-success result shows the server's desc, which may be empty.
                            String desc = dataJson.optString("desc");
                            Toast.makeText(JoinClassWithQrActivity.this, desc, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        manager.getTeachClassInfo(mClassCode);
    }

    //发送加入班级成功的广播
    private void sendJoinClassSuccess() {
        ToastUtil.showToast(this, "加入班级成功！");
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "update_join_class_success");
        EventBus.getDefault().post(bundle);
    }

    /**
     * EventBus delivers posted Bundles here on the main thread. Only the
     * "update_join_class_success" value closes the screen; other bundles are ignored.
     */
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            String broadcast = bundle.getString("broadcast");
            if ("update_join_class_success".equals(broadcast)) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 版本兼容权限控制
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 检测重要权限
     */
    @Override
    public void checkPermissions(int permsRequestCode, @NonNull String[] perms) {
        // Below Android M permissions are granted at install, so the success path runs directly.
        // On M and later, the first missing permission requests the whole array at once. If all
        // are already held, success runs without a dialog.
        if (shouldCheckPermission()){
            for (String perm : perms) {
                int hasPerm = ContextCompat.checkSelfPermission(getActivity(), perm);
                if (hasPerm != PackageManager.PERMISSION_GRANTED) {
                    Log.d( "Fragment onRequestPermissionsResult request："+permsRequestCode);
                    requestPermissions(perms, permsRequestCode);
                    return;
                }
            }
            onRequestPermissionsSuccess(false, permsRequestCode);
        }
        else{
            onRequestPermissionsSuccess(false, permsRequestCode);
        }
    }

    @Override
    public boolean shouldCheckPermission() {
        // Runtime permission checks apply from API 23 (Android M) onward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        Log.d( "Fragment onRequestPermissionsResult："+permsRequestCode);
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        switch (permsRequestCode) {
            case 100: {
                // A single denied permission fails the whole request. An empty grantResults, which
                // Android delivers when the request is interrupted, is handled as a failure too.
                if (grantResults.length == 0) {
                    onRequestPermissionsFailed(permsRequestCode, grantResults);
                    return;
                }
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        //某个权限没有通过
                        onRequestPermissionsFailed(permsRequestCode, grantResults);
                        return;
                    }
                }
                // Reached only when every requested permission was granted, so the scan screen
                // opens.
                onRequestPermissionsSuccess(true, permsRequestCode);
                break;
            }
        }
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean requestSusess, int requestCode) {
        switch (requestCode) {
            // Only request code 100 has an action: opening the QR capture screen.
            case 100:
                Intent intent=new Intent(getActivity(), CaptureZbarActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Denial with code 100 shows the long no-camera-permission toast and does not open
                // the scan screen.
                ToastUtil.showLongToast(getActivity(), R.string.camera_no_permission);
                break;
        }
    }

    /**
     * Asks the server to clear its cached data for one class, using session fields from the stored
     * user object. It runs on the IO scheduler without switching back, since neither callback
     * touches views. The success value is ignored and failures are only logged.
     */
    public void clearServiceCache(String classid){
        JyUser mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
        paramMap.put("platformCode", mJyUser.getPlatformCode());
        paramMap.put("usessionid", mJyUser.getUsessionid());
        paramMap.put("personid", mJyUser.getPersonid());
        paramMap.put("userType", mJyUser.getUsertype());
        paramMap.put("classid", classid);

        HttpApi.Instanse().getDeptApi().cacheClearGet(paramMap)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d("cacheClearGet error: " + throwable);
                    }
                });
    }

    /**
     * Launch helper for scans. NEW_TASK lets a non-activity context start the screen, and
     * SCAN_INTO with a code makes the screen look the code up on arrival.
     */
    public static void lauchActivity(Context context, int intoType, String classCode) {
        Intent intent = new Intent(context, JoinClassWithQrActivity.class);
        intent.putExtra("into_type", intoType);
        intent.putExtra("classCode", classCode);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Logs in again with the stored account and password so the application user reflects the new
     * class. On a "000000" reply it replaces the application's user, posts the join-success bundle
     * and finishes. The stored session id is only sent when non-empty.
     */
    private void login() {
        JyUser user = EyuApplication.I.getJyUser();
        HashMap<String,Object> map = new HashMap<String, Object>();
        map.put("studentCanLogin", "true");
        map.put("username", user.getAccount());
        map.put("password", EyuPreference.I().getPwd());
        map.put("loginPlatformCode", user.getLoginPlatformCode());
        map.put("platformCode", user.getPlatformCode());
        String usessionid = EyuPreference.I().getString("usessionid","");
        if (!TextUtils.isEmpty(usessionid)) {
            map.put("usessionid", usessionid);
        }
        HttpApi.Instanse().getRegisterService(HttpActions.EDU_MESSAGER_S).mocklogin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this, "", false){
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            // A parse failure or any other result code leaves the user unchanged
                            // and the screen open; exceptions are caught without action.
                            String t = result.string();
                            JyUser rs = JyUser.parseJSON(t);
                            if(rs != null && "000000".equals(rs.getResult())){
                                EyuApplication.I.setJyUser(rs);
                                updateClassList();
                                JoinClassWithQrActivity.this.finish();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Posts the bundle that onEventMainThread on any registered screen, this one included, treats
     * as "class joined" and answers by finishing.
     */
    private void updateClassList(){
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "update_join_class_success");
        EventBus.getDefault().post(bundle);
    }

    /**
     * True only when classid is non-empty and equals the id of one of the current user's classes.
     * A null or empty class list returns false.
     */
    private boolean isExitNormalClassForTeacher(String classid){
        if(!TextUtils.isEmpty(classid)){
            JyUser mJyUser = EyuApplication.I.getJyUser();
            List<ClassEntity> classEntities = mJyUser.getClassEntities();
            if(classEntities != null && classEntities.size() > 0){
                for(ClassEntity entity : classEntities){
                    if(entity.getClassId().equals(classid))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * True whenever the current user already has at least one class. Parents and students are
     * therefore limited to a single normal class.
     */
    private boolean isExitNormalClassForStudent(){
        JyUser mJyUser = EyuApplication.I.getJyUser();
        List<ClassEntity> classEntities = mJyUser.getClassEntities();
        if(classEntities != null && classEntities.size() > 0){
            return true;
        }
        return false;
    }

    /**
     * True only when classid is non-empty and matches the group id of one of the user's teaching
     * groups. A null or empty group list returns false.
     */
    private boolean isExitTeacherClass(String classid){
        if(!TextUtils.isEmpty(classid)){
            JyUser mJyUser = EyuApplication.I.getJyUser();
            List<NewGroupsBean> newGroupsBeans = mJyUser.getNewGroupsBeans();
            if(newGroupsBeans != null && newGroupsBeans.size() > 0){
                for(NewGroupsBean newGroupsBean : newGroupsBeans){
                    if(newGroupsBean.getGroupId().equals(classid))
                        return true;
                }
            }
        }
        return false;
    }
}

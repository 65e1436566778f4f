/*
 * Shows one class: its header, three member grids for teachers, students and parents, and links to
 * the member list, QR code and settings. Members load in a chain. The class info is fetched and
 * saved locally, then local contacts are read and counted, then the students' linked members
 * become the parent list, and only then are the grids filled. Grid and button handlers read the
 * current member lists at tap time. EventBus events for a rename, a head-teacher change or a
 * removed member either refresh the header or rerun the chain.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.ClassDetailMemberActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StringCallBack;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfoResp;
import net.cylalix.app.eyu.ui.classinfo.views.TitleGrideView;
import net.cylalix.app.eyu.ui.classmanagement.ClassQrCodeInfoActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;
import net.cylalix.app.eyu.widget.ActionSheet;

/**
 * 班级详情：班级头像、名称、班级号与二维码，教师/学生/家长三组成员头像（更多、添加），成员列表和班级设置
 */
public class ClassDetailActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_class_name)
    TextView tvClassName;
    @BindView(R.id.tv_class_code)
    TextView tvClassCode;
    @BindView(R.id.tgv_teacher)
    TitleGrideView tgvTeacher;
    @BindView(R.id.tgv_student)
    TitleGrideView tgvStudent;
    @BindView(R.id.tgv_parent)
    TitleGrideView tgvParent;

    Unbinder unbinder;
    JyUser jyUser;
    ClassEntity classEntity;
    /**
     * These start as empty lists so the grid and member-screen handlers have something to pass
     * before loading finishes. Each load replaces them rather than adding to them.
     */
    ArrayList<Contact> teacher = new ArrayList<>();
    ArrayList<Contact> student = new ArrayList<>();
    ArrayList<Contact> parent = new ArrayList<>();
    /** 0 教师数量 1 学生数量 2 家长数量 */
    int[] counts = new int[3];

    /**
     * onCreate reads the class back from classBean and dereferences it, so it must not be null.
     */
    public static void enterIn(Activity activity, ClassEntity classEntity, int type) {
        Intent intent = new Intent(activity, ClassDetailActivity.class);
        intent.putExtra("classBean", classEntity);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * 班级中“发布”菜单：通知、打卡、讨论组、作业、活动
     */
    public static List<ActionSheet.ActionItem> getBottomSheetItem() {
        // A fresh list is built on each call, so callers may change it; entries are in display
        // order.
        List<ActionSheet.ActionItem> items = new ArrayList<>();
        items.add(new ActionSheet.ActionItem("通知", Color.BLACK));
        items.add(new ActionSheet.ActionItem("打卡", Color.BLACK));
        items.add(new ActionSheet.ActionItem("讨论组", Color.BLACK));
        items.add(new ActionSheet.ActionItem("作业", Color.BLACK));
        items.add(new ActionSheet.ActionItem("活动", Color.BLACK));
        return items;
    }

    /**
     * 浙江平台（330000）的“发布”菜单：打卡、讨论组、作业、活动
     */
    public static List<ActionSheet.ActionItem> getBottomSheetItemForzhejiang() {
        // Same as getBottomSheetItem without its first entry.
        List<ActionSheet.ActionItem> items = new ArrayList<>();
        items.add(new ActionSheet.ActionItem("打卡", Color.BLACK));
        items.add(new ActionSheet.ActionItem("讨论组", Color.BLACK));
        items.add(new ActionSheet.ActionItem("作业", Color.BLACK));
        items.add(new ActionSheet.ActionItem("活动", Color.BLACK));
        return items;
    }

    /**
     * H5 应用地址：在用户参数之后加上页面类型 pageType，有班级时再加班级ID与班级名称
     */
    public static String buildUrl(String url, JyUser jyUser, ClassEntity classEntity, int type) {
        // If the base URL comes back empty, it is returned unchanged with no parameters added.
        String result = MainNewFragmentV6.buildUrl(url, jyUser);
        if (TextUtils.isEmpty(result)) {
            return result;
        }
        StringBuilder sb = new StringBuilder(result);
        // Parameters are appended with & directly after the base URL. For example, base u?a=1,
        // type 2, classId c1 and class name Class 1 give
        // u?a=1&pageType=2&classId=c1&className=Class%201. A null class adds only pageType, and an
        // empty name leaves out className.
        sb.append("&pageType=").append(type);
        if (classEntity != null) {
            sb.append("&classId=").append(classEntity.getClassId());
            if (!TextUtils.isEmpty(classEntity.getClassName())) {
                sb.append("&className=").append(Uri.encode(classEntity.getClassName()));
            }
        }
        return sb.toString();
    }

    /**
     * 显示班级（classType 为 0）或群组的头像：图片地址取本地缓存的班级信息，没有时用群组信息；
     * 都没有时显示 defaultRes。callBack 不为空时回调所用的图片地址（没有时为空字符串）
     */
    public static void setImageIcon(Context context, ImageView imageView, String classId, int classType,
                                    int defaultRes, StringCallBack callBack) {
        String pic = null;
        // Both DAOs come from the application context; the context argument is used only for the
        // Glide load.
        ClassInfoDao classInfoDao = DbManager.getDaoSession(EyuApplication.I).getClassInfoDao();
        GroupInfoDao groupInfoDao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
        // Only classType 0 checks the class table. Any other type, or a class row with an empty
        // flagPic, falls through to the group table under the same id.
        if (classType == 0) {
            ClassInfo info = classInfoDao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classId)).unique();
            if (info != null) {
                pic = info.flagPic;
            }
        }
        if (TextUtils.isEmpty(pic)) {
            GroupInfo groupInfo = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classId)).unique();
            if (groupInfo != null) {
                pic = groupInfo.groupIconMiddle;
            }
        }
        // defaultRes is also Glide's placeholder and error image, so a failed download shows the
        // same fallback.
        if (TextUtils.isEmpty(pic)) {
            imageView.setImageResource(defaultRes);
            // Set to an empty string so the callback never receives null.
            pic = "";
        } else {
            Glide.with(context)
                    .load(pic)
                    .placeholder(defaultRes)
                    .error(defaultRes)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
        if (callBack != null) {
            callBack.callBack(pic);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_detail);
        unbinder = ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so events reach this screen for its whole
        // life.
        EventBus.getDefault().register(this);
        jyUser = EyuApplication.I.getJyUser();
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classBean");
        showClass();
        // Grid listeners are set before loading starts, so taps already work while the lists are
        // still empty.
        initGrid(tgvTeacher, ClassMemberActivity.TYPE_TEACHER);
        initGrid(tgvStudent, ClassMemberActivity.TYPE_STUDENT);
        initGrid(tgvParent, ClassMemberActivity.TYPE_PARENT);
        loadMembers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    private void showClass() {
        title.setText(classEntity.getClassName());
        tvClassName.setText(classEntity.getClassName());
        tvClassCode.setText("班级号: " + classEntity.getClassCode());
        setImageIcon(this, ivIcon, classEntity.getClassId(), classEntity.selectedClassType, R.drawable.icon_teaching_class, null);
    }

    /**
     * 先从学校服务器取班级信息存入本地，再从本地读出成员，家长取学生的关联人
     */
    private void loadMembers() {
        ClassLoadHelper.getInstance(this, classEntity, new ClassLoadHelper.Listener() {
            @Override
            public void loadStart() {
            }

            @Override
            public void loadEnd() {
            }

            @Override
            public void saveEnd() {
                // Skips the local read if the screen is closing when saving ends.
                if (!isFinishing()) {
                    loadLocalMembers();
                }
            }
        }).loadClassInfo();
    }

    private void loadLocalMembers() {
        ContactLoadUtils.getInstance(this, classEntity, new ContactLoadUtils.LoadListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                // Teacher and student counts come from loadMemberCount rather than from the list
                // sizes.
                counts = ContactLoadUtils.loadMemberCount(classEntity);
            }

            @Override
            public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> t, ArrayList<Contact> s, ArrayList<Contact> p) {
                teacher = t;
                student = s;
                // The parent list from this loader is ignored. Parents are fetched as members
                // linked to the loaded students, and only this nested callback fills the grids.
                StudentLinkInfoResp.getLinkMember(getActivity(), classEntity.getClassId(), student, new ContactLoadUtils.LoadListener() {
                    @Override
                    public void onLoadStart() {
                    }

                    @Override
                    public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                    }

                    @Override
                    public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> t, ArrayList<Contact> s, ArrayList<Contact> p) {
                        // A null result becomes an empty list so showMembers can call size on it.
                        parent = p == null ? new ArrayList<Contact>() : p;
                        if (!isFinishing()) {
                            showMembers();
                        }
                    }
                });
            }
        }).loadData();
    }

    private void showMembers() {
        // The master flag is computed once per refresh from the current class and passed to all
        // three grids.
        boolean master = isMaster();
        tgvTeacher.setTextAndCount("教师", "(" + counts[0] + ")");
        tgvTeacher.setDatas(teacher, master);
        tgvStudent.setTextAndCount("学生", "(" + counts[1] + ")");
        tgvStudent.setDatas(student, master);
        // 关联人在回调之后才存入本地，所以家长数取列表本身
        tgvParent.setTextAndCount("家长", "(" + parent.size() + ")");
        tgvParent.setDatas(parent, master);
    }

    /**
     * 头像进成员资料，“更多”进该身份的成员列表，“添加”：教师从学校教师中选，学生和家长邀请
     */
    private void initGrid(TitleGrideView grid, final int type) {
        grid.setListener(new TitleGrideView.OnGridViewClickListener() {
            @Override
            public void onItemChildClick(View view, int posotion, Object data) {
                ClassUserInfoActivity.enterIn(getActivity(), (Contact) data, classEntity);
            }

            @Override
            public void onMoreClick(View view) {
                // membersOf runs at tap time, so it passes whichever list the latest load stored.
                ClassMemberActivity.enterIn(getActivity(), membersOf(type), classEntity, type);
            }

            @Override
            public void onAddClick(View view) {
                if (type == ClassMemberActivity.TYPE_TEACHER) {
                    // For teachers, the current teacher list goes to the member screen in
                    // add-teacher mode. The other two types open the invitation screen with only
                    // the class.
                    ClassMemberActivity.enterIn(getActivity(), teacher, classEntity, ClassMemberActivity.TYPE_ADD_TEACHER);
                } else {
                    Intent intent = new Intent(getActivity(), MemberInvitationActivity.class);
                    intent.putExtra("classBean", classEntity);
                    startActivity(intent);
                }
            }

            @Override
            public void onOpenClick(View view) {
            }
        });
    }

    private ArrayList<Contact> membersOf(int type) {
        if (type == ClassMemberActivity.TYPE_TEACHER) {
            return teacher;
        }
        // Any type other than teacher or student maps to the parent list.
        return type == ClassMemberActivity.TYPE_STUDENT ? student : parent;
    }

    @OnClick({R.id.leftBtn, R.id.tv_qrcode, R.id.tv_member, R.id.tv_setting})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_qrcode:
                ClassQrCodeInfoActivity.enterIn(this, classEntity);
                break;
            case R.id.tv_member:
                // 班主任和创建者不申请退班；教学班（selectedClassType 不为 0）在班级设置里退出
                ClassDetailMemberActivity.enterIn(this, teacher, student, parent, classEntity, !isMaster() && classEntity.selectedClassType == 0);
                break;
            case R.id.tv_setting:
                ClassSettingActivity.enterIn(this, classEntity);
                break;
            default:
                // leftBtn has no case of its own and closes the screen here.
                finish();
        }
    }

    public boolean isMaster() {
        // True when the current user is either the head teacher or the creator of the class.
        return jyUser.getPersonid().equals(classEntity.headTeacherId) || jyUser.getPersonid().equals(classEntity.createPersonId);
    }

    /**
     * 7 改了班名；1 换了班主任、3 请出了成员：重新加载成员
     */
    public void onEventMainThread(EventMsg msg) {
        // The onEventMainThread name makes this EventBus version deliver events on the main
        // thread. Type 7 applies only when the event carries this class. Type 1 copies the head
        // teacher only for this class but, like type 3, reloads members whatever the payload.
        // Other types are ignored.
        if (7 == msg.type && msg.object instanceof ClassEntity
                && classEntity.getClassId().equals(((ClassEntity) msg.object).getClassId())) {
            classEntity.setClassName(((ClassEntity) msg.object).getClassName());
            showClass();
        } else if (1 == msg.type || 3 == msg.type) {
            if (1 == msg.type && msg.object instanceof ClassEntity
                    && classEntity.getClassId().equals(((ClassEntity) msg.object).getClassId())) {
                // The head teacher is updated before the reload, so isMaster and the grids see the
                // new head teacher.
                classEntity.headTeacherId = ((ClassEntity) msg.object).headTeacherId;
                classEntity.headTeacherName = ((ClassEntity) msg.object).headTeacherName;
            }
            loadMembers();
        }
    }
}

/*
 * Lets the current user change one contact's authorization in a class or group, or hand that class
 * or group over to the contact. Launch code passes the class, the contact and the current flag in
 * Intent extras. onCreate loads the local ClassInfo or GroupInfo row and, for classes, the class's
 * teacher and student contacts. Taps on the two option rows send changeAuth, and a successful
 * reply returns the chosen flag to the caller. The transfer row asks for confirmation, then calls
 * the class or group transfer request, and on success updates the local database and posts an
 * EventMsg.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import de.greenrobot.event.EventBus;

import edu.cylalix.net.article.tools.DialogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassSubjectDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.Person;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * State comes from the launching Intent in onCreate; the click handlers and network callbacks all
 * read it on the main thread.
 */
public class ClassAuthActivity extends BaseActivity {

    Unbinder unbinder;
    /**
     * Comes from the "ableSendMessage" extra and defaults to false when that extra is absent, as
     * with the first enterIn overload.
     */
    boolean ableSendMessage;
    ClassEntity classEntity;
    Contact contact;

    /**
     * check01 and check02 act as a pair of radio marks, and each handler shows exactly one of
     * them.
     */
    @BindView(R.id.cb_01)
    View check01;
    @BindView(R.id.cb_02)
    View check02;
    @BindView(R.id.rl_03)
    View rl_03;
    @BindView(R.id.rl_01)
    View rl_01;
    @BindView(R.id.rl_02)
    View rl_02;
    @BindView(R.id.v_03)
    View v03;

    /**
     * Read inside the changeAuth success callback to build the result Intent, so it must hold the
     * option the user last tapped.
     */
    boolean selectedAuth = false;
    /**
     * Null when no row matches, and also for a group, since only one of curClassInfo and
     * curGroupInfo is looked up.
     */
    ClassInfo curClassInfo;
    GroupInfo curGroupInfo;

    private JyUser jyUser;
    JyUser mJyUser;
    /**
     * Fetched lazily by loadClassSubject on first use and then reused for every teacher in the
     * loop.
     */
    ClassSubjectDao classSubjectDao ;


    /**
     * Starts without a result, so ableSendMessage is not put and the screen starts with the first
     * option checked.
     */
    public static final void enterIn(Context mContext,Contact contact, ClassEntity classEntity) {
        Intent intent = new Intent(mContext, ClassAuthActivity.class);
        intent.putExtra("classEntity", classEntity);
        intent.putExtra("contact",contact);
        mContext.startActivity(intent);
    }

    /**
     * Starts for a result; the caller gets RESULT_OK with an "ableSendMessage" extra only after a
     * successful changeAuth.
     */
    public static final void enterIn(Activity mContext,Contact contact, ClassEntity classEntity,boolean ableSendMessage,int requestCode) {
        Intent intent = new Intent(mContext, ClassAuthActivity.class);
        intent.putExtra("classEntity", classEntity);
        intent.putExtra("contact",contact);
        intent.putExtra("ableSendMessage",ableSendMessage);
        mContext.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_auth);
        jyUser = EyuApplication.I.getJyUser();
        // Binding must come before initViews, which sets visibility on the bound views.
        unbinder = ButterKnife.bind(this);
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
        contact = (Contact) getIntent().getSerializableExtra("contact");
        ableSendMessage = getIntent().getBooleanExtra("ableSendMessage",false);
        mJyUser = EyuApplication.I.getJyUser();
        initViews();
    }

    /**
     * leftBtn and left_layout fall to the default branch, which closes the screen without setting
     * a result.
     */
    @OnClick({R.id.leftBtn, R.id.left_layout, R.id.rl_01, R.id.rl_02, R.id.rl_03})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_01:
                // selectedAuth is set after the call but is still current when the reply arrives,
                // because observeOn(mainThread) delivers doOnNext only after this click handler
                // returns. The checkmarks change at once, before the server answers.
                changeAuth("0");
                selectedAuth = false;
                check02.setVisibility(View.GONE);
                check01.setVisibility(View.VISIBLE);

                break;
            case R.id.rl_02:
                changeAuth("1");
                selectedAuth = true;
                check02.setVisibility(View.VISIBLE);
                check01.setVisibility(View.GONE);
                break;

            case R.id.rl_03://转让

                // The transfer runs only when the user confirms; cancelling does nothing.
                DialogUtils.showCustomDialog(this, "确认将班级转入给他", new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(View view) {
                        // A selectedClassType of 0 means a class and goes through ClassInfo; any
                        // other value goes through GroupInfo.
                        if (classEntity.selectedClassType==0) {
                            changeClassManager(contact);
                        } else {
                            changeGroupManager(contact);
                        }
                    }
                    @Override
                    public void onCancelClick(View view) {
                    }
                }, "转让后你的全选将自动改为任课教师", true, false);

                break;
            default:
                finish();
                break;


        }
    }

    private void initViews() {
        // Shows the checkmark that matches the incoming flag, so true checks the second row and
        // false checks the first.
        if (ableSendMessage) {
            check02.setVisibility(View.VISIBLE);
        } else {
            check01.setVisibility(View.VISIBLE);
        }
        selectedAuth = ableSendMessage ? true : false;

        // The transfer row appears only for a contact whose user type is TEACHER and who is not
        // the logged-in user.
        if ((UserType.TEACHER.toString().equals(contact.getUserType()))&& !jyUser.getPersonid().equals(contact.getPersonId())) {
            v03.setVisibility(View.VISIBLE);
            rl_03.setVisibility(View.VISIBLE);
        }
        if (classEntity.selectedClassType == 0) {
            ClassInfoDao classInfoDao = DbManager.getDaoSession(EyuApplication.I).getClassInfoDao();
            // greenDAO's unique() gives null when no row has this class id, and then
            // changeClassManager does nothing.
            curClassInfo = classInfoDao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
            // Contacts load asynchronously, so teaList and stuList stay null until onLoadEnd runs.
            loadClassDataFromDb();
        } else {

            final GroupInfoDao groupInfoDao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
            // The group row is looked up by the class id held in classEntity, which serves as the
            // group id here.
            curGroupInfo = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings so that the view fields are not used after destroy.
        unbinder.unbind();
    }

    /**
     * authStatus is "0" from the first row and "1" from the second.
     */
    public void changeAuth(String authStatus) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("platformCode", jyUser.getPlatformCode());
        map.put("schoolId", jyUser.getOrgid());
        map.put("classId", classEntity.getClassId());
        map.put("operatePersonId", jyUser.getPersonid());
        map.put("beAuthorizedPersonId", contact.getPersonId());
        map.put("authStatus", authStatus);
        // Only a selectedClassType of 1 adds a classType field, sent as the string "1"; class
        // requests leave it out.
        if (classEntity.selectedClassType == 1) {
            map.put("classType", classEntity.selectedClassType+"");
        }
        map.put("uSessionId", jyUser.getUsessionid());
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).changeAuth(map).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupInfoResp>(this) {
                    @Override
                    public void doOnNext(GroupInfoResp result) {
                        // A null result, or any other result code, leaves the screen open with no
                        // message and no result set.
                        if (result != null && "000000".equals(result.result)) {
                            ToastUtil.showToast("修改成功~");
                            Intent intent = new Intent();
                            // The caller receives the flag the user picked, for example true after
                            // tapping the second row.
                            intent.putExtra("ableSendMessage",selectedAuth);
                            setResult(Activity.RESULT_OK,intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Shows a fixed network error toast after the base subscriber's own error
                        // handling.
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }

                });
    }

    public void changeClassManager(final Contact contact) {
        // Does nothing when no ClassInfo row exists for this class id, or while the contacts
        // have not been loaded yet.
        if (curClassInfo != null && teaList != null && stuList != null) {
            HashMap<String, Object> request = new HashMap<>();
            request.put("classId", classEntity.getClassId());
            request.put("orgaId", jyUser.getOrgid());
            request.put("headTeacherId", contact.getPersonId());
            request.put("headTeacherName", contact.getName());
            request.put("uSessionId", jyUser.getUsessionid());

            // The full teacher and member lists are rebuilt from the loaded contacts and sent with
            // the new head teacher. This replaces curClassInfo's lists in memory before the
            // request is sent, whatever its outcome.
            curClassInfo.teacherList = new ArrayList<>();
            ClassInfo.TeacherInfo teacherInfo;
            for (Contact item : teaList) {
                teacherInfo = curClassInfo.new TeacherInfo();
                // Each teacher's subjects come from the local ClassSubject table for this class,
                // and the list may be empty.
                teacherInfo.subjectList = new ArrayList<>(loadClassSubject(item));
                teacherInfo.personId = item.getPersonId();
                teacherInfo.userName = item.getName();
                curClassInfo.teacherList.add(teacherInfo);
            }

            curClassInfo.memberList = new ArrayList<>();
            for (Contact item : stuList) {
                curClassInfo.memberList.add(new Person(item.getPersonId(), item.getName()));
            }

            request.put("teacherList", curClassInfo.teacherList);
            request.put("memberList", curClassInfo.memberList);
            HttpApi.Instanse().getChooseApi(jyUser).updateClassInfo(request).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupInfoResp>(this, true) {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dismissdialog();
                        }

                        @Override
                        public void doOnNext(GroupInfoResp result) {
                            // The dialog is dismissed on both success and error so that it cannot
                            // stay on screen.
                            dismissdialog();
                            if (result != null && "000000".equals(result.result)) {
                                ToastUtil.showToast(getActivity(), "班级转让成功~");
                                ClassInfoDao classInfoDao = DbManager.getDaoSession(EyuApplication.I).getClassInfoDao();
                                // The passed-in classEntity and the cached row both get the new
                                // head teacher, so listeners of the event and later reads of the
                                // database see the same values.
                                classEntity.headTeacherId = contact.getPersonId();
                                classEntity.headTeacherName = contact.getName();
                                curClassInfo.headTeacherId = contact.getPersonId();
                                curClassInfo.headTeacherName = contact.getName();
                                // insertOrReplace overwrites the existing ClassInfo row, including
                                // the rebuilt teacher and member lists.
                                classInfoDao.insertOrReplace(curClassInfo);
                                // Code 1 on the EventMsg goes with a transfer; the group path
                                // posts the same code.
                                EventMsg msg = new EventMsg(classEntity,1);
                                EventBus.getDefault().post(msg);
                            }
                        }

                    });
        }
    }

    /**
     * Both where conditions must match, so the result holds only subjects the person teaches in
     * this class.
     */
    public List<ClassSubject> loadClassSubject(Contact contact) {
        if (classSubjectDao == null) {
            classSubjectDao = DbManager.getDaoSession(EyuApplication.I).getClassSubjectDao();
        }
       return  classSubjectDao.queryBuilder()
                .where(ClassSubjectDao.Properties.PersonId
                        .eq(contact.getPersonId()), ClassSubjectDao.Properties.ClassId.eq(classEntity.getClassId())).list();

    }

    public void changeGroupManager(final Contact item) {
        // Does nothing when no GroupInfo row matched this id in initViews.
        if (curGroupInfo != null) {
            HashMap<String, Object> request = new HashMap<>();
            request.put("uSessionId", jyUser.getUsessionid());
            request.put("groupId", curGroupInfo.groupId);
            request.put("groupName", curGroupInfo.groupName);
            // Unlike the class path, only the new master's person id is sent, with no teacher or
            // member lists.
            request.put("personId", item.getPersonId());
            HttpApi.Instanse().getChooseApi(jyUser).setGroupMaster(request).
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseSubscriber<GroupInfoResp>(this, true) {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }

                        @Override
                        public void doOnNext(GroupInfoResp result) {
                            if (result != null && "000000".equals(result.result)) {
                                ToastUtil.showToast(getActivity(), "班级转让成功~");
                                GroupInfoDao groupInfoDao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
                                // The new master is mirrored into classEntity's head teacher
                                // fields, so EventMsg listeners read it the same way as for a
                                // class.
                                classEntity.headTeacherName = item.getName();

                                classEntity.headTeacherId = item.getPersonId();
                                curGroupInfo.groupMasterName = item.getName();
                                curGroupInfo.groupMasterId = item.getPersonId();
                                // insertOrReplace overwrites the stored GroupInfo row with the
                                // updated master fields.
                                groupInfoDao.insertOrReplace(curGroupInfo);
                                EventMsg msg = new EventMsg(classEntity,1);
                                EventBus.getDefault().post(msg);
                            }
                        }

                    });
        }


    }

    /**
     * Set only by onLoadEnd of the class contact load; for a group neither list is ever filled.
     */
    ArrayList<Contact> teaList, stuList;

    /**
     * Only the teacher and student lists from the loader are kept; the all-contacts and parent
     * lists are not used.
     */
    public void loadClassDataFromDb() {
        ContactLoadUtils.getInstance(this, classEntity, new ContactLoadUtils.LoadListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {

            }

            @Override
            public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                // Results that arrive after the screen starts finishing are dropped, and then the
                // lists stay null.
                if (!isFinishing()) {
                    teaList = teacher;
                    stuList = student;
                }
            }
        }).loadData();

    }


}

/*
 * Adds one chosen contact to a class as a teacher of a single subject. onCreate reads the contact
 * and class from the intent and quietly preloads the class's subject list. The subject row opens a
 * picker over that list, and reloads it first if it came back empty. Confirming rebuilds the whole
 * class roster from local contacts, appends the new teacher with the picked subject, and sends
 * everything in one update call. On a success code the local cache is updated and the success page
 * replaces this screen.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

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
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.ui.view.CustomSubjectPickerDialog;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.Person;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;

/**
 * 添加教师：为选中的学校教师选任教科目，随班级全部成员一起提交（ChooseAPi.updateClassInfo），成功后进入添加成功页
 */
public class AddTeacherActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.iv_icon)
    RoundedImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_choose)
    TextView tvChoose;

    /**
     * These are set once in onCreate from the intent extras and the logged-in user, and every
     * later step reads them.
     */
    Contact contact;
    ClassEntity classEntity;
    JyUser jyUser;
    /**
     * This is null until the first load returns. It stays null or empty if the class has no
     * subjects, and in that case the subject row retries the load.
     */
    List<ClassSubject> subjects;
    /**
     * This is the picked subject, null until the picker confirms; while it is null, OK only shows
     * a toast. addTeacher writes the new teacher's ids into this same object before sending and
     * saving it.
     */
    ClassSubject subject;

    /**
     * onCreate reads both extras back with getSerializableExtra and dereferences them without
     * checks, so both must be supplied.
     */
    public static void enterIn(Context context, Contact contact, ClassEntity classEntity) {
        Intent intent = new Intent(context, AddTeacherActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("classBean", classEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_subject_info);
        ButterKnife.bind(this);
        jyUser = EyuApplication.I.getJyUser();
        contact = (Contact) getIntent().getSerializableExtra("contact");
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classBean");
        title.setText(R.string.title_add_teacher);
        tvName.setText(contact.getName());
        Glide.with(this).load(HttpActions.QUERYHEADBYID + contact.getPersonId())
                .error(R.drawable.ico_user_default_small).into(ivIcon);
        // The preload uses open=false, so an empty result shows no toast until the user taps the
        // subject row.
        loadSubjects(false);
    }

    @OnClick({R.id.leftBtn, R.id.rl_subject, R.id.tv_ok})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_subject:
                // A missing or empty list starts a reload that opens the picker itself once data
                // arrives, so the tap is not lost.
                if (subjects == null || subjects.isEmpty()) {
                    loadSubjects(true);
                } else {
                    showSubjectPicker();
                }
                break;
            case R.id.tv_ok:
                if (subject == null) {
                    ToastUtil.showToast(this, "请选择科目");
                } else {
                    addTeacher();
                }
                break;
            default:
                // The back button (leftBtn) has no case of its own and lands here.
                finish();
        }
    }

    /**
     * 班级学段的全部学科
     */
    private void loadSubjects(final boolean open) {
        // Only the subject list callback matters here; the class-load listener methods are left
        // empty.
        ClassLoadHelper.getInstance(this, classEntity, new ClassLoadHelper.Listener() {
            @Override
            public void loadStart() {
            }

            @Override
            public void loadEnd() {
            }

            @Override
            public void saveEnd() {
            }
        }).getAllSubjectList(new ClassLoadHelper.SubjectLoadListener() {
            @Override
            public void loadStart() {
            }

            @Override
            public void loadEnd(List<ClassSubject> list) {
                subjects = list;
                // With open=false the result is only cached. With open=true, an empty result shows
                // a toast and a non-empty one opens the picker.
                if (list == null || list.isEmpty()) {
                    if (open) {
                        ToastUtil.showToast(getActivity(), "未查询到该班级学科");
                    }
                } else if (open) {
                    showSubjectPicker();
                }
            }
        });
    }

    private void showSubjectPicker() {
        CustomSubjectPickerDialog dialog = new CustomSubjectPickerDialog(this, R.style.dialogStyle, subjects);
        dialog.setListener(new CustomSubjectPickerDialog.PickerConfirmListener() {
            @Override
            public void doCancel() {
            }

            @Override
            public void doConfirm(int index) {
                // index is a position in the same subjects list that was given to the dialog, so
                // it indexes that list directly.
                subject = subjects.get(index);
                tvChoose.setText(subject.getSubjectName());
            }
        });
        dialog.show();
    }

    /**
     * 班级更新带全部成员：原有教师及其科目、新教师及所选科目、学生；家长随学生保留
     */
    private void addTeacher() {
        // The map is final so the two loader callbacks can share it: onLoadBackground fills it and
        // onLoadEnd sends it.
        final HashMap<String, Object> request = new HashMap<>();
        ContactLoadUtils.getInstance(this, classEntity, new ContactLoadUtils.LoadListener() {
            @Override
            public void onLoadStart() {
                // The progress dialog opened here is closed on both the success path and the error
                // path of the request.
                showDialog();
            }

            @Override
            public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                ClassInfo info = new ClassInfo();
                // The listener is null because the helper is used only for its local subject
                // lookup below.
                ClassLoadHelper helper = ClassLoadHelper.getInstance(getActivity(), classEntity, null);
                ArrayList<ClassInfo.TeacherInfo> teacherList = new ArrayList<>();
                // Existing teachers keep their current subjects, read from the local store per
                // person and class, because the update sends the full teacher list.
                for (Contact item : teacher) {
                    ClassInfo.TeacherInfo teacherInfo = info.new TeacherInfo();
                    teacherInfo.personId = item.getPersonId();
                    teacherInfo.userName = item.getName();
                    teacherInfo.subjectList = new ArrayList<>(helper.loadClassSubject(item.getPersonId(), classEntity.getClassId()));
                    teacherList.add(teacherInfo);
                }
                ClassInfo.TeacherInfo added = info.new TeacherInfo();
                added.personId = contact.getPersonId();
                added.userName = contact.getName();
                // Tags the picked subject with the new teacher and class, and builds its key by
                // plain concatenation: personId p9, classId c2 and subjectId s5 give _id p9c2s5.
                // This same object is stored locally on success.
                subject.personId = contact.getPersonId();
                subject.classId = classEntity.getClassId();
                subject.set_id(contact.getPersonId() + subject.classId + subject.getSubjectId());
                added.subjectList = new ArrayList<>();
                added.subjectList.add(subject);
                teacherList.add(added);
                // Only students go into memberList; the parent contacts from the loader are not
                // sent.
                ArrayList<Person> memberList = new ArrayList<>();
                for (Contact item : student) {
                    memberList.add(new Person(item.getPersonId(), item.getName()));
                }
                // The head teacher fields are copied from the class passed in, so the update keeps
                // the current head teacher.
                request.put("classId", classEntity.getClassId());
                request.put("orgaId", jyUser.getOrgid());
                request.put("headTeacherId", classEntity.headTeacherId);
                request.put("headTeacherName", classEntity.headTeacherName);
                request.put("uSessionId", jyUser.getUsessionid());
                request.put("teacherList", teacherList);
                request.put("memberList", memberList);
            }

            @Override
            public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                HttpApi.Instanse().getChooseApi(jyUser).updateClassInfo(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<GroupInfoResp>() {
                            @Override
                            public void doOnNext(GroupInfoResp result) {
                                dismissdialog();
                                // Only the string 000000 counts as success; a null response or any
                                // other code ends in the failure toast.
                                if (result != null && "000000".equals(result.result)) {
                                    // On success the steps run in this order: drop the cached
                                    // class data, record the contact in the class locally, store
                                    // the tagged subject, open the success page, then close this
                                    // one. insertOrReplace overwrites any row with the same _id.
                                    ClassLoadHelper.clearServiceCache(classEntity);
                                    ClassLoadHelper.insertPersonToClass(classEntity.getClassId(), 0, contact);
                                    DbManager.getDaoSession(getActivity()).getClassSubjectDao().insertOrReplace(subject);
                                    AddSuccessActivity.enterIn(getActivity(), contact, classEntity);
                                    finish();
                                } else {
                                    ToastUtil.showToast(getActivity(), "添加失败，请稍后再试~");
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                // The base handler runs first; then the dialog is closed and the
                                // same failure toast appears as for a bad result code.
                                super.onError(t);
                                dismissdialog();
                                ToastUtil.showToast(getActivity(), "添加失败，请稍后再试~");
                            }
                        });
            }
        }).loadData();
    }
}

/*
 * Lets a user join an existing class by choosing a subject and confirming. onCreate reads the
 * class bean and class code from the intent, loads the class icon and fetches the class's
 * subjects; when they arrive, a picker dialog opens and the confirmed choice is stored in
 * mSelectSubject and shown in tvChoose. The OK button needs a chosen subject before
 * joinNormalClass sends the join request. On a success result the code clears the server cache for
 * the class, logs in again to refresh the stored user, finishes, and adds the current user as a
 * Contact to the class locally. After the re-login, an EventBus bundle tells listeners to refresh
 * the class list.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.ui.view.CustomSubjectPickerDialog;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;
import net.cylalix.app.eyu.ui.classmanagement.bean.ClassmanagementJyUserBean;
import net.cylalix.app.eyu.ui.classmanagement.manager.ClassManagementManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AddClassWithNomalTeacherActivity extends BaseActivity {

    @BindView(R.id.leftBtn)
    ImageButton leftBtn;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.iv_icon)
    RoundedImageView ivIcon;

    @BindView(R.id.rl_subject)
    RelativeLayout rlSubject;

    @BindView(R.id.tv_choose)
    TextView tvChoose;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    /**
     * Taken from the classEntity extra; it stays null when that extra is missing, and the subject
     * fetch and join request then run with a null id.
     */
    private String mClassId;
    /**
     * Set only when the picker is confirmed; while it is null the OK button refuses to join.
     */
    private ClassSubject mSelectSubject;
    /**
     * Cached subject list; when it is null or empty, tapping the subject row fetches it again
     * instead of opening the picker.
     */
    private List<ClassSubject> mDatas;
    private CustomSubjectPickerDialog mCustomSubjectPickerDialog;
    /**
     * Index confirmed in the picker; it is used only to look up mSelectSubject in mDatas.
     */
    private int mCurrentSubjectIndex;
    private ClassmanagementJyUserBean mClassEntity;
    /**
     * Passed unchanged as the last argument of the join request.
     */
    private String mClassCode;
    /**
     * Read in initUI and used after a successful join to fill the Contact's name, person id and
     * user type.
     */
    private JyUser mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_subject_info);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            mClassEntity = (ClassmanagementJyUserBean) getIntent().getSerializableExtra("classEntity");
            mClassCode = getIntent().getStringExtra("classCode");
            if (mClassEntity != null) {
                mClassId = mClassEntity.getClassid();
            }
            // The icon is requested only when a class id was found, so a missing bean leaves the
            // default layout image.
            if (!TextUtil.isEmpty(mClassId)) {
                ClassDetailActivity.setImageIcon(getActivity(), ivIcon, mClassId, 0, R.drawable.icon_teaching_class, null);
            }
        }

        // initUI runs first so that mUser and the listeners exist before the subject list can come
        // back and open the picker.
        initUI();
        // 获取所有学科
        getSubjectList();
    }

    private void initUI() {
        // The current user is stored under the key "eyu.user"; clearServiceCache reads the same
        // key.
        mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This retries the load: if the first fetch failed or was empty, a tap fetches
                // again, and a non-empty result opens the picker by itself.
                if (mDatas == null || mDatas.size() == 0) {
                    getSubjectList();
                } else {
                    showSubjectPopup();
                }
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks must pass: a subject was confirmed, and the label no longer shows
                // the placeholder text.
                if (mSelectSubject == null || tvChoose.getText().toString().equals("请选择")) {
                    android.widget.Toast.makeText(AddClassWithNomalTeacherActivity.this, "请选择科目", android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                joinNormalClass();
            }
        });
    }

    private void joinNormalClass() {
        // A new manager is made for each join, and its listener is set before joinQuickNormalClass
        // so that OnStart and OnEnd reach this screen.
        ClassManagementManager mManagement = new ClassManagementManager();
        mManagement.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            public void OnStart() {
                showDialog();
            }

            public void OnError(String s) {
            }

            @Override
            public void OnEnd(String json) {
                dismissdialog();
                // An empty response only dismisses the progress dialog, with no message.
                if (!TextUtils.isEmpty(json)) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(json);
                        String result = object.optString("result");
                        // On the success code "000000", the cache is cleared and the re-login
                        // request is sent (both async), the screen finishes, and then the Contact
                        // is built and inserted into the class locally.
                        if (result != null && "000000".equals(result)) {
                            clearServiceCache(mClassId);
                            login();
                            finish();
                            Contact contact = new Contact();
                            contact.setName(mUser.getName());
                            contact.setClassid(mClassId);
                            contact.setPersonId(mUser.getPersonid());
                            contact.setUserType(mUser.getUsertype());
                            // The Contact type follows the user type: the UserType.PARENT string
                            // gives "parent", the STUDENT string gives "student", and any other
                            // value, including null, gives "teacher".
                            if (UserType.PARENT.toString().equals(mUser.getUsertype())) {
                                contact.setType("parent");
                            } else if (UserType.STUDENT.toString()
                                    .equals(mUser.getUsertype())) {
                                contact.setType("student");
                            } else {
                                contact.setType("teacher");
                            }
                            ClassLoadHelper.insertPersonToClass(mClassId, 0,
                                    contact);
                        } else {
                            // On any other result code, the server's "desc" text is shown as a
                            // toast; JSON parse errors are only printed.
                            String desc = object.optString("desc");
                            android.widget.Toast.makeText(AddClassWithNomalTeacherActivity.this, desc, android.widget.Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Empty strings are the defaults when no subject is set, although the OK button checks for
        // a subject before reaching this method.
        String subjectId = "";
        String subjectName = "";
        if (mSelectSubject != null) {
            subjectId = mSelectSubject.getSubjectId();
            subjectName = mSelectSubject.getSubjectName();
        }
        mManagement.joinQuickNormalClass(mClassId, subjectId, subjectName, mClassCode);
    }

    /**
     * 1.获取学科
     */
    private void getSubjectList() {
        // A temporary ClassEntity with only the class id and selectedClassType 0 is built to
        // obtain a ClassLoadHelper; its load and save callbacks do nothing.
        ClassEntity classEntity = new ClassEntity();
        classEntity.setClassId(mClassId);
        classEntity.selectedClassType = 0;
        ClassLoadHelper classLoadHelper = ClassLoadHelper.getInstance(this, classEntity, new ClassLoadHelper.Listener() {
            @Override
            public void loadStart() {

            }

            @Override
            public void loadEnd() {
            }

            @Override
            public void saveEnd() {

            }
        });
        classLoadHelper.getAllSubjectList(new ClassLoadHelper.SubjectLoadListener() {
            @Override
            public void loadStart() {

            }

            @Override
            public void loadEnd(List<ClassSubject> datas) {
                // A non-empty list replaces mDatas and opens the picker straight away; a null or
                // empty list shows a toast and leaves mDatas as it was.
                if (datas != null && datas.size() > 0) {
                    mDatas = datas;
                    showSubjectPopup();
                } else {
                    android.widget.Toast.makeText(AddClassWithNomalTeacherActivity.this, "未查询到该班级学科", android.widget.Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 2.展示弹框
     */
    private void showSubjectPopup() {
        // A new dialog is built on each call from the current mDatas, so it always shows the
        // latest fetched list.
        mCustomSubjectPickerDialog = new CustomSubjectPickerDialog(this, R.style.dialogStyle, mDatas);
        mCustomSubjectPickerDialog.setListener(new CustomSubjectPickerDialog.PickerConfirmListener() {
            @Override
            public void doCancel() {
            }

            @Override
            public void doConfirm(int selectedindex) {
                // The index points into the same mDatas the dialog was built from. Writing the
                // subject name into tvChoose is also what lets the OK check pass.
                mCurrentSubjectIndex = selectedindex;
                mSelectSubject = mDatas.get(mCurrentSubjectIndex);
                tvChoose.setText(mSelectSubject.getSubjectName());
            }
        });
        mCustomSubjectPickerDialog.show();
    }

    /**
     * 清理接口的缓存
     */
    public void clearServiceCache(String mclassid) {
        // The user is read again from storage under "eyu.user", not taken from mUser.
        JyUser muser = (JyUser) EyuApplication.I.readObject("eyu.user");
        HashMap<String, Object> params = new HashMap();
        params.put("loginPlatformCode", muser.getLoginPlatformCode());
        params.put("platformCode", muser.getPlatformCode());
        params.put("usessionid", muser.getUsessionid());
        params.put("personid", muser.getPersonid());
        params.put("userType", muser.getUsertype());
        params.put("classid", mclassid);
        // Runs on the io scheduler with empty callbacks, so nothing waits for it and a failure is
        // not reported.
        HttpApi.Instanse().getDeptApi().cacheClearGet(params).subscribeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * 重新登录
     */
    private void login() {
        // The re-login sends the stored account, the password from EyuPreference and the platform
        // codes.
        JyUser user = EyuApplication.I.getJyUser();
        HashMap<String, Object> params = new HashMap<>();
        params.put("studentCanLogin", "true");
        params.put("username", user.getAccount());
        params.put("password", EyuPreference.I().getPwd());
        params.put("loginPlatformCode", user.getLoginPlatformCode());
        params.put("platformCode", user.getPlatformCode());
        // The session id is added only when a non-empty one is stored in preferences.
        String usischool = EyuPreference.I().getString("usessionid", "");
        if (!TextUtils.isEmpty(usischool)) {
            params.put("usessionid", usischool);
        }
        // The request runs on the io scheduler, and its result is handled on the main thread
        // because the handler calls finish.
        HttpApi.Instanse().getRegisterService(HttpActions.EDU_MESSAGER_S).mocklogin(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this, "", false) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        String re = null;
                        try {
                            re = result.string();
                            JyUser user = JyUser.parseJSON(re);
                            // Only a parsed user with result "000000" replaces the app's user and
                            // triggers the class-list refresh; parse or read errors are swallowed.
                            if (user != null && "000000".equals(user.getResult())) {
                                EyuApplication.I.setJyUser(user);
                                updateClassList();
                                finish();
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
     * 更新班级列表
     */
    private void updateClassList() {
        Bundle data = new Bundle();
        // Subscribers tell this bundle apart by its "broadcast" key with the value
        // "update_join_class_success".
        data.putString("broadcast", "update_join_class_success");// 刷新班级列表
        EventBus.getDefault().post(data);
    }

    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

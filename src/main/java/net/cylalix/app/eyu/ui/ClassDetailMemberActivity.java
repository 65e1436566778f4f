/*
 * Shows a class's member roster: teachers first with their role or subjects, then students grouped
 * under letter headers, with linked members listed after checked students. Contacts arrive as
 * intent extras. In FROM_MEMBER mode onCreate reloads them through ContactLoadUtils, then loads
 * student links through StudentLinkInfoResp, and only then calls setupUI. setupUI and refreshData
 * rebuild the shared adapterDatas and sectionPos lists. Header counts come from maps, so
 * generateCountNum must run before any header text is built. EventBus messages rename, remove or
 * re-rank members, or toggle the retreat button, and most of them rebuild the list through
 * setupUI.
 */
package net.cylalix.app.eyu.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.classinfo.ClassLoadHelper;
import net.cylalix.app.eyu.ui.classinfo.ClassMemberActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.classinfo.ContactLoadUtils;
import net.cylalix.app.eyu.ui.classinfo.MemberInvitationActivity;
import net.cylalix.app.eyu.ui.classinfo.RetreatClassActvity;
import net.cylalix.app.eyu.ui.classinfo.adapter.LinkedMemberAdapter;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfoResp;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.classmanagement.ClassManagementAddMemberByTeacherActivity;
import net.cylalix.app.eyu.ui.tabspec.AddPopWindowUtils;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class ClassDetailMemberActivity extends BaseActivity {
    /**
     * Values of fromType. FROM_MEMBER shows the full roster with a search header and add button
     * and reloads data. FROM_CHOOSE shows only the passed teachers, with the add button hidden and
     * no teacher header row.
     */
    public static final int FROM_MEMBER = 0;
    public static final int FROM_CHOOSE = 1;

    public static final String ALL_PERSON = "所有人";
    @BindView(R.id.empty_view)
    EmptyView empty_view;

    @BindView(R.id.rightBtn)
    View rightBtn;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.tv_count)
    RecyclerView tvCount;

    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_bottom)
    TextView tv_bottom;
    @BindView(R.id.lv_group)
    PinnedSectionListView recyclerView;
    @BindView(R.id.tv_retreat)
    View tvRetreat;

    /**
     * Adapter positions of the section header rows (the teacher header and each student letter
     * header), handed to LinkedMemberAdapter together with adapterDatas.
     */
    private ArrayList<Integer> sectionPos = new ArrayList<>();

    boolean showAddStu;
    boolean showRetreat;
    ArrayList<AddPopWindowUtils.DialogItem> dialogItems = new ArrayList<>();
    private JyUser jyUser;
    String classId;
    public ArrayList<Contact> teacher;
    public ArrayList<Contact> student;
    public int chooseType = -1;
    public ArrayList<Contact> parent = new ArrayList<>();
    ArrayList<Contact> searchList;
    /**
     * Maps a student's letter to a list that holds that student once, plus once more for each
     * linked member; only the list sizes are read, for header counts.
     */
    public HashMap<String, ArrayList<Contact>> maps = new HashMap<>();
    public int fromType = FROM_MEMBER;

    /**
     * Opens member mode with preloaded lists. onCreate still reloads them, so these lists only
     * fill mContacts until the reload finishes.
     */
    public static final void enterIn(Context mContext, ArrayList<Contact> teacher, ArrayList<Contact> student,
                                     ArrayList<Contact> parent, ClassEntity classEntity, boolean showRetreat) {
        Intent intent = new Intent(mContext, ClassDetailMemberActivity.class);
        intent.putExtra("teacher", teacher);
        intent.putExtra("student", student);
        intent.putExtra("parent", parent);
        intent.putExtra("classEntity", classEntity);
        intent.putExtra("showRetreat", showRetreat);
        mContext.startActivity(intent);
    }

    /**
     * Opens member mode with no lists; onCreate falls back to empty lists and fills them from the
     * reload.
     */
    public static final void enterIn(Context mContext, ClassEntity classEntity) {
        Intent intent = new Intent(mContext, ClassDetailMemberActivity.class);
        intent.putExtra("classEntity", classEntity);
        mContext.startActivity(intent);
    }

    /**
     * Opens choose mode with teachers only. No reload happens in this mode, so the list shows
     * exactly the passed teachers.
     */
    public static void enterIn(Context mContext, ArrayList<Contact> teacher, ClassEntity classEntity) {
        Intent intent = new Intent(mContext, ClassDetailMemberActivity.class);
        intent.putExtra("teacher", teacher);
        intent.putExtra("fromType", FROM_CHOOSE);
        intent.putExtra("classEntity", classEntity);
        intent.putExtra("showRetreat", false);
        mContext.startActivity(intent);
    }


    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the onEventMainThread handlers below; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_v6_class_member);
        jyUser = EyuApplication.I.getJyUser();
        showAddStu = jyUser.getConfigIndex(15);
        unbinder = ButterKnife.bind(this);
        // Missing extras become empty lists, so later code can call size() and iterate without
        // null checks.
        teacher = (ArrayList<Contact>) getIntent().getSerializableExtra("teacher");
        parent = (ArrayList<Contact>) getIntent().getSerializableExtra("parent");
        student = (ArrayList<Contact>) getIntent().getSerializableExtra("student");
        if (teacher == null) {
            teacher = new ArrayList<>();
        }

        if (student == null) {
            student = new ArrayList<>();
        }
        if (parent == null) {
            parent = new ArrayList<>();
        }
        showRetreat = getIntent().getBooleanExtra("showRetreat", false);
        fromType = getIntent().getIntExtra("fromType", FROM_MEMBER);
        // mContacts holds the same Contact objects as teacher, student and parent, so a rename
        // made through mContacts shows in the adapter rows too.
        mContacts = new ArrayList<>();
        mContacts.addAll(teacher);
        mContacts.addAll(student);
        mContacts.addAll(parent);
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
        if (classEntity != null) {
            classId = classEntity.getClassId();
        }
        // Runs before any load, so the title, the header and the sort of mContacts reflect only
        // the intent extras at this point.
        initViews();
        // The list is built only after both async steps finish; the dialog covers the wait.
        if (fromType == FROM_MEMBER) {
            //重新拉取
            showDialog();
            ContactLoadUtils.getInstance(this, classEntity, new ContactLoadUtils.LoadListener() {
                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {

                }

                @Override
                public void onLoadEnd(ArrayList<Contact> all, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                    // Skips the update if the activity is already closing when the load returns.
                    if (!isFinishing()) {
                        ClassDetailMemberActivity.this.teacher = teacher;
                        ClassDetailMemberActivity.this.student = student;
                        // Parents are left out here and appended only after the link lookup
                        // returns them.
                        mContacts.clear();
                        mContacts.addAll(teacher);
                        mContacts.addAll(student);
                        // Second step: fetches linked members for the students; its p list becomes
                        // the parent list.
                        StudentLinkInfoResp.getLinkMember(getActivity(), classEntity.getClassId(), student, new ContactLoadUtils.LoadListener() {
                            @Override
                            public void onLoadStart() {

                            }

                            @Override
                            public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {

                            }

                            @Override
                            public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> t, ArrayList<Contact> s, ArrayList<Contact> p) {

                                dismissdialog();

                                // When p is null, parent keeps the intent value, and the title
                                // count still includes it. Example: 3 teachers, 20 students and 15
                                // parents give 班级成员(38)人.
                                if (p != null) {
                                    ClassDetailMemberActivity.this.parent = p;
                                    mContacts.addAll(p);
                                }
                                title.setText("班级成员(" + (ClassDetailMemberActivity.this.teacher.size() + ClassDetailMemberActivity.this.student.size() + ClassDetailMemberActivity.this.parent.size()) + ")人");
                                setupUI();
                            }
                        });
                    }
                }
            }).loadData();
        } else {
            // Choose mode skips the reload and builds the list straight from the extras.
            setupUI();
        }

    }

    public View createHeader() {
        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fl_search, null);
        convertView.findViewById(R.id.message_search_RelativeLayout).setOnClickListener((v) -> {
            // The search works on a copy of mContacts taken at click time, so later changes to the
            // roster do not reach an open search window.
            searchList = new ArrayList<>(mContacts);
            boolean isChoose = false;
            int type = 0;
            // Choice mode is used only when chooseType is 1 (it starts at -1); otherwise a tap
            // opens the member's detail page.
            if (chooseType == 1) {
                isChoose = true;
                type = 1;
            }
            MemberSearchWindowUtils utils = new MemberSearchWindowUtils(getActivity(), searchList, type);
            if (isChoose) {
                utils.setOkClickListener((view) -> {
                    // Tells listeners by EventBus that the choice is confirmed; this class's own
                    // String handler does nothing with it.
                    EventBus.getDefault().post("ok_click");
                    utils.dismiss();
                });
            } else {
                utils.setListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Object o = adapter.getItem(position);
                        // Rows that are not Contact objects are ignored, and the window stays
                        // open.
                        if (o instanceof Contact) {
                            itemClick((Contact) adapter.getItem(position));
                            utils.dismiss();
                        }
                    }
                });
            }
            utils.showPopupWindow(findViewById(R.id.leftBtn));
        });
        return convertView;
    }

    @OnClick({R.id.leftBtn, R.id.left_layout, R.id.ll_back, R.id.rightBtn, R.id.tv_retreat})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_retreat:
                RetreatClassActvity.enterIn(this, classEntity);
                break;
            case R.id.rightBtn:
                // Only the head teacher or the creator gets the full add menu; anyone else goes
                // straight to parent invitation.
                if (isMaster()) {
                    ActionSheet.showActionItemSheet(this, getAddMemberSheetItem(), new ActionSheet.OnActionSheetSelected() {

                        @Override
                        public void onClick(int whichButton) {
                            // Button indexes follow the order built in getAddMemberSheetItem: 0
                            // invites parents, 1 adds a teacher, and 2 adds a student only when
                            // showAddStu put that entry in the list.
                            if (whichButton == 0) {
                                Intent intent2 = new Intent(getActivity(), MemberInvitationActivity.class);
                                intent2.putExtra("classBean", classEntity);
                                getActivity().startActivity(intent2);
                            } else if (1 == (whichButton)) {
                                ClassMemberActivity.enterIn(getActivity(), teacher, classEntity, 3);
                            } else if (showAddStu && 2 == (whichButton)) {
                                ClassManagementAddMemberByTeacherActivity.launch(
                                        getActivity(),
                                        classEntity.getClassCode(), classEntity);
                            }
                        }
                    });
                } else {
                    Intent intent2 = new Intent(getActivity(), MemberInvitationActivity.class);
                    intent2.putExtra("classBean", classEntity);
                    getActivity().startActivity(intent2);
                }

                break;

            // The back-style ids (leftBtn, left_layout, ll_back) all close the screen.
            default:
                finish();

        }
    }

    /**
     * Item order must match the index checks in onViewClick; the third entry exists only when
     * showAddStu is true.
     */
    public ArrayList<ActionSheet.ActionItem> getAddMemberSheetItem() {
        ArrayList<ActionSheet.ActionItem> resultList = new ArrayList<ActionSheet.ActionItem>();
        ActionSheet.ActionItem item01 = new ActionSheet.ActionItem("邀请家长", Color.BLACK);
        resultList.add(item01);
        ActionSheet.ActionItem item02 = new ActionSheet.ActionItem("添加教师", Color.BLACK);
        resultList.add(item02);
        if (showAddStu) {
            ActionSheet.ActionItem item03 = new ActionSheet.ActionItem("添加学生", Color.BLACK);
            resultList.add(item03);
        }
        return resultList;
    }

    private void initViews() {
        // Sorts only mContacts, which feeds search; the displayed teacher order comes from
        // sortTeacher and the student order stays as received.
        Collections.sort(mContacts, ContactEducator.comparator);
        if (fromType == FROM_MEMBER) {
            title.setText("班级成员");
            rightBtn.setVisibility(View.VISIBLE);
            // The search header is added once here; setupUI swaps adapters later but does not
            // touch header views.
            recyclerView.addHeaderView(createHeader());
        } else {
            title.setText("选择教师");
            rightBtn.setVisibility(View.GONE);

        }

        tv_bottom.setVisibility(View.GONE);
        empty_view.setTip("暂无联系人");
    }

    /**
     * Computes a teacher's display label. The head teacher gets 班主任, the creator gets 管理员, and
     * anyone else gets their subjects joined by 、, or 任课老师 when no subjects are stored. It runs on
     * the AsyncTask's background thread.
     */
    public void getSubjectString(Contact contact) {
        String subjctString = "任课老师";
        ClassLoadHelper subjectHelper = ClassLoadHelper.getInstance(this, classEntity, null);
        // The head teacher check comes first, so someone who is both head teacher and creator is
        // labelled 班主任.
        if (contact.getPersonId().equals(classEntity.headTeacherId)) {
            subjctString = "班主任";
        } else if (contact.getPersonId().equals(classEntity.createPersonId)) {
            subjctString = "管理员";
        } else {
            List<ClassSubject> selectedDatas = subjectHelper.loadClassSubject(contact.getPersonId(), classEntity.getClassId());
            if (selectedDatas != null && selectedDatas.size() != 0) {
                StringBuilder end = new StringBuilder();
                for (ClassSubject index : selectedDatas) {
                    end.append(index.subjectName + "、");
                }
                // Drops the trailing separator. For example, subjects 语文 and 数学 build 语文、数学、,
                // which becomes 语文、数学.
                subjctString = end.subSequence(0, end.length() - 1).toString();
            }
        }
        // The label is stored through setHeadUrl on the contact, so each rebuild overwrites it
        // with the current role.
        contact.setHeadUrl(subjctString);
    }

    LinkedMemberAdapter adapter;
    ClassEntity classEntity;
    ArrayList<Contact> mContacts;

    ArrayList<Contact> adapterDatas;

    /**
     * Rebuilds the whole list into a new adapterDatas and a new adapter. Rows go in this order:
     * teacher header (member mode only), teachers, then each student letter header followed by its
     * students.
     */
    private void setupUI() {
        if (showRetreat) {
            tvRetreat.setVisibility(View.VISIBLE);
        }
        // The empty view is chosen from teachers and students only; a class with only parents
        // still shows it.
        if (EmptyUtils.isEmpty(teacher) && EmptyUtils.isEmpty(student)) {
            empty_view.setVisibility(View.VISIBLE);
        } else {

            adapterDatas = new ArrayList<>();
            sectionPos.clear();
            if (!EmptyUtils.isEmpty(teacher)) {
                Contact pre = new Contact();
                // Reorders the shared teacher list in place, so later reads of teacher see creator
                // and head teacher first.
                sortTeacher(teacher);
                // Only member mode gets the teacher header, at index 0.
                if (fromType == FROM_MEMBER) {
                    pre.setName("教师(" + teacher.size() + "人)");
                    sectionPos.add(0);
                    adapterDatas.add(pre);
                }
                adapterDatas.addAll(teacher);
                // Subject labels need ClassLoadHelper lookups, so they run off the main thread.
                // The student rows and the adapter are added in onPostExecute, after the labels
                // are set.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        for (Contact item : teacher) {
                            getSubjectString(item);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // ButterKnife's unbind in onDestroy nulls the bound views, so a null view
                        // means the activity is gone and the result is dropped.
                        if (recyclerView == null) {
                            return;
                        }
                        // Must come before the loop, because header text reads list sizes from
                        // maps.
                        generateCountNum();

                        Contact pre;
                        pre = new Contact();
                        for (Contact item : student) {
                            // pre starts with a null letter, so the first student always opens a
                            // section. A new header appears whenever the letter differs from the
                            // current header's, so students must arrive ordered by letter to get
                            // one header per letter.
                            if (pre == null || pre.getZimu() == null || !(pre.getZimu().equals(item.getZimu()))) {
                                pre = new Contact();
                                pre.setZimu(item.getZimu());
                                // Header count from maps, for example letter A holding 2 students,
                                // one with 2 linked members, reads A(4人).
                                pre.setName(item.getZimu() + "(" + maps.get(item.getZimu()).size() + "人)");
                                adapterDatas.add(pre);
                                sectionPos.add(adapterDatas.indexOf(pre));
                                adapterDatas.add(item);
                                // Checked students are followed by their linked members, converted
                                // to Contact rows.
                                if (item.isChecked) {
                                    for (StudentLinkInfo info : item.linkInfos) {
                                        Contact linkInfo = StudentLinkInfoResp.convertLinkInfo(info);
                                        adapterDatas.add(linkInfo);
                                    }
                                }
                            } else {
                                adapterDatas.add(item);
                                if (item.isChecked) {
                                    for (StudentLinkInfo info : item.linkInfos) {
                                        Contact linkInfo = StudentLinkInfoResp.convertLinkInfo(info);
                                        adapterDatas.add(linkInfo);
                                    }
                                }
                            }
                        }
                        adapter = new LinkedMemberAdapter(getActivity(), adapterDatas, sectionPos, "", classEntity);
                        recyclerView.setAdapter(adapter);
                    }
                }.execute();
            } else {

                // No teachers: students are laid out directly on the main thread, and checked
                // students are not expanded into linked members here.
                generateCountNum();

                Contact pre;
                pre = new Contact();
                for (Contact item : student) {
                    if (pre == null || pre.getZimu() == null || !(pre.getZimu().equals(item.getZimu()))) {
                        pre = new Contact();
                        pre.setZimu(item.getZimu());
                        pre.setName(item.getZimu() + "(" + maps.get(item.getZimu()).size() + "人)");
                        adapterDatas.add(pre);
                        sectionPos.add(adapterDatas.indexOf(pre));
                        adapterDatas.add(item);
                    } else {
                        adapterDatas.add(item);
                    }
                }
                adapter = new LinkedMemberAdapter(this, adapterDatas, sectionPos, "", classEntity);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Rebuilds rows in place in the same adapterDatas and sectionPos that setupUI handed to the
     * adapter, then notifies it. It needs a prior setupUI that created both, and it reuses the
     * teacher labels already set.
     */
    public void refreshData() {
        adapterDatas.clear();
        sectionPos.clear();
        if (!EmptyUtils.isEmpty(teacher)) {
            Contact pre = new Contact();
            sortTeacher(teacher);
            if (fromType == FROM_MEMBER) {
                pre.setName("教师(" + teacher.size() + "人)");
                sectionPos.add(0);
                adapterDatas.add(pre);
            }
            adapterDatas.addAll(teacher);
        }

        // Header counts read maps as last filled by generateCountNum; this method does not refresh
        // them.
        Contact pre = new Contact();
        for (Contact item : student) {
            if (pre == null || pre.getZimu() == null || !(pre.getZimu().equals(item.getZimu()))) {
                pre = new Contact();
                pre.setZimu(item.getZimu());
                pre.setName(item.getZimu() + "(" + maps.get(item.getZimu()).size() + "人)");
                adapterDatas.add(pre);
                sectionPos.add(adapterDatas.indexOf(pre));
                adapterDatas.add(item);
                if (item.isChecked) {
                    for (StudentLinkInfo info : item.linkInfos) {
                        Contact linkInfo = StudentLinkInfoResp.convertLinkInfo(info);
                        adapterDatas.add(linkInfo);
                    }
                }
            } else {
                adapterDatas.add(item);
                if (item.isChecked) {
                    for (StudentLinkInfo info : item.linkInfos) {
                        Contact linkInfo = StudentLinkInfoResp.convertLinkInfo(info);
                        adapterDatas.add(linkInfo);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Moves the class creator and the head teacher to the front. Example: [A, B(head), C(creator)]
     * becomes [A], then [B, A], then [C, B, A].
     */
    public void sortTeacher(List<Contact> teacher) {
        Contact manager = null;
        Contact headMaster = null;
        for (int i = 0; i < teacher.size(); i++) {
            Contact item = teacher.get(i);
            if (item.getPersonId().equals(classEntity.createPersonId)) {
                manager = item;
                teacher.remove(i);
                // Stepping back after a remove keeps the loop from skipping the element that
                // shifted into slot i.
                i--;
            } else if (item.getPersonId().equals(classEntity.headTeacherId)) {
                headMaster = item;
                teacher.remove(i);
                i--;
            }
        }
        // The head teacher is inserted first and the creator second, so the creator ends up at
        // index 0.
        if (headMaster != null) {
            teacher.add(0, headMaster);
        }
        if (manager != null) {
            teacher.add(0, manager);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; unbind then nulls the views, which is what the
        // AsyncTask checks.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * Builds size contacts named 王 followed by the index, for example 王0 and 王1 for size 2.
     */
    private List<Contact> getTestData(int size) {
        ArrayList<Contact> infoList = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            Contact contact = new Contact();
            contact.setName("王" + i);
            infoList.add(contact);
        }
        return infoList;
    }

    /**
     * Type 6 renames a member, type 8 toggles the retreat button from approveCount, type 1 takes a
     * new head teacher, and type 3 removes a member; other types are ignored.
     */
    public void onEventMainThread(EventMsg msg) {
        if (6 == msg.type) {
            Contact contact = (Contact) msg.object;
            for (Contact item : mContacts
                    ) {
                // Matches by personId and renames only the first hit; rows share these objects, so
                // notifying the adapter is enough.
                if (item.getPersonId().equals(contact.getPersonId())) {
                    item.setName(contact.getName());
                    break;
                }
            }

            adapter.notifyDataSetChanged();
        } else if (8 == msg.type) {
            //重新设置退社按钮show逻辑
            ClassEntity classEntity = (ClassEntity) msg.object;
            int approveCount = classEntity.approveCount;
            if ((approveCount) > 0) {
                tvRetreat.setVisibility(View.VISIBLE);
                showRetreat = true;
            } else {
                tvRetreat.setVisibility(View.GONE);
                showRetreat = false;
            }
        } else if (1 == msg.type) {
            ClassEntity classEntity = (ClassEntity) msg.object;
            // Only the head teacher id and name are copied; setupUI then re-sorts the teachers and
            // recomputes their labels.
            this.classEntity.headTeacherId = classEntity.headTeacherId;
            this.classEntity.headTeacherName = classEntity.headTeacherName;
            setupUI();
        } else if (3 == msg.type) {
            if ((msg.object instanceof Contact) && msg.object != null) {

                if (teacher != null) {
                    for (Contact item : teacher
                            ) {
                        if (((Contact) msg.object).getPersonId().equals(item.getPersonId())) {
                            teacher.remove(item);
                            // Breaking right after the remove stops the for-each iterator from
                            // being used on the changed list, which would throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                }

                if (student != null) {
                    for (Contact item : student
                            ) {
                        if (((Contact) msg.object).getPersonId().equals(item.getPersonId())) {
                            student.remove(item);
                            break;
                        }
                    }
                }
                setupUI();
            }
        }

    }

    /**
     * Request parameters for this class; classId is null when no classEntity was passed.
     */
    public HashMap<String, Object> getRequest() {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("classId", classId);
        request.put("spaceType", "0");
        return request;
    }

    public void itemClick(Contact item) {
        ClassUserInfoActivity.enterIn(getActivity(), item, classEntity);
    }

    public void onEventMainThread(String str) {
    }

    /**
     * False when no classEntity was passed; otherwise true when the current user is the head
     * teacher or the creator.
     */
    public boolean isMaster() {
        return classEntity != null && (jyUser.getPersonid().equals(classEntity.headTeacherId) || jyUser.getPersonid().equals(classEntity.createPersonId));
    }

    /**
     * Adds to the per-letter counts in maps. Each student counts once, plus once for every linked
     * member, so a student with 2 linked members adds 3. Counts start again from an empty map on
     * every call.
     */
    public void generateCountNum() {
        maps.clear();
        if (student != null) {
            for (Contact item : student) {
                String key = item.getZimu();
                ArrayList<Contact> list = null;
                // Each letter's list is created on first sight; HashMap accepts a null key, so
                // students without a letter share one bucket.
                if (maps.get(key) == null) {
                    list = new ArrayList<>();
                    maps.put(key, list);
                } else {
                    list = maps.get(key);
                }

                if (item.linkInfos != null && item.linkInfos.size() > 0) {
                    for (StudentLinkInfo linkInfo : item.linkInfos) {
                        list.add(item);
                    }
                }

                list.add(item);
            }
        }
    }

    /**
     * Simple name-only list adapter built on the retreat_item layout.
     */
    class Adapter extends BaseQuickAdapter<Contact, BaseViewHolder> {
        public Adapter(List<Contact> infoList) {
            super(R.layout.retreat_item, infoList);
        }

        @Override
        protected void convert(BaseViewHolder helper, Contact item) {
            TextView textView = helper.getView(R.id.tv_name);
            // Concatenating with "" turns a null name into the text null instead of failing.
            textView.setText("" + item.getName());
        }
    }
}

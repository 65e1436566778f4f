/*
 * Lets a teacher pick whole classes or single people and keeps the activity result up to date
 * while the picking goes on. onCreate resets the ChooseManager singleton, registers this activity
 * with it, and seeds it with ticked classes and with each previously chosen person rebuilt by
 * person(). The two onEventMainThread handlers react to posted change and delete messages by
 * redrawing the list and calling updateResult, which rewrites the result. Confirming runs
 * manager.finishAll and sets no result of its own, so the result must already be current.
 * onDestroy unregisters from EventBus and clears the manager.
 */
package net.cylalix.app.eyu.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ContactSelectedBean;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.app.adapter.SomeClassAdapter;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.ui.app.choose.OrganizeMsg;
import net.cylalix.app.eyu.ui.app.choose.TeacherChooseActivity;

/**
 * 选择发送范围（老师）：老师的班级（extras：organizes 各带成员，displayList 已选），整班勾选，或从
 * “成员”进入 StudentAndParentActivity 选班里的学生、家长，从“我的同事”进入 TeacherChooseActivity 选同事。
 * 这一级是 ChooseManager 的第 0 级，各级共用它的已选；关闭时返回 displayList（整班和单选的人）和 organizes。
 */
public class ChooseRangeForTearcherActivity extends BaseActivity {

    /**
     * This singleton is shared with the deeper selection screens. Its contents outlive this
     * activity unless they are cleared.
     */
    private final ChooseManager manager = ChooseManager.getInstance();
    private ArrayList<Organize> organizes;
    private SomeClassAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_range_for_tearcher);
        // Unchecked cast; a missing extra falls back to an empty list.
        organizes = (ArrayList<Organize>) getIntent().getSerializableExtra("organizes");
        if (organizes == null) {
            organizes = new ArrayList<>();
        }
        ArrayList<ContactSelectedBean> displayList = (ArrayList<ContactSelectedBean>) getIntent().getSerializableExtra("displayList");
        // Clearing first drops any selection left in the singleton before this screen seeds it
        // again.
        manager.clear();
        manager.addAc(this);
        for (Organize organize : organizes) {
            // A class ticked as a whole goes into the manager as its own Organize object.
            if (organize.choose) {
                manager.addOrganise(organize);
            }
        }
        // Only person entries are restored here. Class entries in displayList are skipped because
        // the choose flag on organizes already carries them.
        for (int i = 0; displayList != null && i < displayList.size(); i++) {
            if (!displayList.get(i).isOrganize()) {
                manager.addOrganise(person(displayList.get(i)));
            }
        }
        // Registered before any deeper screen opens and unregistered only in onDestroy. This way,
        // events posted while this activity is in the back stack still reach it.
        EventBus.getDefault().register(this);

        RecyclerView list = (RecyclerView) findViewById(R.id.rv_range);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter works directly on organizes, so any tick it changes is seen by updateResult.
        adapter = new SomeClassAdapter(this, organizes, null);
        list.setAdapter(adapter);
        findViewById(R.id.tv_colleague).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseRangeForTearcherActivity.this, TeacherChooseActivity.class);
                // The fixed parentId "teacher" and the colleagues title are passed as extras for
                // the colleague branch.
                intent.putExtra("parentId", "teacher");
                intent.putExtra("parentName", getString(R.string.range_colleagues));
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set here; the last updateResult call already wrote it.
                manager.finishAll();
            }
        });
        // Sets an initial result, so confirming before any change still returns the seeded
        // selection.
        updateResult();
    }

    /** 已选的一个人：班里的成员，或选过的同事 */
    private Organize person(ContactSelectedBean bean) {
        // Matches the bean's id against each class's members. A hit is ticked in place and
        // returned, so the manager holds the same object the member list shows. With no match, for
        // example a colleague, a standalone ticked person is rebuilt from the bean, and its
        // parentId is taken from the bean's organizeId.
        for (Organize organize : organizes) {
            for (int i = 0; organize.list != null && i < organize.list.size(); i++) {
                if (bean.getId().equals(organize.list.get(i).organizeId)) {
                    organize.list.get(i).setChoose(true);
                    return organize.list.get(i);
                }
            }
        }
        Organize person = new Organize();
        person.organizeId = bean.getId();
        person.organizeName = bean.getName();
        person.parentId = bean.getOrganizeId();
        person.userType = bean.getType();
        person.isPerson = true;
        person.choose = true;
        return person;
    }

    public void onEventMainThread(String action) {
        // Any selection change rebuilds the result.
        if ("action_choose_change".equals(action)) {
            updateResult();
        }
    }

    /** 下级界面的已选条里去掉了一项（可能是这里的班级） */
    public void onEventMainThread(OrganizeMsg msg) {
        if ("action_delete".equals(msg.msg)) {
            // Redrawn first so this list's ticks match the manager before the result is rebuilt.
            adapter.notifyDataSetChanged();
            updateResult();
        }
    }

    /** 任何一级点确定都会关掉这里，所以结果随选择随时更新 */
    private void updateResult() {
        // Whole classes come first, and classes collects their ids. People whose parentId is a
        // ticked class are then left out as already covered. Example: class C is ticked and two
        // members of C are in the manager; that gives one entry for C. A colleague with another
        // parentId still appears as its own entry.
        ArrayList<ContactSelectedBean> displayList = new ArrayList<>();
        Set<String> classes = new HashSet<>();
        for (Organize organize : organizes) {
            if (organize.choose) {
                classes.add(organize.organizeId);
                displayList.add(selected(organize.organizeId, organize.organizeName, organize.organizeId, true, null));
            }
        }
        // People follow the iteration order of the map that manager.getBeans() returns.
        for (Organize organize : manager.getBeans().values()) {
            if (organize.isPerson && !classes.contains(organize.parentId)) {
                displayList.add(selected(organize.organizeId, organize.organizeName, organize.parentId, false, organize.userType));
            }
        }
        Intent intent = new Intent();
        intent.putExtra("displayList", displayList);
        // organizes goes back with its updated choose flags, the same extra read in onCreate.
        intent.putExtra("organizes", organizes);
        setResult(RESULT_OK, intent);
    }

    /** 发送范围里的一项（三个选择范围页共用） */
    static ContactSelectedBean selected(String id, String name, String organizeId, boolean isOrganize, String type) {
        // Class entries pass their own id as organizeId and null as type. Person entries pass the
        // parent id and the user type. The manager screen passes "grade" or "class" as the type.
        ContactSelectedBean bean = new ContactSelectedBean();
        bean.setId(id);
        bean.setName(name);
        bean.setOrganizeId(organizeId);
        bean.setOrganize(isOrganize);
        bean.setType(type);
        return bean;
    }

    @Override
    public void onBackPressed() {
        // Back sets RESULT_CANCELED, replacing the RESULT_OK that updateResult has already set.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The singleton is cleared on exit as well as on entry, so this session's picks do not
        // stay in it.
        manager.removeAc(this);
        manager.clear();
        super.onDestroy();
    }
}

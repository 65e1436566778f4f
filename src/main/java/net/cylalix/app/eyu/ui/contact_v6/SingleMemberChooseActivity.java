/*
 * Lets the user tick the members of one role in a class and merges the ticks into the shared
 * ClassChooseManager selection. The class and its role name arrive in the intent. ContactLoadUtils
 * loads the class contacts, and the role picks teachers, students or, for any other name, the
 * students' linked parents fetched in a second request. showMembers fills a multiple-choice list
 * whose rows line up index for index with members, and confirm reads the checks back by those
 * indexes. Leaving without confirming leaves the shared selection unchanged.
 */
package net.cylalix.app.eyu.ui.contact_v6;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.ContactLoadUtils;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfoResp;

/**
 * 选择成员：班级中一种身份（classSubName：教师/学生/家长，不含自己）的成员，勾选结果写回 ClassChooseManager
 */
public class SingleMemberChooseActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.lv_member)
    ListView lvMember;

    ClassEntity classEntity;
    ArrayList<Contact> members = new ArrayList<>();

    public static void enterInForResult(Activity activity, ClassEntity classEntity, int requestCode) {
        Intent intent = new Intent(activity, SingleMemberChooseActivity.class);
        intent.putExtra("classBean", classEntity);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_member_choose);
        ButterKnife.bind(this);
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classBean");
        // classBean must be in the intent: both the title and the role choice read it without a
        // null check.
        title.setText("选择" + classEntity.classSubName);
        ContactLoadUtils.getInstance(this, classEntity, new ContactLoadUtils.LoadListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
            }

            @Override
            public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                // Any classSubName other than the two matched here falls through to the parent
                // branch.
                if ("教师".equals(classEntity.classSubName)) {
                    showMembers(teacher);
                } else if ("学生".equals(classEntity.classSubName)) {
                    showMembers(student);
                } else {
                    // 家长是学生的关联人
                    StudentLinkInfoResp.getLinkMember(getActivity(), classEntity.getClassId(), student, new ContactLoadUtils.LoadListener() {
                        @Override
                        public void onLoadStart() {
                        }

                        @Override
                        public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                        }

                        @Override
                        public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parents) {
                            ArrayList<Contact> others = new ArrayList<>();
                            // A null parent list is treated as empty, so the screen still shows an
                            // empty list.
                            for (Contact item : parents == null ? new ArrayList<Contact>() : parents) {
                                // The current user is left out by person id, so a user who is also
                                // a parent cannot pick themselves.
                                if (!item.getPersonId().equals(EyuApplication.I.getJyUser().getPersonid())) {
                                    others.add(item);
                                }
                            }
                            showMembers(others);
                        }
                    });
                }
            }
        }).loadDataRemoveMe();
    }

    private void showMembers(ArrayList<Contact> list) {
        // Loading finishes asynchronously; if the activity is already closing, the list is not
        // touched.
        if (isFinishing()) {
            return;
        }
        members = list;
        // Runs before isChecked is read below, so the initial checks come from the shared
        // selection.
        ClassChooseManager.getInstance().setContactSelected(members);
        ArrayList<String> names = new ArrayList<>();
        for (Contact item : members) {
            names.add(item.getName());
        }
        // Row i shows members.get(i), which lets both check loops use one index for the row and
        // the contact.
        lvMember.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < members.size(); i++) {
            lvMember.setItemChecked(i, members.get(i).isChecked);
        }
    }

    @OnClick({R.id.leftBtn, R.id.tv_ok})
    public void onViewClick(View view) {
        if (view.getId() == R.id.tv_ok) {
            // Confirm first removes every shown member from the selection and then adds back only
            // the checked ones. Unticking a member drops it and ticking adds it, while contacts
            // outside this role keep their state. Example: with A, B and C shown and only B
            // checked, B is the one member of this role left selected.
            ClassEntity all = new ClassEntity();
            all.subContacts = new ArrayList<Contact>(members);
            ClassEntity checked = new ClassEntity();
            checked.subContacts = new ArrayList<>();
            for (int i = 0; i < members.size(); i++) {
                if (lvMember.isItemChecked(i)) {
                    checked.subContacts.add(members.get(i));
                }
            }
            ClassChooseManager.getInstance().removeContactOnyl(all);
            ClassChooseManager.getInstance().addContactOnly(checked);
            setResult(RESULT_OK);
        }
        // Both buttons close the screen; the back button returns without setResult, so the caller
        // gets RESULT_CANCELED.
        finish();
    }
}

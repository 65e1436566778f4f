/*
 * Holds the contact selection state for its screen. defaultList and setList are filled from the
 * "contacts" extra and state from the "state" extra, and the getters hand those lists out
 * directly.
 */
package net.cylalix.app.eyu.ui.contact;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 选择联系人（拉人进群/转发）。extra "contacts" 为已在群中的成员，作为默认选中项不能取消；
 * extra "state" 为选择模式（2 为转发，最多选 3 个）。ChooseGroupFragment 读取这里的已选列表
 */
public class ChooseContactActivity extends BaseActivity {

    private List<Contact> defaultList = new ArrayList<>();
    /**
     * Starts as a copy of defaultList holding the same Contact objects, so the preset members
     * begin selected; getSetList returns this live list.
     */
    private List<Contact> setList = new ArrayList<>();
    private int state;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contact);
        Object contacts = getIntent().getSerializableExtra("contacts");
        // An extra that is not a List is ignored, leaving both lists empty.
        if (contacts instanceof List) {
            defaultList.addAll((List<Contact>) contacts);
            setList.addAll(defaultList);
        }
        // Defaults to 0 when the extra is absent.
        state = getIntent().getIntExtra("state", 0);
    }

    public List<Contact> getSetList() {
        return setList;
    }

    public List<Contact> getDefaultList() {
        return defaultList;
    }

    public int getState() {
        return state;
    }
}

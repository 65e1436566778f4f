/*
 * Shows a full-screen search popup over an anchor. Each text change queries the local contact
 * table for teachers whose name contains the trimmed text, and lists their names. Tapping a name
 * toggles that person in ChooseManager, posts "action_choose_change", and closes the popup.
 */
package net.cylalix.app.eyu.ui.app.choose;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.entity.Organize;

/**
 * 选择教师时的搜索弹窗：按姓名查本地教师联系人，点选结果加入或移出 ChooseManager 的已选
 */
public class ChooseSearchWindowUtils {

    private Activity activity;
    private PopupWindow popupWindow;
    /**
     * Kept parallel to the adapter's names; both are refilled in the same order, so a list
     * position indexes both.
     */
    private List<Contact> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public ChooseSearchWindowUtils(Activity activity) {
        this.activity = activity;
    }

    public void showPopupWindow(View anchor) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_choose_search, null);
        final EditText et_search = (EditText) view.findViewById(R.id.et_search);
        ListView lv_result = (ListView) view.findViewById(R.id.lv_result);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        // The adapter gets its own mutable list, because it is cleared and refilled on each
        // search.
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_result.setAdapter(adapter);
        lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                toggle(results.get(position));
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts a new query; leading and trailing spaces are dropped.
                search(s.toString().trim());
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Focusable popup, so the search box can take keyboard input and outside touches dismiss
        // it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAsDropDown(anchor);
    }

    private void search(String key) {
        // Both lists are cleared first, so blank input shows an empty list instead of stale
        // results.
        results.clear();
        adapter.clear();
        if (key.length() > 0) {
            ContactDao dao = EyuApplication.I.getDaoSession().getContactDao();
            // Teacher contacts whose name contains the key anywhere: key "li" matches "%li%".
            results.addAll(dao.queryBuilder()
                    .where(ContactDao.Properties.Type.eq("teacher"), ContactDao.Properties.Name.like("%" + key + "%"))
                    .list());
            for (Contact contact : results) {
                adapter.add(contact.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void toggle(Contact contact) {
        ChooseManager manager = ChooseManager.getInstance();
        // Contact personId is used as the organizeId key, so a teacher chosen here or on a list
        // screen is recognized either way.
        if (manager.getBeans().containsKey(contact.getPersonId())) {
            manager.removeOrganize(manager.getBeans().get(contact.getPersonId()));
        } else {
            // Builds a person entry from the contact with the fields the list and strip read: id,
            // name, letter and user type.
            Organize organize = new Organize();
            organize.organizeId = contact.getPersonId();
            organize.organizeName = contact.getName();
            organize.zimu = contact.getZimu();
            organize.userType = contact.getUserType();
            organize.isPerson = true;
            organize.setChoose(true);
            manager.addOrganise(organize);
        }
        // Screens listening for this string refresh their select-all box and bottom strip.
        EventBus.getDefault().post("action_choose_change");
        popupWindow.dismiss();
    }
}

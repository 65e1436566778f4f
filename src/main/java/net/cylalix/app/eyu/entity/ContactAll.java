/*
 * Writes the server's address book into the local contact table and names the cache key for the
 * whole list. parseAddressBookJson walks the fixed GROUPS table in order, building Contact rows
 * for each array present and replacing that type's rows through the DAO. A group missing from the
 * response keeps its old rows.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 整个通讯录：缓存键，以及把通讯录接口的返回存入本地 CONTACT 表。
 */
public class ContactAll implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 通讯录缓存（EyuApplication 的对象缓存）的键 */
    public static final String key = "eyu.contact.all";

    /** 返回中的三个数组与存库时联系人的 type */
    private static final String[][] GROUPS = {
            {"teachers", "teacher"}, {"students", "student"}, {"parents", "parent"}};

    /**
     * 解析 {"result": "000000", "teachers": [...], "students": [...], "parents": [...]}，
     * 每个出现的数组替换本地同一 type 的全部联系人。result 不是 "000000" 或文本不是 JSON 时不改动本地数据。
     */
    public static void parseAddressBookJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing result key also fails this check, so nothing is written.
            if (!"000000".equals(object.optString("result"))) {
                return;
            }
            ContactDao dao = EyuApplication.I.getDaoSession().getContactDao();
            for (String[] group : GROUPS) {
                JSONArray array = object.optJSONArray(group[0]);
                // A missing array skips only that group, while an empty array still deletes every
                // stored contact of that type.
                if (array == null) {
                    continue;
                }
                List<Contact> contacts = new ArrayList<Contact>();
                for (int i = 0; i < array.length(); i++) {
                    // Throws JSONException if an element is not an object. Groups handled earlier
                    // in the loop have already been replaced by then, so a failure partway leaves
                    // new rows for those groups and old rows for the rest.
                    JSONObject item = array.getJSONObject(i);
                    Contact contact = new Contact();
                    contact.setPersonId(item.optString("personid"));
                    contact.setName(item.optString("name"));
                    contact.setUserType(item.optString("usertype"));
                    contact.setMobnum(item.optString("mobnum"));
                    contact.setAccount(item.optString("account"));
                    contact.setClassid(item.optString("classid"));
                    // The type comes from the group, not from usertype, and it is the value the
                    // delete query below matches.
                    contact.setType(group[1]);
                    contacts.add(contact);
                }
                // Deletes all rows of this type, then inserts the new list, in two separate
                // transactions. Rows are replaced as a whole, not merged by personId.
                dao.deleteInTx(dao.queryBuilder().where(ContactDao.Properties.Type.eq(group[1])).list());
                dao.insertInTx(contacts);
            }
        } catch (JSONException e) {
            // Only JSONException is caught; the trace is printed and the method returns, keeping
            // any groups already written.
            e.printStackTrace();
        }
    }
}

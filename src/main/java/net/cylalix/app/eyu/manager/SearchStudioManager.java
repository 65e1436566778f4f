/*
 * Searches users by name one page at a time and turns the reply's list into Contact objects, each
 * carrying how its name matches the key.
 */
package net.cylalix.app.eyu.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在全平台按姓名搜索用户（HttpActions.SEARCH_SPACE），每页 25 条。
 */
public class SearchStudioManager extends AbstractWebLoadManager<String> {
    public static final int PAGE_SIZE = 25;

    public void searchSpaceList(String key, int pageNum) {
        JyUser user = EyuApplication.I.getJyUser();
        Map<String, String> params = new HashMap<String, String>();
        params.put("personid", user.getPersonid());
        params.put("platformCode", user.getPlatformCode());
        params.put("loginPlatformCode", user.getLoginPlatformCode());
        params.put("keyword", key);
        // For page 1 this sends start 0 and end 25, for page 3 start 50 and end 75; a pageNum of 0
        // would send -25 and 0.
        params.put("start", String.valueOf((pageNum - 1) * PAGE_SIZE));
        params.put("end", String.valueOf(pageNum * PAGE_SIZE));
        startLoad(HttpActions.SEARCH_SPACE, params);
    }

    /**
     * 把搜索结果的 list 转成联系人，并记下名字中与 key 匹配的位置（Contact.matches）。
     */
    public static ArrayList<Contact> getSpaceList(String result, HanziConver hanziConver, String key) {
        ArrayList<Contact> contacts = new ArrayList<Contact>();
        try {
            JSONArray list = new JSONObject(result).optJSONArray("list");
            if (list == null) {
                return contacts;
            }
            for (int i = 0; i < list.length(); i++) {
                // Reuses the address-book parser, so the fields and the empty-string defaults
                // match contacts from the address book.
                Contact contact = AddressBookManager.parseContact(list.getJSONObject(i));
                // The match result from hanziConver for this name and the search key is kept on
                // the contact.
                contact.matches = hanziConver.matchOrPinyinMatch(contact.getName(), key);
                contacts.add(contact);
            }
        } catch (JSONException e) {
            // A non-object entry or bad text ends parsing; contacts already read are still
            // returned.
            e.printStackTrace();
        }
        return contacts;
    }

    @Override
    protected String paserJSON(String strResult) {
        return strResult;
    }
}

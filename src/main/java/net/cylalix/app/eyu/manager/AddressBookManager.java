/*
 * Builds address-book requests from the logged-in user and hands the raw reply back unparsed;
 * callers then use the static parsers here to turn contact arrays into Contact objects. Most
 * requests share the personid and platform map from userParams, while the subject lookup builds
 * its own camel-case map and goes to the user's aamif address as a JSON load.
 */
package net.cylalix.app.eyu.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录请求：整个通讯录、常用联系人、解除好友、教师的主教科目。返回原始 JSON，由调用方解析。
 */
public class AddressBookManager extends AbstractWebLoadManager<String> {

    /**
     * Each call builds a fresh map from the current user, so callers such as cancelFriend can add
     * keys without touching other requests.
     */
    private static Map<String, String> userParams() {
        JyUser user = EyuApplication.I.getJyUser();
        Map<String, String> params = new HashMap<String, String>();
        params.put("personid", user.getPersonid());
        params.put("platformCode", user.getPlatformCode());
        params.put("loginPlatformCode", user.getLoginPlatformCode());
        return params;
    }

    /**
     * 整个通讯录（返回的 teachers、students、parents 数组，见 ContactAll.parseAddressBookJson）。
     */
    public void getAddressBook() {
        startLoad(HttpActions.ADDRESS_BOOK, userParams());
    }

    /**
     * 常用联系人（返回的 tops 数组）。
     */
    public void getOftenContactList() {
        startLoad(HttpActions.ADDRESS_BOOK_OFTEN_CONTACT, userParams());
    }

    /**
     * 解除与 friendId 的好友关系。
     */
    public void cancelFriend(String friendId) {
        Map<String, String> params = userParams();
        params.put("friendid", friendId);
        startLoad(HttpActions.ADDRESS_BOOK_CANCEL_FOR_FRIEND, params);
    }

    /**
     * 教师的主教科目（返回 subjectInfo.subjectName），请求当前用户的 aamif 服务。
     */
    public void getTeacherMajorSubject(String personId) {
        JyUser user = EyuApplication.I.getJyUser();
        // Unlike userParams, this sends personId in camel case and leaves out loginPlatformCode.
        Map<String, String> params = new HashMap<String, String>();
        params.put("personId", personId);
        params.put("platformCode", user.getPlatformCode());
        startJsonLoad(user.getAamifUrl() + HttpActions.GET_USER_TEACH_INFO, params);
    }

    /**
     * 联系人接口里的一项（personid、name、usertype、mobnum、account、organame）转成联系人。
     */
    public static Contact parseContact(JSONObject item) {
        Contact contact = new Contact();
        // optString yields an empty string for a missing key, so absent fields become "" rather
        // than null; note that the reply key is "organame".
        contact.setPersonId(item.optString("personid"));
        contact.setName(item.optString("name"));
        contact.setUserType(item.optString("usertype"));
        contact.setMobnum(item.optString("mobnum"));
        contact.setAccount(item.optString("account"));
        contact.setOrgname(item.optString("organame"));
        return contact;
    }

    /**
     * 常用联系人列表：tops 数组的每一项转成一个联系人（type 为 "often"）。
     */
    public static ArrayList<Contact> paserOftenContactList(String result) {
        ArrayList<Contact> contacts = new ArrayList<Contact>();
        try {
            // Invalid JSON or a missing tops array both give an empty list, never null.
            JSONArray tops = new JSONObject(result).optJSONArray("tops");
            if (tops == null) {
                return contacts;
            }
            for (int i = 0; i < tops.length(); i++) {
                // getJSONObject throws on a non-object entry; the catch below then ends the loop,
                // and the contacts parsed before it are still returned.
                Contact contact = parseContact(tops.getJSONObject(i));
                contact.setType("often");
                contacts.add(contact);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contacts;
    }

    @Override
    protected String paserJSON(String strResult) {
        return strResult;
    }
}

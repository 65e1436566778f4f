/*
 * Turns a list of person ids into Contact objects with one batch lookup through ChatUtils, copying
 * the id, name and user type of each user it finds.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;

/**
 * 把一组 personId 查成联系人（按 ChatUtils 的缓存、本地表、服务端顺序查用户信息）
 */
public class UserUtil {

    private List<String> personIds;

    public UserUtil(List<String> personIds) {
        this.personIds = personIds;
    }

    /**
     * 在后台查询，结果（查到的用户）在主线程回调
     */
    public void getContacts(final ChatUtils.CallBack<List<Contact>> callBack) {
        // A null id list is sent as an empty array.
        String[] ids = personIds == null ? new String[0] : personIds.toArray(new String[0]);
        ChatUtils.getInstance().batchQueryUserByIds(ids, new ChatUtils.CallBack<List<JyUser>>() {
            @Override
            public void doNext(List<JyUser> users) {
                List<Contact> contacts = new ArrayList<>();
                if (users != null) {
                    for (JyUser user : users) {
                        Contact contact = new Contact();
                        contact.setPersonId(user.getPersonid());
                        contact.setName(user.getName());
                        contact.setUserType(user.getUsertype());
                        contacts.add(contact);
                    }
                }
                // The callback always gets a list; it is empty when the lookup returns null or no
                // users.
                callBack.doNext(contacts);
            }
        }, true);
    }
}

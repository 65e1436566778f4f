/*
 * Holds, in one static insertion-ordered map keyed by personId, the contacts picked when starting
 * a chat; clear empties it.
 */
package net.cylalix.app.eyu.ui.addressbook;

import java.util.LinkedHashMap;

import net.cylalix.app.eyu.db.Contact;

/**
 * 发起聊天时在通讯录中已选的联系人（按 personId），每次开始选择前 clear
 */
public class SelectManager {

    private static final LinkedHashMap<String, Contact> SELECTED = new LinkedHashMap<>();

    private SelectManager() {
    }

    public static void clear() {
        SELECTED.clear();
    }
}

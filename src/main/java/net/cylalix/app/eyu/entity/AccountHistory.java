/*
 * Keeps an ordered list of account names with no duplicates, most recent first, plus one password
 * per account. After every change the whole object is written through EyuApplication.saveObject
 * under its key. save and update both move an account to the front; save also records the personid
 * in EyuPreference, keyed by the account.
 */
package net.cylalix.app.eyu.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;

/**
 * 登录过的账号（最近登录的在前）及其密码，序列化保存为缓存对象 "acc.history"。
 * 登录页的账号下拉框从这里读取；每个账号对应的 personid 另存在 EyuPreference（以账号为键），用来显示头像。
 */
public class AccountHistory implements Serializable {

    public static final String key = "acc.history";

    private final ArrayList<String> accounts = new ArrayList<>();
    private final HashMap<String, String> passwords = new HashMap<>();

    /**
     * 全部账号，最近登录的在前。
     */
    public List<String> getAccount() {
        // Returns a copy, so callers can change the list without touching the stored order.
        return new ArrayList<>(accounts);
    }

    /**
     * 最近登录的账号，没有时为空串。
     */
    public String read() {
        return accounts.isEmpty() ? "" : accounts.get(0);
    }

    public String getPassword(String acc) {
        String pwd = passwords.get(acc);
        return pwd == null ? "" : pwd;
    }

    /**
     * 从下拉框选中第 position 个账号：移到最前并保存。
     */
    public void update(int position) {
        // Positions out of range are ignored and nothing is saved; with 3 accounts, for example,
        // position 3 returns at once.
        if (position < 0 || position >= accounts.size()) {
            return;
        }
        // For example, [a, b, c] with position 2 becomes [c, a, b].
        String acc = accounts.remove(position);
        accounts.add(0, acc);
        persist();
    }

    public void remove(String acc) {
        accounts.remove(acc);
        passwords.remove(acc);
        persist();
    }

    /**
     * 登录成功后记录账号和密码，账号排到最前。
     */
    public void save(String acc, String pwd, JyUser user) {
        if (TextUtils.isEmpty(acc)) {
            return;
        }
        // Removing first keeps each account once: saving b into [a, b] gives [b, a].
        accounts.remove(acc);
        accounts.add(0, acc);
        // A null password is stored as an empty string, the same value getPassword returns for an
        // unknown account.
        passwords.put(acc, pwd == null ? "" : pwd);
        if (user != null && !TextUtils.isEmpty(user.getPersonid())) {
            EyuPreference.I().putString(acc, user.getPersonid());
        }
        persist();
    }

    private void persist() {
        EyuApplication.I.saveObject(this, key);
    }
}

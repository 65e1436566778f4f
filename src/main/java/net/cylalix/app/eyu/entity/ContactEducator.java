/*
 * Orders Contact records in up to three passes. It compares the initial letter first, sorting null
 * or "#" last. On a tie it compares pinyin, and on a further tie it compares the name, ignoring
 * case each time.
 */
package net.cylalix.app.eyu.entity;

import java.util.Comparator;

import net.cylalix.app.eyu.db.Contact;

/**
 * 教育通讯录（教师、学生、家长）的缓存键和联系人排序规则。
 */
public class ContactEducator {
    /** 通讯录缓存（EyuApplication 的对象缓存）的键 */
    public static final String key = "eyu.contact.educator";

    /**
     * 按首字母（zimu）排序，"#"（非字母开头的名字）排在最后；首字母相同时按拼音、再按名字排序。
     */
    public static final Comparator<Contact> comparator = new Comparator<Contact>() {
        @Override
        public int compare(Contact lhs, Contact rhs) {
            int result = compareZimu(lhs.getZimu(), rhs.getZimu());
            if (result == 0) {
                result = compareText(lhs.getPinYin(), rhs.getPinYin());
            }
            if (result == 0) {
                result = compareText(lhs.getName(), rhs.getName());
            }
            return result;
        }
    };

    private static int compareZimu(String l, String r) {
        boolean lOther = l == null || "#".equals(l);
        boolean rOther = r == null || "#".equals(r);
        if (lOther || rOther) {
            // Example: null against "A" gives 1, so the null-letter contact sorts after it. Null
            // against "#" gives 0, so the comparison falls through to pinyin.
            return lOther == rOther ? 0 : (lOther ? 1 : -1);
        }
        return l.compareToIgnoreCase(r);
    }

    private static int compareText(String l, String r) {
        if (l == null || r == null) {
            // A null string sorts after any non-null one, and two nulls tie so the next key
            // decides.
            return l == null ? (r == null ? 0 : 1) : -1;
        }
        return l.compareToIgnoreCase(r);
    }
}

/*
 * Classifies ids by their text. isDiscussion is true when the id has neither '@' nor '#', and
 * isOrdinaryGroup is true when it starts with "@TYGP#"; a null id throws.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

/**
 * 群工具类
 */

public class GroupUtils {
    public static boolean isDiscussion(String groupId) {
        if (!groupId.contains("@") && !groupId.contains("#")) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean isOrdinaryGroup(String userId){
        if (userId.startsWith("@TYGP#")) {
            return true;
        } else {
            return false;
        }
    }
}

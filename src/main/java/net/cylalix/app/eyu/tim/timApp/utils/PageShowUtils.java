/*
 * Picks the page set from the logged-in user's type string: educator or teacher users get the
 * teacher page, and student or parent users get the student page.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.UserType;

/**
 * 描述：页面显示工具类
 */
public class PageShowUtils {
    public static boolean shouldShowTeacherPage(){
        boolean isEducator = false;
        JyUser user = EyuApplication.I.getJyUser();
        if(user != null){
            if(user != null && (UserType.EDUCATOR.toString().equals(user.getUsertype()) || UserType.TEACHER.toString().equals(user.getUsertype()))){
                isEducator = true;
            }
        }
        return isEducator;
    }

    /**
     * With no logged-in user, or a type matching neither pair, both checks return false.
     */
    public static boolean shouldShowStudentPage(){
        boolean isStudent = false;
        JyUser user = EyuApplication.I.getJyUser();
        if(user != null){
            if(user != null && (UserType.STUDENT.toString().equals(user.getUsertype()) || UserType.PARENT.toString().equals(user.getUsertype()))){
                isStudent = true;
            }
        }
        return isStudent;
    }
}

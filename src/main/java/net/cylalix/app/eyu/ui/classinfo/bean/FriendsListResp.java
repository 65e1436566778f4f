/*
 * Reply to a paged friend query. list holds only the current page, so its size can be below count.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.ArrayList;

/**
 * 好友列表（分页）的返回，count 为好友总数
 */
public class FriendsListResp {
    public String result;
    public int count;
    public ArrayList<Friend> list;

    public static class Friend {
        public String personid;
        public String name;
        public String userType;
    }
}

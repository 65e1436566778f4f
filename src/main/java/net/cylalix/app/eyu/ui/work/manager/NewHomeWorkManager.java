/*
 * Fetches pages of the homework list from one action through three request variants and parses
 * each reply into a NewHomeworkList. All three send the user id and type, versionPoint "1",
 * timeType "0", the same hwType list and a nested pageInfo. The first adds a status filter plus
 * questionCard and quesTypeShield flags, at ten per page. The second marks hasSubmit, also at ten
 * per page. The third sends no extra flags and takes the page size from the caller.
 */
package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.NewHomeworkList;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeWorkManager extends
        AbstractWebLoadManager<NewHomeworkList> {
    /**
     * @param isCompleted sent as the "status" filter of the list
     */
    public void homeWork(final int page, final String userid, String usertype, final String isCompleted) {
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        try {
            JSONObject object = new JSONObject();
            object.put("userId", userid);
            object.put("userType", usertype);
            object.put("versionPoint", "1");
            JSONObject obj1 = new JSONObject();
            obj1.put("currPage", page);
            obj1.put("pageSize", 10);
            object.put("pageInfo", obj1);
            object.put("questionCard", "1");
            object.put("timeType", "0");
            // Item types are sent as one comma-separated string, not as a JSON array.
            object.put("hwType", "t,t1,t2,t3,t4,t6");
            // The isCompleted string is passed through unchanged as the status value.
            object.put("status", isCompleted);
            object.put("quesTypeShield", "1");
            startWorkJSONObjectLoad(HttpActions.GET_HONEWORK_LIST, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void unSubmitHomeWork(final int page, final String userid, String usertype) {
        try {
            JSONObject object = new JSONObject();
            object.put("userId", userid);
            object.put("userType", usertype);
            // Sends hasSubmit "1" and no status, questionCard or quesTypeShield keys, unlike the
            // first homeWork overload.
            object.put("hasSubmit", "1");
            object.put("versionPoint", "1");
            JSONObject obj1 = new JSONObject();
            obj1.put("currPage", page);
            obj1.put("pageSize", 10);
            object.put("pageInfo", obj1);
            object.put("timeType", "0");
            object.put("hwType", "t,t1,t2,t3,t4,t6");
            startWorkJSONObjectLoad(HttpActions.GET_HONEWORK_LIST, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The body matches the ten-per-page variants, minus every filter flag. For example, page 3
     * with pagesize 20 sends pageInfo {"currPage":3,"pageSize":20}.
     */
    public void homeWork(final int page, final int pagesize, final String userid, String usertype) {
        try {
            JSONObject object = new JSONObject();
            object.put("userId", userid);
            object.put("userType", usertype);
            object.put("versionPoint", "1");
            JSONObject obj1 = new JSONObject();
            obj1.put("currPage", page);
            obj1.put("pageSize", pagesize);
            object.put("pageInfo", obj1);
            object.put("timeType", "0");
            object.put("hwType", "t,t1,t2,t3,t4,t6");
            startWorkJSONObjectLoad(HttpActions.GET_HONEWORK_LIST, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected NewHomeworkList paserJSON(String json) {
        // Logs the raw reply text at error level before parsing it.
        Log.e("devlog--练习列表" + json);
        NewHomeworkList resultList = null;
        // When stringToJsonObject gives null, parsing is skipped and the method returns null.
        JSONObject jsonMap = JSONUtils.stringToJsonObject(json);

        if (jsonMap != null) {
            // resultList is still null here, so the static parser is handed no existing list along
            // with jsonMap.
            resultList = NewHomeworkList.paserHomeWorkList(resultList, jsonMap);
        }

        return resultList;
    }


}

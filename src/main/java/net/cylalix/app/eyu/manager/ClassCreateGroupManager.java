package net.cylalix.app.eyu.manager;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.SelectClassBean;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creates class discussions on the discussion server (IM_RELATION). The reply body is handed to
 * OnEnd as it is; it carries "result" ("000000" on success), "desc" and, for a single class, the
 * new "discussionId". The first commit names no creation endpoint, so the two paths below are this
 * app's own ones, beside the other IM_RELATION paths (/worktime/…).
 * Each catch swallows any Exception, so a failed build, including a null user, starts no request.
 */
public class ClassCreateGroupManager extends AbstractWebLoadManager<String> {

    /**
     * One class: types lists the member roles taken in ("1" teacher, "0" student, "2" parent),
     * files the attachments and links, sendTime is empty for "now" and endTime is
     * "yyyy-MM-dd HH:mm" or "不限时".
     */
    public void createGroupForClass(String classId, String subject, JSONArray types, JSONArray files,
                                    int isOpenDiscussion, String sendTime, String endTime, int classType) {
        String url = relationUrl("/discussion/create");
        try {
            JSONObject params = baseParams(subject, files, isOpenDiscussion, sendTime, endTime);
            params.put("classId", classId);
            params.put("classType", classType);
            params.put("types", types);
            startClassJSONObjectLoad(url, params);
            Log.d("T9", " create group params = " + params.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Several classes at once: each selected class goes with the person ids of the teachers,
     * students and parents chosen in it.
     */
    public void createMulitClassForMessage(String subject, List<SelectClassBean> selectClassBeans, JSONArray files,
                                           int isOpenDiscussion, String sendTime, String endTime) {
        String url = relationUrl("/discussion/batchCreate");
        try {
            JSONObject params = baseParams(subject, files, isOpenDiscussion, sendTime, endTime);
            JSONArray classes = new JSONArray();
            for (SelectClassBean bean : selectClassBeans) {
                JSONObject classJS = new JSONObject();
                classJS.put("classId", bean.getClassEntity().getClassId());
                JSONArray members = new JSONArray();
                for (String personId : personIds(bean)) {
                    members.put(personId);
                }
                classJS.put("personIds", members);
                classes.put(classJS);
            }
            params.put("classes", classes);
            startClassJSONObjectLoad(url, params);
            Log.d("T9", " create groups params = " + params.toString());
        } catch (Exception e) {
        }
    }

    /** IM_RELATION ends in "/" on some platforms: the path follows it without a doubled slash. */
    private static String relationUrl(String path) {
        return HttpActions.IM_RELATION.replaceFirst("/$", "") + path;
    }

    private JSONObject baseParams(String subject, JSONArray files, int isOpenDiscussion, String sendTime,
                                  String endTime) throws Exception {
        JyUser jyUser = EyuApplication.I.getJyUser();
        JSONObject params = new JSONObject();
        params.put("usessionid", jyUser.getUsessionid());
        params.put("personId", jyUser.getPersonid());
        params.put("personName", jyUser.getName());
        params.put("userType", jyUser.getUsertype());
        params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        params.put("platformCode", jyUser.getPlatformCode());
        params.put("subject", subject);
        params.put("files", files);
        params.put("isOpenDiscussion", isOpenDiscussion);
        params.put("sendTime", sendTime);
        params.put("endTime", endTime);
        return params;
    }

    private static List<String> personIds(SelectClassBean bean) {
        List<String> ids = new ArrayList<>();
        for (List<Contact> list : new List[]{bean.getTeacherList(), bean.getStudentList(), bean.getParentList()}) {
            if (list != null) {
                for (Contact contact : list) {
                    ids.add(contact.getPersonId());
                }
            }
        }
        return ids;
    }

    @Override
    protected String paserJSON(String strResult) {
        return strResult;
    }
}

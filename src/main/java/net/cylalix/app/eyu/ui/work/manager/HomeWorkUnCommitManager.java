/*
 * Loads the list of students who have not committed a homework by posting hwId, the signed-in
 * user's id and, when given, a class id. paserJSON hands the parsed reply to
 * HomeWorkUncommitList.paserHomeWorkList and returns null when JSONUtils.stringToJsonObject gives
 * null.
 */
package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.HomeWorkUncommitList;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkUnCommitManager extends AbstractWebLoadManager<HomeWorkUncommitList> {

    public void homeWork(String hgId, String cid){
        // readObject must return the stored user, or getPersonid throws before the request is
        // built.
        JyUser jyUser = (JyUser)EyuApplication.I.readObject("eyu.user");
        String userId = jyUser.getPersonid();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("hwId",hgId);
            // A cid of "0" leaves the cid key out, and a null cid is left out too, because
            // JSONObject.put with a null value removes the key.
            if(!("0").equals(cid)){
                jsonObject.put("cid",cid);
            }
            jsonObject.put("userId",userId);
            startWorkJSONObjectLoad(HttpActions.UN_COMMIT_HOMEWORK_LIST, jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected HomeWorkUncommitList paserJSON(String data) {

        HomeWorkUncommitList homeWorkList=null;
        JSONObject jsonObject = JSONUtils.stringToJsonObject(data);
        if(jsonObject!=null){
            homeWorkList =  HomeWorkUncommitList.paserHomeWorkList(homeWorkList, jsonObject);
        }
        return homeWorkList;
    }

}

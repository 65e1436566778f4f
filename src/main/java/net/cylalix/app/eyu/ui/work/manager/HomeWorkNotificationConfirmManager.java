/*
 * Tells the server that a user has confirmed a homework notification by posting userId, with the
 * id sent as hwId. paserJSON passes the reply through unchanged but turns a null or empty reply
 * into null, so callers need only a null check.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkNotificationConfirmManager extends AbstractWebLoadManager<String> {

    public void send(String userId, String hgId){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId",userId);
            jsonObject.put("hwId",hgId);

            startWorkJSONObjectLoad(HttpActions.HOMEWORK_NOTIFICATION_CONFIRM, jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected String paserJSON(String data) {

        if(TextUtils.isEmpty(data)){
            return null;
        }
        return data;
    }


}

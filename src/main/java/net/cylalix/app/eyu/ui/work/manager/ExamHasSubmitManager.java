/*
 * Asks whether one homework item has been submitted and maps the reply to a Boolean. request wraps
 * the id in a single-entry hwIdList with fromType "3" and sends the student as userId with
 * userType "0". paserJSON reads only the first element of the reply's data array.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.util.Log;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamHasSubmitManager
        extends AbstractWebLoadManager<Boolean>
{

    public void request(String studentId, String id)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", studentId);
            jsonObject.put("userType", "0");
            JSONArray hwIdList = new JSONArray();
            JSONObject o = new JSONObject();
            o.put("fromType", "3");
            o.put("hgid", id);
            hwIdList.put(o);
            jsonObject.put("hwIdList", hwIdList);
            Log.e("peng", "json = " + jsonObject.toString());
            startWorkJSONObjectLoad(HttpActions.EXAM_HAS_SUBMIT, jsonObject);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected Boolean paserJSON(String data)
    {
        boolean has;
        try
        {
            JSONObject jsonObject = new JSONObject(data);
            // A missing, empty or non-array data field counts as not submitted.
            JSONArray array = jsonObject.optJSONArray("data");
            if (null != array && array.length() > 0)
            {
                JSONObject o = array.optJSONObject(0);
                // Only a hasSubmit of 2 gives true. Other values and a missing field (optInt
                // yields 0) give false, and a non-object first element makes o null, whose
                // NullPointerException the catch turns into false.
                if (o.optInt("hasSubmit") == 2)
                {
                    has = true;
                } else
                {
                    has = false;
                }
            } else
            {
                has = false;
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
            has = false;
        } catch (Exception e)
        {
            e.printStackTrace();
            has = false;
        }


        return has;
    }
}

/*
 * Collects the properties of one analytics event: chained setters write string pairs into a
 * HashMap, and bulid copies them into a new JSONObject that AnalyticsManager.track sends. A later
 * write to the same key replaces the earlier one, and the JSON follows the map's iteration order,
 * not the order of the calls.
 */
package com.cylalix.analytics;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsInfo{

    /**
     * Keyed by the AnalyticsEvent KEY_ constants or any key passed to put; holds one value per
     * key.
     */
    private HashMap<String, String> values = new HashMap<>();


    /**
     * Null or empty arguments are skipped, so they never clear an earlier value: after
     * putObjectId("7"), putObject("quiz", "") still leaves object_id as "7".
     */
    public AnalyticsInfo putObject(String type, String id) {

        if(!TextUtils.isEmpty(id))
            values.put(AnalyticsEvent.KEY_OBJECT_ID, id);

        if(!TextUtils.isEmpty(type))
            values.put(AnalyticsEvent.KEY_OBJECT_TYPE, type);

        return this;
    }

    public AnalyticsInfo putObject(String type, String id, String name) {

        if(!TextUtils.isEmpty(id))
            values.put(AnalyticsEvent.KEY_OBJECT_ID, id);

        if(!TextUtils.isEmpty(name))
            values.put(AnalyticsEvent.KEY_OBJECT_NAME, name);

        if(!TextUtils.isEmpty(type))
            values.put(AnalyticsEvent.KEY_OBJECT_TYPE, type);

        return this;
    }

    /**
     * Unlike putObject, this stores the id as given, even null or empty; a null value is left out
     * of bulid's JSON, because JSONObject.put with null removes the name.
     */
    public AnalyticsInfo putObjectId(String id) {
        values.put(AnalyticsEvent.KEY_OBJECT_ID, id);
        return this;
    }

    public AnalyticsInfo putObjectName(String name) {
        values.put(AnalyticsEvent.KEY_OBJECT_NAME, name);
        return this;
    }

    public AnalyticsInfo putObjectType(String type) {
        values.put(AnalyticsEvent.KEY_OBJECT_TYPE, type);
        return this;
    }

    /**
     * Both keys are written even when an argument is null, which replaces any earlier value.
     */
    public AnalyticsInfo putContext(String parent, String team) {
        values.put(AnalyticsEvent.KEY_CONTEXT_PARENT, parent);
        values.put(AnalyticsEvent.KEY_CONTEXT_TEAM, team);
        return this;
    }

    /**
     * As with putContext, both result keys are always written together.
     */
    public AnalyticsInfo putResult(String success, String completion) {
        values.put(AnalyticsEvent.KEY_RESULT_SUCCESS, success);
        values.put(AnalyticsEvent.KEY_RESULT_COMPLETION, completion);
        return this;
    }

    /**
     *
     * Key
     * ------------------
     * KEY_TERMINAL_TYPE       //终端类型
     * KEY_CONTEXT_TEAM
     * KEY_CONTEXT_PARENT
     * KEY_RESULT_SUCCESS
     * KEY_RESULT_COMPLETION
     * KEY_RESULT_RESPONSE
     * KEY_OBJECT_ID
     * KEY_OBJECT_NAME
     * KEY_OBJECT_TYPE

     * Value(如果是int、double使用valueof方法)
     * ---------------------------------------------
     * Type.TYPE_APP= "APP"
     */
    public AnalyticsInfo put(String Key, String value) {
        // Any key is accepted, including ones outside AnalyticsEvent, and the value is stored
        // unchanged.
        values.put(Key, value);
        return this;
    }

    /**
     * Each call builds a fresh JSONObject from the current map; the map is never cleared, so a
     * reused builder carries its earlier values into later events.
     */
    public JSONObject bulid() {
        JSONObject jsonObject = new JSONObject();
        Iterator<Map.Entry<String, String>> iterator = values.entrySet().iterator();
        Map.Entry<String, String> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}

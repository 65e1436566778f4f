/*
 * Queries a chain of textbook levels: periods, subjects for a period, editions for a period and
 * subject, and volumes for all three. Chapters are queried by parent id. Saved books can be listed
 * per user, saved with the id and name of each level, looked up by four level ids, and deleted by
 * id. Every request is a JSON body passed to startWorkJSONObjectLoad, and every reply is returned
 * as raw text for the caller to parse.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.util.Log;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkBookManager extends AbstractWebLoadManager<String> {
	public void queryPeriosd(){
		try {
			JSONObject object = new JSONObject();
			// Periods take no filter, so an empty JSON object is sent as the body.
			startWorkJSONObjectLoad(HttpActions.WORK_QUERY_PERIODS, object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The parentId argument is sent under the key "periodId".
	 */
	public void querySubject(String parentId){
		try {
			JSONObject json = new JSONObject();
			json.put("periodId", parentId);
			startWorkJSONObjectLoad(HttpActions.WORK_QUERY_SUBJECT, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void queryEditions(String periodId, String subjectId){
		try {
			JSONObject json = new JSONObject();
			json.put("periodId", periodId);
			json.put("subjectId", subjectId);
			startWorkJSONObjectLoad(HttpActions.WORK_QUERY_EDITIONS, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void queryChapter(String parentId, String isOwner, String orgId, String id){
		try {
			JSONObject json = new JSONObject();
			json.put("parentId", parentId);
			// parentType and retType are fixed at "0"; the caller supplies isOwner, orgId and id.
			json.put("parentType", "0");
			json.put("retType", "0");
			json.put("isOwner", isOwner);
			json.put("orgId", orgId);
			json.put("id", id);
			startWorkJSONObjectLoad(HttpActions.WORK_QUERY_CHAPTER, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void queryVolumes(String periodId,String subjectId,String editionId){
		try {
			JSONObject json = new JSONObject();
			json.put("periodId", periodId);
			json.put("subjectId", subjectId);
			json.put("editionId", editionId);
			startWorkJSONObjectLoad(HttpActions.WORK_QUERY_VOLUMES, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	public void queryBook(String userId){
		try {
			JSONObject json = new JSONObject();
			json.put("userId", userId);
			startWorkJSONObjectLoad(HttpActions.WORK_QUERY_BOOK, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends six id-and-name pairs: the user, textbook, period, subject, edition and volume.
	 */
	public void saveBook(String userId,String userName,
			String textbookId,String textbookName,
			String periodId,String periodName,
			String subjectId,String subjectName,
			String editionId,String editionName,
			String volumeId,String volumeName){
		
		try {
			JSONObject json = new JSONObject();
			json.put("userId", userId);
			json.put("userName", userName);
			
			json.put("textbookId", textbookId);
			json.put("textbookName", textbookName);
			
			json.put("periodId", periodId);
			json.put("periodName", periodName);
			
			json.put("subjectId", subjectId);
			json.put("subjectName", subjectName);
			
			json.put("editionId", editionId);
			json.put("editionName", editionName);
			
			json.put("volumeId", volumeId);
			json.put("volumeName", volumeName);
			
			startWorkJSONObjectLoad(HttpActions.WORK_SAVE_BOOK, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up a book by the same four level ids that saveBook records.
	 */
	public void queryBookById(String periodId,String subjectId,String editionId,String volumeId){
		try {
			JSONObject json = new JSONObject();
			json.put("periodId", periodId);
			json.put("subjectId", subjectId);
			json.put("editionId", editionId);
			json.put("volumeId", volumeId);
			startWorkJSONObjectLoad(HttpActions.WORK_GET_BOOK, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes a saved book by the single id passed in.
	 */
	public void deleteBookById(String id){
		try {
			JSONObject json = new JSONObject();
			json.put("id", id);
			startWorkJSONObjectLoad(HttpActions.WORK_DEL_BOOK, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected String paserJSON(String data) {
		// Logs the raw reply at info level under tag "devtag", then returns it unchanged, even
		// when it is null or empty.
		Log.i("devtag", "WorkBookManager, string = " + data);
		return data;
	}
	
}

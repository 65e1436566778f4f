/*
 * Lets the user pick a chapter from a tree of chapter nodes and moves a set of resources into it
 * on the server. onCreate reads the user from application storage, and the node list and resource
 * list from the launching intent; without a node list the screen closes. Tapping a tree node only
 * records it as the adapter's selected node. The move button sends the selected chapter id and
 * every resource's courseId in one JSON request, then either posts a refresh Bundle on the default
 * EventBus and closes, or shows an error.
 */
package net.cylalix.app.eyu.ui.resources;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.resources.adapter.ResourcesChooseCourseAdapter;
import net.cylalix.app.eyu.ui.work.bean.WorkChapterNode;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.tree.Node;
import net.cylalix.app.eyu.widget.tree.TreeListViewAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourcesChooseCourseActivity extends BaseActivity implements View.OnClickListener {
	
	private String chapterId;

    private JyUser jyUser;
    private ListView mListView;
    private ResourcesChooseCourseAdapter mAdapter;
    public List<WorkChapterNode> mNodeList;
    private ArrayList<ResInfo> mResList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resources_choose_course_activity);
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // The extra must be serialized as an ArrayList of WorkChapterNode, or this cast throws.
        mNodeList =(ArrayList<WorkChapterNode>)getIntent().getSerializableExtra("BookNodeList");
        if (mNodeList == null){
			ToastUtil.showLongToast(this, "章节获取失败");
			// finish does not stop onCreate, but the else branch keeps initView from running with
			// a null node list.
			finish();
		}else{
			// This list is not null-checked, and initView calls size on it, so the intent must
			// carry ResList.
			mResList = (ArrayList<ResInfo>)getIntent().getSerializableExtra("ResList");
			initView();
		}
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		findViewById(R.id.leftBtn).setOnClickListener(this);
		// The move label shows the resource count; for example, three resources give 移动(3).
		findViewById(R.id.btn_move).setOnClickListener(this);
		((Button)findViewById(R.id.btn_move)).setText(String.format("移动(%d)", mResList.size()));
		
		mListView = (ListView) findViewById(R.id.listView);
		refreshCourseAdapter();
	}
	
	private void refreshCourseAdapter(){
        try {
        	mAdapter = new ResourcesChooseCourseAdapter<WorkChapterNode>(mListView, this, mNodeList, 0);
			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

				@Override
				public void onClick(Node node, int position) {
					// This records the selection only; nothing is sent until the move button is
					// pressed.
					mAdapter.setSelectedNode(node);
				}
				
			});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
        mListView.setAdapter(mAdapter);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.btn_move:
			String id = mAdapter.getSelectedChapterId();
			// TextUtils.isEmpty covers both null and empty, so no request is made when no chapter
			// was chosen, although the event is still logged.
			if (!TextUtils.isEmpty(id)) {
				moveResource(id);
			}
			UmengEvent.addResourceEvent(ResourcesChooseCourseActivity.this, "action_resource_move");
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	private void moveResource(String chapterId) {
		BaseWebLoadManager manager = new BaseWebLoadManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				showDialog("请稍后");
			}

			@Override
			public void OnError(String error) {
				// The dialog and toast are only touched while the activity is not finishing.
				if (!isFinishing()) {
					dismissdialog();
					ToastUtil.showLongToast(ResourcesChooseCourseActivity.this, error);
				}
			}

			@Override
			public void OnEnd(String result) {
				if (!isFinishing()) {
					dismissdialog();
				}
				// A null result is reported as a generic move failure.
				if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optString never returns null, so a missing result field falls through to
                        // the else branch instead of throwing.
                        if (jsonObject.optString("result").equals("000000")) {
                            ToastUtil.showLongToast(ResourcesChooseCourseActivity.this, "移动成功");

                            // This is posted before finish, so any subscriber to Bundle events on
                            // the default bus receives ResListRefresh=true and resType 0.
                            notifyMyResourcesChange();

                            finish();

                        } else {
                            ToastUtil.showLongToast(ResourcesChooseCourseActivity.this, jsonObject.optString("desc"));
                        }

                    } catch (JSONException e) {
                        // A body that is not valid JSON lands here and is shown as a move failure.
                        ToastUtil.showLongToast(ResourcesChooseCourseActivity.this, "资源移动失败，请检查您的网络状况");
                        e.printStackTrace();
                    }


                } else {
                    ToastUtil.showLongToast(ResourcesChooseCourseActivity.this, "资源移动失败");
                }

			}
		});
		
		
		// The session and platform fields come from the user read in onCreate, so jyUser must be
		// non-null here.
		JSONObject params = new JSONObject();
		try {
			params.put("userSessionId", jyUser.getUsessionid());
			params.put("userId", jyUser.getPersonid());
			params.put("chapterId", chapterId);
			params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
			params.put("platformCode", jyUser.getPlatformCode());
			JSONArray jsonArray = new JSONArray();
			// Each resource becomes an object holding only its courseId at the same index; for
			// example, two resources yield a two-element list.
			for (int i = 0; i < mResList.size(); i++) {
				JSONObject resJson = new JSONObject();
				resJson.put("courseId", mResList.get(i).courseId);
				jsonArray.put(i, resJson);
			}
			params.put("list", jsonArray);

			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// HttpActions.MOVE_RESOURCES and the params object are handed to the manager, whose
		// listener above handles the start, the error and the end of this request.
		manager.startWorkJSONObjectLoad(HttpActions.MOVE_RESOURCES, params);
	}
	
	private void notifyMyResourcesChange() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ResListRefresh", true);
        bundle.putInt("resType", 0);
        EventBus.getDefault().post(bundle);
    }
}

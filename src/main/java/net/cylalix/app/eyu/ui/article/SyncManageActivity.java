/*
 * Lets the user pick where an article should be synced and then either syncs it or hands the picks
 * back to the caller. Rows always include the community target; the base school and studio rows
 * are added only for login platform code "330000". Tapping a row opens a picker activity. When a
 * string event arrives, the screen reads the JSON selection from the "sync" preferences, keeps it
 * in a field and shows its name as the row's subheading. "done" either returns the three JSON
 * strings as result extras or sends the community request through HttpApi and the other two
 * through the presenter.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.article.moudle.ContributeManageBean;
import net.cylalix.app.eyu.ui.article.moudle.SyncArticleRequest;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncManageActivity extends BaseArticleActivity implements IArticleView{
    private static final int CONTRIBUTE_REQUEST_CODE = 0X67;
    private static final int SELECT_CONTRIBUTE_CLASS = 0X68;
    public static final int SYNC_REQUEST_CODE = 0X69;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    SyncManageAdapter adapter;
    private JyUser jyUser;
    private ArrayList<Map<String, String>> mapList = new ArrayList<>();
    SharedPreferences preferences;
    String clickId = "";
    /**
     * A null or empty value means selection-only mode. Any other value goes through
     * Integer.parseInt when requests are built, so it must be a decimal integer string.
     */
    String articleId;
    /**
     * 同步到社区的 JSON
     */
    String syncCommunity;

    /**
     * 同步到基地校的
     */
    String syncJDX;

    /**
     * 同步到名师工作室的
     */
    String syncStudio;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribute_manage);
        ButterKnife.bind(this);
        // Registration lets onEventMainThread receive the pickers' finish events; onDestroy undoes
        // it so a finished screen gets no more events.
        EventBusWrapper.register(this);
        // Selection JSON for every target is read back from this file under the keys
        // "sync_to_community" and "sync_to_jdx_studio".
        preferences = getSharedPreferences("sync", MODE_MULTI_PROCESS);
        articleId = getIntent().getStringExtra("articleId");
        // The user must be loaded before initListData, which dereferences it for the platform code
        // and would throw on null.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        pageTitle.setText("同步管理");
        adapter = new SyncManageAdapter(R.layout.adapter_contribute_manage_item);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(recycler);
        adapter.setNewData(initListData());
    }

    /**
     * A null or empty articleId puts the screen in selection-only mode, and "done" returns the
     * choices instead of syncing: an activity then gets them in onActivityResult with
     * SYNC_REQUEST_CODE.
     */
    public static void launchSelf(Context context, String articleId) {
        Intent intent = new Intent(context, SyncManageActivity.class);
        intent.putExtra("articleId", articleId);
        if (EmptyUtils.isEmpty(articleId) && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, SYNC_REQUEST_CODE);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Row ids "1", "2" and "3" drive onItemClick. onEventMainThread addresses rows by position (0
     * community, 1 base school, 2 studio), so this order must be kept.
     */
    private List<ContributeManageBean> initListData() {
        List<ContributeManageBean> dataList = new ArrayList<>();
        //添加到社区
        ContributeManageBean cClass = new ContributeManageBean("1", "同步到社区", R.drawable.icon_community);
        cClass.setSubheading("点击选择栏目");
        dataList.add(cClass);
        if ("330000".equals(jyUser.getLoginPlatformCode())) {
            ContributeManageBean cSchool = new ContributeManageBean("2", "同步到基地校", R.drawable.icon_school);
            cSchool.setSubheading("点击选择基地校");
            dataList.add(cSchool);
            ContributeManageBean cDiscovery = new ContributeManageBean("3", "同步到名师工作室", R.drawable.icon_teacher);
            cDiscovery.showDivider = false;
            cDiscovery.setSubheading("点击选择名师工作室");
            dataList.add(cDiscovery);
        }
        return dataList;
    }

    @OnClick({R.id.cancel, R.id.done})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.done:
                // Empty articleId returns the raw JSON selections, any of which may still be null,
                // to the caller. Otherwise syncArticle sends requests.
                if (EmptyUtils.isEmpty(articleId)) {
                    Intent intent = new Intent();
                    intent.putExtra("sync_community", syncCommunity);
                    intent.putExtra("sync_jdx", syncJDX);
                    intent.putExtra("sync_studio", syncStudio);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    syncArticle();
                }
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    /**
     * The adapter registers itself as its own item click listener, so row taps and row rendering
     * live in one class.
     */
    class SyncManageAdapter extends BaseQuickAdapter<ContributeManageBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

        public SyncManageAdapter(int layoutResId) {
            super(layoutResId);
            setOnItemClickListener(this);
        }


        @Override
        protected void convert(BaseViewHolder helper, ContributeManageBean item) {
            // setGone's flag is visibility, so the separator line is hidden only on the first row
            // and shown on every later one.
            helper.setText(R.id.title, item.getTitle())
                    .setText(R.id.subheading, item.getSubheading())
                    .setImageResource(R.id.icon, item.getResId())
                    .setGone(R.id.line, helper.getAdapterPosition() != 0);
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            ContributeManageBean manageBean = mData.get(position);
            clickId = manageBean.getId();
            switch (manageBean.getId()) {
                case "1":
                    // The community picker takes the article id as a string. Both column pickers
                    // below take it as an int, with -1 standing for "no article yet".
                    SelectCommunityActivity.launchSelf(SyncManageActivity.this, articleId);
                    break;
                case "2":
                    Intent intent = new Intent(SyncManageActivity.this, SelectColumnActivity.class);
                    // Status 1 with the extra "jdx" flag opens the column picker for base schools;
                    // status 2 without it opens it for studios.
                    intent.putExtra("status", 1);
                    intent.putExtra("articleId", EmptyUtils.isEmpty(articleId)?-1:Integer.parseInt(articleId));
                    intent.putExtra("jdx", true);
                    startActivity(intent);
                    break;
                case "3":
                    Intent intent2 = new Intent(SyncManageActivity.this, SelectColumnActivity.class);
                    intent2.putExtra("status", 2);
                    intent2.putExtra("articleId", EmptyUtils.isEmpty(articleId)?-1:Integer.parseInt(articleId));
                    startActivity(intent2);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        EventBusWrapper.unRegister(this);
        super.onDestroy();
    }

    /**
     * Invoked on the main thread for posted String events; any other string value is ignored.
     */
    public void onEventMainThread(String str) {
        List<ContributeManageBean> list = adapter.getData();
        if ("finish_select_community".equals(str)) {
               // Assigned even when the stored value is empty, so a cleared preference also clears
               // the community selection used by "done".
               syncCommunity = preferences.getString("sync_to_community", "");
            if (!EmptyUtils.isEmpty(syncCommunity)) {
                if (adapter != null) {
                    try {
                        JSONObject object = new JSONObject(syncCommunity);
                        // Only "sns_name" is shown; "sns_id" and "sns_catid" from the same JSON
                        // are read later by syncArticle.
                        String name = object.optString("sns_name");
                        list.get(0).setSubheading(name);
                        adapter.notifyItemChanged(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if ("finish_select_column".equals(str)) {
            // One key holds either kind of column selection. "sync_type" picks the target: 1 means
            // base school (row 1, syncJDX), any other value means studio (row 2, syncStudio). For
            // example, {"sync_type":2,"sync_catname":"A"} sets row 2's subheading to "A" and
            // stores the JSON in syncStudio. Unlike the community case, a field is only
            // overwritten when the stored value is non-empty.
            String syncJDXStudio = preferences.getString("sync_to_jdx_studio", "");
            int position = 0;
            if (!EmptyUtils.isEmpty(syncJDXStudio)) {
                if (adapter != null) {
                    try {
                        JSONObject object = new JSONObject(syncJDXStudio);
                        int type = object.optInt("sync_type");
                        String name = object.optString("sync_catname");
                        if (type == 1) {
                            position = 1;
                            syncJDX = syncJDXStudio;
                        } else {
                            position = 2;
                            syncStudio = syncJDXStudio;
                        }
                        list.get(position).setSubheading(name);
                        adapter.notifyItemChanged(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Each non-empty selection sends its own independent request; none waits for another.
     */
    private void syncArticle() {
        boolean hasSync = false;
        if (!EmptyUtils.isEmpty(syncCommunity)) {
            hasSync = true;
                try {
                    JSONObject object = new JSONObject(syncCommunity);
                    String snsId = object.optString("sns_id");
                    String id = object.optString("sns_catid");
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("sns_id",snsId);
                    map.put("sns_catid",id);
                    // The community request carries the article id as an Integer; the fields come
                    // from the JSON the picker stored.
                    map.put("article_id",Integer.parseInt(articleId));
                    HttpApi.Instanse().getArticleService(HttpActions.ARTICLE)
                            .syncToCommunity(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<Map<String, String>>(SyncManageActivity.this) {
                        @Override
                        public void doOnNext(Map<String, String> data) {
                            // The response code is checked but both outcomes return, so the result
                            // has no effect on the screen.
                            if("000000".equals(data.get("code"))){
                                return;
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
        if (!EmptyUtils.isEmpty(syncStudio)) {
            hasSync = true;
            syncJDXStudio(syncStudio);
        }
        if (!EmptyUtils.isEmpty(syncJDX)) {
            hasSync = true;
            syncJDXStudio(syncJDX);
        }
        // Toast and close happen on a fixed two-second timer, not on responses. If nothing was
        // selected, the screen simply closes.
        if (hasSync) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(SyncManageActivity.this, "同步成功");
                    finish();
                }
            },2000);
        }else{
            finish();
        }
    }

    /**
     * Missing keys fall back to optInt's default of 0, so a JSON without "sync_type" is treated as
     * a studio selection.
     */
    private void syncJDXStudio(String str) {
        if (!EmptyUtils.isEmpty(str)) {
            try {
                JSONObject object = new JSONObject(str);
                int id = object.optInt("sync_id");
                int catid = object.optInt("sync_catid");
                int type = object.optInt("sync_type");
                boolean isJdx = true;
                if (type == 1) {
                    isJdx = true;
                } else {
                    isJdx = false;
                }
                buildSyncParam(isJdx, id, catid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The access token is read per user from the key "<personid>_space_token" and is empty when
     * absent. The id and catid go into the jdx or msgzs fields depending on isJdx. Each branch
     * calls a different presenter method with its own request constant.
     */
    private void buildSyncParam(boolean isJdx, int id, int catid) {
        SyncArticleRequest request = new SyncArticleRequest();
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() +
                "_space_token", ""));
        request.setId(Integer.parseInt(articleId));
        request.setUserid(jyUser.getPersonid());
        request.setUsername(jyUser.getName());
        if (isJdx) {
            request.setJdx_id(id);
            request.setJdx_catid(catid);
            getPresenter().syncJDX(request, ArticlePresenter.SYNC_JDX);
        } else {
            request.setMsgzs_id(id);
            request.setMsgzs_catid(catid);
            getPresenter().syncStudio(request, ArticlePresenter.SYNC_STUDIO);
        }

    }

    /**
     * These IArticleView callbacks do nothing, so presenter results for the base school and studio
     * syncs never reach the screen; closing is driven by the timer in syncArticle.
     */
    @Override
    public void onLoad() {

    }

    @Override
    public void onSuccess(Object model, int whichRequest) {

    }

    @Override
    public void onFail(String message, int whichRequest) {

    }

    @Override
    public void onComplete() {

    }
}

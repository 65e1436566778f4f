/*
 * Two-level picker for a community column. onCreate fetches the user's communities off the main
 * thread and shows their names. A tap in that mode calls loadColumns, which fetches that
 * community's columns and swaps the same ListView to them, and a tap in column mode calls select.
 * The community field is the mode switch shared by the click listener, back handling and select:
 * null means the community list is shown, non-null means its columns are. Back from the column
 * level returns to the community list instead of leaving.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.api.ArticleService;
import net.cylalix.app.eyu.ui.article.moudle.CommunityColumnResponse;
import net.cylalix.app.eyu.ui.article.moudle.CommunityListResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步文章时选择社区栏目（extra：articleId，为空表示文章还没有发布）：先列出我的社区，点一个列出它的栏目，
 * 点栏目后把选择以 JSON（sns_id、sns_name、sns_catid、sns_catname）存进 "sync" 的 sync_to_community，
 * 发出 "finish_select_community" 并关闭（SyncManageActivity 读它）。
 */
public class SelectCommunityActivity extends BaseActivity {

    private ListView list;
    private JyUser jyUser;
    private final List<CommunityListResponse.Community> communities = new ArrayList<>();
    /**
     * Columns of the community currently shown; replaced whole on each successful load and indexed
     * by row position in column mode.
     */
    private final List<CommunityColumnResponse.Column> columns = new ArrayList<>();
    /** 正在看其栏目的社区，null 时列出社区 */
    private CommunityListResponse.Community community;

    public static void launchSelf(Context context, String articleId) {
        Intent intent = new Intent(context, SelectCommunityActivity.class);
        intent.putExtra("articleId", articleId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_community);
        jyUser = EyuApplication.I.getJyUser();
        list = (ListView) findViewById(R.id.community_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // community is still null while communities are listed, so the first tap loads
                // columns and a later tap picks one.
                if (community == null) {
                    loadColumns(communities.get(position));
                } else {
                    select(columns.get(position));
                }
            }
        });
        HashMap<String, Object> body = new HashMap<>();
        // The token is read under "<personid>_space_token", empty if none is stored.
        body.put("access_token", EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        body.put("userid", jyUser.getPersonid());
        // The request runs on an IO thread and its result arrives on the main thread, so doOnNext
        // may touch views directly.
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getCommunityList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CommunityListResponse>(this) {
                    @Override
                    public void doOnNext(CommunityListResponse response) {
                        if (ArticleService.RESPONSE_OK.equals(response.getCode())) {
                            // communities is filled once here and reused each time showCommunities
                            // redraws the first level.
                            communities.addAll(response.getResult().getList());
                        }
                        // Called even on a non-OK code, which then shows an empty list.
                        showCommunities();
                    }
                });
    }

    private void showCommunities() {
        // Resetting to null puts the click listener and back button back into community mode.
        community = null;
        ((TextView) findViewById(R.id.tv_screen_title)).setText(R.string.title_select_community);
        List<String> names = new ArrayList<>();
        for (CommunityListResponse.Community one : communities) {
            names.add(one.getSns_name());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void loadColumns(final CommunityListResponse.Community chosen) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("userid", jyUser.getPersonid());
        // Only userid and sns_id are sent here; no access token, unlike the community-list
        // request.
        body.put("sns_id", chosen.getSns_id());
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getCommunityActInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CommunityColumnResponse>(this) {
                    @Override
                    public void doOnNext(CommunityColumnResponse response) {
                        // On a non-OK code nothing changes: the community list stays shown and
                        // community stays null, so the user can tap again.
                        if (!ArticleService.RESPONSE_OK.equals(response.getCode())) {
                            return;
                        }
                        // The mode switches only once columns have arrived, so a tap during the
                        // request still indexes communities.
                        community = chosen;
                        // Cleared first so columns of a previously opened community do not remain.
                        columns.clear();
                        columns.addAll(response.getResult().getList());
                        ((TextView) findViewById(R.id.tv_screen_title)).setText(chosen.getSns_name());
                        List<String> names = new ArrayList<>();
                        for (CommunityColumnResponse.Column column : columns) {
                            names.add(column.getSns_catname());
                        }
                        list.setAdapter(new ArrayAdapter<>(SelectCommunityActivity.this, android.R.layout.simple_list_item_1, names));
                    }
                });
    }

    private void select(CommunityColumnResponse.Column column) {
        try {
            // community is non-null here because select is reached only in column mode.
            JSONObject choice = new JSONObject().put("sns_id", community.getSns_id()).put("sns_name", community.getSns_name())
                    .put("sns_catid", column.getSns_catid()).put("sns_catname", column.getSns_catname());
            getSharedPreferences("sync", MODE_MULTI_PROCESS).edit().putString("sync_to_community", choice.toString()).commit();
        } catch (JSONException e) {
            // On a JSON failure nothing is stored, yet the event is posted and the screen closes.
            e.printStackTrace();
        }
        EventBusWrapper.post("finish_select_community");
        finish();
    }

    @Override
    public void onBackPressed() {
        // In column mode, back returns to the community list without refetching it.
        if (community != null) {
            showCommunities();
        } else {
            super.onBackPressed();
        }
    }
}

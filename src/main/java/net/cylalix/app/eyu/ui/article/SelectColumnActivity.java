/*
 * Builds a flat, pickable list of sync columns. onCreate asks the presenter for either the
 * base-school or the studio column tree, chosen by the status extra. onSuccess flattens each
 * owner's categories into parallel owner and category lists whose index matches the list row. A
 * row tap hands that pair to select, which writes one JSON string to a multi-process preferences
 * file, commits it synchronously, then posts an event and closes, so the stored value is written
 * before the event is posted.
 */
package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import edu.cylalix.net.article.event.EventBusWrapper;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.article.api.ArticleService;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeResponse;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步文章时选择栏目（extras：status 1 基地校 / 2 名师工作室、articleId）：列出我所在的基地校或名师工作室的栏目，
 * 点一个后把选择以 JSON（sync_type、sync_id、sync_catid、sync_catname）存进 "sync" 的 sync_to_jdx_studio，
 * 发出 "finish_select_column" 并关闭（SyncManageActivity 读它）。
 */
public class SelectColumnActivity extends BaseArticleActivity {

    /**
     * Written out as sync_type; any value other than 1 takes the studio branch when loading.
     */
    private int status;
    private ListView list;
    /** 每行一个栏目：所属的基地校或工作室，和栏目 */
    private final List<ArticleContributeResponse.Column> owners = new ArrayList<>();
    /**
     * Kept index-aligned with owners: both get exactly one entry per row, so the position from a
     * row click indexes both lists.
     */
    private final List<ArticleContributeResponse.Category> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_column);
        // A missing extra defaults to 1, the base-school branch.
        status = getIntent().getIntExtra("status", 1);
        list = (ListView) findViewById(R.id.column_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are built one per category, so one owner can fill several positions; e.g.
                // an owner with categories A and B occupies positions 0 and 1.
                select(owners.get(position), categories.get(position));
            }
        });
        JyUser jyUser = EyuApplication.I.getJyUser();
        ArticleContributeRequest request = new ArticleContributeRequest();
        // The token is read under the key "<personid>_space_token", and an empty string is sent
        // when none is stored.
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        request.setUserid(jyUser.getPersonid());
        if (status == 1) {
            getPresenter().getJDXCategory(request, ArticlePresenter.JDX_CATEGORY);
        } else {
            getPresenter().getStudioCategory(request, ArticlePresenter.STUDIO_CATEGORY);
        }
    }

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    private void select(ArticleContributeResponse.Column owner, ArticleContributeResponse.Category category) {
        try {
            JSONObject choice = new JSONObject().put("sync_type", status).put("sync_id", owner.getId())
                    .put("sync_catid", category.getCatid()).put("sync_catname", category.getCatname());
            // commit writes synchronously, so the value is stored before the event below is
            // posted.
            getSharedPreferences("sync", MODE_MULTI_PROCESS).edit().putString("sync_to_jdx_studio", choice.toString()).commit();
        } catch (JSONException e) {
            // On a JSON failure nothing is stored, but the event is still posted and the screen
            // still closes.
            e.printStackTrace();
        }
        EventBusWrapper.post("finish_select_column");
        finish();
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onSuccess(Object object, int what) {
        // Both the base-school and studio requests land here, and the response is cast without
        // checking what.
        ArticleContributeResponse response = (ArticleContributeResponse) object;
        List<String> names = new ArrayList<>();
        // On a non-OK code names stays empty, so the list gets an empty adapter instead of being
        // left untouched.
        if (ArticleService.RESPONSE_OK.equals(response.getCode())) {
            for (ArticleContributeResponse.Column owner : response.getResult().getList()) {
                for (ArticleContributeResponse.Category category : owner.getCategory()) {
                    owners.add(owner);
                    categories.add(category);
                    // Row text joins owner name and column name with " · ", e.g. "School · News".
                    names.add(owner.getName() + " · " + category.getCatname());
                }
            }
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onFail(String msg, int what) {
    }

    @Override
    public void onComplete() {
    }
}

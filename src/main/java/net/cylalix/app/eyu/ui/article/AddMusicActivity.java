/*
 * Lets the user pick background music for an article. onCreate wires the adapter to the categories
 * list and asks the presenter for the music; onSuccess marks the category and track matching the
 * musicId extra, appends the categories and redraws. Clicking a category toggles whether it is
 * expanded. Clicking a track returns its id, title and URL with RESULT_OK and closes the screen.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import edu.cylalix.net.article.adpater.MusicDBAdapter;
import edu.cylalix.net.article.models.Music;
import edu.cylalix.net.article.models.MusicCategory;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.moudle.MusicListResponse;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;

/**
 * 选择文章背景音乐（extras：musicId、musicName 为当前的）：点分类展开曲目，点曲目带着
 * musicId、musicName、downUrl 返回。
 */
public class AddMusicActivity extends BaseArticleActivity {

    /**
     * The adapter and the click callbacks share this list. It is filled in place, so the adapter
     * sees new data only after notifyDataSetChanged.
     */
    private final List<MusicCategory> categories = new ArrayList<>();
    private MusicDBAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music);
        RecyclerView list = (RecyclerView) findViewById(R.id.music_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MusicDBAdapter(categories, this);
        adapter.setItemClick(new MusicDBAdapter.ItemClick() {
            @Override
            public void doClick(int pos, View view) {
                // Flips only this category and rebinds only its row, so the other categories keep
                // their expanded state.
                categories.get(pos).setExpand(!categories.get(pos).isExpand());
                adapter.notifyItemChanged(pos);
            }

            @Override
            public void doInnerItemClick(int pos, int child) {
                // pos picks the category and child picks the track inside it.
                Music music = categories.get(pos).getCategory_music_list().get(child);
                Intent data = new Intent();
                data.putExtra("musicId", music.getId());
                data.putExtra("musicName", music.getTitle());
                data.putExtra("downUrl", music.getUrl());
                // The id and the name go back under the same keys as the incoming extras, along
                // with downUrl for the track's address.
                setResult(RESULT_OK, data);
                finish();
            }
        });
        list.setAdapter(adapter);
        // The reply arrives in onSuccess, and failures go to onFail.
        getPresenter().loadMusicList(ArticlePresenter.MUSIC_LIST);
    }

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onSuccess(Object object, int what) {
        MusicListResponse response = (MusicListResponse) object;
        // A response is used only when its code is 000000 and its result is not null. Anything
        // else leaves the list empty.
        if ("000000".equals(response.getCode()) && response.getResult() != null) {
            // With no musicId extra this is null, so equals is false for every track and nothing
            // is checked.
            String current = getIntent().getStringExtra("musicId");
            for (MusicCategory category : response.getResult()) {
                for (Music music : category.getCategory_music_list()) {
                    if (music.getId().equals(current)) {
                        music.setCheck(true);
                        // A category is checked when any of its tracks matches. If several tracks
                        // share the id, all of them are checked.
                        category.setCheck(true);
                    }
                }
            }
            // Categories are appended rather than replacing the list. Each successful load adds
            // its whole result.
            categories.addAll(response.getResult());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Load failures are ignored, and the list simply stays empty.
     */
    @Override
    public void onFail(String msg, int what) {
    }

    @Override
    public void onComplete() {
    }
}

/*
 * Plays a recommended video and lists its details below in one RecyclerView whose item list mixes
 * types: a ResourceDetail header, optional section-title strings and recommendations, comments,
 * and an OperateItem footer. onCreate shows the header from the passed Goods at once with a
 * loading row, then load asks the presenter for the details. onSuccess copies the attention and
 * admire fields into the same header object and rebuilds the whole list. The adapter reports taps
 * through the ItemClickListener methods, and refreshing comments repeats load. The player is
 * released and the presenter detached on destroy.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nicevideoplayer.NiceVideoPlayer;
import com.nicevideoplayer.NiceVideoPlayerManager;
import butterknife.ButterKnife;

import edu.cylalix.net.article.models.OperateItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.article.adapter.VideoDetailAdapter;
import net.cylalix.app.eyu.ui.article.moudle.ResourceDetail;
import net.cylalix.app.eyu.ui.article.moudle.ResourceDetailResult;
import net.cylalix.app.eyu.ui.article.moudle.VideoLoading;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;

/**
 * 视频详情：上面播放视频，下面的列表依次是详情头部、相关推荐、评论和“查看全部评论”。
 */
public class VideoDetailActivity extends BaseActivity implements IArticleView, VideoDetailAdapter.ItemClickListener {

    public static final String EXTRA_GOODS = "goods";

    TextView cancel;
    TextView done;
    ImageView moreOperate;
    LinearLayout operateLinear;
    TextView pageTitle;
    RelativeLayout actionBar;
    LinearLayout share;
    TextView commentTv;
    LinearLayout comment;
    TextView collectTv;
    LinearLayout collect;
    LinearLayout operateArea;
    View shadow;
    View shadow_;
    ImageView praiseAnim;
    NiceVideoPlayer videoplayer;
    RecyclerView recycler;
    FrameLayout animView;
    TextView send;
    EditText edit;
    RelativeLayout editContainer;

    /**
     * Read from the intent; every request and the footer id use its businessId.
     */
    private Goods goods;
    /**
     * One header object kept across reloads, so the fields set from goods stay and only the
     * fetched fields are overwritten.
     */
    private ResourceDetail detail;
    /**
     * The adapter is given this list itself, so clearing and refilling it and then calling
     * notifyDataSetChanged redraws everything.
     */
    private final List<Object> items = new ArrayList<>();
    private VideoDetailAdapter adapter;
    private ArticlePresenter presenter;

    /**
     * 打开推荐中的视频 goods。
     */
    public static void launchSelf(Context context, Goods goods) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(EXTRA_GOODS, goods);
        context.startActivity(intent);
    }

    /**
     * 取消：关闭本页。
     */
    void onViewClick(View view) {
        if (view.getId() == R.id.cancel) {
            finish();
        }
    }

    /**
     * 点在遮罩上不拦截触摸。
     */
    boolean onTouchView() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        ButterKnife.bind(this);
        goods = (Goods) getIntent().getSerializableExtra(EXTRA_GOODS);
        // Without goods there is nothing to play or request, so the screen closes before any view
        // is filled.
        if (goods == null) {
            finish();
            return;
        }
        pageTitle.setText(goods.title);
        videoplayer.setUp(goods.resPlayUrl, goods.resPreviewUrl, goods.title, null);

        // 头部先按推荐项显示，关注、赞赏状态等接口返回后再补上
        detail = new ResourceDetail();
        detail.title = goods.title;
        detail.playCount = String.valueOf(goods.resViewCount);
        detail.creatorId = goods.authorId;
        detail.userName = goods.author;
        // 头部按 createTime 取月日，空值会让它出错
        detail.createTime = goods.createDatetime == null ? "" : goods.createDatetime;
        items.add(detail);
        // Placeholder row shown until onSuccess replaces the list.
        items.add(new VideoLoading());
        adapter = new VideoDetailAdapter(items);
        adapter.setClickListener(this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);

        // Attached here and detached with false in onDestroy.
        presenter = new ArticlePresenter(this);
        presenter.attachView(this);
        load();
    }

    /**
     * 评论、相关推荐、是否关注作者、赞赏状态和次数一起取。
     */
    private void load() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("resId", goods.businessId);
        // A null authorId is sent as an empty string.
        params.put("userId", goods.authorId == null ? "" : goods.authorId);
        // what is 0; onSuccess treats every reply as this single request's result.
        presenter.getVideoDetail(params, 0);
    }

    @Override
    public void onSuccess(Object object, int what) {
        ResourceDetailResult result = (ResourceDetailResult) object;
        // Only these three fields are taken from result.detail, so result.detail has to be
        // present.
        detail.attentionFlag = result.detail.attentionFlag;
        detail.admireFlag = result.detail.admireFlag;
        detail.admireCount = result.detail.admireCount;
        items.clear();
        items.add(detail);
        // The section title and recommendations are added only when at least one recommendation
        // exists.
        if (result.recommends != null && !result.recommends.isEmpty()) {
            items.add(getString(R.string.video_related));
            items.addAll(result.recommends);
        }
        // The comment title always appears, with commentCount as its format argument even when it
        // is 0.
        items.add(getString(R.string.video_comments, result.commentCount));
        if (result.commentList != null) {
            items.addAll(result.commentList);
        }
        // 尾行的 resoureId 为 0 表示没有评论，否则点开全部评论
        OperateItem foot = new OperateItem("", result.commentCount);
        // The footer id is goods.businessId, the same id that load sends as resId.
        foot.setId(goods.businessId);
        items.add(foot);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onFail(String msg, int what) {
    }

    @Override
    public void onComplete() {
    }

    // 赞赏（云币）和关注作者不在本页接入，点了不做事
    @Override
    public void doAdmire(ResourceDetail item) {
    }

    @Override
    public void doAttention(ResourceDetail item) {
    }

    @Override
    public void refreshCommentList() {
        // Reloads everything, not just comments, and onSuccess rebuilds the whole list.
        load();
    }

    @Override
    public void gotoSpatial(ResourceDetail item) {
        // The contact carries only the creator's person id and name from the header.
        Contact contact = new Contact();
        contact.setPersonId(item.creatorId);
        contact.setName(item.userName);
        AddressBookUtil.gotoSpatial(this, contact);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs even when onCreate closed early for missing goods; the presenter is still null
        // then, hence the check below.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        if (presenter != null) {
            presenter.detachView(false);
        }
    }
}

/*
 * Shows one user's space and keeps its sections in step with the server. onCreate fixes the
 * current user and the space owner (the owner comes from the overridable getSpaceUserId), then
 * starts separate loads for visitors, counts, albums, messages and the first page of trends.
 * Visitors, counts, albums and trends go through request(), which unwraps the SpatailApi reply and
 * runs its callback only on the success code; the message board uses SpatailService with RxJava
 * instead. Photos arrive through SpatialPhotoListPresenter and the view callbacks, trends are
 * paged by mStartId, and every like, comment, forward or deletion ends by reloading trends and
 * counts.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.ImageSelectedEvent;
import edu.cylalix.net.article.models.ImageItem;
import edu.cylalix.net.article.models.ImageListContent;
import edu.cylalix.net.article.tools.DialogUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.api.SpatailService;
import net.cylalix.app.eyu.ui.spatial.bean.BaseResponseResult;
import net.cylalix.app.eyu.ui.spatial.bean.PublishMessageBody;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialAlbumBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialImgBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPhotoBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialPhotoListView;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialPhotoListPresenter;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的空间：动态（赞、评论、转发，删除自己的）、访客、资源、相册、留言板；自己的空间还可以上传照片
 * （图片选择 → SpatialPublishPhotoActivity）。SpatialFriendsActivity 用同一页面打开别人的空间。
 */
public class SpatialHomeActivity extends BaseActivity implements SpatialPhotoListView {

    /**
     * Matched in onActivityResult so that a finished upload refreshes counts, albums and trends.
     */
    private static final int REQUEST_PUBLISH_PHOTO = 1;
    /**
     * Success code checked both on SpatialRequestBean replies in request() and on
     * BaseResponseResult replies from SpatailService.
     */
    private static final String OK = "000000";

    /**
     * Current user, set once in onCreate; its personid decides ownership of the space, of trends
     * and of comments, and its fields fill the request parameters.
     */
    private JyUser mJyUser;
    /**
     * Owner of the space shown, taken from getSpaceUserId so a subclass can open someone else's
     * space.
     */
    private String mSpaceUserId;
    /** 下一页动态从这条之后开始 */
    private String mStartId = "";
    /**
     * A single presenter serves every album: showAlbum switches its album id and refreshes it.
     */
    private SpatialPhotoListPresenter mPhotoPresenter;
    private BaseQuickAdapter<SpatialBean, BaseViewHolder> mTrendsAdapter;
    private BaseQuickAdapter<SpatialPhotoBean, BaseViewHolder> mPhotoAdapter;
    /**
     * Built in onCreate from the current user's space url; the message board depends on it, so it
     * must exist before loadMessages runs.
     */
    private SpatailService mService;

    /**
     * 打开当前用户自己的空间。
     */
    public static void launch(Activity activity) {
        // No extras are added, so getSpaceUserId falls back to the current user and the page opens
        // as the user's own space.
        Intent intent = new Intent(activity, SpatialHomeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 空间主人的 userId
     */
    protected String getSpaceUserId() {
        return getJyUser().getPersonid();
    }

    protected String getSpaceTitle() {
        return getString(R.string.title_spatial_home);
    }

    private boolean isOwnSpace() {
        // Decides whether the upload button shows, whether a visit is recorded, and whether every
        // message can be deleted.
        return mJyUser.getPersonid().equals(mSpaceUserId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mJyUser and mSpaceUserId are set first because isOwnSpace, the click handlers and every
        // load below read them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spatial_home);
        mJyUser = getJyUser();
        mSpaceUserId = getSpaceUserId();
        ((TextView) findViewById(R.id.tv_screen_title)).setText(getSpaceTitle());
        // “资源”：空间主人的资源
        findViewById(R.id.tv_spatial_resources).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SpatialHomeActivity.this, SpatialResourcesActivity.class);
                intent.putExtra(SpatialResourcesActivity.EXTRA_USER_ID, mSpaceUserId);
                startActivity(intent);
            }
        });
        View publish = findViewById(R.id.tv_spatial_publish_photo);
        // Only the owner sees the upload entry.
        publish.setVisibility(isOwnSpace() ? View.VISIBLE : View.GONE);
        publish.setOnClickListener(v -> {
            // 选好的图片由 ImageSelectedEvent 带回（onEventMainThread），只收这一次选择的
            EventBusWrapper.register(this);
            Intent intent = new Intent(this, ImagesSelectorActivity.class);
            intent.putExtra("come_from", SpatialPublishPhotoActivity.COME_FROM);
            startActivity(intent);
        });
        findViewById(R.id.tv_spatial_visitors).setOnClickListener(v -> showVisitors());
        findViewById(R.id.tv_spatial_send_message).setOnClickListener(v -> publishMessage());
        // The more button continues from mStartId instead of starting over.
        findViewById(R.id.tv_spatial_more).setOnClickListener(v -> loadTrends(false));

        RecyclerView trends = findViewById(R.id.rv_spatial_trends);
        trends.setLayoutManager(new LinearLayoutManager(this));
        trends.setNestedScrollingEnabled(false);
        mTrendsAdapter = new TrendsAdapter();
        trends.setAdapter(mTrendsAdapter);

        RecyclerView photos = findViewById(R.id.rv_spatial_photos);
        // Photos are laid out four per row.
        photos.setLayoutManager(new GridLayoutManager(this, 4));
        photos.setNestedScrollingEnabled(false);
        mPhotoAdapter = new BaseQuickAdapter<SpatialPhotoBean, BaseViewHolder>(R.layout.item_spatial_photo, new ArrayList<SpatialPhotoBean>()) {
            @Override
            protected void convert(BaseViewHolder helper, SpatialPhotoBean item) {
                Glide.with(mContext).load(item.imgurl).into((ImageView) helper.getView(R.id.iv_photo));
            }
        };
        mPhotoAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The preview gets the urls of every photo now in the grid and opens at the tapped
            // position.
            ArrayList<String> urls = new ArrayList<>();
            for (SpatialPhotoBean photo : mPhotoAdapter.getData()) {
                urls.add(photo.imgurl);
            }
            SpatialImagePreviewActivity.launch(this, urls, position);
        });
        photos.setAdapter(mPhotoAdapter);
        mPhotoPresenter = new SpatialPhotoListPresenter();
        // Attached here and detached in onDestroy; the presenter's results reach the grid through
        // the SpatialPhotoListView methods below.
        mPhotoPresenter.attachView(this);

        mService = HttpApi.Instanse().create(SpatailService.class, mJyUser.getSpaceUrl());

        // On another user's space the visit is recorded first and the count is fetched only after
        // that call succeeds, so the count includes this visit.
        if (isOwnSpace()) {
            loadVisitorCount();
        } else {
            // 记下这次来访，再取访客数
            request(result -> loadVisitorCount()).addSpaceVisits(mSpaceUserId);
        }
        // These loads run independently and each fills its own view, so their order does not
        // matter.
        loadCensus();
        loadAlbums();
        loadMessages();
        loadTrends(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters too in case the image picker was opened but no matching event ever came
        // back.
        EventBusWrapper.unRegister(this);
        mPhotoPresenter.detachView(false);
    }

    /** 空间请求的结果：code 为 000000 时的 result */
    interface OnResult {
        /**
         * May throw JSONException; request() catches it, so a malformed result is only logged.
         */
        void onResult(String result) throws JSONException;
    }

    /**
     * 一个空间请求：成功时把 result 交给 onResult，否则提示服务器的说明。
     */
    private SpatailApi request(final OnResult onResult) {
        // Returns the configured api for the caller to chain one call on it. A non-success code
        // shows the server's message, a transport error shows its text, and unparsable JSON is
        // only printed.
        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnEnd(String result) {
                try {
                    // Failures from paserBean and from onResult land in the same catch: a missing
                    // result arrives as an empty string, new JSONObject("") throws, and the
                    // section simply stays unchanged.
                    SpatialRequestBean bean = SpatialRequestBean.paserBean(result);
                    if (OK.equals(bean.code)) {
                        onResult.onResult(bean.result);
                    } else {
                        ToastUtil.showToast(SpatialHomeActivity.this, bean.message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnError(String strError) {
                ToastUtil.showToast(SpatialHomeActivity.this, strError);
            }
        });
        return api;
    }

    // ---- 访客、统计 ----

    private void loadVisitorCount() {
        // Reads count from the result object; a missing count shows as 0.
        request(result -> ((TextView) findViewById(R.id.tv_spatial_visitors))
                .setText(getString(R.string.spatial_visitors, new JSONObject(result).optInt("count"))))
                .getVisitorcount(mSpaceUserId);
    }

    private void showVisitors() {
        // Fetches page 1 of visitors only and lists each as name, two spaces, visit time; an empty
        // or missing list shows no dialog, and an entry that is not an object throws and is caught
        // in request().
        request(result -> {
            JSONArray list = new JSONObject(result).optJSONArray("list");
            List<String> names = new ArrayList<>();
            for (int i = 0; list != null && i < list.length(); i++) {
                names.add(list.getJSONObject(i).optString("visitorName") + "  " + list.getJSONObject(i).optString("visittime"));
            }
            if (!names.isEmpty()) {
                DialogUtils.showListDialog(this, null, names);
            }
        }).getVisitorlist(mSpaceUserId, 1);
    }

    private void loadCensus() {
        // Fills the counts of trends, albums and photos, each 0 when missing.
        request(result -> {
            JSONObject census = new JSONObject(result);
            ((TextView) findViewById(R.id.tv_spatial_census)).setText(getString(R.string.spatial_census,
                    census.optInt("trends"), census.optInt("albums"), census.optInt("photos")));
        }).getSpaceCensus(mSpaceUserId);
    }

    // ---- 相册 ----

    /**
     * 空间主人的相册，点一个看它的照片；先显示第一个相册。
     */
    private void loadAlbums() {
        // Rebuilds the album row from scratch on every call, including after an upload, then shows
        // the first album, which starts its photo load; with no albums the grid is left as it was.
        request(result -> {
            List<SpatialAlbumBean> albums = SpatialAlbumBean.paserList(new JSONObject(result).optJSONArray("list"));
            LinearLayout row = findViewById(R.id.ll_spatial_albums);
            row.removeAllViews();
            for (final SpatialAlbumBean album : albums) {
                TextView name = new TextView(this);
                name.setPadding(24, 8, 24, 8);
                name.setText(album.name);
                name.setOnClickListener(v -> showAlbum(album));
                row.addView(name);
            }
            if (!albums.isEmpty()) {
                showAlbum(albums.get(0));
            }
        }).getAlbumList(mSpaceUserId, 1);
    }

    private void showAlbum(SpatialAlbumBean album) {
        // The album id must be set before refreshData so the refresh fetches the newly chosen
        // album.
        mPhotoPresenter.setAlbumId(album.id);
        mPhotoPresenter.refreshData();
    }

    @Override
    public void onLoadDataStart() {
    }

    @Override
    public void clearLoadData() {
        // Replaces the grid's data with an empty list so a refresh does not mix albums.
        mPhotoAdapter.setNewData(new ArrayList<SpatialPhotoBean>());
    }

    @Override
    public void onLoadDataComplete(List<SpatialPhotoBean> list) {
        // Each page is appended after the photos already shown.
        mPhotoAdapter.addData(list);
    }

    @Override
    public void onLoadDataError(String error) {
        ToastUtil.showToast(this, error);
    }

    @Override
    public void onLoadHasMoreData(boolean hasMore) {
        // Together with the presenter this walks through every page of the album one after another
        // until hasMore turns false.
        if (hasMore) {
            // 这一页处理完（不再是请求中）再取下一页
            findViewById(R.id.rv_spatial_photos).post(() -> mPhotoPresenter.loadMoreData());
        }
    }

    @Override
    public void onHideLoading() {
    }

    @Override
    public List<SpatialPhotoBean> getData() {
        // Lets the presenter see the photos already shown.
        return mPhotoAdapter.getData();
    }

    /**
     * 图片选择器选好了要上传的照片：交给上传页。
     */
    public void onEventMainThread(ImageSelectedEvent event) {
        // Events from other uses of the image selector are ignored and this activity stays
        // registered for them.
        if (SpatialPublishPhotoActivity.COME_FROM.equals(event.comeFrom)) {
            EventBusWrapper.unRegister(this);
            ArrayList<String> paths = new ArrayList<>();
            for (ImageItem item : ImageListContent.SELECTED_IMAGES) {
                paths.add(item.path);
            }
            // SELECTED_IMAGES is shared, so it is emptied after copying the paths so the next
            // selection starts clean.
            ImageListContent.SELECTED_IMAGES.clear();
            Intent intent = new Intent(this, SpatialPublishPhotoActivity.class);
            intent.putStringArrayListExtra(SpatialPublishPhotoActivity.EXTRA_PATHS, paths);
            // Started for a result so that onActivityResult can refresh the page after a
            // successful upload.
            startActivityForResult(intent, REQUEST_PUBLISH_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return refreshes, and it reloads counts, albums and the first trends
        // page; visitors and messages are left alone.
        if (requestCode == REQUEST_PUBLISH_PHOTO && resultCode == RESULT_OK) {
            loadCensus();
            loadAlbums();
            loadTrends(true);
        }
    }

    // ---- 留言板（SpatailService） ----

    private String token() {
        // The token is stored under the current user's personid plus "_space_token", for example
        // p1_space_token for personid p1; if none is stored, an empty string is sent.
        return EyuPreference.I().getString(mJyUser.getPersonid() + "_space_token", "");
    }

    private void loadMessages() {
        // Loads page 1 of the owner's messages. Rows are cleared before the code is checked, so a
        // failed reply leaves the board empty and shows the server's message.
        mService.getMessagelist(token(), mSpaceUserId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    LinearLayout rows = findViewById(R.id.ll_spatial_messages);
                    rows.removeAllViews();
                    if (!OK.equals(result.code)) {
                        ToastUtil.showToast(this, result.message);
                        return;
                    }
                    // A missing or non-object result leaves the board empty without a message.
                    if (result.result == null || !result.result.isJsonObject()) {
                        return;
                    }
                    JsonArray list = result.result.getAsJsonObject().getAsJsonArray("list");
                    for (int i = 0; list != null && i < list.size(); i++) {
                        // Each entry is read for username, content, userid and id as strings.
                        final JsonObject message = list.get(i).getAsJsonObject();
                        TextView row = new TextView(this);
                        row.setPadding(32, 8, 32, 8);
                        row.setText(message.get("username").getAsString() + "：" + message.get("content").getAsString());
                        // 留言人和空间主人可以删除留言
                        if (isOwnSpace() || mJyUser.getPersonid().equals(message.get("userid").getAsString())) {
                            // Deleting goes through afterMessageChange, so the board reloads after
                            // the server answers.
                            row.setOnClickListener(v -> confirm(getString(R.string.spatial_delete) + "？",
                                    () -> afterMessageChange(mService.delMessage(token(), message.get("id").getAsString()))));
                        }
                        rows.addView(row);
                    }
                }, error -> {
                    error.printStackTrace();
                    ToastUtil.showToast(this, "当前网络异常，请稍后再试");
                });
    }

    private void publishMessage() {
        EditText input = findViewById(R.id.et_spatial_message);
        // Blank or whitespace-only input is ignored; otherwise the field is cleared before the
        // request is sent.
        String content = input.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        input.setText("");
        // objectid is the space owner, so the message lands on the board being viewed.
        afterMessageChange(mService.publishMessage(token(),
                new PublishMessageBody(mSpaceUserId, content, mJyUser.getPersonid(), mJyUser.getName())));
    }

    private void afterMessageChange(io.reactivex.Flowable<BaseResponseResult> change) {
        // Any server reply, success or not, reloads the board; only a network error skips the
        // reload and shows a generic toast.
        change.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (!OK.equals(result.code)) {
                        ToastUtil.showToast(this, result.message);
                    }
                    loadMessages();
                }, error -> ToastUtil.showToast(this, "当前网络异常，请稍后再试"));
    }

    // ---- 动态 ----

    /**
     * 空间主人的动态；first 为 true 时从头取，否则接着上一页取。
     */
    private void loadTrends(final boolean first) {
        // Requests trends after mStartId, or from the start when first is true. Fewer than 10
        // results hides the more button, so 7 hides it and 10 shows it. first replaces the list;
        // otherwise the page is appended.
        request(result -> {
            // The result must be the text of a JSON array; anything else throws and is caught in
            // request().
            List<SpatialBean> list = SpatialBean.paserList(new JSONArray(result));
            if (first) {
                mTrendsAdapter.setNewData(list);
            } else {
                mTrendsAdapter.addData(list);
            }
            if (!list.isEmpty()) {
                mStartId = list.get(list.size() - 1).id;
            }
            findViewById(R.id.tv_spatial_more).setVisibility(list.size() < 10 ? View.GONE : View.VISIBLE);
        }).getSpatialHomeData(mJyUser.getPersonid(), mJyUser.getUsertype(), mJyUser.getOrgid(), mJyUser.getClassid(),
                first ? "" : mStartId, "wap_push", mSpaceUserId);
    }

    private String sessionId() {
        // Session id sent with praise, comment, forward and delete calls.
        return mJyUser.getUsessionid();
    }

    /** 赞、评论、转发、删除之后重新取动态和统计 */
    private void reloadTrends() {
        // Starts again from the first page, so pages loaded with the more button are replaced.
        loadTrends(true);
        loadCensus();
    }

    private void confirm(String message, final Runnable onConfirm) {
        // onConfirm runs only on confirm; cancelling does nothing.
        DialogUtils.showCustomDialog(this, message, new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirmClick(View view) {
                onConfirm.run();
            }

            @Override
            public void onCancelClick(View view) {
            }
        }, false);
    }

    /**
     * Receives the trimmed text entered in askText.
     */
    interface OnText {
        void onText(String text);
    }

    /**
     * 输入一段文字（评论、转发语、相册名）。
     */
    static void askText(Activity activity, String title, final OnText onText) {
        // Static so it needs only an Activity. OK passes the trimmed text even when empty, leaving
        // callers to decide: comments ignore empty text while forwards send it.
        final EditText input = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onText.onText(input.getText().toString().trim()))
                .show();
    }

    /**
     * Renders one trend with its counts, first image, action buttons and comment rows; every
     * action reloads trends after success.
     */
    private class TrendsAdapter extends BaseQuickAdapter<SpatialBean, BaseViewHolder> {

        TrendsAdapter() {
            super(R.layout.item_simple_spatial, new ArrayList<SpatialBean>());
        }

        @Override
        protected void convert(BaseViewHolder helper, final SpatialBean bean) {
            // True when the current user wrote the trend; it controls deleting the trend and any
            // comment under it.
            boolean mine = mJyUser.getPersonid().equals(bean.userid);
            // setGone(id, visible) shows the view when visible is true: attend is always hidden,
            // forward always shown, and delete shown only on the user's own trends.
            helper.setText(R.id.name, bean.username)
                    .setText(R.id.content, bean.content)
                    .setText(R.id.time, bean.createtime)
                    .setText(R.id.praise_count, getString(R.string.spatial_praise, bean.praiseList.size()))
                    .setText(R.id.comment_count, getString(R.string.spatial_comment, bean.commentList.size()))
                    .setGone(R.id.attend, false)
                    .setGone(R.id.forward, true)
                    .setGone(R.id.delete, mine);
            ImageView image = helper.getView(R.id.image);
            // Only the first image is shown as the thumbnail; tapping it previews all of the
            // trend's images from the first.
            if (!bean.imgList.isEmpty()) {
                image.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(bean.imgList.get(0).url).into(image);
                image.setOnClickListener(v -> {
                    ArrayList<String> urls = new ArrayList<>();
                    for (SpatialImgBean img : bean.imgList) {
                        urls.add(img.url);
                    }
                    SpatialImagePreviewActivity.launch(SpatialHomeActivity.this, urls, 0);
                });
            } else {
                image.setVisibility(View.GONE);
            }
            // Each tap sends a praise and reloads trends on success.
            helper.getView(R.id.praise_count).setOnClickListener(v ->
                    request(result -> reloadTrends()).sendPraise(bean.id, sessionId()));
            // The dialog title shows the current comment count; empty text is not sent.
            helper.getView(R.id.comment_count).setOnClickListener(v -> askText(SpatialHomeActivity.this,
                    getString(R.string.spatial_comment, bean.commentList.size()), text -> {
                        if (!TextUtils.isEmpty(text)) {
                            request(result -> reloadTrends()).sendComment(bean.id, "", text, sessionId());
                        }
                    }));
            helper.getView(R.id.forward).setOnClickListener(v -> askText(SpatialHomeActivity.this,
                    getString(R.string.spatial_forward), text -> request(result -> {
                        ToastUtil.showToast(SpatialHomeActivity.this, "已转发");
                        reloadTrends();
                    }).sendForward(bean.id, text, sessionId())));
            helper.getView(R.id.delete).setOnClickListener(v -> confirm(getString(R.string.spatial_delete) + "？",
                    () -> request(result -> reloadTrends()).delSpatail(mJyUser.getPersonid(), bean.id, sessionId())));

            // 评论：评论人和动态作者可以删除
            LinearLayout comments = helper.getView(R.id.comments);
            // Holders are recycled, so old comment rows are removed first; otherwise another
            // trend's comments would remain.
            comments.removeAllViews();
            for (final SpatialCommentBean comment : bean.commentList) {
                TextView row = (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, comments, false);
                row.setText(comment.username + "：" + comment.content);
                // The trend's author or the comment's author may delete the comment, which reloads
                // trends after success.
                if (mine || mJyUser.getPersonid().equals(comment.userid)) {
                    row.setOnClickListener(v -> confirm(getString(R.string.spatial_delete) + "？",
                            () -> request(result -> reloadTrends()).delComment(mJyUser.getPersonid(), comment.id, sessionId())));
                }
                comments.addView(row);
            }
        }
    }
}

/*
 * Edits a template article as an ordered list of blocks (image, text or video) shown under a
 * header row that holds the cover, title and music. Child screens return edits through request
 * codes in onActivityResult, and image pickers return them through EventBus events; both write
 * into articleList at cEditPos. The done, switch-editor and save-draft actions run through
 * upload(). upload() collects blocks whose files are not yet http URLs, uploads them, writes the
 * returned URLs back by list index and, once every response has been counted, calls doOperate(),
 * which acts according to state. A local draft keyed by draftId is written on resume and on pause.
 * Because the header sits at adapter position 0, every list index i is shown at adapter position i
 * + 1.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.ImageSelectedEvent;
import edu.cylalix.net.article.listener.EditArticleOperateListener;
import edu.cylalix.net.article.listener.OnItemLongClickListener;
import edu.cylalix.net.article.models.Article;
import edu.cylalix.net.article.models.Cover;
import edu.cylalix.net.article.models.ImageItem;
import edu.cylalix.net.article.models.ImageListContent;
import edu.cylalix.net.article.tools.DialogUtils;
import edu.cylalix.net.article.tools.FileUtils;
import edu.cylalix.net.article.widget.CustomItemTouchHelper;
import edu.cylalix.net.article.widget.CustomItemTouchHelperCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.ui.article.adapter.ArticleTemplateEditAdapter;
import net.cylalix.app.eyu.ui.article.api.ArticleUtils;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.moudle.PostArticleRequest;
import net.cylalix.app.eyu.ui.article.moudle.SubmitArticleResult;
import net.cylalix.app.eyu.ui.article.moudle.TemplateArticleRequest;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoUtils;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.apache.http.entity.ByteArrayEntity;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 模板编辑文章页
 */
public class EditArticleActivity extends BaseArticleActivity implements IArticleView, EditArticleOperateListener, OnItemLongClickListener, View.OnClickListener {

    /**
     * Views bound by ButterKnife from the activity layout. The header views further down are
     * looked up by hand in initRecyclerView, because the header is inflated separately and added
     * to the adapter.
     */
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.change_editor)
    Button changeEditor;

    /**
     * The adapter wraps articleList itself, so every insert, remove or swap on the list must be
     * followed by a notify call on the adapter.
     */
    private ArticleTemplateEditAdapter articleAdapter;
    private List<Article> articleList = new ArrayList<>();

    //编辑图片视频时当前item位置 用作选择图片后插入位置
    private int cEditPos = 0;
    /**
     * Request codes that onActivityResult switches on. Picking images for blocks or the cover does
     * not return here; those results arrive as ImageSelectedEvent and are told apart by
     * COME_FROM_PAGE and COME_FROM_PAGE1.
     */
    private static final int ADD_MUSIC_REQUEST_CODE = 600;
    private static final int EDIT_COVER_REQUEST_CODE = 500;
    private static final int EDIT_IMAGE_REQUEST_CODE = 300;
    private static final int EDIT_TXT_REQUEST_CODE = 400;
    private static final int ADD_TXT_REQUEST_CODE = 800;
    private static final int ADD_VIDEO_REQUEST_CODE = 900;
    private static final int EDIT_VIDEO_REQUEST_CODE = 1000;
    private static final int EDIT_TITLE_REQUEST_CODE = 700;
    /**
     * Tags passed to ImagesSelectorActivity as "come_from" and matched in onEventMainThread. The
     * first tag means images for blocks; the second means a cover image.
     */
    public static final String COME_FROM_PAGE = "EditArticleActivity";
    public static final String COME_FROM_PAGE1 = "EditArticleActivity2";
    /**
     * Header views, assigned in initRecyclerView after the header layout is inflated. They are
     * null before that method runs.
     */
    LinearLayout musicContainer;
    ImageView coverImage;
    TextView title;
    TextView addMusic;
    ImageView help;
    TextView editCover;
    ImageView musicIcon;

    /**
     * Holds either a local file path or an uploaded URL. A value that does not start with "http"
     * is queued for upload with index -1, and the uploaded URL replaces it.
     */
    private String coverUrl;
    /**
     * Set true by each drag move and cleared when the finger lifts in clearView. While it is true,
     * onTouch does not collapse the expanded blocks.
     */
    private boolean longClick;
    /**
     * Upload queues rebuilt by getNeedUploadFile. A video block goes into both needUploadVideo and
     * needUploadThumb, so one video counts twice toward the total of responses that upload waits
     * for.
     */
    private List<Article> needUploadImage = new ArrayList<>();
    private List<Article> needUploadVideo = new ArrayList<>();
    private List<Article> needUploadThumb = new ArrayList<>();
    /**
     * Progress dialog created lazily in upload(). Every upload callback updates or dismisses this
     * same instance.
     */
    private ProgressDialog dialog;
    /**
     * Upper limit on image blocks. add() passes ImagesSelectorActivity the smaller of the
     * remaining room and 9.
     */
    private int pictureMaxPiece = 30;
    private int state = 0;//0:完成 1:切换编辑器 2:保存草稿
    private JyUser jyUser;
    /**
     * Taken from detail in initView and copied back into detail by buildArticleDetail. After a
     * successful EDIT_ARTICLE response it holds the id the server returned.
     */
    private String articleId = "";
    private String musicId = "";
    private String musicName = "";
    private String downUrl = "";
    private boolean goToPreView;
    private ArticleDetail detail = null;
    private boolean isAdd;
    /**
     * startJson is the mapStr snapshot taken in onCreate before any edit. endJson is rebuilt on
     * cancel; the two are compared with all whitespace removed.
     */
    private String startJson;
    private String endJson;
    //设置文章属性  用作检测是否更改过
    Map<String, Object> mapStr = new HashMap<>();
    /**
     * Records the list index of each finished upload. Its size counts completed responses, and
     * size + 1 is shown as the number of the item being uploaded.
     */
    List requestList = new ArrayList();
    UploadFileManager manager = new UploadFileManager();
    /**
     * Type strings. Template marks this editor's articles; post is handed to EditTextActivity when
     * switching editors.
     */
    public static final String ARTICLE_TYPE_TEMPLATE = "template";
    public static final String ARTICLE_TYPE_POST = "post";
    //草稿箱id
    long draftId = 0;
    //文件上传失败
    boolean uploadFail = false;

    /**
     * The order of calls matters. detail must be read before setProperty takes the change
     * snapshot. recreateData needs the adapter and the header views that initRecyclerView creates.
     * SELECTED_IMAGES is cleared only after recreateData has turned any preselected images into
     * blocks.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_article);
        UmengEvent.addArticleEvent(this, "action_article_send_edite");
        ButterKnife.bind(this);
        EventBusWrapper.register(this);
        // The cached user supplies the person id, name, user type and the token key for every
        // request built below.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        pageTitle.setText(getResources().getString(R.string.edit));
        goToPreView = getIntent().getBooleanExtra("go_to_preview", true);
        detail = (ArticleDetail) getIntent().getSerializableExtra("article");
        setProperty();
        // Snapshot taken before recreateData. With no incoming article, mapStr stays empty and
        // this is "{}".
        startJson = new Gson().toJson(mapStr);
        // With no article extra, the screen counts as a new article, and cancel then asks whether
        // to save a draft.
        isAdd = detail == null;
        // Reuses the draft id of the incoming article. Otherwise it starts a new one from the
        // current time in milliseconds.
        if (!EmptyUtils.isEmpty(detail) && !EmptyUtils.isEmpty(detail.getDraftId())) {
            draftId = detail.getDraftId();
        } else {
            draftId = System.currentTimeMillis();
        }
        initRecyclerView();
        getArticleDetail();
        recreateData();
        // Clears the shared selection so later picker results start from an empty list.
        ImageListContent.SELECTED_IMAGES.clear();
    }

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    /**
     * Builds the adapter over articleList, attaches drag-to-reorder and adds the header row.
     * Because the header is adapter position 0, the drag code below converts positions to list
     * indices with -1.
     */
    private void initRecyclerView() {
        articleAdapter = new ArticleTemplateEditAdapter(R.layout.adapter_edit_template_article_item, articleList);
        articleAdapter.setEditArticleOperateListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //实现长按拖拽功能
        CustomItemTouchHelper itemTouchHelper = new CustomItemTouchHelper(new CustomItemTouchHelperCallback.OnItemTouchCallbackListener() {
            @Override
            //		每次容器内的Item上下移动都会触发。

            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Adapter positions include the header. startPos is therefore a list index, while
                // targetPos is still an adapter position.
                longClick = true;
                int targetPos = target.getAdapterPosition();
                int startPos = viewHolder.getAdapterPosition() - 1;
                Log.e("targetPos+startPos", "targetPos" + targetPos + ",startPos" + startPos);
                //上下两端item处理
                if (targetPos == 0) {//向前拖拽item到数据首位  下标0
                    // Dropping over the header moves the item to list index 0. An item already at
                    // adapter position 1 stays put. Example: dragging adapter position 3 (index 2)
                    // onto the header swaps indices 2 and 0.
                    if (viewHolder.getAdapterPosition() > 1) {//如果该item本身就处于首位 不进行处理
                        Collections.swap(articleList, startPos, 0);
                        articleAdapter.notifyItemMoved(startPos + 1, 1);
                    }
                } else if (targetPos >= articleList.size() - 1) {//向后拖拽item 到数据末尾 下标list.size-1
                    // Clamps a drop at or past the end to index size - 2, so the trailing empty
                    // block stays last. Example: with size 5, a target of 4 or more swaps startPos
                    // with index 3, and the move is reported as adapter position 4.
                    Collections.swap(articleList, startPos, articleList.size() - 2);
                    articleAdapter.notifyItemMoved(startPos + 1, articleList.size() - 1);
                } else {//向上下拖拽
                    // Middle drops map target adapter position t to list index t - 1. For the
                    // neighbouring rows that a drag step crosses, Collections.swap of two entries
                    // acts as a move.
                    Collections.swap(articleList, startPos, targetPos - 1);
                    articleAdapter.notifyItemMoved(startPos + 1, targetPos);
                }
                return true;
            }

            //		RecyclerView的Item在滑动删除时会触发。
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            //		当手指从RecyclerView的Item上松开时触发的回调。
            @Override
            public void clearView() {
                // The finger has lifted. Dragging ends, the parts that hideAll hid during the long
                // press are shown again, and all expanded blocks are collapsed.
                longClick = false;
                showAll();
                closeAll();
                // The full rebind, which picks up the reset expand and hide flags, is posted 200
                // ms later instead of running at once.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        articleAdapter.notifyDataSetChanged();
                    }
                }, 200);

            }
        });
        // The touch helper is attached before the adapter is bound. The header added below takes
        // adapter position 0, which shifts every block by one.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        articleAdapter.bindToRecyclerView(recyclerView);
        View view = LayoutInflater.from(this).inflate(R.layout.view_edit_article_head, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Header views are found in the inflated header. Their clicks go to this activity's
        // onClick(View).
        coverImage = (RoundedImageView) view.findViewById(R.id.cover_image);
        addMusic = (TextView) view.findViewById(R.id.add_music);
        title = (TextView) view.findViewById(R.id.title);
        help = (ImageView) view.findViewById(R.id.help);
        editCover = (TextView) view.findViewById(R.id.edit_cover);
        musicIcon = (ImageView) view.findViewById(R.id.music_icon);
        musicContainer = (LinearLayout) view.findViewById(R.id.music_container);
        coverImage.setOnClickListener(this);
        title.setOnClickListener(this);
        help.setOnClickListener(this);
        editCover.setOnClickListener(this);
        musicContainer.setOnClickListener(this);
        articleAdapter.addHeaderView(view);
        articleAdapter.setOnItemLongClickListener(this);
    }


    /**
     * 手指抬起且未在拖拽时收起展开的按钮
     *
     * @param event
     * @return
     */
    @OnTouch(R.id.recycler_view)
    public boolean onTouch(MotionEvent event) {
        // On ACTION_UP with no drag in progress, collapses every expanded block. It returns false,
        // so the RecyclerView still handles the touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                //收起不必要的按钮和文字框
                if (!longClick) {
                    closeAll();
                    articleAdapter.notifyDataSetChanged();
                }
        }
        return false;

    }

    /**
     * 点击页面收起所有按钮
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here. A press on empty screen collapses
        // every expanded block.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                closeAll();
                articleAdapter.notifyDataSetChanged();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only clears the expand flags. Each caller must notify the adapter afterwards.
     */
    private void closeAll() {
        for (Article article : articleList) {
            if (article.isExpand()) {
                article.setExpand(false);
            }
        }
    }

    /**
     * Passing a null article opens a new, empty article. The preview flag decides whether done
     * opens a preview or sends the edit to the server.
     */
    public static void launchSelf(Context context, ArticleDetail article, boolean preview) {
        Intent intent = new Intent(context, EditArticleActivity.class);
        intent.putExtra("article", article);
        intent.putExtra("go_to_preview", preview);
        context.startActivity(intent);
    }

    /**
     * 长按拖动时其他按钮不可见
     *
     * @param pos
     */
    @Override
    public void onLongClick(final View v, int pos) {
        // Hides the secondary parts of every block for dragging and rebinds. It then starts the
        // scale-up animation on the pressed view 100 ms later, after that rebind.
        hideAll();
        articleAdapter.notifyDataSetChanged();
        final Animation scaleBigAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_scale_big);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.startAnimation(scaleBigAnimation);
            }
        }, 100);

    }

    @OnClick({R.id.cancel, R.id.done, R.id.change_editor})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel: {
                UmengEvent.addArticleEvent(this, "action_article_send_edite_cancel");
                // New articles and preview mode ask to save a draft only when checkData finds
                // something entered; otherwise the screen closes.
                if (isAdd || goToPreView) {
                    if (checkData()) {
                        showSaveDraftDialog();
                    } else {
                        finish();
                    }
                } else {
                    // Editing an existing article: buildArticleDetail writes the current values
                    // into detail, and setProperty reads them back into mapStr. Equal JSON with
                    // whitespace ignored means nothing changed, so the screen just closes.
                    buildArticleDetail(true);
                    setProperty();
                    endJson = new Gson().toJson(mapStr);
                    if (replaceBlank(startJson).equals(replaceBlank(endJson))) {
                        finish();
                    } else {
                        showRedoDialog();
                    }
                }
            }
            break;
            case R.id.done: {
                UmengEvent.addArticleEvent(this, "action_article_send_edite_ok");
                // A missing title and a list with no filled block are each caught before any
                // upload. The tip dialogs are delayed 300 ms after scrolling to the top because
                // they position themselves from the on-screen location of the header views.
                state = 0;
                if (TextUtils.isEmpty(title.getText())) {
                    //滚动到顶部
                    recyclerView.scrollToPosition(0);
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 101) {
                                showTipDialog();
                            }
                        }
                    };
                    handler.sendEmptyMessageDelayed(101, 300);
                } else if (rebuildArticles().isEmpty()) {
                    //滚动到顶部
                    recyclerView.scrollToPosition(0);
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 102) {
                                showNoContentDialog();
                            }
                        }
                    };
                    handler.sendEmptyMessageDelayed(102, 300);
                } else {
                    upload();
                }
            }
            break;
            case R.id.change_editor:
                UmengEvent.addArticleEvent(this, "action_article_send_edite_change_editor");
                // With nothing entered, doOperate switches editors at once without a confirmation
                // dialog.
                state = 1;
                if (checkData()) {
                    changeEditor();
                } else {
                    doOperate();
                }
                break;
        }
    }

    /**
     * 检查是否有编辑过数据
     *
     * @return
     */
    private boolean checkData() {
        // Counts as edited if any header field is set or at least one block has an image, text or
        // video.
        if (!TextUtils.isEmpty(coverUrl) || !TextUtils.isEmpty(title.getText()) || !TextUtils.isEmpty(musicId)
                || !TextUtils.isEmpty(musicName) || !rebuildArticles().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 点击保存草稿或者发布  先判断是否需要上传图片  上传完图片再执行操作
     */
    private void upload() {
        // Rebuilds the upload queues and clears requestList before deciding. The tip shows
        // requestList.size() + 1 and the total. Example: two local images plus one local video
        // give a total of 4, shown as item 1 of 4.
        getNeedUploadFile();
        if (dialog == null)
            dialog = new ProgressDialog(this);
        // Nothing local to upload: act immediately on the current URLs. A failure of an earlier
        // run no longer holds, since nothing is left to fail.
        if (needUploadImage.isEmpty() && needUploadVideo.isEmpty()) {
            uploadFail = false;
            dialog.dismiss();
            doOperate();
        } else {
            String tips = getResources().getString(R.string.sync_data_loading, requestList.size() + 1, (needUploadImage.size() + needUploadVideo.size() + needUploadThumb.size()));
            dialog.setMessage(tips);
            dialog.show();
            startUpload();
        }
    }

    /**
     * 根据上传图片结果执行操作
     */
    private void doOperate() {
        // Called once the counted uploads finish, and also from each failure callback with
        // uploadFail set.
        switch (state) {
            case 0: {
                // Publishing does nothing after a failed upload. The progress dialog has already
                // been dismissed and the user stays on the screen.
                if (!uploadFail) {
                    if (goToPreView) {
                        buildArticleDetail(true);
                        // Preview mode hands the whole detail to the preview screen as Gson JSON,
                        // with empty blocks filtered out.
                        ArticlePreviewActivity.launchSelf(EditArticleActivity.this, new Gson().toJson(detail));
                        finish();
                    } else {
                        // Sends the edit and deletes the local draft. The server reply is handled
                        // in onSuccess under EDIT_ARTICLE.
                        getPresenter().editArticle(buildParam(), ArticlePresenter.EDIT_ARTICLE);
                        ArticleUtils.deleteDraft(draftId, null);
                    }

                }
            }
            break;
            case 1: {
                // Recollects the queues. After a failed upload, the switch still goes ahead if
                // nothing local is left to upload.
                getNeedUploadFile();
                if (!uploadFail || needUploadThumb.isEmpty() && needUploadVideo.isEmpty() && needUploadImage.isEmpty()) {
                    ArticleUtils.deleteDraft(draftId, null);
                    buildArticleDetail(true);
                    Intent intent = new Intent(EditArticleActivity.this, EditTextActivity.class);
                    intent.putExtra("article", detail);
                    intent.putExtra("type", ARTICLE_TYPE_POST);
                    intent.putExtra("content", "");
                    intent.putExtra("flag", true);
                    intent.putExtra("go_to_preview", goToPreView);
                    startActivity(intent);
                    finish();
                }
            }
            break;
            case 2: {
                // On a failed upload, the draft is kept only locally and the screen closes.
                // Otherwise the draft is sent to the server and handled in onSuccess under
                // EDIT_OR_ADD_DRAFT.
                if (uploadFail) {
                    ArticleUtils.saveDraft(buildArticleDetail(true), new ArticleUtils.DraftCallBack() {
                        @Override
                        public void saveFinish(Long draftId) {
                            EditArticleActivity.this.draftId = draftId;
                            ToastUtil.showToast(EditArticleActivity.this, "保存草稿成功");
                            finish();
                        }

                        @Override
                        public void read(List<ArticleDetail> dataList) {

                        }

                        @Override
                        public void deleteFinish() {

                        }
                    });
                } else {
                    getPresenter().submitDraft(buildParam(), ArticlePresenter.EDIT_OR_ADD_DRAFT);
                }
            }
            break;
        }
    }

    /**
     * 初始化数据
     */
    private void recreateData() {
        // A new article starts from the images picked before this screen opened. An existing one
        // parses its block list from the article_content JSON.
        articleList.clear();
        if (detail == null) {
            for (int i = 0; i < ImageListContent.SELECTED_IMAGES.size(); i++) {
                articleList.add(new Article(ImageListContent.SELECTED_IMAGES.get(i).path, ""));
            }
        } else {
            String articleContent = detail.getArticle_content();
            if (!TextUtils.isEmpty(articleContent)) {
                List<Article> list = new Gson().fromJson(articleContent, new TypeToken<List<Article>>() {
                }.getType());
                articleList.addAll(list);
            }
            initView(detail);
        }
        // Appends the trailing empty block that the drag clamping and getNeedUploadFile rely on.
        // When the list had no content blocks, a second empty block is added, so the list holds at
        // least two entries.
        articleList.add(new Article());
        //列表至少含有两条记录
        if (articleList.size() == 1)
            articleList.add(new Article());
        setCover();
        articleAdapter.notifyDataSetChanged();
    }

    /**
     * 隐藏除cover外的列表下局部
     */
    private void hideAll() {
        // Only sets flags; the caller notifies the adapter. showAll reverses this when a drag
        // ends.
        for (Article article : articleList) {
            if (!article.isHide())
                article.setHide(true);
        }
    }

    /**
     * 显示列表下的所有view
     */
    private void showAll() {
        for (Article article : articleList) {
            if (article.isHide())
                article.setHide(false);
        }
    }

    /**
     * 向上移动item
     *
     * @param pos
     */
    @Override
    public void up(int pos) {
        // pos is a list index, and the adapter positions are one higher. Example: pos 2 swaps
        // indices 2 and 1 and reports a move from 3 to 2. A full rebind follows 300 ms later.
        Collections.swap(articleList, pos, pos - 1);
        articleAdapter.notifyItemMoved(pos + 1, pos);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                articleAdapter.notifyDataSetChanged();
            }
        }, 300);
    }

    /**
     * 向下移动item
     *
     * @param pos
     */
    @Override
    public void down(int pos) {
        // Mirror of up. Example: pos 2 swaps indices 2 and 3 and reports a move from 3 to 4.
        Collections.swap(articleList, pos, pos + 1);
        articleAdapter.notifyItemMoved(pos + 1, pos + 2);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                articleAdapter.notifyDataSetChanged();
            }
        }, 300);
    }

    /**
     * 过滤掉数据类型为空的数据
     *
     * @return
     */
    private List<Article> rebuildArticles() {
        // Keeps only blocks with an image URL, text or video URL, so the empty placeholders drop
        // out. It is used for emptiness checks and for the content that is saved or sent.
        List<Article> tempList = new ArrayList<Article>();
        for (Article a : articleList) {
            if (!TextUtils.isEmpty(a.getImageUrl()) || !TextUtils.isEmpty(a.getText()) || !TextUtils.isEmpty(a.getVideoUrl())) {
                tempList.add(a);
            }
        }
        return tempList;
    }

    /**
     * 删除item
     *
     * @param pos
     */
    @Override
    public void delete(int pos) {
        showDeleteDialog(pos);
    }

    /**
     * 在pos位置插入新元素
     *
     * @param type
     * @param pos
     */
    @Override
    public void add(final String type, int pos) {
        // cEditPos becomes the insert index for whichever result comes back.
        cEditPos = pos;
        if (type.equals("image")) {
            UmengEvent.addArticleEvent(this, "action_article_send_edite_add_image_phase");
            // Example with the cap of 30: 24 existing images allow 6 more, while 10 existing
            // images allow 9. At 30 or more, only a toast is shown.
            if (getImageCount() >= pictureMaxPiece) {
                ToastUtil.showToast(EditArticleActivity.this, "照片最多" + pictureMaxPiece + "张");
            } else {
                Intent intent = new Intent(EditArticleActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("come_from", COME_FROM_PAGE);
                intent.putExtra("max_count", pictureMaxPiece - getImageCount() <= 9 ? (pictureMaxPiece - getImageCount()) : 9);
                startActivity(intent);
            }
        } else if ("txt".equals(type)) {
            UmengEvent.addArticleEvent(this, "action_article_send_edite_add_text_phase");
            Intent intent = new Intent(this, EditTextActivity.class);
            intent.putExtra("type", ARTICLE_TYPE_TEMPLATE);
            intent.putExtra("content", "");
            intent.putExtra("pos", cEditPos);
            // Passes the unfiltered detail, empty blocks included, so the text editor sees the
            // full list. The result comes back under ADD_TXT_REQUEST_CODE.
            intent.putExtra("article", buildArticleDetail(false));
            startActivityForResult(intent, ADD_TXT_REQUEST_CODE);
        } else {
            // Any type other than image or txt opens the video picker: up to 9 videos, with 180
            // passed as a long for maxLength.
            Intent intent = new Intent(this, VideoChooseActivity.class);
            intent.putExtra("uploadVideo", false);
            intent.putExtra("limit", 9);
            intent.putExtra("maxLength", 180l);
            startActivityForResult(intent, ADD_VIDEO_REQUEST_CODE);
        }
    }

    /**
     * 编辑item
     *
     * @param type
     * @param pos
     */
    @Override
    public void edit(String type, int pos) {
        // cEditPos marks the block whose result comes back. onActivityResult has no case for
        // EDIT_IMAGE_REQUEST_CODE; the ImageItem event handler below acts on cEditPos instead.
        cEditPos = pos;
        if ("image".equals(type)) {
            UmengEvent.addArticleEvent(this, "action_article_send_edite_image_phase_edite");
            Intent intent = new Intent(EditArticleActivity.this, EditImageActivity.class);
            intent.putExtra("path", articleList.get(pos).getImageUrl());
            intent.putExtra("pageSize", getImageCount());
            intent.putExtra("position", pos);
            startActivityForResult(intent, EDIT_IMAGE_REQUEST_CODE);
        } else if ("txt".equals(type)) {
            UmengEvent.addArticleEvent(this, "action_article_send_edite_text_phase_edite");
            Intent intent = new Intent(EditArticleActivity.this, EditTextActivity.class);
            intent.putExtra("type", ARTICLE_TYPE_TEMPLATE);
            intent.putExtra("content", articleList.get(pos).getText());
            intent.putExtra("link", articleList.get(pos).getLink());
            intent.putExtra("linkDesc", articleList.get(pos).getLinkDesc());
            intent.putExtra("article", buildArticleDetail(false));
            intent.putExtra("pos", cEditPos);
            intent.putExtra("editText", true);
            startActivityForResult(intent, EDIT_TXT_REQUEST_CODE);
        } else if ("video".equals(type)) {
            Intent intent = new Intent(EditArticleActivity.this, VideoChooseActivity.class);
            intent.putExtra("videoPath", articleList.get(pos).getVideoUrl());
            intent.putExtra("uploadVideo", false);
            intent.putExtra("maxLength", 180l);
            startActivityForResult(intent, EDIT_VIDEO_REQUEST_CODE);
        }
    }

    /**
     * 重新选择item
     *
     * @param pos
     */
    @Override
    public void select(int pos) {
        // Opens the picker for one image. The ImageSelectedEvent that comes back has select set
        // and replaces the image of the block at cEditPos.
        cEditPos = pos;
        Intent intent = new Intent(EditArticleActivity.this, ImagesSelectorActivity.class);
        intent.putExtra("max_count", 1);
        intent.putExtra("come_from", COME_FROM_PAGE);
        intent.putExtra("select", true);
        startActivity(intent);
    }

    @Override
    public void lastIndexClick(int position) {
        // position is a list index, so its row is at adapter position + 1. If that row is the
        // first visible row, the list scrolls up 30 dp; if it is the last visible row, it scrolls
        // down 30 dp; otherwise nothing happens.
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        if (layoutManager.findFirstVisibleItemPosition() == position + 1) {
            recyclerView.scrollBy(0, DensityUtil.dp2px(this, -30));
        } else if (layoutManager.findLastVisibleItemPosition() == position + 1) {
            recyclerView.scrollBy(0, DensityUtil.dp2px(this, 30));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every case acts only on RESULT_OK and reads its extras from data.
        switch (requestCode) {
            case EDIT_TXT_REQUEST_CODE: {
                if (resultCode == RESULT_OK) {
                    String txt = data.getStringExtra("txt");
                    String link = data.getStringExtra("link");
                    String linkDesc = data.getStringExtra("linkDesc");
                    // Replaces the text and link of the block at cEditPos and keeps any image it
                    // has.
                    articleList.get(cEditPos).setText(txt);
                    articleList.get(cEditPos).setLink(link);
                    articleList.get(cEditPos).setLinkDesc(linkDesc);
                    articleAdapter.notifyDataSetChanged();

                }
            }
            break;
            case EDIT_COVER_REQUEST_CODE: {
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("cover_path");
                    // The new cover is loaded straight into the header with Glide. setCover is not
                    // run here.
                    coverUrl = path;
                    Glide.with(this).load(coverUrl).asBitmap().into(coverImage);
                }
            }
            break;
            case ADD_MUSIC_REQUEST_CODE: {
                if (resultCode == RESULT_OK) {
                    musicId = data.getStringExtra("musicId");
                    musicName = data.getStringExtra("musicName");
                    downUrl = data.getStringExtra("downUrl");
                    setMusic();
                }
            }
            break;
            case EDIT_TITLE_REQUEST_CODE: {
                if (resultCode == RESULT_OK) {
                    String t = data.getStringExtra("title");
                    title.setText(t);
                }
            }
            break;
            case ADD_TXT_REQUEST_CODE: {
                if (resultCode == RESULT_OK) {
                    String txt = data.getStringExtra("txt");
                    String linkUrl = data.getStringExtra("link");
                    String linkDesc = data.getStringExtra("linkDesc");
                    Article article = new Article("", txt);
                    article.setLink(linkUrl);
                    article.setLinkDesc(linkDesc);
                    // Inserts a text-only block at cEditPos, so the block that was there moves
                    // down one place.
                    articleList.add(cEditPos, article);
                    articleAdapter.notifyDataSetChanged();
                }
            }
            break;
            case ADD_VIDEO_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> videoUrls = data.getStringArrayListExtra("videoUrls");
                    if (videoUrls != null && !videoUrls.isEmpty()) {
                        // Videos are inserted at cEditPos + i, keeping the order in which they
                        // were picked.
                        for (int i = 0; i < videoUrls.size(); i++) {
                            Article article = new Article();
                            article.setVideoUrl(videoUrls.get(i));
                            String url = videoUrls.get(i);
                            Bitmap videoThumbnail = VideoUtils.getVideoThumbnail(url);
                            // The thumbnail path is the base path, then a ten-digit MMddHHmmss
                            // time stamp, then the part of the video path from its last separator
                            // through its last dot, then "jpg". Example: ".../clip.mp4" gives base
                            // + stamp + "/clip.jpg".
                            String videoCachePath = FileUtils.getBasePath() + new SimpleDateFormat("MMddHHmmss").format(new Date()) + url.substring(url.lastIndexOf(File.separator), url.lastIndexOf(".") + 1) + "jpg";
                            FileUtils.writeImage(videoThumbnail, videoCachePath, 100);
                            if (videoThumbnail != null) {
                                videoThumbnail.recycle();
                            }
                            // The locally written thumbnail is what needUploadThumb uploads later;
                            // the uploaded URL then replaces this path.
                            article.setLocaleVideoUrl(videoCachePath);
                            articleList.add(cEditPos + i, article);
                        }
                        articleAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case EDIT_VIDEO_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> videoUrls = data.getStringArrayListExtra("videoUrls");
                    if (videoUrls != null && !videoUrls.isEmpty()) {
                        // Only the first returned video is used. The row refreshed is cEditPos + 1
                        // because of the header.
                        articleList.get(cEditPos).setVideoUrl(videoUrls.get(0));
                        String url = videoUrls.get(0);
                        Bitmap videoThumbnail = VideoUtils.getVideoThumbnail(url);
                        String videoCachePath = FileUtils.getBasePath() + new SimpleDateFormat("MMddHHmmss").format(new Date()) + url.substring(url.lastIndexOf(File.separator), url.lastIndexOf(".") + 1) + "jpg";
                        FileUtils.writeImage(videoThumbnail, videoCachePath, 100);
                        if (videoThumbnail != null) {
                            videoThumbnail.recycle();
                        }
                        articleList.get(cEditPos).setLocaleVideoUrl(videoCachePath);
                        articleAdapter.notifyItemChanged(cEditPos + 1);
                    }
                }
                break;
        }
    }

    private void setMusic() {
        // An empty music id or "0" both mean no music: the icon is cleared and the default label
        // is shown.
        if (TextUtil.isEmpty(musicId) || (!TextUtil.isEmpty(musicId) && "0".equals(musicId))) {
            musicIcon.setImageResource(0);
            addMusic.setText(R.string.add_music);
        } else {
            musicIcon.setImageResource(R.drawable.icon_music);
            addMusic.setText(musicName);
        }
    }

    private void showDeleteDialog(final int pos) {
        DialogUtils.showCustomDialog(this, getString(R.string.confirm_delete_article), new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirmClick(View view) {
                // Removes list index pos and reports adapter position pos + 1. A full rebind
                // follows 300 ms later.
                articleList.remove(pos);
                articleAdapter.notifyItemRemoved(pos + 1);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        articleAdapter.notifyDataSetChanged();
                    }
                }, 300);
            }

            @Override
            public void onCancelClick(View view) {

            }
        }, false);
    }

    private void changeEditor() {
        DialogUtils.showCustomDialog(this, getString(R.string.change_editor_tip), new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirmClick(View view) {
                // state was already set to 1 in onViewClick, so the upload ends in the editor
                // switch.
                upload();
            }

            @Override
            public void onCancelClick(View view) {

            }
        }, false);
    }

    @Subscribe
    public void onEventMainThread(ImageSelectedEvent event) {
        // Handles picker results posted on EventBus. Events tagged by other screens are ignored.
        if (event != null) {
            if (COME_FROM_PAGE.equals(event.comeFrom)) {
                // A single-image reselect replaces the image of the block at cEditPos with the
                // first selected image.
                if (event.select) {
                    articleList.get(cEditPos).setImageUrl(ImageListContent.SELECTED_IMAGES.get(0).path);
                } else {
                    // New images are inserted at cEditPos + i in selection order. setCover then
                    // fills the cover only if none is set yet.
                    for (int i = 0; i < ImageListContent.SELECTED_IMAGES.size(); i++) {
                        Article article = new Article(ImageListContent.SELECTED_IMAGES.get(i).path, "");
                        articleList.add(cEditPos + i, article);
                    }
                }
                setCover();
                articleAdapter.notifyDataSetChanged();
                // Clears the shared selection so the next picker result starts from an empty list.
                ImageListContent.SELECTED_IMAGES.clear();
                // Scrolls to adapter position cEditPos, which, because of the header, is the row
                // just above the first inserted block.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(cEditPos);
                    }
                }, 300);
            } else if (COME_FROM_PAGE1.equals(event.comeFrom)) {
                // Cover pick: the first selected image becomes the cover. setCover then only
                // displays it, because coverUrl is no longer empty.
                coverUrl = ImageListContent.SELECTED_IMAGES.get(0).path;
                setCover();
                ImageListContent.SELECTED_IMAGES.clear();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(ImageItem event) {
        // State 0 means the image was removed: a block that still has text keeps its text, and a
        // block with no text is dropped. Any other state replaces the image with event.path.
        if (event.state == 0) {
            Article article = articleList.get(cEditPos);
            if (!TextUtils.isEmpty(article.getText())) {
                article.setImageUrl("");
            } else {
                articleList.remove(cEditPos);
            }
            // setCover keeps a non-empty coverUrl, so this call only redisplays the existing
            // cover.
            if (cEditPos == 0)
                setCover();
        } else {
            Article article = articleList.get(cEditPos);
            article.setImageUrl(event.path);
            // When the edited block is now the only image block, setCover runs again.
            if (getImageCount() == 1)
                setCover();
        }
        articleAdapter.notifyDataSetChanged();
    }


    private void showTipDialog() {
        // Full-screen tip whose arrow image is placed at the title's screen x + 10 dp and its
        // screen y minus half its measured height. Tapping anywhere dismisses the tip; tapping the
        // arrow also opens the title editor.
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_tips, null);
        int[] ints = new int[2];
        title.getLocationOnScreen(ints);
        ImageView settingTitle = (ImageView) v.findViewById(R.id.setting_title);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ints[0] + DensityUtil.dp2px(this, 10), ints[1] - title.getMeasuredHeight() / 2, 0, 0);
        settingTitle.setLayoutParams(layoutParams);
        ImageView know = (ImageView) v.findViewById(R.id.know);
        final Dialog dialog = new Dialog(EditArticleActivity.this, R.style.tipsDialog);
        int height = getResources().getDisplayMetrics().heightPixels;
        int width = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(width, height);
        dialog.setContentView(v, layoutParams1);
        dialog.setCancelable(true);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        settingTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent1 = new Intent(EditArticleActivity.this, EditTitleActivity.class);
                intent1.putExtra("title", TextUtils.isEmpty(title.getText()) ? ("") : title.getText());
                startActivityForResult(intent1, EDIT_TITLE_REQUEST_CODE);
            }
        });
        dialog.show();
    }

    private void showNoContentDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_article_no_content_tips, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(layoutParams);
        ImageView settingTitle = (ImageView) v.findViewById(R.id.setting_title);
        ImageView know = (ImageView) v.findViewById(R.id.know);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Horizontally, the hint starts 15 dp left of the screen centre.
        layoutParams1.leftMargin = getResources().getDisplayMetrics().widthPixels / 2 + DensityUtil.dp2px(this, -15);
        int[] ints = new int[2];
        // Child 1 is the first block row after the header, since the list has just been scrolled
        // to the top. The hint goes 10 dp above it when the list has one entry, otherwise 40 dp
        // below it.
        recyclerView.getChildAt(1).getLocationOnScreen(ints);
        if (articleList.size() == 1) {
            layoutParams1.topMargin = ints[1] - DensityUtil.dp2px(this, 10);
        } else {
            layoutParams1.topMargin = ints[1] - DensityUtil.dp2px(this, -40);
        }
        settingTitle.setLayoutParams(layoutParams1);
        final Dialog dialog = new Dialog(EditArticleActivity.this, R.style.tipsDialog);
        int height = getResources().getDisplayMetrics().heightPixels;
        int width = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(width, height);
        dialog.setContentView(v, layoutParams2);
        dialog.setCancelable(true);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        settingTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With a single entry, the block at cEditPos is expanded in place; otherwise the
                // text editor opens for it.
                if (articleList.size() == 1) {
                    articleList.get(cEditPos).setExpand(true);
                    articleAdapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(EditArticleActivity.this, EditTextActivity.class);
                    intent.putExtra("type", ARTICLE_TYPE_TEMPLATE);
                    intent.putExtra("content", articleList.get(cEditPos).getText());
                    startActivityForResult(intent, EDIT_TXT_REQUEST_CODE);
                }
            }
        });
        dialog.show();
    }

    private int getImageCount() {
        int count = 0;
        for (Article a : articleList) {
            if (!TextUtils.isEmpty(a.getImageUrl()))
                count++;
        }
        return count;
    }

    private void setCover() {
        // Cover priority: the current coverUrl, then the cover of the incoming article, then the
        // first block that has an image. With none of these, the header image is left unchanged.
        if (!TextUtils.isEmpty(coverUrl)) {
            ArticleTemplateEditAdapter.setImage(coverImage, coverUrl, this);
            return;
        } else {
            if (detail != null && !TextUtil.isEmpty(detail.getCover_image())) {
                coverUrl = detail.getCover_image();
                ArticleTemplateEditAdapter.setImage(coverImage, coverUrl, this);
                return;
            } else {
                for (Article article : articleList) {
                    if (!TextUtils.isEmpty(article.getImageUrl())) {
                        coverUrl = article.getImageUrl();
                        ArticleTemplateEditAdapter.setImage(coverImage, coverUrl, this);
                        return;
                    }
                }
            }
        }

    }

    private ArrayList<String> getListImagePath() {
        ArrayList<String> imagePath = new ArrayList<>();
        // A HashSet drops duplicate paths, so the list passed to EditCoverActivity has no repeats
        // and follows no set order.
        Set<String> paths = new HashSet<>();
        for (Article article : articleList) {
            if (!TextUtils.isEmpty(article.getImageUrl()))
                paths.add(article.getImageUrl());
        }
        Iterator<String> iterator = paths.iterator();
        while (iterator.hasNext()) {
            imagePath.add(iterator.next());
        }
        return imagePath;
    }

    private void getNeedUploadFile() {
        //筛选需要上传的数据
        needUploadImage.clear();
        needUploadVideo.clear();
        needUploadThumb.clear();
        requestList.clear();
        // Stops before the last element, the trailing empty block. A "http" prefix also covers
        // "https". Each queued block records its list index so results can be written back; the
        // list must not be reordered while uploads run.
        for (int i = 0; i < articleList.size() - 1; i++) {
            Article article = articleList.get(i);
            String url = article.getImageUrl();
            //非http开头的路径才可上传
            if (!TextUtil.isEmpty(url) && (!url.startsWith("http") && !url.startsWith("https"))) {
                //标记url所属索引
                article.setIndex(i);
                needUploadImage.add(article);
            }
            String videoUrl = article.getVideoUrl();
            if (!TextUtil.isEmpty(videoUrl) && (!videoUrl.startsWith("http") && !videoUrl.startsWith("https"))) {
                //标记url所属索引
                article.setIndex(i);
                needUploadVideo.add(article);
                needUploadThumb.add(article);
            }
        }
        //cover图片上传
        if (!TextUtil.isEmpty(coverUrl) && (!coverUrl.startsWith("http") && !coverUrl.startsWith("https"))) {
            //标记url所属索引
            Article article = new Article();
            // Index -1 marks the cover. startBinaryLoadForFile writes its URL to coverUrl instead
            // of a block.
            article.setIndex(-1);
            article.setImageUrl(coverUrl);
            needUploadImage.add(article);
        }
    }

    private TemplateArticleRequest buildParam() {
        // Builds the server request from the incoming article's settings and the current edits.
        // When detail exists, its id replaces the articleId set just above.
        TemplateArticleRequest request = new TemplateArticleRequest();
        if (!TextUtil.isEmpty(articleId)) {
            request.setId(articleId);
        }
        //草稿箱数据带入
        if (detail != null) {
            request.setCategoryid(detail.getCategoryid());
            request.setExternal_type(detail.getExternal_type());
            request.setTags(detail.getTags());
            request.setComment_status(detail.getComment_status());
            request.setCopy_status(detail.getCopy_status());
            String top = detail.getIstop();
            // The server takes "top" or "untop". An empty value or "0" becomes "untop", and
            // anything else becomes "top".
            if (TextUtils.isEmpty(top) || "0".equals(top)) {
                top = "untop";
            } else {
                top = "top";
            }
            request.setIstop(top);
            request.setAreacode(detail.getAreacode());
            request.setTemplateid(detail.getTemplateid());
            // If publishid parses to a number above 0, the request is resent as publish, with the
            // draft id in draftid and publishid as the id. Integer.parseInt throws
            // NumberFormatException when publishid is not a number.
            request.setId(detail.getId());
            request.setStatus(detail.getStatus());
            //带有publishid的草稿以 publish 状态再次发布
            if (!TextUtils.isEmpty(detail.getPublishid()) && Integer.parseInt(detail.getPublishid()) > 0) {
                request.setStatus("publish");
                request.setDraftid(detail.getId());
                request.setId(detail.getPublishid());
            } else if ("draft".equals(detail.getStatus())) {
                request.setDraftid(detail.getId());
            }
        }
        // The token is read from preferences under the person id plus "_space_token", and is empty
        // when absent.
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        request.setUserid(jyUser.getPersonid());
        request.setUsername(jyUser.getName());
        request.setUsertype(jyUser.getUsertype());
        // Example: music id "resid_7" with a name and download URL is sent as a JSON object
        // holding musicid, musicname and downurl. Any other id is sent as it is.
        if (!EmptyUtils.isEmpty(musicId) && musicId.startsWith("resid_")) {//resid_开头的音乐，构建实体json串
            try {
                JSONObject j = new JSONObject();
                j.put("musicid", musicId);
                j.put("musicname", musicName);
                j.put("downurl", downUrl);
                request.setMusicid(j.toString());
            } catch (Exception e) {
                request.setMusicid("");
            }
        } else {
            //否则直接使用musicId
            request.setMusicid(musicId);
        }
        // An empty title is sent as "草稿".
        request.setTitle(TextUtils.isEmpty(title.getText().toString()) ? "草稿" : title.getText().toString());
        request.setContent(rebuildArticles());
        Cover cover = new Cover();
        cover.setApp_thumb(coverUrl);
        request.setCover(cover);
        request.setType(ARTICLE_TYPE_TEMPLATE);
        return request;
    }

    private void showSaveDraftDialog() {
        // Left button: discard. The local draft is deleted, and a server copy with a real id is
        // deleted too, in which case the screen closes in onSuccess under DEL_ARTICLE. Right
        // button: save the draft through upload with state 2. The dialog is four fifths of the
        // screen width.
        final Dialog dialog = new Dialog(this, R.style.dialogStyle);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_article_draft, null);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        TextView confirm = (TextView) v.findViewById(R.id.confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ArticleUtils.deleteDraft(draftId, null);
                if (detail != null && !TextUtil.isEmpty(detail.getId()) && !"0".equals(detail.getId())) {
                    delDraft();
                } else {
                    finish();
                }

            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                state = 2;
                upload();
            }
        });
        dialog.setContentView(v);
        dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        dialog.show();
    }

    private void delDraft() {
        // Sends the delete request for detail's id. The result is handled in onSuccess under
        // DEL_ARTICLE.
        PostArticleRequest request = new PostArticleRequest();
        request.setId(detail.getId());
        request.setUserid(jyUser.getPersonid());
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        getPresenter().delArticle(request, ArticlePresenter.DEL_ARTICLE);
    }

    private void showRedoDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialogStyle);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_article_draft, null);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        TextView confirm = (TextView) v.findViewById(R.id.confirm);
        // The left button is relabelled as undo and leads to a second confirmation; the right
        // button saves.
        cancel.setText("撤销编辑");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Saved as a draft like showSaveDraftDialog's confirm: local pictures and videos
                // are uploaded first.
                state = 2;
                upload();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showRedoDialog2();
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    private void showRedoDialog2() {
        final Dialog dialog = new Dialog(this, R.style.dialogStyle);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_article_draft, null);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        TextView confirm = (TextView) v.findViewById(R.id.confirm);
        TextView title = (TextView) v.findViewById(R.id.title);
        // detail's draft id was set from draftId by buildArticleDetail in the cancel branch. -99
        // is taken to mean that no draft was saved.
        if (detail.getDraftId() != null && detail.getDraftId().longValue() != -99L) {
            //已存过草稿
            title.setText("撤销后草稿将回到初始状态，确认撤销？");
        } else {
            //未保存草稿
            title.setText(getString(R.string.harvest_undo_tips));
        }
        // The labels are swapped here: the left button undoes by closing the screen, while the
        // right button only closes the dialog.
        cancel.setText("撤销");
        confirm.setText("取消");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    private ArticleDetail buildArticleDetail(boolean filtrate) {
        // Writes the current editor state into the shared detail object, creating it from the user
        // if needed. setProperty, the preview and the draft saves all read this same object.
        // filtrate true drops empty blocks; false keeps every entry, placeholders included.
        if (detail == null) {
            detail = new ArticleDetail();
            detail.setUsername(jyUser.getName());
            detail.setUserid(jyUser.getPersonid());
            detail.setUsertype(jyUser.getUsertype());
        }
        detail.setId(articleId);
        if (!EmptyUtils.isEmpty(musicId) && musicId.startsWith("resid_")) {//resid_开头的音乐，构建实体json串
            try {
                JSONObject j = new JSONObject();
                j.put("musicid", musicId);
                j.put("musicname", musicName);
                j.put("downurl", downUrl);
                detail.setMusicid(j.toString());
            } catch (Exception e) {
                detail.setMusicid("");
            }
        } else {
            //否则直接使用musicId
            detail.setMusicid(musicId);
        }
        detail.setMusicname(musicName);
        detail.setCover_image(coverUrl);
        detail.setTitle(title.getText().toString());
        detail.setType(ARTICLE_TYPE_TEMPLATE);
        // The create time is reset to now on every call, including each save on resume and pause.
        detail.setCreate_time(System.currentTimeMillis());
        Cover cover = new Cover();
        cover.setApp_thumb(coverUrl);
        cover.setApp_offset(detail.getApp_offset());
        detail.setCover(cover);
        if (articleList != null && !articleList.isEmpty()) {
            // When articleList is empty, article_content keeps its previous value.
            if (filtrate) {
                detail.setArticle_content(new Gson().toJson(rebuildArticles()));
            } else {
                detail.setArticle_content(new Gson().toJson(articleList));
            }
        }
        detail.setDraftId(draftId);
        return detail;
    }

    @Override
    public void onBackPressed() {
        // Back runs the same checks and dialogs as the cancel button.
        cancel.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the upload progress dialog and unregisters from EventBus so no picker events
        // reach a destroyed activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        EventBusWrapper.unRegister(this);
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onSuccess(Object object, int taskCode) {
        switch (taskCode) {
            case ArticlePresenter.EDIT_ARTICLE: {
                SubmitArticleResult result = (SubmitArticleResult) object;
                // "000000" is the success code checked in every case below. On success the publish
                // event is posted, the returned id is stored and the detail screen opens.
                if ("000000".equals(result.getCode())) {
                    EventBusWrapper.post("article_publish");
                    articleId = result.getResult().getInfo().getId();
                    ArticleDetailActivity.launchSelf(EditArticleActivity.this, articleId, jyUser.getPlatformCode());
                    finish();
                } else {
                    String msg = result.getMessage();
                    ToastUtil.showToast(EditArticleActivity.this, msg);
                }
            }
            break;
            case ArticlePresenter.DEL_ARTICLE:
                if (object != null && object instanceof BaseResult) {
                    if ("000000".equals(((BaseResult) object).getCode())) {
                        ToastUtil.showToast(EditArticleActivity.this, "删除草稿成功");
                        EventBusWrapper.post("article_publish");
                        finish();
                    } else {
                        ToastUtil.showToast(EditArticleActivity.this, "删除草稿失败");
                    }
                }
                break;
            case ArticlePresenter.EDIT_OR_ADD_DRAFT: {
                // A draft reply arrives as a HashMap. If the server rejects it, the server message
                // is shown and a local draft is saved, and the screen stays open.
                if (object != null && object instanceof HashMap) {
                    HashMap<String, Object> r = (HashMap<String, Object>) object;
                    if ("000000".equals(r.get("code").toString())) {
                        EventBusWrapper.post(new edu.cylalix.net.article.event.Message("load_draft_list"));
                        ToastUtil.showToast(EditArticleActivity.this, "保存草稿成功");
                        finish();
                    } else {
                        try {
                            ToastUtil.showToast(EditArticleActivity.this, r.get("message").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ArticleUtils.saveDraft(buildArticleDetail(true), new ArticleUtils.DraftCallBack() {
                            @Override
                            public void saveFinish(Long id) {
                                draftId = id;
                            }

                            @Override
                            public void read(List<ArticleDetail> dataList) {

                            }

                            @Override
                            public void deleteFinish() {

                            }
                        });
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onFail(String msg, int taskCode) {
        // Any failed request dismisses the progress dialog and shows a network toast. Only a
        // failed draft submission falls back to a local save, after which the screen closes.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ToastUtil.showToast(this, "网络异常");
        switch (taskCode) {
            case ArticlePresenter.EDIT_OR_ADD_DRAFT:
                ArticleUtils.saveDraft(buildArticleDetail(true), new ArticleUtils.DraftCallBack() {
                    @Override
                    public void saveFinish(Long id) {
                        draftId = id;
                        ToastUtil.showToast(EditArticleActivity.this, "保存草稿成功");
                        finish();
                    }

                    @Override
                    public void read(List<ArticleDetail> dataList) {

                    }

                    @Override
                    public void deleteFinish() {

                    }
                });
                break;
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    protected void onPause() {
        // Saved on every pause so the local draft survives the app being stopped or killed. The
        // returned id replaces draftId. Not when finishing: the way out (discard, undo, publish,
        // preview, save, switch editor) has settled the draft already.
        if (!isFinishing()) {
            ArticleUtils.saveDraft(buildArticleDetail(true), new ArticleUtils.DraftCallBack() {
                @Override
                public void saveFinish(Long id) {
                    draftId = id;
                }

                @Override
                public void read(List<ArticleDetail> dataList) {

                }

                @Override
                public void deleteFinish() {

                }
            });
        }
        super.onPause();
    }

    private void initView(ArticleDetail data) {
        // Copies the header fields from the loaded article, then refreshes the cover and music
        // display.
        if (data != null) {
            articleId = data.getId();
            coverUrl = data.getCover_image();
            setCover();
            musicId = data.getMusicid();
            musicName = data.getMusicname();
            setMusic();
            title.setText(data.getTitle());
        }
    }

    /**
     * 获取文章详情
     */
    private void getArticleDetail() {
        // Sends the request only when articleId is set.
        if (!TextUtils.isEmpty(articleId)) {
            getPresenter().getArticleDetail(articleId, ArticlePresenter.ARTICLE_DETAIL);
        }
    }

    /**
     * 去除空格回车换行符
     *
     * @param str
     * @return
     */
    private String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // \s* matches every run of whitespace, so all spaces, tabs and line breaks are
            // removed, including those inside titles and text. Example: "a b\n" becomes "ab"; null
            // gives "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            dest = p.matcher(str).replaceAll("");
        }
        return dest;
    }

    /**
     * 设置要判断更改的数据集合
     */
    private void setProperty() {
        // Keys are overwritten on each call. startJson is already a string, so later calls do not
        // change it.
        if (detail != null) {
            mapStr.put("cover", detail.getCover_image());
            mapStr.put("musicId", detail.getMusicid());
            mapStr.put("musicName", detail.getMusicname());
            mapStr.put("title", detail.getTitle());
            mapStr.put("content", detail.getArticle_content());
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.title:
                Intent intent1 = new Intent(EditArticleActivity.this, EditTitleActivity.class);
                intent1.putExtra("title", TextUtils.isEmpty(title.getText()) ? ("") : title.getText());
                startActivityForResult(intent1, EDIT_TITLE_REQUEST_CODE);
                break;
            case R.id.help:
                UmengEvent.addArticleEvent(this, "action_article_send_edite_fisher_guide");
                intent = new Intent(this, ArticleHelpActivity.class);
                startActivity(intent);
                break;
            case R.id.edit_cover:
                // With a cover already set, the cover editor opens with every block image path.
                // Without one, a single-image picker opens, and its result arrives as an
                // ImageSelectedEvent tagged COME_FROM_PAGE1.
                if (!TextUtils.isEmpty(coverUrl)) {
                    intent = new Intent(this, EditCoverActivity.class);
                    intent.putExtra("cover", coverUrl);
                    intent.putStringArrayListExtra("imagePaths", getListImagePath());
                    startActivityForResult(intent, EDIT_COVER_REQUEST_CODE);
                } else {
                    intent = new Intent(EditArticleActivity.this, ImagesSelectorActivity.class);
                    intent.putExtra("max_count", 1);
                    intent.putExtra("come_from", COME_FROM_PAGE1);
                    startActivity(intent);
                }

                break;
            case R.id.music_container:
                intent = new Intent(this, AddMusicActivity.class);
                intent.putExtra("musicId", musicId);
                intent.putExtra("musicName", musicName);
                startActivityForResult(intent, ADD_MUSIC_REQUEST_CODE);
                break;
        }
    }

    private void startUpload() {
        // Starts every upload at once without waiting for earlier ones. Each success adds one
        // entry to requestList, and the one that makes its size equal the queue total dismisses
        // the dialog and calls doOperate. Example: two images plus one video need four successes.
        uploadFail = false;
        for (final Article article : needUploadImage) {
            uploadPostPhoto(article.getImageUrl(), article, true);
        }
        // Thumbnails are uploaded like images but with isImage false, so their URL goes to
        // localeVideoUrl.
        for (final Article article : needUploadThumb) {
            uploadPostPhoto(article.getLocaleVideoUrl(), article, false);
        }
        // Videos go through the upload manager rather than the image endpoint.
        for (final Article article : needUploadVideo) {
            manager.uploadBaiduCloud(new File(article.getVideoUrl()), jyUser.getPersonid(), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dialog.setMessage(getResources().getString(R.string.sync_data_loading, requestList.size() + 1,
                            (needUploadImage.size() + needUploadVideo.size() + needUploadThumb.size())));
                    String result = responseInfo.result;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The returned downUrl replaces the local video path at the recorded list
                        // index. A parse error is routed to onFailure.
                        articleList.get(article.getIndex()).setVideoUrl(jsonObject.optString("downUrl"));
                        requestList.add(article.getIndex());
                        if (requestList.size() == needUploadImage.size() + needUploadVideo.size() + needUploadThumb.size()) {
                            dialog.dismiss();
                            doOperate();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(new HttpException(e), e.getMessage());
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Every failure sets uploadFail and calls doOperate. With state 0 that does
                    // nothing, and with state 2 it saves a local draft.
                    ToastUtil.showToast(EditArticleActivity.this, article.getVideoUrl() + "上传失败");
                    uploadFail = true;
                    dialog.dismiss();
                    doOperate();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    dialog.setMessage(getResources().getString(R.string.sync_data_loading, requestList.size() + 1,
                            (needUploadImage.size() + needUploadVideo.size() + needUploadThumb.size())));
                }
            });
        }
    }

    public void uploadPostPhoto(String filePath, final Article article, final boolean isImage) {
        // Uploads one file. A missing file fails at once; otherwise the file is compressed first
        // and its bytes are posted to the article upload endpoint.
        String token = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        String userId = jyUser.getPersonid();
        final StringBuilder urlSB;
        File file = new File(filePath);
        if (!file.exists()) {
            android.util.Log.e("rowan", "filePath=" + filePath + ", not exists");
            ToastUtil.showToast(EditArticleActivity.this, filePath + "上传失败");
            uploadFail = true;
            dialog.dismiss();
            doOperate();
        } else {
            // '&' and spaces in the name are replaced with '_' because the name is placed
            // unencoded into the query string, where '&' separates parameters.
            String fileName = file.getName().toString().replace("&", "_").replace(" ", "_");
            try {
                urlSB = new StringBuilder();
                urlSB.append(HttpActions.ARTICLE + "index.php?r=openapi/post/upload").append("&access_token=").append(token).append("&userid=").append(userId).append("&name=").append(fileName).append("&size=").append(file.length()).append("&type=").append("image/*");
                // Luban compression with an ignoreBy threshold of 300. The filter leaves GIF files
                // and empty paths uncompressed.
                Luban.with(EyuApplication.I).load(new File(filePath)).ignoreBy(300).filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                }).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed file is read into bytes and posted; no upload starts when
                        // the file is null or missing.
                        if (file != null && file.exists()) {
                            byte[] b = FileUtil.getFileToByte(file);
                            startBinaryLoadForFile(urlSB.toString(), b, article, isImage);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(EditArticleActivity.this, filePath + "上传失败");
                        uploadFail = true;
                        dialog.dismiss();
                        doOperate();
                    }
                }).launch();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startBinaryLoadForFile(String url, byte[] b, final Article article, final boolean isImage) {
        // A null byte array sends nothing.
        if (b != null) {
            try {
                ByteArrayEntity entity = new ByteArrayEntity(b);

                FinalHttp http = new FinalHttp();
                http.post(url, entity, "image/*", new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String object) {
                        super.onSuccess(object);
                        dialog.setMessage(getResources().getString(R.string.sync_data_loading, requestList.size() + 1,
                                (needUploadImage.size() + needUploadVideo.size() + needUploadThumb.size())));
                        try {
                            // The URL is read from the response as result, then its info object,
                            // then fileSrc.
                            SpatialRequestBean b = SpatialRequestBean.paserBean(object);
                            String result = b.result;
                            JSONObject jsNew = new JSONObject(result);
                            JSONObject json = jsNew.optJSONObject("info");
                            SpatialPostPhotoBean bean = SpatialPostPhotoBean.paserBean(json);

                            String imgUrl = "";
                            if (bean != null) {
                                imgUrl = bean.fileSrc;
                            }
                            int index = article.getIndex();
                            requestList.add(index);
                            // Empty or absolute URLs are kept as returned; relative paths get the
                            // article host prefix. Example: "upload/a.jpg" becomes
                            // HttpActions.ARTICLE + "upload/a.jpg".
                            boolean isReal = false;
                            //空路径或http开头的路径不再拼接前缀
                            if (EmptyUtils.isEmpty(imgUrl) || imgUrl.startsWith("http")) {
                                isReal = true;
                            }
                            if (!isReal) {
                                imgUrl = HttpActions.ARTICLE + imgUrl;
                            }
                            // Index -1 is the cover. Other images update their block's image, and
                            // thumbnails update localeVideoUrl.
                            if (isImage) {
                                if (index == -1) {
                                    coverUrl = imgUrl;
                                } else {
                                    articleList.get(index).setImageUrl(imgUrl);
                                }
                            } else {
                                articleList.get(index).setLocaleVideoUrl(imgUrl);
                            }
                            if (requestList.size() == needUploadImage.size() + needUploadVideo.size() + needUploadThumb.size()) {
                                dialog.dismiss();
                                doOperate();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailure(e, 0, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // Marks the whole run as failed; doOperate decides by state what happens
                        // next.
                        ToastUtil.showToast(EditArticleActivity.this, article.getImageUrl() + "上传失败[" + strMsg + "]");
                        uploadFail = true;
                        dialog.dismiss();
                        doOperate();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog.setMessage(getResources().getString(R.string.sync_data_loading, requestList.size() + 1,
                                (needUploadImage.size() + needUploadVideo.size() + needUploadThumb.size())));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Saves the current state to the local database on every resume, including the first one
        // after onCreate. The returned id replaces draftId.
        ArticleUtils.saveArticleIntoDB(this, buildArticleDetail(true), new ArticleUtils.DraftCallBack() {
            @Override
            public void saveFinish(Long id) {
                draftId = id;
            }

            @Override
            public void read(List<ArticleDetail> dataList) {

            }

            @Override
            public void deleteFinish() {

            }
        });
    }

}

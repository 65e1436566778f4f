/*
 * Shows one tab of a feed as a RecyclerView with pull-to-refresh and load-more, and the "pos"
 * argument picks what it lists: recommended goods, course goods or space posts. A refresh goes
 * through onRefresh and initDatas, which reset the paging state. A load-more goes through
 * onLoadMoreRequested, and both then fetch from the network or read the local greenDAO cache.
 * Goods rows are cached per pos and pageNum, and space posts per the start id they were fetched
 * with. Network results are written back so a later failure or cache-only load can show them.
 * EventBus events update, replace or remove rows already on screen.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nicevideoplayer.NiceVideoPlayer;
import com.nicevideoplayer.NiceVideoPlayerManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.GoodsDao;
import net.cylalix.app.eyu.recast.db.greendao.SpatialBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.SpatialCommentBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.SpatialImgBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.SpatialPraiseBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialImgBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPraiseBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.tabspec.adapter.SimpleFragmentAdapter;
import net.cylalix.app.eyu.ui.tabspec.bean.BaseRecommond;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;
import net.cylalix.app.eyu.ui.tabspec.bean.RecommendBean;
import net.cylalix.app.eyu.utils.RefreshTimeUtils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Two callbacks drive the list: the adapter calls onLoadMoreRequested near the end of the list,
 * and the refresh layout calls onRefresh. Both lead to the per-tab fetch methods. Those end in a
 * setUpView variant, which advances pageNum, or in the space-post handlers, which advance
 * mStartId.
 */
public class SimpleTitleFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    /**
     * Read from application storage in onCreate; every request builder and the person request
     * dereference it, so it must be present before the first refresh.
     */
    JyUser jyUser;
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_URL = "key_url";
    /**
     * Limit for personPage: when the first space page comes back empty and personPage has reached
     * this value, the list ends instead of asking for another page of recommended persons.
     */
    public final static int MAX_PAGE = 5;
    /**
     * Tab selectors read from the "pos" argument; in initDatas and onLoadMoreRequested any value
     * other than POS_TUIJIAN and POS_DONGTAI takes the course branch.
     */
    private static final int POS_TUIJIAN = 0;
    private static final int POS_DONGTAI = 1;
    private static final int POS_COURSE = 2;
    /**
     * Values sent as the "type" field by getDTRequests; TYPE_PUSH additionally sends the
     * recommended person ids and hides the attend control in the adapter.
     */
    private static final String TYPE_ATTENTION = "wap_attention";
    private static final String TYPE_PUSH = "wap_push";
    @BindView(R.id.anim_view)
    FrameLayout animView;
    @BindView(R.id.praise_anim)
    ImageView praiseAnim;

    private String title;
    private String url;
    /**
     * Cursor for space posts: empty means the first page; after each non-empty page it becomes the
     * id of the last item. It is also stored as the pageNum of cached SpatialBean rows, so cache
     * reads use it as a key.
     */
    private String mStartId = "";
    SimpleFragmentAdapter mVideoAdapter;
    ArrayList<BaseRecommond> datas = new ArrayList<>();

    /**
     * Starts at 1 and is incremented by each setUpView variant after it shows a page; 1 means
     * replace the list, anything higher means append. saveToDb and getAllGoods use it as the cache
     * key.
     */
    private int pageNum = 1;
    /**
     * Posted through EventBus and handled only on the POS_DONGTAI tab, where MSG_Cancelfans and
     * MSG_SEND_SPAITL both restart the list; MSG_COMMENT_SUCCESS has no branch here.
     */
    public enum SimpleMessage {
        MSG_Cancelfans,MSG_SEND_SPAITL,MSG_COMMENT_SUCCESS
    }
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private int pos;

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Reset to TYPE_ATTENTION by initDatas and switched to TYPE_PUSH by getRecomandPerson once
     * recommended persons are loaded.
     */
    private String wap_type = TYPE_ATTENTION;
    /**
     * Shared flag: onPause sets it, onResume reads it to redraw the POS_TUIJIAN list and clears
     * it, getCourseList and getDongTaiList also set it, and find2Postion redraws only while it is
     * true.
     */
    boolean shouldRefresh = false;
    /**
     * Parses and formats createDatetime; SimpleDateFormat keeps state between calls, and here it
     * is used from the main-thread callbacks of getRecommondList.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Unbinder unbinder;
    SpatialBean curBean;
    String[] stringArray;
    /**
     * Counts recommended items that have a play URL, across pages, until initDatas resets it. The
     * item that brings it to 10 gets videoFlag 2 and restarts the count. Example: 3 video items on
     * page 1 and 7 on page 2 put the flag on the seventh video of page 2.
     */
    int count = 0;
    boolean isShouldRefresh = true;
    /**
     * Chooses the network (true) or the cache (false) for the non-POS_DONGTAI tabs;
     * initNewsLastTime sets it at creation and onRefresh forces it to true for those tabs.
     */
    public boolean autoRefresh;
    /**
     * Page of recommended persons to request next; reset to 1 when the POS_DONGTAI list restarts
     * and incremented after each successful person response.
     */
    public int personPage = 1;

    /**
     * Filled by parseData; getUserId joins its person ids into the spaceuserid field of the space
     * request.
     */
    private ArrayList<Contact> mRecommentList = new ArrayList<Contact>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        title = bundle.getString(KEY_TITLE, "");
        url = bundle.getString(KEY_URL, "");
        pos = bundle.getInt("pos");
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        EventBus.getDefault().register(this);
        initNewsLastTime();
    }



    /**
     * Called from onCreateView each time a view is inflated. The refresh listener and layout
     * manager are set on every new view, while the adapter, the delayed first refresh and the
     * load-more binding are created once per fragment instance.
     */
    private void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setOnRefreshListener(this);
        if (mVideoAdapter == null) {
            mVideoAdapter = new SimpleFragmentAdapter(datas, jyUser, this, pos);
            // The delayed autoRefresh triggers onRefresh, and that starts the first load. The
            // adapter, this refresh and the load-more listener are set up only once per fragment
            // instance; each new view of the fragment is given that adapter below.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 500);
            mVideoAdapter.setOnLoadMoreListener(this, recyclerView);
        }
        recyclerView.setAdapter(mVideoAdapter);
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                int type = holder.getItemViewType();
                // release the shared player when a video item is recycled
                if (SimpleFragmentAdapter.TYPE_VIDEO == type || SimpleFragmentAdapter.TYPE_COURSE_VIDEO == type) {
                    NiceVideoPlayer niceVideoPlayer = ((BaseViewHolder) holder).getView(R.id.videoplayer);
                    // Releases only when this row's player is the one the manager currently holds,
                    // so recycling an idle player does not stop a video playing in another row.
                    if (niceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    }
                }
            }
        });

    }

    /**
     * The guard makes a refresh that arrives after the view is unbound or the fragment detached do
     * nothing.
     */
    private void initDatas() {
        if(refreshLayout==null||!isAdded()){
            return;
        }
        // Resets every piece of paging state (video counter, page number, space cursor, time
        // shift, space type) so the next fetch starts from the first page.
        datas.clear();
        count = 0;
        pageNum = 1;
        mStartId = "";
        lastTime = 0;
        wap_type = TYPE_ATTENTION;
        // With autoRefresh set, page 1 comes from the network; otherwise setUpView shows cached
        // page 1 and ends load-more if nothing is cached.
        if (pos == POS_TUIJIAN) {
            if(autoRefresh){
                getRecommondList(pageNum, "default");
            }else{
                setUpView();
            }
        } else if (pos == POS_DONGTAI) {
            // Restarting from the first person page lets the empty-feed fallback in getDongTaiList
            // run its full page range again.
            personPage = 1;
            getDongTaiList();
        } else {
            if(autoRefresh){
                getCourseList(pageNum, "course");
            }else{
                setUpView();
            }

        }

    }

    @Override
    public void onPause() {
        // Marks the recommendation list for a redraw on resume and stores the current time through
        // RefreshTimeUtils; initNewsLastTime reads that time on a later creation to decide
        // autoRefresh.
        super.onPause();
        shouldRefresh = true;
        RefreshTimeUtils.saveNow(this, jyUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // View counts changed by find2Postion while the fragment was paused become visible through
        // this full redraw.
        if (pos == POS_TUIJIAN && shouldRefresh) {
            mVideoAdapter.notifyDataSetChanged();
        }
        shouldRefresh = false;
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * Each element must be a Goods, because of the cast below. For each item, a cached row with
     * the same pos, pageNum and businessId keeps the higher resViewCount. Example: cache 12 and
     * server 9 saves 12. The whole cached page is then deleted and the new list inserted, so the
     * page mirrors the last fetch. pageNum is still the page just fetched, because setUpView
     * increments it only afterwards.
     */
    public void saveToDb(List goodses){
        GoodsDao dao = DbManager.getDaoSession(EyuApplication.context).getGoodsDao();
        for(int i=0;i<goodses.size();i++){
            Goods item = (Goods) goodses.get(i);
            List<Goods> items = dao.queryBuilder().
                    where(GoodsDao.Properties.Pos.eq(pos),
                            GoodsDao.Properties.PageNum.eq(pageNum),GoodsDao.Properties.BusinessId.eq(item.businessId)).list();
            if(items!=null&&items.size()>0){
                int catshUseNum = items.get(0).resViewCount;
                if(catshUseNum>item.resViewCount){
                   item.resViewCount=catshUseNum;
                }
            }
        }

        dao.deleteInTx(dao.queryBuilder().
                where(GoodsDao.Properties.Pos.eq(pos),
                        GoodsDao.Properties.PageNum.eq(pageNum)).list());
        dao.insertOrReplaceInTx(goodses);
    }

    public void saveSpatialBean(List<SpatialBean> goodses){

        // Runs on a background AsyncTask. The list is copied first, so later changes to the
        // caller's list do not affect the iteration. Each bean's praiseList, commentList and
        // imgList must be non-null. Child rows get the parent id as tabId, which is how
        // loadSpatailCash finds them again. The parent rows are written last, in one transaction.
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                ArrayList<SpatialBean> spatialBeans = new ArrayList<>(goodses);
                SpatialBeanDao dao = DbManager.getDaoSession(EyuApplication.context).getSpatialBeanDao();
                SpatialPraiseBeanDao  praiseDao = DbManager.getDaoSession(EyuApplication.context).getSpatialPraiseBeanDao();
                SpatialCommentBeanDao  commentDao = DbManager.getDaoSession(EyuApplication.context).getSpatialCommentBeanDao();
                SpatialImgBeanDao  imgDao = DbManager.getDaoSession(EyuApplication.context).getSpatialImgBeanDao();
                for(SpatialBean good:spatialBeans){

                    for(SpatialPraiseBean comment:good.praiseList){
                        comment.tabId=(good.id);
                        praiseDao.insertOrReplaceInTx(comment);
                    }

                    for(SpatialCommentBean comment:good.commentList){
                        comment.tabId=(good.id);
                        commentDao.insertOrReplaceInTx(comment);
                    }

                    for(SpatialImgBean imgBean:good.imgList){
                        imgBean.tabId=(good.id);
                        imgDao.insertOrReplaceInTx(imgBean);
                    }
                }
                dao.insertOrReplaceInTx(spatialBeans);
                return null;
            }
        }.execute();

    }

    /**
     * Cache-only display of the current pageNum. A cache miss ends load-more. pageNum still
     * advances, even when nothing was found. The local list shadows the field of the same name.
     */
    public void setUpView() {
        if (isAdded()) {
            refreshLayout.refreshComplete();
            ArrayList<BaseRecommond> datas = new ArrayList<>();
            List<Goods> goodses = getAllGoods();
            if (goodses != null && goodses.size() > 0) {
                datas.addAll(goodses);
                mVideoAdapter.loadMoreComplete();
            } else {
                mVideoAdapter.loadMoreEnd(true);
            }

            if (pageNum == 1) {
                mVideoAdapter.setNewData(datas);
            } else {
                mVideoAdapter.addData(datas);
            }
            pageNum++;
        }

    }

    /**
     * Same as setUpView, except that a cache miss asks the network for the same page instead of
     * ending load-more. The request is asynchronous, so its response is handled after pageNum has
     * already been incremented here.
     */
    public void setUpViewAndLoadFromService() {
        if (isAdded()) {
            refreshLayout.refreshComplete();
            ArrayList<BaseRecommond> datas = new ArrayList<>();
            List<Goods> goodses = getAllGoods();
            if (goodses != null && goodses.size() > 0) {
                datas.addAll(goodses);
                mVideoAdapter.loadMoreComplete();
            } else {
                if (pos == POS_TUIJIAN) {
                    getRecommondList(pageNum, "default");
                } else {
                    getCourseList(pageNum, "course");
                }
            }

            if (pageNum == 1) {
                mVideoAdapter.setNewData(datas);
            } else {
                mVideoAdapter.addData(datas);
            }
            pageNum++;
        }

    }

    /**
     * Shows a page that came from the network; an empty or null list ends load-more, otherwise
     * more may be requested.
     */
    public void setUpView(List<BaseRecommond> datas) {
        if (isAdded()&&refreshLayout!=null) {
            refreshLayout.refreshComplete();
            if (datas != null && datas.size() > 0) {
                mVideoAdapter.loadMoreComplete();
            } else {
                mVideoAdapter.loadMoreEnd(true);
            }

            if (pageNum == 1) {
                mVideoAdapter.setNewData(datas);
            } else {
                mVideoAdapter.addData(datas);
            }
            pageNum++;
        }

    }

    /**
     * The background part reads cached posts whose stored pageNum equals the current mStartId, in
     * their saved order, and reattaches their praises, comments and images by tabId. The
     * main-thread part shows them like a network page and re-saves them. It then moves mStartId to
     * the last id, so the next call reads the page cached under that id. Example: the first page
     * is stored under an empty cursor; if its last id is "A", the next read takes rows stored
     * under "A".
     */
    public void loadSpatailCash(){
        new AsyncTask<Void,Void,List<SpatialBean>>(){

            @Override
            protected void onPostExecute(List<SpatialBean> s) {
                refreshLayout.refreshComplete();
                if (s == null || s.isEmpty()) {
                    mVideoAdapter.loadMoreEnd(true);
                } else {
                    List datas = Collections.synchronizedList(new ArrayList<>());
                    datas.addAll(s);
                    if (TextUtils.isEmpty(mStartId)) {
                        mVideoAdapter.setNewData(datas);
                        saveSpatialBean(datas);
                    } else {
                        mVideoAdapter.addData(datas);
                        saveSpatialBean(datas);
                    }
                    SpatialBean item = (SpatialBean) datas.get(datas.size() - 1);
                    mStartId = item.id;
                    mVideoAdapter.loadMoreComplete();
                }
            }

            @Override
            protected List<SpatialBean> doInBackground(Void... params) {
                SpatialBeanDao dao = DbManager.getDaoSession(EyuApplication.context).getSpatialBeanDao();
                SpatialPraiseBeanDao  praiseDao = DbManager.getDaoSession(EyuApplication.context).getSpatialPraiseBeanDao();
                SpatialCommentBeanDao  commentDao = DbManager.getDaoSession(EyuApplication.context).getSpatialCommentBeanDao();
                SpatialImgBeanDao  imgDao = DbManager.getDaoSession(EyuApplication.context).getSpatialImgBeanDao();
                List<SpatialBean> goodses = dao.queryBuilder().
                        where(SpatialBeanDao.Properties.PageNum.eq(mStartId)).orderAsc(SpatialBeanDao.Properties.Order).list();
                for(SpatialBean good:goodses){
                    List<SpatialPraiseBean> items = praiseDao.queryBuilder()
                            .where(SpatialPraiseBeanDao.Properties.TabId.eq(good.id)).list();
                    if(items!=null){
                        good.praiseList=items;
                    }else{
                        good.praiseList=new ArrayList<>();
                    }

                    List<SpatialCommentBean> coments= commentDao.queryBuilder()
                            .where(SpatialCommentBeanDao.Properties.TabId.eq(good.id)).list();
                    if(items!=null){
                        good.commentList=coments;
                    }else{
                        good.commentList=new ArrayList<>();
                    }

                    List<SpatialImgBean> imgs= imgDao.queryBuilder()
                            .where(SpatialImgBeanDao.Properties.TabId.eq(good.id)).list();
                    if(items!=null){
                        good.imgList=(ArrayList<SpatialImgBean>)imgs;
                    }else{
                        good.imgList=new ArrayList<>();
                    }
                }
                return goodses;
            }
        }.execute();

    }
    /**
     * Cached goods for this tab and the current pageNum; setUpView and setUpViewAndLoadFromService
     * rely on this key.
     */
    public List<Goods> getAllGoods(){
        GoodsDao dao = DbManager.getDaoSession(EyuApplication.context).getGoodsDao();
        return dao.queryBuilder().
                where(GoodsDao.Properties.Pos.eq(pos),
                        GoodsDao.Properties.PageNum.eq(pageNum)).list();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simpletitle, container, false);
        unbinder = ButterKnife.bind(this, view);

        initViews();

        return view;
    }

    /**
     * Title passed in the arguments, or empty when the key is absent.
     */
    public String getTitle() {
        return title;
    }

    @Override
    public void onLoadMoreRequested() {
        if (pos == POS_TUIJIAN) {
            if(autoRefresh){
                getRecommondList(pageNum, "default");
            }else{
                setUpViewAndLoadFromService();
            }

        } else if (pos == POS_DONGTAI) {
            getDongTaiList();

        } else {
            if(autoRefresh){
                getCourseList(pageNum, "course");
            }else{
                setUpViewAndLoadFromService();
            }
        }
    }

    /**
     * Builds the subject list for requests: the major subject id first when present, then the
     * entries of the user's subjects JSON array. Example: major "m" with subjects ["a","b"] gives
     * ["m","a","b"]. On a parse failure, or with neither value, stringArray keeps its previous
     * content, and the request omits "subject" only while that is null.
     */
    private void getStringArray() {
        if (hasMajorSubjectId()) {
            if (!TextUtil.isEmpty(jyUser.getSubjects())) {
                try {
                    JSONArray array = new JSONArray(jyUser.getSubjects());
                    stringArray = new String[array.length() + 1];
                    stringArray[0] = jyUser.getMajorSubjectId();
                    for (int i = 0; i < array.length(); i++) {
                        stringArray[i + 1] = array.optString(i);
                    }
                } catch (Exception e) {

                }

            } else {
                stringArray = new String[1];
                stringArray[0] = jyUser.getMajorSubjectId();
            }
        } else {
            if (!TextUtil.isEmpty(jyUser.getSubjects())) {
                try {
                    JSONArray array = new JSONArray(jyUser.getSubjects());
                    stringArray = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        stringArray[i] = array.optString(i);
                    }
                } catch (Exception e) {

                }

            }

        }

    }

    private boolean hasMajorSubjectId() {
        return !TextUtil.isEmpty(jyUser.getMajorSubjectId());
    }

    /**
     * Common body for the recommendation and course requests; the parameter shadows the pageNum
     * field.
     */
    private HashMap<String, Object> getRequests(int pageNum, String columnId) {
        HashMap<String, Object> requets = new HashMap<>();
        requets.put("platformCode", jyUser.getLoginPlatformCode());
        requets.put("userPlatformCode", jyUser.getPlatformCode());
        requets.put("personid", jyUser.getPersonid());
        requets.put("orgaid", jyUser.getOrgid());
        requets.put("columnId", columnId);
        requets.put("pageNum", pageNum);
        getStringArray();
        if (stringArray != null) {
            requets.put("subject", stringArray);
        }
        return requets;
    }

    /**
     * The parameter carries the space cursor and is sent as "startid". The access token is read
     * from preferences under the person id plus "_space_token", and is empty when none is stored.
     * The static SimpleFragmentAdapter.showAttend is also changed here, which affects every
     * adapter instance.
     */
    private HashMap<String, Object> getDTRequests(String pageNum) {
        HashMap<String, Object> requets = new HashMap<>();
        requets.put("platformCode", jyUser.getLoginPlatformCode());
        requets.put("userPlatformCode", jyUser.getPlatformCode());
        String access_token = EyuPreference.I().getString(
                jyUser.getPersonid() + "_space_token", "");
        requets.put("userid", jyUser.getPersonid());
        requets.put("access_token", access_token);
        requets.put("orgaid", jyUser.getOrgid());
        requets.put("columnId", "default");
        requets.put("startid", pageNum);
        requets.put("type", wap_type);
        if (wap_type.equals(TYPE_PUSH)) {
            // Comma-joined ids of the persons loaded by getRecomandPerson.
            requets.put("spaceuserid", getUserId());
            SimpleFragmentAdapter.showAttend = false;

        } else {
            SimpleFragmentAdapter.showAttend = true;
        }
        requets.put("showorgname", "1");
        requets.put("version", "460");
        requets.put("usertype", jyUser.getUsertype());
        return requets;
    }

    /**
     * Milliseconds between now and the create time of the last item on the previous recommendation
     * page; initDatas resets it to 0.
     */
    long lastTime;

    /**
     * Moves the item's create time back by lastTime. Example: lastTime of two hours turns
     * "2020-01-01 09:00:00" into "2020-01-01 07:00:00". With lastTime at 0 the text is only
     * re-formatted. Unparsable text is left as it was.
     */
    private void setCreateTime(Goods goods) {
        String str = goods.getCreateDatetime();
        if (!TextUtil.isEmpty(str)) {

            try {
                Date date = sf.parse(str);
                long time = date.getTime();
                time = time - lastTime;
                goods.createDatetime = sf.format(new Date(time));
            } catch (Exception e) {

            }

        }

    }


    /**
     * The request runs on the io scheduler and its callbacks on the main thread, so adapter calls
     * here need no thread switch.
     */
    public void getRecommondList(int page, String columnId) {
        HttpApi.Instanse().getSearchService().getRecommendList(getRequests(page, columnId)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseSubscriber<RecommendBean>(getActivity(), false) {
                    @Override
                    public void doOnNext(RecommendBean result) {
                        // Items with an empty itemId are dropped. Each kept item is stamped with
                        // this tab's pos and the current pageNum before saving. Items from topList
                        // also get flag 1, while items from rcmds do not.
                        List<BaseRecommond> datas = new ArrayList<>();
                        if (result.topList != null) {
                            for (Goods item : result.topList) {
                                if (!TextUtil.isEmpty(item.itemId)) {
                                    item.pageNum = pageNum;
                                    if(!TextUtil.isEmpty(item.resPlayUrl)){
                                        count++;
                                    }
                                    item.pos=pos;
                                    if(count>=10){
                                        count=0;
                                        item.videoFlag=2;
                                    }
                                    item.flag=1;
                                    setCreateTime(item);
                                    datas.add(item);
                                }

                            }
                        }

                        if (result.rcmds != null) {
                            for (Goods item : result.rcmds) {
                                if (!TextUtil.isEmpty(item.itemId)) {
                                    item.pageNum = pageNum;
                                    item.pos=pos;
                                    if(!TextUtil.isEmpty(item.resPlayUrl)){
                                        count++;
                                    }
                                    if(count>=10){
                                        count=0;
                                        item.videoFlag=2;
                                    }
                                    setCreateTime(item);
                                    datas.add(item);
                                }

                            }
                        }

                        // lastTime is taken from the last item after its own shift, so it applies
                        // to the items of the next page.
                        if (datas.size() > 0) {
                            saveToDb(datas);
                            Goods goods=  (Goods) datas.get(datas.size()-1);
                            String str = goods.getCreateDatetime();
                            if (!TextUtil.isEmpty(str)) {
                                try {
                                    Date date = sf.parse(str);
                                    long time = date.getTime();
                                    long time2 = new Date().getTime();
                                    lastTime = time2-time;
                                } catch (Exception e) {

                                }

                            }
                        }

                        // An empty response falls back to whatever is cached for the same page.
                        if (datas.size() > 0) {
                            setUpView(datas);
                        } else {
                            setUpView();
                        }

                    }

                    @Override
                    public void onComplete() {
                        if (mVideoAdapter.getEmptyView() == null&&isAdded()) {
                            mVideoAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
                            mVideoAdapter.setHeaderAndEmpty(true);
                        }


                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        setUpView();
                        if (mVideoAdapter.getEmptyView() == null&&isAdded()) {
                            mVideoAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
                            mVideoAdapter.setHeaderAndEmpty(true);
                        }
                    }
                });
    }

    public void getCourseList(int page, String columnId) {
        // Clearing this flag stops find2Postion from redrawing until a pause or a space load sets
        // it again.
        shouldRefresh = false;
        HttpApi.Instanse().getSearchService().getCourseList(getRequests(page, columnId)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseSubscriber<RecommendBean>(getActivity(), false) {
                    @Override
                    public void onComplete() {
                        if (mVideoAdapter.getEmptyView() == null&&isAdded()) {
                            mVideoAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
                            mVideoAdapter.setHeaderAndEmpty(true);
                        }
                    }

                    @Override
                    public void doOnNext(RecommendBean result) {
                        // Unlike the recommendation path, items here get no video counting and no
                        // time shift.
                        List<BaseRecommond> datas = new ArrayList<>();
                        if (result.topList != null) {
                            for (Goods item : result.topList) {
                                if (!TextUtil.isEmpty(item.itemId)) {
                                    item.pos=pos;
                                    item.pageNum = pageNum;
                                    item.flag = 1;
                                    datas.add(item);
                                }

                            }
                        }

                        if (result.rcmds != null) {
                            for (Goods item : result.rcmds) {
                                if (!TextUtil.isEmpty(item.itemId)) {
                                    item.pos=pos;
                                    item.pageNum = pageNum;
                                    datas.add(item);
                                }
                            }
                        }

                        if (datas.size() > 0) {
                            saveToDb(datas);
                            setUpView(datas);
                        } else {
                            setUpView();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        setUpView();
                        if (mVideoAdapter.getEmptyView() == null&&isAdded()) {
                            mVideoAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
                            mVideoAdapter.setHeaderAndEmpty(true);
                        }
                    }
                });
    }

    /**
     * The body is read as a string and parsed only when its code equals "000000"; any other code
     * shows the cached space posts instead. An empty first page triggers the recommended-person
     * fallback, which re-enters this method with TYPE_PUSH.
     */
    public void getDongTaiList() {
        EyuPreference.I().getString(
                jyUser.getPersonid() + "_space_token", "");
        HttpApi.Instanse().getDongTaiService().getDTlist(getDTRequests(mStartId)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseSubscriber<ResponseBody>(getActivity(), false) {
                    @Override
                    public void onComplete() {
                        if (refreshLayout != null && isShouldRefresh&&isAdded()) {
                            {
                                refreshLayout.refreshComplete();
                                if (mVideoAdapter.getEmptyView() == null) {
                                    mVideoAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
                                    mVideoAdapter.setHeaderAndEmpty(true);
                                }
                            }


                        }


                    }

                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            if (result == null) {
                                mVideoAdapter.loadMoreEnd(true);
                            } else {
                                String str = result.string();
                                if (TextUtil.isEmpty(str)) {
                                    mVideoAdapter.loadMoreEnd(true);
                                } else {
                                    SpatialRequestBean requestBean = SpatialRequestBean.paserBean(str);
                                    if ("000000".equals(requestBean.code)) {
                                        String objectStr = requestBean.result;
                                        if (objectStr != null) {
                                            JSONArray array = new JSONArray(objectStr);
                                            List<SpatialBean> list = SpatialBean.paserList(array);
                                            shouldRefresh = true;
                                            // On the first page an empty result asks for
                                            // recommended persons until personPage reaches
                                            // MAX_PAGE. Example: with MAX_PAGE 5, person pages 1
                                            // to 4 can be requested before the list ends. On a
                                            // later page an empty result simply ends load-more.
                                            if (list.size() == 0) {
                                                if (TextUtils.isEmpty(mStartId)) {

                                                    if (personPage == MAX_PAGE) {
                                                        mVideoAdapter.loadMoreEnd(true);
                                                    } else {
                                                        // Cleared while the person request runs, and the
                                                        // return below skips loadMoreComplete for this empty
                                                        // page.
                                                        shouldRefresh = false;
                                                        getRecomandPerson(personPage);
                                                    }


                                                } else {
                                                    mVideoAdapter.loadMoreEnd(true);
                                                }
                                                return;
                                            }
                                            List datas = Collections.synchronizedList(new ArrayList<>());
                                            for (int i=0;i<list.size();i++) {
                                                SpatialBean item = list.get(i);
                                                // Order and the cursor used for this fetch are
                                                // stored on each post, which is what loadSpatailCash
                                                // queries and sorts by.
                                                item.order=(i);
                                                item.pageNum=mStartId;
                                                datas.add(item);
                                            }
                                            // Only a first page is written to the cache; appended
                                            // pages are shown but not saved here.
                                            if (TextUtils.isEmpty(mStartId)) {
                                                mVideoAdapter.setNewData(datas);
                                                saveSpatialBean(datas);
                                            } else {
                                                mVideoAdapter.addData(datas);
                                            }
                                            SpatialBean item = (SpatialBean) datas.get(datas.size() - 1);
                                            mStartId = item.id;
                                        }
                                        mVideoAdapter.loadMoreComplete();
                                    } else {
                                        loadSpatailCash();
                                    }

                                }
                            }


                        } catch (Exception e) {
                            // A parse failure only finishes the load-more state, leaving the list
                            // as it was.
                            mVideoAdapter.loadMoreComplete();
                        }


                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A network error falls back to the cached page for the current cursor.
                        loadSpatailCash();
                        if (mVideoAdapter.getEmptyView() == null) {
                            mVideoAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
                            mVideoAdapter.setHeaderAndEmpty(true);
                        }
                    }
                });
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
        if(pos!=POS_DONGTAI){
            autoRefresh=true;
        }

        initDatas();
    }


    /**
     * EventBus calls this on the main thread; only the POS_DONGTAI tab reacts, replacing the
     * matching post.
     */
    public void onEventMainThread(SpatialBean bean) {
        if(pos==POS_DONGTAI){
            findPostion(bean);
        }


    }

    /**
     * Every adapter item is cast to SpatialBean, so this is only valid on the space tab. The first
     * item with the same id is swapped for the event's bean, and only that row is redrawn.
     */
    private void findPostion(SpatialBean bean){
        List<BaseRecommond> lists =mVideoAdapter.getData();
        for(int i=0;i<lists.size();i++){
            SpatialBean cur = (SpatialBean) lists.get(i);
            if(bean.id.equals(cur.id)){
                lists.remove(i);
                lists.add(i, bean);
                mVideoAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Only the POS_TUIJIAN tab removes goods through this event.
     */
    public void onEventMainThread(Goods bean) {
        if(pos==POS_TUIJIAN){
            findPostion(bean);
        }
    }

    /**
     * The bundle carries a Goods under "goods", whose view count is copied into matching rows on
     * the course and recommendation tabs.
     */
    public void onEventMainThread(Bundle bean) {
        if(bean!=null){
            Goods goods = (Goods )bean.getSerializable("goods");
            if(pos==POS_COURSE||pos==POS_TUIJIAN){
                if(goods!=null){
                    find2Postion(goods);
                }

            }
        }

    }

    /**
     * Copies the view count into the first row with the same businessId and writes that row to the
     * cache. saveToDb's keep-the-higher merge then keeps the count on later fetches. The row is
     * redrawn now only while shouldRefresh is set; otherwise the count shows on the next redraw.
     */
    private void find2Postion(Goods bean){
        List<BaseRecommond> lists =mVideoAdapter.getData();
        for(int i=0;i<lists.size();i++){
            Goods cur = (Goods) lists.get(i);
            if(bean.businessId.equals(cur.businessId)){
                cur.resViewCount =bean.resViewCount;
                if(shouldRefresh){
                    mVideoAdapter.notifyDataSetChanged();
                }
                GoodsDao dao = DbManager.getDaoSession(EyuApplication.context).getGoodsDao();
                dao.insertOrReplace(cur);
                break;
            }
        }
    }



    /**
     * Without an authorId only the first row with the same businessId is removed. With one, every
     * row by that author is removed, and i-- re-checks the element that shifted into the freed
     * index. Example: [A1, B, A2] for author A becomes [B]. Rows are removed from the adapter list
     * only, not from the cache.
     */
    private void findPostion(Goods bean){
        List<BaseRecommond> lists =mVideoAdapter.getData();
        if(TextUtil.isEmpty(bean.authorId)){
            for(int i=0;i<lists.size();i++){
                Goods cur = (Goods) lists.get(i);
                if(bean.businessId.equals(cur.businessId)){
                    lists.remove(i);
                    mVideoAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }else {
            for(int i=0;i<lists.size();i++){
                Goods cur = (Goods) lists.get(i);
                if(bean.authorId.equals(cur.authorId)){
                    lists.remove( i);
                    i--;
                }
            }
            mVideoAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Cancelling a follow or sending a post restarts the space list from the first page.
     */
    public void onEventMainThread(SimpleMessage message) {
        if (pos == POS_DONGTAI) {
            if(SimpleMessage.MSG_Cancelfans==message){
                initDatas();
            }else if(SimpleMessage.MSG_SEND_SPAITL==message){
                initDatas();
            }
            
        }
    }


    /**
     * On a response whose code equals "000000", the persons are parsed and the space type switches
     * to TYPE_PUSH. The space list is then requested again with the same cursor. personPage is
     * incremented after that request starts, which is before its asynchronous response arrives.
     * Other codes or parse errors end the chain without further requests.
     */
    public void getRecomandPerson(final int page) {
        String token = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        FinalHttp http = new FinalHttp();
        String url = jyUser.getSpaceUrl()
                + "/index.php?r=openapi/friendship/friendship&access_token="
                + token
                + "&userid=" + jyUser.getPersonid()
                + "&usertype=" + jyUser.getUsertype()
                + "&page=" + page + "&num=10";
        http.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    if (!TextUtils.isEmpty(s)) {
                        String code = new JSONObject(s).getString("code");
                        if (code.equals("000000")) {
                            parseData(s);
                            wap_type = TYPE_PUSH;
                            getDongTaiList();
                            personPage++;
                        }
                    }

                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Returns true when the response has no person entries and false otherwise. The list is
     * cleared only when new entries exist, so an empty page keeps the previous persons. Entries
     * that fail to parse are skipped.
     */
    private boolean parseData(String s) {
        boolean shouldLoad = true;
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                shouldLoad = false;
                mRecommentList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    Contact contact = parseContact(item);
                    if (contact != null) {
                        mRecommentList.add(contact);

                    }
                }
            }


        } catch (Exception e) {
        }
        return shouldLoad;
    }


    /**
     * Any missing or non-string key makes the whole entry null, so it is skipped by parseData.
     */
    private Contact parseContact(JSONObject item) {
        Contact contact = null;
        try {
            contact = new Contact();
            contact.setPersonId(item.getString("personid"));
            contact.setName(item.getString("username"));
            contact.setUserType(item.getString("usertype"));
            contact.setOrgid(item.getString("orgid"));
            contact.setOrgname(item.getString("orgname"));
            contact.setDesc(item.getString("usertype_desc"));
            contact.setSend(false);
        } catch (Exception e) {
            contact = null;
        }

        return contact;
    }

    /**
     * Joins person ids with commas and drops the trailing one. Example: ids "1" and "2" give
     * "1,2"; an empty list gives an empty string.
     */
    public String getUserId() {
        StringBuilder sb = new StringBuilder();
        for (Contact item : mRecommentList) {
            sb.append(item.getPersonId() + ",");
        }
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }


    /**
     * The space tab always loads from the network; the other tabs ask RefreshTimeUtils, which has
     * the time saved in onPause.
     */
    public void initNewsLastTime() {
        if(pos==POS_DONGTAI){
            autoRefresh=true;
        }else{
            autoRefresh=RefreshTimeUtils.autoRefresh(this,jyUser);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // Each lifecycle override in this group calls super first, then reports the change to the
        // analytics helper; onResume follows the same order.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}

/*
 * Turns one mixed search-result list of section titles, article entries, collected resources and
 * separators into list rows, choosing each row's layout from the item's class and fields. convert
 * binds each row, highlights every literal occurrence of the current keyword in titles and file
 * names, and wires taps and long-presses to detail screens, share sheets and option menus.
 * Resource details are fetched on demand and kept in a map keyed by resource id, which both the
 * row binder and the click handlers check before calling the network again. Report reasons are
 * loaded once when the adapter is built and held for the report dialog. Uncollect actions call the
 * server and then drop the matching row from the list.
 */
package net.cylalix.app.eyu.ui.article.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.MobClass;
import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.google.gson.Gson;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.models.Article;
import edu.cylalix.net.article.models.OperateItem;
import edu.cylalix.net.article.tools.DialogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.activity.MoveFileActivity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.SelectedCatalogActivity;
import net.cylalix.app.eyu.ui.article.ShowMoreHarvestOrResourceActivity;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.DislikeResponse;
import net.cylalix.app.eyu.ui.article.moudle.ReportRequest;
import net.cylalix.app.eyu.ui.article.moudle.ReportResponse;
import net.cylalix.app.eyu.ui.article.moudle.ResourceCollectBean;
import net.cylalix.app.eyu.ui.article.moudle.TitleBean;
import net.cylalix.app.eyu.ui.article.view.widget.DialogClickListener;
import net.cylalix.app.eyu.ui.article.view.widget.ReportDialog;
import net.cylalix.app.eyu.ui.contact.share.ShareBean;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.utils.ConstantUtils;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.RoundedImageView;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 搜索界面使用收成和资源adapter
 */

public class SearchHarvestAndResourceAdapter extends BaseQuickAdapter<Object,BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Row view types returned by the delegate in the constructor; each one is bound to its own
     * layout there and switched on in convert, so a new type needs all three places updated.
     */
    public static final int TYPE_1 = 1;//顶部标题
    public static final int TYPE_2 = 2;//底部标题（更多）
    public static final int TYPE_3 = 3;//收成不带封面
    public static final int TYPE_4 = 4;//收成带封面
    public static final int TYPE_5 = 5;//视频资源
    public static final int TYPE_6 = 6;//其他资源
    public static final int TYPE_7 = 7;//分隔符

    /**
     * Search term set from outside; when empty or null, titles are shown plain and no highlighting
     * happens. It is also passed on when the "more" row is tapped.
     */
    private String keyword;
    private Activity activity;
    /**
     * format parses a resource's collectTime with date and time parts; format1 re-prints only the
     * date part for the row.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Cache of fetched resource details keyed by resId. A present key means the detail was loaded,
     * so convert and the click handlers use it instead of requesting it again.
     */
    Map<String,ResourcesBean> map = new HashMap<>();
    /**
     * Report reasons filled by getDislikeMap and handed to every ReportDialog; it stays empty
     * until that request answers.
     */
    private List<OperateItem> items = new ArrayList<>();
    /**
     * Logged-in user read once in the constructor; its person id, names and platform codes feed
     * every request body and the share URL.
     */
    private JyUser jyUser;

    /**
     * Stores the activity before getDislikeMap starts, because that request's callback reads a
     * string from it.
     */
    public SearchHarvestAndResourceAdapter(@Nullable List<Object> data, Activity activity) {
        super(data);
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        this.activity = activity;
        getDislikeMap();
        // The adapter handles its own child clicks; only the resource rows' tv_time view is
        // registered as a child click target.
        setOnItemChildClickListener(this);
        setMultiTypeDelegate(new MultiTypeDelegate<Object>() {
            @Override
            protected int getItemType(Object o) {
                // Picks a row type from the item's class; null or unknown objects fall through to
                // the separator type.
                int result;
                if (o instanceof TitleBean){
                    TitleBean bean = (TitleBean) o;
                    if (bean.top){
                        result = TYPE_1;
                    }else {
                        result = TYPE_2;
                    }
                }else if (o instanceof ArticleDetail){
                    ArticleDetail detail = (ArticleDetail) o;
                    // An article with an empty cover_image becomes TYPE_3 and has no image view
                    // bound; any non-empty cover makes it TYPE_4.
                    if (EmptyUtils.isEmpty(detail.getCover_image())){
                        result = TYPE_3;
                    }else {
                        result = TYPE_4;
                    }
                }else if (o instanceof ResourceCollectBean){
                    ResourceCollectBean collectBean = (ResourceCollectBean) o;
                    // Only the exact lower-case extensions "mp4" and "avi" count as video
                    // (TYPE_5). For example "pdf", an empty extension or "MP4" all give TYPE_6.
                    if (EmptyUtils.isEmpty(collectBean.fileExt) || (!collectBean.fileExt.equals("mp4") && !collectBean.fileExt.equals("avi") )){
                        result = TYPE_6;
                    }else {
                        result = TYPE_5;
                    }
                }else {
                    result = TYPE_7;
                }
                return result;
            }
        });
        // Links each type to a layout; a type returned above but not registered here would have no
        // layout to inflate.
        getMultiTypeDelegate().registerItemType(TYPE_1,R.layout.adapter_multi_search_top_title)
                .registerItemType(TYPE_2,R.layout.adapter_multi_search_bottom_title)
                .registerItemType(TYPE_3,R.layout.adapter_collect_harvest_item_two)
                .registerItemType(TYPE_4,R.layout.adapter_collect_harvest_item_one)
                .registerItemType(TYPE_5,R.layout.adapter_collect_resource_item_one)
                .registerItemType(TYPE_6,R.layout.adapter_collect_resource_item_two)
                .registerItemType(TYPE_7,R.layout.adapter_multi_search_split);

    }

    /**
     * Only stores the term; rows already on screen keep their old highlighting until the caller
     * refreshes the adapter.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Position captured at bind time and handed to the share and menu callbacks, which run
        // later.
        final int pos = helper.getAdapterPosition();
        switch (helper.getItemViewType()){
            case TYPE_1:
                // Falls back to the text "error" when the item is missing or of the wrong class.
                if (EmptyUtils.isEmpty(item) || !(item instanceof TitleBean)){
                    helper.setText(R.id.name,"error");
                }else {
                    TitleBean bean = (TitleBean) item;
                    // Title type 1 labels the harvest section; any other value labels the resource
                    // section.
                    if (bean.type == 1){
                        helper.setText(R.id.name,mContext.getString(R.string.user_harvest));
                    }else {
                        helper.setText(R.id.name,"资源");
                    }
                }
                break;
            case TYPE_2:
                if (EmptyUtils.isEmpty(item) || !(item instanceof TitleBean)){
                    helper.setText(R.id.more_resource,"error");
                }else {
                    final TitleBean bean = (TitleBean) item;
                    if (bean.type == 1){
                        helper.setText(R.id.more_resource,R.string.more_harvest);
                    }else {
                        helper.setText(R.id.more_resource,"更多资源");
                    }
                    // Tapping the bottom title opens the full list for the same keyword, passing 1
                    // for harvest titles and 2 otherwise.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bean.type == 1){
                                ShowMoreHarvestOrResourceActivity.launchSelf(mContext,keyword,1);
                            }else {
                                ShowMoreHarvestOrResourceActivity.launchSelf(mContext,keyword,2);
                            }
                        }
                    });
                }
                break;
            case TYPE_3:
            case TYPE_4:
                // Rows whose item is not an ArticleDetail are left unbound.
                if (EmptyUtils.isEmpty(item) || !(item instanceof ArticleDetail)){

                }else {
                    final ArticleDetail detail = (ArticleDetail) item;
                    if (!EmptyUtils.isEmpty(keyword)){
                        // Pattern.quote makes the keyword match literally, so characters such as
                        // "." or "*" are not treated as regex syntax.
                        Pattern p = Pattern.compile(Pattern.quote(keyword));
                        Matcher m = p.matcher(detail.getTitle());
                        SpannableString span = new SpannableString(detail.getTitle());
                        // Every match gets its own colour span. For example, title "abcab" with
                        // keyword "ab" colours the ranges 0–2 and 3–5.
                        while (m.find()){
                            int start = m.start();
                            int end = m.end();
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4991E1"));
                            span.setSpan(colorSpan,start,end,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        helper.setText(R.id.tv_content,span);
                    }else {
                        helper.setText(R.id.tv_content,detail.getTitle());
                    }
                    // The tv_time view shows the author's name here, not a time.
                    helper.setText(R.id.tv_time, detail.getUsername())
                            .setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.comment_color));
                    // updatetime is preferred over datetime. Both hold seconds, so they are
                    // multiplied by 1000 to get the milliseconds SimpleDateFormat expects. With
                    // neither present the field is blanked.
                    if (!EmptyUtils.isEmpty(detail.getUpdatetime())) {
                        helper.setText(R.id.tv_readNum, new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(detail.getUpdatetime()) * 1000));
                    } else if (!EmptyUtils.isEmpty(detail.getDatetime())) {
                        helper.setText(R.id.tv_readNum, new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(detail.getDatetime()) * 1000));

                    } else {
                        helper.setText(R.id.tv_readNum, "");
                    }
                    // A missing view count is shown as "0".
                    helper.setText(R.id.tv_readScop, mContext.getString(R.string.how_many_view_other, EmptyUtils.isEmpty(detail.getView_count()) ? "0" : detail.getView_count()));
                    // Only TYPE_4 rows have a cover view, so only they load the image; a failed
                    // load shows the fail drawable.
                    switch (helper.getItemViewType()){
                        case TYPE_4:
                            RoundedImageView cover = helper.getView(R.id.iv);
                            Glide.with(mContext).load(detail.getCover_image()).error(R.drawable.icon_img_fail).into(cover);
                            break;
                    }
                    // A tap opens the article detail using the article id and its platform code.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArticleDetailActivity.launchSelf(mContext,detail.getId(),detail.getPlatformCode());
                        }
                    });

                    helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Menu actions are matched by label text in doClick, so a renamed
                            // label must be changed in both places. Any entry that is not the
                            // first two cancels the favourite.
                            final List<String> list = new ArrayList<>();
                            list.add("分享");
                            list.add("推送到课堂");
                            list.add("取消收藏");
                            DialogUtils.showListDialog(mContext, new DialogUtils.OnDialogItemClick() {
                                @Override
                                public void doClick(int position) {
                                    String tag = list.get(position);
                                    if ("分享".equals(tag)){
                                        share(detail,pos);
                                    }else if ("推送到课堂".equals(tag)){
                                        pushToClass(detail);
                                    }else {
                                        //调用取消收藏接口
                                        cancelCollect(detail,pos);
                                    }
                                }
                            },list);
                            // Returning true consumes the long press, so the tap listener does not
                            // also fire.
                            return true;
                        }
                    });
                }
                break;
            case TYPE_5:
            case TYPE_6:
                // Resource rows whose item is not a ResourceCollectBean are left unbound.
                if (EmptyUtils.isEmpty(item) || !(item instanceof ResourceCollectBean)){

                }else {
                    final ResourceCollectBean collectBean = (ResourceCollectBean) item;
                    if (!EmptyUtils.isEmpty(keyword)){
                        Pattern p = Pattern.compile(Pattern.quote(keyword));
                        Matcher m = p.matcher(collectBean.fileName);
                        SpannableString span = new SpannableString(collectBean.fileName);
                        while (m.find()){
                            int start = m.start();
                            int end = m.end();
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4991E1"));
                            span.setSpan(colorSpan,start,end,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        helper.setText(R.id.tv_content,span);
                    }else {
                        helper.setText(R.id.tv_content,collectBean.fileName);
                    }
                    // Registering tv_time as a child click sends taps on the user name to
                    // onItemChildClick instead of the row's own listener.
                    helper.setText(R.id.tv_time,collectBean.userName).addOnClickListener(R.id.tv_time);
                    String time;
                    // If collectTime does not match the full date-time pattern, the row shows
                    // today's date instead.
                    try {
                        final Date date = format.parse(collectBean.collectTime);
                        time = format1.format(date);
                    } catch (ParseException e) {
                        time = format1.format(System.currentTimeMillis());
                    }
                    // The size is shown only when it is positive; zero or negative sizes leave the
                    // field empty.
                    helper.setText(R.id.tv_readNum,time).setText(R.id.tv_readScop, collectBean.fileSize > 0 ? FileUtil.formatFileSize(collectBean.fileSize) : "");
                    switch (helper.getItemViewType()){
                        case TYPE_5:
                            final String resId = collectBean.resId;
                            final RoundedImageView imageView = helper.getView(R.id.iv_image);
                            // The video thumbnail is loaded lazily. On first bind the image is
                            // cleared and the detail is fetched with showThumb true. When it
                            // arrives, the result is cached and the row is rebound, this time
                            // taking the cached branch.
                            if(!map.containsKey(resId)){
                                // Loading null clears any image left over from a recycled view
                                // while the detail loads.
                                Glide.with(mContext).load((String) null).into(imageView);
                                getResourceDetail(resId,helper.getAdapterPosition(),true);
                            }else {
                                ResourcesBean bean = map.get(resId);
                                if(!EmptyUtils.isEmpty(bean)) {
                                    Glide.with(mContext).load(bean.getThumbnailUrl()).into(imageView);
                                }
                            }
                            break;
                        case TYPE_6:
                            // Non-video rows show a fixed icon chosen from the file extension.
                            helper.setImageResource(R.id.image, Resources.getResourceIcon(collectBean.fileExt));
                            break;
                    }


                    // Tapping uses the cached detail if there is one. Otherwise it fetches with
                    // position -1, which makes the callback open the detail screen.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (map.containsKey(collectBean.resId)){
                                ResourcesDetailDefaultActivity.launchActivity(mContext,map.get(collectBean.resId));
                            }else {
                                getResourceDetail(collectBean.resId,-1,false);
                            }
                        }
                    });

                    // Long press shows the resource menu. Without a cached detail it fetches first
                    // with showThumb false, so the callback opens the menu once the detail
                    // arrives.
                    helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (map.containsKey(collectBean.resId)){
                                deal(map.get(collectBean.resId),pos);
                            }else {
                                getResourceDetail(collectBean.resId,pos,false);
                            }
                            return true;
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast holds because only resource rows register a child click view.
        final ResourceCollectBean bean = (ResourceCollectBean) mData.get(position);
        switch (view.getId()){
            case R.id.tv_time:
                // Builds a minimal contact from the collector's id and name to open their personal
                // space.
                Contact contact = new Contact();
                contact.setPersonId(bean.userId);
                contact.setName(bean.userName);
                AddressBookUtil.gotoSpatial(mContext,contact);
                break;
        }
    }

    //取消收藏文章
    private void cancelCollect(final ArticleDetail detail, final int position) {
        // The copy id, when present, is the id sent to the favourite endpoint; otherwise the
        // article's own id is used.
        String s = TextUtils.isEmpty(detail.getCopyid()) ? detail.getId() : detail.getCopyid();
        HashMap<String, String> map = new HashMap<>();
        // The token is read from preferences under the key person id + "_space_token", defaulting
        // to empty.
        map.put("access_token", EyuPreference.I().getString(jyUser.getPersonid() + "_space_token",""));
        map.put("id",s);
        map.put("userid", jyUser.getPersonid());
        map.put("username", jyUser.getName());
        map.put("usertype", jyUser.getUsertype());
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).favorite(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, String>>(mContext) {
                    @Override
                    public void doOnNext(HashMap<String, String> result) {
                        // On code "000000" a collection-change event is always posted. The row is
                        // removed only when status is not 1. For example, status "0" shows the
                        // toast and removes the row, while status "1" leaves it in place.
                        if ("000000".equals(result.get("code"))) {
                            EventBusWrapper.post("cancel_or_add_collection_operate");
                            if (Integer.parseInt(result.get("status")) != 1) {
                                ToastUtil.showToast(mContext,"取消收藏成功");
                                // Finds the row by object identity rather than the saved position,
                                // so earlier removals cannot shift the target. If the item is
                                // already gone, nothing is removed.
                                int index = mData.indexOf(detail);
                                if (index >= 0) {
                                    mData.remove(index);
                                    notifyItemRemoved(index);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Builds the share card from the article and offers an operation list whose tapped label
     * decides the action.
     */
    private void share(final ArticleDetail detail, final int position){
        final String url = buildUrl(detail);
        ShareBean bean = new ShareBean();
        bean.imgUrl = detail.getCover_image();
        bean.title = detail.getTitle();
        // The default text names the app. "post" articles use their HTML body as plain text; other
        // types use the first article entry with non-empty text.
        String content = "分享自" + mContext.getString(R.string.app_name);
        if ("post".equals(detail.getType())) {
            if (!TextUtils.isEmpty(detail.getArticle_content())) {
                content = Html.fromHtml(detail.getArticle_content()).toString();
            }
        } else {
            if (detail.getArticleList() != null && !detail.getArticleList().isEmpty()) {
                for (Article article : detail.getArticleList()) {
                    if (!TextUtils.isEmpty(article.getText())) {
                        content = Html.fromHtml(article.getText()).toString();
                        break;
                    }
                }
            }
        }
        bean.content = content;
        bean.articleUrl = url;

        // Cancel-favourite is always first and copy-link and browser always last. Reproduce needs
        // another author plus copy_status "open"; report needs only another author.
        List<OperateItem> operateItemList = new ArrayList<>();
        operateItemList.add(new OperateItem(mContext.getString(R.string.cancel_favorite_text), R.drawable.share_btn_collect2));
        if (((detail != null) & !jyUser.getPersonid().equals(detail.getUserid())) & "open".equals(detail.getCopy_status())) {
            operateItemList.add(new OperateItem(mContext.getString(R.string.reproduce_text), R.drawable.share_btn_zz));
        }

        if (((detail != null) & !jyUser.getPersonid().equals(detail.getUserid()))) {
            operateItemList.add(new OperateItem(mContext.getString(R.string.report_text), R.drawable.share_btn_tip));
        }

        operateItemList.add(new OperateItem(mContext.getString(R.string.copy_link), R.drawable.share_btn_copy));
        operateItemList.add(new OperateItem(mContext.getString(R.string.browser), R.drawable.share_btn_browser));
        ShareUtils shareUtils = new ShareUtils(mContext);
        // The callback compares the tapped tag with the same string resources used to build the
        // list.
        shareUtils.share(operateItemList, new ShareUtils.ShareDialogListener() {
            @Override
            public void click(String tag) {
                if (mContext.getString(R.string.reproduce_text).equals(tag)) {
                    UmengEvent.addArticleEvent(mContext, "action_article_forwar");
                    Intent intent = new Intent(mContext, SelectedCatalogActivity.class);
                    intent.putExtra("id", detail.getCategoryid());
                    intent.putExtra("articleId", TextUtils.isEmpty(detail.getCopyid()) ? detail.getId() : detail.getCopyid());
                    // Started from the stored activity so the result returns to that screen rather
                    // than to the adapter's context.
                    activity.startActivityForResult(intent, 4097);
                }
                //复制链接
                else if (mContext.getString(R.string.copy_link).equals(tag)) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the same share URL built by buildUrl to the clipboard.
                    clipboard.setText(buildUrl(detail));
                    ToastUtil.showToast(mContext,R.string.already_copy_clipboard);
                }
                //点击举报
                else if (mContext.getString(R.string.report_text).equals(tag)) {
                    // The dialog gets whatever reasons getDislikeMap has loaded so far, which may
                    // be none if that request has not answered.
                    ReportDialog dialog = new ReportDialog(mContext, items,
                            new DialogClickListener() {
                                @Override
                                public void onClick(ReportRequest request) {
                                    // Fills the report with the article's and user's identifiers;
                                    // the author id is added only for reports of type "accuse".
                                    request.setCategory("ART1");
                                    request.setBusId(detail.getId());
                                    request.setBusPlatformCode(detail.getPlatformCode());
                                    request.setBusUserPlatformCode(detail.getPlatformCode());
                                    request.setUserId(jyUser.getPersonid());
                                    request.setPlatformCode(jyUser.getPlatformCode());
                                    request.setUserPlatformCode(jyUser.getLoginPlatformCode());
                                    request.setUserName(jyUser.getName());
                                    request.setBusAuthorName(detail.getUsername());
                                    request.setOrgId(jyUser.getOrgid());
                                    request.setTitle(detail.getTitle());
                                    request.setViewUrl(url);
                                    if ("accuse".equals(request.getType())) {
                                        request.setBusAuthorId(detail.getUserid());
                                    }
                                    dislikeArticle(request);
                                }

                                @Override
                                public void cancelAttent() {

                                }
                            });

                    dialog.show();
                }
                //浏览器打开
                else if (mContext.getString(R.string.browser).equals(tag)) {
                    // Opens the share URL in any app that handles a VIEW intent.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                }
                else if (mContext.getString(R.string.forward).equals(tag)) {

                } else if ((mContext.getString(R.string.favorite_text).equals(tag) || mContext.getString(R.string.cancel_favorite_text).equals(tag))) {
                    //取消收藏
                    cancelCollect(detail,position);
                }

            }
        }, bean, 1);
    }

    /**
     * Builds the article page URL from a base chosen by the user's platform code plus fixed and
     * encoded query values. For example, an id "a b" is written as "a%20b" by Uri.encode.
     */
    private String buildUrl(ArticleDetail detail) {
        StringBuffer buffer = new StringBuffer(ConstantUtils.getArticleBaseUrl(jyUser.getPlatformCode()) + "article_normal_others.html");
        buffer.append("?").append("headcode").append("=").append("henan");
        buffer.append("&").append("articleId").append("=").append(Uri.encode(detail.getId()));
        buffer.append("&").append("platformCode").append("=").append(Uri.encode(jyUser.getPlatformCode()));
        buffer.append("&").append("userPlatformCode").append("=").append(Uri.encode(jyUser.getLoginPlatformCode()));
        buffer.append("&").append("itemBusPlatformCode").append("=").append(Uri.encode(detail.getPlatformCode()));
        buffer.append("&").append("itemBusId").append("=").append(Uri.encode(detail.getId()));
        buffer.append("&").append("personid").append("=").append(Uri.encode(jyUser.getPersonid()));
        buffer.append("&").append("username").append("=").append(Uri.encode(jyUser.getName()));
        buffer.append("&").append("usertype").append("=").append(Uri.encode(jyUser.getUsertype()));
        buffer.append("&").append("category").append("=").append("ART1");
        buffer.append("&").append("pageNum").append("=").append("1");
        buffer.append("&").append("toComment").append("=").append("0");
        return buffer.toString();
    }

    //获取词典
    private void getDislikeMap() {
        HttpApi.Instanse()
                .getArticleService(HttpActions.ARTICLE_UNLIKE)
                .getDislikeMap("ers-api/operation/dictionaries/list/accuse")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<DislikeResponse>() {
                    @Override
                    public void doOnNext(DislikeResponse response) {
                        // The list is cleared before refilling, so a repeated response does not
                        // duplicate entries. The "other problem" entry is appended last whenever a
                        // response arrives, even when the result code is not "000000".
                        items.clear();
                        if ("000000".equals(response.result)) {
                            List<DislikeResponse.Dislike> dislikes = response.obj;
                            if (dislikes != null) {
                                for (DislikeResponse.Dislike dis : dislikes) {
                                    OperateItem operateItem = new OperateItem();
                                    operateItem.setTitle(dis.name);
                                    operateItem.setId(dis.code);
                                    items.add(operateItem);
                                }
                            }
                        }
                        items.add(new OperateItem(activity.getString(R.string.other_problem), 0));
                    }
                });
    }

    private void dislikeArticle(ReportRequest request) {
        HttpApi.Instanse()
                .getArticleService(HttpActions.ARTICLE_UNLIKE)
                .dislikeArticle(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ReportResponse>(mContext) {
                    @Override
                    public void doOnNext(ReportResponse response) {
                        // Only result "000000" counts as success; any other code shows a
                        // network-error toast.
                        if ("000000".equals(response.getResult())) {
                            ToastUtil.showToast(mContext,"提交成功");
                        } else {
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    }
                });
    }

    /**
     * Pushes the article's share URL with the ".url" type and the flag set to true.
     */
    private void pushToClass(ArticleDetail detail){
        String url = buildUrl(detail);
        //推送到课堂
        UmengEvent.addNetdiskEvent(mContext, "action_person_resource_push_to_class");
        net.cylalix.app.eyu.ui.BaseActivity.addAction("RESOURCE-JXB006");
        MobClass.push(mContext,url,detail.getTitle(),".url",true);
    }

    //获取资源详情
    private void getResourceDetail(final String resId, final int pos, final boolean showThumb) {

        // The resource id is appended directly to the request path.
        String url = "cms-gateway/resourceDetail/" + resId;
        HttpApi.Instanse()
                .getArticleService(HttpActions.NETDISK_CMS_GATEWAY)
                .getResourceDetailById(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(mContext, !showThumb) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        // Reads the raw body as JSON and accepts only result "000000", then maps
                        // the data object to ResourcesBean.
                        try {
                            String str = result.string();
                            JSONObject jsonObject = new JSONObject(str);
                            if ("000000".equals(jsonObject.optString("result"))) {
                                JSONObject object = jsonObject.optJSONObject("data");
                                ResourcesBean bean = new Gson().fromJson(object.toString(), ResourcesBean.class);
                                // Caches the bean before dispatching, so the rebind triggered
                                // below finds it and does not fetch again.
                                map.put(resId,bean);
                                // Position -1 opens the detail screen (tap), showThumb rebinds
                                // that row (thumbnail), and anything else opens the option menu
                                // (long press).
                                if (pos == -1){
                                    ResourcesDetailDefaultActivity.launchActivity(mContext,bean);
                                }else if (showThumb){
                                    notifyItemChanged(pos);
                                } else {
                                    deal(bean,pos);
                                }
                            }else {
                                // A non-success result always shows a toast, but parse or read
                                // errors show one only for user-triggered fetches, not for
                                // thumbnail loads.
                                ToastUtil.showToast(mContext,"获取资源详情异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!showThumb) {
                                ToastUtil.showToast(mContext,"获取资源详情异常");
                            }
                        }
                    }
                });
    }

    /**
     * Shows the resource menu; as with the article menu, the action is chosen by comparing label
     * text.
     */
    private void deal(final ResourcesBean rBean, final  int pos) {
        final List<String> list = new ArrayList<>();
        list.add("分享");
        list.add("移动");
        list.add("推送到课堂");
        list.add("取消收藏");
        DialogUtils.showListDialog(mContext, new DialogUtils.OnDialogItemClick() {
            @Override
            public void doClick(int position) {
                String tag = list.get(position);
                if ("分享".equals(tag)) {
                    UmengEvent.addNetdiskEvent(mContext, "action_person_resource_share_to_student");
                    net.cylalix.app.eyu.ui.BaseActivity.addAction("RESOURCE-JXB008");
                    Intent shareintent = new Intent(mContext, ChooseContactActivity.class);
                    shareintent.putExtra("resourceBean", rBean);
                    mContext.startActivity(shareintent);

                } else if ("移动".equals(tag)) {
                    Intent intent = new Intent(mContext, MoveFileActivity.class);
                    intent.putExtra("ResourcesBean", rBean);
                    mContext.startActivity(intent);
                } else if ("推送到课堂".equals(tag)) {
                    UmengEvent.addNetdiskEvent(mContext, "action_person_resource_push_to_class");
                    net.cylalix.app.eyu.ui.BaseActivity.addAction("RESOURCE-JXB006");
                    // Format "0" pushes the resource URL with the ".url" type. Other formats push
                    // the downloaded file if it exists locally, otherwise the download URL.
                    if (rBean.getFormat().equals("0")) {
                        MobClass.push(mContext, rBean.getUrl(), rBean.getTitle(), ".url", true);
                    }else {
                        ResourcesBean resourcesBean = rBean;
                        if (resourcesBean.isFileExists()) {
                            String filePath = resourcesBean.getDownLoadFilePath();
                            MobClass.push(mContext, filePath, resourcesBean.getTitle(), resourcesBean.getFileExt(), false);
                        }else {
                            String url = rBean.getDownUrl();
                            MobClass.push(mContext, url, rBean.getTitle(), rBean.getFileExt(), true);
                        }
                    }
                } else {
                    // The last menu entry cancels the resource collection.
                    cancelCollectResource(pos,rBean);
                }

            }
        },list);
    }

    //取消收藏
    private void cancelCollectResource(final int pos, final ResourcesBean rBean) {
        // Request body for removing a collected resource; collectionType is fixed at "2".
        HashMap<String, Object> map = new HashMap<>();
        map.put("platformCode", jyUser.getPlatformCode());
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("userId", jyUser.getPersonid());
        map.put("collectionType", "2");
        map.put("resId", rBean.getResId());
        HttpApi.Instanse()
                .getArticleService(HttpActions.NETDISK_CMS_GATEWAY)
                .cancelCollect(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, Object>>(mContext) {
                    @Override
                    public void doOnNext(HashMap<String, Object> result) {
                        // On result "000000" the first list entry whose resId equals the detail's
                        // resId is removed through the adapter, which notifies the list. The
                        // search stops at the first match, and the saved position is not used.
                        if ("000000".equals(result.get("result").toString())) {
                            ToastUtil.showToast(mContext, "取消收藏成功");
                            for (int i = 0; i < mData.size(); i++) {
                                Object o = mData.get(i);
                                if (o instanceof ResourceCollectBean && String.valueOf(rBean.getResId()).equals(((ResourceCollectBean) o).resId)) {
                                    remove(i);
                                    break;
                                }
                            }
                        }
                    }
                });
    }
}

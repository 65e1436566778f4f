/*
 * Binds a list of collected articles into one of two row layouts, highlights a search keyword in
 * titles, and turns taps and long presses into actions. In browse mode a tap opens the article. A
 * long press offers a menu that shares, pushes or cancels the collection, and the share sheet adds
 * copy-link, browser, reproduce and report actions that all use the article URL from buildUrl. In
 * pick mode, set through the flag constructor, a tap returns the tapped article to the calling
 * screen instead, and neither the long press nor the report reason lookup is set up. The user held
 * in jyUser supplies identity for every request, URL and report, and network calls run on the io
 * scheduler with their results handled on the main thread.
 */
package net.cylalix.app.eyu.ui.article.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.MobClass;
import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.models.Article;
import edu.cylalix.net.article.models.OperateItem;
import edu.cylalix.net.article.tools.DialogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.SelectedCatalogActivity;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.DislikeResponse;
import net.cylalix.app.eyu.ui.article.moudle.ReportRequest;
import net.cylalix.app.eyu.ui.article.moudle.ReportResponse;
import net.cylalix.app.eyu.ui.article.view.widget.DialogClickListener;
import net.cylalix.app.eyu.ui.article.view.widget.ReportDialog;
import net.cylalix.app.eyu.ui.contact.share.ShareBean;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.utils.ConstantUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.RoundedImageView;

public class HarvestCollectAdapter extends BaseMultiItemQuickAdapter<ArticleDetail, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {
    /**
     * Search term highlighted in titles by convert; null or empty turns highlighting off.
     */
    private String keyword;
    /**
     * Report reasons shown by ReportDialog, filled asynchronously by getDislikeMap; it stays empty
     * in pick mode, where the lookup never runs.
     */
    private List<OperateItem> items = new ArrayList<>();
    /**
     * Read once per adapter from readObject under eyu.user; every request, URL and report here
     * takes identity from it, so it must be non-null before any long-press action runs.
     */
    private JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    /**
     * Host screen used as the target of startActivityForResult for reproduce, so the result
     * returns to it, and as the context for report requests and toasts.
     */
    private Activity activity;
    /**
     * True selects pick mode; see onItemClick.
     */
    private boolean flag;

    /**
     * Browse-mode constructor: maps view type 1 to the single-image layout and 2 to the
     * multi-image layout, registers this adapter as its own tap and long-press listener, and
     * starts the report reason lookup at once.
     */
    public HarvestCollectAdapter(@Nullable List<ArticleDetail> data, Activity activity) {
        super(data);
        this.activity = activity;
        //单张
        addItemType(1, R.layout.adapter_collect_harvest_item_one);
        //多张
        addItemType(2, R.layout.adapter_collect_harvest_item_two);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
        getDislikeMap();
    }

    //flag 为true 表示获取选择的复制文章
    public HarvestCollectAdapter(@Nullable List<ArticleDetail> data, Activity activity, boolean flag) {
        super(data);
        this.activity = activity;
        this.flag = flag;
        //单张
        addItemType(1, R.layout.adapter_collect_harvest_item_one);
        //多张
        addItemType(2, R.layout.adapter_collect_harvest_item_two);
        setOnItemClickListener(this);
        // In pick mode only taps are handled, so the long-press menu is unreachable, and with it
        // the share and report paths that read items; the lookup is therefore skipped.
        if (!flag) {
            setOnItemLongClickListener(this);
            getDislikeMap();
        }
    }

    /**
     * Read at bind time, so rows already on screen change only after the caller refreshes the
     * list.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Fills a row from one ArticleDetail. Both layouts bind title, author, date and view count the
     * same way, and only type 1 loads the cover image.
     */
    @Override
    protected void convert(BaseViewHolder helper, ArticleDetail item) {
        switch (helper.getItemViewType()) {
            case 1:
                RoundedImageView iv = (RoundedImageView) helper.getView(R.id.iv);
                // Pattern.quote makes the keyword match literally, so characters such as . or (
                // are not regex syntax. Matching is case-sensitive and each occurrence gets its
                // own span; for example, keyword ab in title abxab colours ranges 0-2 and 3-5.
                if (!EmptyUtils.isEmpty(keyword)) {
                    Pattern p = Pattern.compile(Pattern.quote(keyword));
                    Matcher m = p.matcher(item.getTitle());
                    SpannableString span = new SpannableString(item.getTitle());
                    int start;
                    int end;
                    while (m.find()) {
                        start = m.start();
                        end = m.end();
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4991E1"));
                        span.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    helper.setText(R.id.tv_content, span);
                } else {
                    helper.setText(R.id.tv_content, item.getTitle());
                }

                // The tv_time view shows the author name, not a time, in the comment colour.
                helper.setText(R.id.tv_time, item.getUsername());
                helper.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.comment_color));

                // asBitmap loads the cover as a still image; a failed load shows icon_img_fail.
                Glide.with(mContext)
                        .load(item.getCover_image())
                        .asBitmap()
                        .error(R.drawable.icon_img_fail)
                        .into(iv);
                // Timestamps are strings of seconds, multiplied by 1000 to give the millisecond
                // value SimpleDateFormat formats. updatetime wins over datetime, and with neither
                // the text is blanked so a recycled row keeps no old date; Long.parseLong throws
                // on a non-numeric value.
                if (!EmptyUtils.isEmpty(item.getUpdatetime())) {
                    helper.setText(R.id.tv_readNum, new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(item.getUpdatetime()) * 1000));
                } else if (!EmptyUtils.isEmpty(item.getDatetime())) {
                    helper.setText(R.id.tv_readNum, new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(item.getDatetime()) * 1000));
                } else {
                    helper.setText(R.id.tv_readNum, "");
                }
                // An empty view count is shown as 0 inside the how_many_view_other format.
                helper.setText(R.id.tv_readScop, mContext.getString(R.string.how_many_view_other, EmptyUtils.isEmpty(item.getView_count()) ? "0" : item.getView_count()));
                break;
            case 2:
                // Same literal, case-sensitive highlighting as type 1.
                if (!EmptyUtils.isEmpty(keyword)) {
                    Pattern p = Pattern.compile(Pattern.quote(keyword));
                    Matcher m = p.matcher(item.getTitle());
                    SpannableString span = new SpannableString(item.getTitle());
                    int start;
                    int end;
                    while (m.find()) {
                        start = m.start();
                        end = m.end();
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4991E1"));
                        span.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    helper.setText(R.id.tv_content, span);
                } else {
                    helper.setText(R.id.tv_content, item.getTitle());
                }

                helper.setText(R.id.tv_time, item.getUsername());
                helper.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.comment_color));
                // Same seconds-to-date rule and fallback order as type 1.
                if (!EmptyUtils.isEmpty(item.getUpdatetime())) {
                    helper.setText(R.id.tv_readNum, new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(item.getUpdatetime()) * 1000));
                } else if (!EmptyUtils.isEmpty(item.getDatetime())) {
                    helper.setText(R.id.tv_readNum, new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(item.getDatetime()) * 1000));
                } else {
                    helper.setText(R.id.tv_readNum, "");
                }
                helper.setText(R.id.tv_readScop, mContext.getString(R.string.how_many_view_other, EmptyUtils.isEmpty(item.getView_count()) ? "0" : item.getView_count()));
                break;
        }

    }

    /**
     * In browse mode, opens the detail screen by id and platform code. In pick mode, puts the
     * tapped ArticleDetail under the extra data and finishes the hosting screen with RESULT_OK;
     * mContext must then be an Activity, or the cast fails.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!flag) {
            ArticleDetailActivity.launchSelf(mContext, mData.get(position).getId(), mData.get(position).getPlatformCode());
        } else {
            Intent intent = new Intent();
            intent.putExtra("data", mData.get(position));
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
            ((Activity) mContext).finish();
        }

    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int pos) {
        // Labels are matched back by text in doClick, so these strings and the ones compared there
        // must stay identical; the first entry calls share, the second pushToClass, and any other
        // entry cancelCollect.
        final List<String> list = new ArrayList<>();
        list.add("分享");
        list.add("推送到课堂");
        list.add("取消收藏");
        DialogUtils.showListDialog(mContext, new DialogUtils.OnDialogItemClick() {
            @Override
            public void doClick(int position) {
                String item = list.get(position);
                if ("分享".equals(item)) {
                    share(pos);
                } else if ("推送到课堂".equals(item)) {
                    pushToClass(pos);
                } else {
                    cancelCollect(pos);
                }


            }
        }, list);
        // Returning true consumes the long press, so no tap is delivered after it.
        return true;
    }

    /**
     * Sends the favorite request for the article at position. The copy id is sent when present,
     * otherwise the article id, the same choice made for reproduce.
     */
    private void cancelCollect(final int position) {
        // The item object, not the position, is kept so the row can be found again by indexOf when
        // the response arrives, even if the list shifted meanwhile; if the item is gone, index is
        // -1 and nothing is removed.
        final ArticleDetail detail = mData.get(position);
        String s = TextUtils.isEmpty(detail.getCopyid()) ? detail.getId() : detail.getCopyid();
        HashMap<String, String> map = new HashMap<>();
        // The token is stored per user under personid plus _space_token; a missing one sends an
        // empty string.
        map.put("access_token", EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        map.put("id", s);
        map.put("userid", jyUser.getPersonid());
        map.put("username", jyUser.getName());
        map.put("usertype", jyUser.getUsertype());

        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).favorite(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, String>>(mContext) {
                    @Override
                    public void doOnNext(HashMap<String, String> result) {
                        // Only code 000000 is acted on. The collection-changed event is posted
                        // before status is read, so listeners hear of both outcomes; status 1
                        // leaves the list as it is, while any other value removes the row and
                        // notifies only that index.
                        if ("000000".equals(result.get("code"))) {
                            EventBusWrapper.post("cancel_or_add_collection_operate");
                            if (Integer.parseInt(result.get("status")) == 1) {
                                return;
                            } else {
                                ToastUtil.showToast(mContext, "取消收藏成功");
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
     * Builds the share payload and the extra action row for the article at position, then routes
     * the chosen action.
     */
    private void share(final int position) {
        final ArticleDetail detail = mData.get(position);
        final String url = buildUrl(detail);
        ShareBean bean = new ShareBean();
        bean.imgUrl = detail.getCover_image();
        bean.title = detail.getTitle();
        // The default body is a fixed prefix plus the app name. For type post it becomes
        // article_content with the HTML tags stripped; for other types it is the text of the first
        // article in articleList whose text is non-empty, and later articles are ignored.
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
        List<OperateItem> operateItemList = new ArrayList<>();
        operateItemList.add(new OperateItem(mContext.getString(R.string.cancel_favorite_text), R.drawable.share_btn_collect2));
        // Reproduce is listed only when the viewer is not the author and copy_status is open, and
        // report for any article not by the viewer; cancel favorite, copy link and browser are
        // always listed.
        if (detail != null & !jyUser.getPersonid().equals(detail.getUserid()) & "open".equals(detail.getCopy_status())) {
            operateItemList.add(new OperateItem(mContext.getString(R.string.reproduce_text), R.drawable.share_btn_zz));
        }
        if (detail != null & !jyUser.getPersonid().equals(detail.getUserid())) {
            operateItemList.add(new OperateItem(mContext.getString(R.string.report_text), R.drawable.share_btn_tip));
        }
        operateItemList.add(new OperateItem(mContext.getString(R.string.copy_link), R.drawable.share_btn_copy));
        operateItemList.add(new OperateItem(mContext.getString(R.string.browser), R.drawable.share_btn_browser));
        new ShareUtils(mContext).share(operateItemList, new ShareUtils.ShareDialogListener() {
            @Override
            public void click(String item) {
                // The chosen action arrives as label text and is compared with the same string
                // resources that built the list.
                if (mContext.getString(R.string.reproduce_text).equals(item)) {
                    //转载
                    UmengEvent.addArticleEvent(mContext, "action_article_forwar");
                    Intent intent = new Intent(mContext, SelectedCatalogActivity.class);
                    intent.putExtra("id", detail.getCategoryid());
                    intent.putExtra("articleId", TextUtils.isEmpty(detail.getCopyid()) ? detail.getId() : detail.getCopyid());
                    // Starts the catalog picker from the host screen with request code 4097,
                    // passing the category and the copy id when present, else the id.
                    activity.startActivityForResult(intent, 4097);
                } else if (mContext.getString(R.string.copy_link).equals(item)) {
                    ClipboardManager clipboard = (ClipboardManager) mContext
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // Builds the URL again from the same article and user, so it equals url.
                    clipboard.setText(buildUrl(detail));
                    ToastUtil.showToast(mContext, R.string.already_copy_clipboard);
                } else if (mContext.getString(R.string.report_text).equals(item)) {
                    // The dialog gets the shared items list; on submit, the request is filled with
                    // article, author and viewer identity before it is posted.
                    ReportDialog dialog = new ReportDialog(mContext, items, new DialogClickListener() {
                        @Override
                        public void onClick(ReportRequest request) {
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
                            // The author id is attached only for the accuse type.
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


                } else if (mContext.getString(R.string.browser).equals(item)) {
                    //浏览器
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                } else if (mContext.getString(R.string.forward).equals(item)) {
                    //转发不做处理
                } else if (mContext.getString(R.string.favorite_text).equals(item) || mContext.getString(R.string.cancel_favorite_text).equals(item)) {

                    // Cancel favorite reuses cancelCollect with the position captured when the
                    // menu opened.
                    cancelCollect(position);
                }
            }
        }, bean, 1);
    }

    //分享或者复制的链接
    private String buildUrl(ArticleDetail detail) {
        // Builds the page URL from the per-platform base plus fixed and identity parameters.
        // Article id, platform codes, person id, name and user type go through Uri.encode, so an
        // id a b becomes a%20b, while the fixed values are appended raw; the article id appears
        // twice, as articleId and itemBusId.
        StringBuffer buffer = new StringBuffer(ConstantUtils.getArticleBaseUrl(jyUser.getPlatformCode()) + "article_normal_others.html");
        buffer.append("?").append("headcode")
                .append("=").append("henan")
                .append("&").append("articleId")
                .append("=").append(Uri.encode(detail.getId()))
                .append("&").append("platformCode")
                .append("=").append(Uri.encode(jyUser.getPlatformCode()))
                .append("&").append("userPlatformCode")
                .append("=").append(Uri.encode(jyUser.getLoginPlatformCode()))
                .append("&").append("itemBusPlatformCode")
                .append("=").append(Uri.encode(detail.getPlatformCode()))
                .append("&").append("itemBusId")
                .append("=").append(Uri.encode(detail.getId()))
                .append("&").append("personid")
                .append("=").append(Uri.encode(jyUser.getPersonid()))
                .append("&").append("username")
                .append("=").append(Uri.encode(jyUser.getName()))
                .append("&").append("usertype")
                .append("=").append(Uri.encode(jyUser.getUsertype()))
                .append("&").append("category")
                .append("=").append("ART1")
                .append("&").append("pageNum")
                .append("=").append("1")
                .append("&").append("toComment")
                .append("=").append("0");
        return buffer.toString();
    }

    /**
     * Loads report reasons into items; it runs once per browse-mode adapter.
     */
    private void getDislikeMap() {
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE_UNLIKE).getDislikeMap("ers-api/operation/dictionaries/list/accuse")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<DislikeResponse>() {
                    @Override
                    public void doOnNext(DislikeResponse response) {
                        // Clearing first means a repeat response replaces the list rather than
                        // adding to it. The other_problem entry is added even when the result is
                        // not 000000 or obj is null, so after any response the list ends with it.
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

    /**
     * Posts the filled report; a 000000 result shows one toast, and any other result a different
     * one.
     */
    private void dislikeArticle(ReportRequest request) {

        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE_UNLIKE).dislikeArticle(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ReportResponse>(activity) {
                    @Override
                    public void doOnNext(ReportResponse response) {
                        if ("000000".equals(response.getResult())) {
                            ToastUtil.showToast(activity, "提交成功");
                        } else {
                            ToastUtil.showToast("当前网络异常，请稍后再试");

                        }
                    }
                });

    }

    /**
     * Records two analytics actions, then hands MobClass.push the article URL from buildUrl, its
     * title and the .url suffix.
     */
    private void pushToClass(int position) {
        ArticleDetail detail = mData.get(position);
        String url = buildUrl(detail);
        UmengEvent.addNetdiskEvent(activity, "action_person_resource_push_to_class");
        BaseActivity.addAction("RESOURCE-JXB006");
        MobClass.push(activity, url, detail.getTitle(), ".url", true);
    }
}

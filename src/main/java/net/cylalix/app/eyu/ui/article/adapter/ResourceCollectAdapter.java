/*
 * Shows a user's collected resources as a list with two layouts, and turns taps into navigation, a
 * context menu or a result handed back to the calling screen. convert fills each row; for
 * thumbnail rows it looks up a ResourcesBean in map keyed by resId. A missing entry triggers
 * getResourceDetail, which caches the parsed bean and then refreshes the row, opens the detail
 * screen or opens the menu from deal, depending on its arguments. The tap and long-press handlers
 * read the same cache, so the first touch on an uncached row costs one network request. Cancelling
 * a collection goes through cancelCollect, which removes the row only after the server confirms.
 */
package net.cylalix.app.eyu.ui.article.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.MobClass;
import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import edu.cylalix.net.article.tools.DialogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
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
import net.cylalix.app.eyu.ui.article.moudle.ResourceCollectBean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.RoundedImageView;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ResourceCollectAdapter extends BaseMultiItemQuickAdapter<ResourceCollectBean, BaseViewHolder> implements
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * View-type keys passed to addItemType: type ONE rows show a remote thumbnail, and type TWO
     * rows show an icon chosen from the file extension.
     */
    public static final int RESOURCE_COLLECT_ITEM_ONE = 1;
    public static final int RESOURCE_COLLECT_ITEM_TWO = 2;
    /**
     * format parses collectTime, and format1 writes only the date part shown in each row.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
    private String keyword;

    /**
     * Cache of resource details keyed by resId. Only successful getResourceDetail responses fill
     * it, and convert, onItemClick and onItemLongClick read it.
     */
    Map<String, ResourcesBean> map = new HashMap<>();
    private JyUser jyUser;
    /**
     * When true the adapter acts as a picker: a tap returns the item to the calling activity, and
     * no long-click listener is registered.
     */
    private boolean flag;

    public ResourceCollectAdapter(@Nullable List<ResourceCollectBean> data) {
        super(data);
        // The signed-in user is read once here; cancelCollect takes its platform codes and person
        // id from it.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        addItemType(RESOURCE_COLLECT_ITEM_ONE, R.layout.adapter_collect_resource_item_one);
        addItemType(RESOURCE_COLLECT_ITEM_TWO, R.layout.adapter_collect_resource_item_two);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
        setOnItemChildClickListener(this);
    }

    /**
     * With flag false this behaves like the one-argument constructor; with flag true the
     * long-click listener is left unset.
     */
    public ResourceCollectAdapter(@Nullable List<ResourceCollectBean> data, boolean flag) {
        super(data);
        this.flag = flag;
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        addItemType(RESOURCE_COLLECT_ITEM_ONE, R.layout.adapter_collect_resource_item_one);
        addItemType(RESOURCE_COLLECT_ITEM_TWO, R.layout.adapter_collect_resource_item_two);
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
        if (!flag) {
            setOnItemLongClickListener(this);
        }
    }

    /**
     * The keyword only affects rows bound after this call; rows already on screen keep their old
     * highlighting until they are bound again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourceCollectBean item) {
        if (!EmptyUtils.isEmpty(item.fileName)) {
            if (!EmptyUtils.isEmpty(keyword)) {
                // highlight every occurrence of the search keyword
                Pattern p = Pattern.compile(Pattern.quote(keyword));
                Matcher m = p.matcher(item.fileName);
                SpannableString span = new SpannableString(item.fileName);
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                            Color.parseColor("#4991E1"));
                    span.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                helper.setText(R.id.tv_content, span);
            } else {
                helper.setText(R.id.tv_content, item.fileName);
            }

        } else {
            helper.setText(R.id.tv_content, "未知标题");

        }

        // The uploader name is also a clickable child view; onItemChildClick handles it by opening
        // that person's space.
        helper.setText(R.id.tv_time, item.userName)
                .addOnClickListener(R.id.tv_time);

        String time;
        // If collectTime is null or not in the yyyy-MM-dd HH:mm:ss form, parse throws and the row
        // shows today's date instead.
        try {
            Date date = format.parse(item.collectTime);
            time = format1.format(date);
        } catch (Exception e) {
            time = format1.format(System.currentTimeMillis());
        }
        helper.setText(R.id.tv_readNum, time)
                .setText(R.id.tv_readScop, item.fileSize > 0 ? FileUtil.formatFileSize(item.fileSize) : "");

        switch (helper.getItemViewType()) {
            case RESOURCE_COLLECT_ITEM_ONE:
                final String resId = item.resId;
                RoundedImageView imageView = helper.getView(R.id.iv_image);
                if (!map.containsKey(resId)) {
                    // Loading null clears any thumbnail left over from a recycled row while the
                    // detail request runs. When the request succeeds, notifyItemChanged re-binds
                    // this position, finds the cached bean and loads its thumbnail. A failed
                    // request caches nothing, so every later bind of the row asks again.
                    Glide.with(mContext).load((String) null).into(imageView);
                    getResourceDetail(resId, helper.getAdapterPosition(), true);
                } else {
                    ResourcesBean bean = map.get(resId);
                    if (!EmptyUtils.isEmpty(bean)) {
                        Glide.with(mContext).load(bean.getThumbnailUrl()).into(imageView);
                    }
                }
                break;
            case RESOURCE_COLLECT_ITEM_TWO:
                helper.setImageResource(R.id.image, Resources.getResourceIcon(item.fileExt));
                break;

        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ResourceCollectBean bean = mData.get(position);
        // In picker mode the tapped bean goes back under the extra "data" with RESULT_OK and the
        // host finishes, so mContext must be that Activity.
        if (!flag) {
            if (!map.containsKey(bean.resId)) {
                // pos -1 tells getResourceDetail to open the detail screen once the bean arrives.
                getResourceDetail(bean.resId, -1, false);
            } else {
                ResourcesDetailDefaultActivity.launchActivity(mContext, map.get(bean.resId));
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("data", bean);
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ResourceCollectBean bean = mData.get(position);
        switch (view.getId()) {
            case R.id.tv_time:
                // Only userId and userName are copied into the Contact handed to
                // AddressBookUtil.gotoSpatial.
                Contact contact = new Contact();
                contact.setPersonId(bean.userId);
                contact.setName(bean.userName);
                AddressBookUtil.gotoSpatial(mContext, contact);
                break;
            default:
                break;

        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int pos) {
        final ResourceCollectBean bean = mData.get(pos);
        // A cached bean opens the menu at once; otherwise the fetch runs with showThumb false, so
        // the response opens the menu for this pos. Returning true marks the long press as
        // handled.
        if (map.containsKey(bean.resId)) {
            deal(map.get(bean.resId), pos);
        } else {
            getResourceDetail(bean.resId, pos, false);
        }
        return true;
    }

    /**
     * Menu entries are matched by their text, and any entry that matches neither the share text
     * nor the push text falls through to cancelCollect. The list and these comparisons must
     * therefore change together.
     */
    private void deal(final ResourcesBean rBean, final int pos) {
        final List<String> list = new ArrayList<>();
        list.add("分享");
        list.add("推送到课堂");
        list.add("取消收藏");
        DialogUtils.showListDialog(mContext, new DialogUtils.OnDialogItemClick() {
            @Override
            public void doClick(int position) {
                String item = list.get(position);
                if ("分享".equals(item)) {
                    UmengEvent.addNetdiskEvent(mContext,
                            "action_person_resource_share_to_student");
                    BaseActivity.addAction("RESOURCE-JXB008");
                    Intent shareintent = new Intent(mContext, ChooseContactActivity.class);
                    shareintent.putExtra("resourceBean", rBean);
                    mContext.startActivity(shareintent);
                } else if ("移动".equals(item)) {
                    Intent intent = new Intent(mContext, MoveFileActivity.class);
                    intent.putExtra("ResourcesBean", rBean);
                    mContext.startActivity(intent);
                } else if ("推送到课堂".equals(item)) {
                    UmengEvent.addNetdiskEvent(mContext,
                            "action_person_resource_push_to_class");
                    BaseActivity.addAction("RESOURCE-JXB006");
                    // There are three push paths. Format "0" pushes the resource URL with the
                    // extension ".url"; a file that exists locally pushes its download path;
                    // anything else pushes the download URL. The last argument is true for both
                    // remote URLs and false for the local path.
                    if (rBean.getFormat().equals("0")) {
                        String url = rBean.getUrl();
                        String filename = rBean.getTitle();
                        MobClass.push(mContext, url, filename, ".url", true);
                    } else if (rBean.isFileExists()) {
                        final ResourcesBean resourcesBean = rBean;
                        String filePath = resourcesBean.getDownLoadFilePath();
                        MobClass.push(mContext, filePath, resourcesBean.getTitle(),
                                resourcesBean.getFileExt(), false);
                    } else {
                        String url = rBean.getDownUrl();
                        MobClass.push(mContext, url, rBean.getTitle(),
                                rBean.getFileExt(), true);
                    }

                } else {
                    cancelCollect(pos);
                }
            }
        }, list);
    }

    /**
     * pos is the index captured when the menu opened; its item is removed, wherever it is by then,
     * only when the server answers "000000"; any other code leaves the list unchanged and shows
     * nothing.
     */
    private void cancelCollect(final int pos) {
        // The bean is captured before the request, so the later removal looks up this object
        // instead of relying on pos still pointing at it.
        final ResourceCollectBean rBean = getItem(pos);
        HashMap<String, Object> map = new HashMap<>();
        map.put("platformCode", jyUser.getPlatformCode());
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("userId", jyUser.getPersonid());
        // Platform codes and person id come from the user read in the constructor; collectionType
        // is always sent as the string "2".
        map.put("collectionType", "2");
        map.put("resId", rBean.resId);
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY)
                .cancelCollect(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, Object>>(mContext) {
                    @Override
                    public void doOnNext(HashMap<String, Object> result) {
                        if ("000000".equals(result.get("result").toString())) {
                            ToastUtil.showToast(mContext, "取消收藏成功");
                            int index = mData.indexOf(rBean);
                            if (index >= 0) {
                                ResourceCollectAdapter.this.remove(index);
                            }
                        }
                    }
                });
    }

    private void getResourceDetail(final String resId, final int pos, final boolean showThumb) {
        // resId is appended unchanged, so it forms the last path segment of the detail request.
        final String url = "cms-gateway/resourceDetail/" + resId;
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY)
                .getResourceDetailById(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(mContext, !showThumb) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String str = result.string();
                            JSONObject jsonObject = new JSONObject(str);
                            // Only a "000000" result is parsed; its "data" object is turned into a
                            // ResourcesBean by Gson.
                            if ("000000".equals(jsonObject.optString("result"))) {
                                JSONObject object = jsonObject.optJSONObject("data");
                                ResourcesBean bean = new Gson().fromJson(object.toString(), ResourcesBean.class);
                                // The bean is cached before dispatching so that the re-bind
                                // triggered by notifyItemChanged finds it; otherwise convert would
                                // see no entry and start another request.
                                ResourceCollectAdapter.this.map.put(resId,bean);
                                // pos -1 takes precedence and opens the detail screen. Otherwise,
                                // showThumb true refreshes the row and false opens the menu for
                                // that position.
                                if (pos == -1) {
                                    ResourcesDetailDefaultActivity.launchActivity(mContext,bean);
                                } else if (showThumb) {
                                    notifyItemChanged(pos);
                                } else {
                                    deal(bean, pos);
                                }

                            } else {
                                // A non-success code shows this toast in every mode, including
                                // background thumbnail fetches, whereas parsing exceptions show it
                                // only when showThumb is false.
                                ToastUtil.showToast(mContext, "获取资源详情异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!showThumb) {
                                ToastUtil.showToast(mContext, "获取资源详情异常");
                            }
                        }
                    }
                });
    }
}

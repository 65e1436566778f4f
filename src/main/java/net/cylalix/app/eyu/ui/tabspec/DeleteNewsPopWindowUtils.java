/*
 * Shows a full-screen popup in which the user picks reasons for disliking a recommended item, then
 * reports the choice to the server and broadcasts the item on success. openPop inflates a fresh
 * layout into a PopupWindow kept per instance. initView refills the shared lists field from ITEMS
 * plus any extra beans and binds it to a two-column grid, and each tap flips a bean's isSelected
 * and refreshes the header through setOkText. The confirm button dismisses the popup and calls
 * sendDislike, which builds the request with getRequest and getSelectedData from the same lists.
 * getSelectedData also records authorId, which sendDislike copies onto the posted Goods, so
 * openPop resets it for each showing.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.tabspec.bean.BaseRecommond;
import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.tabspec.bean.DataBean;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

/**
 * Each getInstance call builds a new object, so the popup, list and authorId state below belong to
 * one caller; lists is the very list the adapter displays and the request is built from.
 */
public class DeleteNewsPopWindowUtils {
    private Context mContext;
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    private TextView tv_ok, tv_cause;
    DeleteAdapter adapter;
    JyUser mJyUser;
    ArrayList<DataBean> lists = new ArrayList<>();
    /**
     * Fixed reasons shown first in every popup; the entry equal to "作者" is rewritten by initData
     * into an author-block choice when an item is given.
     */
    private static final String[] ITEMS = {"看过了", "低俗、标题党", "作者", "内容粗糙"};

    private DeleteNewsPopWindowUtils(Context context, JyUser user) {
        this.mContext = context;
        mJyUser = user;
    }

    public static final DeleteNewsPopWindowUtils getInstance(Context context, JyUser user) {
        return new DeleteNewsPopWindowUtils(context, user);
    }

    /**
     * Shows the popup with only the fixed reasons; unlike the three-argument overload it logs no
     * analytics event on opening.
     */
    public void openPop(View parent, BaseRecommond item) {
        authorId = "";
        // A new layout is inflated on every call, so an existing PopupWindow only gets its content
        // view swapped, and every view and listener below is bound again to the new layout.
        View vPopupWindow = LayoutInflater.from(mContext).inflate(R.layout.pop_delete_news, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            popupWindow.setContentView(vPopupWindow);
        }
        // A tap that reaches the root view dismisses the popup without sending anything.
        vPopupWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        initView(vPopupWindow, item, null);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //全屏弹出
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    /**
     * Same as the two-argument openPop, but appends data after the fixed reasons and logs an
     * analytics event once the popup is shown.
     */
    public void openPop(View parent, BaseRecommond item, List<DataBean> data) {
        authorId = "";
        View vPopupWindow = LayoutInflater.from(mContext).inflate(R.layout.pop_delete_news, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            popupWindow.setContentView(vPopupWindow);
        }
        vPopupWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        initView(vPopupWindow, item, data);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //全屏弹出
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        UmengEvent.addDiscoverEvent(mContext, "action_discover_recommond_dislike");
    }

    /**
     * initData runs before the adapter is created so the adapter wraps the refilled lists; the
     * grid has two columns, which SpaceItemDecoration relies on to find the left column.
     */
    private void initView(View vPopupWindow, BaseRecommond item, List<DataBean> data) {
        initData(item, data);
        recyclerView = (RecyclerView) vPopupWindow.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        tv_ok = (TextView) vPopupWindow.findViewById(R.id.tv_ok);
        tv_cause = (TextView) vPopupWindow.findViewById(R.id.tv_cause);
        adapter = new DeleteAdapter(R.layout.item_pop_delete, lists);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(25));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggling changes the bean inside lists directly, so sendDislike later sees the
                // selection without any copy; notifyItemChanged redraws only that cell and
                // setOkText recounts all selections.
                lists.get(position).isSelected = !lists.get(position).isSelected;
                adapter.notifyItemChanged(position);
                setOkText();
            }
        });
        // Must come after tv_ok is looked up above, since the listener is attached to that view.
        setOkClick(item);
    }


    private void initData(BaseRecommond item, List<DataBean> data) {
        // Cleared first because the same list is reused across openPop calls on one instance.
        lists.clear();
        for (String name : ITEMS) {
            DataBean bean = new DataBean();
            // When item is null the author entry keeps its plain text and gets no code, so
            // getSelectedData sends it as a free-text tag instead of an author block.
            if (name.equals("作者") && item != null) {
                name = "拉黑作者：" + item.getAuthor();
                bean.code = "LaHeiZuoZhe";
            }
            bean.name = name;
            bean.isSelected = false;
            lists.add(bean);
        }
        if (data != null && data.size() > 0) {
            // Caller beans are added as they are, not copied, so resetting isSelected here also
            // changes the caller's objects; each bean's code decides whether it goes to
            // contentCode or tags.
            for (DataBean bean : data) {
                bean.isSelected = false;
                lists.add(bean);
            }
        }
    }

    /**
     * Shows each bean's name and mirrors isSelected onto the view's selected state for the item
     * layout to style.
     */
    private class DeleteAdapter extends BaseQuickAdapter<DataBean, BaseViewHolder> {

        DeleteAdapter(int layoutResId, List<DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DataBean item) {
            helper.setText(R.id.textView, item.name);
            helper.getView(R.id.textView).setSelected(item.isSelected);
        }
    }

    /**
     * Adds space pixels to the left and bottom of each cell, except no left space at even
     * positions, which in the two-column grid are the left column; with 25, position 0 gets left 0
     * and bottom 25, position 1 gets left 25 and bottom 25.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.left = 0;
            }
        }
    }

    /**
     * Recounts the selected beans on each toggle; with none selected both texts fall back to
     * prompts, otherwise the count is shown and the button label changes.
     */
    private void setOkText() {
        int size = 0;
        for (DataBean item : lists) {
            if (item.isSelected) {
                size++;
            }
        }
        if (size == 0) {
            tv_cause.setText("选择理由，优化推荐");
            tv_ok.setText("不感兴趣");
        } else {
            SpannableStringBuilder style = new SpannableStringBuilder("已经选中 " + size + " 理由");
            // The span covers only the digits of size: the prefix is five characters long, so size
            // 3 spans indices 5 to 6 and size 12 spans 5 to 7; the color is an opaque ARGB value.
            style.setSpan(new ForegroundColorSpan(0xFF19C5A2), "已经选中 ".length(), ("已经选中 " + size).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_cause.setText(style);
            tv_ok.setText("确定");
        }
    }

    /**
     * Dismisses before sending, so the request and its toast finish after the popup is gone.
     */
    public void setOkClick(
            final BaseRecommond item) {
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                popupWindow.dismiss();
                sendDislike(item);
                UmengEvent.addDiscoverEvent(mContext, "action_discover_recommond_dislike_commit");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Set by getSelectedData only when the author-block entry is selected, read in the success
     * branch of sendDislike, and reset to empty by each openPop.
     */
    String authorId;

    private void sendDislike(final BaseRecommond item) {
        // getRequest runs right here on the calling thread, so the map reflects the selection at
        // tap time; only the network call moves to the io scheduler, and the result comes back on
        // the main thread.
        HttpApi.Instanse().getSearchService().sendDisLikeData(getRequest(item)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CommonBean>(mContext) {
                    @Override
                    public void doOnNext(CommonBean t) {
                        // Only result code "000000" counts as success; the item is then posted to
                        // EventBus subscribers with authorId set to the blocked author or to
                        // empty.
                        if ("000000".equals(t.result)) {
                            Goods goods = (Goods) item;
                            goods.authorId = "";
                            if (!TextUtil.isEmpty(authorId)) {
                                goods.authorId = authorId;
                            }
                            EventBus.getDefault().post(goods);
                            ToastUtil.showToast(mContext, "将减少类似内容推荐");
                        } else {
                            // Appending an empty string turns a null desc into the text "null"
                            // instead of throwing.
                            ToastUtil.showToast(mContext, t.desc + "");
                        }

                    }
                });
    }

    /**
     * Only type 0 items get a filled map, combining the item's business and platform codes with
     * the current user's ids and the selected reasons; any other type sends an empty map.
     */
    private HashMap<String, Object> getRequest(BaseRecommond item) {
        HashMap<String, Object> map = null;
        if (item.getType() == 0) {
            Goods rbg = (Goods) item;
            map = new HashMap<>();
            map.put("type", "dislike");
            map.put("category", "ART1");
            map.put("busId", rbg.businessId);
            map.put("busPlatformCode", rbg.platformCode);
            map.put("busUserPlatformCode", rbg.userPlatformCode);
            map.put("userId", mJyUser.getPersonid());
            map.put("platformCode", mJyUser.getPlatformCode());
            map.put("userPlatformCode", mJyUser.getLoginPlatformCode());
            getSelectedData(map, rbg);
        } else {
            map = new HashMap<>();
        }
        return map;
    }

    /**
     * Splits the selected beans three ways: beans without a code go by name into tags, the
     * author-block entry adds busAuthorId and sets authorId, and any other code goes into
     * contentCode; both strings keep a trailing comma.
     */
    private void getSelectedData(HashMap<String, Object> maps, Goods rbg) {
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder otherBuilder = new StringBuilder();
        for (DataBean bean : lists) {
            if (bean.isSelected) {
                if (TextUtils.isEmpty(bean.code)) {
                    otherBuilder.append(bean.name + ",");
                } else if ("LaHeiZuoZhe".equals(bean.code)) {
                    maps.put("busAuthorId", rbg.authorId);
                    authorId = rbg.authorId;
                } else {
                    stringBuilder.append(bean.code + ",");
                }
            }
        }
        // If neither string got anything, as when nothing or only the author block is selected,
        // tags gets a fixed fallback text; selecting the first fixed reason plus the author block
        // instead gives tags equal to that reason and a comma, an empty contentCode, and
        // busAuthorId set.
        if (TextUtils.isEmpty(stringBuilder) && TextUtil.isEmpty(otherBuilder.toString())) {
            otherBuilder.append("不敢兴趣");
        }
        maps.put("contentCode", stringBuilder.toString());
        maps.put("tags", otherBuilder.toString());
    }
}

/*
 * Shows one list mixing three kinds of message entries in a single shared row layout. convert
 * picks a binder by each item's runtime type. Each binder fills the common views, hides those its
 * kind does not use, and registers the root view for click and long click. Taps on the root reach
 * onItemChildClick, which builds an H5 URL with the user's identity parameters and opens it
 * through ssoLoigin, while long clicks are consumed. Exceptions in the binders are caught
 * silently, so a failing row can be left partly bound.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.MsgHibitBean;
import net.cylalix.app.eyu.entity.MsgSquareBean;
import net.cylalix.app.eyu.entity.WorkDetectionBean;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.HttpActions;

public class MsgHabitDevelopAdapter extends BaseQuickAdapter<Object, BaseViewHolder> implements
        BaseQuickAdapter.OnItemChildLongClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Fetched once in the constructor and used for every row's name rules and every click URL.
     */
    private JyUser user;
    NewMessageListBeanDao messageListBeanDao;
    /**
     * Only read by hibitItem, where the status view is shown only when this equals 1.
     */
    int currentPosition;

    public MsgHabitDevelopAdapter(@LayoutRes int layoutResId, @Nullable List<Object> data,int currentPosition) {
        super(layoutResId, data);
        user = EyuApplication.I.getJyUser();
        this.currentPosition=currentPosition;
        messageListBeanDao = DbManager.getDaoSession(mContext).getNewMessageListBeanDao();
        setOnItemChildLongClickListener(this);
        setOnItemChildClickListener(this);
    }


    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone, with a new formatter per call instead
     * of a shared SimpleDateFormat. A null or unparsable string yields 0, which later makes the
     * status check in eventSquareItem treat the end time as already passed.
     */
    private long dateTolong(String date) {
        long time = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date result = formatter.parse(date);
            time = result.getTime();
        } catch (Exception e) {

        }
        return time;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        try {
            if(item instanceof MsgSquareBean.ListBean) {
                eventSquareItem(helper, item);
            }else if(item instanceof MsgHibitBean.PageVOBean.EntityListBean) {
                hibitItem(helper, item);
            }else if(item instanceof WorkDetectionBean.DataBean.ListBean) {
              workItem(helper, item);
            }
        } catch (Exception e) {

        }

    }

    private void workItem(BaseViewHolder helper, Object item) {
        try {
            WorkDetectionBean.DataBean.ListBean itemBean = (WorkDetectionBean.DataBean.ListBean) item;
            // Adapter positions include headers, so the header count is subtracted to get the data
            // index. With one header and four items, the last item sits at position 4, giving 3 ==
            // size - 1, so only its line is hidden.
            helper.setGone(R.id.line, helper.getAdapterPosition() - getHeaderLayoutCount() != mData.size() - 1);
            String className = itemBean.getClassName();
            String teacherName = itemBean.getTeacherName();
            String subjectname = itemBean.getSubjectName();
            String content = itemBean.getTitle();
            String time = itemBean.getCreateTime();
            boolean emptyClassName = EmptyUtils.isEmpty(className);
            // Class names longer than 15 characters are cut to their first 13 plus "...", so a
            // 20-character name becomes 16 characters.
            if (!TextUtils.isEmpty(className) && className.length() > 15) {
                className = className.substring(0, 13) + "...";
            }
            // Html.fromHtml turns the four &nbsp; entities into spacing between class and teacher;
            // with no class name, only the teacher name is shown.
            Spanned name = Html.fromHtml((emptyClassName ? "" : className + "&nbsp;&nbsp;&nbsp;&nbsp;") + teacherName);

            boolean emptySubjectname = EmptyUtils.isEmpty(subjectname);
            // The subject is put in 【】 before the title unless it is empty or the literal text
            // "null", in which case a single non-breaking space leads instead.
            Spanned spannedContent = Html.fromHtml((!emptySubjectname&&!"null".equals(subjectname) ? "【" + subjectname + "】" : "&nbsp;") + content);
            // The layout is shared by all three item kinds, so views that work rows don't use are
            // hidden explicitly on every bind.
            helper.setText(R.id.name, name)
                    .setText(R.id.content, spannedContent)
                    .setGone(R.id.not_disturb_img, false)
                    .setGone(R.id.notice_point, false)
                    .setGone(R.id.notice, false)
                    .setGone(R.id.title, false)
                    .setText(R.id.time, DateUtil.getDateStr(mContext, dateTolong(time)));

            // Registering root as a child view routes its taps to onItemChildClick and its long
            // presses to onItemChildLongClick, instead of to item-level listeners.
            helper.addOnClickListener(R.id.root)
                    .addOnLongClickListener(R.id.root);
        } catch (Exception e) {

        }
    }

    private void hibitItem(BaseViewHolder helper, Object item) {
        try {
            MsgHibitBean.PageVOBean.EntityListBean itemBean = (MsgHibitBean.PageVOBean.EntityListBean) item;
            helper.setGone(R.id.line, helper.getAdapterPosition() - getHeaderLayoutCount() != mData.size() - 1);
            String className = itemBean.getClassName();
            String title = itemBean.getTaskTheme();
            String contnet = itemBean.getTaskContent();
            String createTime = itemBean.getCreateTime();
            String sendName = itemBean.getCreatePersonName();

            itemBean.getUrl();

            // Titles are cut at 15 characters plus "...", unlike the 13-character cut for class
            // names above; an 18-character title stays 18 characters long.
            if (!EmptyUtils.isEmpty(title) && title.length() > 15) {
                title = title.substring(0, 15) + "...";
            }
            String name = sendName;
            // For user type "1" only the sender name is shown; other types get the class name and
            // four spaces in front, turned into a plain string.
            if (!user.getUsertype().equals("1")) {
                name = Html.fromHtml((EmptyUtils.isEmpty(className) ? "" : className + "&nbsp;&nbsp;&nbsp;&nbsp;") + sendName).toString();
            }
            helper.setText(R.id.name, name)
                    .setText(R.id.content, contnet)
                    .setGone(R.id.not_disturb_img, false)
                    .setGone(R.id.notice_point, false)
                    .setText(R.id.title, title)
                    .setGone(R.id.notice, false);

            TextView timeTextView = helper.getView(R.id.time);
            timeTextView.setText(DateUtil.getDateStr(mContext, dateTolong(createTime)));
            helper.setGone(R.id.status,currentPosition==1);
            helper.addOnClickListener(R.id.root)
                    .addOnLongClickListener(R.id.root);
        } catch (Exception e) {

        }
    }

    private void eventSquareItem(BaseViewHolder helper, Object item) {
        try {
            final MsgSquareBean.ListBean itemBean = (MsgSquareBean.ListBean) item;
            helper.setGone(R.id.line, helper.getAdapterPosition() - getHeaderLayoutCount() != mData.size() - 1);
            helper.getAdapterPosition();

            TextView timeTextView = helper.getView(R.id.time);
            TextView contentTextView = helper.getView(R.id.content);
            TextView tvTeacherName = helper.getView(R.id.name);
            RecyclerView recyclerView = helper.getView(R.id.recycler);

            // bgImage holds comma-separated image URLs. Every URL goes into total, but only the
            // first three go into the shown list. With five URLs, three thumbnails are shown and
            // the label reads "+2".
            String imgsPath = itemBean.getBgImage();
            if (!EmptyUtils.isEmpty(imgsPath)) {
                String[] split = imgsPath.split(",");
                // at most three images are shown, the rest is counted in the "+n" label
                int size = split.length > 3 ? 3 : split.length;
                List<MsgAttachmentBean> datas = new ArrayList<>();
                List<MsgAttachmentBean> total = new ArrayList<>();
                for (int i = 0; i < split.length; i++) {
                    MsgAttachmentBean attachmentBean = new MsgAttachmentBean();
                    attachmentBean.setImageType();
                    attachmentBean.setAttachUrl(split[i]);
                    if (i < size) {
                        datas.add(attachmentBean);
                    }
                    total.add(attachmentBean);
                }
                AttachmentAdapter attachmentAdapter;
                // The nested adapter is created only the first time a row view is bound and reused
                // when the view is recycled. Later binds replace only its total, remain text and
                // data.
                if (recyclerView.getAdapter() == null) {
                    attachmentAdapter = new AttachmentAdapter(R.layout.view_message_image_line);
                    // Taps on a thumbnail are forwarded as a click on this row's item view.
                    attachmentAdapter.setClick(() -> helper.itemView.performClick());
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(layoutManager);
                    attachmentAdapter.bindToRecyclerView(recyclerView);
                } else {
                    attachmentAdapter = (AttachmentAdapter) recyclerView.getAdapter();
                }
                attachmentAdapter.setTotal(total);
                if (split.length - 3 > 0) {
                    attachmentAdapter.setRemain("+" + (split.length - 3));
                } else {
                    // Resetting to null keeps a recycled row from showing a count left over from a
                    // previous item.
                    attachmentAdapter.setRemain(null);
                }
                attachmentAdapter.setNewData(datas);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }

            String sendTime = itemBean.getAddTime();
            timeTextView.setText(DateUtil.getDateStr(mContext, dateTolong(sendTime)));

            tvTeacherName.setText(itemBean.getCreateUserName());

            contentTextView.setText(itemBean.getName());

            String endTime = itemBean.getEndTime();
            long endLong = dateTolong(endTime);
            // The status view shows once the current time reaches the end time, and also whenever
            // the end time fails to parse, because that yields 0.
            helper.setGone(R.id.status, System.currentTimeMillis() >= endLong);
            helper.setGone(R.id.notice_point, false);
            LinearLayout mainView = helper.getView(R.id.layout_main);

            helper.addOnClickListener(R.id.root)
                    .addOnLongClickListener(R.id.root);
        } catch (Exception e) {

        }
    }

    /**
     * Returning true consumes the long press on the root with no other effect.
     */
    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        return true;
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            Object item = getItem(position);
            if (item instanceof MsgSquareBean.ListBean) {
                MsgSquareBean.ListBean message = (MsgSquareBean.ListBean) item;
                String appMessageUrl = user.getH5AppUrl() + HttpActions.H5_ACTIVIY;
                if (!EmptyUtils.isEmpty(appMessageUrl)) {
                    StringBuffer buffer = new StringBuffer(appMessageUrl);
                    if (appMessageUrl.contains("?")) {
                        buffer.append("&");
                    } else {
                        buffer.append("?");
                    }
                    buffer.append("personId").append("=").append(user.getPersonid()).append("&")
                            .append("loginPlatformCode").append("=").append(user.getLoginPlatformCode()).append("&")
                            .append("platformCode").append("=").append(user.getPlatformCode()).append("&")
                            .append("type=3&actType=").append(message.getType())
                            .append("&").append("id=").append(message.getId());
                    MainNewFragmentV6.ssoLoigin(buffer.toString(), mContext);
                }
            } else if (item instanceof MsgHibitBean.PageVOBean.EntityListBean) {
                MsgHibitBean.PageVOBean.EntityListBean itemBean = (MsgHibitBean.PageVOBean.EntityListBean) item;
                String url = itemBean.getUrl();
                // Habit entries without a URL of their own do nothing when tapped.
                if (!EmptyUtils.isEmpty(itemBean.getUrl())) {
                    StringBuffer buffer = new StringBuffer(url);
                    if (url.contains("?")) {
                        buffer.append("&");
                    } else {
                        buffer.append("?");
                    }
                    buffer.append("personId").append("=").append(user.getPersonid()).append("&")
                            .append("loginPlatformCode").append("=").append(user.getLoginPlatformCode()).append("&")
                            .append("platformCode").append("=").append(user.getPlatformCode());
                    MainNewFragmentV6.ssoLoigin(buffer.toString(), mContext);
                }
            } else if (item instanceof WorkDetectionBean.DataBean.ListBean) {
                WorkDetectionBean.DataBean.ListBean itemBean = (WorkDetectionBean.DataBean.ListBean) item;
                // The fixed base already ends in "?", so the work type, id and class id are
                // appended without a separator check.
                String h5Url = "https://app.example/homework/#/?";
                StringBuffer buffer = new StringBuffer(h5Url);
                buffer.append("type=3").append("&workType=" + itemBean.getType()).append("&id=" + itemBean.getId())
                        .append("&classId=" + itemBean.getClassId())
                        .append("&personId").append("=").append(user.getPersonid()).append("&")
                        .append("loginPlatformCode").append("=").append(user.getLoginPlatformCode()).append("&")
                        .append("platformCode").append("=").append(user.getPlatformCode());
                MainNewFragmentV6.ssoLoigin(buffer.toString(), mContext);
            }
        } catch (Exception e) {
            // Unlike the binders, click failures are logged, not silently dropped.
            Log.e("MsgHabitDevelopAdapter", "item click failed", e);
        }
    }
}

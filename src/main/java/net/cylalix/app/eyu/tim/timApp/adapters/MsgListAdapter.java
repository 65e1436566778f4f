/*
 * Binds a mixed message list to a RecyclerView. Each data item is a ClassMessageBean discussion, a
 * NewMessageListBean notice, a List shown as a horizontal menu row, or the string "no_data" as an
 * empty placeholder. A MultiTypeDelegate maps every item to a view type and layout, and convert
 * sends each content row to one on* binder, which fills in the name, title, time and unread badge.
 * The data-changing overrides keep a bottom-line footer in step with whether the list holds real
 * content; that footer is inflated in bindToRecyclerView, so that call must come first. Taps and
 * long presses on a row's root go to onItemClick or onItemLongClick. These open the matching
 * screen, or a copy and delete dialog, update the local greenDAO tables, and post EventBus
 * messages so other screens refresh their unread counts.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.google.gson.Gson;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import de.greenrobot.event.EventBus;

import edu.cylalix.net.article.tools.DialogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AppResultScore;
import net.cylalix.app.eyu.entity.InteractiveClass;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.InteractiveClassItem;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.ui.AppReminderMessageActivity;
import net.cylalix.app.eyu.tim.timApp.ui.AppRovalReminderMessageActivity;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.DiscussionStatisticsActivity;
import net.cylalix.app.eyu.tim.timApp.ui.ToDoListActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.TopicLinkAdapter;
import net.cylalix.app.eyu.tim.timApp.ui.view.ExpandTextView;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.app.ResultDetailActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.message.InteractiveClassDetailActivity;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.register_new.moudle.TicketResponse;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;
import net.cylalix.app.eyu.utils.ClipboardHelp;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter is its own child click and long-click listener. Rows register child view ids in
 * convert, and BaseQuickAdapter reports taps on those ids back to onItemChildClick and
 * onItemChildLongClick on this same object.
 */
public class MsgListAdapter extends BaseQuickAdapter<Object, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener {

    /**
     * These view type ids are passed to registerItemType in the constructor and matched in
     * convert. A new type needs an id here, a branch in getItemType, a layout registration and a
     * case in convert, or its rows get no layout or stay unbound. NO_DATA is negative, so it never
     * equals one of the content ids 0 to 12.
     */
    public static final int NO_DATA = -1;
    public static final int MENU = 0;
    public static final int DISCUSS_TYPE = 1;
    public static final int NOTIFY_TYPE = 2;
    public static final int SCHOOL_INFO_TYPE = 3;
    public static final int APP_NOTICE = 4;
    public static final int HOME_WORK = 5;
    public static final int CLASS_ROOM = 6;
    public static final int QUESTIONNAIRE = 7;
    public static final int PLATFORM_ACTIVITY = 8;
    public static final int PUNCH_IN = 9;
    public static final int PROCESS_APPROVAL = 10;
    public static final int REMARK_ON = 11;
    public static final int PLAT_INFO_TYPE = 12;

    /**
     * Row height given to the NO_DATA placeholder in convert. It stays 0 until setHeight is
     * called, and with 0 the placeholder row has no height at all.
     */
    private int height;//空布局避免列表无法撑满屏幕
    private long currentTime;
    /**
     * Set to the position of the most recent child click at the start of onItemChildClick.
     */
    private int lastP;
    /**
     * Holds the read/question popup opened from a notice's operate icon. It is dismissed and
     * cleared before a new one is built, so at most one popup from this adapter is showing at a
     * time.
     */
    PopupWindow popupWindow;
    private PlayAudioListener playAudioListener;
    private int lastAudioPos = -1;
    /**
     * When false, a long press on a NewMessageListBean row returns before any dialog is built.
     * Discussion rows do not check this flag and always get the copy and delete dialog.
     */
    private boolean canDel = true;//是否能删除
    /**
     * When true, onNotify, onActivity and onRemark leave out the class-name prefix in the name
     * line. onHomeWork and onPunch show the prefix whatever this flag says.
     */
    private boolean homePage = false;
    /**
     * Read once when the adapter is constructed. Binders and click handlers use this reference for
     * the organisation name, person id, platform codes, user type and children JSON.
     */
    JyUser jyUser = EyuApplication.I.getJyUser();

    /**
     * Order matters here: the delegate must be set and every type registered with a layout before
     * the first bind. Otherwise BaseQuickAdapter cannot inflate rows for those types.
     */
    public MsgListAdapter(@Nullable List<Object> data) {
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate<Object>() {
            @Override
            protected int getItemType(Object item) {
                // Fallback type. It covers a NewMessageListBean whose type matches none of the
                // MsgListUtils constants below, and any other object that is not a List and whose
                // toString is not "no_data".
                int type = APP_NOTICE;//未匹配的消息按应用通知显示
                if (item instanceof ClassMessageBean) {//讨论
                    type = DISCUSS_TYPE;
                } else if (item instanceof NewMessageListBean) {
                    NewMessageListBean entity = (NewMessageListBean) item;
                    if (entity.type == MsgListUtils.TZGG) {//公告
                        type = NOTIFY_TYPE;
                    } else if (entity.type == MsgListUtils.XYZX) {//学校信息
                        type = SCHOOL_INFO_TYPE;
                    } else if (entity.type == MsgListUtils.ZYTX) {//作业
                        type = HOME_WORK;
                    } else if (entity.type == MsgListUtils.HDKT) {//课堂
                        type = CLASS_ROOM;
                    } else if (entity.type == MsgListUtils.DCWJ) {//问卷调查
                        type = QUESTIONNAIRE;
                    } else if (entity.type == MsgListUtils.PTHD) {//平台活动
                        type = PLATFORM_ACTIVITY;
                    } else if (entity.type == MsgListUtils.RCDK) {//考勤打卡
                        type = PUNCH_IN;
                    } else if (entity.type == MsgListUtils.SPDB) {//审批流程
                        type = PROCESS_APPROVAL;
                    } else if (entity.type == MsgListUtils.XSDP) {//评语
                        type = REMARK_ON;
                    } else if (entity.type == MsgListUtils.JYZX) {//平台消息
                        type = PLAT_INFO_TYPE;
                    }
                } else if (item instanceof List) {//菜单
                    type = MENU;
                } else {
                    // The placeholder is recognised by its toString text. A plain String "no_data"
                    // therefore becomes NO_DATA, and setNewData and replaceData use the same
                    // literal when they decide whether to show the footer.
                    if ("no_data".equals(item.toString())) {
                        type = NO_DATA;
                    }
                }
                return type;
            }
        });

        //一定要在加一个类型的条目时，加上type，布局文件
        getMultiTypeDelegate().registerItemType(NO_DATA, R.layout.rc_msg_empty_view)
                .registerItemType(MENU, R.layout.adapter_menu_item)//菜单
                .registerItemType(DISCUSS_TYPE, R.layout.adapter_class_message_item)//讨论
                .registerItemType(NOTIFY_TYPE, R.layout.adapter_notify_item)//公告
                .registerItemType(SCHOOL_INFO_TYPE, R.layout.adapter_info_school_item)//学校信息
                .registerItemType(APP_NOTICE, R.layout.adapter_app_notice_item)//应用通知
                .registerItemType(HOME_WORK, R.layout.adapter_home_work_item)//作业
                .registerItemType(CLASS_ROOM, R.layout.adapter_class_record_item)//课程
                .registerItemType(QUESTIONNAIRE, R.layout.adapter_inquire_item)//问卷调查
                .registerItemType(PLATFORM_ACTIVITY, R.layout.adapter_activity_item)//平台活动
                .registerItemType(PUNCH_IN, R.layout.adapter_punch_in_item)//考勤打卡
                .registerItemType(PROCESS_APPROVAL, R.layout.adapter_process_approval)//审批流程
                .registerItemType(REMARK_ON, R.layout.adapter_remark_on_item)//评语
                .registerItemType(PLAT_INFO_TYPE, R.layout.adapter_school_information_item);//平台消息
        // Only content rows register child ids (R.id.root in convert, plus R.id.operate in
        // onNotify). The menu and placeholder rows never produce child clicks or long clicks.
        setOnItemChildClickListener(this);
        setOnItemChildLongClickListener(this);
    }

    /**
     * Call this before the placeholder row is bound. convert reads the value at bind time, so a
     * later change only affects rows bound after it.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Turns the long-press copy and delete dialog on or off for NewMessageListBean rows.
     */
    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    private ShowPopView showPopView;


    public void setShowPopView(ShowPopView showPopView) {
        this.showPopView = showPopView;
    }

    /**
     * Nothing here sets the flag back to false, so once called the adapter keeps leaving out
     * class-name prefixes for notices, activities and remarks.
     */
    public void setHomePage() {
        homePage = true;
    }

    /**
     * Stores the audio listener for later use.
     */
    public void setPlayAudioListener(PlayAudioListener playAudioListener) {
        this.playAudioListener = playAudioListener;
    }

    /**
     * The bottom-line footer view. It is null until bindToRecyclerView has run, and setNewData and
     * replaceData skip the footer while it is null.
     */
    View footView;

    /**
     * The footer is added only when the list goes from empty to non-empty. The check runs before
     * super.addData, so getData() still shows the old contents, and later inserts into a non-empty
     * list do not add it a second time.
     */
    @Override
    public void addData(int position, @NonNull Object data) {
        if (EmptyUtils.isEmpty(getData()) && !EmptyUtils.isEmpty(data)) {
            addFooterView(footView);
        }
        super.addData(position, data);
    }

    /**
     * Uses the same empty-to-non-empty footer rule for a collection inserted at a position. An
     * empty collection never adds the footer.
     */
    @Override
    public void addData(int position, @NonNull Collection<?> newData) {
        if (EmptyUtils.isEmpty(getData()) && !EmptyUtils.isEmpty(newData)) {
            addFooterView(footView);
        }
        super.addData(position, newData);
    }

    /**
     * Uses the same footer rule when one item is appended to the end.
     */
    @Override
    public void addData(@NonNull Object data) {
        if (EmptyUtils.isEmpty(getData()) && !EmptyUtils.isEmpty(data)) {
            addFooterView(footView);
        }
        super.addData(data);
    }

    /**
     * Uses the same footer rule when a collection is appended. Appending to a list that already
     * has data leaves the footer as it is.
     */
    @Override
    public void addData(@NonNull Collection<?> newData) {
        if (EmptyUtils.isEmpty(getData()) && !EmptyUtils.isEmpty(newData)) {
            addFooterView(footView);
        }
        super.addData(newData);
    }

    /**
     * super runs first so the adapter is attached. The footer is then inflated with the
     * RecyclerView's context and no parent, which leaves it free for addFooterView to attach
     * later. Call this before setNewData or the addData methods so a footer view exists.
     */
    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        footView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.view_the_bottom_line, null);
    }

    /**
     * Any current footer is removed first so it can never be doubled. It is added back only when
     * the new data is non-empty, is not just the single menu List, and has no "no_data" entry. For
     * example, [menu] gets no footer, [menu, "no_data"] gets none, and [menu, bean] gets the
     * footer.
     */
    @Override
    public void setNewData(@Nullable List<Object> data) {
        if (footView != null && getFooterLayoutCount() != 0) {
            removeFooterView(footView);
        }
        if (!EmptyUtils.isEmpty(data) && footView != null && !(data.size() == 1 && data.get(0) instanceof List) && !data.contains("no_data")) {
            addFooterView(footView);
        }
        super.setNewData(data);
    }

    /**
     * Works like setNewData but without the single-menu exception. A collection holding only the
     * menu List therefore still gets the footer, while any "no_data" entry prevents it.
     */
    @Override
    public void replaceData(@NonNull Collection<?> data) {
        if (footView != null && getFooterLayoutCount() != 0) {
            removeFooterView(footView);
        }
        if (!EmptyUtils.isEmpty(data) && footView != null && !data.contains("no_data")) {
            addFooterView(footView);
        }
        super.replaceData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        // The menu row and the placeholder skip the divider, root click and long-click setup
        // below. That is why onItemClick and onItemLongClick only ever see content rows.
        if (helper.getItemViewType() == MENU) {
            onMenu(helper, o);
        } else if (helper.getItemViewType() == NO_DATA) {
            // Gives the placeholder an explicit height so an empty list still fills the screen, as
            // the comment on the height field says.
            helper.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            // The adapter position minus the header count is the index into mData, and setGone
            // shows R.id.line only when that index is the last one. For example, with 1 header and
            // 5 items, adapter position 5 gives index 4 = size - 1, so the line shows on that row
            // alone.
            helper.setGone(R.id.line, helper.getAdapterPosition() - getHeaderLayoutCount() == mData.size() - 1)
                    .addOnClickListener(R.id.root)
                    .addOnLongClickListener(R.id.root);
            switch (helper.getItemViewType()) {
                case DISCUSS_TYPE://讨论
                    onDiscuss(helper, o);
                    break;
                case NOTIFY_TYPE://班级公告
                    onNotify(helper, o);
                    break;
                case SCHOOL_INFO_TYPE:
                    onSchoolInfo(helper, o);//学校信息
                    break;
                case APP_NOTICE://应用通知
                    onAppNotice(helper, o);
                    break;
                case HOME_WORK://作业
                    onHomeWork(helper, o);
                    break;
                case CLASS_ROOM://课堂
                    onClassRecord(helper, o);
                    break;
                case QUESTIONNAIRE://问卷调查
                    onInquire(helper, o);
                    break;
                case PLATFORM_ACTIVITY://平台活动
                    onActivity(helper, o);
                    break;
                case PUNCH_IN://考勤打卡
                    onPunch(helper, o);
                    break;
                case PROCESS_APPROVAL://审批流程
                    onProcessApproval(helper, o);
                    break;
                case REMARK_ON://评语
                    onRemark(helper, o);
                    break;
                case PLAT_INFO_TYPE://平台消息
                    onPlatformInfo(helper, o);
                default:
                    break;
            }
        }
    }

    /**
     * The row's item view is itself the RecyclerView. Each bind creates a new MainMenuAdapter and
     * a horizontal LinearLayoutManager, unlike the attachment lists, which reuse their adapter.
     */
    private void onMenu(BaseViewHolder helper, Object o) {
        RecyclerView recyclerView = (RecyclerView) helper.itemView;
        List menuMains = (List) o;
        MainMenuAdapter mainMenuAdapter = new MainMenuAdapter();
        LinearLayoutManager menuLM = new LinearLayoutManager(mContext);
        menuLM.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(menuLM);
        recyclerView.setAdapter(mainMenuAdapter);
        mainMenuAdapter.setNewData(menuMains);
    }

    /**
     * Binds one discussion row. It works out and stores the class label, sets the name line and
     * the look/speak stats, shows either a red count badge or a plain dot, sets up the expandable
     * subject, shows up to three attachment thumbnails and any links, and wires the expand and
     * statistics taps.
     */
    private void onDiscuss(BaseViewHolder helper, Object o) {
        final ClassMessageBean item = (ClassMessageBean) o;
        // Index 0 of this array holds the attachments shown as thumbnails, and index 1 holds the
        // links shown through TopicLinkAdapter. Either one, or the whole array, may be empty, and
        // then its list is hidden.
        List<MsgAttachmentBean>[] attachmentsArray = item.getLinkAndAttachments();
        TextView name = helper.getView(R.id.name);
        ImageView notDisturbImg = helper.getView(R.id.not_disturb_img);
        ExpandTextView subject = helper.getView(R.id.subject);
        TextView notice = helper.getView(R.id.notice);
        TextView noticePoint = helper.getView(R.id.notice_point);
        TextView expand = helper.getView(R.id.expand);

        ImageView voiceImg = helper.getView(R.id.voice_img);
        TextView voiceText = helper.getView(R.id.voice_text);
        RecyclerView imageLinear = (RecyclerView) helper.getView(R.id.image_linear);
        RecyclerView links = (RecyclerView) helper.getView(R.id.links);
        TextView time = helper.getView(R.id.time);
        RelativeLayout lookAndRead = helper.getView(R.id.look_and_read);
        LinearLayout ll_view = helper.getView(R.id.ll_view);
        LinearLayout ll_commit = helper.getView(R.id.ll_commit);
        TextView look = helper.getView(R.id.look);
        TextView read = helper.getView(R.id.read);
        //类名
        String className = "";
        // discussionType "2" takes the user's organisation name without shortening it. Type "3"
        // with a school id takes the organisation name, and without one it looks the name up by
        // classId. Any other type keeps item.className. Names longer than 15 characters are cut to
        // 13 plus "...", so a 20-character name becomes 16 characters.
        if ("2".equals(item.discussionType)) {//组织
            className = jyUser.getOrganame();

        } else if ("3".equals(item.discussionType)) {//学校
            if (!EmptyUtils.isEmpty(item.schoolId)) {
                className = jyUser.getOrganame();
                if (className.length() > 15) {
                    className = className.substring(0, 13) + "...";
                }
            } else {
                className = MsgListUtils.map.get(item.classId);
                if (className != null && className.length() > 15) {
                    className = className.substring(0, 13) + "...";
                }
            }
        } else {
            className = item.className;
        }
        // Writes the chosen label back into the bean so showClassNameAndOwnerName and later binds
        // see it. If nothing was found but a classId exists, the MsgListUtils.map lookup is
        // stored, which can itself be null.
        if ((EmptyUtils.isEmpty(className)) && !EmptyUtils.isEmpty(item.classId)) {
            item.className = MsgListUtils.map.get(item.getClassId());
        } else {
            item.className = className;
        }
        //类名和发布人名
        showClassNameAndOwnerName(item, name, lookAndRead, look, read);
        // When disturb is "1", the icon shows and unread messages appear only as a plain dot with
        // no number. Otherwise a numbered badge is used.
        notDisturbImg.setVisibility("1".equals(item.disturb) ? View.VISIBLE : View.GONE);
        long msgUnreadCount = item.getUnreadCount();
        if ("1".equals(item.disturb)) {
            notice.setVisibility(View.GONE);
            if (msgUnreadCount > 0) {
                noticePoint.setVisibility(View.VISIBLE);
            } else {
                noticePoint.setVisibility(View.GONE);
            }
        } else {
            noticePoint.setVisibility(View.GONE);
            if (msgUnreadCount > 0) {
                notice.setVisibility(View.VISIBLE);
                // Badge tiers: over 99 shows "99+" on reddot99, 10 to 99 shows the number on
                // reddot2, and 1 to 9 uses reddot. For example, 150 shows "99+" and 42 shows "42".
                if (msgUnreadCount > 99) {
                    notice.setText("99+");
                    notice.setBackgroundResource(R.drawable.reddot99);
                } else if (msgUnreadCount > 9) {
                    notice.setText(String.valueOf(msgUnreadCount));
                    notice.setBackgroundResource(R.drawable.reddot2);
                } else {
                    notice.setText(String.valueOf(msgUnreadCount));
                    notice.setBackgroundResource(R.drawable.reddot);
                }
            } else {
                notice.setVisibility(View.GONE);
            }
        }
        // The "显示全部" label is shown only while the subject is collapsed. It is hidden once
        // expanded or when onLoss fires. item.expand is passed in so the view can restore the
        // row's previous state when it is rebound.
        subject.setText(item.subject, item.expand, new ExpandTextView.Callback() {
            @Override
            public void onExpand() {
                expand.setVisibility(View.GONE);
            }

            @Override
            public void onCollapse() {
                expand.setVisibility(View.VISIBLE);
                expand.setText("显示全部");
            }

            @Override
            public void onLoss() {
                expand.setVisibility(View.GONE);
            }
        });
        // At most three thumbnails are shown, and the rest are reported as "+N". For example, 5
        // attachments show 3 with remain "+2", and 2 attachments show both with remain null.
        // setTotal always gets the full list.
        if (!EmptyUtils.isEmpty(attachmentsArray) && !EmptyUtils.isEmpty(attachmentsArray[0])) {
            int num;
            if (attachmentsArray[0].size() > 3) {
                num = 3;
            } else {
                num = attachmentsArray[0].size();
            }
            List<MsgAttachmentBean> p = new ArrayList<>();
            for (int i = 0; i < num; i++) {
                p.add(attachmentsArray[0].get(i));
            }
            AttachmentAdapter attachmentAdapter;
            // The thumbnail adapter is created only the first time this recycled RecyclerView is
            // bound, and later binds cast and reuse it. A tap on a thumbnail calls performClick on
            // the row's itemView.
            if (imageLinear.getAdapter() == null) {
                attachmentAdapter = new AttachmentAdapter(R.layout.view_message_image_line);
                attachmentAdapter.setClick(() -> {
                    helper.itemView.performClick();
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                imageLinear.setLayoutManager(layoutManager);
                attachmentAdapter.bindToRecyclerView(imageLinear);
            } else {
                attachmentAdapter = (AttachmentAdapter) imageLinear.getAdapter();
            }
            if (attachmentsArray[0].size() - num > 0) {
                attachmentAdapter.setRemain("+" + (attachmentsArray[0].size() - num));
            } else {
                attachmentAdapter.setRemain(null);
            }
            attachmentAdapter.setTotal(attachmentsArray[0]);
            attachmentAdapter.setNewData(p);
            imageLinear.setVisibility(View.VISIBLE);
        } else {
            imageLinear.setVisibility(View.GONE);
        }
        // The links list is created once per recycled view, like the thumbnails. Fixed size and
        // disabled nested scrolling keep it from scrolling separately inside the outer list.
        if (!EmptyUtils.isEmpty(attachmentsArray) && !EmptyUtils.isEmpty(attachmentsArray[1])) {
            TopicLinkAdapter adapter;
            if (links.getAdapter() == null) {
                adapter = new TopicLinkAdapter();
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                links.setLayoutManager(layoutManager);
                links.setAdapter(adapter);
                links.setHasFixedSize(true);//这句是告诉recyclerview的，让它高效处理。
                links.setNestedScrollingEnabled(false);//禁止滑动。
            } else {
                adapter = (TopicLinkAdapter) links.getAdapter();
            }
            adapter.setNewData(attachmentsArray[1]);
            links.setVisibility(View.VISIBLE);
        } else {
            links.setVisibility(View.GONE);
        }
        time.setText(DateUtil.getDateStr(mContext, item.getMessageTime()));
        // These listeners are set again on every bind so each one captures the bean now in the
        // row. The two statistics views pass 0 and 1 to DiscussionStatisticsActivity.launch.
        expand.setOnClickListener(view -> {
            if (item != null) {
                DiscussChatActivity.navExpandChat(mContext, item.discussionId, item, true);
            }
        });
        ll_view.setOnClickListener(view -> {
            DiscussionStatisticsActivity.launch(mContext, item, 0);
        });
        ll_commit.setOnClickListener(view -> {
            DiscussionStatisticsActivity.launch(mContext, item, 1);
        });
    }

    /**
     * If publishId is empty or equals the current user's person id, the name line ends in "我" and
     * the look/speak stats are shown. Otherwise it ends in publishName and the stats are hidden.
     * The four &nbsp; entities keep a visible gap after a non-empty class name.
     */
    private void showClassNameAndOwnerName(ClassMessageBean item, TextView name, RelativeLayout lookAndRead, TextView look, TextView read) {
        if (EmptyUtils.isEmpty(item.publishId) || item.publishId.equals(jyUser.getPersonid())) {
            // Four &nbsp; entities keep the gap between class name and person name, because
            // ordinary spaces would collapse inside the HTML.
            name.setText(Html.fromHtml("<span>" + (EmptyUtils.isEmpty(item.className) ? "" : item.className + "&nbsp;&nbsp;&nbsp;&nbsp;") + "我" + "</span>"));
            lookAndRead.setVisibility(View.VISIBLE);
        } else {
            lookAndRead.setVisibility(View.GONE);
            name.setText(Html.fromHtml("<span>" + (EmptyUtils.isEmpty(item.className) ? "" : item.className + "&nbsp;&nbsp;&nbsp;&nbsp;") + item.publishName + "</span>"));
        }
        // Both counters are written even when hidden. For example, readNumber 3 and memberNumber
        // 20 give "发言：3/20".
        read.setText("发言：" + item.readNumber + "/" + item.memberNumber);
        look.setText("查看：" + item.lookNumber + "/" + item.memberNumber);
    }


    /**
     * Binds a notice row. The badge follows the same disturb and count rules as the discussion
     * badge, but uses the int count field and a boolean disturb. Any exception, such as a missing
     * map key, is logged and leaves the rest of the row unbound.
     */
    private void onNotify(BaseViewHolder helper, Object o) {
        NewMessageListBean item = (NewMessageListBean) o;
        try {
            //其他公告：消息数显示
            TextView notice = helper.getView(R.id.notice);
            TextView noticePoint = helper.getView(R.id.notice_point);
            int count = item.count;
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (count > 0) {
                    noticePoint.setVisibility(View.VISIBLE);
                } else {
                    noticePoint.setVisibility(View.GONE);
                }
            } else {
                noticePoint.setVisibility(View.GONE);
                if (count > 0) {
                    String value = String.valueOf(count);
                    if (count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else {
                        if (count > 99) {
                            notice.setBackgroundResource(R.drawable.reddot99);
                            value = "99+";
                        } else {
                            notice.setBackgroundResource(R.drawable.reddot2);
                        }
                    }
                    notice.setText(value);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }

            // convert2Map supplies the fields read below. Calling toString on a missing key throws
            // a NullPointerException, which the surrounding catch logs.
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            //所属分类
            String className = "";
            String classId = item.getClassId();
            // The class prefix is shown only off the home page and only when a classId exists. The
            // lookup may return null, and the EmptyUtils check below then drops the prefix.
            if (!homePage && !EmptyUtils.isEmpty(classId)) {
                className = MsgListUtils.map.get(classId);
            }
            helper.setText(R.id.name, Html.fromHtml((EmptyUtils.isEmpty(className) ? "" : className + "&nbsp;&nbsp;&nbsp;&nbsp;") + map.get("sendername").toString()))
                    .setText(R.id.content, map.get("title").toString())
                    .setText(R.id.time, DateUtil.getDateStr(mContext, item.getCreateTime()))
                    .setGone(R.id.not_disturb_img, item.disturb)
                    .addOnClickListener(R.id.operate);
            ImageView operate = helper.getView(R.id.operate);
            // The operate icon is hidden for "score" messages. Otherwise it shows only when both
            // senderid and noticeId are non-empty, with the image chosen by getNoticeConfirm().
            // Its tap goes to the R.id.operate case of onItemChildClick.
            if ("score".equals(item.businessType)) {
                operate.setVisibility(View.GONE);
            } else {
                if (!EmptyUtils.isEmpty(map.get("senderid")) && !EmptyUtils.isEmpty(map.get("senderid").toString())) {
                    if (!EmptyUtils.isEmpty(item.getNoticeId())) {
                        if (item.getNoticeConfirm())
                            operate.setImageResource(R.drawable.icon_notice_read1);
                        else operate.setImageResource(R.drawable.icon_notice_read);
                        operate.setVisibility(View.VISIBLE);
                    } else operate.setVisibility(View.GONE);
                } else operate.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Binds a platform-info row: a cover image sized to the screen, the title, sender and time,
     * and the same badge rules as the other notices.
     */
    private void onPlatformInfo(BaseViewHolder helper, Object o) {
        NewMessageListBean item = (NewMessageListBean) o;
        try {
            ImageView imageView = helper.getView(R.id.image);
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            String imgUrl = "";
            if (map.get("cover") != null && !EmptyUtils.isEmpty(map.get("cover").toString())) {
                imgUrl = map.get("cover").toString();
            }
            //动态设置图片宽高
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(mContext, 56);//减去左右间距
            int height = screenWidth / 2;
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(screenWidth, height);
            imageView.setLayoutParams(para);
            Glide.with(mContext)
                    .load(imgUrl)
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            imageView.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            imageView.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
            String senderName;
            if (EmptyUtils.isEmpty(map.get("sendername"))) {
                senderName = "";
            } else {
                senderName = map.get("sendername").toString();
            }
            // The time line joins the sender and the formatted date with " · ". If there is no
            // sender, it starts with the separator.
            helper.setText(R.id.content, map.get("title").toString())
                    .setText(R.id.time, senderName + " · " + DateUtil.getDateStr(mContext, item.getCreateTime()));

            //消息数显示
            TextView notice = helper.getView(R.id.notice);
            TextView noticePoint = helper.getView(R.id.notice_point);
            int count = item.count;
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (count > 0) {
                    noticePoint.setVisibility(View.VISIBLE);
                } else {
                    noticePoint.setVisibility(View.GONE);
                }
            } else {
                noticePoint.setVisibility(View.GONE);
                if (count > 0) {
                    String value = String.valueOf(count);
                    if (count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else {
                        if (count > 99) {
                            notice.setBackgroundResource(R.drawable.reddot99);
                            value = "99+";
                        } else {
                            notice.setBackgroundResource(R.drawable.reddot2);
                        }
                    }
                    notice.setText(value);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Binds a school-info row with title, sender name (empty if missing), time and the shared
     * badge rules.
     */
    private void onSchoolInfo(BaseViewHolder helper, Object o) {
        NewMessageListBean item = (NewMessageListBean) o;
        try {
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            helper.setText(R.id.content, map.get("title").toString())
                    .setText(R.id.name, EmptyUtils.isEmpty(map.get("sendername")) ? "" : map.get("sendername").toString())
                    .setText(R.id.time, DateUtil.getDateStr(mContext, item.getCreateTime()));

            //消息数显示
            TextView notice = helper.getView(R.id.notice);
            TextView noticePoint = helper.getView(R.id.notice_point);
            int count = item.count;
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (count > 0) {
                    noticePoint.setVisibility(View.VISIBLE);
                } else {
                    noticePoint.setVisibility(View.GONE);
                }
            } else {
                noticePoint.setVisibility(View.GONE);
                if (count > 0) {
                    String value = String.valueOf(count);
                    if (count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else {
                        if (count > 99) {
                            notice.setBackgroundResource(R.drawable.reddot99);
                            value = "99+";
                        } else {
                            notice.setBackgroundResource(R.drawable.reddot2);
                        }
                    }
                    notice.setText(value);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Binds an app-notice row with title, disturb icon and time. This binder also receives any
     * item whose type had no specific match in getItemType.
     */
    private void onAppNotice(BaseViewHolder helper, Object o) {
        NewMessageListBean item = (NewMessageListBean) o;
        try {
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            String content = map.get("title").toString();
            helper.setText(R.id.content, content)
                    .setGone(R.id.not_disturb_img, item.disturb)
                    .setText(R.id.time, DateUtil.getDateStr(mContext, item.getCreateTime()));
            //消息数显示
            TextView notice = helper.getView(R.id.notice);
            TextView noticePoint = helper.getView(R.id.notice_point);
            int count = item.count;
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (count > 0) {
                    noticePoint.setVisibility(View.VISIBLE);
                } else {
                    noticePoint.setVisibility(View.GONE);
                }
            } else {
                noticePoint.setVisibility(View.GONE);
                if (count > 0) {
                    String value = String.valueOf(count);
                    if (count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else {
                        if (count > 99) {
                            notice.setBackgroundResource(R.drawable.reddot99);
                            value = "99+";
                        } else {
                            notice.setBackgroundResource(R.drawable.reddot2);
                        }
                    }
                    notice.setText(value);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Binds a homework row. The sender comes from the "name" key rather than "sendername". The
     * title view is shown only when the category is not 3, 4 or 8.
     */
    private void onHomeWork(BaseViewHolder helper, Object o) {
        NewMessageListBean item = (NewMessageListBean) o;
        try {
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            String sendername = map.get("name").toString();
            String subjectname = map.get("subjectname").toString();
            //所属分类
            String className = "";
            String classId = item.getClassId();
            if (!EmptyUtils.isEmpty(classId)) {
                className = MsgListUtils.map.get(classId);
            }
            Spanned name = Html.fromHtml((EmptyUtils.isEmpty(className) ? "" : className + "&nbsp;&nbsp;&nbsp;&nbsp;") + sendername);
            // A subject name that is empty or the literal "null" is replaced by &nbsp;. Any other
            // subject name is bracketed as 【subject】 before the content.
            Spanned content = Html.fromHtml((EmptyUtils.isEmpty(subjectname) || "null".equals(subjectname) ? "&nbsp;" : "【" + subjectname + "】") + map.get("content").toString());
            helper.setText(R.id.name, name)
                    .setGone(R.id.title, item.getCategory() != 3 && item.getCategory() != 4 && item.getCategory() != 8)
                    .setText(R.id.title, map.get("title").toString())
                    .setText(R.id.type, map.get("typeName").toString())
                    .setText(R.id.content, content)
                    .setGone(R.id.not_disturb_img, item.disturb)
                    .setText(R.id.time, DateUtil.getDateStr(mContext, item.getCreateTime()));

            //消息数显示
            TextView notice = helper.getView(R.id.notice);
            TextView noticePoint = helper.getView(R.id.notice_point);
            int count = item.count;
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (count > 0) {
                    noticePoint.setVisibility(View.VISIBLE);
                } else {
                    noticePoint.setVisibility(View.GONE);
                }
            } else {
                noticePoint.setVisibility(View.GONE);
                if (count > 0) {
                    String value = String.valueOf(count);
                    if (count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else {
                        if (count > 99) {
                            notice.setBackgroundResource(R.drawable.reddot99);
                            value = "99+";
                        } else {
                            notice.setBackgroundResource(R.drawable.reddot2);
                        }
                    }
                    notice.setText(value);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Binds a class-record row with only title, time and the shared badge rules.
     */
    private void onClassRecord(BaseViewHolder helper, Object o) {
        NewMessageListBean item = (NewMessageListBean) o;
        try {
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            helper.setText(R.id.content, map.get("title").toString())
                    .setText(R.id.time, DateUtil.getDateStr(mContext, item.getCreateTime()));

            //消息数显示
            TextView notice = helper.getView(R.id.notice);
            TextView noticePoint = helper.getView(R.id.notice_point);
            int count = item.count;
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (count > 0) {
                    noticePoint.setVisibility(View.VISIBLE);
                } else {
                    noticePoint.setVisibility(View.GONE);
                }
            } else {
                noticePoint.setVisibility(View.GONE);
                if (count > 0) {
                    String value = String.valueOf(count);
                    if (count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else {
                        if (count > 99) {
                            notice.setBackgroundResource(R.drawable.reddot99);
                            value = "99+";
                        } else {
                            notice.setBackgroundResource(R.drawable.reddot2);
                        }
                    }
                    notice.setText(value);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Binds a questionnaire row with only title, time and the shared badge rules.
     */
    private void onInquire(BaseViewHolder helper, Object o) {
        NewMessageListBean item = (NewMessageListBean) o;
        try {
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            helper.setText(R.id.content, map.get("title").toString())
                    .setText(R.id.time, DateUtil.getDateStr(mContext, item.getCreateTime()));

            //消息数显示
            TextView notice = helper.getView(R.id.notice);
            TextView noticePoint = helper.getView(R.id.notice_point);
            int count = item.count;
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (count > 0) {
                    noticePoint.setVisibility(View.VISIBLE);
                } else {
                    noticePoint.setVisibility(View.GONE);
                }
            } else {
                noticePoint.setVisibility(View.GONE);
                if (count > 0) {
                    String value = String.valueOf(count);
                    if (count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else {
                        if (count > 99) {
                            notice.setBackgroundResource(R.drawable.reddot99);
                            value = "99+";
                        } else {
                            notice.setBackgroundResource(R.drawable.reddot2);
                        }
                    }
                    notice.setText(value);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Binds a platform-activity row. It shows the name with an optional class prefix, the title,
     * and the disturb icon, shows the status view once the current time reaches getEndTime(), and
     * shows up to three cover thumbnails.
     */
    private void onActivity(BaseViewHolder helper, Object o) {
        NewMessageListBean item = (NewMessageListBean) o;
        try {
            //所属分类
            String className = "";
            String classId = item.getClassId();
            if (!homePage && !EmptyUtils.isEmpty(classId)) {
                className = MsgListUtils.map.get(classId);
            }
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            String title = map.get("title").toString();
            helper.setText(R.id.name, Html.fromHtml((EmptyUtils.isEmpty(className) ? "" : className + "&nbsp;&nbsp;&nbsp;&nbsp;") + map.get("sendername").toString()))
                    .setText(R.id.content, EmptyUtils.isEmpty(title) ? "" : title)
                    .setGone(R.id.not_disturb_img, item.disturb)
                    .setText(R.id.time, DateUtil.getDateStr(mContext, item.getCreateTime()));
            //消息数显示
            TextView notice = helper.getView(R.id.notice);
            TextView noticePoint = helper.getView(R.id.notice_point);
            int count = item.count;
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (count > 0) {
                    noticePoint.setVisibility(View.VISIBLE);
                } else {
                    noticePoint.setVisibility(View.GONE);
                }
            } else {
                noticePoint.setVisibility(View.GONE);
                if (count > 0) {
                    String value = String.valueOf(count);
                    if (count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else {
                        if (count > 99) {
                            notice.setBackgroundResource(R.drawable.reddot99);
                            value = "99+";
                        } else {
                            notice.setBackgroundResource(R.drawable.reddot2);
                        }
                    }
                    notice.setText(value);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
            //已结束
            helper.setGone(R.id.status, System.currentTimeMillis() >= item.getEndTime());

            // The cover field is a comma-separated list of image URLs. For example, five entries
            // give three thumbnails with remain "+2", and the full list goes to setTotal. Any
            // failure inside the inner try only hides the thumbnail strip, and the rest of the row
            // stays bound.
            RecyclerView recyclerView = helper.getView(R.id.recycler);
            String cover = map.get("cover").toString();
            if (!EmptyUtils.isEmpty(cover)) {
                try {
                    String[] coverAttach = cover.split(",");
                    int maxNum = 3;
                    int num;
                    if (coverAttach.length > maxNum) {
                        num = maxNum;
                    } else {
                        num = coverAttach.length;
                    }
                    List<MsgAttachmentBean> p = new ArrayList<>();
                    List<MsgAttachmentBean> total = new ArrayList<>();
                    for (int i = 0; i < coverAttach.length; i++) {
                        MsgAttachmentBean temp = new MsgAttachmentBean();
                        temp.setImageType();
                        temp.setAttachUrl(coverAttach[i]);
                        if (i < num) {
                            p.add(temp);
                        }
                        total.add(temp);
                    }
                    AttachmentAdapter attachmentAdapter;
                    if (recyclerView.getAdapter() == null) {
                        attachmentAdapter = new AttachmentAdapter(R.layout.view_message_image_line);
                        attachmentAdapter.setClick(() -> {
                            helper.itemView.performClick();
                        });
                        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        recyclerView.setLayoutManager(layoutManager);
                        attachmentAdapter.bindToRecyclerView(recyclerView);
                    } else {
                        attachmentAdapter = (AttachmentAdapter) recyclerView.getAdapter();
                    }
                    attachmentAdapter.setTotal(total);

                    if (coverAttach.length - maxNum > 0) {
                        attachmentAdapter.setRemain("+" + (coverAttach.length - maxNum));
                    } else {
                        attachmentAdapter.setRemain(null);
                    }
                    attachmentAdapter.setNewData(p);
                    recyclerView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    recyclerView.setVisibility(View.GONE);
                }

            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Binds a punch-in row the same way as activities. The only difference is that the content
     * view is shown only when the content value is non-empty.
     */
    private void onPunch(BaseViewHolder helper, Object o) {
        NewMessageListBean item = (NewMessageListBean) o;
        try {
            //所属分类
            String className = "";
            String classId = item.getClassId();
            if (!EmptyUtils.isEmpty(classId)) {
                className = MsgListUtils.map.get(classId);
            }
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            String title = map.get("title").toString();
            helper.setText(R.id.name, Html.fromHtml((EmptyUtils.isEmpty(className) ? "" : className + "&nbsp;&nbsp;&nbsp;&nbsp;") + map.get("sendername").toString()))
                    .setText(R.id.title, EmptyUtils.isEmpty(title) ? "" : title)
                    .setGone(R.id.content, !EmptyUtils.isEmpty(map.get("content")) && !EmptyUtils.isEmpty(map.get("content").toString()))
                    .setText(R.id.content, EmptyUtils.isEmpty(map.get("content")) ? "" : map.get("content").toString())
                    .setGone(R.id.not_disturb_img, item.disturb)
                    .setText(R.id.time, DateUtil.getDateStr(mContext, item.getCreateTime()));
            //消息数显示
            TextView notice = helper.getView(R.id.notice);
            TextView noticePoint = helper.getView(R.id.notice_point);
            int count = item.count;
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (count > 0) {
                    noticePoint.setVisibility(View.VISIBLE);
                } else {
                    noticePoint.setVisibility(View.GONE);
                }
            } else {
                noticePoint.setVisibility(View.GONE);
                if (count > 0) {
                    String value = String.valueOf(count);
                    if (count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else {
                        if (count > 99) {
                            notice.setBackgroundResource(R.drawable.reddot99);
                            value = "99+";
                        } else {
                            notice.setBackgroundResource(R.drawable.reddot2);
                        }
                    }
                    notice.setText(value);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
            //已结束
            helper.setGone(R.id.status, System.currentTimeMillis() >= item.getEndTime());

            RecyclerView recyclerView = helper.getView(R.id.recycler);
            String cover = map.get("cover").toString();
            if (!EmptyUtils.isEmpty(cover)) {
                try {
                    String[] coverAttach = cover.split(",");
                    int maxNum = 3;
                    int num;
                    if (coverAttach.length > maxNum) {
                        num = maxNum;
                    } else {
                        num = coverAttach.length;
                    }
                    List<MsgAttachmentBean> p = new ArrayList<>();
                    List<MsgAttachmentBean> total = new ArrayList<>();
                    for (int i = 0; i < coverAttach.length; i++) {
                        MsgAttachmentBean temp = new MsgAttachmentBean();
                        temp.setImageType();
                        temp.setAttachUrl(coverAttach[i]);
                        if (i < num) {
                            p.add(temp);
                        }
                        total.add(temp);
                    }
                    AttachmentAdapter attachmentAdapter;
                    if (recyclerView.getAdapter() == null) {
                        attachmentAdapter = new AttachmentAdapter(R.layout.view_message_image_line);
                        attachmentAdapter.setClick(() -> {
                            helper.itemView.performClick();
                        });
                        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        recyclerView.setLayoutManager(layoutManager);
                        attachmentAdapter.bindToRecyclerView(recyclerView);
                    } else {
                        attachmentAdapter = (AttachmentAdapter) recyclerView.getAdapter();
                    }
                    attachmentAdapter.setTotal(total);

                    if (coverAttach.length - maxNum > 0) {
                        attachmentAdapter.setRemain("+" + (coverAttach.length - maxNum));
                    } else {
                        attachmentAdapter.setRemain(null);
                    }
                    attachmentAdapter.setNewData(p);
                    recyclerView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    recyclerView.setVisibility(View.GONE);
                }

            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Sets the badge from getCount() without the zero or disturb checks used elsewhere. A count of
     * 0 therefore shows "0" on the small dot, and over 99 shows "99+".
     */
    private void onToDo(BaseViewHolder helper, Object o) {
        NewMessageListBean entity = (NewMessageListBean) o;
        int count = entity.getCount();
        TextView notice = helper.getView(R.id.notice);
        String value = String.valueOf(count);
        if (count <= 9) {
            notice.setBackgroundResource(R.drawable.reddot);
        } else if (count > 9 && count <= 99) {
            notice.setBackgroundResource(R.drawable.reddot2);
        } else {
            notice.setBackgroundResource(R.drawable.reddot99);
            value = "99+";
        }
        helper.setText(R.id.notice, value);
    }

    /**
     * Binds a process-approval row with title, disturb icon, time and the shared badge rules.
     */
    private void onProcessApproval(BaseViewHolder helper, Object o) {
        NewMessageListBean item = (NewMessageListBean) o;
        try {
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            String content = map.get("title").toString();
            helper.setText(R.id.content, content)
                    .setGone(R.id.not_disturb_img, item.disturb)
                    .setText(R.id.time, DateUtil.getDateStr(mContext, item.getCreateTime()));
            //消息数显示
            TextView notice = helper.getView(R.id.notice);
            TextView noticePoint = helper.getView(R.id.notice_point);
            int count = item.count;
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (count > 0) {
                    noticePoint.setVisibility(View.VISIBLE);
                } else {
                    noticePoint.setVisibility(View.GONE);
                }
            } else {
                noticePoint.setVisibility(View.GONE);
                if (count > 0) {
                    String value = String.valueOf(count);
                    if (count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else {
                        if (count > 99) {
                            notice.setBackgroundResource(R.drawable.reddot99);
                            value = "99+";
                        } else {
                            notice.setBackgroundResource(R.drawable.reddot2);
                        }
                    }
                    notice.setText(value);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Binds a remark row with the name line (class prefix unless on the home page), title, time
     * and the shared badge rules.
     */
    private void onRemark(BaseViewHolder helper, Object o) {
        NewMessageListBean item = (NewMessageListBean) o;
        try {
            //所属分类
            String className = "";
            String classId = item.getClassId();
            if (!homePage && !EmptyUtils.isEmpty(classId)) {
                className = MsgListUtils.map.get(classId);
            }
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            String title = map.get("title").toString();
            helper.setText(R.id.name, Html.fromHtml((EmptyUtils.isEmpty(className) ? "" : className + "&nbsp;&nbsp;&nbsp;&nbsp;") + map.get("sendername").toString()))
                    .setText(R.id.content, title)
                    .setText(R.id.time, DateUtil.getDateStr(mContext, item.getCreateTime()));
            //消息数显示
            TextView notice = helper.getView(R.id.notice);
            TextView noticePoint = helper.getView(R.id.notice_point);
            int count = item.count;
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (count > 0) {
                    noticePoint.setVisibility(View.VISIBLE);
                } else {
                    noticePoint.setVisibility(View.GONE);
                }
            } else {
                noticePoint.setVisibility(View.GONE);
                if (count > 0) {
                    String value = String.valueOf(count);
                    if (count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else {
                        if (count > 99) {
                            notice.setBackgroundResource(R.drawable.reddot99);
                            value = "99+";
                        } else {
                            notice.setBackgroundResource(R.drawable.reddot2);
                        }
                    }
                    notice.setText(value);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Handles taps on registered child views. R.id.operate opens the read/question popup or marks
     * the notice read directly, R.id.image opens a full-screen preview, and R.id.root is passed on
     * to onItemClick.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        lastP = position;
        int id = view.getId();
        switch (id) {
            case R.id.operate:
                // Only notice rows register R.id.operate, so the cast matches the row that was
                // tapped.
                NewMessageListBean entity = (NewMessageListBean) adapter.getItem(position);
                //菜单弹窗
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                try {
                    Map<String, Object> map = MsgListUtils.convert2Map(entity);
                    String sendername = map.get("sendername").toString();
                    String senderid = map.get("senderid").toString();
                    NewMessageListBeanDao newMessageListBeanDao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
                    // If the sender id or name is missing, no popup is shown. The notice is marked
                    // read and confirmed at once, and both refresh events are posted whatever
                    // result the callback receives.
                    if (EmptyUtils.isEmpty(senderid) || EmptyUtils.isEmpty(sendername)) {
                        NewMessageListBean.readAndConfirm(entity, newMessageListBeanDao, value -> {
                            EventBus.getDefault().post(new EventMsg(null, "set_message_read"));
                            EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
                        });
                    } else {
                        View view1 = LayoutInflater.from(mContext).inflate(R.layout.pop_notice_view, null);
                        ClickUtils.clickView(view1.findViewById(R.id.question), () -> {
                            popupWindow.dismiss();
                            // The consult action asks first, and only on confirm opens a
                            // one-to-one chat. The chat id is the login platform code followed
                            // directly by the sender id.
                            DialogUtils.showCustomDialog(mContext, "需要咨询" + sendername + "吗", new DialogUtils.OnDialogClickListener() {
                                @Override
                                public void onConfirmClick(View view) {
                                    C2CChatActivity.navToChat(mContext, jyUser.getLoginPlatformCode() + senderid, sendername);
                                }

                                @Override
                                public void onCancelClick(View view) {

                                }
                            }, false, "私聊");
                        });
                        ClickUtils.clickView(view1.findViewById(R.id.read), () -> {
                            popupWindow.dismiss();
                            NewMessageListBean.readAndConfirm(entity, newMessageListBeanDao, value -> {
                                EventBus.getDefault().post(new EventMsg(null, "set_message_read"));
                                EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
                            });
                        });
                        // The popup is 155dp by 36dp. It is placed 158dp to the left of and 6dp
                        // above the tapped icon, so it sits just left of it. The transparent
                        // background plus focus lets a touch outside dismiss it.
                        int height = DensityUtil.dp2px(mContext, 36);
                        int width = DensityUtil.dp2px(mContext, 155);
                        popupWindow = new PopupWindow(view1, width, height);
                        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                        popupWindow.setFocusable(true);
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        int locationX = location[0] - DensityUtil.dp2px(mContext, 158);//在标题的左边
                        int locationY = location[1] - DensityUtil.dp2px(mContext, 6);//在标题上边
                        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, locationX, locationY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //没有break，继续执行下面的图片预览检查
            case R.id.image:
                // The image URL is read from the view's tag under R.id.view_holder_type. With no
                // tag or an empty one, the handler returns without opening anything. Only that one
                // URL is passed to the preview, starting at index 0.
                Object object = view.getTag(R.id.view_holder_type);
                if (object == null || EmptyUtils.isEmpty(object.toString())) return;
                ArrayList<String> strings = new ArrayList<>();
                strings.add(object.toString());
                SpatialImagePreviewActivity.launch(mContext, strings, 0);
                break;
            case R.id.root:
                onItemClick(adapter, view, position);
                break;
            default:
                break;
        }
    }

    /**
     * Always consumes the long press and ignores whether onItemLongClick actually showed a dialog.
     */
    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        onItemLongClick(adapter, view, position);
        return true;
    }

    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        Object object = getItem(position);
        if (object instanceof NewMessageListBean) {
            //长按菜单：复制、删除
            final NewMessageListBean listBean = (NewMessageListBean) object;
            if (listBean.todo || listBean.getType() == MsgListUtils.YYTX ||
                    !canDel || listBean.getType() == MsgListUtils.SPDB)
                return false;
            NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
            View delView = LayoutInflater.from(mContext).inflate(R.layout.msg_list_long_click_view, null);
            TextView msg_copy = delView.findViewById(R.id.msg_copy);
            msg_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialogBuilder.dismiss();
                        // Copies the notice's title. An empty or missing map returns quietly, an
                        // empty title shows a toast instead, and any exception is swallowed after
                        // the dialog has already closed.
                        Map<String, Object> map = MsgListUtils.convert2Map(listBean);
                        if (map == null || map.size() <= 0) {
                            return;
                        }
                        String content = map.get("title").toString();
                        if (TextUtils.isEmpty(content))
                            ToastUtil.showToast(mContext, "该消息无文字内容可复制");
                        else {
                            ClipboardHelp.copy(mContext, content);
                            ToastUtil.showToast(mContext, "已复制到剪贴板");
                        }
                    } catch (Exception e) {
                    }
                }
            });
            TextView del_tv = delView.findViewById(R.id.msg_delete);
            del_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewMessageListBeanDao newMessageListBeanDao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
                    // The row at the position captured when the dialog opened is removed only when
                    // deletion reports true. Both unread and read refresh events follow.
                    NewMessageListBean.deleteMessage(listBean, newMessageListBeanDao, value -> {
                        if (value) {
                            adapter.remove(position);
                            EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
                            EventBus.getDefault().post(new EventMsg(null, "set_message_read"));
                        }
                    });
                    dialogBuilder.dismiss();
                }
            });
            dialogBuilder.setCustomView(delView);
            dialogBuilder
                    .withTitle(null)
                    .withMessage(null)
                    .withDividerColor(null).show();
        } else {//讨论
            // Every item that is not a NewMessageListBean is treated as a discussion. Menu and
            // placeholder rows never register long clicks in convert, so they do not reach this
            // branch.
            ClassMessageBean classMessageBean = (ClassMessageBean) object;
            NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
            View delView = LayoutInflater.from(mContext).inflate(R.layout.msg_list_long_click_view, null);
            TextView msg_copy = delView.findViewById(R.id.msg_copy);
            msg_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBuilder.dismiss();
                    String content = classMessageBean.getSubject();
                    if (TextUtils.isEmpty(content))
                        ToastUtil.showToast(mContext, "该消息无文字内容可复制");
                    else {
                        ClipboardHelp.copy(mContext, content);
                        ToastUtil.showToast(mContext, "已复制到剪贴板");
                    }
                }
            });
            TextView del_tv = delView.findViewById(R.id.msg_delete);
            del_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
                    // Deleting a discussion posts only the unread-count refresh event, not
                    // set_message_read.
                    ClassMessageBean.deleteMessage(classMessageBean, classMessageBeanDao, value -> {
                        if (value) {
                            adapter.remove(position);
                            EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
                        }
                    });
                    dialogBuilder.dismiss();
                }
            });
            dialogBuilder.setCustomView(delView);
            dialogBuilder
                    .withTitle(null)
                    .withMessage(null)
                    .withDividerColor(null).show();
        }
        return true;
    }

    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object object = adapter.getItem(position);
        if (object instanceof List) {
            //菜单，在menu里
        } else if (object instanceof ClassMessageBean) {
            ClassMessageBean classMessageBean = ((ClassMessageBean) object);
            classMessageBean.setUnreadCount(0L);
            notifyItemChanged(position);
            DiscussChatActivity.navToChat(mContext, classMessageBean.discussionId, classMessageBean);
        } else {
            NewMessageListBean entity = (NewMessageListBean) object;
            //跳待办
            if (entity.todo) {
                ToDoListActivity.launchSelf(mContext, currentTime);
            } else if (entity.getType() == MsgListUtils.YYTX || entity.getType() == MsgListUtils.SPDB) {
                // For these two types, every message of the same type is marked not-unread in the
                // database before the reminder screen opens, rather than just the tapped one.
                NewMessageListBean.setMessageNoReadInvisible(entity.getType(), DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao());
                EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
                EventBus.getDefault().post(new EventMsg(null, "set_message_read"));
                if (entity.getType() == MsgListUtils.YYTX) {
                    AppReminderMessageActivity.launch(mContext, entity.getType());
                } else {
                    AppRovalReminderMessageActivity.launch(mContext);
                }
            } else {
                try {
                    Map<String, Object> map = MsgListUtils.convert2Map(entity);
                    String businessType = entity.businessType;
                    // Switching on a null businessType throws a NullPointerException, which the
                    // outer catch prints. setMessageRead below still runs, so the message is
                    // marked read even when nothing opened.
                    switch (businessType) {
                        case "mobilecourse":
                            Gson gson = MGson.newGson();
                            // messageContent is parsed as a generic map. Its "content" value is
                            // serialised again and parsed into InteractiveClassItem, and entries
                            // whose type id equals the fixed id below are dropped before the list,
                            // title and count are passed to the detail screen.
                            Map<String, Object> resultMap = gson.fromJson(entity.getMessageContent(), Map.class);
                            Object contentObj = resultMap.get("content");
                            String content = gson.toJson(contentObj);
                            InteractiveClassItem interactiveClassItem = gson.fromJson(content, InteractiveClassItem.class);
                            try {
                                List<InteractiveClass> interactiveClassList = interactiveClassItem.msg;
                                List<InteractiveClass> mTempList = new ArrayList<>();
                                for (InteractiveClass mint : interactiveClassList) {
                                    if (!(mint.getTypeId().equalsIgnoreCase("55cc7dd17c1fe57839e201ad")))
                                        mTempList.add(mint);
                                }
                                Intent intent = new Intent(mContext, InteractiveClassDetailActivity.class);
                                intent.putExtra("list", (Serializable) mTempList);
                                intent.putExtra("title", interactiveClassItem.title);
                                intent.putExtra("size", mTempList.size());
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "score":
                            // Score messages open the result detail screen with a bean built from
                            // the map's scoreid and title. A missing key throws and is caught, so
                            // the screen does not open.
                            Map<String, Object> pushMap = MsgListUtils.convert2Map(entity);
                            String title = pushMap.get("title").toString();
                            String scoreid = pushMap.get("scoreid").toString();
                            AppResultScore item = new AppResultScore();
                            item.setScoreviewid(scoreid);
                            item.setTitle(title);
                            ResultDetailActivity.launchSelf(mContext, item);
                            break;
                        default:
                            // Single sign-on parameters are appended with "&" if the URL already
                            // has a query and with "?" otherwise. For example, "a" becomes
                            // "a?personId=P&loginPlatformCode=L&platformCode=C" and "a?b=1"
                            // becomes "a?b=1&personId=P…". An empty URL opens nothing.
                            String url = map.get("appMessageUrl").toString();
                            if (!EmptyUtils.isEmpty(url)) {
                                //单点登录参数：personId + loginPlatformCode + platformCode
                                StringBuffer sb = new StringBuffer(url);
                                if (url.contains("?")) {
                                    sb.append("&");
                                } else {
                                    sb.append("?");
                                }
                                sb.append("personId").append("=").append(jyUser.getPersonid()).append("&");
                                sb.append("loginPlatformCode").append("=").append(jyUser.getLoginPlatformCode()).append("&");
                                sb.append("platformCode").append("=").append(jyUser.getPlatformCode());
                                // Only for a parent tapping a studentwork message that has a
                                // classId, when the user has children JSON. The ids of children
                                // whose classEntitys include that classId are appended as a comma
                                // list, and deleteCharAt removes the trailing comma. For example,
                                // matches c1 and c2 give "&childsId=c1,c2".
                                if ("studentwork".equals(entity.businessType) && UserType.PARENT.toString().equals(jyUser.getUsertype()) && !EmptyUtils.isEmpty(entity.classId) && !EmptyUtils.isEmpty(jyUser.getChilds())/*子女id*/) {
                                    //轮询一遍看看有哪些子女是所点击消息所属班级的
                                    List<String> personids = new ArrayList<>();
                                    // A parse error stops the scan but keeps the ids collected so
                                    // far. A child with the same classId listed twice is added
                                    // twice.
                                    try {
                                        JSONArray jsonObject1 = new JSONArray(jyUser.getChilds());
                                        for (int i = 0; i < jsonObject1.length(); i++) {
                                            JSONObject person = jsonObject1.getJSONObject(i);
                                            String personId = person.optString("personid");
                                            JSONArray classEntity = person.optJSONArray("classEntitys");
                                            // A child with no classEntitys array is skipped.
                                            if (classEntity == null) {
                                                continue;
                                            }
                                            for (int j = 0; j < classEntity.length(); j++) {
                                                JSONObject classJSON = classEntity.getJSONObject(j);
                                                String classId = classJSON.optString("classId");
                                                if (classId.equals(entity.classId)) {
                                                    personids.add(personId);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (!EmptyUtils.isEmpty(personids)) {
                                        sb.append("&").append("childsId").append("=");
                                        for (String personId : personids) {
                                            sb.append(personId).append(",");
                                        }
                                        sb.deleteCharAt(sb.length() - 1);
                                    }
                                }
                                // The finished URL goes to ssoLoigin. Its callback records a
                                // "ViewNotice" analytics event with the message id for TZGG
                                // notices only.
                                MainNewFragmentV6.ssoLoigin(sb.toString(), mContext, url1 -> {
                                    if (entity.getType() == MsgListUtils.TZGG) {//点击查看班级公告，打点
                                        AnalyticsInfo info = new AnalyticsInfo();
                                        info.putObject("Notice", entity.getMessageId());
                                        AnalyticsManager.track("ViewNotice", info.bulid());
                                    }
                                });
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the routing try block whatever happened there. Only when the database
                // update reports true is the in-memory bean marked read, put back at position, and
                // the row redrawn before both refresh events are posted.
                NewMessageListBean.setMessageRead(entity, DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao(), value -> {
                    if (value) {
                        entity.setIsRead(true);
                        adapter.setData(position, entity);
                        adapter.notifyItemChanged(position);
                        EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
                        EventBus.getDefault().post(new EventMsg(null, "set_message_read"));
                    }
                });
            }
        }
    }

    /**
     * Callback that receives a view and its position. The setter stores it in showPopView.
     */
    public interface ShowPopView {
        void show(View view, int position);
    }

    /**
     * Passes a single sign-on ticket to callBack: null when there is no user. Otherwise it
     * requests a ticket for the stored usessionid (empty if none was saved) from the register
     * service at the user's aamif URL, on the IO scheduler, and delivers the result on the main
     * thread.
     */
    public static void getTicket(Context context, ChatUtils.CallBack<String> callBack) {//单点登录
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null) {
            callBack.doNext(null);
        } else {
            String sessionId = EyuPreference.I().getString("usessionid", "");
            HttpApi.Instanse()
                    .getRegisterService(jyUser.getAamifUrl())
                    .getTicketByUsession(sessionId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<TicketResponse>(context, "", !EmptyUtils.isEmpty(context)) {
                        @Override
                        public void onError(Throwable e) {
                            // After the base subscriber's own error handling, the caller still
                            // gets null, so every failed request ends its wait.
                            super.onError(e);
                            callBack.doNext(null);

                        }

                        @Override
                        public void doOnNext(TicketResponse TicketResponse) {
                            // Only a result of "000000" passes the ticket on. Any other result
                            // throws into the catch, which sends null instead. A null response
                            // skips both branches, so the callback is not called at all.
                            if (TicketResponse != null) {
                                try {
                                    if ("000000".equals(TicketResponse.result)) {
                                        String ticket = TicketResponse.ticket;
                                        callBack.doNext(ticket);
                                    } else {
                                        throw new Exception("");
                                    }
                                } catch (Exception e) {
                                    callBack.doNext(null);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Receives an audio URL together with an AnimationDrawable.
     */
    public interface PlayAudioListener {
        void play(String url, AnimationDrawable animation);
    }
}

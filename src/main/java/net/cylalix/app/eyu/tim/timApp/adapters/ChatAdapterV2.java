/*
 * Drives a RecyclerView chat list by mapping each ChatMessage to a view-type constant from its
 * msgType, its sender side and, for custom messages, the userAction parsed from its JSON content.
 * onCreateViewHolder inflates an outer left or right bubble layout and, for most types, a content
 * layout inside that bubble. onBindViewHolder pushes the message, its position and this adapter
 * into those bindings, and the adapter also exposes public click, long-click, avatar and set-time
 * handlers. Resolving a type can write tip text onto the message itself, so the shared list items
 * are changed as a side effect. A voice player is created lazily on the first voice click, and
 * onDestroy releases it.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.databinding.ChatItemHistoryTipBinding;
import net.cylalix.app.eyu.databinding.ChatItemImgBinding;
import net.cylalix.app.eyu.databinding.ChatItemModifyBinding;
import net.cylalix.app.eyu.databinding.ChatItemMsgBinding;
import net.cylalix.app.eyu.databinding.ChatItemMsgSelfBinding;
import net.cylalix.app.eyu.databinding.ChatItemRecommendBinding;
import net.cylalix.app.eyu.databinding.ChatItemResourceBinding;
import net.cylalix.app.eyu.databinding.ChatItemSetTimeBinding;
import net.cylalix.app.eyu.databinding.ChatItemTextBinding;
import net.cylalix.app.eyu.databinding.ChatItemTipBinding;
import net.cylalix.app.eyu.databinding.ChatItemVoiceBinding;
import net.cylalix.app.eyu.databinding.ChatItemVoiceSelfBinding;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.RecommendAppBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.VoicePlayUtil;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassWorkTimeStep1Activity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 聊天适配器
 */
public class ChatAdapterV2 extends BaseRvAdapter<ChatMessage, ChatAdapterV2.ChatViewHolder> {

    /**
     * View-type ids, where each incoming/self pair differs by one; the values only have to be
     * distinct, because onCreateViewHolder and onBindViewHolder switch on them.
     */
    public static final int TEXT = 0;
    public static final int TEXT_SELF = 1;
    public static final int VOICE = 2;
    public static final int VOICE_SELF = 3;
    public static final int IMG = 4;
    public static final int IMG_SELF = 5;
    public static final int RESOURCE = 6;
    public static final int RESOURCE_SELF = 7;
    public static final int RECOMMEND = 8;
    public static final int RECOMMEND_SELF = 9;
    public static final int MODIFY = 10;
    public static final int MODIFY_SELF = 11;
    public static final int HISTORY_TIP = 12;
    public static final int SET_TIME = 13;
    public static final int TEXT_TIP = 14;
    public static final int UNDEFINED = 100;
    public static final int UNDEFINED_SELF = 101;
    /**
     * Stays null until the first voice click, is reused for later clicks, and is released in
     * onDestroy.
     */
    VoicePlayUtil voicePlayUtil;


    /**
     * 长按弹出
     */
    private OnItemLongClickPopListener clickPopListener;

    /**
     * Passing null disables the popup, but onItemLongClick still returns true and consumes the
     * press.
     */
    public void setClickPopListener(OnItemLongClickPopListener clickPopListener) {
        this.clickPopListener = clickPopListener;
    }

    public ChatAdapterV2(List<ChatMessage> list) {
        super(list);
    }


    /**
     * msgType 1, 2 and 3 map to the TEXT, VOICE and IMG pairs, split by isSelf. Type 5 is resolved
     * from JSON, while 8, 9 and 6 become single-sided rows. onBindViewHolder and onItemClick call
     * this again, so its tip-text side effect runs on every call.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMessage record = list.get(position);
        switch (record.getMsgType()) {
            case 1:
                return record.isSelf() ? TEXT_SELF : TEXT;
            case 3:
                return record.isSelf() ? IMG_SELF : IMG;
            case 2:
                return record.isSelf() ? VOICE_SELF : VOICE;
            case 5:
                return getCustomMsgType(record);
            case 8:
                return HISTORY_TIP;
            case 9:
                return SET_TIME;
            case 6:
                return TEXT_TIP;
            default:
                // Fallback notice text is written only when no tip text exists yet, so repeated
                // calls leave existing text alone.
                if (record.getTipText() == null) {
                    record.setTipText("当前版本不支持该消息类型，请升级后查看");
                }
                return record.isSelf() ? UNDEFINED_SELF : UNDEFINED;
        }
    }

    /**
     * Outer layouts are inflated without attaching to the parent, as RecyclerView requires.
     * Content layouts are inflated attached into the leftMessage or rightMessage container.
     * HISTORY_TIP, SET_TIME, TEXT_TIP and unknown ids get a single layout and a null content
     * binding.
     */
    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding binding = null;
        ViewDataBinding sub_binding = null;
        switch (viewType) {
            case TEXT:
                binding = ChatItemMsgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemTextBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgBinding) binding).leftMessage, true);
                break;
            case TEXT_SELF:
                binding = ChatItemMsgSelfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemTextBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgSelfBinding) binding).rightMessage, true);
                break;
            case VOICE:
                binding = ChatItemMsgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemVoiceBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgBinding) binding).leftMessage, true);
                break;
            case VOICE_SELF:
                binding = ChatItemMsgSelfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                // Only voice has a separate self content layout. Text, image, resource, recommend
                // and modify use the same content layout on both sides.
                sub_binding = ChatItemVoiceSelfBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgSelfBinding) binding).rightMessage, true);
                break;
            case IMG:
                binding = ChatItemMsgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemImgBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgBinding) binding).leftMessage, true);
                break;
            case IMG_SELF:
                binding = ChatItemMsgSelfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemImgBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgSelfBinding) binding).rightMessage, true);
                break;
            case RESOURCE:
                binding = ChatItemMsgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemResourceBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgBinding) binding).leftMessage, true);
                break;
            case RESOURCE_SELF:
                binding = ChatItemMsgSelfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemResourceBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgSelfBinding) binding).rightMessage, true);
                break;
            case RECOMMEND:
                binding = ChatItemMsgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemRecommendBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgBinding) binding).leftMessage, true);
                break;
            case RECOMMEND_SELF:
                binding = ChatItemMsgSelfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemRecommendBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgSelfBinding) binding).rightMessage, true);
                break;
            case MODIFY:
                binding = ChatItemMsgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemModifyBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgBinding) binding).leftMessage, true);
                break;
            case MODIFY_SELF:
                binding = ChatItemMsgSelfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemModifyBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgSelfBinding) binding).rightMessage, true);
                break;
            case HISTORY_TIP:
                binding = ChatItemHistoryTipBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                break;
            case SET_TIME:
                binding = ChatItemSetTimeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                break;
            case TEXT_TIP:
                binding = ChatItemTipBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                break;
            // Undefined messages reuse the text content layout, so the fallback renders like a
            // text bubble.
            case UNDEFINED:
                binding = ChatItemMsgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemTextBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgBinding) binding).leftMessage, true);
                break;
            case UNDEFINED_SELF:
                binding = ChatItemMsgSelfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemTextBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgSelfBinding) binding).rightMessage, true);
                break;
            // Unknown ids fall back to the tip layout with no content binding.
            default:
                binding = ChatItemTipBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                break;
        }
        return new ChatViewHolder(binding, sub_binding);
    }

    /**
     * Bubble types bind their content binding first, then break to the shared block at the end,
     * which binds the outer layout. The three tip types return early and touch only the outer
     * layout.
     */
    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        ChatMessage bean = list.get(position);
        // Passes the previous message, or null at position 0, to setHasTime. Since the result
        // depends on the neighbour, it is recomputed on every bind.
        bean.setHasTime(position > 0 ? list.get(position - 1) : null);
        ViewDataBinding binding = holder.getMainBinding();
        switch (getItemViewType(position)) {
            case TEXT:
            case TEXT_SELF:
            case VOICE:
            case VOICE_SELF:
            case IMG:
            case IMG_SELF:
            case MODIFY:
            case MODIFY_SELF:
            case UNDEFINED:
            case UNDEFINED_SELF:
                ViewDataBinding cbinding = holder.getContentBinding();
                cbinding.setVariable(BR.chatMessage, list.get(position));
                // Only text content (TEXT, TEXT_SELF, UNDEFINED, UNDEFINED_SELF) gets auto-link
                // handling.
                if (cbinding instanceof ChatItemTextBinding) {
                    JyUser jyUser = EyuApplication.I.getJyUser();
                    // Parents and students get email, phone and map links only, and skip
                    // interceptHyperLink. Everyone else, including the case where no user is set,
                    // gets Linkify.ALL. The mask is set before executePendingBindings because
                    // TextView applies it when the text is set.
                    if (jyUser != null && (jyUser.isParent() || jyUser.isStudent())) {
                        ((ChatItemTextBinding) cbinding).chatEtv.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
                        cbinding.executePendingBindings();
                        // This break leaves the whole switch, so the shared outer-layout binding
                        // below still runs.
                        break;
                    }
                    ((ChatItemTextBinding) cbinding).chatEtv.setAutoLinkMask(Linkify.ALL);
                    cbinding.executePendingBindings();
                    // Runs after the bindings execute, so it sees the text the binding has just
                    // set.
                    DataBindUtil.interceptHyperLink(((ChatItemTextBinding) cbinding).chatEtv);
                    break;
                }
                cbinding.executePendingBindings();
                break;
            case RESOURCE:
            case RESOURCE_SELF:
                cbinding = holder.getContentBinding();
                // Resource content is bound to the message's GuidanceExtraBean rather than to the
                // message.
                cbinding.setVariable(BR.guidanceExtraBean, bean.getExtraBean());
                cbinding.executePendingBindings();
                break;
            case RECOMMEND:
            case RECOMMEND_SELF:
                // The cast is valid because only RECOMMEND and RECOMMEND_SELF inflate
                // ChatItemRecommendBinding as the content layout.
                ChatItemRecommendBinding recommendBinding = (ChatItemRecommendBinding) holder.getContentBinding();
                recommendBinding.setRecommendAppBean(bean.getRecommendAppBean());
                break;
            case HISTORY_TIP:
                return;
            case SET_TIME:
                // The set-time row receives only this adapter, which carries onSetTimeClick.
                binding.setVariable(BR.chatListener, this);
                return;
            case TEXT_TIP:
                // Prefers tip text already computed during type resolution, and shows the raw
                // content when that text is null or empty.
                if (TextUtils.isEmpty(bean.getTipText())) {
                    binding.setVariable(BR.tipText, bean.getContent());
                } else {
                    binding.setVariable(BR.tipText, bean.getTipText());
                }
                binding.executePendingBindings();
                return;
            default:
                break;
        }
        // bind the message, its position and this adapter to the outer item layout
        binding.setVariable(BR.chatMessage, list.get(position));
        binding.setVariable(BR.position, position);
        binding.setVariable(BR.chatListener, this);
        binding.executePendingBindings();
    }

    /**
     * The outer binding's root is the item view. contentBinding is null for single-layout types,
     * so getContentBinding must only be used for bubble types.
     */
    public static class ChatViewHolder extends RecyclerView.ViewHolder {
        ViewDataBinding mainBinding;

        public ChatViewHolder(@NonNull ViewDataBinding binding) {
            super(binding.getRoot());
            this.mainBinding = binding;
        }

        public ChatViewHolder(@NonNull ViewDataBinding mainBinding, ViewDataBinding contentBinding) {
            this(mainBinding);
            this.contentBinding = contentBinding;
        }

        ViewDataBinding contentBinding;


        public ViewDataBinding getMainBinding() {
            return mainBinding;
        }

        public ViewDataBinding getContentBinding() {
            return contentBinding;
        }

    }

    /**
     * The content must parse as JSON carrying an integer userAction and an actionParam string that
     * is itself a JSON object. actionParam is parsed before userAction is checked, so any message
     * whose actionParam is missing or invalid throws and falls through to the UNDEFINED fallback.
     * CUSTOM_GROUP and COMMON_TIP become TEXT_TIP rows whose text comes from
     * ChatMessage.getSummary.
     */
    private int getCustomMsgType(ChatMessage record) {
        try {
            JSONObject object = new JSONObject(record.getContent());
            int userAction = object.optInt("userAction");
            JSONObject info = new JSONObject(object.optString("actionParam"));
            if (userAction == CustomMessage.TYPE_RESOURCE) {
                return record.isSelf() ? RESOURCE_SELF : RESOURCE;
            } else if (userAction == CustomMessage.TYPE_APP_RECOMMEND) {
                return record.isSelf() ? RECOMMEND_SELF : RECOMMEND;
            } else if (userAction == CustomMessage.TYPE_MODIFY_GROUP_NOTIFY) {
                if (record.getTipText() == null) {
                    // Builds the modify tip from actionParam content, plus an extra line
                    // mentioning everyone when notify is true. For example, content "Meeting
                    // moved" with notify false stays exactly "Meeting moved".
                    boolean notifyAll = info.optBoolean("notify");
                    record.setTipText(info.optString("content") + (notifyAll ? "\n@所有人" : ""));
                }
                return record.isSelf() ? MODIFY_SELF : MODIFY;
            } else if (userAction == CustomMessage.CUSTOM_GROUP || userAction == CustomMessage.COMMON_TIP) {
                if (record.getTipText() == null) {
                    record.setTipText(ChatMessage.getSummary(record));
                }
                return TEXT_TIP;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any exception or an unmatched userAction, and applies the same fallback as
        // getItemViewType's default branch.
        if (record.getTipText() == null) {
            record.setTipText("当前版本不支持该消息类型，请升级后查看");
        }
        return record.isSelf() ? UNDEFINED_SELF : UNDEFINED;
    }

    /**
     * Receives the long-pressed message, its view, and the view's bounds in screen coordinates.
     */
    public interface OnItemLongClickPopListener {
        void onItemLongClickPopListener(ChatMessage item, View view, Rect rect);
    }

    /**
     * getDrawingRect gives local bounds; with no scroll these run from 0,0 to width,height. left
     * and top are then replaced by the screen position, and right and bottom are shifted by it.
     * For example, an unscrolled 200x80 view at screen (40, 600) yields 40, 600, 240, 680.
     */
    public boolean onItemLongClick(View view, int position, ChatMessage item) {
        if (clickPopListener != null) {
            Rect parentRect = new Rect();
            view.getDrawingRect(parentRect);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            parentRect.left = location[0];
            parentRect.top = location[1];
            parentRect.right += location[0];
            parentRect.bottom += location[1];
            clickPopListener.onItemLongClickPopListener(item, view, parentRect);
        }
        return true;
    }

    public void onItemClick(View view, int position, ChatMessage item) {
        // The view type is recomputed from position, so the handler follows the current list
        // contents.
        int itemViewType = getItemViewType(position);
        // Collects every msgType 3 message from both sides in list order and records where the
        // clicked one falls in that subset. For example, images at positions 2, 5 and 9 with a
        // click at 5 give curr 1, so the preview opens on the second image.
        if (itemViewType == IMG || itemViewType == IMG_SELF) {
            ArrayList<String> data = new ArrayList<>();
            int curr = 0;
            for (int i = 0; i < list.size(); i++) {
                ChatMessage chatMessage = list.get(i);
                if (chatMessage.getMsgType() == 3) {
                    if (i == position) {
                        curr = data.size();
                    }
                    data.add(chatMessage.getContent());
                }
            }
            SpatialImagePreviewActivity.launch(view.getContext(), data, curr, false);
        } else if (itemViewType == VOICE || itemViewType == VOICE_SELF) {
            try {
                // The first clicked view's context builds the player, and that player serves every
                // later voice click.
                if (voicePlayUtil == null) {
                    voicePlayUtil = new VoicePlayUtil(view.getContext());
                }
                // The callbacks set the playing flag on the clicked message itself, not on the
                // row.
                voicePlayUtil.playAudio(item.getContent(), new VoicePlayUtil.CallBack() {

                    @Override
                    public void onVoicePlayStart() {
                        item.setVoicePlaying(true);
                    }

                    @Override
                    public void onVoicePlayEnd() {
                        item.setVoicePlaying(false);
                    }
                });
            } catch (Exception e) {
                // Any exception from creating the player or starting playback becomes a toast
                // containing its message, shown with the application instance.
                ToastUtil.showToast(EyuApplication.I, "播放失败：(" + e.getMessage() + ")");
            }
        } else if (itemViewType == RESOURCE || itemViewType == RESOURCE_SELF) {
            // Copies the extra bean into a ResourcesBean and picks a format code from the
            // extension, then opens the detail screen. A null extra does nothing.
            GuidanceExtraBean extra = item.getExtraBean();
            if (extra != null) {
                String extName = extra.getResourceExt();
                String fileUrl = extra.getFileUrl();
                ResourcesBean rb = new ResourcesBean();
                rb.setFileExt(extra.getResourceExt());
                rb.setTitle(extra.getResourceName());
                rb.setResId(extra.getResourceId());
                rb.setFid(extra.getFileFid());
                rb.setFileLength(extra.getResourceSize());
                rb.setDownUrl(extra.getDownloadUrl());
                rb.setPrevUrl(extra.getFilePreUrl());
                // Format is chosen in order: a video extension as judged by MediaUtils, then the
                // listed image extensions (exact lowercase match), then mp3. Other extensions
                // leave the format unset.
                if (MediaUtils.isSupportVideo(extName)) {
                    rb.setFormat("FMT04");
                } else if (extName.equals("png")
                        || extName.equals("bmp")
                        || extName.equals("gif")
                        || extName.equals("jpg")
                        || extName.equals("jpeg")
                ) {
                    rb.setFormat("FMT02");
                } else if ("mp3".equals(extName)) {
                    rb.setFormat("FMT03");
                } else if ("url".equals(extName)) {

                    // Article links are parsed for the articleid and platformcode parameters, and
                    // nothing opens unless both are non-empty. Either way the method returns
                    // without reaching the detail screen.
                    if (fileUrl.contains("/article_normal_others.html")) {
                        Map<String, String> maps = NetUtil.URLRequest(fileUrl);
                        String articleId = maps.get("articleid");
                        String platformCode = maps.get("platformcode");
                        if (!TextUtil.isEmpty(platformCode) && !TextUtil.isEmpty(articleId)) {
                            ArticleDetailActivity.launchSelf(view.getContext(), articleId, platformCode);
                        }
                        return;
                    } else {
                        // Other url resources open in X5BrowserActivity with the file url as the
                        // url extra, then return.
                        Intent intent = new Intent(view.getContext(), X5BrowserActivity.class);
                        intent.putExtra("url", extra.getFileUrl());
                        view.getContext().startActivity(intent);
                        return;
                    }

                }
                // Reached for every non-url extension, including those that got no format code.
                ResourcesDetailDefaultActivity.launchActivity(view.getContext(), rb);
            }
        } else if (itemViewType == RECOMMEND || itemViewType == RECOMMEND_SELF) {
            // Opens the recommendation's redirectUrl in the browser activity, and does nothing
            // when no RecommendAppBean is attached.
            RecommendAppBean bean = item.getRecommendAppBean();
            if (bean != null) {
                Intent intent = new Intent(view.getContext(), X5BrowserActivity.class);
                intent.putExtra("url", bean.redirectUrl);
                view.getContext().startActivity(intent);
            }
        }
    }

    public void onAvatarClick(View view, String userId) {
        ClassUserInfoActivity.enterIn(view.getContext(), userId);
    }

    public void onSetTimeClick(View view) {
        // Opens the work-time screen with null as its second argument.
        ClassWorkTimeStep1Activity.enterIn(view.getContext(), null);
    }

    /**
     * Releases the player only if a voice click created one; otherwise it does nothing.
     */
    public void onDestroy() {
        if (voicePlayUtil != null) {
            voicePlayUtil.release();
        }
    }
}

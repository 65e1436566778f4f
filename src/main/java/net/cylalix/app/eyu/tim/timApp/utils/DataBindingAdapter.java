/*
 * Binding adapters that push chat, discussion, group and attachment model data into views: they
 * load images, size bubbles and grid cells from the screen width, start or stop frame animations,
 * and build praise and reply text. List-type bindings on a RecyclerView or GridView create the
 * layout manager and adapter only on the first bind; later binds hand new data to the existing
 * adapter, so repeated binds on recycled rows do not stack decorations. Attachment bindings pick
 * spacing and cell size from a lower-cased tag string. The watermark and link-handling bindings
 * read the logged-in user from the application singleton at bind time, so their output follows
 * whoever is logged in when the row binds.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.widget.GridItemDecoration;
import net.cylalix.app.eyu.tim.timApp.adapters.AttachListAdapter;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.AttachAdapter;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussReplyAdapter;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.TopicLinkAdapter;
import net.cylalix.app.eyu.tim.timApp.ui.view.WaterMarkBg;
import net.cylalix.app.eyu.ui.archives.NoScrollGridView;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.widget.EmojiTextView;

public class DataBindingAdapter {
    @BindingAdapter("android:src")
    public static void setSrc(ImageView view, int resId) {
        // Replaces the data-binding default for android:src when the bound value is an int, so a
        // resource id is set as the image.
        view.setImageResource(resId);
    }

    @BindingAdapter("load_image")
    public static void loadImage(ImageView imageView, String uri) {
        // Loads the URI as a static bitmap; asBitmap means an animated GIF shows only its first
        // frame.
        Glide.with(imageView.getContext()).load(uri).asBitmap().into(imageView);
    }

    @BindingAdapter("load_head_image")
    public static void loadHeadImage(ImageView avatarImage,String userId) {
        // The same default avatar is both the placeholder during loading and the image on failure,
        // so a bad or missing URL never leaves the view empty.
        Glide.with(avatarImage.getContext()).load(DataBindUtil.getHeadUrl(userId)).asBitmap().placeholder(R.drawable.ico_user_default).error(R.drawable.ico_user_default).into(avatarImage);
    }

    @BindingAdapter("load_chat_image")
    public static void loadChatImg(ImageView iv, ChatMessage msg) {
        // A message with both dimensions set gets exact pixel layout params with FIT_XY, which
        // stretches the bitmap to that box. If either dimension is 0, the view falls back to a
        // 130dp square with CENTER_CROP.
        if (msg.getWidth() != 0 && msg.getHeight() != 0) {
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(new RelativeLayout.LayoutParams(msg.getWidth(), msg.getHeight()));
        }else {
            int width = DensityUtil.dp2px(EyuApplication.I, 130);
            int height = width;
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        }
        Glide.with(iv.getContext()).load(msg.getContent()).asBitmap().into(iv);
    }

    /**
     * Bubble width grows 10dp per unit of duration on top of a 50dp base and is capped at 200dp. A
     * duration of 0 is shown and sized as 1. For example, a duration of 5 gives 100dp, 15 gives
     * exactly 200dp, and 20 would be 250dp, so it is clamped to 200dp.
     */
    @BindingAdapter("load_chat_voice")
    public static void loadChatVoice(RelativeLayout iv, ChatMessage msg) {
        int time = msg.getDuration();
        if (time == 0) {
            time = 1;
        }
        int WIDTH = SizeUtils.dp2px(200);
        // Casts to RelativeLayout.LayoutParams, so this binding expects the view to sit inside a
        // RelativeLayout.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        // 宽度随语音时长增加，不超过 200dp
        linearParams.width = SizeUtils.dp2px(50 + time * 10);
        if(linearParams.width > WIDTH){
            linearParams.width = WIDTH;
        }
        iv.setLayoutParams(linearParams);
        TextView voiceTime = iv.findViewById(R.id.voice_time);
        // The time label must be a child with id voice_time inside this layout, or findViewById
        // returns null.
        voiceTime.setText(time + "''");
    }

    @BindingAdapter("chat_voice_play")
    public static void chatVoicePlay(ImageView iv,boolean isPalying){
        // The animation list is set as the background and then read back as an AnimationDrawable
        // to start it. When the binding turns off, the animation is stopped before the static
        // frame replaces it, so it does not keep running.
        if(isPalying){
            iv.setBackgroundResource(R.drawable.left_voice);
            AnimationDrawable frameAnimatio = (AnimationDrawable) iv.getBackground();
            frameAnimatio.start();
        }else {
            // The instanceof check guards the cast, because the background may already be the
            // static drawable or no drawable at all.
            if(iv.getBackground() != null && iv.getBackground() instanceof AnimationDrawable){
                AnimationDrawable frameAnimatio = (AnimationDrawable) iv.getBackground();
                frameAnimatio.stop();
            }
            iv.setBackgroundResource(R.drawable.left_voice3);
        }
    }

    /**
     * 设置评论的姓名
     */
    @BindingAdapter("reply_name")
    public static void replyName(TextView tv, DiscussChatRecord record){
        if(record != null){
            // The label is the name followed by the formatted user-type name, from the record's
            // user type.
            String userTypeName = record.getName() + DataBindUtil.formatStr(DataBindUtil.getUserTypeName(record.getUserType()));
            tv.setText(userTypeName);
        }
    }

    @BindingAdapter("reply_name")
    public static void replyName(TextView tv, DiscussCommentBean record){
        if(record != null){
            // With no target person, only the sender label is shown. With a target, the text reads
            // sender, a gray connector, then the target name in black.
            if(EmptyUtils.isEmpty(record.getToPersonId())){
                String fromUserTypeName = record.getName() + DataBindUtil.formatStr(DataBindUtil.getUserTypeName(record.getUsertype()));
                tv.setText(fromUserTypeName);
            }else{
                String fromUserTypeName = record.getName() + DataBindUtil.formatStr(DataBindUtil.getUserTypeName(record.getUsertype()));
                // SpanUtils applies each color setter to the segment appended just before it, so
                // the gray goes on the connector and the black on the target name.
                tv.setText(new SpanUtils().append(fromUserTypeName).append("回复")
                        .setForegroundColor(0xFF9B9B9B)
                        .append(record.getToName())
                        .setForegroundColor(Color.BLACK).create());
            }

        }
    }

    @BindingAdapter("reply_content")
    public static void replyContent(EmojiTextView tv, DiscussCommentBean msg) {
        if (msg != null) {
            String content = msg.getComment();
            // Comments of type 2 show an empty body, whatever their comment text.
            if(msg.getCommentType() == 2){
                content = "";
            }
            tv.setEmojiText(content);
        }
    }

    @BindingAdapter(value = {"reply_adapter", "reply_adapter_tag"})
    public static void replyAdapter(NoScrollGridView gridView, List<MsgAttachmentBean> list,String tag) {
        // A new adapter is built on every bind. The click listener captures the same list, so a
        // click position maps straight into it.
        AttachListAdapter adapter = new AttachListAdapter(list,tag);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((adapterView, view, i, l) -> DataBindUtil.attachmentItemClick(view.getContext(),list, i));
    }

    /**
     * The tag goes through a string concatenation first, so a null tag becomes the text null and
     * falls to the default 9dp spacing instead of throwing.
     */
    @BindingAdapter(value = {"discuss_attach_adapter", "discuss_attach_tag","discuss_attach_msg_position","discuss_attach_long_listener"})
    public static void discussAttachAdapter(RecyclerView recyclerView, List<MsgAttachmentBean> list, String tag,int position, DiscussMsgAdapter.OnClickListener listener) {
        int spacing;
        switch ((""+tag).toLowerCase()){
            case "discuss_chat":
                spacing = SizeUtils.dp2px(4);
                break;
            case "reply_detail":
            case "discuss_topic":
                spacing = SizeUtils.dp2px(9);
                break;
            case "topic_detail":
                spacing = SizeUtils.dp2px(7);
                break;
            default:
                spacing = SizeUtils.dp2px(9);
                break;
        }
        // The layout manager and the grid decoration are added together only when no manager
        // exists yet. Adding the decoration on every rebind would stack the spacing on recycled
        // views.
        if(recyclerView.getLayoutManager() == null){
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));
            recyclerView.addItemDecoration(new GridItemDecoration(recyclerView.getContext(),spacing));
        }
        // A reused view keeps its adapter: only the data, the parent message position and the
        // listener are swapped. This assumes any adapter already on the view is an AttachAdapter.
        if(recyclerView.getAdapter() != null){
            ((AttachAdapter)recyclerView.getAdapter()).setNewData(list);
            ((AttachAdapter)recyclerView.getAdapter()).setMainPosition(position, listener);
        } else {
            AttachAdapter attachAdapter = new AttachAdapter(list, tag);
            attachAdapter.setMainPosition(position, listener);
            recyclerView.setAdapter(attachAdapter);
        }
    }

    @BindingAdapter("load_attach_image")
    public static void loadImage(ImageView imageView, MsgAttachmentBean attachmentBean) {
        // A null bean leaves the view unchanged, so a recycled view keeps its previous image.
        if(attachmentBean != null) {
            // Picture types with a URL load remotely. A picture type without a URL, and every
            // other type, shows the icon chosen by file extension, stretched with FIT_XY.
            if (MediaUtils.isSupportPic(attachmentBean.getFileExt())) {
                if(!EmptyUtils.isEmpty(attachmentBean.getAttachUrl())){
                    LoadImageUtil.load(imageView, attachmentBean.getAttachUrl());
                } else{
                    imageView.setImageResource(R.drawable.extra_img_list);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageResource(ImageUtils.getResourceByFileExt(attachmentBean.getFileExt()));
                }
            } else{
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(ImageUtils.getResourceByFileExt(attachmentBean.getFileExt()));
            }
        }
    }

    /**
     * Makes a square whose side is one third of the screen width minus a horizontal margin that
     * depends on the tag: 166dp for discuss_chat, 44dp for topic_detail, and 48dp otherwise. For
     * example, at density 3 on a 1080px screen, discuss_chat gives (1080 - 498) / 3 = 194px, and
     * the default gives (1080 - 144) / 3 = 312px.
     */
    @BindingAdapter(value = {"reply_detail_size"})
    public static void setSize(ImageView iv,String tag){
        Context context = iv.getContext();
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        int size;
        switch ((""+tag).toLowerCase()){
            case "discuss_chat":
                size = (int)((context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(context,166))/3.0);
                break;
            case "reply_detail":
            case "discuss_topic":
                size = (int)((context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(context,48))/3.0);
                break;
            case "topic_detail":
                size = (int)((context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(context,44))/3.0);
                break;
            default:
                size = (int)((context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(context,48))/3.0);
                break;
        }
        params.height = size;
        params.width = size;
        iv.setLayoutParams(params);
    }

    @BindingAdapter("flex_box_filling")
    public static void filling(FlexboxLayout flexboxLayout, List<DiscussPraiseBean> list){
        // Clearing first makes each rebind rebuild the names from scratch rather than appending to
        // the old ones. A null or empty list leaves the box empty.
        flexboxLayout.removeAllViews();
        if(!EmptyUtils.isEmpty(list)){
            for(int i = 0; i< list.size(); i++){
                DiscussPraiseBean item = list.get(i);
                String likeName;
                // Every name except the last gets a trailing separator, so three names read A、B、C.
                if(i == list.size() - 1){
                    likeName = item.getName();
                }else{
                    likeName = item.getName() + "、";
                }
                TextView textView = new TextView(flexboxLayout.getContext());
                textView.setPadding(0,0,5,0);
                textView.setTextColor(Color.parseColor("#000000"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                // Each TextView carries its praise bean as a tag, so code that reads the views can
                // recover the item.
                textView.setTag(item);
                textView.setText(likeName);
                flexboxLayout.addView(textView);
            }
        }
    }

    @BindingAdapter("waterMarkBg")
    public static void setSrc(View view, boolean set) {
        // Nothing happens when set is false or no user is logged in, so any earlier background
        // stays in place.
        if(set){
            JyUser user = EyuApplication.I.getJyUser();
            if(user != null) {
                ArrayList<String> userNames = new ArrayList<>();
                String showPhone = "";
                //截取手机号最后四位
                if (!EmptyUtils.isEmpty(user.getMobnum())) {
                    // Only the last four digits of the phone number are kept. A number shorter
                    // than four characters is used whole, and an empty one leaves just the name.
                    if (user.getMobnum().length() >= 4) {
                        showPhone = user.getMobnum().substring(user.getMobnum().length() - 4);
                    } else {
                        showPhone = user.getMobnum();
                    }
                }
                // For example, a user with a non-empty mobile number gets a single watermark line
                // made of the name, a space, and the number's last four digits.
                userNames.add(user.getName() + (EmptyUtils.isEmpty(showPhone) ? "" : " " + showPhone));
                view.setBackground(new WaterMarkBg(view.getContext(), userNames, -25, 13));
            }
        }
    }

    @BindingAdapter("voice_length")
    public static void setVoiceLinearLayoutParam(RelativeLayout relativeLayout,long milliseconds){
        ViewGroup.LayoutParams layoutParam=relativeLayout.getLayoutParams();
        // Width is 50dp plus two thirds of a dp per unit, truncated to an int. For example, 30
        // gives 70dp and 90 gives 110dp.
        layoutParam.width =DensityUtil.dp2px(relativeLayout.getContext(),(int)(50+milliseconds*200/300.0));
        relativeLayout.setLayoutParams(layoutParam);
        TextView voiceTime = relativeLayout.findViewById(R.id.voice_time);
        // Values under 60 print as seconds only. Larger ones split into minutes and seconds, so 30
        // prints 30" and 90 prints 1'30".
        if(milliseconds < 60){
            voiceTime.setText(milliseconds + "\"");
        }else{
            voiceTime.setText(milliseconds / 60 + "'" + milliseconds % 60 + "\"");
        }
    }

    @BindingAdapter("discuss_voice_length")
    public static void setDiscussVoiceLayoutParam(FrameLayout frameLayout, long totalTime){
        // Zero or negative durations are treated as 1 so the bubble has a width and a label.
        if(totalTime <= 0){
            totalTime = 1;
        }
        // This sets only a minimum width, 30dp plus 3dp per unit. For example, 45 gives 165dp and
        // is labelled 45", while 75 gives 255dp and is labelled 1'15".
        frameLayout.setMinimumWidth(DensityUtil.dp2px(frameLayout.getContext(),(int)(30+totalTime*3)));
        TextView voiceTime = frameLayout.findViewById(R.id.voice_time);
        if(totalTime < 60){
            voiceTime.setText(totalTime + "\"");
        }else{
            voiceTime.setText(totalTime / 60 + "'" + totalTime % 60 + "\"");
        }
    }

    @BindingAdapter("discuss_voice_play")
    public static void discussVoicePlay(ImageView iv,boolean isPalying){
        // Works like the chat voice toggle, but it drives the image drawable instead of the
        // background, and on stop it restores the first-frame resource.
        if(isPalying){
            iv.setImageResource(R.drawable.discuss_voice_ani);
            AnimationDrawable frameAnimatio = (AnimationDrawable) iv.getDrawable();
            frameAnimatio.start();
        }else {
            if(iv.getDrawable() != null && iv.getDrawable() instanceof AnimationDrawable){
                AnimationDrawable frameAnimatio = (AnimationDrawable) iv.getDrawable();
                frameAnimatio.stop();
            }
            iv.setImageResource(R.drawable.discuss_voice_ani_0);
        }
    }

    /**
     * 多级评论的adapter
     */
    @BindingAdapter(value = {"discuss_reply_adapter", "discuss_position", "discuss_reply_listener"})
    public static void discussReplyAdapter(RecyclerView recyclerView, List<DiscussCommentBean> list, int parentPosition, DiscussMsgAdapter.OnClickListener onClickListener) {
        // The layout manager and adapter are created once. On a rebind, the parent position and
        // listener are updated before the new list is handed to the existing adapter, which must
        // be a DiscussReplyAdapter.
        if(recyclerView.getLayoutManager() == null){
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
        if(recyclerView.getAdapter() == null) {
            DiscussReplyAdapter discussReplyAdapter = new DiscussReplyAdapter(list);
            discussReplyAdapter.setMainPosition(parentPosition,onClickListener);
            recyclerView.setAdapter(discussReplyAdapter);
        } else{
            ((DiscussReplyAdapter)recyclerView.getAdapter()).setMainPosition(parentPosition,onClickListener);
            ((DiscussReplyAdapter)recyclerView.getAdapter()).setData(list);
        }
    }

    /**
     * 主话题中的附件
     */
    @BindingAdapter(value = {"discuss_topic_attachment_adapter", "discuss_topic_expand"})
    public static void discussTopicAttachmentAdapter(GridView gridView,ClassMessageBean classMessageBean, boolean isExpand) {
        // Only the first list in the bean's link-and-attachment array is used, and it is copied,
        // so the grid never holds the bean's own list.
        List<MsgAttachmentBean> list = new ArrayList<>();
        if(classMessageBean != null) {
            List<MsgAttachmentBean>[] lists = classMessageBean.getLinkAndAttachments();
            if(lists != null && lists.length>0
                    && lists[0] != null && lists[0].size() > 0 ){
                list.addAll(lists[0]);
            }
        }
        Context context = gridView.getContext();
        if(list.size() > 0) {
            // When expanded, every attachment is shown. When collapsed, at most the first three
            // are shown, and only if the topic has an empty subject; otherwise the grid is hidden.
            if (isExpand) {
                gridView.setVisibility(View.VISIBLE);
                if (gridView.getAdapter() == null) {
                    AttachListAdapter adapter = new AttachListAdapter(list, "discuss_topic");
                    gridView.setAdapter(adapter);
                } else {
                    ((AttachListAdapter) gridView.getAdapter()).setList(list);
                }
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The click listener indexes the full list. This still matches the
                        // collapsed grid, because its first three positions are the same items.
                        DataBindUtil.attachmentItemClick(context, list, position);
                        // Reports the item click to the analytics helper after the app's own click
                        // handling.
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });
            } else {
                // Reached only when the list is non-empty, which needs a non-null bean, so reading
                // the subject here cannot hit a null bean.
                if (TextUtils.isEmpty(classMessageBean.getSubject())) {
                    gridView.setVisibility(View.VISIBLE);
                    List<MsgAttachmentBean> list1 = new ArrayList<>();
                    for (int i = 0; i < list.size() && i < 3; i++) {
                        list1.add(list.get(i));
                    }
                    if (gridView.getAdapter() == null) {
                        AttachListAdapter adapter = new AttachListAdapter(list1, "discuss_topic");
                        gridView.setAdapter(adapter);
                    } else {
                        AttachListAdapter adapter = (AttachListAdapter) gridView.getAdapter();
                        adapter.setList(list1);
                    }
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            DataBindUtil.attachmentItemClick(context, list, position);
                            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        }
                    });
                } else {
                    gridView.setVisibility(View.GONE);
                }
            }
        } else{
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * 主话题中的友链
     */
    @BindingAdapter(value = {"discuss_topic_link_adapter", "discuss_topic_expand"})
    public static void discussTopicLinkAdapter(RecyclerView recyclerView,ClassMessageBean classMessageBean, boolean isExpand) {
        // Uses the second list of the array. It is taken by reference, not copied, unlike the
        // attachment grid.
        List<MsgAttachmentBean> list = new ArrayList<>();
        if(classMessageBean != null) {
            List<MsgAttachmentBean>[] lists = classMessageBean.getLinkAndAttachments();
            if(lists != null && lists.length>1
                    && lists[1] != null) {
                list = lists[1];
            }
        }
        // Links show only when the topic is expanded and has at least one link; otherwise the view
        // is hidden.
        if(isExpand && list.size()>0) {
            recyclerView.setVisibility(View.VISIBLE);
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            }
            if (recyclerView.getAdapter() == null) {
                TopicLinkAdapter adapter = new TopicLinkAdapter(list);
                recyclerView.setAdapter(adapter);
            } else {
                ((TopicLinkAdapter) recyclerView.getAdapter()).setData(list);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the image's frame animation whenever the bound value changes. A drawable that is not
     * an AnimationDrawable is left alone.
     */
    @BindingAdapter("start_animal")
    public static void startAnimal(ImageView imageView, Object obj){
        Drawable drawable = imageView.getDrawable();
        if(drawable != null && drawable instanceof AnimationDrawable){
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
    }

    /**
     * 动态评论发送中
     */
    @BindingAdapter("start_sending_msg_ani")
    public static void startSendingAnimal(ImageView imageView, int sendType){
        // Value 11 shows and starts the animated sending loader, 12 shows the static resend icon,
        // and any other value hides the view.
        if(sendType == 11){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.sending_load);
            Drawable drawable = imageView.getDrawable();
            if(drawable != null && drawable instanceof AnimationDrawable){
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.start();
            }
        } else if(sendType == 12){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ico_resending);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * 聊天发送中动画
     */
    @BindingAdapter("chat_sending_msg_ani")
    public static void chatSendingAnimal(ImageView imageView,int sendType){
        // Same as the comment-sending binding, except that the resend icon appears for 13 instead
        // of 12.
        if(sendType == 11){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.sending_load);
            Drawable drawable = imageView.getDrawable();
            if(drawable != null && drawable instanceof AnimationDrawable){
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.start();
            }
        } else if(sendType == 13){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ico_resending);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }


    @BindingAdapter("set_text")
    public static void setEmojiText(EmojiTextView emojiTextView, String string) {
        JyUser user = EyuApplication.I.getJyUser();
        if(user != null && (user.isParent() || user.isStudent())){
            //处理家长或者学生的拨号
            emojiTextView.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
            emojiTextView.setEmojiText(string);
        }else{
            // Other users get every link type. The links are then passed to the interceptor, which
            // needs the text already set and linkified.
            emojiTextView.setAutoLinkMask(Linkify.ALL);
            emojiTextView.setEmojiText(string);
            //拦截处理教职工的超链接
            DataBindUtil.interceptHyperLink(emojiTextView);
        }
    }

    @BindingAdapter("set_emoji_text")
    public static void setEmojiText2(EmojiTextView emojiTextView, String string) {
        emojiTextView.setEmojiText(string);
    }


    @BindingAdapter("setLayoutParam")
    public static void setLayoutParam(FrameLayout frameLayout, int count) {
        Context context = frameLayout.getContext();
        // Square cells of one third of the screen width minus 66dp. RecyclerView.LayoutParams are
        // used because the frame is a RecyclerView item.
        int size = (int)((context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(context,66))/3.0);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        frameLayout.setLayoutParams(params);
    }


    @BindingAdapter("setImageResource")
    public static void setImageResource(ImageView imageView, MsgAttachmentBean attachmentBean) {
        if (MediaUtils.isSupportPic(attachmentBean.getFileExt())) {
            // Picture attachments load through Glide with RESULT disk caching, which stores the
            // decoded, resized bitmap. Other types show the icon for their file extension.
            Glide.with(imageView.getContext()).load(attachmentBean.getAttachUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
        } else {
            imageView.setImageResource(ImageUtils.getResourceByFileExt(attachmentBean.getFileExt()));
        }
    }

    @BindingAdapter("discuss_remind_img")
    public static void setDiscussRemindImage(FrameLayout frameLayout,DiscussChatRecord chatRecord){
        // A null record hides the block. An image attachment takes priority over text, text is
        // shown only when there is no image, and with neither the block is hidden.
        if(chatRecord == null){
            frameLayout.setVisibility(View.GONE);
            return;
        }
        String img = chatRecord.getFirstImgAttach();
        ImageView imageView = frameLayout.findViewById(R.id.img_content);
        EmojiTextView content = frameLayout.findViewById(R.id.content);
        if(!TextUtils.isEmpty(img)) {
            frameLayout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            LoadImageUtil.load(imageView, img);
        } else {
            if(!TextUtils.isEmpty(chatRecord.getContent())) {
                frameLayout.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                content.setEmojiText(chatRecord.getContent());
            } else{
                frameLayout.setVisibility(View.GONE);
            }
        }
    }

    @BindingAdapter("setWidth")
    public static void setMenuWidth(LinearLayout linearLayout, int size) {
        int with;
        // Up to four items split the screen width evenly. More items use a width of screen/4.5, so
        // about four and a half fit and the rest scroll. For example, on a 1080px screen three
        // items get 360px each and six get 240px each.
        if(size<=4){
            with = (int)(linearLayout.getContext().getResources().getDisplayMetrics().widthPixels/(size*1.00));
        }else{
            with = (int)(linearLayout.getContext().getResources().getDisplayMetrics().widthPixels/4.5);
        }
        // The params object is changed in place without calling setLayoutParams, so the new width
        // takes effect only on the next layout pass.
        linearLayout.getLayoutParams().width = with;
    }

    @BindingAdapter(value = {"reply_detail_like"})
    public static void setReplyPraise(TextView iv,List<DiscussPraiseBean> list){
        if(EmptyUtils.isEmpty(list)){
            iv.setVisibility(View.GONE);
        }else{
            // The whole praise list is stored as the view's tag before the text is built.
            iv.setTag(list);
            StringBuilder sb = new StringBuilder();
            for(DiscussPraiseBean item : list){
                sb.append(item.getName()).append("、");
            }
            // Removes the separator appended after the last name.
            sb.deleteCharAt(sb.length()-1);
            // The img source is just the resource id as text. The image getter below ignores the
            // source and always returns the like icon, bounded to 14 by 18dp.
            String content = "<img src='"+R.drawable.reply_like_select+"'>&nbsp;&nbsp;&nbsp;"+sb.toString();
            iv.setText(Html.fromHtml(content, source -> {
                //从资源文件中获取图片对象
                Drawable d = ContextCompat.getDrawable(iv.getContext(),R.drawable.reply_like_select);
                d.setBounds(0,0, DensityUtil.dp2px(iv.getContext(),14), DensityUtil.dp2px(iv.getContext(),18));
                return d;
            },null));
            iv.setVisibility(View.VISIBLE);
        }
    }

    @BindingAdapter(value = {"chat_resource_size"})
    public static void chatResourceSize(TextView textView,GuidanceExtraBean guidanceExtraBean){
        // A resource with extension url is labelled as a link; anything else shows its formatted
        // file size.
        if("url".equals(guidanceExtraBean.getResourceExt())){
            textView.setText("链接");
        }else{
            textView.setText(WorkExtraUtil.formetFileSize(guidanceExtraBean.getResourceSize()));
        }
    }

    @BindingAdapter("setLinearLayoutWidth")
    public static void setLinearLayoutWidth(LinearLayout linearLayout, int count) {
        Context context = linearLayout.getContext();
        // Splits the screen width evenly among count cells after subtracting count - 1 dp. For
        // example, at density 3 on a 1080px screen, count 3 gives (1080 - 6) / 3 = 358px per cell,
        // with MATCH_PARENT height.
        int size = (int)((context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(context,count - 1))/(count*1.00));
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(params);
    }

    @BindingAdapter(value = {"setGroupListHead"})
    public static void setGroupListHead(CircleImageView imageView,Object object){
        if(object != null){
            Context context = imageView.getContext();
            // Class entries always show the fixed class icon. Common groups show their stored
            // image URL when one exists.
            if(object instanceof ClassMessageBean){
                Glide.with(context).load(R.drawable.ico_edu_class).into(imageView);
            }else if(object instanceof CommonGroupBean){
                CommonGroupBean commonGroupBean = (CommonGroupBean)object;
                //没有合成群头像  走默认的获取id的方式
                if(EmptyUtils.isEmpty(commonGroupBean.imageUrl)) {
                    int imgWidth = imageView.getMeasuredWidth();
                    int dp = DensityUtil.dp2px(context, 1);
                    GroupImageUtils.getMemberList(commonGroupBean, context, DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao(), commonGroupBean.getGroupId(), imageView, imgWidth, imgWidth, dp, R.drawable.ico_group, Color.parseColor("#00000000"));
                }else {
                	Glide.with(context).load(commonGroupBean.imageUrl).into(imageView);
                }
            }
        }
    }

    @BindingAdapter(value = {"setGroupListText"})
    public static void setGroupListText(TextView textView,Object object){
        if(object != null){
            // Shows the subject for a class entry and the group name for a common group. A null or
            // other type leaves the text unchanged.
            if(object instanceof ClassMessageBean){
                ClassMessageBean classMessageBean = (ClassMessageBean)object;
                textView.setText(classMessageBean.subject);
            }else if(object instanceof CommonGroupBean){
                CommonGroupBean commonGroupBean = (CommonGroupBean)object;
                textView.setText(commonGroupBean.groupName);
            }
        }
    }
}

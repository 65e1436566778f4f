/*
 * Backs a chat list with a BaseAdapter over a caller-owned list of CustomServerBean messages.
 * getItemViewType maps each message's direction and msgType to one of six layout kinds. getView
 * inflates that layout once, keeps a holder in the view's tag, and rebinds the holder each time
 * the row is reused. The holders share the adapter's context, the ordinary flag that chooses the
 * avatar for received rows, and the optional resend callback that outgoing rows call when a failed
 * message's status icon is tapped. Tapping an image row opens a full-screen gallery built by
 * querying stored image messages from the local database.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ExcitingActivity;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CustomServerBeanDao;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.message.CustomServerInfoActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.FillProgressBar;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.json.JSONObject;

/**
 * 聊天消息列表的adapter
 * 
 */
public class ReplyAdapter extends BaseAdapter {
    /**
     * View type ids returned by getItemViewType. ListView uses them as indexes into its recycle
     * pools, so they must stay between 0 and TYPE_MAX_COUNT minus one.
     */
    public static final int TYPE_TEXT_L = 0; 
    public static final int TYPE_TEXT_R = 1; 
    public static final int TYPE_IMAGE_L = 2;
    public static final int TYPE_IMAGE_R = 3;
    public static final int TYPE_ACTIVITY = 4;
    public static final int TYPE_CONSULT = 5;
    /**
     * Returned by getViewTypeCount. It must cover every id above, so a new layout kind needs a new
     * id below it and a higher value here.
     */
    private static final int TYPE_MAX_COUNT = 6;

    /**
     * Stored by reference, so the adapter sees the owner's later changes. The owner must call
     * notifyDataSetChanged after editing it, so that counts and positions stay in step with what
     * ListView has drawn.
     */
    private List<CustomServerBean> messages;
    private Context mContext;
    /**
     * May stay null. Each resend listener checks it for null at tap time before calling doSend.
     */
    private MsgReSenderCallBack callBack;
    private int isGroup;
    /**
     * When true, received rows show the fixed customer-service avatar, and a tap on it opens the
     * service info screen. When false they load the sender's avatar by fromId, and the tap only
     * records the click.
     */
    private boolean ordinary=true;

    /**
     * The list must not be null, because getCount calls size on it directly. No copy is made.
     */
    public ReplyAdapter(Context c, List<CustomServerBean> packages,boolean ordinary) {
        this.mContext = c;
        this.messages = packages;
        this.ordinary=ordinary;
    }

    /**
     * 设置重新发送消息动作执行的回调
     * 
     * @param callBack
     */
    public void setCallBack(MsgReSenderCallBack callBack) {
        // Can be set or replaced at any time. The listeners read this field when the tap happens,
        // not when the row is bound, so a new callback also applies to rows already on screen.
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when messages are inserted or removed
        // before a row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Assumes position is in range, because getItem indexes the list directly.
        CustomServerBean message = (CustomServerBean) this.getItem(position);
        int type = message.getMsgType();
        int msgWay = message.getFromOrTo();
        // Starts as the outgoing text type, so any msgType not matched below falls back to the
        // right-hand text layout in either direction. For example, a received message with msgType
        // 5 yields TYPE_TEXT_R.
        int viewType=TYPE_TEXT_R;
        // Only Constant.MsgWay.RECEIVE counts as incoming. Every other fromOrTo value takes the
        // outgoing branch.
        if (msgWay == Constant.MsgWay.RECEIVE) {
            // 自定义view type，文本消息类型,图片消息类型，活动消息类型
            switch (type) {
                case 0:
                	viewType=TYPE_TEXT_L;
                    break;
                case 2:
                	viewType=TYPE_IMAGE_L;
                    break;
                // msgType 21 maps to the same activity card whichever way the message went.
                case 21:
                	viewType=TYPE_ACTIVITY;
                    break;
            }
        } else {

            switch (type) {
                case 0:
                	viewType=TYPE_TEXT_R;
                    break;
                case 2:
                	viewType=TYPE_IMAGE_R;
                    break;
                case 21:
                	viewType=TYPE_ACTIVITY;
                    break;
                // 888 is matched only in the outgoing branch, so a received 888 falls back to
                // TYPE_TEXT_R.
                case 888:
                	viewType=TYPE_CONSULT;
                	break;
            }
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public View getView(final int position, View convertView,
            final ViewGroup parent) {

        final CustomServerBean message = (CustomServerBean) this
                .getItem(position);
        // The view type must be the same one ListView used to pick convertView from its pools.
        // Otherwise the tag casts in the reuse branch would throw ClassCastException.
        int viewType = this.getItemViewType(position);
        // New row: inflate the layout for the type, build a holder that looks up the child views
        // once, bind the message, then store the holder in the tag for later reuse.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            switch (viewType) {
                case TYPE_TEXT_L:
                    // With a null parent, the root view's XML layout attributes are not applied
                    // during inflation.
                    convertView = inflater
                            .inflate(R.layout.chatting_item_from, null);
                    ViewHolderTextL textHolderL = new ViewHolderTextL(
                            convertView);
                    textHolderL.setData(message);
                    convertView.setTag(textHolderL);
                    break;
                case TYPE_TEXT_R:
                    convertView = inflater.inflate(R.layout.chatting_item_to,
                            null);
                    ViewHolderTextR textHolderR = new ViewHolderTextR(
                            convertView);
                    textHolderR.setData(message);
                    convertView.setTag(textHolderR);
                    break;
                case TYPE_IMAGE_L:
                    convertView = inflater.inflate(
                            R.layout.chatting_item_from_picture, null);
                    ViewHolderImageL imageHolderL = new ViewHolderImageL(
                            convertView);
                    imageHolderL.setData(message);
                    convertView.setTag(imageHolderL);
                    break;
                case TYPE_IMAGE_R:
                    convertView = inflater.inflate(
                            R.layout.chatting_item_to_picture, null);
                    ViewHolderImageR imageHolderR = new ViewHolderImageR(
                            convertView);
                    imageHolderR.setData(message);
                    convertView.setTag(imageHolderR);
                    break;
                case TYPE_ACTIVITY:
                	convertView = inflater.inflate(
                			R.layout.excitingactivity_item_content, null);
                	ViewActivityHolder activityHolder=new ViewActivityHolder(convertView);
                	activityHolder.setData(message);
                	convertView.setTag(activityHolder);
                	break;
                case TYPE_CONSULT:
                	convertView = inflater.inflate(
                			R.layout.chatting_item_to_consult, null);
                	ViewHolderConsult viewHolderConsult=new ViewHolderConsult(convertView);
                	viewHolderConsult.setData(message);
                	convertView.setTag(viewHolderConsult);
                	break;
                default:
                    convertView = inflater
                            .inflate(R.layout.chatting_item_to, null);
                    break;
            }
        } else {
            // Recycled row: take the holder from the tag and rebind it. The view still shows the
            // previous message's text, images and listeners until setData overwrites them.
            switch (viewType) {
                case TYPE_TEXT_L:
                    ViewHolderTextL textHolderL = (ViewHolderTextL) convertView
                            .getTag();
                    textHolderL.setData(message);
                    break;
                case TYPE_TEXT_R:
                    ViewHolderTextR textHolderR = (ViewHolderTextR) convertView
                            .getTag();
                    textHolderR.setData(message);
                    break;
                case TYPE_IMAGE_L:
                    ViewHolderImageL imageHolderL = (ViewHolderImageL) convertView
                            .getTag();
                    imageHolderL.setData(message);
                    break;
                case TYPE_IMAGE_R:
                    ViewHolderImageR imageHolderR = (ViewHolderImageR) convertView
                            .getTag();
                    imageHolderR.setData(message);
                    break;
                case TYPE_CONSULT:
                	ViewHolderConsult viewHolderConsult=(ViewHolderConsult) convertView
                			.getTag();
                	viewHolderConsult.setData(message);
                	break;
                case TYPE_ACTIVITY:
                	ViewActivityHolder viewHolderActivity=(ViewActivityHolder) convertView
                			.getTag();
                	viewHolderActivity.setData(message);
                	break;
            }
        }
        return convertView;
    }

    /**
     * 收消息文本消息viewholder
     * 
     * 
     */
    class ViewHolderTextL {
        /**
         * Set only when the constructor received a view. Without it, setData does nothing and the
         * row keeps whatever it showed before.
         */
        private boolean hasInit = false;
        public FrameLayout chatting_frame;
        public TextView emojiTextView;
        public TextView  emojiTextDes;
        public View  line;
        public RoundedImageView photoView;
        public TextView senderuser;
        public TextView timetv;

        /**
         * Resolves every child view once, so rebinding a recycled row does no findViewById
         * lookups.
         */
        public ViewHolderTextL(View view) {
            if (view != null) {
                this.chatting_frame = (FrameLayout) view
                        .findViewById(R.id.chatting_frame);
                this.emojiTextView = (TextView) view
                        .findViewById(R.id.chatting_content_itv);
                this.emojiTextDes = (TextView) view
                        .findViewById(R.id.chatting_content_des);
                this.line = (View) view
                        .findViewById(R.id.line);
                this.photoView = (RoundedImageView) view
                        .findViewById(R.id.chatting_avatar_iv);
                this.senderuser = (TextView) view
                        .findViewById(R.id.chatting_user_tv);
                this.timetv = (TextView) view
                        .findViewById(R.id.chatting_time_tv);
                hasInit = true;
            }
        }

        public void setData(CustomServerBean message) {
            if (hasInit) {
                String msgContent=message.getContent();
                // The content is parsed as HTML, so markup in the message shows as styled text.
                // Null or empty content becomes an empty string instead of being passed to
                // fromHtml.
                emojiTextView.setText(TextUtils.isEmpty(msgContent) ? "" : Html.fromHtml(msgContent));
                // The sender name, description and divider are in the layout but are hidden on
                // every bind of this row type.
                senderuser.setVisibility(View.GONE);
                emojiTextDes.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                timetv.setText(DateUtil.getDateStr(mContext,
                        message.getCreateTime()));
                // The avatar source follows the ordinary flag: a bundled drawable, or the head
                // image URL built from QUERYHEADBYID plus the sender's fromId.
                if(ordinary) {
                    Glide.with(mContext).load(R.drawable.icon_custom_server).diskCacheStrategy(DiskCacheStrategy.RESULT).into(photoView);
                }else{
                    Glide.with(mContext).load(HttpActions.QUERYHEADBYID + message.getFromId()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(photoView);
                }
                // Each bind sets a new listener in place of the last, so a recycled avatar never
                // keeps an older row's handler.
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                    	if(ordinary) {
	                        CustomServerInfoActivity.launchSelf(mContext);
                    	}
                    	// Reports the click to the Sensors Data analytics SDK, whether or not a
                    	// screen was opened.
                    	SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        }

    }

    /**
     * 发消息文字消息ViewHolder
     * 
     * 
     */
    class ViewHolderTextR {
        private boolean hasInit = false;
        public ImageView iv_state;
        public RoundedImageView photoView;
        public FrameLayout chatting_frame;
        public TextView emojiTextView;
        public TextView  emojiTextDes;
        public TextView timetv;
        public TextView senderuser;
        public View  line;

        public ViewHolderTextR(View view) {
            if (view != null) {
                this.chatting_frame = (FrameLayout) view
                        .findViewById(R.id.chatting_frame);
                this.emojiTextView = (TextView) view
                        .findViewById(R.id.chatting_content_itv);
                this.emojiTextDes = (TextView) view
                        .findViewById(R.id.chatting_content_des);
                this.line = (View) view
                        .findViewById(R.id.line);
                this.photoView = (RoundedImageView) view
                        .findViewById(R.id.chatting_avatar_iv);
                this.senderuser = (TextView) view
                        .findViewById(R.id.chatting_user_tv);
                this.timetv = (TextView) view
                        .findViewById(R.id.chatting_time_tv);
                this.iv_state = (ImageView) view
                        .findViewById(R.id.chatting_state_iv);
                hasInit = true;
            }
        }

        /**
         * The message is final because the resend listener below captures it and reads its state
         * later, at tap time.
         */
        public void setData(final CustomServerBean message) {

            if (hasInit) {
                String msgContent=message.getContent();
                CharSequence text = (TextUtils.isEmpty(msgContent)) ? ""
                        : Html.fromHtml(msgContent);
               
                emojiTextView.setText(text);
                line.setVisibility(View.GONE);
                emojiTextDes.setVisibility(View.GONE);
                timetv.setText(DateUtil.getDateStr(mContext,
                        message.getCreateTime()));
                // State 0 shows the sending icon. The drawable is set first, then started only if
                // the resource turns out to be an AnimationDrawable, because getDrawable returns
                // whatever the resource defines.
                if(message.getState()==0){ // 发送中
                	iv_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sending_load));
                	iv_state.setVisibility(View.VISIBLE);
                	Drawable d = iv_state.getDrawable();
                	if (d instanceof AnimationDrawable) {
                	    AnimationDrawable animDraw = (AnimationDrawable)d;
                	    animDraw.start();
                	}
                }else{
	                if(message.getState()==1){ // 发送成功
	                	iv_state.setVisibility(View.GONE);
	                }else{ // 失败
	                	iv_state.setVisibility(View.VISIBLE);
	                	iv_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_resending));
	                }
                }
                // The listener reads the captured message's state when tapped. Taps with state 0
                // or 1 do nothing, and with state 2 the message object itself goes to the
                // callback.
                iv_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 只有发送失败的消息才重新发送
                        if (message.getState() == 2 && callBack != null) {
                            callBack.doSend(message);
                        }
                    }
                });
                senderuser.setVisibility(View.GONE);
                // Outgoing rows always show the logged-in user's avatar, using the person id from
                // the application singleton rather than the message's sender. A failed load shows
                // the default user image.
                Glide.with(mContext)
                        .load(HttpActions.QUERYHEADBYID
                                + EyuApplication.I.getJyUser().getPersonid())
                        .error(R.drawable.ico_user_default).into(photoView);
            }
        }
    }

    /**
     * 收消息图片消息viewholder
     * 
     * 
     */
    class ViewHolderImageL {
        private boolean hasInit = false;
        public RoundedImageView svgImageView;
        public FrameLayout chatting_frame;
        public RoundedImageView photoView;
        public TextView senderuser;
        public TextView timetv;
        public LinearLayout rootLayout;

        public ViewHolderImageL(View view) {
            if (view != null) {
                this.chatting_frame = (FrameLayout) view
                        .findViewById(R.id.chatting_frame);
                this.svgImageView = (RoundedImageView) view
                        .findViewById(R.id.chatting_content_iv);
                this.photoView = (RoundedImageView) view
                        .findViewById(R.id.chatting_avatar_iv);
                this.senderuser = (TextView) view
                        .findViewById(R.id.chatting_user_tv);
                this.timetv = (TextView) view
                        .findViewById(R.id.chatting_time_tv);
                this.rootLayout = (LinearLayout) view
                        .findViewById(R.id.pic_item_root);
                hasInit = true;
            }
        }

        /**
         * Binds a received picture. The image address comes from the message content, and the box
         * size comes from the stored width and height.
         */
        public void setData(final CustomServerBean message) {
            if (hasInit) {
                long createTime = message.getCreateTime();
                timetv.setText(DateUtil.getDateStr(mContext, createTime));

                String imageUrl = message.getContent();

                // LayoutParams take pixels. A message with width 300 and height 200 gets a 300 by
                // 200 pixel box on any screen density, set before loading so the row has its final
                // size at once.
                svgImageView
                        .setLayoutParams(new FrameLayout.LayoutParams(message.getWidth(),
                                message.getHeight()));
                // A failed load shows icon_img_fail. The RESULT disk strategy caches the final
                // transformed image rather than the downloaded source.
                Glide.with(mContext)
                        .load(imageUrl)
                        .error(R.drawable.icon_img_fail)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(svgImageView);
                senderuser.setVisibility(View.GONE);
                // Tapping the bubble opens the gallery at this message's place among all stored
                // pictures, as previewPhoto works out.
                chatting_frame.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        previewPhoto(message);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                // Same avatar rule as received text rows: the fixed service icon when ordinary,
                // otherwise the sender's head image by fromId.
                if(ordinary) {
                    Glide.with(mContext).load(R.drawable.icon_custom_server).diskCacheStrategy(DiskCacheStrategy.RESULT).into(photoView);
                }else{
                    Glide.with(mContext).load(HttpActions.QUERYHEADBYID + message.getFromId()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(photoView);
                }
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                    	if(ordinary) {
	                        CustomServerInfoActivity.launchSelf(mContext);
                    	}
                    	SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }

        }
    }

    /**
     * 发送消息图片Viewholder
     * 
     * 
     */
    class ViewHolderImageR {
        private boolean hasInit = false;
        public FrameLayout chatting_frame;
        public RoundedImageView svgImageView;
        public RoundedImageView photoView;
        public TextView senderuser;
        public TextView timetv;
        public FillProgressBar picProgress;
        public ImageView iv_state;
        public LinearLayout rootLayout;

        public ViewHolderImageR(View view) {
            if (view != null) {
                this.chatting_frame = (FrameLayout) view
                        .findViewById(R.id.chatting_frame);
                this.svgImageView = (RoundedImageView) view
                        .findViewById(R.id.chatting_content_iv);
                this.photoView = (RoundedImageView) view
                        .findViewById(R.id.chatting_avatar_iv);
                this.senderuser = (TextView) view
                        .findViewById(R.id.chatting_user_tv);
                this.timetv = (TextView) view
                        .findViewById(R.id.chatting_time_tv);

                this.iv_state = (ImageView) view
                        .findViewById(R.id.chatting_state_iv);
                this.picProgress = (FillProgressBar) view
                        .findViewById(R.id.progressBar2);
                this.rootLayout = (LinearLayout) view
                        .findViewById(R.id.pic_item_root);
                hasInit = true;
            }
        }

        /**
         * Binds an outgoing picture. It combines the status icon logic of outgoing text rows with
         * the sized image load of received pictures.
         */
        public void setData(final CustomServerBean message) {
            if (hasInit) {
                long createTime = message.getCreateTime();

                if (message.getState() == 0) { // 发送中，显示progress
                    iv_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sending_load));
                    iv_state.setVisibility(View.VISIBLE);
                    Drawable d = iv_state.getDrawable();
                    if (d instanceof AnimationDrawable) {
                        AnimationDrawable animDraw = (AnimationDrawable) d;
                        animDraw.start();
                    }
                } else {
                    if (message.getState() == 1) { // 发送成功
                        iv_state.setVisibility(View.GONE);
                    } else { // 失败
                        iv_state.setVisibility(View.VISIBLE);
                        iv_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_resending));
                    }

                }
                timetv.setText(DateUtil.getDateStr(mContext, createTime));

                // Holds the image address taken from the content. It is final only so listeners
                // could capture it; the preview listener passes the message instead.
                final String imageUrl = message.getContent();

                svgImageView.setLayoutParams(new FrameLayout.LayoutParams(message
                        .getWidth(), message.getHeight()));
                Glide.with(mContext)
                        .load(imageUrl)
                        .error(R.drawable.icon_img_fail)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(svgImageView);
                Glide.with(mContext)
                        .load(HttpActions.QUERYHEADBYID
                                + EyuApplication.I.getJyUser().getPersonid())
                        .error(R.drawable.ico_user_default).into(photoView);
                senderuser.setVisibility(View.GONE);
                // Resend works as in outgoing text rows: a tap calls the callback only when the
                // state is 2 and a callback is set.
                iv_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 只有发送失败的消息才重新发送
                        if (message.getState() == 2 && callBack != null) {
                            callBack.doSend(message);
                        }
                    }
                });
                chatting_frame.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        previewPhoto(message);
                    }
                });
                // Dims the avatar to an alpha of 180 out of 255 while pressed and restores 255 on
                // release. Returning false leaves the event unconsumed, so other handlers still
                // receive it.
                photoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            photoView.setAlpha(180);
                        } else if (MotionEvent.ACTION_UP == event.getAction()) {
                            photoView.setAlpha(255);
                        }
                        return false;
                    }
                });
            }
        }
    }
    /**
     * Binds an outgoing consultation card. Its content is a JSON object read for the keys headUrl,
     * title, desc and redirectUrl.
     */
    class ViewHolderConsult{
    	private boolean hasInit = false;
    	public FrameLayout container;
    	public TextView time;
        public ImageView state;
        public RoundedImageView head;
    	public ImageView icon;
    	public TextView title;
    	public TextView desc;
    	
    	public ViewHolderConsult(View view){
    		if (view != null) {
                this.container = (FrameLayout) view
                        .findViewById(R.id.chatting_frame);
                this.time = (TextView) view
                        .findViewById(R.id.chatting_time_tv);
                this.icon = (ImageView) view
                        .findViewById(R.id.icon);
                this.state = (ImageView) view
                        .findViewById(R.id.chatting_state_iv);
                this.title = (TextView) view
                        .findViewById(R.id.title);
                this.desc = (TextView) view
                        .findViewById(R.id.desc);
                this.head = (RoundedImageView) view
						.findViewById(R.id.chatting_avatar_iv);
                this.hasInit=true;
			}
    	}
    	
    	/**
    	 * The status icon and time are set before parsing, so they stay correct even when the
    	 * content is not JSON.
    	 */
    	public void setData(final CustomServerBean message){
    		if(hasInit){
    			// If the content does not parse as JSON, the exception is logged and the card's
    			// icon, texts and tap target are cleared, while the resend handler keeps whatever
    			// the view held before.
    			try {
					long time = message.getCreateTime();
			        if (message.getState() == 0) { // 发送中，显示progress
			        	state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sending_load));
			        	state.setVisibility(View.VISIBLE);
			            Drawable d = state.getDrawable();
			            if (d instanceof AnimationDrawable) {
			                AnimationDrawable animDraw = (AnimationDrawable) d;
			                animDraw.start();
			            }
			        } else {
			            if (message.getState() == 1) { // 发送成功
			            	state.setVisibility(View.GONE);
			            } else { // 失败
			            	state.setVisibility(View.VISIBLE);
			            	state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_resending));
			            }
			        }
			        this.time.setText(DateUtil.getDateStr(mContext, time));
			        String content=message.getContent();
			        // Throws JSONException on content that is not a JSON object, which jumps
			        // straight to the catch block.
			        final JSONObject contentJS=new JSONObject(content);
			        // optString returns an empty string for a missing key, so an absent field
			        // shows blank instead of throwing.
			        Glide.with(mContext).load(contentJS.optString("headUrl")).diskCacheStrategy(DiskCacheStrategy.RESULT).into(this.icon);
			        // The card's own avatar is the logged-in user's, loaded by person id like the
			        // other outgoing rows.
			        Glide.with(mContext).load(HttpActions.QUERYHEADBYID+ EyuApplication.I.getJyUser().getPersonid()).into(this.head);
			        this.title.setText(contentJS.optString("title"));
			        // The desc value is HTML and is rendered as styled text. The title is plain
			        // text.
			        this.desc.setText(Html.fromHtml(contentJS.optString("desc")));
			        container.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View view) {
			            	// The parsed object is captured, and redirectUrl is read again when
			            	// the card is tapped, then opened in the in-app browser.
			            	X5BrowserActivity.launchSelf(mContext, contentJS.optString("redirectUrl"));

			            }
			        });
			        state.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View view) {
			                // 只有发送失败的消息才重新发送
			                if (message.getState() == 2 && callBack != null) {
			                    callBack.doSend(message);
			                }
			            }
			        });
			        
				} catch (Exception e) {
					e.printStackTrace();
					// Clearing cancels any pending icon load for this view, so a recycled card
					// cannot later receive an image requested for an earlier message.
					Glide.clear(this.icon);
					this.title.setText("");
					this.desc.setText("");
					container.setOnClickListener(null);
				}
    			
    		}

    	}
    }
    /**
     * Binds an activity card parsed from the message content into ExcitingActivity. Its more link
     * opens the activity page in the in-app browser.
     */
    class ViewActivityHolder{
    	private boolean hasInit = false;
    	TextView time;
    	TextView title;
    	ImageView pic;
    	TextView text;
    	TextView more;
    	public ViewActivityHolder(View view){
    		if (view != null) {
    			this.time = (TextView) view
    					.findViewById(R.id.exciting_item_time_tv);
    			this.title = (TextView) view
    					.findViewById(R.id.exciting_item_title);
    			this.pic = (ImageView) view
    					.findViewById(R.id.exciting_item_pic);
    			this.text = (TextView) view
    					.findViewById(R.id.exciting_item_text);
    			this.more = (TextView) view
    					.findViewById(R.id.exciting_item_more);
    			this.hasInit = true;
    		}
    	}
    	public void setData(final CustomServerBean message){
    		if(hasInit){
    			String msgContent=message.getContent();
    			// Only content containing a brace is treated as JSON. Plain text, or a swallowed
    			// Gson failure, leaves the card showing only the time, with the rest cleared.
    			time.setText(DateUtil.getDateStr(mContext, message.getCreateTime()));
    			// Resetting before parsing means a recycled view never keeps an earlier message's
    			// title, picture or link.
    			title.setText("");
    			text.setText("");
    			Glide.clear(pic);
    			more.setOnClickListener(null);
    			// Checking for a brace keeps plain text from reaching Gson. Malformed JSON can
    			// still get past it and is caught below.
    			if(!TextUtils.isEmpty(msgContent)&&msgContent.contains("{")){
    				try {
    		    		// Gson maps the JSON fields onto ExcitingActivity. A new Gson instance is
    		    		// created on every bind.
    		    		final ExcitingActivity ea=new Gson().fromJson(msgContent, ExcitingActivity.class);
    			        // Overrides any time in the JSON with the message's creation time, so the
    			        // card and the object passed to the browser carry the same time as the
    			        // list row.
    			        ea.setCreateTime(message.getCreateTime());
    			        time.setText(DateUtil.getDateStr(mContext, ea.getCreateTime()));
    			        title.setText(ea.getTitle());
    			        Glide.with(mContext).load(ea.getActivityBigImgUrl()).error(R.drawable.zone_learn_bg).diskCacheStrategy(DiskCacheStrategy.RESULT).into(pic);
    			        text.setText(ea.getContent());
    			        more.setOnClickListener(new View.OnClickListener() {

    			        	@Override
    			        	@SensorsDataInstrumented
    			        	public void onClick(View view) {
    			        		Intent intent = new Intent(mContext,
    			        				X5BrowserActivity.class);
    			        		String url = ea.getUrl();
    			        		if (!url.startsWith("http")) {
    			        			url = "http://" + url;
    			        		}
    			        		// The current person id is added as a query parameter: a/b?x=1
    			        		// becomes a/b?x=1&personid=ID, and a/b becomes a/b?personid=ID.
    			        		if (url.contains("?")) {
    			        			url +="&personid="+EyuPreference.I().getPersonId();
    			        		} else {
    			        			url +="?personid="+EyuPreference.I().getPersonId();
    			        		}
    			        		// The browser gets both the rewritten address and, under
    			        		// originalurl, the address exactly as the JSON gave it.
    			        		intent.putExtra("url", url);
    			        		intent.putExtra("originalurl", ea.getUrl());
    							intent.putExtra("title", ea.getTitle());
    							intent.putExtra("isExciting", true);
    			        		// The whole activity object travels as an extra, so
    			        		// ExcitingActivity must be Serializable or Parcelable for this
    			        		// putExtra call to compile.
    			        		intent.putExtra("excitingActivity", ea);
    			        		mContext.startActivity(intent);
    			        		SensorsDataAutoTrackHelper.trackViewOnClick(view);
    			        	}
    			        });;
    				} catch (Exception e) {
    				}
    			}
    		}
    	}
    	
    	
    }

    /**
     * 预览图片
     *
     * @param message
     */
    private void previewPhoto(CustomServerBean message) {
        // 收集所有客服图片消息的地址，并找到当前图片所在的位置
        ArrayList<String> urls = new ArrayList<String>();

        // Runs a database query on the thread handling the tap. It selects every row with type 22
        // and msgType 2, oldest first, so the gallery covers all stored pictures, not just those
        // in this adapter.
        CustomServerBeanDao serverBeanDao = DbManager.getDaoSession(mContext).getCustomServerBeanDao();
        List<CustomServerBean> mList = serverBeanDao.queryBuilder()
                .where(CustomServerBeanDao.Properties.Type.eq(22),
                        CustomServerBeanDao.Properties.MsgType.eq(2))
                .orderAsc(CustomServerBeanDao.Properties.CreateTime).list();

        // Stays 0 if the tapped message is not among the results, so the gallery then opens at the
        // first picture.
        int position = 0;
        for (int i = 0; i < mList.size(); i++) {
            CustomServerBean msg =  mList.get(i);
            // The tapped message's msgId must not be null, because equals is called on it. If
            // several rows share that id, the last match sets the position.
            if (message.getMsgId().equals(msg.getMsgId())) {
                position = i;
            }
            // Every matching row adds its content in order, whether or not it matched, so urls and
            // position line up.
            urls.add(msg.getContent());
        }
        // For example, three stored pictures with the tapped one second give urls of size 3 and
        // position 1.
        SpatialImagePreviewActivity.launch(mContext, urls, position);
    }

    /**
     * 重新发送消息接口
     * 
     * 
     */
    public interface MsgReSenderCallBack {
        /**
         * 重新发送消息。
         * 
         * @param imMessage
         */
        public void doSend(CustomServerBean imMessage);
    }

}

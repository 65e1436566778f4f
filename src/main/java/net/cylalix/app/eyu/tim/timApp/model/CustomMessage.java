/*
 * Wraps an instant-messaging custom element whose payload is a JSON object with a numeric
 * "userAction" code and an "actionParam" string that usually holds nested JSON. A received message
 * is decoded by parse, which stores the text in data and maps the code, and for grouped codes the
 * inner "type", onto a Type. An outgoing message is built the other way, from a Type and a payload
 * string. The two showMessage overloads inflate a card (resource, article, forward, group notice)
 * or a system line into the bubble, and clicks route to an article page, an in-app browser or a
 * resource detail screen. getSummary and getGroupName build list text from the same stored
 * payload.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.DensityUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//自定义消息
public class CustomMessage extends Message {

	/**
	 * Local kinds a payload maps to; several kinds share one wire code and are told apart only by
	 * the inner "type" field of actionParam when parsed.
	 */
	public enum Type {
		TYPING,// 正在输入
		RESOURCE,// 资源
		GROUP_NOTIFY, //群公告修改
		ARTICLE,// 文章
		FORWARD,// 转发
		TIP,// 提醒
		PAUSE,//暂停
		SETTIME,
		OPENGROUP,
		CREATE,
		WORK,
		CLASS,
		NOTICE_1,
		NOTICE_2,
		NOTICE_3,
		FRIENDCIRCLE,
		/**
		 * Produced by parse for CUSTOM_GROUP payloads whose inner type is 1, 2 or 3.
		 */
		ORDINARYGROUP,
		DISCUSSIONLOOK,//查看讨论
		DISCUSS_MAIN,
		DISCUSS_PRAISE,
		DISCUSS_COMMENT,
		RECOMMEND,
		/**
		 * Set only by parse; the building constructor has no case for it, so building with it
		 * writes an empty JSON object.
		 */
		ADD_MEMBERS,
		COMMONTIP,//通用提示
		/**
		 * Set by parse for unknown codes and for CUSTOM_GROUP inner types outside 1 to 3; the
		 * ChatAdapter rendering shows an upgrade notice for it.
		 */
		UNDEFINED, // 未定义
	}

	/**
	 * Wire codes written to and read from "userAction"; parse, showMessage and the building
	 * constructor all switch on these exact values, so they must match what peers send.
	 */
	public final static int TYPE_TYPING = 888666893;// 正在输入
	public final static int TYPE_RESOURCE = 888666892;
	public final static int TYPE_MODIFY_GROUP_NOTIFY = 888666894; //群公告修改
	public final static int TYPE_NOTIFY = 888666888;
	public final static int TYPE_ARTICLE = 888666887;
	public final static int TYPE_FORWARD = 888666885;
	public final static int TYPE_TIP = 888666884;
	/**
	 * These three codes carry a sub-kind in the inner "type" field of actionParam rather than in
	 * the code itself.
	 */
	public final static int CUSTOM_PUSH = 9999;
	public final static  int CUSTOM_WORK = 9998;
	public final static int CUSTOM_GROUP = 9997;
	public final static int TYPE_LOOK = 888666895;
	public final static int TYPE_DISCUSS_MAIN = 888666896;
	public final static int TYPE_DISCUSS_PRAISE = 888666897;
	public final static int TYPE_DISCUSS_COMMENT = 888666898;
	public final static int TYPE_APP_RECOMMEND = 888666899;
	public final static int DISCUSS_ADD_MEMBERS = 9995;
	public final static int COMMON_TIP = 9994;
	private String TAG = getClass().getSimpleName();
	/**
	 * Chosen by the building constructor, by parse or by setType.
	 */
	private Type type;
	private String desc;
	/**
	 * Raw UTF-8 JSON text of the payload, set only by parse; it stays null for messages built from
	 * a Type.
	 */
	private String data;

	/**
	 * Requires element 0 to be a TIMCustomElem; any other element type makes the cast throw.
	 */
	public CustomMessage(TIMMessage message) {
		this.message = message;
		TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
		parse(elem.getData());
	}


	/**
	 * Builds {"userAction": code, "actionParam": data}; data is stored as a string, so a nested
	 * object such as "{\"type\":91}" arrives as text and readers re-parse it with new
	 * JSONObject(optString(...)). Only the message element is built here; the data field is not
	 * set.
	 */
	public CustomMessage(Type type, String data) {
		this.type = type;
		try {
			message = new TIMMessage();
			JSONObject json = new JSONObject();
			switch (type) {
				// Types without a case, such as UNDEFINED and ADD_MEMBERS, leave the JSON object
				// empty.
				default:
					break;
				case TYPING:
					json.put("userAction", TYPE_TYPING);// 消息类型
					json.put("actionParam", "EIMAMSG_InputStatus_Ing");// 自定义数据
					break;
				// Six kinds share CUSTOM_WORK, so the receiver can tell them apart only if data
				// carries the matching inner "type" (9, 7, 16, 99, 38 or 91).
				case WORK:
				case NOTICE_1:
				case NOTICE_2:
				case NOTICE_3:
				case FRIENDCIRCLE:
				case CLASS:
					json.put("userAction", CUSTOM_WORK);// 消息类型
					json.put("actionParam", data);// 自定义数据
					break;
				case RESOURCE:
					json.put("userAction", TYPE_RESOURCE);// 消息类型
					json.put("actionParam", data);// 自定义数据
					break;
				case GROUP_NOTIFY:
					json.put("userAction", TYPE_MODIFY_GROUP_NOTIFY); //消息类型
					json.put("actionParam", data);//自定义数据
					break;
				case ARTICLE:
					json.put("userAction", TYPE_ARTICLE);
					json.put("actionParam", data);
					break;
				case FORWARD:
					json.put("userAction", TYPE_FORWARD);
					json.put("actionParam", data);
					break;
				case TIP:
					json.put("userAction", TYPE_TIP);
					json.put("actionParam", data);
					break;
				// Four kinds share CUSTOM_PUSH; data must carry inner type 1 to 4 for parse to
				// restore the kind.
				case PAUSE:
				case OPENGROUP:
				case SETTIME:
				case CREATE:
					json.put("userAction", CUSTOM_PUSH);
					json.put("actionParam", data);
					break;
				case ORDINARYGROUP:
					json.put("userAction", CUSTOM_GROUP);
					json.put("actionParam", data);
					break;
				// The payload string is ignored and an empty JSON object text is sent.
				case DISCUSSIONLOOK:
					json.put("userAction", TYPE_LOOK);
					json.put("actionParam", "{}");
					break;
				case DISCUSS_MAIN:
					json.put("userAction", TYPE_DISCUSS_MAIN);
					json.put("actionParam", data);
					break;
				case DISCUSS_PRAISE:
					json.put("userAction", TYPE_DISCUSS_PRAISE);
					json.put("actionParam", data);
					break;
				case DISCUSS_COMMENT:
					json.put("userAction", TYPE_DISCUSS_COMMENT);
					json.put("actionParam", data);
					break;
				case RECOMMEND:
					json.put("userAction", TYPE_APP_RECOMMEND);
					json.put("actionParam", data);
					break;
				case COMMONTIP:
					json.put("userAction", COMMON_TIP);
					json.put("actionParam", data);
					break;
			}
			// If a put throws, the catch below only logs, and the message is left without a custom
			// element.
			String dataString = json.toString();
			TIMCustomElem elem = new TIMCustomElem();
			// Encodes with the platform default charset, which on Android is UTF-8 and matches the
			// decoding in parse.
			elem.setData(dataString.getBytes());
			message.addElement(elem);
		} catch (Exception e) {
			Log.e(TAG, "generate json error");
		}
	}

	/**
	 * Nothing is persisted for custom messages.
	 */
	@Override
	public void save() {

	}

	public Type getType() {
		return type;
	}

	/**
	 * Changes only the enum; showMessage still picks its renderer from the userAction code in
	 * data, while its UNDEFINED check reads this field.
	 */
	public void setType(Type type){
		this.type = type;
	}

	/**
	 * Returns null when the message was built from a Type rather than parsed.
	 */
	public String getData() {
		return data;
	}

	/**
	 * type is preset to TYPING, so a decode or JSON failure, or an unlisted inner type under
	 * CUSTOM_WORK or CUSTOM_PUSH, leaves the message reporting TYPING.
	 */
	private void parse(byte[] data) {
		type = Type.TYPING;
		try {
			this.data = new String(data, "UTF-8");
			JSONObject json = new JSONObject(this.data);
			// optInt yields 0 when the key is missing or not numeric, which falls to the default
			// branch and gives UNDEFINED.
			switch (json.optInt("userAction")) {
				case TYPE_TYPING:
					type = Type.TYPING;
					break;
				case CUSTOM_WORK:
					// actionParam is itself JSON text; if it is empty or not an object this throws
					// and the catch keeps TYPING. Example: actionParam "{\"type\":91}" gives WORK.
					JSONObject object = new JSONObject(json.optString("actionParam"));
					int mType = object.optInt("type");
					switch (mType){
						case 9:
							type = Type.NOTICE_1;
							break;
						case 7:
							type = Type.NOTICE_2;
							break;
						case 99:
							type = Type.FRIENDCIRCLE;//朋友圈
							break;
						case 38:
							type = Type.CLASS;
							break;
						case 16:
							type = Type.NOTICE_3;
							break;
						case 91:
							type = Type.WORK;
							break;
					}
					break;
				// Inner type 1 gives CREATE, 2 PAUSE, 3 OPENGROUP, 4 SETTIME; any other value
				// keeps TYPING.
				case CUSTOM_PUSH:
					object = new JSONObject(json.optString("actionParam"));
					int t = object.optInt("type");
					switch (t){
						case 1:
							type = Type.CREATE;
							break;
						case 4:
							type = Type.SETTIME;
							break;
						case 3:
							type = Type.OPENGROUP;
							break;
						case 2:
							type = Type.PAUSE;
							break;
					}
					break;
				case TYPE_RESOURCE:
					type = Type.RESOURCE;
					break;
				case TYPE_MODIFY_GROUP_NOTIFY:
					type = Type.GROUP_NOTIFY;
					break;
				case TYPE_ARTICLE:
					type = Type.ARTICLE;
					break;
				case TYPE_FORWARD:
					type = Type.FORWARD;
					break;
				case TYPE_TIP:
					type = Type.TIP;
					break;
				// Unlike the two grouped codes above, an unlisted inner type here becomes
				// UNDEFINED rather than keeping TYPING.
				case CUSTOM_GROUP:
					object = new JSONObject(json.optString("actionParam"));
					int type_ = object.optInt("type");
					switch (type_){
						case 1:
						case 2:
						case 3:
							type = Type.ORDINARYGROUP;
							break;
						default:
							type = Type.UNDEFINED;
							break;
					}
					break;
				case TYPE_LOOK:
					type = Type.DISCUSSIONLOOK;
					break;
				case TYPE_DISCUSS_MAIN:
					type = Type.DISCUSS_MAIN;
					break;
				case TYPE_DISCUSS_PRAISE:
					type = Type.DISCUSS_PRAISE;
					break;
				case TYPE_DISCUSS_COMMENT:
					type = Type.DISCUSS_COMMENT;
					break;
				case TYPE_APP_RECOMMEND:
					type = Type.RECOMMEND;
					break;
				case DISCUSS_ADD_MEMBERS:
					type = Type.ADD_MEMBERS;
					break;
				case COMMON_TIP:
					type = Type.COMMONTIP;
					break;
				default:
					type = Type.UNDEFINED;
					break;
			}
		} catch (Exception e) {
			// Only logged; data may already hold the decoded text even when the JSON step failed.
			Log.e(TAG, "parse json error");
		}
	}

	/**
	 * The view is cleared first so a recycled holder does not keep the previous message's bubble
	 * content, and revoked messages stop after the revoke display.
	 */
	@Override
	public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
		// 消息撤回
		clearView(viewHolder);
		if (checkRevoke(viewHolder)) {
			return;
		}
		JSONObject json = null;
		try {
			// Null or malformed data throws here and is caught below, leaving the cleared view.
			json = new JSONObject(data);
			int action = json.optInt("userAction");
			// Card and tip codes show both panels and the system line; onTip then hides the panels
			// again for tips.
			if (action == TYPE_RESOURCE || action == TYPE_ARTICLE || action == TYPE_FORWARD || action == TYPE_TIP
					|| action == TYPE_MODIFY_GROUP_NOTIFY) {
				viewHolder.rightPanel.setVisibility(View.VISIBLE);
				viewHolder.leftPanel.setVisibility(View.VISIBLE);
				viewHolder.systemMessage.setVisibility(View.VISIBLE);
			} else if (action == CUSTOM_GROUP || action == CUSTOM_PUSH){
				viewHolder.rightPanel.setVisibility(View.GONE);
				viewHolder.leftPanel.setVisibility(View.GONE);
				viewHolder.systemMessage.setVisibility(View.VISIBLE);
				viewHolder.systemMessage.setText(getSummary());
				return;
			}
			// Checked after the group and push branch, so an unknown code reaches here and gets a
			// built upgrade notice: 16sp black text with 8dp vertical and 4dp horizontal padding.
			if (type == Type.UNDEFINED){
				TextView textView = new TextView(context);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				int padding = DensityUtil.dp2px(EyuApplication.I, 8);
				textView.setPadding(padding/2, padding, padding/2, padding);
				textView.setTextColor(EyuApplication.I.getResources().getColor(R.color.black));
				textView.setText("当前版本不支持该消息类型，请升级后查看");
				getBubbleView(viewHolder).addView(textView);
				showStatus(viewHolder);
			}else{
				// Dispatches on the raw code, not on type; codes without a case add nothing to the
				// bubble but still show status.
				switch (action) {
					case TYPE_RESOURCE:
						onResource(viewHolder, context, json);
						break;
					case TYPE_ARTICLE:
						onArticle(viewHolder, context, json);
						break;
					case TYPE_FORWARD:
						onForward(viewHolder, context, json);
						break;
					case TYPE_TIP:
						// The static type ChatAdapter.ViewHolder selects the panel-hiding overload
						// of onTip.
						onTip(viewHolder, context, json);
						break;
					case TYPE_MODIFY_GROUP_NOTIFY:
						onGroupNotify(viewHolder, context, json);
						break;
					default:
						break;
				}
				showStatus(viewHolder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Variant for the recycler-adapter holder; unlike the other overload it does no clearView and
	 * has no UNDEFINED branch. setGone(id, true) makes a view visible.
	 */
	@Override
	public void showMessage(BaseViewHolder viewHolder, Context context) {
		if (checkRevoke(viewHolder)) {
			return;
		}
		// Own messages use the right-side views and others use the left; the bubble views are
		// shown only when data is non-empty, and the system line is hidden.
		if (message.isSelf()){
			viewHolder.setGone(R.id.rightAvatar, !EmptyUtils.isEmpty(data))
					.setGone(R.id.rightMessage, !EmptyUtils.isEmpty(data))
					.setGone(R.id.showLinear, !EmptyUtils.isEmpty(data))
					.setGone(R.id.systemMessage, false);
		}else{
			viewHolder.setGone(R.id.leftAvatar, !EmptyUtils.isEmpty(data))
					.setGone(R.id.sender, !EmptyUtils.isEmpty(data))
					.setGone(R.id.leftMessage, !EmptyUtils.isEmpty(data))
					.setGone(R.id.systemMessage, false);
		}
		JSONObject json = null;
		try {
			json = new JSONObject(data);
			int action = json.optInt("userAction");
			switch (action) {
				case TYPE_RESOURCE:
					onResource(viewHolder, context, json);
					break;
				case TYPE_ARTICLE:
					onArticle(viewHolder, context, json);
					break;
				case TYPE_FORWARD:
					onForward(viewHolder, context, json);
					break;
				case TYPE_TIP:
					// This onTip overload overrides the visibility set above, hiding all bubble
					// views.
					onTip(viewHolder, context, json);
					break;
				case TYPE_MODIFY_GROUP_NOTIFY:
					onGroupNotify(viewHolder, context, json);
					break;
				default:
					break;
			}
			showStatus(viewHolder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onGroupNotify(Object viewHolder, Context context, JSONObject json){
		View view = LayoutInflater.from(context).inflate(R.layout.view_modify_notification_tip, null);

		TextView textView = view.findViewById(R.id.text);

		try {
			JSONObject params = new JSONObject(json.optString("actionParam"));
			boolean isAt = params.optBoolean("notify");
			textView.setText(params.optString("content") + (isAt ? "\n@所有人" : ""));

			// The cast picks the matching getBubbleView overload for each holder kind.
			if (viewHolder instanceof ChatAdapter.ViewHolder) {
				RelativeLayout layout = getBubbleView((ChatAdapter.ViewHolder)viewHolder);
				layout.addView(view);
			}else{
				RelativeLayout layout = getBubbleView((BaseViewHolder)viewHolder);
				layout.addView(view);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Here actionParam holds the file fields directly, and the same JSON is turned into a
	 * GuidanceExtraBean that drives both the size label and the click routing.
	 */
	private void onResource(Object viewHolder, final Context context, JSONObject json) {
		View view = LayoutInflater.from(context).inflate(R.layout.chat_item_file_view, null);
		ImageView icon = view.findViewById(R.id.icon);
		TextView title = view.findViewById(R.id.title);
		TextView size = view.findViewById(R.id.size);
		try {
			JSONObject params = new JSONObject(json.optString("actionParam"));
			// The icon is chosen from fileType.
			icon.setImageResource(Resources.getResourceIcon(params.optString("fileType")));
			title.setText(params.optString("fileName"));
			// This text is replaced below in both branches.
			size.setText(params.optString("fileType"));
			final GuidanceExtraBean guidanceExtraBean = convertToGuidanceExtraBean(params.toString());

			// Links show "链接"; other files show the formatted fileSize, which is 0 when the key is
			// missing.
			if ("url".equals(params.optString("fileType"))) {
				size.setText("链接");
			}else{
				size.setText(WorkExtraUtil.formetFileSize(guidanceExtraBean.getResourceSize()));
			}
			RelativeLayout layout;
			if (viewHolder instanceof ChatAdapter.ViewHolder) {
				layout = getBubbleView((ChatAdapter.ViewHolder)viewHolder);
				layout.addView(view);
			}else{
				layout = getBubbleView((BaseViewHolder)viewHolder);
				layout.addView(view);
			}
			// The listener is set on the whole bubble layout, not on the inflated card.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (guidanceExtraBean == null){
						return;
					}
					// getKeyValue turns a missing fileType into "", not null, so the equals calls
					// below do not throw.
					String extName = guidanceExtraBean.getResourceExt();
					ResourcesBean rb = new ResourcesBean();
					rb.setFileExt(guidanceExtraBean.getResourceExt());
					rb.setTitle(guidanceExtraBean.getResourceName());
					rb.setResId(guidanceExtraBean.getResourceId());

					rb.setFid(guidanceExtraBean.getFileFid());
					rb.setFileLength(guidanceExtraBean.getResourceSize());
					rb.setDownUrl(guidanceExtraBean.getDownloadUrl());
					rb.setPrevUrl(guidanceExtraBean.getFilePreUrl());
					// The format code depends on the extension: known video types get FMT04,
					// png/bmp/gif/jpg/jpeg get FMT02, mp3 gets FMT03; any other extension keeps no
					// format and goes straight to the detail screen.
					if (isVideo(extName)) {
						rb.setFormat("FMT04");
					} else if (extName.equals("png") || extName.equals("bmp") || extName.equals("gif") || extName.equals("jpg") || extName.equals("jpeg")) {
						rb.setFormat("FMT02");
					} else if ("mp3".equals(extName)) {
						rb.setFormat("FMT03");
					} else if ("url".equals(extName)) {
						String url = guidanceExtraBean.getFileUrl();
						if (url.contains("/article_normal_others.html")) {
							Map<String, String> maps = NetUtil.URLRequest(url);
							String articleId = maps.get("articleid");
							String platformCode = maps.get("platformcode");
							if (!TextUtil.isEmpty(platformCode) && !TextUtil.isEmpty(articleId)) {
								ArticleDetailActivity.launchSelf(context, articleId, platformCode);
							}
						} else {
							Intent intent = new Intent(context, X5BrowserActivity.class);
							intent.putExtra("url", guidanceExtraBean.getFileUrl());
							context.startActivity(intent);
						}
						return;
					}
					ResourcesDetailDefaultActivity.launchActivity(context, rb);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same routing as the click listeners, but driven by a ResourcesBean; for links it uses the
	 * preview URL rather than the file URL. fileExt must be non-null, since isVideo calls equals
	 * on it.
	 */
	public void goTOResourcesDetail(ResourcesBean rb, Context context) {
		String extName = rb.getFileExt();
		if (isVideo(extName)) {
			rb.setFormat("FMT04");
		} else if (extName.equals("png") || extName.equals("bmp") || extName.equals("gif") || extName.equals("jpg") || extName.equals("jpeg")) {
			rb.setFormat("FMT02");
		} else if ("mp3".equals(extName)) {
			rb.setFormat("FMT03");
		} else if ("url".equals(extName)) {
			String url = rb.getPrevUrl();
			if (url.contains("/article_normal_others.html")) {
				Map<String, String> maps = NetUtil.URLRequest(url);
				String articleId = maps.get("articleid");
				String platformCode = maps.get("platformcode");
				if (!TextUtil.isEmpty(platformCode) && !TextUtil.isEmpty(articleId)) {
					ArticleDetailActivity.launchSelf(context, articleId, platformCode);
				}
			} else {
				Intent intent = new Intent(context, X5BrowserActivity.class);
				intent.putExtra("url", rb.getPrevUrl());
				context.startActivity(intent);
			}
			return;
		}

		ResourcesDetailDefaultActivity.launchActivity(context, rb);
	}

	/**
	 * actionParam.content is a further nested JSON string with title, img, content and url. If
	 * parsing fails the card is still added with empty views and url stays "", so clicks do
	 * nothing.
	 */
	private void onArticle(Object viewHolder, Context context, JSONObject json) {
		View view = LayoutInflater.from(context).inflate(R.layout.chatting_item_article_view, null);
		ImageView icon = view.findViewById(R.id.chatting_article_iv);
		TextView title = view.findViewById(R.id.chatting_article_title);
		TextView size = view.findViewById(R.id.chatting_article_content);
		String url = "";
		try {
			JSONObject params = new JSONObject(json.optString("actionParam"));

			JSONObject content = new JSONObject(params.optString("content"));
			String a_title = content.optString("title");
			String a_img = content.optString("img");
			String a_content = content.optString("content");
			url = content.optString("url");

			title.setText(a_title.trim());
			size.setText(a_content);
			// The image loads asynchronously into the card's image view.
			ImageLoader.getInstance().displayImage(a_img, icon,
					EyuApplication.displayOptions(true, false));
		} catch (Exception e) {
			e.printStackTrace();
		}
		RelativeLayout layout;
		if (viewHolder instanceof ChatAdapter.ViewHolder) {
			layout = getBubbleView((ChatAdapter.ViewHolder)viewHolder);
			layout.addView(view);
		}else{
			layout = getBubbleView((BaseViewHolder)viewHolder);
			layout.addView(view);
		}
		// url is reassigned above, so it is copied into a final local for the anonymous listener
		// to capture.
		final String a = url;
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!EmptyUtils.isEmpty(a)) {
					Intent intent = new Intent(context, X5BrowserActivity.class);
					intent.putExtra("url", a);
					context.startActivity(intent);
				}
			}
		});

	}

	/**
	 * actionParam.content is a string holding the file JSON; the extension is read from its
	 * fileType before the bean is built.
	 */
	private void onForward(Object viewHolder, final Context mContext, JSONObject json) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.chat_item_forward_view, null);
		ImageView icon = view.findViewById(R.id.def_bg);
		ImageView view1 = view.findViewById(R.id.iv_image);
		TextView title = view.findViewById(R.id.tv_title);
		TextView size = view.findViewById(R.id.size);
		GuidanceExtraBean guidanceExtraBean = null;
		try {
			JSONObject params = new JSONObject(json.optString("actionParam"));

			String content = params.optString("content");
			String extName = getKeyValue(content, "fileType");
			icon.setImageResource(Resources.getResourceIcon(extName));

			guidanceExtraBean = convertToGuidanceExtraBean(content);
			// Empty content returns before anything is added, so the bubble stays empty and gets
			// no click listener.
			if (guidanceExtraBean == null){
				return;
			}
			title.setText(guidanceExtraBean.getResourceName());
			if ("url".equals(extName)) {
				size.setText("链接");
			} else {
				size.setText(WorkExtraUtil.formetFileSize(guidanceExtraBean.getResourceSize()));
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also reached after a parse exception, so the card is added with whatever fields were
		// filled.
		RelativeLayout layout;
		if (viewHolder instanceof ChatAdapter.ViewHolder) {
			layout = getBubbleView((ChatAdapter.ViewHolder)viewHolder);
			layout.addView(view);
		}else{
			layout = getBubbleView((BaseViewHolder)viewHolder);
			layout.addView(view);
		}

		// Final copy, so the anonymous listener can capture a variable that was reassigned inside
		// the try.
		final GuidanceExtraBean bean = guidanceExtraBean;
		layout.setOnClickListener(new View.OnClickListener() {
							   @Override
							   public void onClick(View v) {
								   if (bean == null){
									   return ;
								   }
								   String extName = bean.getResourceExt();
								   ResourcesBean rb = new ResourcesBean();
								   rb.setFileExt(bean.getResourceExt());
								   rb.setTitle(bean.getResourceName());
								   rb.setResId(bean.getResourceId());

								   rb.setFid(bean.getFileFid());
								   rb.setFileLength(bean.getResourceSize());
								   rb.setDownUrl(bean.getDownloadUrl());
								   rb.setPrevUrl(bean.getFilePreUrl());
								   if (isVideo(extName)) {
									   rb.setFormat("FMT04");
								   } else if (extName.equals("png") || extName.equals("bmp") || extName.equals("gif") || extName.equals("jpg") || extName.equals("jpeg")) {
									   rb.setFormat("FMT02");
								   } else if ("mp3".equals(extName)) {
									   rb.setFormat("FMT03");
								   } else if ("url".equals(extName)) {
									   String url = bean.getFileUrl();
									   if (url.contains("/article_normal_others.html")) {
										   Map<String, String> maps = NetUtil.URLRequest(url);
										   String articleId = maps.get("articleid");
										   String platformCode = maps.get("platformcode");
										   if (!TextUtil.isEmpty(platformCode) && !TextUtil.isEmpty(articleId)) {
											   ArticleDetailActivity.launchSelf(mContext, articleId, platformCode);
										   }
									   } else {
										   Intent intent = new Intent(mContext, X5BrowserActivity.class);
										   intent.putExtra("url", bean.getFileUrl());
										   mContext.startActivity(intent);
									   }
									   return;
								   }
								   ResourcesDetailDefaultActivity.launchActivity(mContext, rb);
							   }
						   });
	}

	/**
	 * Hides both message panels and shows actionParam.content as a centred system line; parse
	 * errors leave the line's previous text.
	 */
	private void onTip(ChatAdapter.ViewHolder viewHolder, Context context, JSONObject json) {
		viewHolder.rightPanel.setVisibility(View.GONE);
		viewHolder.leftPanel.setVisibility(View.GONE);
		viewHolder.systemMessage.setVisibility(View.VISIBLE);
		try {
			JSONObject params = new JSONObject(json.optString("actionParam"));
			viewHolder.systemMessage.setText(params.optString("content"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides every bubble view on both sides before showing the system line.
	 */
	private void onTip(BaseViewHolder viewHolder, Context context, JSONObject json) {
		viewHolder.setGone(R.id.leftAvatar, false)
				.setGone(R.id.sender, false)
				.setGone(R.id.leftMessage, false)
				.setGone(R.id.rightAvatar, false)
				.setGone(R.id.rightMessage, false)
				.setGone(R.id.showLinear, false)
				.setGone(R.id.systemMessage, true);
		try {
			JSONObject params = new JSONObject(json.optString("actionParam"));
			viewHolder.setText(R.id.systemMessage, params.optString("content"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns null only for empty content. Each key is read through getKeyValue, which re-parses
	 * the JSON every time. fileUrl takes fileViewUrl for links and fileDownUrl otherwise, while
	 * downloadUrl is always fileDownUrl. If the content is not valid JSON, every string field
	 * becomes the whole content text and the size becomes 0.
	 */
	public static GuidanceExtraBean convertToGuidanceExtraBean(String content){
		if(TextUtils.isEmpty(content)){
			return  null;
		}
		GuidanceExtraBean guidanceExtraBean = new GuidanceExtraBean();

		String fileName = getKeyValue(content, "fileName");
		long fileSize = getFileSize(content, "fileSize");
		String fileViewUrl = getKeyValue(content, "fileViewUrl");
		String fileDownUrl = getKeyValue(content, "fileDownUrl");
		String filePreUrl = getKeyValue(content, "filePreUrl");
		String fileType = getKeyValue(content, "fileType");
		// The key is read with this exact spelling, "reSourceId".
		String resourceId = getKeyValue(content, "reSourceId");
		String fileFid = getKeyValue(content, "fileFid");

		guidanceExtraBean.setResourceId(resourceId);
		guidanceExtraBean.setResourceName(fileName);
		guidanceExtraBean.setResourceSize(fileSize);
		guidanceExtraBean.setFilePreUrl(filePreUrl);
		if (!"url".equals(fileType)) {
			guidanceExtraBean.setFileUrl(fileDownUrl);
		}else{
			guidanceExtraBean.setFileUrl(fileViewUrl);
		}
		guidanceExtraBean.setDownloadUrl(fileDownUrl);
		guidanceExtraBean.setResourceExt(fileType);
		guidanceExtraBean.setFileFid(fileFid);
		Log.d("T9", " fileName = "+fileName
				+" fileSize = "+fileSize
				+" fileViewUrl ="+fileViewUrl
				+" fileDownUrl = "+fileDownUrl
				+" fileType = "+fileType);
		return guidanceExtraBean;
	}

	/**
	 * A missing key gives "". Empty input is returned as is, and unparsable input is returned
	 * whole, for example getKeyValue("abc", "fileType") gives "abc", while
	 * getKeyValue("{\"fileType\":\"pdf\"}", "fileType") gives "pdf".
	 */
	private static String getKeyValue(String params,String key){
		String value = params;
		if (!TextUtils.isEmpty(params)){
			try {
				JSONObject jsonObject = new JSONObject(params);
				if (jsonObject!= null){
					value = jsonObject.optString(key);
					if (TextUtils.isEmpty(value)){
						value = "";
					}
				}
			} catch (JSONException e) {
				net.cylalix.app.eyu.log.Log.d("消息json异常");
			}
		}
		return value;
	}


	/**
	 * Gives 0 for empty or unparsable input or a missing key; optLong also converts numeric
	 * strings, so "2048" gives 2048.
	 */
	private static long getFileSize(String params,String key){
		long value = 0;
		if (!TextUtils.isEmpty(params)){
			try {
				JSONObject jsonObject = new JSONObject(params);
				if (jsonObject!= null){
					value = jsonObject.optLong(key);
				}
			} catch (JSONException e) {
				net.cylalix.app.eyu.log.Log.d("消息json异常");
			}
		}
		return value;
	}

	/**
	 * Exact, case-sensitive match, so "MP4" is not a video; a null extension throws.
	 */
	private boolean isVideo(String extName) {
		return extName.equals("mp4") || extName.equals("avi") || extName.equals("rmvb") || extName.equals("rm") || extName.equals("asf") || extName.equals("mpg") || extName.equals("mpeg") || extName.equals("wmv") || extName.equals("mkv") || extName.equals("vob");
	}

	/**
	 * A revoke summary takes priority, and empty data gives "". Otherwise the text is chosen from
	 * type, and any exception leaves whatever summary held at that point, usually "".
	 */
	@Override
	public String getSummary() {
		// The current user is identified by the login platform code followed by the personid, and
		// that joined string is compared with sender identifiers.
		JyUser jyUser = EyuApplication.I.getJyUser();
		String summary = getRevokeSummary();
		if (summary != null) {
			return summary;
		}
		summary = "";
		if (EmptyUtils.isEmpty(data)) {
			return summary;
		}
		try {
			switch (type) {
				case GROUP_NOTIFY:
					String sender = message.getSender();
					String name = "";
					if (sender.equals(jyUser.getLoginPlatformCode() + jyUser.getPersonid())) {
						name = "您";
					} else {
						name = ChatUtils.getUserName(message);
					}
					summary = name + "修改了群公告";
					break;
				case RESOURCE:
					summary = "[资源]";
					break;
				case ARTICLE:
					summary = "[文章]";
					break;
				case FORWARD:
					summary = "[转发]";
					break;
				case TIP:
					summary = "[提醒]";
					break;
				// Only inner type 1 gives text; any other inner type leaves the summary empty.
				case CREATE:
					JSONObject json = new JSONObject(data);
					String content = json.optString("actionParam");
					JSONObject object = new JSONObject(content);
					// This local int shadows the field for the rest of the switch block, because
					// all cases share one scope.
					int type = object.optInt("type");
					if (type == 1) {
						//发起新讨论
						String da = "";
						if ((jyUser.getLoginPlatformCode() + jyUser.getPersonid()).equals(message.getSender())) {
							da = "您";
						} else {
							da = ChatUtils.getUserName(message);
						}
						summary = da + "发起了新讨论";
					}
					break;
				case ORDINARYGROUP:
					json = new JSONObject(data);
					content = json.optString("actionParam");
					JSONObject dataJS = new JSONObject(content);
					// Assigns the int local declared under CREATE, so the type field keeps
					// ORDINARYGROUP.
					type = dataJS.optInt("type");
					if (type == 1) {
						String nameS = "";
						if (message.isSelf()) {
							nameS = "您";
						} else {
							nameS = ChatUtils.getUserName(message);
						}
						// The sender's own entry is skipped; up to 12 other names are joined with
						// "、", with the current user shown as 您. Later entries are counted but not
						// appended. A missing members array throws, and the catch returns "".
						JSONArray array = dataJS.optJSONArray("members");
						StringBuffer buffer = new StringBuffer();
						int index = 0;
						JyUser j = EyuApplication.I.getJyUser();
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							if (message.getSender().equals(obj.optString("identify"))) {
								continue;
							}
							index += 1;
							if (index > 12) {
								continue;
							}
							if ((j.getLoginPlatformCode() + j.getPersonid()).equals(obj.optString("identify"))) {
								buffer.append("您、");
							} else {
								buffer.append(obj.optString("personName")).append("、");
							}
						}
						// Removes the trailing separator left by the loop.
						if (buffer.length() > 0) {
							buffer.deleteCharAt(buffer.length() - 1);
						}
						// The count is the whole array, including the sender's entry. Example: 15
						// entries with one sender gives 12 names followed by "等15人".
						if (array.length() > 12) {
							buffer.append("等" + array.length() + "人");
						}
						// Fills the summary_group_mem_add string with the actor's name and the
						// joined name list.
						summary = String.format(EyuApplication.I.getString(R.string.summary_group_mem_add), nameS, buffer);
					} else if (type == 2){
						// Type 2 compares personId with the messaging login identifier.
						String userName = "";
						String personId = dataJS.optString("personId");
						if (TIMManager.getInstance().getLoginUser().equals(personId)) {
							userName = "您";
						}else {
							userName = dataJS.optString("name");
						}
						summary = userName + "通过扫描二维码加入了群聊";
					} else if (type == 3) {
						String owner = "";
						String person = dataJS.optString("personId");
						if (EyuApplication.I.getJyUser().getPersonid().equals(person)) {
							owner = "您";
						} else {
							owner = "群主";
						}
						int on_off = dataJS.optInt("on_off");
						summary = owner + "已" + (on_off == 1 ? "开启" : "关闭") + "扫码入群功能";
					}
					break;
				case DISCUSS_MAIN:
					JSONObject mainJSON = new JSONObject(new JSONObject(data).optString("actionParam"));
					int t = mainJSON.optInt("type");
					String n = mainJSON.optString("UserName");
					// Type 1 is a revoke notice; personId is compared with the login identifier
					// after its first six characters are dropped.
					if (t == 1) { //消息撤回
						String personId = mainJSON.optString("personId");
						if (!TextUtils.isEmpty(personId) && personId.equals(TIMManager.getInstance().getLoginUser().substring(6))) {
							summary = "您撤回了一条消息";
						}else{
							summary = "\"" + n + "\"撤回了一条消息";
						}
					} else {
						String content1 = mainJSON.optString("Title");
						if (!EmptyUtils.isEmpty(content1)) {
							summary = content1;
						} else {
							// With no title, the first file's lowercased extension picks the
							// label; a missing or empty Files array throws, and the catch returns
							// "".
							JSONArray array = mainJSON.optJSONArray("Files");
							JSONObject fileObj = array.getJSONObject(0);
							String ext = ("" + fileObj.optString("ext")).toLowerCase();
							if (ext.endsWith("jpg") || ext.endsWith("png")) {
								summary = "[图片]";
							} else if (ext.endsWith("mp4")) {
								summary = "[视频]";
							} else if (ext.endsWith("mp3")) {
								summary = "[语音]";
							} else {
								summary = "[文件]";
							}
						}
						// Every non-revoke line is prefixed with the sender's UserName.
						summary = n + ":" + summary;
					}
					break;
				case RECOMMEND:
					JSONObject recommendJS = new JSONObject(new JSONObject(data).optString("actionParam"));
					summary = recommendJS.optString("title");
					break;
				case COMMONTIP:
					summary = "当前版本不支持该消息类型，请升级后查看";
					break;
				case UNDEFINED:
					summary = "当前版本不支持该消息类型，请升级后查看";
					break;
			}
		} catch (Exception e) {
		}
		return summary;
	}

	/**
	 * Reads actionParam.groupName only for ORDINARYGROUP messages with a payload; any other case
	 * or a parse failure gives "".
	 */
	public String getGroupName(){
		String groupName = "";
		if (type == Type.ORDINARYGROUP && !EmptyUtils.isEmpty(data)){
			try {
				JSONObject json = new JSONObject(data);
				JSONObject datas = new JSONObject(json.optString("actionParam"));
				groupName = datas.optString("groupName");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return groupName;
	}
}

/*
 * Renders a video detail screen as one mixed list: a header for the resource, recommended items,
 * comments, plain section titles, a comments footer and a loading row. The constructor maps each
 * item's class to a view type and layout, and convert binds each row by that type. Header buttons
 * forward to the ItemClickListener given through setClickListener. Tapping a comment row opens a
 * CommentDialog whose delete path calls the server and then asks the listener to reload comments.
 * The user read once in the constructor is shared by the header's visibility rule and the comment
 * ownership check.
 */
package net.cylalix.app.eyu.ui.article.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.google.android.flexbox.FlexboxLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import edu.cylalix.net.article.models.OperateItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.VideoDetailActivity;
import net.cylalix.app.eyu.ui.article.moudle.ResourceDetail;
import net.cylalix.app.eyu.ui.article.moudle.VideoLoading;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.CommentDetailsActivity;
import net.cylalix.app.eyu.ui.resource_module.bean.CommentBean;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;
import net.cylalix.app.eyu.util.StringUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.CommentDialog;
import net.cylalix.app.eyu.widget.RoundedImageView;

public class VideoDetailAdapter extends BaseQuickAdapter<Object,BaseViewHolder>implements BaseQuickAdapter.OnItemClickListener{
    /**
     * View-type ids returned by the multi-type delegate; each must also be registered with a
     * layout in the constructor, or rows of that type have no layout to inflate.
     */
    public  static  final int TYPE_ITEM_ONE=100;
    public static final int TYPE_ITEM_TWO=200;
    public  static final int TYPE_ITEM_THIRD=300;
    public  static final int TYPE_ITEM_FOUR=400;
    public  static final int TYPE_ITEM_FIVE=500;
    public  static final int TYPE_ITEM_SIX=600;

    /**
     * Can be called at any time; the click handlers read the field when clicked, not when bound,
     * so a listener set after binding still receives callbacks.
     */
    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Stays null until setClickListener is called; every callback site checks for null, so clicks
     * are silently ignored until then.
     */
    private  ItemClickListener  clickListener;
    /**
     * Callbacks the host supplies: three are fired from header buttons, and refreshCommentList is
     * fired after a comment is deleted.
     */
    public  interface ItemClickListener{
        void  doAdmire(ResourceDetail item);
        void  doAttention(ResourceDetail item);
        void  refreshCommentList();
        void  gotoSpatial(ResourceDetail detail);
    }

    /**
     * Loaded once from application storage under the "eyu.user" key and compared against creator
     * and comment author ids; it is not re-read if the stored user changes later.
     */
    JyUser jyUser = null;

    public VideoDetailAdapter(@Nullable List<Object> data) {
        super(data);
        // The adapter is its own row-click listener, so onItemClick below handles taps on whole
        // rows.
        setOnItemClickListener(this);
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // Picks the view type from the item's runtime class; any class not tested here, such as
        // the String section titles, falls through to TYPE_ITEM_FOUR.
        setMultiTypeDelegate(new MultiTypeDelegate<Object>() {
            @Override
            protected int getItemType(Object item) {
               if (item instanceof ResourceDetail)
               {
                   return TYPE_ITEM_ONE;
               }else if (item instanceof  Goods)
                  return  TYPE_ITEM_TWO;
               else  if (item instanceof CommentBean)
                   return  TYPE_ITEM_THIRD;
               else if (item instanceof  OperateItem)
                   return  TYPE_ITEM_FIVE;
               else if (item instanceof VideoLoading)
                   return  TYPE_ITEM_SIX;

                return TYPE_ITEM_FOUR;
            }
        });
        // Pairs each view type with its layout; convert later reads ids such as R.id.title_name
        // that must exist in the matching layout.
        getMultiTypeDelegate().registerItemType(TYPE_ITEM_ONE, R.layout.adapter_video_item_header)
                .registerItemType(TYPE_ITEM_TWO,R.layout.adapter_video_recommend_item)
                .registerItemType(TYPE_ITEM_THIRD,R.layout.adapter_video_comment_item)
                .registerItemType(TYPE_ITEM_FOUR,R.layout.adapter_video_big_title)
                .registerItemType(TYPE_ITEM_SIX,R.layout.adapter_video_detail_loading)
                .registerItemType(TYPE_ITEM_FIVE,R.layout.adapter_video_foot);
    }
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
       // Switches on the holder's view type rather than re-testing the item's class, so each cast
       // below relies on the delegate's mapping.
       final int type=helper.getItemViewType();
       switch (type)
       {
           case TYPE_ITEM_ONE:
               if (item!=null)
               {
                   final  ResourceDetail resourceDetail= (ResourceDetail) item;
                   helper.setText(R.id.title, resourceDetail.title)
                       .setText(R.id.play_count,mContext.getString(R.string.play_count,resourceDetail.playCount));
                   // A null admireCount is formatted as 0, so the text always contains a number.
                   SpannableString spannableString=new SpannableString(mContext.getString(R.string.admire_count,resourceDetail.admireCount==null?0:resourceDetail.admireCount));
                   ForegroundColorSpan   span=new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.admire_red_color));
                   // The coloured span runs from index 0 for as many characters as the count has
                   // digits, with 1 used for the null case that prints 0. For admireCount 125 it
                   // covers indices 0 to 3, which lines up with the number only when the formatted
                   // string begins with it.
                   spannableString.setSpan(span,0,resourceDetail.admireCount==null?1:resourceDetail.admireCount.toString().length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                   helper.setText(R.id.admire_count,spannableString);
                   TextView mAdmire= (TextView) helper.getView(R.id.admire);
                   // Both branches set the same label text, so admireFlag currently has no visible
                   // effect on the button.
                   if (resourceDetail.admireFlag)
                      mAdmire.setText("赞赏");
                   else
                     mAdmire.setText("赞赏");
                   FlexboxLayout flexboxLayout= (FlexboxLayout) helper.getView(R.id.flex_box);
                   // Holders are recycled, so keyword chips from a previously bound resource must
                   // be removed before new ones are added, otherwise they would pile up.
                   flexboxLayout.removeAllViews();
                   if (!TextUtils.isEmpty(resourceDetail.keyword)) {
                       // In this adapter library setGone's boolean means visible: true shows the
                       // view and false hides it as GONE.
                       helper.setGone(R.id.flex_box, true);
                       // Keywords are comma-separated; each piece, including any surrounding
                       // spaces, becomes one chip. For "a,b,c" three chips are added in order.
                       String[] keys=resourceDetail.keyword.split(",");
                       for (String  key:keys)
                       {
                           TextView textView=new TextView(mContext);
                           FlexboxLayout.LayoutParams layoutParams=new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                   ViewGroup.LayoutParams.WRAP_CONTENT);
                           // Margins are 3dp above and 9dp to the right, giving spacing between
                           // wrapped chips; padding is 5dp vertical and 15dp horizontal.
                           layoutParams.setMargins(0, DensityUtil.dp2px(mContext,3),DensityUtil
                                   .dp2px(mContext,9),0);
                           int padVertical=DensityUtil.dp2px(mContext,5);
                           int padHorizontal=DensityUtil.dp2px(mContext,15);
                           textView.setPadding(padHorizontal,padVertical,padHorizontal,padVertical);
                           textView.setText(key);
                           textView.setBackgroundResource(R.drawable.bg_video_detail_keyword);
                           textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                           textView.setLayoutParams(layoutParams);
                           flexboxLayout.addView(textView);
                       }
                   }
                   else
                   {
                       helper.setGone(R.id.flex_box, false);
                   }
                   CircleImageView userIcon = helper.getView(R.id.head_image);
                   // The avatar URL is the head-query endpoint with the creator id appended
                   // directly.
                   Glide.with(mContext)
                           .load(HttpActions.QUERYHEADBYID + resourceDetail.creatorId)
                           .into(userIcon);
                   helper.setText(R.id.user_name,resourceDetail.userName);
                   // time stays empty if createTime does not match the pattern, so the view then
                   // shows a blank date.
                   String  time="";
                   try {
                       SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                       Date dt = sdf.parse(resourceDetail.createTime);
                        // Only month and day are kept; the year and clock time from the parsed
                        // value are dropped.
                        time= new SimpleDateFormat("MM-dd").format(dt);
                   } catch (ParseException e) {
                   }
                   helper.setText(R.id.time,time)
                           .setText(R.id.school_name,"");
                   // The attention button is restyled in both branches, which a recycled holder
                   // needs so an earlier resource's style is not left behind.
                   if (resourceDetail.attentionFlag)
                   {
                       helper.setText(R.id.attention, R.string.cancel_attention_)
                               .setTextColor(R.id.attention, Color.parseColor("#dedede"))
                               .setBackgroundRes(R.id.attention, R.drawable.bg_already_attention);

                   }else
                   {
                       helper.setText(R.id.attention, R.string.attention)
                               .setTextColor(R.id.attention, Color.parseColor("#ffffff"))
                               .setBackgroundRes(R.id.attention, R.drawable.bg_report_confirm);
                   }

                   // The admire and author areas are shown only when the creator id is non-empty,
                   // is not "2", and differs from the signed-in user's id; otherwise both are
                   // hidden.
                   if (!TextUtils.isEmpty(resourceDetail.creatorId) && !"2".equals(resourceDetail.creatorId) && !jyUser.getPersonid().equals(resourceDetail.creatorId)) {
                       helper.setGone(R.id.admire_container, true);
                       helper.setGone(R.id.head_container, true);
                   } else {
                       helper.setGone(R.id.admire_container, false);
                       helper.setGone(R.id.head_container, false);
                   }

                   // Each handler captures the ResourceDetail bound in this pass, so rebinding
                   // replaces the listener and later clicks report the current item.
                   helper.getView(R.id.admire).setOnClickListener(
                           new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   if (clickListener!=null)
                                   {
                                       clickListener.doAdmire(resourceDetail);
                                   }
                               }
                           }
                   );
                   helper.getView(R.id.attention).setOnClickListener(
                           new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   if (clickListener!=null)
                                   {
                                       clickListener.doAttention(resourceDetail);
                                   }
                               }
                           }
                   );

                   helper.getView(R.id.head_image).setOnClickListener(
                           new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   if (clickListener!=null)
                                   {
                                       clickListener.gotoSpatial(resourceDetail);
                                   }
                               }
                           }
                   );
               }
               break;
           case TYPE_ITEM_TWO:
           if (item!=null)
           { final  Goods recommend= (Goods) item;
             final  RoundedImageView imageView=helper.getView(R.id.image);
               final  ImageView  imageIcon=helper.getView(R.id.image_icon);
               // The listener shows image_icon only after the preview loads and hides it on
               // failure; returning false lets Glide go on to apply the result or the error
               // drawable.
               Glide.with(mContext)
                       .load(recommend.resPreviewUrl)
                       .listener(new RequestListener<String, GlideDrawable>() {
                           @Override
                           public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                               imageIcon.setVisibility(View.GONE);
                               return false;
                           }

                           @Override
                           public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                               imageIcon.setVisibility(View.VISIBLE);
                               return false;
                           }
                       })
                       .error(R.drawable.icon_img_fail)
                       .into(imageView);
               helper.setText(R.id.article_title,recommend.title);
               // The view count is concatenated into a String before formatting, so a null count
               // prints as "null" rather than throwing.
               helper.setText(R.id.read_count,mContext.getString(R.string.read_count,"" + recommend.resViewCount));
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The click is recorded through BaseActivity.addShareVideo with a fixed
                        // tag string before navigation is decided, so it is recorded even for
                        // items that open nothing.
                        BaseActivity.addShareVideo(mContext, recommend, "ERS-RCMD-RELATED-CLICK ", "");

                            // Category "ART1" opens the article screen; otherwise only resource
                            // types FMT03, FMT04 and FMT05 open the video screen, and any other
                            // item is recorded but goes nowhere.
                            if ("ART1".equals(recommend.category)) {
                                ArticleDetailActivity.launchSelf(mContext, recommend.businessId, recommend.platformCode);
                            } else if ("FMT04".equals(recommend.resType) || "FMT03".equals(recommend.resType) || "FMT05".equals(recommend.resType)) {
                                VideoDetailActivity.launchSelf(mContext, recommend);
                            }

                    }
                });
           }
              break;
           case TYPE_ITEM_THIRD:
               if (item!=null)
               {
                   final  CommentBean  bean= (CommentBean) item;
                   final   CircleImageView  imageView=helper.getView(R.id.image);
                   Glide.with(mContext).load(bean.getUserAvatar()).into(imageView);
                   helper.setText(R.id.comment_person,bean.getRealName())
                           .setText(R.id.content,bean.getCommentContent());
                   setTime(helper,bean.getCommentTime());
                   imageView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // Builds a minimal Contact from the comment author's id and name, which
                           // is all the address-book helper is given to open that person's page.
                           Contact contact = new Contact();
                           contact.setPersonId(bean.getUserId());
                           contact.setName(bean.getRealName());
                           AddressBookUtil.gotoSpatial(mContext,contact);
                       }
                   });
               }
              break;
           // Rows that reach this type are treated as Strings, since the delegate sends every
           // unrecognised class here.
           case TYPE_ITEM_FOUR:
               if (item!=null)
               {
                   String  titleStr= (String) item;
                   helper.setText(R.id.title_name,titleStr);
               }
               break;
           case TYPE_ITEM_FIVE:
               if (item!=null)
            {   final OperateItem operateItem= (OperateItem) item;
                // A resource id of 0 turns the footer into a grey message with no arrow and no
                // click handler; any other value shows the see-all text with the arrow and opens
                // the comments screen.
                if (operateItem.getResoureId()==0)
                {
                    helper.setText(R.id.title_name,mContext.getString(R.string.no_relate_comment))
                            .setTextColor(R.id.title_name,Color.parseColor("#888888"))
                            .setGone(R.id.arrow,false);
                }else
                {
                    helper.setText(R.id.title_name,mContext.getString(R.string.look_all_comment))
                            .setTextColor(R.id.title_name,ContextCompat.getColor(mContext,R.color.comment_color))
                            .setGone(R.id.arrow,true);
                    helper.itemView.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ResourcesBean resource = new ResourcesBean();
                                    // The comments screen receives the item's getId value as the
                                    // resource id, not getResoureId, inside a ResourcesBean extra
                                    // under the key "resourceInfo".
                                    resource.setResId(operateItem.getId());
                                    mContext.startActivity(new Intent(mContext, CommentDetailsActivity.class).putExtra("resourceInfo", resource));
                                }
                            }
                    );
                }
                }
               break;
           case TYPE_ITEM_SIX:
           if (item!=null && item instanceof VideoLoading)
           {
               ImageView imageView = (ImageView) (helper.getView(R.id.image));
               // The cast requires the loading layout's image to hold an AnimationDrawable; start
               // is called on each bind, so the frames play whenever the row is shown.
               AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
               animationDrawable.start();
           }
              break;
       }
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" timestamp and shows it as relative text through
     * StringUtils.friendly_time; any exception, including from a null or malformed string, leaves
     * comment_time empty.
     */
    public void setTime(BaseViewHolder helper,String  str) {
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            helper.setText(R.id.comment_time,StringUtils.friendly_time(sf.parse(str).getTime(), StringUtils.DateType.TYPE_USER,false));
        } catch (Exception e) {
            helper.setText(R.id.comment_time,"");
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only comment rows react to a whole-row tap; every other item type has its own view-level
        // handlers or none.
        if (mData.get(position) instanceof CommentBean)
        {
            final CommentBean  commentBean= (CommentBean) mData.get(position);
            // The last argument is true only when the signed-in user wrote this comment, so the
            // dialog is told whether the viewer is the author.
            CommentDialog commentDialog = new CommentDialog(mContext,
                    commentBean.getCommentId(),
                    commentBean.getCommentContent(),
                    jyUser.getPersonid().equals(commentBean.getUserId()));
            commentDialog.setListener(new CommentDialog.DeleteOperateListener() {
                @Override
                public void doDelete(String commentId) {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("commentId", commentId);
                    // The delete request runs on the IO scheduler and its result is delivered on
                    // the main thread, which the toast and the list refresh below require.
                    HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).deleteResourceComment(param)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<HashMap<String, String>>() {
                                @Override
                                public void doOnNext(HashMap<String, String> hashMap) {
                                    // Success is decided only by the "result" field equalling this
                                    // code; on any other value the server's "resultDesc" text is
                                    // shown and the list is left unchanged.
                                    if ("000000".equals(hashMap.get("result"))) {
                                        ToastUtil.showToast(mContext, "删除评论成功");
                                        if (clickListener!=null)
                                        {
                                            // The adapter does not remove the row itself; the host
                                            // must reload the comment data through this callback,
                                            // so with no listener the deleted comment stays on
                                            // screen.
                                            clickListener.refreshCommentList();
                                        }
                                    } else {
                                        ToastUtil.showToast(mContext, hashMap.get("resultDesc"));
                                    }
                                }
                            });
                }
            });
            // The dialog is built fresh on each tap and shown right away; the deletion happens
            // only if it calls doDelete.
            commentDialog.show();
        }
    }
}

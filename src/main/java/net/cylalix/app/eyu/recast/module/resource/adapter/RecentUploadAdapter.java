/*
 * Shows a list of recently uploaded resources in four row layouts chosen from each item's format
 * string: web link, image, video, and everything else. getDefItemViewType maps the format to a
 * type number registered in the constructor. convert then fills the fields for that type, followed
 * by the time, tag and source fields that every layout shares. Image and video thumbnails load
 * asynchronously through Glide bound to the hosting fragment, so those requests follow that
 * fragment's lifecycle.
 */
package net.cylalix.app.eyu.recast.module.resource.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.RxBaseFragment;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.widget.refreshlayout.JxbLoadMoreView;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.FileUtil;

public class RecentUploadAdapter extends BaseMultiItemQuickAdapter<ResourcesBean,BaseViewHolder>{

    /**
     * Host fragment: it scopes every Glide request and supplies the context used to format the
     * creation time.
     */
    RxBaseFragment fragment;
    public RecentUploadAdapter(RxBaseFragment fragment,@Nullable List<ResourcesBean> data) {
        super(data);
        this.fragment=fragment;
        // These type numbers must match the values returned by getDefItemViewType and the cases
        // handled in convert.
        addItemType(1, R.layout.rc_item_res_recent_upload_link);
        addItemType(2, R.layout.rc_item_res_recent_upload_image);
        addItemType(3, R.layout.rc_item_res_recent_upload_video);
        addItemType(4, R.layout.rc_item_res_recent_upload_other);
        setLoadMoreView(new JxbLoadMoreView());
    }

    @Override
    protected int getDefItemViewType(int position) {
        ResourcesBean datasBean=getItem(position);
        // A null format is written back into the item as "FMT06". That value matches no branch
        // below, so the row gets type 4, and the change stays in the data list.
        if(datasBean.getFormat()==null){
            datasBean.setFormat("FMT06");
        }
        // The order of checks decides the type: "0" gives 1, "FMT02" or "FMT100" gives 2, "FMT04"
        // gives 3, and any other string gives 4.
        if(datasBean.getFormat().equals("0")){  //网页
            return 1;
        }else if(datasBean.getFormat().equals("FMT02") || datasBean.getFormat().equals("FMT100")) { //图片
            return 2;
        }else if(datasBean.getFormat().equals("FMT04")){ //视频
            return 3;
        }else{
            return 4;
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, ResourcesBean item) {
        switch (helper.getItemViewType()){
            case 1:
                helper.setText(R.id.tv_titleurl,item.getTitle());
                break;
            case 2:
                // FMT100 items show a bundled banner instead of a network thumbnail, so the
                // placeholder is hidden at once.
                if(item.getFormat().equals("FMT100")){
                    helper.setGone(R.id.iv_noimagepreimg,false);
                    // Cancels any Glide load still pending on this recycled ImageView, so a
                    // thumbnail from an earlier row cannot arrive later and replace the banner set
                    // below.
                    Glide.clear((ImageView)helper.getView(R.id.iv_imageimg));
                    if(item.getResId().contains("howtocollectweb")){
                        helper.setImageResource(R.id.iv_imageimg,R.drawable.bannar_howtocollectweb);
                    }else{
                        helper.setImageResource(R.id.iv_imageimg,R.drawable.bannar_howtoclass);
                    }
                }else{
                    final ImageView iv_imageimg=(ImageView)helper.getView(R.id.iv_imageimg);
                    // The placeholder stays visible until the thumbnail is ready; if the load
                    // fails it is never hidden.
                    helper.setGone(R.id.iv_noimagepreimg,true);
                    Glide.with(fragment)
                            .load(item.getImageThumbnailUrl())
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // Hides the placeholder once the image arrives. Returning
                                    // false in both callbacks lets Glide still deliver the result
                                    // or error to the target itself.
                                    helper.setGone(R.id.iv_noimagepreimg,false);
                                    return false;
                                }
                            })
                            .into(iv_imageimg);
                }
                break;
            case 3:
                final ImageView iv_imagevideo=(ImageView)helper.getView(R.id.iv_imagevideo);
                Glide.with(fragment)
                        .load(item.getImageThumbnailUrl())
                        .into(iv_imagevideo);
                break;
            case 4:
                helper.setText(R.id.tv_titleother,item.getTitle());
                helper.setBackgroundRes(R.id.iv_iconother, Resources.getResourceIcon(item.getFileExt()));

                // A length of zero or less shows the fixed unknown-size text instead of a
                // formatted size.
                if(item.getFileLength()>0){
                    helper.setText(R.id.tv_fileSizeother, FileUtil.formatFileSize(item.getFileLength()));
                }else{
                    helper.setText(R.id.tv_fileSizeother,"未知大小");
                }
                helper.setText(R.id.tv_fileExtother,item.getFileExt());
                break;
        }

        //创建时间
        if(TextUtil.isEmpty(item.getCreateTime())){
            helper.setText(R.id.tv_time,"");
        }else {
            try {
                // The creation time is parsed with the pattern yyyy-MM-dd HH:mm:ss and turned into
                // the app's date text. If parsing or formatting throws, the raw string is shown
                // unchanged.
                long sTime= DateUtil.stringToLong(item.getCreateTime(),"yyyy-MM-dd HH:mm:ss");
                helper.setText(R.id.tv_time,DateUtil.getDateStr(fragment.getContext(), sTime).trim());
            }catch (Exception e){
                helper.setText(R.id.tv_time,item.getCreateTime());
            }

        }
        //标签
        if(item.getTagNameList() != null && item.getTagNameList().size()>0){
            // Tags are joined with "、" between them and none after the last, so the list a, b, c
            // becomes "a、b、c".
            StringBuilder sb = new StringBuilder("");
            for (int i = 0; i < item.getTagNameList().size(); i++) {
                sb.append(item.getTagNameList().get(i));
                if(i<item.getTagNameList().size()-1){
                    sb.append("、");
                }
            }
            helper.setText(R.id.tv_tag,sb.toString());
            helper.setGone(R.id.latout_tag, true);
            helper.setGone(R.id.tv_tag, true);
        }else {
            // With no tags the whole tag container is set GONE, and tv_tag's own visibility is
            // left as it was.
            helper.setGone(R.id.latout_tag, false);
        }

        //来源
        if (TextUtil.isEmpty(item.getResSource())) {
            // setVisible(false) makes the source view INVISIBLE, so it keeps its space, unlike the
            // setGone used for the tag row.
            helper.setVisible(R.id.tv_source,false);
        }else {
            helper.setText(R.id.tv_source, "来源："+item.getResSource());
            helper.setVisible(R.id.tv_source,true);
        }
    }

}

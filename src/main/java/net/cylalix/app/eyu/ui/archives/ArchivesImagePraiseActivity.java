/*
 * Lists the image URLs passed in the imgurls extra, one per row in a vertical RecyclerView. Each
 * row loads its URL with Glide, caches it on disk with strategy ALL, and falls back to a default
 * icon when loading fails.
 */
package net.cylalix.app.eyu.ui.archives;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 点赞：网页里的一组图片（extras：imgurls 图片地址），由上到下依次显示。
 */
public class ArchivesImagePraiseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archives_image_praise);
        // A missing extra comes back as null. It is replaced by an empty list when the adapter is
        // built, so the screen shows nothing instead of failing.
        ArrayList<String> urls = getIntent().getStringArrayListExtra("imgurls");
        RecyclerView images = (RecyclerView) findViewById(R.id.rv_images);
        images.setLayoutManager(new LinearLayoutManager(this));
        // Rows use the item_archives_image_praise layout. The list order is kept, so images appear
        // in the same order as the URLs.
        images.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_archives_image_praise,
                urls == null ? new ArrayList<String>() : urls) {
            @Override
            protected void convert(BaseViewHolder helper, String url) {
                // Glide is tied to this activity, so pending loads stop when it is destroyed. A
                // null or broken URL shows icon_image_default.
                Glide.with(ArchivesImagePraiseActivity.this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.icon_image_default).into((ImageView) helper.getView(R.id.iv_image));
            }
        });
    }
}

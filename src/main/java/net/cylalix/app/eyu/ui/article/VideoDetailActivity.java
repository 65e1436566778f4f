package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nicevideoplayer.NiceVideoPlayer;
import butterknife.ButterKnife;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;

/**
 * 视频详情
 */
public class VideoDetailActivity extends BaseActivity {

    public static final String EXTRA_GOODS = "goods";

    TextView cancel;
    TextView done;
    ImageView moreOperate;
    LinearLayout operateLinear;
    TextView pageTitle;
    RelativeLayout actionBar;
    LinearLayout share;
    TextView commentTv;
    LinearLayout comment;
    TextView collectTv;
    LinearLayout collect;
    LinearLayout operateArea;
    View shadow;
    View shadow_;
    ImageView praiseAnim;
    NiceVideoPlayer videoplayer;
    RecyclerView recycler;
    FrameLayout animView;
    TextView send;
    EditText edit;
    RelativeLayout editContainer;

    /**
     * 打开推荐中的视频 goods。
     */
    public static void launchSelf(Context context, Goods goods) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(EXTRA_GOODS, goods);
        context.startActivity(intent);
    }

    /**
     * 取消：关闭本页。
     */
    void onViewClick(View view) {
        if (view.getId() == R.id.cancel) {
            finish();
        }
    }

    /**
     * 点在遮罩上不拦截触摸。
     */
    boolean onTouchView() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        ButterKnife.bind(this);
        Goods goods = (Goods) getIntent().getSerializableExtra(EXTRA_GOODS);
        if (goods != null) {
            pageTitle.setText(goods.title);
        }
    }
}

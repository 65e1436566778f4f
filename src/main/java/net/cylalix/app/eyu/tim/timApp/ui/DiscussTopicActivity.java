/*
 * Shows the detail page of one discussion topic. The topic comes from a serialized
 * ClassMessageBean extra, or from a group id that is looked up in the local greenDAO table. If no
 * local row exists, it is fetched through MainActivity.getClassMessageBeanByGroupId and the result
 * is posted back through MyHandler. changeUI then fills the bound views with the counts, the
 * publisher's avatar and name, the subject, time, attachments, end time and openness. ButterKnife
 * binds the views in onCreate, loading waits for the first onResume, and a tap on the voice row
 * plays audio with one MediaPlayer and frame animation that onPause and onDestroy shut down.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gyf.barlibrary.ImmersionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import edu.cylalix.net.article.adpater.CommonAdapter;
import edu.cylalix.net.article.tools.ViewHolder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.tim.timApp.adapters.AttachListAdapter;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.tim.timApp.utils.TimeUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.archives.NoScrollGridView;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class DiscussTopicActivity extends BaseActivity {

    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.subject)
    TextView subject;
    @BindView(R.id.voice_img)
    ImageView voiceImg;
    @BindView(R.id.voice_text)
    TextView voiceText;
    @BindView(R.id.voice_linear)
    RelativeLayout voiceLinear;
    @BindView(R.id.image_linear)
    NoScrollGridView imageLinear;
    @BindView(R.id.head)
    CircleImageView head;
    @BindView(R.id.discuss_type)
    TextView discussType;
    @BindView(R.id.end_time)
    TextView endTime;
    @BindView(R.id.action_bar)
    TitleActionBar actionBar;

    /**
     * Created on the first voice tap and reused for later taps; stopped in onPause and released in
     * onDestroy.
     */
    MediaPlayer mediaPlayer;
    /**
     * Taken from voiceImg's background on the first voice tap, so that background must be an
     * AnimationDrawable or the cast fails.
     */
    AnimationDrawable frameAnimatio;
    @BindView(R.id.view_count)
    TextView viewCount;
    @BindView(R.id.read_count)
    TextView readCount;
    /**
     * Created only when the topic must be fetched remotely; onDestroy sets it to null, and the
     * fetch callback checks for that and drops late results.
     */
    private MyHandler handler;

    /**
     * Makes initUI run once, on the first onResume, and not again each time the activity returns
     * to the foreground.
     */
    private boolean loadFirst = true;
    /**
     * The topic on screen. changeUI reads discussionType, schoolId, classId and the attachments
     * from this field, not from its argument, so every path sets it before changeUI runs.
     */
    ClassMessageBean classMessageBean;

    /**
     * Read from the application's stored "eyu.user" object in initUI; changeUI dereferences it
     * whenever publishId is non-empty.
     */
    JyUser jyUser;
    @BindView(R.id.container)
    LinearLayout container;
    private ImmersionBar immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_topic);
        // Must follow setContentView, because the generated binding looks up views under the
        // window's decor view.
        ButterKnife.bind(this);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loadFirst) {
            loadFirst = false;
            initUI();
        }
    }

    /**
     * Passes the whole bean under "classMessageBean", which is the key initUI checks first.
     */
    public static void launchSelf(Context context, ClassMessageBean item) {
        Intent intent = new Intent(context, DiscussTopicActivity.class);
        intent.putExtra("classMessageBean", item);
        context.startActivity(intent);
    }

    /**
     * Used when only the discussion id is known; initUI resolves it to a bean.
     */
    public static void launchSelf(Context context, String groupId) {
        Intent intent = new Intent(context, DiscussTopicActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    /**
     * Resolves the topic in this order: the intent's bean, then a local row whose DiscussionId
     * equals the groupId extra, then a remote fetch. An empty group id shows the not-found toast
     * and finishes.
     */
    private void initUI() {
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        actionBar.onBackBtnClick(v -> finish());
        classMessageBean = (ClassMessageBean) getIntent().getSerializableExtra("classMessageBean");
        if (classMessageBean == null) {
            String groupId = getIntent().getStringExtra("groupId");
            if (EmptyUtils.isEmpty(groupId)) {
                ToastUtil.showToast(this, "讨论组不存在");
                finish();
            } else {
                ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(this).getClassMessageBeanDao();
                // Several matching rows are possible; only the first is shown.
                List<ClassMessageBean> classMessageBeans = classMessageBeanDao.queryBuilder().where(
                        ClassMessageBeanDao.Properties.DiscussionId.eq(groupId)
                ).list();
                if (classMessageBeans == null || classMessageBeans.isEmpty()) {
                    // The handler is built here, on the thread running onResume, so the callback's
                    // result reaches the views through that thread's looper.
                    handler = new MyHandler(this);
                    MainActivity.getClassMessageBeanByGroupId(groupId, new ChatUtils.CallBack<ClassMessageBean>() {
                        @Override
                        public void doNext(ClassMessageBean classMessage) {
                            // A null handler means onDestroy has already run, so the result is
                            // discarded.
                            if (handler == null) {
                                return;
                            }
                            if (classMessage == null) {
                                // 101 reports a missing topic; 102 carries the found bean in obj.
                                handler.sendEmptyMessage(101);
                            } else {
                                classMessageBean = classMessage;
                                Message message = Message.obtain();
                                message.what = 102;
                                message.obj = classMessage;
                                handler.sendMessage(message);
                            }
                        }
                    });
                } else {
                    classMessageBean = classMessageBeans.get(0);
                    changeUI(classMessageBean);
                }
            }
        } else {
            changeUI(classMessageBean);
        }

        // These lambdas read this.classMessageBean at click time, so they also see a bean that
        // arrived later from the remote fetch. Only the last argument differs: 0 here and 1 for
        // the read count.
        ClickUtils.clickView(viewCount, () -> DiscussionStatisticsActivity.launch(this, this.classMessageBean, 0));
        ClickUtils.clickView(readCount, () -> DiscussionStatisticsActivity.launch(this, this.classMessageBean, 1));
    }

    /**
     * Static, holding the activity only through a WeakReference, so a queued message does not keep
     * a finished activity in memory.
     */
    static class MyHandler extends Handler {

        private WeakReference<Activity> reference;

        public MyHandler(Activity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DiscussTopicActivity activity = (DiscussTopicActivity) reference.get();
            switch (msg.what) {
                case 101:
                    ToastUtil.showToast(activity, "讨论组不存在");
                    activity.finish();
                    break;
                case 102:
                    // instanceof is already false for null, so both checks send a missing object
                    // to the not-found branch.
                    if (msg.obj != null && msg.obj instanceof ClassMessageBean) {
                        activity.changeUI((ClassMessageBean) msg.obj);
                    } else {
                        ToastUtil.showToast(activity, "讨论组不存在");
                        activity.finish();
                    }
                    break;
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void changeUI(ClassMessageBean item) {
        if (item != null) {
            viewCount.setText(item.lookNumber + "人已查看");
            readCount.setText(item.readNumber + "人已发言");
            String publishId = item.publishId;
            // The avatar URL is QUERYHEADBYID followed by the publisher id; a failed load shows
            // the default user icon.
            Glide.with(DiscussTopicActivity.this)
                    .load(HttpActions.QUERYHEADBYID + publishId)
                    .error(R.drawable.ico_user_default)
                    .into(head);
            // If someone else published the topic, the container is hidden and the header shows a
            // class or organisation name plus the publisher's name. If the current user published
            // it, or publishId is empty, the header reads "我发布的" and the container is shown.
            if (!EmptyUtils.isEmpty(publishId) && !publishId.equals(jyUser.getPersonid())) {
                container.setVisibility(View.GONE);
                String cName;
                // Type "2" uses the user's organisation name. Type "3" uses it too when schoolId
                // is set, and otherwise the class name from MsgListUtils.map. Every other type
                // uses the class name.
                if ("2".equals(classMessageBean.discussionType)) {
                    cName = jyUser.getOrganame();
                } else if ("3".equals(classMessageBean.discussionType)) {
                    if (!EmptyUtils.isEmpty(classMessageBean.schoolId)) {
                        cName = jyUser.getOrganame();
                    } else {
                        cName = MsgListUtils.map.get(classMessageBean.classId);
                    }
                } else {
                    cName = MsgListUtils.map.get(classMessageBean.classId);
                }
                // Second lookup through getClassId() when the first choice gave nothing and a
                // classId exists.
                if (EmptyUtils.isEmpty(cName) && !EmptyUtils.isEmpty(classMessageBean.classId)) {
                    cName = MsgListUtils.map.get(classMessageBean.getClassId());
                }
                // The callback is an anonymous class, so it needs a final copy.
                final String finalCname = cName;
                ChatUtils.getInstance().getUserInfo(item.publishId, new ChatUtils.CallBack<JyUser>() {
                    @Override
                    public void doNext(JyUser user) {
                        // &nbsp; is used because Html.fromHtml collapses ordinary spaces. For
                        // example, "A" and "B" give "A&nbsp;&nbsp;&nbsp;&nbsp;B". An empty or
                        // literal "null" name leaves only the user name. A null user leaves only
                        // the name and its spacing.
                        String sourceString = (EmptyUtils.isEmpty(finalCname) || "null".equals(finalCname) ? "" : (finalCname + "&nbsp;&nbsp;&nbsp;&nbsp;"))
                                + (user == null ? "" : user.getName());
                        name.setText(Html.fromHtml(sourceString));
                    }
                });
            } else {
                name.setText("我发布的");
                container.setVisibility(View.VISIBLE);
            }
            subject.setText(item.subject);
            // item.time is divided by 1000 before formatting; for example, 90000 becomes 90.
            time.setText(TimeUtil.getChatTimeStr(item.time / 1000));
            // The attachment grid appears only when the array is non-empty and its first entry is
            // non-empty, and only entry [0] is shown.
            if (!EmptyUtils.isEmpty(classMessageBean.getLinkAndAttachments()) && !EmptyUtils.isEmpty(classMessageBean.getLinkAndAttachments()[0])) {
                AttachListAdapter adapter = new AttachListAdapter(classMessageBean.getLinkAndAttachments()[0], "topic_detail");
                imageLinear.setAdapter(adapter);
                imageLinear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reads the attachment list again when clicked, with the position picked
                        // in the grid.
                        DataBindUtil.attachmentItemClick(DiscussTopicActivity.this, classMessageBean.getLinkAndAttachments()[0], position);
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });
                imageLinear.setVisibility(View.VISIBLE);
            } else {
                imageLinear.setVisibility(View.GONE);
            }
            try {
                // scheduledEndTime is treated as epoch milliseconds in a string. A non-numeric or
                // null value makes Long.parseLong throw NumberFormatException, which shows the
                // "不限时" text.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = format.format(Long.parseLong(item.scheduledEndTime));
                endTime.setText("结束时间：" + date);
            } catch (NumberFormatException e) {
                endTime.setText("结束时间：不限时");
            }
            // Only "1" counts as an open discussion; any other value, including null, shows the
            // non-public label.
            discussType.setText("1".equals(item.isOpenDiscussion) ? "开放式讨论" : "非公开讨论");
            UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_theme");
        }
    }

    @OnClick({R.id.voice_linear})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.voice_linear:
                if (voiceLinear.getTag() != null && !TextUtils.isEmpty(voiceLinear.getTag().toString())) {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    if (frameAnimatio == null) {
                        frameAnimatio = (AnimationDrawable) voiceImg.getBackground();
                    }
                    // The animation starts before preparation, so it already runs while the audio
                    // loads.
                    frameAnimatio.start();
                    try {
                        // reset returns a reused player to the idle state, where setDataSource is
                        // allowed.
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setLooping(false);
                        mediaPlayer.setDataSource(voiceLinear.getTag().toString());

                        // Preparation is asynchronous; playback starts in onPrepared.
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mediaPlayer.start();
                            }
                        });
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // At the end of playback the animation stops and returns to its
                                // first frame, the idle icon.
                                mediaPlayer.stop();
                                frameAnimatio.stop();
                                frameAnimatio.selectDrawable(0);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        frameAnimatio.stop();
                        frameAnimatio.selectDrawable(0);
                    }
                }
                break;
        }
    }

    //主题图片adapter
    class DiscussTopicAdapter extends CommonAdapter<String> {
        private int width, height;

        /**
         * Every cell and its image get the same fixed width and height.
         */
        public DiscussTopicAdapter(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        protected void fillData(ViewHolder holder, int position) {
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, height);
            FrameLayout mContainer = holder.getView(R.id.root);
            mContainer.setLayoutParams(layoutParams);
            ImageView mImageView = holder.getView(R.id.showImage);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(width, height);
            mImageView.setLayoutParams(params1);
            // Glide loads each URL as a bitmap without animation and caches all versions on disk.
            Glide.with(context).load(dataList.get(position)).asBitmap().dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(mImageView);
        }
    }

    /**
     * Shows the image with the application's default options; on failure it shows a toast chosen
     * by the FailReason type, and the other loading events do nothing.
     */
    private void loadImageByImageLoader(String filePath, ImageView mImageView) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(filePath, mImageView, EyuApplication.defaultOptions(),
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        String message = null;
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                message = "下载错误";
                                break;
                            case DECODING_ERROR:
                                message = "图片无法显示";
                                break;
                            case NETWORK_DENIED:
                                message = "网络有问题，无法下载";
                                break;
                            case OUT_OF_MEMORY:
                                message = "图片太大无法显示";
                                break;
                            case UNKNOWN:
                                message = "未知的错误";
                                break;
                        }
                        Toast.makeText(DiscussTopicActivity.this, message, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here keeps audio from playing in the background, and frame 0 restores the idle
        // icon for when the user returns.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (frameAnimatio != null) {
            frameAnimatio.stop();
            frameAnimatio.selectDrawable(0);
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released rather than stopped, freeing its native resources.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (frameAnimatio != null) {
            frameAnimatio.stop();
            frameAnimatio.selectDrawable(0);
        }
        if (handler != null) {
            // Drops pending 101/102 messages; a null handler also makes the fetch callback return
            // early.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        super.onDestroy();
    }
}

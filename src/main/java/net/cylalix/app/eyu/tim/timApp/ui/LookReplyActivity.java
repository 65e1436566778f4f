/*
 * Shows one discussion message with all of its replies and keeps that list current while the
 * screen is open. onCreate reads the message id and the discussion id from the intent, points
 * onLoaded at the view model's live data, and asks for the first load. onLoaded fills rows, and
 * ReplyAdapter reads rows directly. Events handled in onEventMainThread start further view-model
 * loads, and their results come back through the same onLoaded. This makes rows and lastTime state
 * shared by the event path and the display path. The bus registration made in onCreate is undone
 * in onDestroy.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import edu.cylalix.net.article.event.EventBusWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ReplyDetailCommentBinding;
import net.cylalix.app.eyu.databinding.ReplyDetailMainBinding;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.adapters.JDataBindingViewHolder;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean;
import net.cylalix.app.eyu.tim.timApp.ui.view.EmojiGroupView;
import net.cylalix.app.eyu.tim.uiLibrary.VoiceSendingView;
import net.cylalix.app.eyu.tim.vm.DiscussMsgViewModel;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.widget.EmojiEditText;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * 查看一条讨论消息的全部回复：主消息（连同点赞）在上，回复按时间在下，由 DiscussMsgViewModel 从本地库
 * （讨论列表拉取时存入）读出；之后收到这条消息的新回复时接着读出更多回复，点赞有变时重读点赞。
 * 视图由 LookReplyActivity_ViewBinding 绑定。
 */
public class LookReplyActivity extends BaseActivity {
    /**
     * Intent extra keys that launch writes and onCreate reads back. onEventMainThread calls equals
     * on both values, so launch always sets the two of them together.
     */
    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_IDENTIFY = "identify";

    RelativeLayout root;
    TitleActionBar actionBar;
    ImageButton btnKeyboard;
    TextView voicePanel;
    EmojiEditText input;
    LinearLayout textPanel;
    TextView btnSend;
    LinearLayout chatInput;
    RecyclerView recyclerView;
    VoiceSendingView voiceSending;
    ImageView praise;
    View shadow;
    RecyclerView menu;
    FrameLayout bottomUi;
    EmojiGroupView emoticonPanel;

    /** 第 0 行是主消息 DiscussChatRecord，其后是 DiscussCommentBean 回复 */
    final List<Object> rows = new ArrayList<>();
    /**
     * Created in onCreate through ViewModelProviders. Every result it publishes goes to onLoaded
     * as a map, and the "business" key in that map names the load that produced it.
     */
    DiscussMsgViewModel viewModel;
    String msgId;
    String identify;
    /** 已显示的最新回复的时间，更多回复从它之后读 */
    long lastTime;

    /**
     * Builds the intent for this screen with the message id and the discussion id, then starts it
     * from the caller's context.
     */
    public static void launch(Context context, String msgId, String identify) {
        Intent intent = new Intent(context, LookReplyActivity.class);
        intent.putExtra(EXTRA_MSG_ID, msgId);
        intent.putExtra(EXTRA_IDENTIFY, identify);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view fields stay null until ButterKnife.bind runs after setContentView. For that
        // reason actionBar and recyclerView are only used after the bind call.
        setContentView(R.layout.activity_look_reply);
        ButterKnife.bind(this);
        actionBar.onBackBtnClick(v -> finish());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before any data arrives. rows is empty at that point, so the
        // list shows zero items until the first load lands.
        recyclerView.setAdapter(new ReplyAdapter());
        msgId = getIntent().getStringExtra(EXTRA_MSG_ID);
        identify = getIntent().getStringExtra(EXTRA_IDENTIFY);
        viewModel = ViewModelProviders.of(this).get(DiscussMsgViewModel.class);
        // The observer is tied to this activity's lifecycle. Results are delivered only while the
        // activity is active, and the observer is dropped when the activity is destroyed.
        viewModel.getLiveData().observe(this, this::onLoaded);
        viewModel.loadMsgList(msgId, identify);
        // Registration happens after the first load has been requested. A reply event that arrives
        // before that load fills rows is ignored, because of the rows.isEmpty check.
        EventBusWrapper.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusWrapper.unRegister(this);
    }

    @SuppressWarnings("unchecked")
    private void onLoaded(Map<String, Object> result) {
        // Every business type carries its items under "list". firstload and loadcomment use these
        // items as rows, and loadpraise uses them as praise beans.
        List<Object> list = (List<Object>) result.get("list");
        // The first load replaces everything. Row 0 becomes the main message, and lastTime comes
        // from the result rather than from the rows.
        if ("firstload".equals(result.get("business"))) {
            rows.clear();
            rows.addAll(list);
            lastTime = (long) result.get("lastTime");
            recyclerView.getAdapter().notifyDataSetChanged();
        } else if ("loadcomment".equals(result.get("business")) && !rows.isEmpty() && !list.isEmpty()) {
            int start = rows.size();
            rows.addAll(list);
            lastTime = ((DiscussCommentBean) list.get(list.size() - 1)).getCreateTime();
            recyclerView.getAdapter().notifyItemRangeInserted(start, list.size());
        } else if ("loadpraise".equals(result.get("business")) && !rows.isEmpty()) {
            List<DiscussPraiseBean> praises = new ArrayList<>();
            for (Object praise : list) {
                praises.add((DiscussPraiseBean) praise);
            }
            ((DiscussChatRecord) rows.get(0)).setLikeList(praises);
            recyclerView.getAdapter().notifyItemChanged(0);
        }
    }

    /**
     * 这条消息的新回复：读出更多回复；点赞或取消点赞：重读点赞
     */
    public void onEventMainThread(EventMsg msg) {
        // Replies are fetched only for events that match both the discussion and this message, and
        // only after the first load. The fetch starts from lastTime, so replies already on screen
        // are not requested again.
        if ("discuss_comment_msg_come".equals(msg.msg) && msg.value instanceof DiscussCommentBean) {
            DiscussCommentBean comment = (DiscussCommentBean) msg.value;
            if (identify.equals(comment.getDiscussId()) && msgId.equals(comment.getMsgId()) && !rows.isEmpty()) {
                viewModel.loadCommentList(msgId, identify, lastTime);
            }
        } else if (("discuss_praise_msg_come".equals(msg.msg) || "discuss_praise_msg_delete".equals(msg.msg))
                && msg.value instanceof DiscussPraiseBean) {
            // Adding and removing a like both trigger a full reload of the praise list. This
            // handler does not check rows, but onLoaded drops a praise result while rows is empty.
            DiscussPraiseBean praise = (DiscussPraiseBean) msg.value;
            if (identify.equals(praise.getDiscussId()) && msgId.equals(praise.getToMsgId())) {
                viewModel.loadPraiseList(msgId, identify);
            }
        }
    }

    /**
     * 键盘按钮在文字输入和按住说话之间切换，表情按钮开关表情面板。
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_keyboard:
                // Any state other than VISIBLE counts as hidden, so a click switches to text
                // input. After each click the text panel and the voice panel are shown in opposite
                // states.
                boolean toText = textPanel.getVisibility() != View.VISIBLE;
                textPanel.setVisibility(toText ? View.VISIBLE : View.GONE);
                voicePanel.setVisibility(toText ? View.GONE : View.VISIBLE);
                break;
            case R.id.btnEmoticon:
                // The emoticon panel and the shadow are always toggled together. The shadow is the
                // view that onViewTouch uses to close the panel again.
                boolean show = emoticonPanel.getVisibility() != View.VISIBLE;
                emoticonPanel.setVisibility(show ? View.VISIBLE : View.GONE);
                shadow.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * 点遮罩收起表情面板并消费这次触摸；其他触摸不处理。
     */
    public boolean onViewTouch(View view, MotionEvent event) {
        // Only a press that starts on the shadow closes the panel. Returning true consumes that
        // touch, so it does not reach the views underneath.
        if (view.getId() == R.id.shadow && event.getAction() == MotionEvent.ACTION_DOWN) {
            emoticonPanel.setVisibility(View.GONE);
            shadow.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * 主消息用 reply_detail_main，回复用 reply_detail_comment（current 为 1 的第一条回复显示分隔）。
     */
    private class ReplyAdapter extends RecyclerView.Adapter<JDataBindingViewHolder<ViewDataBinding>> {

        /**
         * Type 0 matches the rule that row 0 is always the main message. Every later position is a
         * reply.
         */
        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @NonNull
        @Override
        public JDataBindingViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The binding is inflated with attachToRoot false because RecyclerView attaches the
            // item view to the parent itself.
            return new JDataBindingViewHolder<>(viewType == 0 ? ReplyDetailMainBinding.inflate(inflater, parent, false)
                    : ReplyDetailCommentBinding.inflate(inflater, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull JDataBindingViewHolder<ViewDataBinding> holder, int position) {
            // These casts depend on the order of rows: a DiscussChatRecord at index 0 and
            // DiscussCommentBean items after it.
            if (position == 0) {
                ((ReplyDetailMainBinding) holder.getBinding()).setMsg((DiscussChatRecord) rows.get(0));
            } else {
                ReplyDetailCommentBinding binding = (ReplyDetailCommentBinding) holder.getBinding();
                binding.setCommentMsg((DiscussCommentBean) rows.get(position));
                binding.setCurrent(position);
            }
            // Running the bindings now lets the row measure with the new data during this layout
            // pass, instead of one frame later.
            holder.getBinding().executePendingBindings();
        }

        @Override
        public int getItemCount() {
            // The item count is taken live from rows, which onLoaded changes before it sends each
            // notify call.
            return rows.size();
        }
    }
}

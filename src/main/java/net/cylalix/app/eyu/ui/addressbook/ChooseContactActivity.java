/*
 * Lets the user pick who receives a shared file or network-disk resource. The file path comes in
 * as the "imageUri" extra and the resource as the "resourceBean" extra, through onCreate or
 * onNewIntent. Unless the user is a visitor, initView builds a list of recent conversations that
 * setData fills off the main thread. It also builds a header with extra targets and a search box
 * backed by contacts that loadSearchData reads from the local database. Picking a row or a search
 * hit opens a ShareUtils dialog. On success the code opens the matching chat and posts
 * SHARE_SUCCESS on EventBus, which finishes every registered instance of this screen, this one
 * included.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cylalix.app.ui.BaseActivity;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.GlideCacheRefreshTime;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.ConversationListBean;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussChatActivity;
import net.cylalix.app.eyu.tim.timApp.utils.GroupImageUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.contact.ContactActivity;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.contact_v6.ContactMainFragment;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.CustomEmptyView;

public class ChooseContactActivity extends BaseActivity implements View.OnClickListener {
    /**
     * EventBus message posted after a successful share; onEventMainThread finishes the activity
     * when it receives it.
     */
    public static final String SHARE_SUCCESS = "share_success";
    @BindView(R.id.leftBtn)
    View leftBtn;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.empty_layout)
    CustomEmptyView emptyLayout;
    @BindView(R.id.title)
    TextView title;
    /**
     * Header rows; initView hides them depending on resourcesBean.
     */
    View mUpload2Spatial;
    View mUpload2Resource;
    /**
     * When non-null, sharing goes through the resource dialog and the header hides the
     * upload-to-resource row.
     */
    ResourcesBean resourcesBean;
    BaseQuickAdapter<Map<String, Object>, BaseViewHolder> adapter;
    /**
     * Backing list of the adapter; each map is read by its "type", "id" and "name" keys, and
     * setData appends to it.
     */
    ArrayList<Map<String, Object>> data = new ArrayList<>();
    /**
     * Plain file path after useFilePath runs, or the raw extra if it is not a "file" uri or fails
     * to parse.
     */
    private String fileUri;
    JyUser jyUser;
    /**
     * Stays null until loadSearchData has read the contacts, and until then the search box does
     * nothing.
     */
    List<Contact> searchContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_book_choose_contact_view);
        ButterKnife.bind(this);
        leftBtn.setVisibility(View.VISIBLE);
        if (getIntent() != null) {
            fileUri = getIntent().getStringExtra("imageUri");
            resourcesBean = (ResourcesBean) getIntent().getSerializableExtra("resourceBean");
            goods = (Goods) getIntent().getSerializableExtra("goods");
        }
        // Converted before initView so the share dialogs and the header buttons get the plain
        // path.
        useFilePath();
        initView();
        // Registered here and unregistered in onDestroy, so a SHARE_SUCCESS posted from any screen
        // while this one exists closes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread for every
     * posted String, so all other strings are ignored.
     */
    public void onEventMainThread(String message) {
        if (SHARE_SUCCESS.equals(message)) {
            finish();
        }
    }

    /** A "file:" uri given as imageUri is kept as its path. */
    private void useFilePath() {
        if (!TextUtils.isEmpty(fileUri) && fileUri.startsWith("file")) {
            try {
                URI uri = new URI(fileUri);
                fileUri = uri.getPath();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the uri and the resource are replaced here; goods keeps the value it got in
        // onCreate.
        fileUri = intent.getStringExtra("imageUri");
        resourcesBean = (ResourcesBean) intent.getSerializableExtra("resourceBean");
        useFilePath();
        // Cleared because initView calls setData, which appends, and the old rows would otherwise
        // stay above the new ones.
        data.clear();
        initView();
    }

    /**
     * Always returns 0.
     */
    public int getEditType() {
        return 0;
    }

    /**
     * Set in setData and read by jumpToChat(Map) to look up a discussion for rows that are neither
     * direct nor group chats.
     */
    ClassMessageBeanDao classMessageBeanDao;
    Goods goods;

    private void initView() {
        jyUser = EyuApplication.I.getJyUser();
        title.setText("选择接收人");

        // Teacher and parent visitors get only the empty view with a permission message and no
        // search box; adapter stays null and no data is loaded.
        if (UserType.VISITOR.toString().equals(EyuPreference.I().getUserType())) {
            //教师游客
            emptyLayout.setText(R.string.nopermission_teacher);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setImage(R.drawable.teacher_visitor);
            findViewById(R.id.contact_search).setVisibility(View.GONE);
        } else if (UserType.PVISITOR.toString().equals(EyuPreference.I().getUserType())) {
            //家长游客
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setText(R.string.nopermission_parent);
            emptyLayout.setImage(R.drawable.pvisitor_emptyview);
            findViewById(R.id.contact_search).setVisibility(View.GONE);
        } else {
            adapter = new BaseQuickAdapter<Map<String, Object>, BaseViewHolder>(R.layout.add_often_contact_item, data) {
                // Computed once per adapter and reused for every row's group image.
                final int padding = DensityUtil.dp2px(getActivity(), 2);
                final int imagWidth = DisplayUtil.dip2px(getActivity(), 48);
                final int color = ContextCompat.getColor(getActivity(), R.color.app_bg_color);

                @Override
                protected void convert(BaseViewHolder helper, final Map<String, Object> item) {
                    // "type" is read through string concatenation, so a missing key becomes "null"
                    // and parseInt throws NumberFormatException. Type 4 uses a group image and
                    // type 5 a fixed class icon. Every other type loads a head image by id.
                    // a group head still being built for this recycled row no longer lands on it
                    helper.getView(R.id.icon).setTag(R.id.group_head_id, null);
                    if (ConversationListBean.COMMON_GROUP_TYPE == Integer.parseInt(item.get("type") + "")) {
                        //群聊
                        GroupImageUtils.getGroupImageResource(mContext, null, item.get("id") + "", (ImageView) helper.getView(R.id.icon), imagWidth, imagWidth, padding, R.drawable.ico_user_default_small,
                                color);
                    } else if (ConversationListBean.CLASS_MESSAGE_TYPE == Integer.parseInt(item.get("type") + "")) {
                        // A bundled drawable is used as the image, its placeholder and its error
                        // image alike.
                        Glide.with(getActivity())
                                .load(R.drawable.ico_edu_class)
                                .asBitmap()
                                .placeholder(R.drawable.ico_edu_class)
                                .error(R.drawable.ico_edu_class)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into((ImageView) helper.getView(R.id.icon));

                    } else {
                        // The head image URL is the query endpoint followed by the row's id; the
                        // signature lets a refresh time invalidate cached heads.
                        Glide.with(getActivity())
                                .load(HttpActions.QUERYHEADBYID + item.get("id"))
                                .asBitmap()
                                .error(R.drawable.ico_user_default_small)
                                .signature(GlideCacheRefreshTime.getSignature())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.ico_user_default_small)
                                .into((ImageView) helper.getView(R.id.icon));
                    }
                    // A missing "name" shows as the text "null".
                    helper.setText(R.id.name, item.get("name") + "");
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a resource the file at fileUri is shared; with one, the path
                            // is passed empty and the resource dialog is shown instead.
                            if (resourcesBean == null) {
                                ShareUtils utils = ShareUtils.getInstance(ChooseContactActivity.this, fileUri, item);
                                utils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                    @Override
                                    public void onShareEnd(boolean isSucess) {
                                        if (isSucess) {
                                            // The chat is opened before the broadcast, which then
                                            // finishes this screen.
                                            jumpToChat(item);
                                            EventBus.getDefault().post(SHARE_SUCCESS);
                                        } else
                                            ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                                    }
                                });
                                utils.showShareDialog();
                            } else {
                                ShareUtils utils = ShareUtils.getInstance(ChooseContactActivity.this, "", item);
                                utils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                    @Override
                                    public void onShareEnd(boolean isSucess) {
                                        if (isSucess) {
                                            jumpToChat(item);
                                            EventBus.getDefault().post(SHARE_SUCCESS);
                                        } else
                                            ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                                    }
                                });
                                utils.showResourceShareDialog(resourcesBean);
                            }
                            // Tracking is recorded after the dialog is shown, whichever branch
                            // ran.
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            };
            // Inflated with no parent and attached to the adapter as a header, so it scrolls above
            // the conversation rows.
            View header = LayoutInflater.from(this).inflate(R.layout.choose_contact_header, null);
            header.findViewById(R.id.con_choose_new_contact).setOnClickListener(this);
            mUpload2Spatial = header.findViewById(R.id.con_upload_to_spatial);
            mUpload2Resource = header.findViewById(R.id.con_upload_to_resource);


            mUpload2Spatial.setOnClickListener(this);
            mUpload2Resource.setOnClickListener(this);
            // Upload-to-space stays visible only for a resource whose type is not 1, 2 or 3; with
            // no resource it is always hidden.
            if (resourcesBean == null ||
                    resourcesBean.getResourceType() == 1 ||
                    resourcesBean.getResourceType() == 2 ||
                    resourcesBean.getResourceType() == 3) {
                mUpload2Spatial.setVisibility(View.GONE);
            }
            // Upload-to-resource is offered only when a plain file, not a resource, is being
            // shared.
            if (resourcesBean != null) {
                mUpload2Resource.setVisibility(View.GONE);
            }
            adapter.addHeaderView(header);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before loadSearchData has finished only records the click.
                    if (searchContacts == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Hits are Contact objects rather than conversation maps, so they go to
                    // jumpToChat(Contact) and always open a one-to-one chat.
                    MemberSearchWindowUtils searchingUtils = new MemberSearchWindowUtils(getActivity(), (ArrayList<Contact>) searchContacts);
                    searchingUtils.setListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            final Contact contactItem = (Contact) adapter.getItem(position);
                            if (resourcesBean == null) {
                                // Unlike the row click, both branches here pass fileUri and the
                                // current user to ShareUtils.
                                ShareUtils utils = ShareUtils.getInstance(ChooseContactActivity.this, fileUri, contactItem, jyUser);
                                utils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                    @Override
                                    public void onShareEnd(boolean isSucess) {
                                        if (isSucess) {
                                            jumpToChat(contactItem);
                                            EventBus.getDefault().post(SHARE_SUCCESS);
                                        } else
                                            ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                                    }
                                });
                                utils.showShareDialog();
                            } else {
                                ShareUtils utils = ShareUtils.getInstance(ChooseContactActivity.this, fileUri, contactItem, jyUser);
                                utils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                    @Override
                                    public void onShareEnd(boolean isSucess) {
                                        if (isSucess) {
                                            jumpToChat(contactItem);
                                            EventBus.getDefault().post(SHARE_SUCCESS);
                                        } else
                                            ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                                    }
                                });
                                utils.showResourceShareDialog(resourcesBean);
                            }
                        }
                    });
                    // The popup is anchored to the back button.
                    searchingUtils.showPopupWindow(findViewById(R.id.leftBtn));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // setData loads the conversation rows and loadSearchData loads the contacts; both run
            // in the background, so either may finish first.
            setData();
            loadSearchData();
        }

    }

    /**
     * The "type" value picks the target. A direct chat gets the user id prefixed with the current
     * user's login platform code, and a group chat gets the plain id. For any other type the code
     * looks for a stored class message whose DiscussionId equals the row id. When none is found no
     * chat opens, though the caller still posts SHARE_SUCCESS.
     */
    public void jumpToChat(Map<String, Object> item) {
        if (ConversationListBean.C2C_CHAT_TYPE == Integer
                .parseInt(item.get("type") + "")) {// 判断是否为好友聊天
            C2CChatActivity.navToChat(getActivity(),
                    jyUser.getLoginPlatformCode() + item.get("id"),
                    item.get("name") + "");
            return;
        }
        if (ConversationListBean.COMMON_GROUP_TYPE == Integer
                .parseInt(item.get("type") + "")) {
            GroupChatActivity.navToChat(getActivity(), item.get("id") + "",
                    item.get("name") + "");
            return;
        }
        // greenDAO's unique() returns null when no row matches, which the check below covers.
        ClassMessageBean unique = classMessageBeanDao
                .queryBuilder()
                .where(ClassMessageBeanDao.Properties.DiscussionId.eq(item
                        .get("id")
                        + "")).unique();
        if (unique != null)
            DiscussChatActivity.navToChat(getActivity(), item.get("id") + "", unique);

    }

    /**
     * The contact's own login platform code is used when present, otherwise the current user's.
     * With code "A" and person id 123 the chat id is "A123".
     */
    public void jumpToChat(Contact contactItem) {
        String userId = (EmptyUtils.isEmpty(contactItem.getLoginPlatformCode()) ? jyUser.getLoginPlatformCode() :
                contactItem.getLoginPlatformCode()) + contactItem.getPersonId();
        C2CChatActivity.navToChat(getActivity(), userId, contactItem.getName());
    }

    /**
     * doInBackground reads every stored contact; onPostExecute then replaces the list with the
     * result of removeDup. A search tap between those two steps sees the list before duplicates
     * are removed.
     */
    public void loadSearchData() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ContactDao contactDao = EyuApplication.I.getDaoSession().getContactDao();
                searchContacts = contactDao.loadAll();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // An empty or null result is left as it is, so a null list keeps the search box
                // inactive.
                if (!EmptyUtils.isEmpty(searchContacts)) {
                    searchContacts = Contact.removeDup(searchContacts);
                }
            }
        }.execute();
    }

    /**
     * Handles the three header rows. Every branch, including one that does nothing, records the
     * click at the end.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.con_choose_new_contact) {
            // Teachers go to the v6 contact picker and others to ContactActivity with mode 2; both
            // receive the current resource and file path.
            if (PageShowUtils.shouldShowTeacherPage()) {
                V6SelectContactActivity.enterIn(getActivity(), V6SelectContactActivity.FROM_SHARE, ContactMainFragment.TYPE_SHARE, resourcesBean, fileUri);
            } else {
                ContactActivity.enterIn(this, 2, resourcesBean, fileUri);
            }
        } else if (v.getId() == R.id.con_upload_to_spatial) {
            // The screen finishes right after starting the publish screen, so back does not return
            // here.
            Intent intentPublishResource = new Intent(this, ChooseResourcePublishActivity.class);
            intentPublishResource.putExtra("resourcesBean", resourcesBean);
            startActivity(intentPublishResource);
            finish();
        } else if (v.getId() == R.id.con_upload_to_resource) {
            // With no file path the tap does nothing and the screen stays open.
            if (!TextUtils.isEmpty(fileUri)) {
                // The file is queued with the netdisk upload manager and the screen closes without
                // waiting for the upload to finish.
                NetdiskUploadManager.instance().addUploadFile(new File(fileUri));
                ToastUtil.showToast(this, "正在收藏...");
                finish();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @OnClick({R.id.leftBtn, R.id.leftText})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
            case R.id.leftText:
                finish();
                break;
        }
    }

    private void setData() {
        // Fetched before the query starts so jumpToChat can use it once rows appear; a row could
        // not be tapped before this line runs anyway.
        classMessageBeanDao = DbManager.getDaoSession(getActivity()).getClassMessageBeanDao();
        // The recent-conversation list is built on the io scheduler and delivered on the main
        // thread. Through bindUntilEvent the subscription ends when the activity is destroyed, so
        // no late result reaches a dead adapter.
        FlowableCreator.create(new FlowableCreator.OnFlowableRun<List<Map<String, Object>>>() {
            @Override
            public List<Map<String, Object>> run() {
                return ConversationListBean
                        .getRecentlyConversationList();
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<Map<String, Object>>>(this) {
                               @Override
                               public void doOnNext(List<Map<String, Object>> maps) {
                                   // An empty or null result leaves the list unchanged, with only
                                   // the header shown.
                                   if (!EmptyUtils.isEmpty(maps)) {
                                       data.addAll(maps);
                                       adapter.notifyDataSetChanged();
                                   }
                               }
                           }
                );
    }

}

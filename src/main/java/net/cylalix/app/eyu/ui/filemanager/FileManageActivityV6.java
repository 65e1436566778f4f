/*
 * Lets the user pick items from three sources at once: device files read from the media store,
 * network-disk resources and textbook resources. The root level is a RecyclerView filled by
 * localFiles(). showNext puts a fragment in the container and pushes it on the back stack, and a
 * back-stack listener switches between the list and that fragment and restores the title.
 * Selections live in FileManageActivity.pathList and the two static maps here, which the lists and
 * fragments fill. String events over EventBus trigger a recount, and Confirm copies all three
 * selections into the result intent.
 */
package net.cylalix.app.eyu.ui.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.filemanager.adapter.LocalFileAdapter;
import net.cylalix.app.eyu.ui.loacl.media.loadhelper.LocalMedia;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * 选择文件（本机文件、网盘资源、教材资源）。网盘资源按 contentId 放在 resourcesBeans，教材资源放在 resInfos。
 * 首页是本机文件（媒体库中 LocalFileAdapter.FILE_TYPE 类型的文件）和“我的网盘”，进入的下一层压在返回栈上；
 * “确定”以 "paths"、"resources"、"resInfos" 返回所选。
 */
public class FileManageActivityV6 extends BaseActivity {

    /**
     * Being static, these maps are reachable from the fragments without a reference to this
     * activity; LinkedHashMap keeps entries in the order they were added.
     */
    public static final Map<String, ResourcesBean> resourcesBeans = new LinkedHashMap<String, ResourcesBean>();
    public static final Map<String, ResInfo> resInfos = new LinkedHashMap<String, ResInfo>();

    TitleActionBar actionBar;
    RecyclerView recycler;
    TextView info;
    Button confirm;

    /**
     * 最多选 limit 个文件，单个不超过 maxSize 字节（0 为不限），type 为可选的文件类型，结果以 requestCode 返回。
     */
    public static void launchForResult(Activity activity, int limit, int maxSize, String type, int requestCode) {
        // The limit and size cap go through FileManageActivity.startChoosing before the activity
        // starts rather than as extras; onCreate calls it again only when a limit extra is
        // present.
        FileManageActivity.startChoosing(limit, maxSize);
        Intent intent = new Intent(activity, FileManageActivityV6.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 进入下一层：type 为 -2（网盘目录 id）或 -3（教材资源），title 为显示的名称。
     */
    public void showNext(int type, String id, String title) {
        Fragment fragment;
        // Any type other than -3 is treated as a disk folder, so id becomes the parentId argument
        // of a ResourcesListFragment.
        if (type == -3) {
            fragment = new TextBookChooseFragment();
        } else {
            fragment = new ResourcesListFragment();
            Bundle args = new Bundle();
            args.putString("parentId", id);
            fragment.setArguments(args);
        }
        // Hides the root list; the back-stack listener shows it again when the stack becomes
        // empty.
        recycler.setVisibility(View.GONE);
        // The back-stack entry is named with title, and the listener reads that name back as the
        // action-bar title when this level is on top again.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(title).commit();
        actionBar.setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manage_activity_v6);
        // 直接启动（不经 launchForResult）时，个数限制在 intent 的 limit 里
        if (getIntent().hasExtra("limit")) {
            // The default of 1 applies only if the limit extra holds a non-int value, since
            // hasExtra was already checked; the size cap passed here is 0.
            FileManageActivity.startChoosing(getIntent().getIntExtra("limit", 1), 0);
        }
        actionBar = (TitleActionBar) findViewById(R.id.action_bar);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        info = (TextView) findViewById(R.id.info);
        confirm = (Button) findViewById(R.id.confirm);
        actionBar.setTitle(getString(R.string.title_file_manage_activity_v6));
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager fm = getSupportFragmentManager();
                int count = fm.getBackStackEntryCount();
                // Example: after two showNext calls the count is 2 and the title is the second
                // title; popping both brings the count to 0, which shows the list and the screen
                // title again.
                recycler.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
                actionBar.setTitle(count == 0 ? getString(R.string.title_file_manage_activity_v6)
                        : fm.getBackStackEntryAt(count - 1).getName());
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // localFiles queries the media store synchronously, so the whole list exists before it is
        // bound.
        new LocalFileAdapter(localFiles(), 0).bindToRecyclerView(recycler);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Each selection is copied into a new collection so the returned intent does not
                // share the static maps or the path list.
                data.putStringArrayListExtra("paths", new ArrayList<String>(FileManageActivity.pathList));
                // HashMap is Serializable, which putExtra needs for a map value.
                data.putExtra("resources", new HashMap<String, ResourcesBean>(resourcesBeans));
                data.putExtra("resInfos", new HashMap<String, ResInfo>(resInfos));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Registering first means later select and deselect events reach onEventMainThread; the
        // direct call that follows sets the initial count and Confirm state.
        EventBus.getDefault().register(this);
        onEventMainThread("FileManageActivity");
    }

    /**
     * “我的网盘”，然后是媒体库里的文档、图片、音视频和压缩包，新的在前
     */
    private List<LocalMedia> localFiles() {
        List<LocalMedia> list = new ArrayList<>();
        // The network-disk folder entry has a null path and always sits at position 0.
        list.add(new LocalMedia(null, "我的网盘", 0, 0, LocalMedia.TYPE_FOLDER));
        StringBuilder in = new StringBuilder();
        // Builds one placeholder per MIME type, e.g. three types give "?,?,?", matched one-to-one
        // with FILE_TYPE passed as the selection arguments.
        for (int i = 0; i < LocalFileAdapter.FILE_TYPE.length; i++) {
            in.append(i == 0 ? "?" : ",?");
        }
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME,
                        MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED},
                MediaStore.Files.FileColumns.MIME_TYPE + " IN (" + in + ")", LocalFileAdapter.FILE_TYPE,
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: path, display name, size (stored in
                // the duration slot) and modification time.
                list.add(new LocalMedia(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3),
                        LocalMedia.TYPE_FILE));
            }
            cursor.close();
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 选中或取消一项后（列表发出 "FileManageActivity"）更新已选个数
     */
    public void onEventMainThread(String event) {
        if ("FileManageActivity".equals(event)) {
            // Example: 2 local files, 1 disk resource and 0 textbook resources give 3, which
            // enables Confirm; a total of 0 disables it.
            int count = FileManageActivity.pathList.size() + resourcesBeans.size() + resInfos.size();
            info.setText(getString(R.string.disk_chosen, count));
            confirm.setEnabled(count > 0);
        }
    }
}

/*
 * Hosts three file-list pages in a ViewPager and collects the user's picks in static state shared
 * by the pages and this screen. startChoosing resets that state before each session, called either
 * from launchForResult or when the intent carries limit extras. The pages and this screen talk
 * through EventBus. A String event refreshes the counter and the confirm button. A FileChooseEvent
 * keeps the running byte total and rolls back any pick that would exceed maxLength. Confirm
 * returns all picked paths, plus the first one as a file Uri.
 */
package net.cylalix.app.eyu.ui.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.module.resource.adapter.BaseFragmentPagerAdapter;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.filemanager.model.FileChooseEvent;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * 选择本机文件（网页上传、讨论附件）。所选文件路径放在 pathList，最多 limit 个，合计（curLength）不超过 maxLength 字节（0 为不限）。
 * 三页：全部、微信、QQ 收到的常用文件（FrequenceUseFileFragment）；“确定”以 "paths" 返回所选路径，KEY_URI 为第一个文件。
 */
public class FileManageActivity extends BaseActivity {

    /**
     * 网页选择文件的请求码，结果中 KEY_URI 为所选文件
     */
    public static final int REQUEST_CODE = 2;

    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Static, so the selection is shared with the pages and outlives this activity until the next
     * startChoosing.
     */
    public static final List<String> pathList = new ArrayList<String>();
    public static int limit = 1;
    public static long maxLength = 0;
    public static long curLength = 0;

    TextView info;
    ViewPager viewPager;
    TitleActionBar actionBar;
    LinearLayout tabLayout;
    View shadow;
    RadioButton all;
    RadioButton wx;
    RadioButton qq;
    Button confirm;

    /**
     * 最多选 limit 个文件；maxLength 为所选文件合计的最大字节数（"0" 为不限）。
     */
    public static void launchForResult(Activity activity, int limit, String maxLength) {
        // maxLength is parsed as a decimal long; a non-numeric string throws NumberFormatException
        // before the screen opens.
        startChoosing(limit, Long.parseLong(maxLength));
        Intent intent = new Intent(activity, FileManageActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 开始一次新的选择：清空上次选的本机文件和网盘、教材资源，记下本次的个数和大小限制。
     */
    static void startChoosing(int limit, long maxLength) {
        pathList.clear();
        curLength = 0;
        // Also clears the network-disk and textbook picks kept in FileManageActivityV6, so no
        // earlier choice carries over.
        FileManageActivityV6.resourcesBeans.clear();
        FileManageActivityV6.resInfos.clear();
        FileManageActivity.limit = limit;
        FileManageActivity.maxLength = maxLength;
    }

    void onCheckedChange(CompoundButton button, boolean checked) {
        if (checked && viewPager != null) {
            // The radio buttons map to pages 0, 1 and 2; any button that is neither all nor wx
            // selects the last page.
            viewPager.setCurrentItem(button == all ? 0 : button == wx ? 1 : 2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manage);
        ButterKnife.bind(this);
        // 直接启动（不经 launchForResult）时，限制在 intent 的 limit、maxLength 里
        if (getIntent().hasExtra("limit")) {
            startChoosing(getIntent().getIntExtra("limit", 1), getIntent().getLongExtra("maxLength", 0));
        }
        actionBar.setTitle(getString(R.string.title_file_manage));
        List<Fragment> fragments = new ArrayList<>();
        // Each page is the same fragment type, told by its pos argument which of the three lists
        // it shows.
        for (int pos = 0; pos < 3; pos++) {
            Bundle args = new Bundle();
            args.putInt("pos", pos);
            args.putBoolean("showResource", false);
            Fragment fragment = new FrequenceUseFileFragment();
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                (position == 0 ? all : position == 1 ? wx : qq).setChecked(true);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra("paths", new ArrayList<String>(pathList));
                // Confirm is enabled only while pathList is non-empty, so get(0) always has a path
                // here.
                data.putExtra("KEY_URI", Uri.fromFile(new File(pathList.get(0))));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        EventBus.getDefault().register(this);
        // Called once here, so the counter and button state are right before any pick is made.
        onEventMainThread("FileManageActivity");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 选中或取消一个文件后（列表发出 "FileManageActivity"）更新已选个数
     */
    public void onEventMainThread(String event) {
        if ("FileManageActivity".equals(event)) {
            info.setText(getString(R.string.disk_chosen, pathList.size()));
            confirm.setEnabled(!pathList.isEmpty());
        }
    }

    /**
     * 列表选中或取消一个文件：记入已选文件的合计长度 curLength；选中后合计超过 maxLength 时不选这个文件（各页随之取消勾选）。
     */
    public void onEventMainThread(FileChooseEvent event) {
        long length = new File(event.path).length();
        // The size is read from disk each time, so unchoosing a file subtracts what choosing it
        // added, as long as the file has not changed.
        curLength += event.choose ? length : -length;
        // Example: maxLength 100, 60 bytes already chosen and a 50-byte pick give 110 > 100. The
        // path is removed and an unchoose event is posted; this activity receives that event too
        // and subtracts the 50 again, restoring 60.
        if (event.choose && maxLength > 0 && curLength > maxLength) {
            pathList.remove(event.path);
            ToastUtil.showToast(this, "文件长度超过限制");
            EventBus.getDefault().post(new FileChooseEvent(false, event.path));
        }
    }
}

package net.cylalix.app.eyu.ui.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import butterknife.ButterKnife;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * 选择本机文件（网页上传、讨论附件）。所选文件路径放在 pathList，最多 limit 个，单个不超过 maxLength 字节（0 为不限）。
 */
public class FileManageActivity extends BaseActivity {

    /**
     * 网页选择文件的请求码，结果中 KEY_URI 为所选文件
     */
    public static final int REQUEST_CODE = 2;

    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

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
     * 最多选 limit 个文件；maxLength 为单个文件的最大字节数（"0" 为不限）。
     */
    public static void launchForResult(Activity activity, int limit, String maxLength) {
        pathList.clear();
        curLength = 0;
        FileManageActivity.limit = limit;
        FileManageActivity.maxLength = Long.parseLong(maxLength);
        Intent intent = new Intent(activity, FileManageActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    void onCheckedChange(CompoundButton button, boolean checked) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manage);
        ButterKnife.bind(this);
    }
}

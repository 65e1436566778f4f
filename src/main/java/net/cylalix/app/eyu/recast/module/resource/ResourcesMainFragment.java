/*
 * Builds the resources home screen around a ViewPager that holds a single netdisk page, and keeps
 * a badge showing how many uploads are pending. The count comes from the NetdiskUploadManager
 * singleton. It is recomputed on resume, on upload events received through EventBus, and when the
 * upload list dialog closes. The title buttons open the classification popup, the upload chooser
 * or the upload list. Pickers are started on the host activity, so their results arrive there and
 * not in this fragment. EventBus registration and ButterKnife binding follow the view lifecycle:
 * both are set up in onCreateView and released in onDestroyView.
 */
package net.cylalix.app.eyu.recast.module.resource;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.module.resource.adapter.BaseFragmentPagerAdapter;
import net.cylalix.app.eyu.recast.module.resource.dialog.ClassFileResourceDialog;
import net.cylalix.app.eyu.recast.module.resource.dialog.ResourceClassificationDialog;
import net.cylalix.app.eyu.recast.module.resource.dialog.UploadListDialog;
import net.cylalix.app.eyu.recast.module.resource.fragment.MyResourcesSpatialFragment;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.moudle.UploadProgressEvent;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;

/**
 * 资源首页：“我的资源”一页是当前用户的网盘；分类进入教材资源，上传（图片、视频、音频、文件）由宿主
 * ResourcesMainActivity 按请求码 291、188、18 收下传进网盘，上传列表里可暂停、继续、删除。
 * 左标签“最近上传”没有可查的列表，不显示；进入课堂不在本应用中，新资源提示也不显示。
 * 视图由 ResourcesMainFragment_ViewBinding 绑定。
 */
public class ResourcesMainFragment extends Fragment {

    /**
     * View fields filled in by the binder, so they must not be read before onCreateView binds them
     * or after onDestroyView unbinds them.
     */
    ImageView btnClassify;
    TextView tabLeftTv;
    ImageView tabLeftLine;
    FrameLayout tabLeftLayout;
    TextView tabRightTv;
    ImageView tabRightLine;
    FrameLayout tabRightLayout;
    ImageView btnUpload;
    ViewPager viewPager;
    RelativeLayout titleLayout;
    ImageView enterClassroomBtn;
    LinearLayout llNetdiskNewDialog1;
    LinearLayout llNetdiskNewDialog2;
    LinearLayout llNetdiskNewDialog3;
    LinearLayout layoutNewResource;
    LinearLayout mDCIMPicItemLayout;
    LinearLayout mQQPicItemLayout;
    TextView notes3;
    TextView tvFileSourceTip;
    TextView tvUploadCount;
    FrameLayout btnUploadListarray;

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fragment_resources_main, container, false);
        // The unbinder is kept so onDestroyView can release the view references. The checks below
        // depend on this bind having run first.
        unbinder = ButterKnife.bind(this, view);
        tabLeftLayout.setVisibility(View.GONE);
        enterClassroomBtn.setVisibility(View.GONE);
        List<Fragment> pages = new ArrayList<>();
        // The only page is the user's own netdisk. It gets a null user id, folder "0" (the root,
        // which MoveFileActivity also uses) and true for isMyResource.
        pages.add(MyResourcesSpatialFragment.newInstance(null, "0", true));
        // The pager pages are nested fragments, so they go to the child fragment manager rather
        // than the activity's.
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager(), pages));
        // A ViewPager does not report its starting page to a listener, so the tab state for page 0
        // is set by hand here.
        onPageSelected(0);
        // Loads the cached upload list first, so the count that onResume shows already includes
        // those entries.
        NetdiskUploadManager.instance().readCacheList();
        // This must stay paired with the unregister in onDestroyView. Registering again without
        // unregistering first makes EventBus throw.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recounts on each return to the screen, for example after a picker activity closes.
        showUploadCount();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * 一个文件传完、失败时更新上传列表的个数
     */
    public void onEventMainThread(UploadProgressEvent event) {
        // Status 1 leaves the badge alone; every other status triggers a recount.
        if (event.status != 1) {
            showUploadCount();
        }
    }

    void showUploadCount() {
        int count = NetdiskUploadManager.instance().getUploadList().size();
        // A count of 3 shows "3". A count of 0 clears the text and hides the view, so an empty
        // list leaves no "0" badge.
        tvUploadCount.setText(count > 0 ? String.valueOf(count) : "");
        tvUploadCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.leftBtn) {
            // The back button closes the host activity, not just this fragment.
            getActivity().finish();
        } else if (id == R.id.tab_right) {
            // There is only one page, so the right tab can only select index 0.
            viewPager.setCurrentItem(0);
        } else if (id == R.id.btn_classify) {
            // The current user's provincial-resources flag is handed to the dialog, and
            // titleLayout is passed to showPopupWindow.
            new ResourceClassificationDialog(getActivity(), EyuApplication.I.getJyUser().isOpenProvincialResources())
                    .showPopupWindow(titleLayout);
        } else if (id == R.id.btn_upload) {
            new ClassFileResourceDialog(getActivity()).setOnItemClickListener(new UploadChooser()).show();
        } else if (id == R.id.btn_upload_listarray) {
            UploadListDialog dialog = new UploadListDialog(getActivity());
            // Items may be paused or deleted inside the dialog, so the badge is recounted once the
            // dialog is dismissed.
            dialog.setOnDismissListener(d -> showUploadCount());
            dialog.show();
        }
    }

    /**
     * 第 0 页（网盘）在右标签“我的资源”下。
     */
    void onPageSelected(int position) {
        tabRightTv.setActivated(position == 0);
        // INVISIBLE rather than GONE keeps the underline's space, so the tab text does not shift
        // when selection changes.
        tabRightLine.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 上传的四种选择：选择页的结果回到 ResourcesMainActivity（图片 291 "urls"，视频和文件 188 "paths"，
     * 音频 18 "musicUrls"），在那里传进网盘。
     */
    private class UploadChooser implements ClassFileResourceDialog.OnItemClickListener {
        @Override
        public void onImageClick() {
            Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
            intent.putExtra(ImagesSelectorActivity.MAX_SELECT_IMAGE_COUNT, 9);
            intent.putExtra("come_from", "from_webview");
            // The activity's startActivityForResult is called, so the result goes to the
            // activity's onActivityResult, which is where the 291 images are uploaded.
            getActivity().startActivityForResult(intent, 291);
        }

        @Override
        public void onVideoClick() {
            Intent intent = new Intent(getActivity(), VideoChooseActivity.class);
            intent.setAction("net.cylalix.app.eyu.ACTION_VIDEO_PICK");
            intent.putExtra("limit", 9);
            // The video picker is limited to 9 items and shares request code 188 with the file
            // picker.
            getActivity().startActivityForResult(intent, 188);
        }

        @Override
        public void onAudioClick() {
            Intent intent = new Intent(getActivity(), AudioRecordActivityV6.class);
            intent.putExtra("maxRecordTime", 1800);
            intent.putExtra("isCanSelectAudio", true);
            // Code 18 brings the recorded or chosen audio back to the host under the "musicUrls"
            // key.
            getActivity().startActivityForResult(intent, 18);
        }

        @Override
        public void onFileClick() {
            // File picking also returns under request code 188, the same code as video, so both
            // come back under one code.
            FileManageActivityV6.launchForResult(getActivity(), 9, 0, "0", 188);
        }
    }
}

/*
 * Hosts the resource-space screen inside SpatialResourcesActivity. After the view is inflated and
 * bound, onActivityCreated reads the signed-in user and the space owner's id, hides the upload
 * button and the left tab, and puts a single MyResourcesSpatialFragment into the ViewPager. Tab
 * styling follows curTabIndex through onPageSelected, and clicks are routed through onViewClicked.
 * The netdisk-created flag is kept both in a field and in SPUtils under "isCreateNetdisk".
 * createNetdisk asks the gateway to create a netdisk for the user; on an accepted result it stores
 * the flag and posts event 1 on RxBus.
 */
package net.cylalix.app.eyu.recast.module.resource;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;
import butterknife.Unbinder;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.RxBaseFragment;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.adapter.BaseFragmentPagerAdapter;
import net.cylalix.app.eyu.recast.module.resource.bean.ScanNewResourcesResult;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateNetdiskBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CreateNetdiskResult;
import net.cylalix.app.eyu.recast.module.resource.dialog.ResourceClassificationDialog;
import net.cylalix.app.eyu.recast.module.resource.fragment.MyResourcesSpatialFragment;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.recast.utils.SPUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.spatial.view.SpatialResourcesActivity;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * The views are bound by ButterKnife in onCreateView, and must be released in onDestroyView
 * through the returned Unbinder.
 */
public class ResourcesSpatialFragment extends RxBaseFragment {
    @BindView(R.id.btn_enter_classroom)
    ImageView enterClassroomBtn;
    @BindView(R.id.btn_classify)
    ImageView btnClassify;
    @BindView(R.id.tab_left_tv)
    TextView tabLeftTv;
    @BindView(R.id.tab_left_line)
    ImageView tabLeftLine;
    @BindView(R.id.tab_left)
    FrameLayout tabLeftLayout;
    @BindView(R.id.tab_right_tv)
    TextView tabRightTv;
    @BindView(R.id.tab_right_line)
    ImageView tabRightLine;
    @BindView(R.id.tab_right)
    FrameLayout tabRightLayout;
    @BindView(R.id.btn_upload)
    ImageView btnUpload;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.title_bar)
    RelativeLayout titleLayout;

    @BindView(R.id.ll_netdisk_new_dialog1)
    LinearLayout llNetdiskNewDialog1;
    @BindView(R.id.ll_netdisk_new_dialog2)
    LinearLayout llNetdiskNewDialog2;
    @BindView(R.id.ll_netdisk_new_dialog3)
    LinearLayout llNetdiskNewDialog3;
    @BindView(R.id.layout_new_resource)
    LinearLayout layoutNewResource;    //新建dialog
    @BindView(R.id.layout_pic_extra)
    LinearLayout mDCIMPicItemLayout;
    @BindView(R.id.layout_pic_extra2)
    LinearLayout mQQPicItemLayout;
    @BindView(R.id.notes3)
    TextView notes3;
    @BindView(R.id.tvFileSourceTip)
    TextView tvFileSourceTip;
    @BindView(R.id.tv_upload_count)
    TextView tvUploadCount;
    Unbinder unbinder;


    JyUser mJyUser;
    private String userId;
    private String currClick;
    private BaseActivity mActivity;
    /**
     * -1 means no page has been styled yet, so the first onPageSelected call passes the change
     * guard whatever its position.
     */
    int curTabIndex = -1;

    /**
     * Mirrors the "isCreateNetdisk" preference. It is loaded in onActivityCreated and set to true
     * by saveIsCreateNetdisk; nothing here sets it back to false.
     */
    boolean isCreateNetdisk = false;
    private ArrayList<File> mSelectedImageList = new ArrayList<>();
    private ArrayList<File> mSelectedFileList = new ArrayList<>();
    private ArrayList<File> muploadList = new ArrayList<>();

    ScanNewResourcesResult mScanNewResourcesResult;

    /**
     * Starts true and is cleared in onActivityCreated when the signed-in user's person id differs
     * from the space owner's id.
     */
    public boolean isMyResources = true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fragment_resources_main, container, false);
        unbinder = ButterKnife.bind(this, view);
        enterClassroomBtn.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mJyUser is dereferenced below for the ownership check, so the application must already
        // hold a user here.
        mJyUser = EyuApplication.I.getJyUser();
        readIsCreateNetdisk();
        // The host must be a SpatialResourcesActivity for this cast. If getActivity() returns
        // null, userId stays null; String.equals(null) is false, so the screen is then treated as
        // another user's space.
        if (getActivity() != null) {
            userId = ((SpatialResourcesActivity)getActivity()).getSpaceUserId();
        }
        if (!mJyUser.getPersonid().equals(userId)){
            tabRightTv.setText(R.string.rc_resources);
            isMyResources = false;
        }
        findViewById(R.id.btn_upload).setVisibility(View.GONE);
        findViewById(R.id.tab_left).setVisibility(View.GONE);
        List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(new MyResourcesSpatialFragment());
        // The child fragment manager ties the nested page fragment to this fragment's lifecycle.
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager(), mFragments));
        viewPager.setCurrentItem(0);
        // Calling onPageSelected directly applies the page-0 tab styling without depending on the
        // pager to report the selection. Because curTabIndex starts at -1, the guard lets this
        // call through, and a later report of page 0 is ignored.
        onPageSelected(0);

        initNewResourceView();
        NetdiskUploadManager.instance().readCacheList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView. A second unbind throws, so this must run
        // once per created view.
        unbinder.unbind();
    }

    @OnClick({R.id.btn_classify, R.id.btn_upload, R.id.tab_left, R.id.tab_right,R.id.btn_close1, R.id.addtores1, R.id.btn_close2, R.id.addtores2,
            R.id.addtores3, R.id.btn_upload_listarray, R.id.btn_enter_classroom, R.id.leftBtn})
    public void onViewClicked(View view) {
        // Only leftBtn, tab_right and btn_classify act; every other bound id falls to default and
        // does nothing.
        switch (view.getId()) {
            case R.id.leftBtn:
                getActivity().finish();
                break;
            case R.id.tab_right:
                // Skips the pager call when page 1 is already current.
                if (curTabIndex != 1) {
                    viewPager.setCurrentItem(1, true);
                }
                break;
            case R.id.btn_classify:
                // The popup is anchored to the title bar and is told whether provincial resources
                // are open for this user.
                new ResourceClassificationDialog(getActivity(), getJyUser().isOpenProvincialResources()).showPopupWindow(titleLayout);
                break;
            default:
                break;
        }
    }

    @OnPageChange(R.id.viewpager)
    public void onPageSelected(int position) {
        // Repeated reports of the current page change nothing. For example, the first report of
        // position 0 moves curTabIndex from -1 to 0, activates both tab texts and shows both
        // lines. Position 1 deactivates the left text and makes its line INVISIBLE, which keeps
        // its space in the layout.
        if (curTabIndex != position) {
            curTabIndex = position;
            switch (position) {
                case 0:
                    tabLeftTv.setActivated(true);
                    tabLeftLine.setVisibility(View.VISIBLE);
                    tabRightTv.setActivated(true);
                    tabRightLine.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tabLeftTv.setActivated(false);
                    tabLeftLine.setVisibility(View.INVISIBLE);
                    tabRightTv.setActivated(true);
                    tabRightLine.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    /**
     * Writes the preference first and then the field, so a later readIsCreateNetdisk agrees with
     * this instance; it is called after an accepted createNetdisk.
     */
    public void saveIsCreateNetdisk() {
        SPUtils.Instance().putBoolean("isCreateNetdisk", true);
        isCreateNetdisk = true;
    }

    private void readIsCreateNetdisk() {
        isCreateNetdisk = SPUtils.Instance().getBoolean("isCreateNetdisk", false);
    }

    public boolean isCreateNetdisk() {
        return isCreateNetdisk;
    }

    @Override
    public JyUser getJyUser() {
        return mJyUser;
    }

    public String getUserId(){
        return userId;
    }

    /**
     * The request runs on the io scheduler and delivers on the main thread. It is disposed when
     * the fragment reaches DESTROY, so a late response is dropped after that.
     */
    public void createNetdisk() {
        HttpApi.Instanse()
                .getCmsGatewayService()
                .createNetdisk(new CreateNetdiskBody(mJyUser.getPersonid()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<CreateNetdiskResult>(getContext()) {
                    @Override
                    public void doOnNext(CreateNetdiskResult t) {
                        // Either result code counts as success: the flag is saved and RxBus event
                        // 1 is posted. Any other non-null result shows a network-error toast, and
                        // a null result does nothing.
                        if (null != t && ("000000".equals(t.getResult()) || "01001403".equals(t.getResult()))) {
                            saveIsCreateNetdisk();
                            RxBus.postEvent(1);
                        } else if (null != t) {
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    }
                });
    }

    private void initNewResourceView() {
        mActivity = (BaseActivity) getActivity();
        // Returning true consumes every touch on the new-resource layout, so taps on it do not
        // fall through to views underneath.
        layoutNewResource.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

}

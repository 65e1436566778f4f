package net.cylalix.app.eyu.recast.module.resource;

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

import net.cylalix.app.eyu.R;

/**
 * 资源首页：左右两个标签（左、右两页），上传、分类、进入课堂按钮，以及新资源提示。
 * 视图由 ResourcesMainFragment_ViewBinding 绑定。
 */
public class ResourcesMainFragment extends Fragment {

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
        View view = inflater.inflate(R.layout.res_fragment_resources_main, container, false);
        unbinder = ButterKnife.bind(this, view);
        onPageSelected(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tab_left) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.tab_right) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * 第 0 页选中左标签，第 1 页选中右标签。
     */
    void onPageSelected(int position) {
        tabLeftTv.setSelected(position == 0);
        tabLeftLine.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        tabRightTv.setSelected(position == 1);
        tabRightLine.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
    }
}

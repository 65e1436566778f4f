/*
 * Shows a full-screen chooser whose option rows drop into place one after another, and reports
 * whether the user picked image, video, audio or file. onCreate inflates and binds the layout,
 * then showAnimator hides each child of the panel and schedules its entry animation. A click on an
 * option calls the matching listener method and then dismisses; the cancel icon only dismisses.
 */
package net.cylalix.app.eyu.recast.module.resource.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.animator.KickBackAnimator;

public class ClassFileResourceDialog extends Dialog {

    @BindView(R.id.layout_image)
    LinearLayout layoutImage;
    @BindView(R.id.layout_video)
    LinearLayout layoutVideo;
    @BindView(R.id.layout_file)
    LinearLayout layoutFile;
    @BindView(R.id.layout_panel)
    LinearLayout layoutPanel;

    /**
     * Optional; while it is null, option clicks just dismiss the dialog.
     */
    OnItemClickListener mItemClickListener;
    Activity activity;


    /**
     * Set only by the two-argument constructor; it stays null otherwise.
     */
    public String parentId;

    public ClassFileResourceDialog(@NonNull Activity activity){
        super(activity, R.style.RC_Dialog);
        this.activity=activity;
        // Both constructors make the window fill the screen with no decor padding; the second one
        // also stores parentId.
        Window window = ClassFileResourceDialog.this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }


    public ClassFileResourceDialog(@NonNull Activity activity,String parentId) {
        super(activity, R.style.RC_Dialog);
        this.activity=activity;
        Window window = ClassFileResourceDialog.this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.parentId=parentId;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_dialog_classfile_resource);
        // A tap outside the content does not close the dialog.
        setCanceledOnTouchOutside(false);
        ButterKnife.bind(this);
        initViews();
        // Runs after bind because showAnimator reads layoutPanel's children.
        showAnimator();
    }


    @Override
    public void show() {
        super.show();
    }

    private void initViews() {

    }



    private void showAnimator() {
        // The Handler is bound to the thread calling onCreate, the main thread, so the delayed
        // runnables can touch the views.
        Handler mHandler=new Handler();
        for (int i=0;i<layoutPanel.getChildCount();i++){
            final View child=layoutPanel.getChildAt(i);
            // INVISIBLE rather than GONE keeps each row's space, so the layout does not shift as
            // the rows appear.
            child.setVisibility(View.INVISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    child.setVisibility(View.VISIBLE);
                    // Slides the row from 800 px above its place back to its laid-out position
                    // over 500 ms, with KickBackAnimator as the evaluator that computes the
                    // intermediate values.
                    ValueAnimator fadeAnim = ObjectAnimator.ofFloat(child, "translationY",
                            -800f, 0);
                    fadeAnim.setDuration(500);
                    KickBackAnimator kickAnimator = new KickBackAnimator();
                    kickAnimator.setDuration(300);
                    fadeAnim.setEvaluator(kickAnimator);
                    fadeAnim.start();
                }
            },300+(i*100));

        }

    }







    @OnClick({R.id.layout_image, R.id.layout_video, R.id.layout_mp3, R.id.layout_file, R.id.iv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Each option notifies the listener before dismissing, so the callback runs while the
            // dialog is still showing.
            case R.id.layout_image:
                if (mItemClickListener != null) {
                    mItemClickListener.onImageClick();
                }
                dismiss();
                break;
            case R.id.layout_video:
                if (mItemClickListener != null) {
                    mItemClickListener.onVideoClick();
                }
                dismiss();
                break;
            case R.id.layout_mp3:
                if (mItemClickListener != null) {
                    mItemClickListener.onAudioClick();
                }
                dismiss();
                break;
            case R.id.layout_file:
                if (mItemClickListener != null) {
                    mItemClickListener.onFileClick();
                }
                dismiss();
                break;
            case R.id.iv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public ClassFileResourceDialog setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
        return this;
    }

    /**
     * One callback per option row; the cancel icon has none.
     */
    public interface OnItemClickListener {
        void onImageClick();

        void onVideoClick();

        void onAudioClick();

        void onFileClick();

    }


}

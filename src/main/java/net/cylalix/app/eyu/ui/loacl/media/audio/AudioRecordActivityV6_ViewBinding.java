/*
 * Connects the views of an AudioRecordActivityV6 layout to the activity's fields and routes clicks
 * on eight of them to the activity's single onClick. The constructor looks up each view in the
 * source view, and Butter Knife's Utils fails when a required view is absent or of the wrong type.
 * Every click-bound view is also kept in a field of this binding. unbind later uses those kept
 * references to detach the listeners, nulls the activity's fields, and may run only once per
 * binding.
 */
package net.cylalix.app.eyu.ui.loacl.media.audio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.AccelerateCircularView;

public class AudioRecordActivityV6_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private AudioRecordActivityV6 target;

    /**
     * Each of these fields holds one click-bound view so unbind can remove its listener, including
     * the clickView view, which has no activity field.
     */
    private View view2131758362;
    private View view2131758366;
    private View view2131758368;
    private View view2131758369;
    private View view2131758363;
    private View view2131758364;
    private View view2131755392;
    private View view2131758359;

    @UiThread
    public AudioRecordActivityV6_ViewBinding(AudioRecordActivityV6 target) {
        // Looks views up in the window's decor view, so the activity's layout must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AudioRecordActivityV6_ViewBinding(final AudioRecordActivityV6 target, View source) {
        this.target = target;

        View view;
        // A view that only needs a field is looked up and cast in one step; views that also take a
        // click go through findRequiredView first, so the same View can be cast for the field and
        // kept here.
        target.tvRecordTimeTip = Utils.findRequiredViewAsType(source, R.id.tv_record_time_tip, "field 'tvRecordTimeTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_audio_act, "field 'ivAudioAct' and method 'onClick'");
        target.ivAudioAct = Utils.castView(view, R.id.iv_audio_act, "field 'ivAudioAct'", ImageView.class);
        view2131758362 = view;
        // Every handler passes the clicked view to one onClick, which must tell the views apart
        // itself; the debouncing base class ignores a click that follows another too closely.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.ballAudio = Utils.findRequiredViewAsType(source, R.id.ball_audio, "field 'ballAudio'", AccelerateCircularView.class);
        view = Utils.findRequiredView(source, R.id.iv_select_mp3, "field 'ivSelectMp3' and method 'onClick'");
        target.ivSelectMp3 = Utils.castView(view, R.id.iv_select_mp3, "field 'ivSelectMp3'", TextView.class);
        view2131758366 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.tvAudioStatus = Utils.findRequiredViewAsType(source, R.id.tv_audio_status, "field 'tvAudioStatus'", TextView.class);
        target.ltPlayProgress = Utils.findRequiredViewAsType(source, R.id.lt_play_progress, "field 'ltPlayProgress'", LinearLayout.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", AppCompatSeekBar.class);
        view = Utils.findRequiredView(source, R.id.tv_record_again, "field 'tvRecordAgain' and method 'onClick'");
        target.tvRecordAgain = Utils.castView(view, R.id.tv_record_again, "field 'tvRecordAgain'", TextView.class);
        view2131758368 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_record_upload, "field 'tvRecordUpload' and method 'onClick'");
        target.tvRecordUpload = Utils.castView(view, R.id.tv_record_upload, "field 'tvRecordUpload'", TextView.class);
        view2131758369 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.ltRecordTime = Utils.findRequiredViewAsType(source, R.id.lt_record_time, "field 'ltRecordTime'", LinearLayout.class);
        target.chronometer = Utils.findRequiredViewAsType(source, R.id.audio_chronometer, "field 'chronometer'", Chronometer.class);
        view = Utils.findRequiredView(source, R.id.play_pre, "field 'play_pre' and method 'onClick'");
        // Assigned without a cast, so the field takes the view as a plain View.
        target.play_pre = view;
        this.view2131758363 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.play_next, "field 'play_next' and method 'onClick'");
        target.play_next = view;
        this.view2131758364 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.playTipTv = Utils.findRequiredViewAsType(source, R.id.tv_play_tip, "field 'playTipTv'", TextView.class);
        // Bound as a field only, with no click handler, so unbind has no listener to detach for
        // it.
        target.bottom_line = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottom_line'");

        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'onClick'");
        target.tv_cancel = view;
        this.view2131755392 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        // Bound for the click only: no activity field receives this view.
        view = Utils.findRequiredView(source, R.id.clickView, "method 'onClick'");
        this.view2131758359 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying target and nulling the field first makes a second unbind throw instead of
        // clearing the activity again.
        AudioRecordActivityV6 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this the activity's view fields read as null, so activity code that touches them
        // after unbinding gets null.
        target.tvRecordTimeTip = null;
        target.ivAudioAct = null;
        target.ballAudio = null;
        target.ivSelectMp3 = null;
        target.tvAudioStatus = null;
        target.ltPlayProgress = null;
        target.tvProgress = null;
        target.tvDuration = null;
        target.seekBar = null;
        target.tvRecordAgain = null;
        target.tvRecordUpload = null;
        target.ltRecordTime = null;
        target.chronometer = null;
        target.play_pre = null;
        target.play_next = null;
        target.playTipTv = null;
        target.bottom_line = null;
        target.tv_cancel = null;

        // Removing each listener drops the anonymous handler, which holds the activity as target.
        view2131758362.setOnClickListener(null);
        view2131758362 = null;
        view2131758366.setOnClickListener(null);
        view2131758366 = null;
        view2131758368.setOnClickListener(null);
        view2131758368 = null;
        view2131758369.setOnClickListener(null);
        view2131758369 = null;
        view2131758363.setOnClickListener(null);
        view2131758363 = null;
        view2131758364.setOnClickListener(null);
        view2131758364 = null;
        view2131755392.setOnClickListener(null);
        view2131755392 = null;
        view2131758359.setOnClickListener(null);
        view2131758359 = null;
    }
}

/*
 * Shows a bottom-anchored picker dialog that lists class subjects in a LoopView wheel and reports
 * the chosen position to a listener. The three-argument constructor stores the subject list and
 * builds the view, turning each subject into a KeyValue item for the wheel. Scrolling the wheel
 * updates subjectIndex, and the confirm button passes that index to the listener after dismissing.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.weigan.loopview.KeyValue;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;
import net.cylalix.app.eyu.utils.DensityUtil;

public class CustomSubjectPickerDialog extends Dialog {
    private List<ClassSubject> subjectValues = new ArrayList<>();
    private List<KeyValue> dateValues = new ArrayList<>();

    /**
     * Position of the wheel's current item; it starts at 0, so confirming without scrolling
     * reports the first subject.
     */
    private int subjectIndex;
    private String subjectValue;

    private PickerConfirmListener listener;

    public void setListener(PickerConfirmListener listener) {
        this.listener = listener;
    }

    public interface PickerConfirmListener {
        void doCancel();

        void doConfirm(int index);
    }

    /**
     * Builds no content view; only the three-argument constructor calls initSubjectDialog.
     */
    public CustomSubjectPickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomSubjectPickerDialog(@NonNull Context context, int themeResId, List<ClassSubject> mDatas) {
        super(context, themeResId);

        this.subjectValues = mDatas;

        //初始化页面
        initSubjectDialog(context);
    }

    private void initSubjectDialog(Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_subject_picker, null);

        final TextView cancelTxt = (TextView) dialogView.findViewById(R.id.cancel);
        final TextView confirmTxt = (TextView) dialogView.findViewById(R.id.confirm);
        final LoopView subjectLoopview = (LoopView) dialogView.findViewById(R.id.subject_name);
        // Full screen width by 258dp tall, and the window is pinned to the bottom just below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, DensityUtil.dp2px(context, 258));
        setContentView(dialogView, params);

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.popAnimation);

        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.doCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        confirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs while the dialog is closing; a
                // null listener is skipped and the click is still tracked.
                dismiss();
                if (listener != null) {
                    listener.doConfirm(subjectIndex);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //科目部分的点击事件
        subjectLoopview.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The index follows dateValues order, which matches subjectValues order, so
                // callers can use subjectValues.get(index).
                subjectIndex = index;
            }
        });

        // Must run before setItems; a null or empty subject list leaves the wheel with no items.
        converToKeyValue();
        subjectLoopview.setItems(dateValues);
    }

    private void converToKeyValue() {
        if (subjectValues != null && subjectValues.size() > 0) {
            for (ClassSubject subject : subjectValues) {
                // The key is the subject id and the shown text is the subject name, added in list
                // order.
                KeyValue value = new KeyValue(subject.getSubjectId(), subject.getSubjectName());
                dateValues.add(value);
            }
        }
    }
}

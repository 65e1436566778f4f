/*
 * initValues builds all three wheel lists up front, and initDialog hands them to the LoopViews and
 * wires the buttons. The three index fields start at the requested values or at the current time,
 * and the wheels' listeners overwrite them as the user scrolls. On confirm, the date index is
 * looked up in dateKeys, while the hour and minute indexes are formatted directly, because each
 * index equals its value. The dialog spans the full screen width, is 258 dp high, and sits at the
 * bottom of the window.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weigan.loopview.KeyValue;
import com.weigan.loopview.LoopView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.DensityUtil;

/**
 * Bottom-anchored picker for an end time: a day from today on, an hour and a minute. Confirming
 * reports "yyyy-MM-dd HH:mm" (and the three parts, which the 5-argument constructor takes back to
 * reopen on the same choice); the left button means no end time.
 */
public class CustomMadeDatePickerDialog extends Dialog {
    /**
     * There are 366 rows starting today, so the last day that can be chosen is 365 days ahead.
     */
    private static final int DAYS = 366;

    /**
     * dateKeys holds the "yyyy-MM-dd" of each row, in the same order as dateValues, so confirm can
     * turn a wheel index back into a date string.
     */
    private final List<String> dateKeys = new ArrayList<>();
    private final List<KeyValue> dateValues = new ArrayList<>();
    private final List<KeyValue> hourValues = new ArrayList<>();
    private final List<KeyValue> minValues = new ArrayList<>();

    /**
     * dateIndex stays 0 (today) unless a matching date is found. hourIndex and minIndex are wheel
     * rows, and each equals the hour or minute itself.
     */
    private int dateIndex;
    private int hourIndex;
    private int minIndex;

    private PickerConfirmListener listener;

    public void setListener(PickerConfirmListener listener) {
        this.listener = listener;
    }

    public interface PickerConfirmListener {
        void doCancel();

        void doConfirm(String time);

        /**
         * time is "yyyy-MM-dd HH:mm"; date, hour and min are its parts ("yyyy-MM-dd", "HH", "mm").
         */
        void doGroupConfirm(String time, String date, String hour, String min);
    }

    public CustomMadeDatePickerDialog(@NonNull Context context, int themeResId) {
        this(context, themeResId, null, null, null);
    }

    /**
     * date, hour and min select the wheels' starting rows; null or empty values start on today and
     * the current hour and minute.
     */
    public CustomMadeDatePickerDialog(@NonNull Context context, int themeResId, String date, String hour, String min) {
        super(context, themeResId);
        initValues(date, hour, min);
        initDialog(context);
    }

    private void initValues(String date, String hour, String min) {
        // calendar starts at the current moment and moves forward one day per row. The current
        // hour and minute are read here and serve as fallbacks when no hour or minute is given.
        Calendar calendar = Calendar.getInstance();
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMin = calendar.get(Calendar.MINUTE);
        SimpleDateFormat keyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // The label shows the month, the day and the Chinese short weekday name.
        SimpleDateFormat showFormat = new SimpleDateFormat("MM月dd日 EEE", Locale.CHINA);
        for (int i = 0; i < DAYS; i++) {
            String key = keyFormat.format(calendar.getTime());
            dateKeys.add(key);
            dateValues.add(new KeyValue(key, showFormat.format(calendar.getTime())));
            // equals returns false for null, so a missing date leaves dateIndex at 0, and so does
            // a date before today or beyond the 366 rows.
            if (key.equals(date)) {
                dateIndex = i;
            }
            // Adding to DAY_OF_MONTH rolls over months and years, so the rows continue correctly
            // past month ends.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        for (int i = 0; i < 24; i++) {
            String key = String.format(Locale.CHINA, "%02d", i);
            hourValues.add(new KeyValue(key, key + "时"));
        }
        for (int i = 0; i < 60; i++) {
            String key = String.format(Locale.CHINA, "%02d", i);
            minValues.add(new KeyValue(key, key + "分"));
        }
        // Hour and minute strings are parsed as plain numbers, so "08" selects row 8. The caller
        // must pass values from 0 to 23 and from 0 to 59, or the index falls outside the wheel
        // rows.
        hourIndex = TextUtils.isEmpty(hour) ? curHour : Integer.parseInt(hour);
        minIndex = TextUtils.isEmpty(min) ? curMin : Integer.parseInt(min);
    }

    private void initDialog(Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_made_date_picker, null);
        TextView cancelTxt = dialogView.findViewById(R.id.cancel);
        TextView confirmTxt = dialogView.findViewById(R.id.confirm);
        LoopView dateLoopView = dialogView.findViewById(R.id.date_loopview);
        LoopView hourLoopView = dialogView.findViewById(R.id.hour_loopview);
        LoopView minLoopView = dialogView.findViewById(R.id.min_loopview);
        // The width is the screen's width in pixels. Together with Gravity.BOTTOM below, this
        // makes a full-width sheet at the bottom of the screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, DensityUtil.dp2px(context, 258));
        setContentView(dialogView, params);

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.popAnimation);

        dateLoopView.setItems(dateValues);
        hourLoopView.setItems(hourValues);
        minLoopView.setItems(minValues);
        dateLoopView.setInitPosition(dateIndex);
        hourLoopView.setInitPosition(hourIndex);
        minLoopView.setInitPosition(minIndex);
        // Confirm reads only these fields, never the wheels. If the user does not scroll a wheel,
        // its initial index is used.
        dateLoopView.setListener(index -> dateIndex = index);
        hourLoopView.setListener(index -> hourIndex = index);
        minLoopView.setListener(index -> minIndex = index);

        cancelTxt.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.doCancel();
            }
        });
        confirmTxt.setOnClickListener(v -> {
            // The dialog closes before the callbacks run. doConfirm and then doGroupConfirm
            // receive the same time string.
            dismiss();
            if (listener != null) {
                String date = dateKeys.get(dateIndex);
                // Because the hour index equals the hour, %02d reproduces the wheel key. For
                // example, hour index 7 and minute index 30 give "07", "30" and a time ending in "
                // 07:30".
                String hour = String.format(Locale.CHINA, "%02d", hourIndex);
                String min = String.format(Locale.CHINA, "%02d", minIndex);
                String time = date + " " + hour + ":" + min;
                listener.doConfirm(time);
                listener.doGroupConfirm(time, date, hour, min);
            }
        });
    }
}

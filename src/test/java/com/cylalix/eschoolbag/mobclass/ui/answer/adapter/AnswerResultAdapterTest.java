/*
 * Renders a single answer-result row through the adapter and checks the progress bar, student
 * count and option label it shows.
 */
package com.cylalix.eschoolbag.mobclass.ui.answer.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerOptionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题结果的一行：选项 A 有 3 人选、共 8 人时，进度条为 3*100/8 = 37，人数显示 3。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnswerResultAdapterTest {

    @Test
    public void rowShowsShareOfAllStudents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnswerResultAdapter adapter = new AnswerResultAdapter(activity);
        List<AnswerOptionInfo> options = new ArrayList<>();
        // Option A chosen by 3 of 8 students, the case the class comment works through.
        options.add(new AnswerOptionInfo("A", true, 3, 8));
        adapter.setDatas(options);

        // A null convertView makes the adapter inflate a fresh row; the FrameLayout only serves as
        // parent.
        View row = adapter.getView(0, null, new FrameLayout(activity));

        // 300 / 8 is 37.5 and the bar expects 37, so the share is truncated, not rounded.
        assertEquals(37, ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress());
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("A", ((TextView) row.findViewById(R.id.tv_options)).getText().toString());
    }
}

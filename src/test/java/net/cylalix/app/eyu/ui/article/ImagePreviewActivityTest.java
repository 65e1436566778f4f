/*
 * Reuses EditArticleActivityTest.picker for two photos, ticks both and opens 预览 for a result. On
 * the preview it pages to the second photo and unticks it, then goes back. The preview's result is
 * handed to the selector, whose 下一步 label and grid numbers must then show only the first pick.
 */
package net.cylalix.app.eyu.ui.article;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.TestLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * 预览 in the picture picker pages through the two picked photos; unticking the second leaves one
 * picked, numbered in the grid and counted on 下一步.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    @Test
    public void previewUnticksSecondPhoto() throws Exception {
        TestLogin.as("teacher39");
        ImagesSelectorActivity selector = EditArticleActivityTest.picker("a.jpg", "b.jpg");
        RecyclerView grid = selector.findViewById(R.id.image_recycerview);
        // After the camera cell, positions 1 and 2 are a.jpg and b.jpg, ticked in that order.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        selector.findViewById(R.id.pre_view).performClick();

        // 预览 starts the preview for a result, so it is taken from the result-form queue.
        ShadowActivity.IntentForResult started = shadowOf(selector).getNextStartedActivityForResult();
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, started.intent).setup().get();
        TextView page = preview.findViewById(R.id.tv_screen_title);
        TextView check = preview.findViewById(R.id.preview_check);
        // The counter reads current/total, counting from 1, so item 0 shows 1/2.
        assertEquals("1/2", page.getText().toString());
        ((ViewPager) preview.findViewById(R.id.preview_pager)).setCurrentItem(1);
        assertEquals("2/2", page.getText().toString());
        assertEquals("已选中", check.getText().toString());
        check.performClick();
        assertEquals("未选中", check.getText().toString());
        // Going back is how the preview returns its answer, as RESULT_OK.
        preview.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        shadowOf(selector).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        // The count in the label follows the single pick that is left.
        assertEquals("下一步(1)", ((Button) selector.findViewById(R.id.next)).getText().toString());
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // a.jpg keeps number 1, and the unticked b.jpg shows empty text.
        assertEquals("1", number(grid, 1));
        assertEquals("", number(grid, 2));
    }

    /** The pick number the grid shows on a photo. */
    private static String number(RecyclerView grid, int position) {
        // The pick number is the text of the cell's image_checked view.
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_checked)).getText().toString();
    }
}

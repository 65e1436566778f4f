package net.cylalix.app.eyu.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

import org.robolectric.shadows.ShadowDialog;

/** Reading and tapping the net-disk lists (folders and files) the way a user sees them. */
public final class DiskLists {
    private DiskLists() {
    }

    /** The titles of the list's rows, in order. */
    public static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            titles.add(((ResourcesBean) item).getTitle());
        }
        return titles;
    }

    /** The row view of the item with this title, laid out as the screen shows it. */
    public static View row(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(titles(list).indexOf(title)).itemView;
    }

    /**
     * The dialog just opened, once it is on screen: a ButterKnife click on a view that isn't
     * attached yet would leave ButterKnife's click debounce shut for every later test.
     */
    public static Dialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Picks an item of the open ResourceExpandDialog (a row's ⋯ menu) by its label. */
    public static void chooseInMenu(String label) {
        Dialog menu = shownDialog();
        ViewGroup items = menu.findViewById(R.id.layout_expand_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (label.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }
}

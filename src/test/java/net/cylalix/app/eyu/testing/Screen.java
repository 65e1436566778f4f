package net.cylalix.app.eyu.testing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

/** What a screen shows: lays it out as a phone would and finds its texts. */
public final class Screen {
    private Screen() {
    }

    /** Measures and lays out the activity's window at 480 x 800, so lists create their rows. */
    public static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /** The visible text view under root that shows exactly text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the activity out and tells whether it shows text. */
    public static boolean shows(Activity activity, String text) {
        layout(activity);
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Taps the row that shows text: the nearest view around the text that takes clicks, or its list item. */
    public static void tap(Activity activity, String text) {
        layout(activity);
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
    }
}

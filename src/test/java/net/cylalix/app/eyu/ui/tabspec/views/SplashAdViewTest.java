/*
 * Checks SplashAdView's two sides. The first test adds the splash to the activity's decor view and
 * lets the main looper run past the countdown until the view removes itself and reports a
 * dismissal. The second test passes no ad data to updateSplashData and checks that the saved image
 * URL in SPUtils is cleared.
 */
package net.cylalix.app.eyu.ui.tabspec.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPUtils;

import java.time.Duration;

import net.cylalix.app.eyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs with a plain Application instead of the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashAdViewTest {

    /** The launch splash covers the screen, then closes itself when the countdown runs out. */
    @Test
    public void splashDismissesAfterCountdown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int before = decor.getChildCount();
        // The one-slot array lets the anonymous listener record a value; null means the dismiss
        // callback has not run yet.
        final Boolean[] dismissed = new Boolean[1];
        // Shows the splash with a countdown of 3 and a launch drawable.
        SplashAdView.showSplashAdView(activity, 3, R.drawable.ico_launch_jiaxiaobang,
                new SplashAdView.OnSplashAdViewActionListener() {
                    @Override
                    public void onSplashImageClick(String actionUrl) {
                    }

                    @Override
                    public void onSplashAdViewDismiss(boolean initiativeDismiss) {
                        dismissed[0] = initiativeDismiss;
                    }
                });
        // Showing the splash adds exactly one child to the decor view.
        assertEquals(before + 1, decor.getChildCount());
        assertNull(dismissed[0]);

        // Advancing the main looper 4 seconds passes the countdown of 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // FALSE means the splash closed on its own, not by a user action.
        assertEquals(Boolean.FALSE, dismissed[0]);
        assertEquals(before, decor.getChildCount());
    }

    /** An empty ad from the server removes the saved one, so the next launch shows none. */
    @Test
    public void emptyAdClearsSavedSplash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SPUtils.getInstance().put(SplashAdView.KEY_IMG_URL, "http://ad.example/a.png");
        // With null data, the saved image URL reads back empty.
        SplashAdView.updateSplashData(activity, null, null);
        assertEquals("", SPUtils.getInstance().getString(SplashAdView.KEY_IMG_URL));
    }
}

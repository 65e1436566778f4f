package net.cylalix.app.eyu.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;

import net.cylalix.app.eyu.ui.classinfo.ClassDetailActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassFragment;

import org.robolectric.Robolectric;

/** The class tab as a user reaches it after logging in, the class page its row opens, and the screens they start. */
public final class ClassTab {

    private ClassTab() {
    }

    /** Logs account in on the login screen, loads the class members as the main screen does, and opens the class tab. */
    public static FragmentActivity open(String account) throws InterruptedException {
        TestLogin.withClassMembers(account);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassFragment()).commitNow();
        return host;
    }

    /** Logs account in, opens the class tab and taps the row of the class named className. */
    public static ClassDetailActivity openClass(String account, String className) throws InterruptedException {
        FragmentActivity host = open(account);
        Screen.tap(host, className);
        return next(host, ClassDetailActivity.class);
    }

    /**
     * The screen that from started last, which must be of type, created as the system would: from
     * a copy of the intent that went through a Parcel, so it gets copies of the objects in the extras.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(type, copy).setup().get();
    }
}

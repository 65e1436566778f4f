package net.cylalix.app.eyu.tim.timApp;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;

import android.content.Intent;

import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.ui.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Logs a seeded account in for the chat and message-centre tests, the way the app does it, and asks the stand-in what it now holds. */
public final class ChatLogin {

    private ChatLogin() {
    }

    /**
     * Types the account and its password into the login screen against the school-server
     * stand-in, then starts the IM SDK (as LaunchActivity does) and logs the user in to IM with
     * the identifier MainActivity uses (login platform code + person id).
     */
    public static JyUser login(String account) throws InterruptedException {
        return im(TestLogin.as(account));
    }

    /** Logs the user the app holds in to IM as MainActivity does, and waits until IM has answered the login. */
    public static JyUser im(JyUser user) throws InterruptedException {
        EyuApplication.I.initIMSdk();
        IMLoginUtils.initUserConfig();
        String identifier = user.getLoginPlatformCode() + user.getPersonid();
        boolean[] answered = new boolean[1];
        IMLoginUtils.loginIM(identifier, "sig", new IMLoginUtils.CallBack() {
            @Override
            public void success() {
                answered[0] = true;
            }

            @Override
            public void fail(int code, String msg) {
                answered[0] = true;
            }

            @Override
            public void getTokenFail() {
            }
        });
        waitFor(() -> answered[0]);
        return user;
    }

    /**
     * Logs in (login screen and IM) and opens the main screen as the login screen does: it lists
     * the user's discussions and groups and handles what IM brings the device.
     */
    public static ActivityController<MainActivity> toMain(String account) throws InterruptedException {
        closeMain();
        login(account);
        return main();
    }

    /**
     * The main screen for the user logged in, as the login screen opens it. The main screen this
     * helper opened before (for the previous login) is closed first, as a device has one: left
     * open, it would answer every later IM login with its user's sync. One of an earlier test,
     * whose environment Robolectric has reset, can't be destroyed any more; it is taken off the
     * event bus.
     */
    public static ActivityController<MainActivity> main() {
        closeMain();
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("needLogin", false).putExtra("tabIndex", -1);
        opened = Robolectric.buildActivity(MainActivity.class, main).setup();
        return opened;
    }

    private static ActivityController<MainActivity> opened;

    private static void closeMain() {
        if (opened != null && opened.get().getApplication() == RuntimeEnvironment.getApplication()) {
            opened.pause().stop().destroy();
        } else if (opened != null) {
            EventBus.getDefault().unregister(opened.get());
        }
        opened = null;
    }

    /**
     * Logs in on a phone that has synced no messages yet (an earlier login of the account may have
     * stored some), then runs the message sync MainActivity starts and waits until it is stored.
     */
    public static JyUser loginAndSyncMessages(String account) throws InterruptedException {
        JyUser user = login(account);
        DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao().deleteAll();
        MsgListUtils.getInstance().reset();
        MsgListUtils.initMap();
        boolean[] synced = new boolean[1];
        MsgListUtils.getInstance().getMsgListAndSave(done -> synced[0] = done);
        waitFor(() -> synced[0]);
        return user;
    }

    /** What the school-server stand-in answers to a JSON POST. */
    public static JSONObject post(String path, JSONObject body) throws Exception {
        return new JSONObject(StandIn.post(path, body.toString()));
    }
}

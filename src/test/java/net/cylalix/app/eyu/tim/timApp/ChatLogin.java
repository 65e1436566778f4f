package net.cylalix.app.eyu.tim.timApp;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.tencent.imsdk.TIMManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.ui.LoginNewActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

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
        LoginNewActivity activity = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText("123456");
        activity.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        shadowOf(activity).getNextStartedActivity();
        JyUser user = EyuApplication.I.getJyUser();
        EyuApplication.I.initIMSdk();
        IMLoginUtils.initUserConfig();
        String identifier = user.getLoginPlatformCode() + user.getPersonid();
        IMLoginUtils.loginIM(identifier, "sig", null);
        waitFor(() -> identifier.equals(TIMManager.getInstance().getLoginUser()));
        return user;
    }

    /** What the school-server stand-in answers to a JSON POST. */
    public static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("eyu.server") + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }
}

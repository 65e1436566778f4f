package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.testing.TestServer;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JoinClassWithQrActivityTest {
    private HttpServer server;
    private String base;
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

    /** The school server: class code AB12CD34 is class c9, joining succeeds, and login returns the user again. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String requestBody = TestServer.readBody(exchange);
            bodies.put(path, requestBody);
            JSONObject reply = new JSONObject();
            try {
                reply.put("result", "000000");
                if (path.endsWith("/account/getInfoByClassCode")
                        && "AB12CD34".equals(new JSONObject(bodies.get(path)).optString("classCode"))) {
                    reply.put("classid", "c9");
                    reply.put("classname", "四年级一班");
                } else if (path.endsWith("/dataService/mockLogin.action")) {
                    JSONObject userinfo = new JSONObject();
                    userinfo.put("personid", "stu1");
                    userinfo.put("account", "xm01");
                    userinfo.put("name", "小明");
                    userinfo.put("usertype", "0");
                    userinfo.put("classid", "c9");
                    reply.put("userinfo", userinfo);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            TestServer.reply(exchange, reply.toString());
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpActions.EDU_MESSAGER = base + "/edu_messenger/";
        HttpActions.EDU_MESSAGER_S = base + "/edu_messenger/";
        HttpActions.AAM_URL = base + "/";
        HttpActions.initOnce();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** A student without a class types the class code, sees the class and joins it; after logging in again the screen closes. */
    @Test
    public void studentJoinsClassByCode() throws Exception {
        JyUser user = new JyUser();
        user.setPersonid("stu1");
        user.setAccount("xm01");
        user.setName("小明");
        user.setUsertype("0");
        user.setUsessionid("s-2");
        user.setLoginPlatformCode("330000");
        user.setPlatformCode("330000");
        user.setAamifUrl(base);
        EyuApplication.I.setJyUser(user);

        // As ClassFragment's "join class": JoinClassWithQrActivity.lauchActivity(activity, 0, "")
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinClassWithQrActivity.class);
        intent.putExtra("into_type", JoinClassWithQrActivity.NORMAL_INTO);
        intent.putExtra("classCode", "");
        JoinClassWithQrActivity activity = Robolectric.buildActivity(JoinClassWithQrActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.search)).setText("AB12CD34");
        activity.findViewById(R.id.next).performClick();
        LinearLayout found = (LinearLayout) activity.findViewById(R.id.my_create_class_layout);
        waitFor(() -> found.getChildCount() > 0);

        assertEquals("四年级一班", ((TextView) found.findViewById(R.id.tv_class_name)).getText().toString());
        found.findViewById(R.id.add_class).performClick();
        waitFor(activity::isFinishing);

        JSONObject join = new JSONObject(bodies.get("/aamif/rest/classInfo/manage/quicklyJoinClass"));
        assertEquals("c9", join.getString("classId"));
        assertEquals("AB12CD34", join.getString("classCode"));
        assertEquals("s-2", join.getString("uSessionId"));
        assertTrue(activity.isFinishing());
        assertEquals("c9", EyuApplication.I.getJyUser().getClassid());
    }
}

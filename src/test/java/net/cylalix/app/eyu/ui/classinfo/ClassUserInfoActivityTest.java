package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClassUserInfoActivityTest {
    private HttpServer server;
    private String base;
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

    /** The school server: user/{id} answers that student, every other call succeeds with no data. */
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
                if (path.startsWith("/aamif/rest/user/")) {
                    JSONObject userinfo = new JSONObject();
                    userinfo.put("personid", path.substring("/aamif/rest/user/".length()));
                    userinfo.put("name", "小明");
                    userinfo.put("usertype", "0");
                    userinfo.put("account", "xm01");
                    userinfo.put("platformCode", "330000");
                    reply.put("userinfo", userinfo);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            TestServer.reply(exchange, reply.toString());
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        HttpActions.AAM_URL = base;
        HttpActions.IM_RELATION = base;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The head teacher opens a student from the member list, sees the student and removes them from the class. */
    @Test
    public void headTeacherSeesStudentAndRemovesHim() throws Exception {
        JyUser user = new JyUser();
        user.setPersonid("p1");
        user.setName("王老师");
        user.setUsertype("1");
        user.setOrgid("org1");
        user.setUsessionid("s-1");
        user.setLoginPlatformCode("330000");
        user.setPlatformCode("330000");
        user.setAamifUrl(base.substring(0, base.length() - 1));
        EyuApplication.I.setJyUser(user);
        ClassEntity classEntity = new ClassEntity();
        classEntity.setClassId("c1");
        classEntity.setClassName("三年级二班");
        classEntity.headTeacherId = "p1";
        Contact contact = new Contact();
        contact.setPersonId("stu7");
        contact.setName("小明");

        // As ClassDetailMemberActivity.onItemClick -> ClassUserInfoActivity.enterIn(context, contact, classEntity)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassUserInfoActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("classEntity", classEntity);
        ClassUserInfoActivity activity = Robolectric.buildActivity(ClassUserInfoActivity.class, intent).setup().get();
        View askOut = activity.findViewById(R.id.ll_askOut);
        waitFor(() -> askOut.getVisibility() == View.VISIBLE);

        assertEquals("小明", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("三年级二班", ((TextView) activity.findViewById(R.id.tvClass)).getText().toString());

        askOut.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        JSONObject del = new JSONObject(bodies.get("/aamif/rest/member/del"));
        assertEquals("c1", del.getString("groupid"));
        assertEquals("stu7", del.getJSONArray("personids").getString(0));
        assertEquals("s-1", del.getString("usessionid"));
        assertEquals(ClassDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

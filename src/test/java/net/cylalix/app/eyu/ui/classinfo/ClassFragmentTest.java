package net.cylalix.app.eyu.ui.classinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.testing.TestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassFragmentTest {
    private HttpServer server;
    private final List<String> paths = new ArrayList<>();

    /** The school's aamif server: querySingle answers the asked class with its head teacher, apply/query has no applications. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            String requestBody = TestServer.readBody(exchange);
            JSONObject reply = new JSONObject();
            try {
                reply.put("result", "000000");
                if (path.endsWith("/classInfo/manage/querySingle")) {
                    JSONObject info = new JSONObject();
                    info.put("classId", new JSONObject(requestBody).getString("classId"));
                    info.put("className", "三年级二班");
                    info.put("headTeacherId", "t9");
                    info.put("headTeacherName", "李老师");
                    reply.put("classInfo", info);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            TestServer.reply(exchange, reply.toString());
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** A teacher opens the Class tab: the class from login is listed, and its head teacher comes from the school server. */
    @Test
    public void classTabListsUsersClassWithHeadTeacher() throws Exception {
        JyUser user = new JyUser();
        user.setPersonid("p1");
        user.setName("王老师");
        user.setUsertype("1");
        user.setOrgid("org1");
        user.setLoginPlatformCode("330000");
        user.setPlatformCode("330000");
        user.setAamifUrl("http://127.0.0.1:" + server.getAddress().getPort());
        ClassEntity entity = new ClassEntity();
        entity.setClassId("c1");
        entity.setClassName("三年级二班");
        entity.setClassCode("123456");
        List<ClassEntity> classes = new ArrayList<>();
        classes.add(entity);
        user.setClassEntities(classes);
        EyuApplication.I.setJyUser(user);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassFragment()).commitNow();

        LinearLayout list = (LinearLayout) host.findViewById(R.id.my_create_class_layout);
        TextView teacher = (TextView) list.getChildAt(0).findViewById(R.id.tv_class_code);
        for (int i = 0; i < 500 && !teacher.getText().toString().startsWith("班主任"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, list.getChildCount());
        assertEquals("三年级二班", ((TextView) list.getChildAt(0).findViewById(R.id.tv_class_name)).getText().toString());
        assertEquals("班级号: 123456", ((TextView) list.getChildAt(0).findViewById(R.id.chengyuan_count)).getText().toString());
        assertEquals("班主任: 李老师", teacher.getText().toString());
        assertEquals(true, paths.contains("/aamif/rest/classInfo/manage/querySingle"));
    }
}

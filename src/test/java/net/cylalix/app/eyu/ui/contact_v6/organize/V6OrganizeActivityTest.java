package net.cylalix.app.eyu.ui.contact_v6.organize;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.testing.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class V6OrganizeActivityTest {
    private HttpServer server;
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

    /** The school's aamif server: the asked department has one sub-department and one teacher. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String text = TestServer.readBody(exchange);
            bodies.put(path, text);
            JSONObject reply = new JSONObject();
            try {
                JSONObject request = new JSONObject(text);
                reply.put("retCode", "000000");
                if (path.endsWith("/orga/dept/query")) {
                    JSONObject dept = new JSONObject();
                    dept.put("deptId", request.getString("deptId") + "-1");
                    dept.put("name", "语文组");
                    dept.put("pathLength", request.getInt("pathLength") + 1);
                    dept.put("memberCount", 3);
                    reply.put("deptList", new JSONArray().put(dept));
                } else if (path.endsWith("/orga/dept/member/query")) {
                    JSONObject member = new JSONObject();
                    member.put("personid", "t2");
                    member.put("name", "赵老师");
                    member.put("usertype", "1");
                    reply.put("memberInfo", new JSONObject().put("userList", new JSONArray().put(member)));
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

    /** A teacher taps "部门" in the contacts tab: the school's departments and its teachers come from the server and are listed. */
    @Test
    public void departmentTapListsSchoolDepartmentsAndTeachers() throws Exception {
        JyUser user = new JyUser();
        user.setPersonid("p1");
        user.setUsertype("1");
        user.setOrgid("org1");
        user.setOrganame("实验小学");
        user.setLoginPlatformCode("330000");
        user.setAamifUrl("http://127.0.0.1:" + server.getAddress().getPort());
        EyuApplication.I.setJyUser(user);

        // As ContactMainFragment's "部门" row: nextPage(V6OrganizeActivity.class)
        V6OrganizeActivity activity = Robolectric.buildActivity(V6OrganizeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), V6OrganizeActivity.class)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_group);
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        JSONObject deptRequest = new JSONObject(bodies.get("/aamif/rest/orga/dept/query"));
        assertEquals("org1", deptRequest.getString("deptId"));
        assertEquals(1, deptRequest.getInt("pathLength"));
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("语文组(3)", ((TextView) adapter.getView(0, null, list).findViewById(R.id.tv_group)).getText().toString());
        assertEquals("赵老师", ((TextView) adapter.getView(1, null, list).findViewById(R.id.name)).getText().toString());
    }
}

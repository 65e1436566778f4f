package net.cylalix.app.eyu.ui.resource_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A picture from "my textbook resources" opens in the image fragment; the manage menu's "删除" asks
 * the homework server to delete it and the screen closes on "000000".
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesDetailDefaultActivityTest {
    private HttpServer server;
    private volatile String deleted;

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void imageResourceShowsAndDeletes() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/coursecenter_api/cloud/deleteCloud", exchange -> {
            deleted = read(exchange.getRequestBody());
            byte[] bytes = "{\"result\":\"000000\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        HttpActions.HOST_WORK = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        HttpActions.init();
        JyUser user = new JyUser();
        user.setAccount("t1");
        user.setPersonid("p9");
        user.setPlatformCode("pc1");
        EyuApplication.I.setJyUser(user);

        Application app = RuntimeEnvironment.getApplication();
        ResourcesBean bean = new Gson().fromJson("{\"resId\":\"r1\",\"title\":\"春天.jpg\",\"fileExt\":\"jpg\","
                + "\"format\":\"FMT02\",\"resourceType\":1,\"type\":\"1\",\"courseId\":\"c42\","
                + "\"url\":\"http://127.0.0.1/x.jpg\"}", ResourcesBean.class);
        Activity classFiles = Robolectric.buildActivity(Activity.class).setup().get();
        ResourcesDetailDefaultActivity.launchActivity(classFiles, bean, 1); // as ClassFileAdapter opens it
        Intent intent = shadowOf(classFiles).getNextStartedActivity();
        ResourcesDetailDefaultActivity activity = Robolectric.buildActivity(ResourcesDetailDefaultActivity.class, intent)
                .setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof ResourcesDetailImageFragment);
        assertEquals("春天.jpg", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        activity.findViewById(R.id.rightBtn).performClick();
        ((View) find(ShadowDialog.getLatestDialog(), "删除").getParent()).performClick();
        find(ShadowDialog.getLatestDialog(), "删除").performClick();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        JSONObject sent = new JSONObject(deleted);
        assertEquals("p9", sent.getString("userId"));
        assertEquals("c42", sent.getJSONArray("list").getJSONObject(0).getString("courseId"));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(ResourceSearchActivity.ACTION_DELETE_SUCCESS, broadcasts.get(broadcasts.size() - 1).getAction());
    }

    private static View find(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            body.write(buf, 0, n);
        }
        return new String(body.toByteArray(), "UTF-8");
    }
}

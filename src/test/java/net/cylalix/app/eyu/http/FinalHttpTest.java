package net.cylalix.app.eyu.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * FinalHttp (the app's own client behind the login record, ads, update check, SMS codes and
 * settings) sends a real request to the school-server stand-in and reports the reply on the main
 * thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FinalHttpTest {
    private static final String BASE = System.getProperty("eyu.server");

    private static class Recorder extends AjaxCallBack<String> {
        String success;
        int errorNo = -1;
        boolean started;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onSuccess(String s) {
            success = s;
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            this.errorNo = errorNo;
        }

        void await() throws InterruptedException {
            for (int i = 0; i < 500 && success == null && errorNo == -1; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** A form post reaches the server as form fields, and the UTF-8 reply comes back whole. */
    @Test
    public void postSendsFormParams() throws Exception {
        AjaxParams params = new AjaxParams();
        params.put("studentCanLogin", "true");
        params.put("username", "teacher");
        params.put("password", "123456");
        Recorder recorder = new Recorder();

        new FinalHttp().post(BASE + "/edu_messenger/dataService/mockLogin.action", params, recorder);
        recorder.await();

        assertTrue(recorder.started);
        JSONObject reply = new JSONObject(recorder.success);
        assertEquals("000000", reply.getString("result"));
        assertEquals("王老师", reply.getJSONObject("userinfo").getString("name"));
    }

    @Test
    public void httpErrorReachesOnFailureWithStatus() throws Exception {
        Recorder recorder = new Recorder();

        new FinalHttp().get(BASE + "/missing", recorder);
        recorder.await();

        assertEquals(404, recorder.errorNo);
    }
}

/*
 * Runs the classroom session page. On create it reads the ClassSuperBean extra, starts the class
 * service, opens the command connection to the class IP with the saved port, and starts a thread
 * that watches the teacher heartbeat. When a heartbeat update no longer lists this class's
 * interactive id, the page posts exit on EventBus and finishes. onDestroy stops the watcher and
 * the service however the page closes.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.MobClass;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.ClassOffLineListenThread;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientHandler;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

/**
 * 移动讲台（extras：CLASSINFO 为 ClassSuperBean、type、from）：开始课堂（MobClass.startService），连上教师机的课堂命令连接，
 * 答题结果和投票由 SocketClientHandler 打开各自的页面；教师机心跳超时（ClassOffLineListenThread）或离开本页即结束课堂（MobClass.stopService）。
 */
public class TeacherControllerActivity extends BaseActivity {

    private ClassSuperBean classInfo;
    private ClassOffLineListenThread offLineThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_controller);
        // The CLASSINFO extra must be present, since every following step reads it.
        classInfo = (ClassSuperBean) getIntent().getSerializableExtra("CLASSINFO");
        ((TextView) findViewById(R.id.tv_class_info)).setText(getString(R.string.teacher_controller_connected, classInfo.getClassId()));
        MobClass.startService(this, classInfo.getInteractiveId());
        // The port is the string saved under KEY_CLASS_PORT when the class code was scanned;
        // parseInt throws NumberFormatException if that string is empty or not a number.
        SocketClientHandler.connect(classInfo.getClassIp(),
                Integer.parseInt(PreferencesUtil.getStringData(this, SocketClientHandler.KEY_CLASS_PORT)));

        offLineThread = new ClassOffLineListenThread();
        offLineThread.setOnClassOffLineThreadListener(new ClassOffLineListenThread.OnClassOffLineThreadListener() {
            @Override
            public Map<String, ClassSuperBean> onGetClass() {
                return MobClass.getHeartBeatThread(TeacherControllerActivity.this).getClassCacheMap();
            }

            @Override
            public void onUpdate(List<ClassSuperBean> classInfoBeanList) {
                // The class is still online if any bean in the update has the same interactive id.
                // For example, with ids a and b in the update and this class being b, the method
                // returns and nothing else happens.
                for (ClassSuperBean bean : classInfoBeanList) {
                    if (bean.getInteractiveId().equals(classInfo.getInteractiveId())) {
                        return;
                    }
                }
                // endClass shows a toast and finishes the page, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endClass();
                    }
                });
            }
        });
        offLineThread.startThread();
    }

    /** 教师机离线：通知课堂各页面退出，结束课堂连接 */
    private void endClass() {
        // Several offline updates can each post endClass; this check makes only the first one
        // toast and post exit.
        if (isFinishing()) {
            return;
        }
        Toast.makeText(this, R.string.teacher_controller_offline, Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post("exit");
        finish();
    }

    @Override
    protected void onDestroy() {
        // The watcher and the class service are stopped on every way out, whether endClass
        // finished the page or the user left it.
        offLineThread.stopThread();
        MobClass.stopService(this);
        super.onDestroy();
    }
}

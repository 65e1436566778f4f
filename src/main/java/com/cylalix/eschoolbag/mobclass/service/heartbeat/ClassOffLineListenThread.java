/*
 * Every 2 s, checks for classes whose last heartbeat is more than 10 s old. Each pass asks the
 * listener for the class map, removes stale entries from that map and hands the remaining classes
 * to onUpdate. Without a listener a pass only sleeps. The volatile flag set by startThread and
 * stopThread ends the loop after the current sleep.
 */
package com.cylalix.eschoolbag.mobclass.service.heartbeat;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 班级是否在线检测超时线程
 */
public class ClassOffLineListenThread extends Thread {
    private String TAG = ClassOffLineListenThread.class.getSimpleName();
    private int TEACHERHEARTBEAT_TIMEOUT = 10 * 1000;//教师从在线到离线的超时时间
    private int SLEEP_TIME = 2 * 1000;//检测教师是否在离线的间隔
    private volatile boolean isRunning = true;

    private OnClassOffLineThreadListener listener;

    public interface OnClassOffLineThreadListener {
        Map<String, ClassSuperBean> onGetClass();

        void onUpdate(List<ClassSuperBean> classInfoBeanList);
    }

    public void setOnClassOffLineThreadListener(OnClassOffLineThreadListener l) {
        listener = l;
    }

    @Override
    public void run() {
        Log.i(TAG, "教师是否在线线程成功启动，正在监控 isRunning=" + isRunning);
        while (isRunning) {
            try {
                if (listener != null) {
                    List<ClassSuperBean> classInfoBeanList = new ArrayList<>();
                    Map<String, ClassSuperBean> mClassCacheMap = listener.onGetClass();
                    Collection<ClassSuperBean> classlist = mClassCacheMap.values();
                    for (ClassSuperBean classInfo : classlist) {
                        // remain is the time left before timeout: a class last heard 12 s ago
                        // gives 10000 − 12000 = −2000 and is removed, while one heard 9 s ago
                        // gives 1000 and is kept.
                        long remain = TEACHERHEARTBEAT_TIMEOUT - (System.currentTimeMillis() - classInfo.getLastLiveTime());
                        if (remain < 0) {
                            Log.i("ddd", "教师心跳超时 " + classInfo.getClassIp());
                            // Removes by getClassId from the listener's own map, so the stale
                            // class leaves the shared cache and not just this list.
                            mClassCacheMap.remove(classInfo.getClassId());
                        } else {
                            classInfoBeanList.add(classInfo);
                        }
                    }
                    // Called on every pass, even when nothing changed, with a freshly built list
                    // of the classes that are still live.
                    listener.onUpdate(classInfoBeanList);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(SLEEP_TIME);//轮询间隔
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "ClassOffLineListenThread is over!");
    }

    public void startThread() {
        setRunning(true);
        // Starts the thread only if it is not alive; otherwise only the flag is set again.
        if (!this.isAlive()) {
            this.start();
        }
    }

    /**
     * 线程停止
     */
    public void stopThread() {
        setRunning(false);
    }

    private void setRunning(boolean flag) {
        this.isRunning = flag;
    }
}

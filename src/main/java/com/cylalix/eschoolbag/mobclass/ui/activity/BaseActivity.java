/*
 * Base page that registers itself on the default EventBus for its lifetime and runs three setup
 * hooks in a fixed order each time setContentView is called with a layout id.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * 移动课堂页面的基类：setContentView 之后依次调用 initParams、initView、resetViewSize；
 * 页面在 EventBus 上接收课堂消息，sendData 把命令发给教师机。
 */
public abstract class BaseActivity extends Activity {

    protected String TAG = getClass().getSimpleName();
    protected Activity mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        try {
            // EventBus throws EventBusException for a subscriber class with no @Subscribe methods;
            // catching it lets such pages run without subscribing.
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // 没有 @Subscribe 方法的页面不接收课堂消息
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The hooks run after the layout is inflated, so initView can find views. resetViewSize
        // runs last because it sizes views that initView looked up.
        initParams();
        initView();
        resetViewSize();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before destruction stops EventBus from delivering to, or holding on to,
        // the finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected abstract void initParams();

    protected abstract void initView();

    /**
     * 按屏幕宽度调整标题栏等控件的大小。
     */
    protected abstract void resetViewSize();

    /**
     * 把一条命令发给教师机。
     */
    protected void sendData(byte[] data) {
        SocketClientHandler.sendData(data);
    }
}

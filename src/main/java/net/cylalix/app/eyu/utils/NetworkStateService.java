/*
 * Watches connectivity broadcasts while the service runs and shows a short toast only on the
 * change from connected to disconnected. The state is seeded in onCreate before the receiver is
 * registered. Each broadcast compares the new state with lastConnected and then stores it, so
 * repeated disconnect broadcasts do not repeat the toast. The service cannot be bound, since
 * onBind returns null.
 */
package net.cylalix.app.eyu.utils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.widget.Toast;

/**
 * 主页启动的网络状态监听服务：网络从可用变为不可用时提示用户。
 */
public class NetworkStateService extends Service {

    /**
     * Starts true, but onCreate overwrites it with the real state, so starting the service while
     * already offline does not toast at once.
     */
    private boolean lastConnected = true;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any other action that might reach this receiver.
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            boolean connected = isConnected(context);
            if (lastConnected && !connected) {
                Toast.makeText(context, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
            // Stored after the check, so a later reconnect re-arms the toast for the next loss of
            // network.
            lastConnected = connected;
        }
    };

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lastConnected = isConnected(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the service.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Static socket and address helpers for hearing teacher heartbeats on the LAN.
 */
package com.cylalix.eschoolbag.mobclass.service.heartbeat;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Locale;

/**
 * 局域网组播：加入/退出组播组，取本机 WiFi 地址和发送方地址。
 */
public class MulticastUtil {

    private static final String TAG = MulticastUtil.class.getSimpleName();

    /**
     * 在 port 上收听并加入组播组 group；网络不支持组播、加入失败时仍在 port 上收听（发到本机这个端口的包照样收到）。
     * 端口打不开时返回 null。
     */
    public static MulticastSocket initMulticast(String group, int port) {
        MulticastSocket socket;
        try {
            // Opening the port is the only failure that returns null; all later errors are logged
            // and the socket is still returned.
            socket = new MulticastSocket(port);
        } catch (Exception e) {
            Log.e(TAG, "initMulticast " + group + ":" + port + " " + e);
            return null;
        }
        try {
            // Both a bad group name and a failed join end up in the catch below.
            socket.joinGroup(InetAddress.getByName(group));
        } catch (Exception e) {
            Log.e(TAG, "joinGroup " + group + " " + e);
        }
        return socket;
    }

    /**
     * 退出组播组并关闭 socket。
     */
    public static void closeMulticast(MulticastSocket socket, String group) throws Exception {
        if (socket == null) {
            return;
        }
        try {
            // If the join had failed, leaveGroup can throw. finally still closes the socket, and
            // the exception goes to the caller.
            socket.leaveGroup(InetAddress.getByName(group));
        } finally {
            socket.close();
        }
    }

    /**
     * 本机在 WiFi 上的 IPv4 地址，如 "192.168.1.23"；没有连 WiFi 时为 "0.0.0.0"。
     */
    public static String getLocalIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // getIpAddress packs the address with the first octet in the low byte; 0x1701A8C0 gives
        // 192.168.1.23.
        int ip = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    /**
     * 发来这个包的机器（教师机）的 IP。
     */
    public static String getServiceIPAddress(DatagramPacket dp) {
        // Reads the source address of a received packet.
        return dp.getAddress().getHostAddress();
    }
}

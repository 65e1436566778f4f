/*
 * Requests one location fix and converts it from WGS-84 to GCJ-02 when it falls inside China's
 * bounding box. The result is reported once through the callback. A single-update request and a
 * timeout, both on the main looper, race to call finish. A shared one-element flag lets the first
 * caller win and stop updates, and makes the other call a no-op.
 */
package net.cylalix.app.eyu.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.List;

/**
 * 单次定位。结果按地图坐标系（GCJ-02）给出，与国内地图服务返回的坐标一致；
 * 没有定位权限或拿不到位置时回调 null。
 */
public class MapLocationUtils {

    /** 等待新位置的最长时间 */
    private static final long TIMEOUT = 15000;

    public interface OnLocationListener {
        void onLocation(Location location);
    }

    @SuppressLint("MissingPermission")
    public static void location(Activity activity, final OnLocationListener listener) {
        final LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Because && binds tighter than ||, this bails out when there is no manager, or when
        // neither fine nor coarse location permission is granted.
        if (manager == null
                || ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            listener.onLocation(null);
            return;
        }
        List<String> providers = manager.getProviders(true);
        if (providers.isEmpty()) {
            listener.onLocation(null);
            return;
        }
        // The network provider is preferred when it is enabled; otherwise the first enabled
        // provider is used.
        final String provider = providers.contains(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : providers.get(0);
        // Held in an array so the anonymous classes can change it. Every access happens on the
        // main looper, so no locking is needed.
        final boolean[] done = {false};
        final LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                finish(manager, this, done, listener, location);
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String p) {
            }

            @Override
            public void onProviderDisabled(String p) {
            }
        };
        manager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
        new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // This still runs after a successful fix, and the flag then makes it do nothing.
                // On timeout, it falls back to the provider's last known location, which may be
                // null or out of date.
                finish(manager, locationListener, done, listener, manager.getLastKnownLocation(provider));
            }
        }, TIMEOUT);
    }

    private static void finish(LocationManager manager, LocationListener l, boolean[] done,
                               OnLocationListener listener, Location location) {
        if (done[0]) {
            return;
        }
        done[0] = true;
        manager.removeUpdates(l);
        if (location != null && !GCJ2WGS.outOfChina(location.getLatitude(), location.getLongitude())) {
            // The offset is computed at the WGS-84 point and added, which is the inverse of
            // GCJ2WGS.delta.
            double[] d = GCJ2WGS.offset(location.getLatitude(), location.getLongitude());
            // Copying the original keeps its time, accuracy and provider.
            Location gcj = new Location(location);
            gcj.setLatitude(location.getLatitude() + d[0]);
            gcj.setLongitude(location.getLongitude() + d[1]);
            location = gcj;
        }
        listener.onLocation(location);
    }
}

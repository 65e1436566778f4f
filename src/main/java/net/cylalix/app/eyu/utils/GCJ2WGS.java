/*
 * Turns a GCJ-02 coordinate into approximate WGS-84 by computing the GCJ-02 offset at the given
 * point and subtracting it. offset and outOfChina are package-visible, and MapLocationUtils uses
 * them to go the other way by adding the offset.
 */
package net.cylalix.app.eyu.utils;

import java.util.HashMap;

/**
 * 火星坐标（GCJ-02）转 WGS-84。中国境外的坐标原样返回。
 */
public class GCJ2WGS {

    private static final double PI = Math.PI;
    /** 克拉索夫斯基椭球长半轴 */
    private static final double A = 6378245.0;
    /** 偏心率平方 */
    private static final double EE = 0.00669342162296594323;

    /**
     * 返回 {"lat": 纬度, "lon": 经度}（WGS-84）。
     */
    public static HashMap<String, Double> delta(double lat, double lon) {
        HashMap<String, Double> result = new HashMap<>();
        // The bounding box is a plain rectangle, so points in neighbouring countries that fall
        // inside it are still shifted.
        if (outOfChina(lat, lon)) {
            result.put("lat", lat);
            result.put("lon", lon);
            return result;
        }
        // The offset is evaluated at the GCJ-02 point rather than at the unknown WGS-84 one. This
        // gives a one-step approximation with a small residual error.
        double[] d = offset(lat, lon);
        result.put("lat", lat - d[0]);
        result.put("lon", lon - d[1]);
        return result;
    }

    /**
     * WGS-84 到 GCJ-02 的偏移量 {dLat, dLon}（在 GCJ-02 点上求近似即可）。
     */
    static double[] offset(double lat, double lon) {
        // Both polynomials take coordinates relative to 105°E, 35°N and return offsets in metres.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Converts metres to degrees. Latitude divides by the meridian radius of curvature
        // A(1-EE)/(1-EE·sin²φ)^1.5, and longitude divides by the parallel radius
        // A·cosφ/sqrt(1-EE·sin²φ).
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{dLat, dLon};
    }

    static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}

/*
 * Turns two latitude/longitude string pairs into a straight-line distance in kilometres.
 */
package com.brilalix.driver.utils;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

public class AMapUtil {

    /**
     * 两点直线距离，单位公里，保留两位小数（如 "3.25"）
     */
    public static String calculateLLDistance(String lat1, String lng1, String lat2, String lng2) {
        // Double.parseDouble throws NumberFormatException for text that is not a number.
        float meters = AMapUtils.calculateLineDistance(
                new LatLng(Double.parseDouble(lat1), Double.parseDouble(lng1)),
                new LatLng(Double.parseDouble(lat2), Double.parseDouble(lng2)));
        // Metres are divided by 1000 and rounded to two places, e.g. 3254 m gives "3.25"; the
        // default locale chooses the decimal mark.
        return String.format("%.2f", meters / 1000);
    }
}

/*
 * Records GPS fixes while a delivery runs. onCreate asks the platform LocationManager for GPS
 * updates every 2 seconds with no minimum distance, delivered on the main looper. Each fix is
 * appended to WXApplication.pointsList as a "lng,lat" pair with its time. It is written to the
 * local database under the current order id when one has been received, and saved as the user's
 * latest position, speed, bearing and time. onStartCommand sets that order id, and onDestroy
 * removes the listener.
 */
package com.brilalix.driver.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.bean.LngLatPointsBean;
import com.brilalix.driver.database.DBOperationHelper;
import com.brilalix.driver.utils.LogUtils;

/**
 * 送货途中记录定位点（action ".service.UploadPointsService"，extra "orderid"）
 */
public class UploadPointsService extends Service {
    private LocationManager locationManager;
    private String orderid;

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            String lat = String.valueOf(location.getLatitude());
            String lng = String.valueOf(location.getLongitude());
            String speed = String.valueOf(location.getSpeed());
            String bearing = String.valueOf(location.getBearing());
            String time = String.valueOf(location.getTime());
            // Longitude comes first in the pair, e.g. lng 116.4 and lat 39.9 give "116.4,39.9".
            WXApplication.pointsList.add(new LngLatPointsBean(lng + "," + lat, time));
            // Fixes that arrive before onStartCommand has supplied an order id still reach
            // pointsList and the preferences, but not the database.
            if (orderid != null) {
                DBOperationHelper.getInstance().insertMyOrderTraceLocationData(UploadPointsService.this, lng, lat, speed, bearing, time, orderid);
            }
            WXApplication.UserPF.saveUserLAT(lat);
            WXApplication.UserPF.saveUserLNG(lng);
            WXApplication.UserPF.saveUserSpeed(speed);
            WXApplication.UserPF.saveUserBearing(bearing);
            WXApplication.UserPF.saveUserTime(time);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // If location permission is missing, the SecurityException is only logged and the
            // service keeps running without receiving fixes.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, locationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            LogUtils.logE("UploadPointsService.app", "没有定位权限:" + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            orderid = intent.getStringExtra("orderid");
        }
        // START_REDELIVER_INTENT makes the system restart a killed service with the same intent,
        // so the order id is read again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

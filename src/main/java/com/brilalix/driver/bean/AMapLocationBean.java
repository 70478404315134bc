package com.brilalix.driver.bean;

import android.location.Location;

import com.amap.api.location.AMapLocation;

import java.io.Serializable;

/**
 * Makes the map SDK location Serializable; both constructors only pass through to the parent.
 * Location is not Serializable and has no no-arg constructor, so an instance is written as a Form
 * of its location fields and read back through the provider constructor.
 */
public class AMapLocationBean extends AMapLocation implements Serializable {

    public AMapLocationBean(String provider) {
        super(provider);
    }

    public AMapLocationBean(Location location) {
        super(location);
    }

    private Object writeReplace() {
        return new Form(this);
    }

    private static class Form implements Serializable {
        private final String provider;
        private final long time;
        private final double latitude, longitude, altitude;
        private final float speed, bearing, accuracy;

        Form(Location location) {
            provider = location.getProvider();
            time = location.getTime();
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            altitude = location.getAltitude();
            speed = location.getSpeed();
            bearing = location.getBearing();
            accuracy = location.getAccuracy();
        }

        private Object readResolve() {
            AMapLocationBean bean = new AMapLocationBean(provider);
            bean.setTime(time);
            bean.setLatitude(latitude);
            bean.setLongitude(longitude);
            bean.setAltitude(altitude);
            bean.setSpeed(speed);
            bean.setBearing(bearing);
            bean.setAccuracy(accuracy);
            return bean;
        }
    }
}

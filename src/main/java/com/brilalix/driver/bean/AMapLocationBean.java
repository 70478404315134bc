package com.brilalix.driver.bean;

import android.location.Location;

import com.amap.api.location.AMapLocation;

import java.io.Serializable;

/**
 * Makes the map SDK location Serializable; both constructors only pass through to the parent.
 */
public class AMapLocationBean extends AMapLocation implements Serializable {

    public AMapLocationBean(String provider) {
        super(provider);
    }

    public AMapLocationBean(Location location) {
        super(location);
    }
}

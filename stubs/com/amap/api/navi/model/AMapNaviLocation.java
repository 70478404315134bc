// Stand-in for AMap navigation's AMapNaviLocation (com.amap.api.navi.model, not rebuilt): only the
// parameter type of INaviInfoCallback.onLocationChange.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}

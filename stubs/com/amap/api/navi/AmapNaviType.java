// Stand-in for AMap navigation's AmapNaviType (com.amap.api.navi, not rebuilt).
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}

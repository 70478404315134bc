/*
 * Immutable trace point: both values are set once in the constructor and only read afterwards, as
 * strings.
 */
package com.brilalix.driver.bean;

/*描述：轨迹点实体类，location为"经度,纬度"，locatetime为毫秒时间戳
*/
public class LngLatPointsBean {
    private String location;
    private String locatetime;

    public LngLatPointsBean(String location, String locatetime) {
        this.location = location;
        this.locatetime = locatetime;
    }

    public String getLocation() {
        return location;
    }

    public String getLocatetime() {
        return locatetime;
    }
}

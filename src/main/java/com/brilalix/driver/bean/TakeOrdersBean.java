/*
 * Order record mapped from JSON by fastjson and passed between screens as a Serializable extra
 * under "TakeOrdersBean". Almost every field is text as received. The shown screens use id as the
 * order key for the trace lookup and the photo upload, and moneyType for the upload. afterX is the
 * exception: JSON skips it, but Java serialization still carries it. The nested beans hold one
 * stop with numeric coordinates and one name/time pair of order_typelist.
 */
package com.brilalix.driver.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*描述：接单/我的订单实体类
*/
public class TakeOrdersBean implements Serializable {
    /**
     * Order key used by the shown screens: the trace query and the upload both take it.
     */
    private String id;
    private String order_id;
    private String type;
    /**
     * Sent with the set-out photo upload alongside id.
     */
    private String moneyType;
    private String moneyTypeName;
    private String payGo;
    /**
     * Amounts and distance are kept as text, so the bean neither rounds nor validates them.
     */
    private String price;
    private String km;
    private String getmoney;
    private String orderTime;
    private String orderDesc;
    private String orderTel;
    private String userTtel;
    private String receiving_tel;
    private String startAddress;
    private String startAddressDesc;
    private String endAddress;
    private String endAddressDesc;
    /**
     * Coordinate fields are text; they must be parsed before use on a map, as AfterBean's string
     * constructor does.
     */
    private String alat;
    private String alng;
    private String blat;
    private String blng;
    //途经点JSON数组文本
    private String after;
    /**
     * A missing key leaves the default 0.
     */
    private int edit_type;
    private String map_id;
    private String endTtime;
    private String overendTtime;
    /**
     * Starts as an empty list, so getOrder_typelist is non-null unless setOrder_typelist is given
     * null.
     */
    private List<OrderTypelistBean> order_typelist = new ArrayList<OrderTypelistBean>();
    /**
     * The default "1" stays whenever the JSON has no take_order_state key, and for beans built on
     * the client.
     */
    private String take_order_state = "1";

    /**
     * Route stops built by the app (start, the stops in after, end); not a JSON property.
     */
    @JSONField(serialize = false, deserialize = false)
    private List<AfterBean> afterX = new ArrayList<AfterBean>();

    /**
     * Field defaults above are in place before any JSON value is set on a new bean.
     */
    public TakeOrdersBean() {

    }

    /**
     * No setter exists; callers add stops to the returned live list, and DriveRouteActivity draws
     * them in that order. The field is not transient, so Java serialization through Intent extras
     * carries it, while a bean freshly parsed from JSON starts with it empty.
     */
    public List<AfterBean> getAfterX() {
        return afterX;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public String getMoneyTypeName() {
        return moneyTypeName;
    }

    public void setMoneyTypeName(String moneyTypeName) {
        this.moneyTypeName = moneyTypeName;
    }

    public String getPayGo() {
        return payGo;
    }

    public void setPayGo(String payGo) {
        this.payGo = payGo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getGetmoney() {
        return getmoney;
    }

    public void setGetmoney(String getmoney) {
        this.getmoney = getmoney;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public String getOrderTel() {
        return orderTel;
    }

    public void setOrderTel(String orderTel) {
        this.orderTel = orderTel;
    }

    public String getUserTtel() {
        return userTtel;
    }

    public void setUserTtel(String userTtel) {
        this.userTtel = userTtel;
    }

    public String getReceiving_tel() {
        return receiving_tel;
    }

    public void setReceiving_tel(String receiving_tel) {
        this.receiving_tel = receiving_tel;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getStartAddressDesc() {
        return startAddressDesc;
    }

    public void setStartAddressDesc(String startAddressDesc) {
        this.startAddressDesc = startAddressDesc;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getEndAddressDesc() {
        return endAddressDesc;
    }

    public void setEndAddressDesc(String endAddressDesc) {
        this.endAddressDesc = endAddressDesc;
    }

    public String getAlat() {
        return alat;
    }

    public void setAlat(String alat) {
        this.alat = alat;
    }

    public String getAlng() {
        return alng;
    }

    public void setAlng(String alng) {
        this.alng = alng;
    }

    public String getBlat() {
        return blat;
    }

    public void setBlat(String blat) {
        this.blat = blat;
    }

    public String getBlng() {
        return blng;
    }

    public void setBlng(String blng) {
        this.blng = blng;
    }

    public String getAfter() {
        return after;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public int getEdit_type() {
        return edit_type;
    }

    public void setEdit_type(int edit_type) {
        this.edit_type = edit_type;
    }

    public String getMap_id() {
        return map_id;
    }

    public void setMap_id(String map_id) {
        this.map_id = map_id;
    }

    public String getEndTtime() {
        return endTtime;
    }

    public void setEndTtime(String endTtime) {
        this.endTtime = endTtime;
    }

    public String getOverendTtime() {
        return overendTtime;
    }

    public void setOverendTtime(String overendTtime) {
        this.overendTtime = overendTtime;
    }

    public List<OrderTypelistBean> getOrder_typelist() {
        return order_typelist;
    }

    /**
     * Replaces the default list; passing null makes getOrder_typelist return null.
     */
    public void setOrder_typelist(List<OrderTypelistBean> order_typelist) {
        this.order_typelist = order_typelist;
    }

    public String getTake_order_state() {
        return take_order_state;
    }

    public void setTake_order_state(String take_order_state) {
        this.take_order_state = take_order_state;
    }

    /*
     * 描述：途经地点实体类
    */
    public static class AfterBean implements Serializable {
        /**
         * Shown as the marker title in DriveRouteActivity.
         */
        private String endindex;
        private String address;
        /**
         * Stored as doubles so the map can use them without parsing.
         */
        private double lat;
        private double lng;

        public AfterBean() {

        }

        /**
         * lat and lng must be decimal text. Double.parseDouble throws NullPointerException for
         * null and NumberFormatException for other text: "30.25" gives 30.25, but "" throws.
         */
        public AfterBean(String endindex, String address, String lat, String lng) {
            this.endindex = endindex;
            this.address = address;
            this.lat = Double.parseDouble(lat);
            this.lng = Double.parseDouble(lng);
        }

        public String getEndindex() {
            return endindex;
        }

        public void setEndindex(String endindex) {
            this.endindex = endindex;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getLat() {
            return lat;
        }

        /**
         * setLat and setLng take values that are already numeric, with no parse as in the
         * four-argument constructor.
         */
        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }

    /*
     * 描述：订单流程实体类
    */
    public static class OrderTypelistBean implements Serializable {
        /**
         * One entry of order_typelist: a name with its orderTime, both strings as received.
         */
        private String name;
        private String orderTime;

        public OrderTypelistBean() {

        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }
    }
}

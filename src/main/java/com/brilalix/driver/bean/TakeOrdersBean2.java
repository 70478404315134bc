/*
 * Holds one order's display fields as strings, plus the stops along its route as PathBean entries
 * with an id, a name and a detail. A new bean starts with take_order_state "1" and an empty stop
 * list. initPathBeanListData adds four fixed sample stops to that list. The outer bean and
 * PathBean are both Serializable, so the stop list travels with the order when it is serialized.
 */
package com.brilalix.driver.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*描述：我的订单实体类
*/
public class TakeOrdersBean2 implements Serializable{
    private String descs;
    private String pic;
    private String time;
    private String title;
    private String video;

    public String getTake_order_state() {
        return take_order_state;
    }

    public void setTake_order_state(String take_order_state) {
        this.take_order_state = take_order_state;
    }

    /**
     * Defaults to "1" for every new bean; the setter accepts any string, including null, and the
     * getter hands back exactly that value.
     */
    private String take_order_state = "1";

    public TakeOrdersBean2() {

    }
    /*
    * 描述：弄一些假数据
    */
    public void initPathBeanListData() {
        // Each call adds these four stops to the end of the current list, so repeated calls
        // duplicate ids "1" to "4" rather than resetting the list.
        PathBean pBean1 = new PathBean("1","示例大厦","示例大厦A座100层");
        PathBean pBean2 = new PathBean("2","示例市示例区","示例路1号");
        PathBean pBean3 = new PathBean("3","示例区示例路2号","示例商城东区101");
        PathBean pBean4 = new PathBean("4","示例广场","示例路3号");
        pathBeanList.add(pBean1);
        pathBeanList.add(pBean2);
        pathBeanList.add(pBean3);
        pathBeanList.add(pBean4);
    }

    /**
     * The bean's own list is returned, so changes made through it show up in later reads of this
     * bean.
     */
    public List<PathBean> getPathBeanList() {
        return pathBeanList;
    }

    public void setPathBeanList(List<PathBean> pathBeanList) {
        this.pathBeanList = pathBeanList;
    }

    /**
     * Initialized per instance, so a fresh bean never returns null here unless setPathBeanList is
     * given null.
     */
    private List<PathBean> pathBeanList = new ArrayList<PathBean>();


    public String getDescs() {
        return descs;
    }

    public void setDescs(String descs) {
        this.descs = descs;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
    /*
     * 描述：途径地点实体类
    */
    public static class PathBean implements Serializable{
        private String path_id;
        private String path_name;
        private String path_detail;

        public PathBean(String path_id, String path_name,String path_detail) {
            this.path_id = path_id;
            this.path_name = path_name;
            this.path_detail = path_detail;
        }

        public String getPath_detail() {
            return path_detail;
        }

        public void setPath_detail(String path_detail) {
            this.path_detail = path_detail;
        }

        public String getPath_id() {
            return path_id;
        }

        public void setPath_id(String path_id) {
            this.path_id = path_id;
        }

        public String getPath_name() {
            return path_name;
        }

        public void setPath_name(String path_name) {
            this.path_name = path_name;
        }
    }
}

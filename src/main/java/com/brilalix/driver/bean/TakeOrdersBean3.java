package com.brilalix.driver.bean;

import java.io.Serializable;

/*描述：订单实体类（路线列表3）
*/
public class TakeOrdersBean3 implements Serializable {

    /*
     * 描述：途径地点实体类
    */
    public static class PathBean implements Serializable {
        private String path_id;
        private String path_name;
        private String path_detail;

        public PathBean(String path_id, String path_name, String path_detail) {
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

/*
 * Serializable city entry holding id, name, a client-set pinyin and the list of truck models in
 * son. SonBean gives each model's id, name and length, which TrucksModelAdapter shows.
 */
package com.brilalix.driver.bean;

import java.io.Serializable;
import java.util.List;

/*描述：已开通城市实体类，son为该城市的车型
*/
public class CityBean implements Serializable {
    private String id;
    private String name;
    //城市名拼音，由客户端设置
    private String pinyi;
    private List<SonBean> son;

    public CityBean() {

    }

    /**
     * For entries made on the client: id and son stay null, so code reading son must allow for
     * null here.
     */
    public CityBean(String name, String pinyi) {
        this.name = name;
        this.pinyi = pinyi;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyi() {
        return pinyi;
    }

    public void setPinyi(String pinyi) {
        this.pinyi = pinyi;
    }

    public List<SonBean> getSon() {
        return son;
    }

    public void setSon(List<SonBean> son) {
        this.son = son;
    }

    /*
     * 描述：车型实体类
    */
    public static class SonBean implements Serializable {
        private String id;
        private String model;
        /**
         * Kept as text; TrucksModelAdapter appends "米" to it, so "4.2" shows as "4.2米".
         */
        private String carlength;

        public SonBean() {

        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getCarlength() {
            return carlength;
        }

        public void setCarlength(String carlength) {
            this.carlength = carlength;
        }
    }
}

/*
 * Holds one withdrawal record as a plain bean: a status code kept as a string, a time string, an
 * amount and a detail-page URL, each reached through its own getter and setter.
 */
package com.brilalix.driver.bean;

/*描述：提现记录实体类
*/
public class UserWithdrawalBean {
    //0审核中 1成功 2提现失败 3成功
    private String type;
    private String time;
    private double money;
    //详情页地址
    private String url;

    public UserWithdrawalBean() {

    }

    /**
     * The code is text, so callers compare strings such as "0", not numbers.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

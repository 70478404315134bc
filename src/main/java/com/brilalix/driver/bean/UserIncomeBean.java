/*
 * Holds one income entry as a plain bean: a time string and an amount, each read and written only
 * through its own getter and setter.
 */
package com.brilalix.driver.bean;

/*描述：收入明细实体类
*/
public class UserIncomeBean {
    private String time;
    private double money;

    public UserIncomeBean() {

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
}

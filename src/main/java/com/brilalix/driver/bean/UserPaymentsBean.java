/*
 * Holds one payment record: its type label, its date-time text and its amount.
 */
package com.brilalix.driver.bean;

import java.io.Serializable;

public class UserPaymentsBean implements Serializable {
    /**
     * The no-arg constructor leaves these three sample defaults in place; the three-argument
     * constructor overwrites all of them.
     */
    private String payments_type = "用户支付";
    private String payments_date_time = "2018-07-20  15:20";
    private Double payments_num = 52.00;

    public UserPaymentsBean() {
    }

    public UserPaymentsBean(String payments_type, String payments_date_time, Double payments_num) {
        this.payments_type = payments_type;
        this.payments_date_time = payments_date_time;
        this.payments_num = payments_num;
    }

    public String getPayments_type() {
        return payments_type;
    }

    public void setPayments_type(String payments_type) {
        this.payments_type = payments_type;
    }

    public String getPayments_date_time() {
        return payments_date_time;
    }

    public void setPayments_date_time(String payments_date_time) {
        this.payments_date_time = payments_date_time;
    }

    /**
     * Unboxes the stored Double, so it throws NullPointerException if null was passed to the
     * constructor or the setter.
     */
    public double getPayments_num() {
        return payments_num;
    }

    public void setPayments_num(Double payments_num) {
        this.payments_num = payments_num;
    }
}

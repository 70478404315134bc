/*
 * Orders OrderTypelistBean entries by orderTime: a sort of 1 gives ascending order, and any other
 * value gives descending order.
 */
package com.brilalix.driver.bean;

import java.util.Comparator;

public class OrderTypeTimeComparator implements Comparator<TakeOrdersBean.OrderTypelistBean> {
    private int sort = 1;

    public OrderTypeTimeComparator(int sort) {
        this.sort = sort;
    }

    @Override
    public int compare(TakeOrdersBean.OrderTypelistBean lhs, TakeOrdersBean.OrderTypelistBean rhs) {
        if(1 == sort) {
            // Negating the rhs-to-lhs result equals lhs-to-rhs, so earlier times come first.
            return -rhs.getOrderTime().compareTo(lhs.getOrderTime());
        } else {
            return rhs.getOrderTime().compareTo(lhs.getOrderTime());
        }

    }
}

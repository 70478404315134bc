/*
 * Orders TraceLocation points by getTime, ascending when sort is 1 and descending for any other
 * value.
 */
package com.brilalix.driver.bean;

import com.amap.api.trace.TraceLocation;

import java.util.Comparator;

public class TraceLocationTimeComparator implements Comparator<TraceLocation> {
    private int sort = 1;

    public TraceLocationTimeComparator(int sort) {
        this.sort = sort;
    }

    @Override
    public int compare(TraceLocation tlBean1, TraceLocation tlBean2) {
        if(1 == sort) {
            // Times are turned into decimal strings and compared as text, not as numbers; the
            // negation gives ascending order.
            return -String.valueOf(tlBean2.getTime()).compareTo(String.valueOf(tlBean1.getTime()));
        } else {
            return String.valueOf(tlBean2.getTime()).compareTo(String.valueOf(tlBean1.getTime()));
        }

    }
}

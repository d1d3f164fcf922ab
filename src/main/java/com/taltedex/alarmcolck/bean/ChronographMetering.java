/*
 * Plain holder of three string fields: id, time and interval.
 */
package com.taltedex.alarmcolck.bean;

public class ChronographMetering {

    public String id;
    public String time;
    public String interval;
}

/*
 * Holds a place together with its Calendar time, time zone and difference from local time.
 */
package com.taltedex.alarmcolck.bean;

import java.util.Calendar;

public class UniversalDisplayTime {

    public String address;//地点

    public Calendar time;//时间

    public String timezone;//时区

    public String differTime;//和本地的时间差值
}

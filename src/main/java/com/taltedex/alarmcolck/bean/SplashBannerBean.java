/*
 * Plain holder of five public fields; it has no behavior of its own.
 */
package com.taltedex.alarmcolck.bean;

public class SplashBannerBean {

    public String appid;
    public String asid;
    public int percent;
    public int ctime;
    public String platfrom;

}

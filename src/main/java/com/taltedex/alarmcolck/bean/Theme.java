package com.taltedex.alarmcolck.bean;

/**
 * Holds a drawable resource id and a selection flag.
 */
public class Theme {

    public int imageRes;
    public boolean select;
}

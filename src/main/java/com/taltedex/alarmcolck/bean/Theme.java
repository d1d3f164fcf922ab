package com.taltedex.alarmcolck.bean;

/**
 * Holds an int named imageView and a selection flag.
 */
public class Theme {

    public int imageView;
    public boolean select;
}

/*
 * Describes a widget entry: whether it was added, its picture id, its name and two Class
 * references.
 */
package com.taltedex.alarmcolck.bean;

public class WidgetItem {
    public boolean isAdded;
    public int picID;
    public String widgetName;
    public Class<?> tClass;
    public Class<?> configure;
}
